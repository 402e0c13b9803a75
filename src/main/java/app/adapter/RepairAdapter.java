/*
 * Lists repair items as single lines of text, one per RepairInfo, showing only its name. Taps go
 * to the inherited item click listener with the row's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 报修单项文本列表适配器
 */
public class RepairAdapter extends BaseRecyclerAdapter<RepairInfo, RepairAdapter.RepairViewHolder> {

    public RepairAdapter(Context context, List<RepairInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(RepairViewHolder holder, int position) {
        RepairInfo info = data.get(position);
        // Only the name is bound. The holder has a single text view, so nothing else needs
        // resetting when a row is recycled.
        holder.nameView.setText(info.getName());
    }

    @Override
    public RepairViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new RepairViewHolder(contentView);
    }

    public class RepairViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public RepairViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text_name);

            itemView.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View view) {
            if (itemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION if the row has no adapter position,
                // and it is passed on unchanged.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
