/*
 * Single-choice list of text items, where the chosen item is shown as selected. The choice lives
 * in two places that are kept in step: the selected flag on each CommonInfo, which onBindItem
 * displays, and selectedPosition, which is -1 when nothing is chosen. A tap and selectPosition
 * both move the choice the same way and then notify the listener. They call onItemSelected for a
 * new position and onItemReselected when the same one is chosen again.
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
 * 用途：单选文字列表适配器
 */
public class SelectTextAdapter2 extends BaseRecyclerAdapter<CommonInfo, SelectTextAdapter2.SelectTextHolder> {
    public int selectedPosition = -1;

    public OnItemSelectListener listener;

    public SelectTextAdapter2(Context context, List<CommonInfo> items) {
        super(context, items);
    }

    /**
     * Clears the data through the base class and drops the index back to -1, so getSelectedItem
     * and later selections do not use an index from the old list.
     */
    public void clearSelection() {
        super.clearData();
        selectedPosition = -1;
    }

    public CommonInfo getSelectedItem() {
        return getItem(selectedPosition);
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    @Override
    public void onBindItem(SelectTextHolder holder, int position) {
        CommonInfo item = data.get(position);
        holder.nameView.setText(item.getName());
        holder.nameView.setSelected(item.isSelected());
    }

    @Override
    public SelectTextHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_text_two, parent, false);
        return new SelectTextHolder(view);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择位置
     *
     * @param position 要选中的位置
     */
    public void selectPosition(int position) {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Out-of-range positions are ignored without calling the listener; for example, with 3
        // items only 0, 1 and 2 pass.
        if (position < 0 || position > data.size() - 1) {
            return;
        }
        // Example: with item 2 chosen, selecting 5 clears the flag on 2, sets it on 5, stores 5,
        // rebinds every row and reports onItemSelected(5). Selecting 5 again changes nothing and
        // reports onItemReselected(5).
        if (position != selectedPosition) {
            if (selectedPosition != -1) {
                data.get(selectedPosition).setSelected(false);
            }
            data.get(position).setSelected(true);

            selectedPosition = position;
            // The whole list is rebound because both the old and the new row change their look.
            notifyDataSetChanged();

            if (listener != null) {
                listener.onItemSelected(selectedPosition);
            }
        } else {
            if (listener != null) {
                listener.onItemReselected(selectedPosition);
            }
        }
    }

    public class SelectTextHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public SelectTextHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            // Taps on a holder that has no adapter position, such as one whose item was just
            // removed, are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position != selectedPosition) {
                if (selectedPosition != -1) {
                    data.get(selectedPosition).setSelected(false);
                }

                data.get(position).setSelected(true);

                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemSelected(selectedPosition);
                }
            } else {
                if (listener != null) {
                    listener.onItemReselected(selectedPosition);
                }
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);

        void onItemReselected(int position);
    }
}
