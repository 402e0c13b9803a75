/*
 * Shows payment methods as rows with an icon, a name and a check mark, and tracks one selected
 * row. Selection changes either through setSelectedIndex or through a tap on a row. Both paths
 * clear the flag of the previously tracked item, flag the new item, store its index, rebind all
 * rows and then call onSelected. Choosing the current row again only calls onReselected. The check
 * mark reads each item's own flag, so the flags and selectedIndex have to stay in step.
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
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 类 描 述：支付方式选择适配器
 */
public class PayModeAdapter extends BaseRecyclerAdapter<CommonInfo, PayModeAdapter.PayModeViewHolder> {

    /**
     * -1 until the first selection, meaning there is no old item to clear.
     */
    public int selectedIndex = -1;
    public OnPayModeSelectListener listener;

    public PayModeAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(PayModeViewHolder holder, int position) {
        // The divider is hidden only under the last row, and both branches set visibility because
        // holders are recycled. With three items, positions 0 and 1 show it and position 2 hides
        // it.
        if (position == (data.size() - 1)) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        CommonInfo info = data.get(position);
        // getResId() must be a valid drawable resource id, since it goes straight into
        // setImageResource.
        holder.iconView.setImageResource(info.getResId());
        holder.nameView.setText(info.getName());
        holder.checkView.setSelected(info.isSelected());
    }

    @Override
    public PayModeViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_mode_selected, parent, false);
        return new PayModeViewHolder(view);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置当前选中的模式
     */
    public void setSelectedIndex(int selectedIndex) {
        // Missing or empty data and indices outside 0..size-1 are ignored with no callback; with
        // two methods, setSelectedIndex(2) or setSelectedIndex(-1) does nothing.
        if (data == null || data.size() <= 0) {
            return;
        }
        if (selectedIndex < 0 || selectedIndex > data.size() - 1) {
            return;
        }
        // Example: with the current index 0, calling setSelectedIndex(1) unflags item 0, flags
        // item 1, stores 1, rebinds all rows and then fires onSelected(1); calling it with 1 again
        // only fires onReselected(1).
        if (selectedIndex != this.selectedIndex) {
            if (this.selectedIndex != -1) {
                CommonInfo oldItem = data.get(this.selectedIndex);
                oldItem.setSelected(false);
            }
            CommonInfo newItem = data.get(selectedIndex);
            newItem.setSelected(true);
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(this.selectedIndex);
            }
        } else {
            if (listener != null) {
                listener.onReselected(this.selectedIndex);
            }
        }
    }

    // =============================================================== 内部类 ===============================================================

    public interface OnPayModeSelectListener{

        /**
         * 当前选中的支付方式
         * @param index 当前选中的索引
         */
        void onSelected(int index);

        /**
         * 切换后选中的是未改变
         */
        void onReselected(int index);

    }

    public class PayModeViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public ImageView checkView;
        public View dividerView;

        public PayModeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_pay_mode);
            nameView = itemView.findViewById(R.id.tv_pay_mode);
            checkView = itemView.findViewById(R.id.iv_select_mode);
            dividerView = itemView.findViewById(R.id.v_line);
            itemView.setOnClickListener(v -> onItemClick(v));
        }


        /**
         * 当选项被选中时
         */
        private void onItemClick(View v) {
            // This repeats setSelectedIndex without its bounds checks; an unknown position is
            // ignored.
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // Same outcome as setSelectedIndex, but the reselect case is tested first.
            if (index == selectedIndex) {
                if (listener != null) {
                    listener.onReselected(index);
                }
            } else {
                if (selectedIndex != -1) {
                    CommonInfo oldItem = data.get(selectedIndex);
                    oldItem.setSelected(false);
                }
                CommonInfo newItem = data.get(index);
                newItem.setSelected(true);
                selectedIndex = index;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(selectedIndex);
                }
            }
        }


    }
}
