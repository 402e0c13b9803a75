/*
 * Lets the user tick service items and set a count for each. Both the selection flag and the count
 * are kept on the ServiceInfo objects in the inherited data list. Rows bind the name, formatted
 * price, count and check state from that list; the check icon toggles selection, and the number
 * picker writes the count back. Changes reach the caller through two optional listeners, one for
 * selection and one for counts. selectAll, deselectAll and getSelectedItems read or change every
 * item in the list.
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
import com.gardavan.smartlogistics.entity.ServiceInfo;

import app.base.BaseRecyclerAdapter;
import app.util.ToastUtil;
import app.common.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 服务项目选择器
 * <p>
 */
public class ServiceChooseAdapter extends BaseRecyclerAdapter<ServiceInfo, ServiceChooseAdapter.ServiceViewHolder> {

    /**
     * Receives the index and new state of each item whose selection flips, whether from a tap or
     * from selectAll or deselectAll.
     */
    public OnServiceSelectListener selectListener;
    /**
     * Called for each count change the picker reports, after the item's count has been updated.
     */
    public OnCountChangeListener countListener;

    public ServiceChooseAdapter(Context context, List<ServiceInfo> timeList) {
        super(context, timeList);
    }

    /**
     * @return 已选择的时间项
     */
    public List<ServiceInfo> getSelectedItems() {
        // Returns null when there is no list. Otherwise it returns a new list of the selected
        // items in list order, which is empty when nothing is selected.
        if (data != null) {
            List<ServiceInfo> list = new ArrayList<>();
            for (ServiceInfo item : data) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public void onBindItem(ServiceViewHolder holder, int position) {
        ServiceInfo service = data.get(position);
        holder.nameText.setText(service.getName());
        // The price is converted to a Double before MoneyFormatter turns it into display text.
        holder.priceText.setText(MoneyFormatter.format(Double.valueOf(service.getPrice())));
        // The picker and icon are set from the item on every bind, so a reused row shows this
        // item's count and selection rather than the previous item's.
        holder.countPicker.setCurrentNum(service.getCount());
        holder.checkIcon.setSelected(service.isSelected());
    }

    @Override
    public ServiceViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_repair_time_choose, parent, false);
        return new ServiceViewHolder(itemView);
    }

    /**
     * 全部不选择服务项目
     */
    public void deselectAll() {
        if (data != null) {
            ServiceInfo service;
            // Only items whose flag actually changes are reported to selectListener, one call per
            // item. A single full refresh then redraws all rows.
            for (int i = 0; i < data.size(); i++) {
                service = data.get(i);
                if (service.isSelected()) {
                    service.setSelected(false);
                    selectListener.onItemSelected(i, false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 全部选择服务项目
     */
    public void selectAll() {
        if (data != null) {
            ServiceInfo service;
            for (int i = 0; i < data.size(); i++) {
                service = data.get(i);
                // For example, with three items where only index 1 is selected, selectAll reports
                // indexes 0 and 2 as true and leaves index 1 alone.
                if (!service.isSelected()) {
                    service.setSelected(true);
                    selectListener.onItemSelected(i, true);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectListener(OnServiceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCountListener(OnCountChangeListener countListener) {
        this.countListener = countListener;
    }

    /**
     * describe: 服务项目视图类
     * <p>
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView priceText;
        public NumberPickerView countPicker;
        public ImageView checkIcon;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_time_name);
            priceText = itemView.findViewById(R.id.tv_time_price);
            countPicker = itemView.findViewById(R.id.npv_time_count);
            checkIcon = itemView.findViewById(R.id.iv_selected);
            // Only the check icon toggles selection; taps elsewhere on the row are not handled
            // here.
            checkIcon.setOnClickListener(this::onItemClicked);
            // The picker is configured once per holder with a minimum and a starting value of 1.
            // onBindItem later replaces the starting value with the item's own count.
            countPicker.setMinDefaultNum(1)
                    .setCurrentNum(1)
                    .setmOnClickInputListener(new NumberPickerView.OnClickInputListener() {
                        @Override
                        public void onNumberChanged(int num) {
                            // The item is looked up by the holder's position at the moment of the
                            // change, so the count is stored on whichever item the row currently
                            // shows.
                            int position = getAdapterPosition();
                            ServiceInfo service = data.get(position);
                            service.setCount(num);
                            if (countListener != null) {
                                countListener.onCountChanged(position, num);
                            }
                        }

                        @Override
                        public void onWarningMinInput(int num) {
                            int position = getAdapterPosition();
                            ServiceInfo service = data.get(position);
                            // When the input falls below the minimum, the item still stores num,
                            // and a toast names the service and its minimum hours.
                            service.setCount(num);
                            ToastUtil.showToastMessage("【" + service.getName() + "】工时最少为" + num);
                        }

                        @Override
                        public void onWarningMaxInput(int num) {

                        }

                        @Override
                        public void onWarningForInventory(int num) {

                        }
                    });
        }

        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ServiceInfo service = data.get(position);
            // The icon is updated directly rather than through a notify call, so only this row
            // changes, and the item's flag and the icon stay in step.
            boolean morePic = !service.isSelected();
            service.setSelected(morePic);
            checkIcon.setSelected(morePic);
            if (selectListener != null) {
                selectListener.onItemSelected(position, morePic);
            }
        }
    }

    /**
     * describe: 服务项目选择监听器
     * <p>
     */
    public interface OnServiceSelectListener {

        /**
         * @param position 选择状态改变的项目索引
         * @param selected 是否被选择
         */
        void onItemSelected(int position, boolean selected);
    }

    /**
     * describe: 计数改变监听器
     * <p>
     */
    public interface OnCountChangeListener {

        /**
         * @param position 计数改变的项目索引
         * @param count    计数
         */
        void onCountChanged(int position, int count);
    }
}
