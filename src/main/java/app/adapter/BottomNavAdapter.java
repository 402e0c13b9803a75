/*
 * Renders a list of CommonInfo entries as text navigation tabs and tracks one selected position.
 * Selection changes either from code through setSelectedIndex or from a tap on a row. Both paths
 * clear the old item's flag, set the new item's flag, store the index, refresh every row and then
 * tell the listener. Rows draw their selected look from each item's own flag, so the data flags
 * and selectedIndex must change together. Choosing the current index again only reports
 * onReselected and changes nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 类 描 述：底部导航适配器
 */
public class BottomNavAdapter extends BaseRecyclerAdapter<CommonInfo, BottomNavAdapter.NavViewHolder> {

    /**
     * -1 means nothing has been selected yet, so the first selection has no old item to clear and
     * is reported through onSelected.
     */
    public int selectedIndex = -1;
    public OnNavigationSelectListener listener;

    public BottomNavAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(NavViewHolder holder, int position) {
        CommonInfo info = data.get(position);
        holder.navView.setText(info.getName());
        // The row's look follows the item's own flag, not selectedIndex, so a recycled row always
        // shows the state of the position it is now bound to.
        holder.navView.setSelected(info.isSelected());
    }

    @Override
    public NavViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_text_navigation, parent, false);
        return new NavViewHolder(view);
    }

    /**
     * 获取当前选中的导航索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置当前选中的导航
     * @param selectedIndex 当前选中的索引
     */
    public void setSelectedIndex(int selectedIndex) {
        // Missing or empty data and an index outside 0..size-1 return silently with no listener
        // call; with three items, setSelectedIndex(3) or setSelectedIndex(-1) does nothing.
        if (data == null || data.size() <= 0) {
            return;
        }
        if (selectedIndex < 0 || selectedIndex > data.size() - 1) {
            return;
        }
        // Example: with selectedIndex 1, calling setSelectedIndex(2) clears item 1, flags item 2,
        // stores 2, rebinds all rows and fires onSelected(2); calling it with 2 again only fires
        // onReselected(2).
        if (selectedIndex != this.selectedIndex) {
            if (this.selectedIndex != -1) {
                CommonInfo oldNav = data.get(this.selectedIndex);
                oldNav.setSelected(false);
            }
            CommonInfo newNav = data.get(selectedIndex);
            newNav.setSelected(true);
            this.selectedIndex = selectedIndex;
            // A full refresh redraws both the old and the new row, and the listener runs after it,
            // so it already sees the updated index and flags.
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

    /**
     * 设置导航选中监听
     */
    public void setListener(OnNavigationSelectListener listener) {
        this.listener = listener;
    }

    // =============================================================== 内部类 ===============================================================

    public interface OnNavigationSelectListener {

        /**
         * 当前选中的导航
         * @param index 当前选中的索引
         */
        void onSelected(int index);

        /**
         * 选中的导航未改变
         * @param index 未改变的选中索引
         */
        void onReselected(int index);

    }

    /**
     * Declared as an inner (non-static) class so the click handler can read and change the
     * adapter's data, selectedIndex and listener directly.
     */
    public class NavViewHolder extends RecyclerView.ViewHolder {

        public TextView navView;

        public NavViewHolder(View itemView) {
            super(itemView);
            navView = itemView.findViewById(R.id.tv_navigation);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * 当导航被选中时
         */
        private void onItemClick(View v) {
            // This repeats setSelectedIndex without its bounds checks; an unknown position is
            // ignored.
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (index != selectedIndex) {
                if (selectedIndex != -1) {
                    CommonInfo oldNav = data.get(selectedIndex);
                    oldNav.setSelected(false);
                }
                CommonInfo newNav = data.get(index);
                newNav.setSelected(true);
                selectedIndex = index;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(selectedIndex);
                }
            } else {
                if (listener != null) {
                    listener.onReselected(selectedIndex);
                }
            }
        }

    }

}
