/*
 * Displays lost-and-found records with a selection toggle on each row, and the selection state is
 * stored on each LostPropertyInfo rather than in the views. onBindItem copies the contact, title,
 * type, date, place and selected flag into the row. Tapping the select icon flips the model flag
 * and the icon together and reports the new state through OnItemCheckListener, while tapping
 * elsewhere goes to itemClickListener. selectAll and deselectAll rewrite the flags across data and
 * refresh every row, and getSelectedItems collects the flagged items in list order.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LostPropertyInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 失物招领列表
 */
public class LostPropertyAdapter extends BaseRecyclerAdapter<LostPropertyInfo, LostPropertyAdapter.LostPropertyHolder> {

    public OnItemCheckListener itemCheckListener;

    public LostPropertyAdapter(Context context, List<LostPropertyInfo> data) {
        super(context, data);
    }

    /**
     * 获取所有已选中的对象
     */
    public List<LostPropertyInfo> getSelectedItems() {
        List<LostPropertyInfo> selectedList = null;
        if (data != null) {
            selectedList = new ArrayList<>();
            for (LostPropertyInfo property : data) {
                if (property.isSelected()) {
                    selectedList.add(property);
                }
            }
        }
        return selectedList;
    }

    @Override
    public void onBindItem(LostPropertyHolder holder, int position) {
        LostPropertyInfo property = data.get(position);
        holder.nameView.setText(property.getContactPerson());
        holder.titleView.setText(property.getTitle());
        holder.typeView.setText(property.getType());
        holder.timeView.setText(property.getCreateDate());
        holder.locationView.setText(property.getPlace());
        // Reapplying the flag from the model on every bind keeps a recycled row from showing the
        // previous item's selection state.
        holder.selectIcon.setSelected(property.isSelected());
    }

    @Override
    public LostPropertyHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_lost_approve_list, parent, false);
        return new LostPropertyHolder(itemView);
    }

    /**
     * 取消选中所有
     */
    public void deselectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                LostPropertyInfo info = data.get(i);
                if (info.isSelected()) {
                    info.setSelected(false);
                }
            }
            // A full refresh is needed because the loop changes the models directly and gives the
            // adapter no per-row notice. It runs only when data is non-null.
            notifyDataSetChanged();
        }
    }

    /**
     * 选中所有
     */
    public void selectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                LostPropertyInfo info = data.get(i);
                if (!info.isSelected()) {
                    info.setSelected(true);
                }
            }
            // Uses the same full refresh as deselectAll, so every visible icon picks up its new
            // flag through onBindItem.
            notifyDataSetChanged();
        }
    }

    public void setOnItemCheckListener(OnItemCheckListener l) {
        this.itemCheckListener = l;
    }

    /**
     * Called once per tap on a select icon, after the model and the icon already hold the new
     * state.
     */
    public interface OnItemCheckListener {

        /**
         * 领取框选中回调
         */
        void onItemChecked(int position, boolean isSelected);
    }

    public class LostPropertyHolder extends RecyclerView.ViewHolder {

        public ImageView selectIcon;
        public TextView nameView;
        public TextView titleView;
        public TextView typeView;
        public TextView timeView;
        public TextView locationView;

        public LostPropertyHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_selected);
            nameView = itemView.findViewById(R.id.tv_name);
            titleView = itemView.findViewById(R.id.tv_title);
            typeView = itemView.findViewById(R.id.tv_type);
            timeView = itemView.findViewById(R.id.tv_time);
            locationView = itemView.findViewById(R.id.tv_lost_location);
            itemView.setOnClickListener(this::onItemClick);
            selectIcon.setOnClickListener(this::onSelectClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onSelectClick(View v) {
            // 切换领取框的选中状态
            int position = getAdapterPosition();
            // A detached or updating holder has no position, and returning early avoids indexing
            // data with NO_POSITION (-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            LostPropertyInfo propertyInfo = data.get(position);
            boolean isSelected = propertyInfo.isSelected();
            propertyInfo.setSelected(!isSelected);
            // Updates only this row's icon directly instead of notifying the adapter, so the row
            // is not rebound. Example: a selected row becomes unselected, and the listener
            // receives (position, false).
            selectIcon.setSelected(!isSelected);
            if (itemCheckListener != null) {
                itemCheckListener.onItemChecked(position, !isSelected);
            }
        }
    }
}
