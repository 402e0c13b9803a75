/*
 * Lists SuiteOrderInfo orders in item_choose_suite_order rows and drives their buttons from two
 * adapter-wide flags, state and showFooter. onBindItem fills the order fields and a stage label
 * from state. The holder constructor uses both flags to set the confirm button text or hide the
 * button row. A confirm tap goes to onPay or onConfirm of the SuiteOrderListener by the same
 * flags, and cancel always goes to onCancel. Set both flags before the list creates holders.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SuiteOrderInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class SuiteOrderAdapter extends BaseRecyclerAdapter<SuiteOrderInfo, SuiteOrderAdapter.SuiteOrderHolder> {

    /**
     * Button text and visibility depend on these flags only in the holder constructor. Holders
     * built before a setState or setShowFooter call keep their old footer, while the bind label
     * and the confirm routing use current values.
     */
    public boolean showFooter = true;
    // order stage: 1 submitted, 2 paid, 3 assets confirmed
    public int state = 1;
    public SuiteOrderListener listener;

    public SuiteOrderAdapter(Context context, List<SuiteOrderInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(SuiteOrderHolder holder, int position) {
        SuiteOrderInfo info = data.get(position);
        holder.name.setText(info.getS_name());
        //申请房间
        holder.applyRoom.setText(info.getRoomInfo());
        //申请天数
        holder.applyDays.setText(info.getDays());
        //总费用
        holder.totalCost.setText(info.getFeeAll());
        //保证金
        String deposit = info.getDeposit();
        // A null or empty deposit is shown as 0 rather than left blank.
        if (TextUtils.isEmpty(deposit)) deposit = "0";
        holder.deposit.setText(deposit);
        //申请时间
        holder.applyTime.setText(info.getApplyTime());

        // Any other state sets no text, so a recycled holder keeps the label of the row it showed
        // before.
        switch (state) {
            case 1:
                holder.orderState.setText("已提交");
                break;
            case 2:
                holder.orderState.setText("已支付成功");
                break;
            case 3:
                holder.orderState.setText("已资产确认");
                break;
        }
    }

    @Override
    public SuiteOrderHolder onCreateItem(ViewGroup parent, int viewType) {
        return new SuiteOrderHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_suite_order, parent, false));
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setListener(SuiteOrderListener listener) {
        this.listener = listener;
    }

    public interface SuiteOrderListener {
        void onConfirm(int position);

        void onCancel(int position);

        void onPay(int position);
    }

    public class SuiteOrderHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView applyRoom;
        public final TextView applyDays;
        public final TextView totalCost;
        public final TextView deposit;
        public final TextView applyTime;
        public final TextView orderState;

        public SuiteOrderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            applyRoom = itemView.findViewById(R.id.tv_apply_room);
            applyDays = itemView.findViewById(R.id.tv_apply_days);
            totalCost = itemView.findViewById(R.id.tv_suite_total_cost);
            deposit = itemView.findViewById(R.id.tv_deposit);
            applyTime = itemView.findViewById(R.id.tv_apply_time);
            orderState = itemView.findViewById(R.id.tv_order_state);

            View line = itemView.findViewById(R.id.v_line);
            LinearLayout preformLayout = itemView.findViewById(R.id.ll_preform);
            Button cancel = itemView.findViewById(R.id.btn_cancel);
            Button confirm = itemView.findViewById(R.id.btn_confirm);

            // With showFooter, states 1 and 2 relabel confirm, and any other state hides the
            // button row and the divider line. Without it, only state 1 keeps the row. Example:
            // showFooter false with state 2 gives a row with no buttons.
            if (showFooter) {
                if (state == 1) {
                    confirm.setText("缴费");
                } else if (state == 2) {
                    confirm.setText("资产确认");
                } else {
                    preformLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            } else {
                if (state == 1) {
                    confirm.setText("资产确认");
                } else {
                    preformLayout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(this::onRootClick);
            cancel.setOnClickListener(this::onCancelClick);
            confirm.setOnClickListener(this::onConfirmClick);
        }

        private void onRootClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Forwarded whatever the flags are, unlike confirm.
         */
        private void onCancelClick(View v) {
            if (listener != null) {
                listener.onCancel(getAdapterPosition());
            }
        }

        /**
         * Follows the constructor's table: with showFooter, state 1 pays and state 2 confirms;
         * without it, only state 1 confirms. Any other combination does nothing, which fits the
         * rows whose buttons were hidden while the flags are unchanged since construction.
         */
        private void onConfirmClick(View v) {
            if (listener != null) {
                if (showFooter) {
                    if (state == 1) {
                        listener.onPay(getAdapterPosition());
                    } else if (state == 2) {
                        listener.onConfirm(getAdapterPosition());
                    }
                } else {
                    if (state == 1) {
                        listener.onConfirm(getAdapterPosition());
                    }
                }
            }
        }
    }
}
