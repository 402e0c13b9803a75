/*
 * Shows CommonInfo entries as name-and-count rows, with row taps sent to the base adapter's
 * itemClickListener as adapter positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class RepairStatisticsAdapter extends BaseRecyclerAdapter<CommonInfo, RepairStatisticsAdapter
        .RepairStatisticsViewHolder> {

    @Override
    public RepairStatisticsViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new RepairStatisticsViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_repair_statistics, parent, false));
    }

    @Override
    public void onBindItem(RepairStatisticsViewHolder holder, int position) {
        CommonInfo info = data.get(position);
        holder.nameView.setText(info.getName());
        // The total is turned into text with String.valueOf, so it shows as digits. An int passed
        // straight to setText would be taken as a string resource ID.
        holder.countView.setText(String.valueOf(info.getTotal()));
    }

    public class RepairStatisticsViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, countView;

        /**
         * Both text views are found once per holder, and the click handler is attached here rather
         * than on every bind.
         */
        public RepairStatisticsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public RepairStatisticsAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

}
