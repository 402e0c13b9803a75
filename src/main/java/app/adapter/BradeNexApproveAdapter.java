/*
 * Lists BradeNexInfo applications for approval, with an optional checkbox per row for batch
 * selection. The checked flag lives on each data item, not in the view. onBindItem restores the
 * flag from the record, and getCheckedItems collects flagged items by scanning the list. The
 * checkable field decides whether the checkbox area is shown; setCheckable only stores it, so rows
 * change on their next bind. Tapping the checkbox area flips that item's flag and box and notifies
 * the OnCheckChangeListener, while checkAll and uncheckAll set every flag and rebind the whole
 * list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BradeNexInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务宿舍审批列表适配器
 */

public class BradeNexApproveAdapter
        extends BaseRecyclerAdapter<BradeNexInfo, BradeNexApproveAdapter.BradeNexViewHolder> {

    /**
     * Read only in onBindItem. It defaults to false, so checkboxes stay hidden until
     * setCheckable(true) is followed by a rebind such as notifyDataSetChanged.
     */
    private boolean checkable;

    public BradeNexApproveAdapter(Context context, List<BradeNexInfo> data) {
        super(context, data);
    }

    @Override
    public BradeNexViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_events_room_approve, parent, false);
        return new BradeNexViewHolder(view);
    }

    @Override
    public void onBindItem(BradeNexViewHolder holder, int position) {
        BradeNexInfo info = data.get(position);

        // GONE removes the checkbox area's space, so rows without checkboxes lay out as if it were
        // not there.
        holder.getCheckLayout().setVisibility(checkable ? View.VISIBLE : View.GONE);

        // The box is set from the record on every bind, so a recycled holder never shows the
        // previous item's tick.
        holder.getCheckBox().setChecked(info.isChecked());

        holder.getUserName().setText(info.getStudentName());

        holder.getUserNumber().setText(info.getS_id());

        holder.getApplyTime().setText(info.getApply_time());

        holder.getApplyType().setText(info.getTypeName());

        // Maps the Isapply code to a label and a colour: "0" red, "1" grey, and "2" and "3" the
        // primary colour with different labels. An unlisted code leaves the state view as it was,
        // and a null code makes the String switch throw NullPointerException.
        switch (info.getIsapply()) {
            case "0":
                holder.getState().setText("已驳回");
                holder.getState().setTextColor(
                        ContextCompat.getColor(context, R.color.color_e63232));
                break;
            case "1":
                holder.getState().setText("待审批");
                holder.getState().setTextColor(
                        ContextCompat.getColor(context, R.color.color_99));
                break;
            case "2":
                holder.getState().setText("已通过");
                holder.getState().setTextColor(
                        ContextCompat.getColor(context, R.color.color_primary));
                break;
            case "3":
                holder.getState().setText("待提交");
                holder.getState().setTextColor(
                        ContextCompat.getColor(context, R.color.color_primary));
                break;
        }
    }

    public class BradeNexViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;
        private final TextView userNumber;
        private final TextView applyTime;
        private final TextView applyType;
        private final TextView state;
        private final FrameLayout checkLayout;
        private final CheckBox checkBox;

        public BradeNexViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.tv_user_name);
            userNumber = itemView.findViewById(R.id.tv_user_number);
            applyTime = itemView.findViewById(R.id.tv_apply_time);
            applyType = itemView.findViewById(R.id.tv_apply_type);
            state = itemView.findViewById(R.id.tv_state);
            checkLayout = itemView.findViewById(R.id.fl_checked);
            checkBox = itemView.findViewById(R.id.cb_checked);

            itemView.setOnClickListener(this::onItemClicked);
            // Setting a listener on the check area makes it clickable, so taps inside it go to
            // onCheckClicked rather than to the row's click listener.
            checkLayout.setOnClickListener(this::onCheckClicked);
        }

        private FrameLayout getCheckLayout() {
            return checkLayout;
        }

        private CheckBox getCheckBox() {
            return checkBox;
        }

        private TextView getUserName() {
            return userName;
        }

        private TextView getUserNumber() {
            return userNumber;
        }

        private TextView getApplyTime() {
            return applyTime;
        }

        private TextView getApplyType() {
            return applyType;
        }

        private TextView getState() {
            return state;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onCheckClicked(View v) {
            // NO_POSITION (-1) occurs when the holder's item is being removed or the holder is
            // detached. Returning here avoids calling data.get(-1).
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Updates both the model and the CheckBox directly instead of notifying the adapter,
            // so only this row redraws. Example: an unchecked item at position 2 becomes checked
            // and the listener receives (2, true).
            BradeNexInfo info = data.get(position);
            boolean isChecked = info.isChecked();
            info.setChecked(!isChecked);
            checkBox.setChecked(!isChecked);
            if (checkListener != null) {
                checkListener.onCheckChanged(position, !isChecked);
            }
        }
    }

    /**
     * 获取选中申请项
     */
    public List<BradeNexInfo> getCheckedItems() {
        // Returns a new list holding the same record objects, in list order. With null data or
        // nothing ticked, the result is empty rather than null.
        List<BradeNexInfo> checkedItems = new ArrayList<>();
        if (data != null) {
            for (BradeNexInfo info : data) {
                if (info.isChecked()) {
                    checkedItems.add(info);
                }
            }
        }
        return checkedItems;
    }

    /**
     * 设置是否显示勾选框
     */
    public void setCheckable(boolean checkable) {
        // Does not refresh the rows, so callers must notify the adapter themselves for the change
        // to show.
        this.checkable = checkable;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(int position, boolean checked);
    }

    private OnCheckChangeListener checkListener;

    /**
     * Only one listener is kept. A later call replaces it, and passing null stops notifications.
     */
    public void setCheckListener(OnCheckChangeListener listener) {
        checkListener = listener;
    }

    /**
     * 以下是外界接口
     */
    public void checkAll() {
        // checkAll and uncheckAll change only the model flags, then rebind every row with
        // notifyDataSetChanged. They do not call the OnCheckChangeListener for the items they
        // change.
        if (data == null) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            BradeNexInfo info = data.get(i);
            if (!info.isChecked()) {
                info.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        if (data == null) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            BradeNexInfo info = data.get(i);
            if (info.isChecked()) {
                info.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

}
