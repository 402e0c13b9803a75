/*
 * Lets the user choose repair materials; each row shows the name, the price, a quantity picker and
 * a select toggle. Each GoodInfo item holds its own count and selected flag. Binding copies them
 * into the picker and check image, while picker callbacks and toggle taps write them back and then
 * tell the optional count or checked listener. selectAll, deselectAll and getSelectedItems work on
 * those same flags across the whole data list. The picker's upper bound is the item's remaining
 * stock.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import app.common.util.MoneyFormatter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RepairMaterialAdapter2 extends BaseRecyclerAdapter<GoodInfo, RepairMaterialAdapter2.RepairMaterialViewHolder> {
    /**
     * Both listeners are optional and are read only when an event fires.
     */
    private RepairMaterialCountListener countListener;
    private RepairMaterialCheckedListener checkedListener;
    
    public RepairMaterialAdapter2(Context context, List<GoodInfo> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(RepairMaterialViewHolder holder, int position) {
        GoodInfo item = data.get(position);
        holder.nameView.setText(item.getName());
        // A null or empty price shows blank text. Otherwise the price is parsed as a double, so a
        // non-numeric string throws NumberFormatException. For example, "12.5" becomes 12.5 before
        // it is passed to MoneyFormatter.
        String outPrice = item.getOutPrice();
        if (!TextUtils.isEmpty(outPrice)) {
            holder.priceView.setText(MoneyFormatter.format(Double.valueOf(outPrice)));
        } else {
            holder.priceView.setText("");
        }
        // Both values are set from the item on every bind, so a recycled picker never keeps
        // another row's count or limit.
        holder.countPicker.setCurrentNum(item.getCount());
        holder.countPicker.setMaxValue(item.getRemainNum());
        holder.selectedView.setSelected(item.isSelected());
    }

    @Override
    public RepairMaterialViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair_material_choose, parent, false);
        return new RepairMaterialViewHolder(view);
    }

    public class RepairMaterialViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        NumberPickerView countPicker;
        ImageView selectedView;

        public RepairMaterialViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_material_name);
            this.priceView = itemView.findViewById(R.id.tv_material_price);
            this.countPicker = itemView.findViewById(R.id.npv_material_count);
            this.selectedView = itemView.findViewById(R.id.iv_selected);

            itemView.setOnClickListener(this::onItemClicked);
            selectedView.setOnClickListener(this::onSelectClicked);

            // The minimum and the starting value are 1 for every new holder; onBindItem then sets
            // the current value for each item.
            countPicker.setMinDefaultNum(1).setCurrentNum(1).setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                @Override
                public void onWarningMinInput(int minValue) {
                    // Sets the stored count to the minimum the picker reports and shows a toast.
                    // The count listener is not called on this path.
                    int adapterPosition = getAdapterPosition();
                    GoodInfo item = data.get(adapterPosition);
                    item.setCount(minValue);
                    ToastUtil.showToastMessage("【" + item.getName() + "】数量最少为" + minValue);
                }

                @Override
                public void onWarningMaxInput(int maxValue) {
                    int adapterPosition = getAdapterPosition();
                    GoodInfo item = data.get(adapterPosition);
                    item.setCount(maxValue);
                    ToastUtil.showToastMessage("【" + item.getName() + "】数量最大为" + maxValue);
                }

                @Override
                public void onWarningForInventory(int currentNumber) {

                }

                @Override
                public void onNumberChanged(int currentNumber) {
                    // Each picker change updates the item's count first, so getSelectedItems
                    // returns counts that match the pickers.
                    int adapterPosition = getAdapterPosition();
                    GoodInfo item = data.get(adapterPosition);
                    item.setCount(currentNumber);
                    if (countListener != null) {
                        countListener.onCountChanged(adapterPosition, currentNumber);
                    }
                }
            });
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Only the check image toggles selection; a tap elsewhere on the row goes to the item
         * click listener instead.
         */
        private void onSelectClicked(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            GoodInfo item = data.get(adapterPosition);
            boolean selected = !item.isSelected();
            item.setSelected(selected);
            this.selectedView.setSelected(selected);
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(adapterPosition, selected);
            }
        }
    }

    /**
     * Returns null rather than an empty list when data is null, so callers must check for null.
     * Otherwise it returns a new list in data order.
     */
    public List<GoodInfo> getSelectedItems() {
        List<GoodInfo> list = null;
        if (data != null) {
            list = new ArrayList<>();
            for (GoodInfo item : data) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Clears every flag, then calls notifyDataSetChanged so all bound rows redraw their check
     * images. When data is null it does nothing, not even a refresh.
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

    /**
     * Sets every flag, then refreshes all rows. For example, flags [false, true, false] all become
     * true.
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

    public void setCountListener(RepairMaterialCountListener countListener) {
        this.countListener = countListener;
    }

    public void setCheckedListener(RepairMaterialCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface RepairMaterialCountListener {
        void onCountChanged(int position, int count);
    }

    public interface RepairMaterialCheckedListener {
        void onCheckedChanged(int position, boolean selected);
    }
}
