/*
 * Lists invitation records for review, optionally with a per-row selection icon for batch
 * handling. Selection lives in each InvitationInfo's selected flag, so the icon tap, selectAll,
 * deselectAll and getSelectedItems all read or write the same model state, and it survives view
 * recycling. Row taps go to the inherited itemClickListener, while icon taps flip the flag, update
 * the icon in place and notify the OnSelectChangeListener. Binding shows the student fields as
 * given and turns the approval code into a colored status word.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.InvitationInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

//邀约审核适配器
public class InvitationApproveAdapter extends BaseRecyclerAdapter<InvitationInfo, InvitationApproveAdapter.InvitationHolder> {
    /**
     * Fixed at construction. When false the selection icon is hidden on every row, but the
     * selected flags and the bulk select methods still act on the data.
     */
    private final boolean checkable;
    private OnSelectChangeListener selectListener;

    public InvitationApproveAdapter(Context context, List<InvitationInfo> data, boolean checkable) {
        super(context, data);
        this.checkable = checkable;
    }

    @Override
    public InvitationHolder onCreateItem(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_invitation_approve, parent, false);
        return new InvitationHolder(view);
    }

    //获取所有选中item
    public List<InvitationInfo> getSelectedItems() {
        // Returns a new list in data order holding the same objects; it is empty when data is null
        // or nothing is selected.
        List<InvitationInfo> items = new ArrayList<>();

        if (data != null) {
            for (InvitationInfo info : data) {
                if (info.isSelected()) {
                    items.add(info);
                }
            }
        }

        return items;
    }

    public class InvitationHolder extends RecyclerView.ViewHolder {
        private final ImageView selectedIcon;
        private final TextView numberText;
        private final TextView phoneText;
        private final TextView bedText;
        private final TextView applyTimeText;
        private final TextView stateText;

        public InvitationHolder(@NonNull View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            numberText = itemView.findViewById(R.id.tv_number);
            phoneText = itemView.findViewById(R.id.tv_phone);
            bedText = itemView.findViewById(R.id.tv_bed);
            applyTimeText = itemView.findViewById(R.id.tv_apply_time);
            stateText = itemView.findViewById(R.id.tv_state);

            itemView.setOnClickListener(view -> onItemClicked(view));
            selectedIcon.setOnClickListener(view -> onSelectClicked(view));
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onSelectClicked(View view) {
            int position = getAdapterPosition();
            // Skips taps that arrive while the row has no adapter position, since data.get would
            // otherwise be called with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            InvitationInfo info = data.get(position);
            boolean selected = info.isSelected();
            // The model flag and the icon are updated directly instead of rebinding the row, which
            // keeps both in step. The listener then gets the new state, for example true after
            // tapping an unselected row.
            info.setSelected(!selected);
            selectedIcon.setSelected(!selected);

            if (selectListener != null) {
                selectListener.onSelectChanged(position, !selected);
            }
        }
    }

    @Override
    public void onBindItem(InvitationHolder holder, int position) {
        InvitationInfo invitationInfo = data.get(position);
        //选中图标
        holder.selectedIcon.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Rebinding restores the icon from the model flag, since the recycled view may have shown
        // another row's selection before.
        holder.selectedIcon.setSelected(invitationInfo.isSelected());
        //学号
        holder.numberText.setText(invitationInfo.getS_id());
        //学生手机号
        holder.phoneText.setText(invitationInfo.getStudentMobile());
        //床位信息
        holder.bedText.setText(invitationInfo.getBedinfo());
        //申请时间
        holder.applyTimeText.setText(invitationInfo.getApply_time());
        //审核状态
        String approvalState = invitationInfo.getApproval_state();
        // The state must not be null, because switching on a null String throws
        // NullPointerException. Codes 0, 1 and 2 map to rejected, pending and approved, each with
        // its own color resource. Any other code leaves the text and color the recycled view last
        // showed.
        switch (approvalState) {
            case "0":
                holder.stateText.setText("已驳回");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;

            case "1":
                holder.stateText.setText("待审批");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_f5ab3c));
                break;

            case "2":
                holder.stateText.setText("已通过");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                InvitationInfo info = data.get(i);
                if (!info.isSelected()) {
                    info.setSelected(true);
                }
            }

            // Only the model flags change in the loop, so the whole list is redrawn to refresh
            // every visible icon; the select listener is not called here.
            notifyDataSetChanged();
        }
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                InvitationInfo info = data.get(i);
                if (info.isSelected()) {
                    info.setSelected(false);
                }
            }

            // Redraws all rows so their icons match the cleared flags; nothing happens when data
            // is null.
            notifyDataSetChanged();
        }
    }

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    //选择改变监听接口
    public interface OnSelectChangeListener {
        void onSelectChanged(int position, boolean selected);
    }

}
