/*
 * Shows one summary card per ReturnDormListInfo: its name, six counts from its ReturnDormCountInfo
 * each with a unit suffix, and a return rate computed as the normal count over the total. Row taps
 * go to the base adapter's itemClickListener as an adapter position. Each bind rewrites every text
 * view, rate included, so recycled cards carry nothing over.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

/**
 * 归寝管理适配器
 */
public class ReturnDormListAdapter2 extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnDormListAdapter2.ReturnDormListViewHolder> {

    public ReturnDormListAdapter2(Context context, List<ReturnDormListInfo> data) {
        super(context, data);
    }

    @Override
    public ReturnDormListViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_return_review, parent, false);
        return new ReturnDormListViewHolder(view);
    }

    @Override
    public void onBindItem(ReturnDormListViewHolder holder, int position) {
        ReturnDormListInfo itemInfo = data.get(position);
        holder.headerText.setText(itemInfo.getName());
        // getZyNums must return a non-null object, because its getters are called directly below.
        ReturnDormCountInfo nums = itemInfo.getZyNums();
        int total = nums.getTotalNum();
        holder.totalCountText.setText(total + "人");
        int zcNum = nums.getZcNum();
        holder.normalCountText.setText(zcNum + "人");
        holder.unReturnText.setText(nums.getWeiGNum() + "人");
        holder.lateCountText.setText(nums.getWanGNum() + "人");
        holder.lostCountText.setText(nums.getShiLNum() + "人");
        holder.leaveCountText.setText(nums.getQingJNum() + "人");

        // With a total of zero, the float division below would give NaN (0/0) or Infinity instead
        // of throwing, so the rate is fixed at zero percent.
        if (total == 0) {
            holder.returnRateText.setText("0%");
        } else {
            // The rate is zcNum divided by total, scaled by 100, and passed to
            // MoneyFormatter.format with false before the percent sign is added. For example, 45
            // normal out of 60 gives 0.75 * 100 = 75.0. The float cast keeps this from being
            // integer division, which would give 0 whenever zcNum is below total.
            String zcPer = (MoneyFormatter.format((float) zcNum * 1.0f / total * 100.0f, false) + "%");
            holder.returnRateText.setText(zcPer);
        }
    }

    public class ReturnDormListViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public TextView returnRateText;
        public TextView totalCountText;
        public TextView normalCountText;
        public TextView unReturnText;
        public TextView lateCountText;
        public TextView lostCountText;
        public TextView leaveCountText;

        public ReturnDormListViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tv_header_name);
            returnRateText = itemView.findViewById(R.id.tv_return_rate);
            totalCountText = itemView.findViewById(R.id.tv_total_count);
            normalCountText = itemView.findViewById(R.id.tv_normal_count);
            unReturnText = itemView.findViewById(R.id.tv_un_return);
            lateCountText = itemView.findViewById(R.id.tv_late_count);
            lostCountText = itemView.findViewById(R.id.tv_lost_count);
            leaveCountText = itemView.findViewById(R.id.tv_leave_count);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Tapping anywhere on the card reports its position; none of the count views has a
         * listener of its own.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
