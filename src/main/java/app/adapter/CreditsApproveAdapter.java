/*
 * Lists integrity-approval requests and can show a checkbox column for batch selection. The
 * checked state is stored on each CreditsRelatedInfo, not in the views, so it survives recycling.
 * onBindItem copies it into the CheckBox, and onCheckClick toggles it and reports the change
 * through OnCreditsCheckListener. checkAll, uncheckAll and getCheckedItems read or rewrite that
 * state across the whole list. setCheckable only stores the flag, so rows already on screen change
 * after the caller triggers a rebind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CreditsRelatedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍:诚信审批adapter
 */
public class CreditsApproveAdapter extends BaseRecyclerAdapter<CreditsRelatedInfo, CreditsApproveAdapter.CreditsApproveHolder> {
    /**
     * Notified only by taps on the check area. checkAll and uncheckAll do not call it.
     */
    public OnCreditsCheckListener listener;
    /**
     * Read on every bind to show or hide the check column.
     */
    public boolean checkable;

    public CreditsApproveAdapter(Context context, List<CreditsRelatedInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public CreditsApproveHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_credits_approve, parent, false);
        return new CreditsApproveHolder(view);
    }

    @Override
    public void onBindItem(@NonNull CreditsApproveHolder holder, final int position) {
        CreditsRelatedInfo info = data.get(position);
        // GONE also removes the column's space, so the other fields take the full width.
        holder.checkLayout.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused. Without this, a recycled row would keep
        // the previous item's tick.
        holder.checkBox.setChecked(info.isChecked());
        holder.userName.setText(info.getStudentName());
        holder.userNumber.setText(info.getS_id());
        holder.applyTime.setText(info.getApplyTime());
        holder.applyType.setText(info.getiType());
        // Maps the status code to a label and colour: "0" rejected, "1" pending, "2" passed, "3"
        // not yet submitted. Any other code leaves the state view with whatever text and colour
        // the holder last showed.
        switch (info.getIsapply()) {
            case "0": //已驳回
                holder.state.setText("已驳回");
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;
            case "1": //待审批
                holder.state.setText("待审批");
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.color_99));
                break;
            case "2": //已通过
                holder.state.setText("已通过");
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
            case "3": //待提交
                holder.state.setText("待提交");
                holder.state.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
        }
    }

    public class CreditsApproveHolder extends RecyclerView.ViewHolder {
        public final TextView userName;
        public final TextView userNumber;
        public final TextView applyTime;//申请时间
        public final TextView applyType;//申请类型
        public final TextView state;
        public final FrameLayout checkLayout;
        public final CheckBox checkBox;

        public CreditsApproveHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            userNumber = itemView.findViewById(R.id.tv_user_number);
            applyTime = itemView.findViewById(R.id.tv_apply_time);
            applyType = itemView.findViewById(R.id.tv_apply_type);
            state = itemView.findViewById(R.id.tv_state);
            checkLayout = itemView.findViewById(R.id.fl_checked);
            checkBox = itemView.findViewById(R.id.cb_checked);
            itemView.setOnClickListener(v -> onItemClick(v));
            // A tap on the check area is handled by this child view, so it toggles the tick
            // without running the row's item click.
            checkLayout.setOnClickListener(v -> onCheckClick(v));
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onCheckClick(View v) {
            int position = getAdapterPosition();
            // Guards against taps that arrive while the row is being removed or laid out, when no
            // adapter position exists.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CreditsRelatedInfo info = data.get(position);
            boolean checked = info.isChecked();
            // The model is updated first and the CheckBox is set directly, so only this row
            // changes and no full refresh is needed. For example, an unchecked item becomes
            // checked, its box is ticked, and onCheckChanged(position, true) is sent.
            info.setChecked(!checked);
            checkBox.setChecked(!checked);
            if (listener != null) {
                listener.onCheckChanged(position, !checked);
            }
        }
    }

    /**
     * 获取所有选中的item
     */
    public List<CreditsRelatedInfo> getCheckedItems() {
        // Returns a new list in data order. It is empty when data is null or nothing is ticked.
        List<CreditsRelatedInfo> checkedItems = new ArrayList<>();
        if (data != null) {
            for (CreditsRelatedInfo info : data) {
                if (info.isChecked()) {
                    checkedItems.add(info);
                }
            }
        }
        return checkedItems;
    }

    public void uncheckAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CreditsRelatedInfo info = data.get(i);
                if (info.isChecked()) {
                    info.setChecked(false);
                }
            }
            // Rebinds every visible row so the boxes match the cleared flags.
            notifyDataSetChanged();
        }
    }

    public void checkAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CreditsRelatedInfo info = data.get(i);
                if (!info.isChecked()) {
                    info.setChecked(true);
                }
            }
            // Rebinds every visible row so the boxes show the new ticks.
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否可以选中
     */
    public void setCheckable(boolean checkable) {
        // Takes effect on the next bind. The caller has to refresh the adapter for rows already
        // displayed.
        this.checkable = checkable;
    }

    public void setListener(OnCreditsCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position and the new checked value after a tap on the check area.
     */
    public interface OnCreditsCheckListener {
        void onCheckChanged(int position, boolean checked);
    }
}
