/*
 * Lists ReturnDormListInfo entries as rows of return-to-school counts (total, not returned, late,
 * lost and leave) together with a return rate in percent. onBindItem reads every count from the
 * entry's getZyNums object and derives the rate from getZcNum over the total. A tap on the whole
 * row goes to the base class's itemClickListener. Taps on the count blocks go to the
 * ReturnReviewListener given to setListener, and both paths pass the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

/**
 * Description: 返校复核-专业列表适配器
 */
public class ReturnReviewAdapter3 extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnReviewAdapter3.ReturnReviewViewHolder> {
    /**
     * Optional; while it is null, taps on the count blocks are ignored. It is assigned through
     * setListener.
     */
    public ReturnReviewListener listener;

    public ReturnReviewAdapter3(Context context, List<ReturnDormListInfo> data) {
        super(context, data);
    }

    @Override
    public ReturnReviewViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profession_return_review, parent, false);
        return new ReturnReviewViewHolder(view);
    }

    @Override
    public void onBindItem(ReturnReviewViewHolder holder, int position) {
        ReturnDormListInfo info = data.get(position);
        holder.headerNameView.setText(info.getName());

        // The count object is dereferenced without a null check, so every entry must carry one or
        // binding throws.
        ReturnDormCountInfo countInfo = info.getZyNums();
        int totalCount = countInfo.getTotalNum();
        // Each count is shown as the number followed by the unit 人, so a count of 12 becomes
        // "12人".
        holder.totalCountView.setText(totalCount + "人");
        holder.unReturnView.setText(countInfo.getWeiGNum() + "人");
        holder.lateCountView.setText(countInfo.getWanGNum() + "人");
        holder.lostCountView.setText(countInfo.getShiLNum() + "人");
        holder.leaveCountView.setText(countInfo.getQingJNum() + "人");

        // A zero total is handled on its own so that no division by zero reaches the formatter;
        // such rows simply read "0%".
        if (totalCount == 0) {
            holder.returnRateView.setText("0%");
        } else {
            // Multiplying by 1f first makes the division floating point; integer division would
            // give 0 for any count below the total. For example, 45 of 60 gives 0.75f, times 100
            // is 75.0f, which MoneyFormatter.format turns into text before "%" is appended.
            String returnRate = MoneyFormatter.format(countInfo.getZcNum() * 1f / totalCount * 100f, false) + "%";
            holder.returnRateView.setText(returnRate);
        }
    }

    public void setListener(ReturnReviewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for taps inside a row; each receives the adapter position of that row.
     */
    public interface ReturnReviewListener {
        void onItemClick(int position);
        void onLateClick(int position);
        void onUnReturnClick(int position);
        void onLeaveClick(int position);
    }

    public class ReturnReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView headerNameView;
        public TextView returnRateView;
        public TextView totalCountView;
        public TextView unReturnView;
        public TextView lateCountView;
        public TextView lostCountView;
        public TextView leaveCountView;

        /**
         * The four count blocks are needed only to attach click listeners, so they stay local. The
         * text views are kept as fields for onBindItem.
         */
        public ReturnReviewViewHolder(View itemView) {
            super(itemView);
            LinearLayout unReturn = itemView.findViewById(R.id.ll_un_return);
            LinearLayout lateReturn = itemView.findViewById(R.id.ll_late_return);
            LinearLayout lostReturn = itemView.findViewById(R.id.ll_lost_return);
            LinearLayout leaveReturn = itemView.findViewById(R.id.ll_leave_return);
            headerNameView = itemView.findViewById(R.id.tv_header_name);
            returnRateView = itemView.findViewById(R.id.tv_return_rate);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            unReturnView = itemView.findViewById(R.id.tv_un_return);
            lateCountView = itemView.findViewById(R.id.tv_late_count);
            lostCountView = itemView.findViewById(R.id.tv_lost_count);
            leaveCountView = itemView.findViewById(R.id.tv_leave_count);
            itemView.setOnClickListener(this::onItemClicked);
            unReturn.setOnClickListener(this::onUnReturnClicked);
            lateReturn.setOnClickListener(this::onLateClicked);
            lostReturn.setOnClickListener(this::onLostClicked);
            leaveReturn.setOnClickListener(this::onLeaveClicked);
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Each block handler reads getAdapterPosition at tap time and does nothing when no
         * listener is set.
         */
        private void onUnReturnClicked(View v) {
            if (listener != null) {
                listener.onUnReturnClick(getAdapterPosition());
            }
        }

        private void onLateClicked(View v) {
            if (listener != null) {
                listener.onLateClick(getAdapterPosition());
            }
        }

        private void onLostClicked(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

        private void onLeaveClicked(View v) {
            if (listener != null) {
                listener.onLeaveClick(getAdapterPosition());
            }
        }
    }
}
