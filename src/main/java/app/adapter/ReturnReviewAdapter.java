/*
 * Shows return-to-dorm review rows from ReturnDormListInfo, each with a header name, six head
 * counts and a computed return rate. onCreateItem inflates item_return_review into a
 * ReturnReviewHolder that caches eight TextViews. onBindItem reads the entry's ReturnDormCountInfo
 * through getZyNums and writes each count with the 人 suffix. It then derives the rate from the
 * normal and total counts. Row taps go to the base adapter's itemClickListener as the row's
 * adapter position.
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

public class ReturnReviewAdapter extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnReviewAdapter.ReturnReviewHolder> {

    public ReturnReviewAdapter(Context context, List<ReturnDormListInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public ReturnReviewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_return_review, parent, false);
        return new ReturnReviewHolder(view);
    }

    @Override
    public void onBindItem(ReturnReviewHolder holder, int position) {
        ReturnDormListInfo returnDormListInfo = data.get(position);
        holder.headerName.setText(returnDormListInfo.getName());
        ReturnDormCountInfo countInfo = returnDormListInfo.getZyNums();
        // totalNum and zcNum are kept in locals because the rate calculation below uses both.
        int totalNum = countInfo.getTotalNum();
        holder.totalCount.setText(totalNum + "人");
        int zcNum = countInfo.getZcNum();
        holder.normalCount.setText(zcNum + "人");
        // The remaining counts are joined directly to the suffix, so a count of 0 shows as "0人".
        holder.unReturn.setText(countInfo.getWeiGNum() + "人");
        holder.lateCount.setText(countInfo.getWanGNum() + "人");
        holder.lostCount.setText(countInfo.getShiLNum() + "人");
        holder.leaveCount.setText(countInfo.getQingJNum() + "人");
        // With a zero total, the float division below would give NaN (0/0) or Infinity instead of
        // throwing, so that case is written as a fixed "0%".
        if(totalNum == 0) {
            holder.returnRate.setText("0%");
        } else {
            // Multiplying by 1.0F makes this float division; for example, zcNum 3 and totalNum 4
            // give 0.75 × 100 = 75.0, which MoneyFormatter formats before "%" is added. Plain int
            // division 3 / 4 would give 0.
            float percent = (zcNum * 1.0F) / totalNum * 100;
            holder.returnRate.setText(MoneyFormatter.format(percent, false) + "%");
        }
    }

    public class ReturnReviewHolder extends RecyclerView.ViewHolder {

        public TextView headerName;
        public TextView totalCount;
        public TextView normalCount;
        public TextView unReturn;
        public TextView lateCount;
        public TextView lostCount;
        public TextView leaveCount;
        public TextView returnRate;

        public ReturnReviewHolder(View itemView) {
            super(itemView);
            // The lookups run in a different order from the fields, but each field has its own id,
            // so the order has no effect.
            headerName = itemView.findViewById(R.id.tv_header_name);
            returnRate = itemView.findViewById(R.id.tv_return_rate);
            totalCount = itemView.findViewById(R.id.tv_total_count);
            normalCount = itemView.findViewById(R.id.tv_normal_count);
            unReturn = itemView.findViewById(R.id.tv_un_return);
            lateCount = itemView.findViewById(R.id.tv_late_count);
            lostCount = itemView.findViewById(R.id.tv_lost_count);
            leaveCount = itemView.findViewById(R.id.tv_leave_count);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
