/*
 * Shows schools as a list grouped by an index string, with a header before each group and dividers
 * only between rows of the same group. The header and divider choices compare each row with its
 * neighbours, so rows sharing an index must sit next to each other. Only the name text responds to
 * taps, and a tap forwards the adapter position to the base adapter's itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SchoolInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 类 描 述：学校筛选适配器
 */
public class SchoolAdapter extends BaseRecyclerAdapter<SchoolInfo, SchoolAdapter.SchoolViewHolder> {

    public SchoolAdapter(Context context, List<SchoolInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(SchoolViewHolder holder, int position) {
        SchoolInfo info = data.get(position);
        // Example with indices A, A, B: row 0 shows header A, row 1 hides its header, and row 2
        // shows header B.
        if (position == 0 || !TextUtils.equals(info.getIndex(), data.get(position - 1).getIndex())) {
            holder.indexView.setVisibility(View.VISIBLE);
            holder.indexView.setText(info.getIndex());
        } else {
            holder.indexView.setVisibility(View.GONE);
        }
        // A divider appears only when the next row has the same index. In A, A, B only row 0 gets
        // one, so the end of each group and the last row have none.
        if (position != (data.size() - 1) && TextUtils.equals(info.getIndex(), data.get(position + 1).getIndex())) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.nameView.setText(info.getName());
    }

    @Override
    public SchoolViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_school_list, parent, false);
        return new SchoolViewHolder(view);
    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder {

        public final TextView indexView;
        public final TextView nameView;
        public final View dividerView;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.tv_index);
            nameView = itemView.findViewById(R.id.tv_name);
            dividerView = itemView.findViewById(R.id.v_line);
            nameView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
