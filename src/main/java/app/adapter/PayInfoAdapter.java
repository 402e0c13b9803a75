/*
 * Shows payment records as rows of text fields: payment method, account, trade number, product,
 * amount and payment time span. onBindItem turns each PayInfo into display strings. It picks the
 * account caption according to the payment method, formats the amount through MoneyFormatter, and
 * joins the start and end times with a dash. The holder looks up its seven text views once and
 * forwards row clicks to the inherited item click listener.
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
import com.gardavan.smartlogistics.entity.PayInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

/**
 * 支付详情列表适配器
 */

public class PayInfoAdapter extends BaseRecyclerAdapter<PayInfo, PayInfoAdapter.PayViewHolder> {

    public PayInfoAdapter(Context context, List<PayInfo> data) {
        super(context, data);
    }

    @Override
    public PayViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_suite_order_pay, parent, false);
        return new PayViewHolder(view);
    }

    @Override
    public void onBindItem(PayViewHolder holder, int position) {
        PayInfo payInfo = data.get(position);

        // 支付方式
        String payMode = payInfo.getPay_type();
        holder.getPayMode().setText(payMode);

        // 支付账号
        if (TextUtils.equals(payMode, "支付宝")) {
            // Only a method exactly equal to the Alipay label shows the buyer account. Every other
            // method, including null, gets the other caption.
            holder.getPayAccountTitle().setText("支付宝账号");
            holder.getPayAccount().setText(payInfo.getBuyer_logon_id());
        } else {
            holder.getPayAccountTitle().setText("商家全称");
            // The account text is cleared explicitly, so a recycled row that last showed an Alipay
            // account does not keep it.
            holder.getPayAccount().setText("");
        }

        // 支付单号
        holder.getPayNumber().setText(payInfo.getTrade_no());

        // 产品说明
        holder.getProductExplain().setText(payInfo.getGood_name());

        // 支付费用
        String payCostValue = payInfo.getTotal_amount();
        // A null or empty amount becomes "0", so parseDouble receives a number. A non-numeric
        // amount still makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(payCostValue)) {
            payCostValue = "0";
        }
        // The string is parsed to a double before formatting; for example "12.5" is passed to
        // MoneyFormatter as 12.5.
        holder.getPayCost().setText(
                MoneyFormatter.format(Double.parseDouble(payCostValue), true));

        // 支付时间
        StringBuilder payTimeBuilder = new StringBuilder();
        String payTimeStart = payInfo.getPay_time_should();
        if (!TextUtils.isEmpty(payTimeStart)) {
            payTimeBuilder.append(payTimeStart);
        }
        // The dash is always appended, so missing times still produce text. A start of "10:00"
        // with no end gives "10:00-", and with both missing the field shows just "-".
        payTimeBuilder.append("-");
        String payTimeEnd = payInfo.getPay_time_end();
        if (!TextUtils.isEmpty(payTimeEnd)) {
            payTimeBuilder.append(payTimeEnd);
        }
        holder.getPayDuration().setText(payTimeBuilder.toString());
    }

    /**
     * Caches the seven text views of one payment row, so binding never searches the view tree
     * again.
     */
    public class PayViewHolder extends RecyclerView.ViewHolder {

        private final TextView payMode;
        private final TextView payAccountTitle;
        private final TextView payAccount;
        private final TextView payNumber;
        private final TextView productExplain;
        private final TextView payCost;
        private final TextView payDuration;

        public PayViewHolder(View itemView) {
            super(itemView);
            payMode = itemView.findViewById(R.id.tv_pay_mode);
            payAccountTitle = itemView.findViewById(R.id.tv_pay_account_title);
            payAccount = itemView.findViewById(R.id.tv_pay_account);
            payNumber = itemView.findViewById(R.id.tv_pay_number);
            productExplain = itemView.findViewById(R.id.tv_product_explain);
            payCost = itemView.findViewById(R.id.tv_pay_cost);
            payDuration = itemView.findViewById(R.id.tv_pay_duration);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private TextView getPayMode() {
            return payMode;
        }

        private TextView getPayAccountTitle() {
            return payAccountTitle;
        }

        private TextView getPayAccount() {
            return payAccount;
        }

        private TextView getPayNumber() {
            return payNumber;
        }

        private TextView getProductExplain() {
            return productExplain;
        }

        private TextView getPayCost() {
            return payCost;
        }

        private TextView getPayDuration() {
            return payDuration;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
