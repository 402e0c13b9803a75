/*
 * Lists repair types as single-line text rows and fills each row with the name of the
 * RepairTypeInfo at that position. The holder looks up its one TextView when it is created. It
 * forwards row clicks to the inherited item click listener as the adapter position, and the
 * listener's owner resolves that position against the same data list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairTypeInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 报修类型列表适配器
 */

public class RepairTypeAdapter
        extends BaseRecyclerAdapter<RepairTypeInfo, RepairTypeAdapter.RepairTypeViewHolder> {

    public RepairTypeAdapter(Context context, List<RepairTypeInfo> data) {
        super(context, data);
    }

    @Override
    public RepairTypeViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_sigle_text, parent, false);
        return new RepairTypeViewHolder(view);
    }

    @Override
    public void onBindItem(RepairTypeViewHolder holder, int position) {
        RepairTypeInfo info = data.get(position);
        // Only the name is shown; every other field of the record is ignored by this adapter.
        holder.getText().setText(info.getName());
    }

    public class RepairTypeViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public RepairTypeViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_text_name);

            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Public, unlike the private getters in the other holders, so code outside this holder can
         * reach the text view.
         */
        public TextView getText() {
            return text;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                // The position is read at click time. It is RecyclerView.NO_POSITION (-1) if the
                // holder has no item at that moment.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
