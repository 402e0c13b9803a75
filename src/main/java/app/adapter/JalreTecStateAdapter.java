/*
 * Shows card records as rows of user number, name, organisation, card id, operation type and time,
 * with two tap paths. A row tap goes to the base adapter's itemClickListener, and a tap on the
 * perform button goes to itemClickListener2. The mode string decides which parts of the row layout
 * are visible. Mode is applied once, when each view holder is built, so setMode has to be called
 * before the RecyclerView creates its rows.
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
import com.gardavan.smartlogistics.entity.JalreTecStateInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 门卡状态适配器
 */
public class JalreTecStateAdapter extends BaseRecyclerAdapter<JalreTecStateInfo, JalreTecStateAdapter.JalreTecStateViewHolder> {
    /**
     * Separate from the base class listener. It stays null until setOnOperateClickListener is
     * called, and button taps are ignored while it is null.
     */
    public ItemClickListener itemClickListener2;
    /**
     * Read only in the view holder constructor, so a change after rows exist does not reach
     * holders already created or recycled.
     */
    public String mode;

    public JalreTecStateAdapter(Context context, List<JalreTecStateInfo> data) {
        super(context, data);
    }

    @Override
    public JalreTecStateViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_list, parent, false);
        return new JalreTecStateViewHolder(view);
    }

    @Override
    public void onBindItem(JalreTecStateViewHolder holder, int position) {
        // All six text fields are set on every bind, including operation type and time while their
        // layouts are hidden, so one bind path serves every mode.
        JalreTecStateInfo itemInfo = data.get(position);
        holder.numText.setText(itemInfo.getUserNum());
        holder.userNameText.setText(itemInfo.getUserName());
        holder.orgNameText.setText(itemInfo.getOrgName());
        holder.cardNumText.setText(itemInfo.getCardId());
        holder.operationTypeText.setText(itemInfo.getType());
        holder.operationTimeText.setText(itemInfo.getCreateDate());
    }

    public class JalreTecStateViewHolder extends RecyclerView.ViewHolder {
        public TextView numText;
        public TextView userNameText;
        public TextView orgNameText;
        public LinearLayout cardNumberLayout;
        public TextView cardNumText;
        public LinearLayout operationTypeLayout;
        public TextView operationTypeText;
        public LinearLayout operationTimeLayout;
        public TextView operationTimeText;
        public View lineView;
        public Button performButton;

        public JalreTecStateViewHolder(View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.tv_id_number);
            userNameText = itemView.findViewById(R.id.tv_user_name);
            orgNameText = itemView.findViewById(R.id.tv_organizing_name);
            cardNumberLayout = itemView.findViewById(R.id.ll_card_number);
            cardNumText = itemView.findViewById(R.id.tv_card_number);
            operationTypeLayout = itemView.findViewById(R.id.ll_operation_type);
            operationTypeText = itemView.findViewById(R.id.tv_operation_type);
            operationTimeLayout = itemView.findViewById(R.id.ll_operation_time);
            operationTimeText = itemView.findViewById(R.id.tv_operation_time);
            lineView = itemView.findViewById(R.id.v_line);
            performButton = itemView.findViewById(R.id.btn_perform);

            // Two mode values change the layout. One shows the divider line and the perform
            // button; the other hides the card number row and shows the operation type and time
            // rows. Any other value, null included, leaves the visibility the layout has when
            // inflated.
            if (TextUtils.equals(mode, "解冻")) {
                lineView.setVisibility(View.VISIBLE);
                performButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(mode, "操作记录")) {
                cardNumberLayout.setVisibility(View.GONE);
                operationTypeLayout.setVisibility(View.VISIBLE);
                operationTimeLayout.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(this::onItemClick);
            // The button has its own listener, so a tap on it goes to itemClickListener2 instead
            // of the row's listener.
            performButton.setOnClickListener(this::onPerformClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Reports the same adapter position a row tap would; the receiver can tell the two apart
         * only by which listener is called.
         */
        private void onPerformClick(View v) {
            if (itemClickListener2 != null) {
                itemClickListener2.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Callback type for itemClickListener2. It carries only the adapter position, which can be
     * RecyclerView.NO_POSITION (-1) for a row that is being removed.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Sets itemClickListener2, the perform button callback; row clicks go to itemClickListener.
     */
    public void setOnOperateClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener2 = itemClickListener;
    }
}
