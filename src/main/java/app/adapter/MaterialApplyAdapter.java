/*
 * Lists goods for a material request and lets the user pick items and set their quantities. The
 * public mode field switches each row between a read-only count (mode 0) and an editing form with
 * a NumberPickerView and a check icon (any other value). setMode changes the mode, clears
 * selections when returning to 0, and rebinds every row. Selection and count are stored on the
 * GoodInfo objects themselves, so check clicks, picker callbacks, selectAll, deselectAll and
 * getSelectedItems all read or write the same flags. CheckListener and CountListener are told
 * about user changes by row index.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.cesgroup.numpickerview.NumberPickerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.GoodInfo;

import app.base.BaseRecyclerAdapter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialApplyAdapter extends BaseRecyclerAdapter<GoodInfo, MaterialApplyAdapter.MaterialApplyViewHolder> {

    /**
     * 0 means display only; both onBindItem and the holder constructor test only mode == 0, so
     * every other value behaves the same.
     */
    public int mode = 0;
    public CheckListener checkListener;
    /**
     * Has no setter; assign this public field directly to receive picker changes.
     */
    public CountListener countListener;

    public MaterialApplyAdapter(Context context, List<GoodInfo> items) {
        super(context, items);
    }

    /**
     * Returns null, not an empty list, when data is null; otherwise returns a new list of the
     * selected items in display order, which is empty if none are selected.
     */
    public List<GoodInfo> getSelectedItems() {
        List<GoodInfo> selection = null;
        if (data != null) {
            selection = new ArrayList<>();
            for (GoodInfo item : data) {
                if (item.isSelected()) {
                    selection.add(item);
                }
            }
        }
        return selection;
    }

    @Override
    public MaterialApplyViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_material_apply, parent, false);
        return new MaterialApplyViewHolder(itemView);
    }

    @Override
    public void onBindItem(MaterialApplyViewHolder holder, int position) {
        GoodInfo item = data.get(position);
        holder.warehouseView.setText(item.getHouseName());
        holder.nameView.setText(item.getName());
        holder.modelView.setText(item.getS_model());
        holder.countView.setText(String.valueOf(item.getCount()));
        // The picker is set from the stored count and capped at getRemainNum, so a recycled picker
        // never keeps another row's value or limit.
        holder.countPicker.setCurrentNum(item.getCount());
        holder.countPicker.setMaxValue(item.getRemainNum());
        // Visibility is reapplied on every bind because holders created before a setMode call
        // still show the old mode's views.
        holder.countView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        holder.countPicker.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        holder.checkIcon.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        holder.checkIcon.setSelected(item.isSelected());
    }

    public class MaterialApplyViewHolder extends RecyclerView.ViewHolder {

        public TextView warehouseView;
        public TextView nameView;
        public TextView modelView;
        public TextView countView;
        public NumberPickerView countPicker;
        public ImageView checkIcon;

        public MaterialApplyViewHolder(View itemView) {
            super(itemView);
            warehouseView = itemView.findViewById(R.id.tv_material_warehouse);
            nameView = itemView.findViewById(R.id.tv_material_name);
            modelView = itemView.findViewById(R.id.tv_material_model);
            countView = itemView.findViewById(R.id.tv_material_number);
            countPicker = itemView.findViewById(R.id.npv_material_count);
            checkIcon = itemView.findViewById(R.id.iv_selected);

            // Initial visibility uses the mode at creation time; onBindItem sets it again on each
            // bind.
            countView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
            countPicker.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
            checkIcon.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(v -> onItemClick(v));
            checkIcon.setOnClickListener(v -> onCheckClick(v));
            // The minimum is 1 and new pickers start at 1; onBindItem then replaces the current
            // number with the item's stored count.
            countPicker.setMinDefaultNum(1).setCurrentNum(1).setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                @Override
                public void onNumberChanged(int number) {
                    // Writes the new number into the backing GoodInfo and the read-only count
                    // text, so the model and the mode-0 view stay in step with the picker.
                    int adapterPosition = getAdapterPosition();
                    data.get(adapterPosition).setCount(number);
                    countView.setText(String.valueOf(number));
                    if (countListener != null) {
                        countListener.onCountChanged(adapterPosition, number);
                    }
                }

                @Override
                public void onWarningMaxInput(int maxVal) {
                    // Called when input goes above the maximum. The item's count is clamped to
                    // maxVal (for example, with a maximum of 5 the stored count becomes 5), and a
                    // toast names the warehouse, the item and the limit. CountListener is not
                    // notified on this path.
                    int adapterPosition = getAdapterPosition();
                    GoodInfo item = data.get(adapterPosition);
                    item.setCount(maxVal);
                    countView.setText(String.valueOf(maxVal));
                    ToastUtil.showToastMessage(item.getHouseName() + "【" + item.getName() + "】" + "数量最大为" + maxVal);
                }

                @Override
                public void onWarningForInventory(int value) {

                }

                @Override
                public void onWarningMinInput(int minVal) {
                    // Clamps the same way for values below the minimum of 1, again without
                    // notifying CountListener.
                    int adapterPosition = getAdapterPosition();
                    GoodInfo item = data.get(adapterPosition);
                    item.setCount(minVal);
                    countView.setText(String.valueOf(minVal));
                    ToastUtil.showToastMessage(item.getHouseName() + "【" + item.getName() + "】" + "数量最少为" + minVal);
                }
            });
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onCheckClick(View view) {
            // A row that is being removed reports NO_POSITION; returning early avoids calling
            // data.get(-1).
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            GoodInfo item = data.get(index);
            boolean isSelected = item.isSelected();
            // The item's flag is flipped first and the icon mirrors it at once, so this row needs
            // no rebind.
            item.setSelected(!isSelected);
            checkIcon.setSelected(!isSelected);
            if (checkListener != null) {
                checkListener.onItemChecked(index, !isSelected);
            }
        }

    }

    /**
     * Clears every selection flag and refreshes all rows so the check icons update; does nothing
     * when data is null.
     */
    public void deselectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                GoodInfo item = data.get(i);
                if (item.isSelected()) {
                    item.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (data != null) {
            // Returning to mode 0 drops all selections, so edit mode starts with nothing checked
            // when it is entered again; counts are kept.
            if (mode == 0) {
                for (int i = 0; i < data.size(); i++) {
                    GoodInfo item = data.get(i);
                    if (item.isSelected()) {
                        item.setSelected(false);
                    }
                }
            }
            // The full refresh makes onBindItem reapply the new mode's visibility on every visible
            // row.
            notifyDataSetChanged();
        }
    }

    /**
     * Marks every item selected whatever the current mode, then rebinds all rows; no listener is
     * called.
     */
    public void selectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                GoodInfo item = data.get(i);
                if (!item.isSelected()) {
                    item.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * Receives the row index and the new checked state after the check icon is tapped.
     */
    public interface CheckListener {

        void onItemChecked(int index, boolean isSelected);

    }

    /**
     * Receives the row index and the picker's new number; only onNumberChanged calls it.
     */
    public interface CountListener {

        void onCountChanged(int index, int number);

    }

}
