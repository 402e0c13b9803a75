/*
 * Lists dorm-related approval requests (room change, staying out, return, leaving, holiday and
 * check-in) and lets the user tick rows. The selection flag lives on each DormRelatedInfo, so it
 * survives view recycling. Icon taps, selectAll and unselectAll write it, onBindItem reads it
 * back, and getSelectedList collects it. onBindItem picks a type label and value from modelType,
 * then a state label and colour from the string state. For states 2 to 5, the meaning depends on
 * modelType.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DormRelatedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿舍相关审批列表适配器
 */
public class DormRelatedAdapter2 extends BaseRecyclerAdapter<DormRelatedInfo, DormRelatedAdapter2.DormRelatedViewHolder> {

    /**
     * If either this flag or editable is set, the tick icon shows. Both flags are read only while
     * binding.
     */
    public boolean checkable;
    public OnItemCheckListener checkListener;
    public boolean editable;

    public DormRelatedAdapter2(Context context, List<DormRelatedInfo> data) {
        super(context, data);
    }

    /**
     * 获取已选择的列表信息
     */
    public List<DormRelatedInfo> getSelectedList() {
        // Builds a new list in data order on each call. With null data the result is an empty
        // list, not null.
        List<DormRelatedInfo> selectedList = new ArrayList<>();
        if (data == null) {
            return selectedList;
        }
        for (DormRelatedInfo temp : data) {
            if (temp.isSelected()) {
                selectedList.add(temp);
            }
        }
        return selectedList;
    }

    @Override
    public void onBindItem(DormRelatedViewHolder holder, int position) {
        DormRelatedInfo info = data.get(position);
        // Visibility and selected state are set on every bind because holders are reused across
        // positions. Skipping either would show a tick belonging to another item.
        holder.selectedIcon.setVisibility(checkable || editable ? View.VISIBLE : View.GONE);
        holder.selectedIcon.setSelected(info.isSelected());

        holder.userNumberView.setText(info.getS_id());
        holder.applyTimeView.setText(info.getApplyTime());

        // 获取申请类别
        int modelType = info.getModelType();
        // modelType chooses the label and the field shown in applyTypeView. Types 1, 2, 19 and 20
        // show 调宿类型 with tsType, or reason when tsType is empty. Types 4, 21 and 22 use outType.
        // Types 8, 23 and 24 use tsType or reason in the same way. Types outside these cases set
        // neither view here.
        switch (modelType) {
            case 1:
            case 2:
            case 19:
            case 20:
                holder.typeDescView.setText("调宿类型：");
                String tsType = info.getTsType();
                holder.applyTypeView.setText(TextUtils.isEmpty(tsType) ? info.getReason() : tsType);
                break;
            case 4:
            case 21:
            case 22:
                holder.typeDescView.setText("外宿类型：");
                holder.applyTypeView.setText(info.getOutType());
                break;
            case 6: // 回宿
                holder.typeDescView.setText("回宿类型：");
                holder.applyTypeView.setText(info.getBackType());
                break;
            case 8:
            case 23:
            case 24:
                holder.typeDescView.setText("退宿类型：");
                holder.applyTypeView.setText(TextUtils.isEmpty(info.getTsType()) ? info.getReason() : info.getTsType());
                break;
            case 10:
                holder.typeDescView.setText("延缓退宿类型：");
                holder.applyTypeView.setText(info.getYhtsTypeName());
                break;
            case 12:
            case 13:
                holder.typeDescView.setText("假期类型：");
                holder.applyTypeView.setText(info.getHolidayType());
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                holder.typeDescView.setText("入住类型：");
                holder.applyTypeView.setText(info.getReason());
                break;
        }
        // 假期类申请显示学生姓名
        if (modelType == 12 || modelType == 13) {
            holder.userNameView.setText(info.getStudentName());
        } else {
            holder.userNameView.setText(info.getS_name());
        }

        // 获取审批状态
        switch (info.getState()) {
            case "0":
                holder.stateView.setText("已驳回");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;
            case "1":
                holder.stateView.setText("待审批");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                break;
            case "2":
                // 特殊处理一些待分配状态
                if (modelType == 2 || modelType == 13 || modelType == 16) {
                    holder.stateView.setText("待分配");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                } else {
                    holder.stateView.setText("已通过");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                }
                break;
            case "3":
                // 特殊处理一些待确认状态
                if (modelType == 2 || modelType == 13 || modelType == 16) {
                    holder.stateView.setText("已分配");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                } else if (modelType == 17 || modelType == 19 || modelType == 22 || modelType == 23) {
                    holder.stateView.setText("待确认");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                }
                break;
            case "4":
                // State 4 reads 已确认 for types 17, 19, 22 and 23, 待发钥匙 for type 18, and 待收钥匙 for
                // types 21 and 24.
                if (modelType == 17 || modelType == 19 || modelType == 22 || modelType == 23) {
                    holder.stateView.setText("已确认");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                } else if (modelType == 18) {
                    holder.stateView.setText("待发钥匙");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                } else if (modelType == 21 || modelType == 24) {
                    holder.stateView.setText("待收钥匙");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                } else if (modelType == 20) {
                    // Type 20 decides by mark: mark 1 gives 待发钥匙, and any other value gives 待收钥匙.
                    if (info.getMark() == 1) {
                        holder.stateView.setText("待发钥匙");
                    } else {
                        holder.stateView.setText("待收钥匙");
                    }
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                }
                break;
            case "5":
                if (modelType == 18) {
                    holder.stateView.setText("已发钥匙");
                } else if (modelType == 21 || modelType == 24) {
                    holder.stateView.setText("已收钥匙");
                } else if (modelType == 20) {
                    String sendKey = info.getSendKey();
                    String getKey = info.getGetKey();
                    // Type 20 builds its label from two flags. getKey "1" appends 收, then sendKey
                    // "1" appends 发. For example, both set to "1" gives 已收发钥匙, and only sendKey
                    // set gives 已发钥匙.
                    StringBuilder builder = new StringBuilder("已");
                    if (TextUtils.equals(getKey, "1")) {
                        builder.append("收");
                    }
                    if (TextUtils.equals(sendKey, "1")) {
                        builder.append("发");
                    }
                    builder.append("钥匙");
                    holder.stateView.setText(builder);
                }
                // The colour is set after the if chain, so every type in state 5 gets the primary
                // colour.
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
        }
    }

    @Override
    public DormRelatedViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_dorm_related_approve, parent, false);
        return new DormRelatedViewHolder(contentView);
    }

    /**
     * 全不选
     */
    public void unselectAll() {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            DormRelatedInfo temp = data.get(i);
            if (temp.isSelected()) {
                temp.setSelected(false);
            }
        }
        // Only the data objects were changed, so a full rebind is needed for the visible icons to
        // match the cleared flags.
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            DormRelatedInfo temp = data.get(i);
            if (!temp.isSelected()) {
                temp.setSelected(true);
            }
        }
        // This rebinds every row so the visible icons show the flags just set on the data objects.
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        // This does not refresh the list. Rows already on screen keep their icon visibility until
        // they are rebound, for example after notifyDataSetChanged.
        this.checkable = checkable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public class DormRelatedViewHolder extends RecyclerView.ViewHolder {

        public final ImageView selectedIcon;
        public final TextView userNumberView;
        public final TextView applyTimeView;
        public final TextView typeDescView;
        public final TextView applyTypeView;
        public final TextView userNameView;
        public final TextView stateView;

        public DormRelatedViewHolder(View itemView) {
            super(itemView);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            userNumberView = itemView.findViewById(R.id.tv_user_number);
            applyTimeView = itemView.findViewById(R.id.tv_apply_time);
            typeDescView = itemView.findViewById(R.id.tv_type_des);
            applyTypeView = itemView.findViewById(R.id.tv_apply_type);
            stateView = itemView.findViewById(R.id.tv_state);

            // The tick icon has its own listener, so tapping it toggles selection through
            // onSelectClick instead of opening the item.
            itemView.setOnClickListener(this::onRootClick);
            selectedIcon.setOnClickListener(this::onSelectClick);
        }

        private void onRootClick(View v) {
            if (itemClickListener != null) {
                // The position is forwarded as is, including RecyclerView.NO_POSITION.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onSelectClick(View v) {
            int position = getAdapterPosition();
            // A holder whose item was removed but not yet rebound has no position. Without this
            // check, data.get(-1) would throw IndexOutOfBoundsException.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            DormRelatedInfo info = data.get(position);
            // The flag is toggled on the data object so it survives recycling and getSelectedList
            // sees it. The icon is updated directly, not through notifyItemChanged, so no rebind
            // happens.
            boolean selected = !info.isSelected(); // 取反
            info.setSelected(selected);
            selectedIcon.setSelected(selected);
            if (checkListener != null) {
                checkListener.onCheckChanged(position, selected);
            }
        }
    }

    /**
     * 选择改变的事件回调接口
     */
    public interface OnItemCheckListener {

        /**
         * Called with the new state after an icon tap. selectAll and unselectAll never call it.
         */
        void onCheckChanged(int position, boolean checked);
    }
}
