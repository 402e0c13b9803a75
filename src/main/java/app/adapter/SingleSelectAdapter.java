/*
 * Shows a list of names from which at most one can be chosen. The chosen index is held in
 * selectedPosition, with -1 meaning none, and the matching CommonInfo item carries a selected flag
 * that onBindItem shows as the text's selected state. selectPosition and row taps follow the same
 * rules: choosing a new row moves the flag and refreshes the list, while choosing the current row
 * only calls onItemReselected. Text size, color and background are applied as each holder is
 * created.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * describe: 单个选择列表适配器
 * <p>
 */
public class SingleSelectAdapter extends BaseRecyclerAdapter<CommonInfo, SingleSelectAdapter.TextViewHolder> {

    public OnItemSelectListener listener;

    /**
     * Size, color and background are read only in the holder constructor. The setters therefore
     * affect rows created afterwards, not rows already built.
     */
    public float textSize = 12.0F;
    public ColorStateList textColor;

    public int backgroundRes;
    public int selectedPosition = -1;

    public SingleSelectAdapter(Context context, List<CommonInfo> nameList) {
        super(context, nameList);
        // The defaults are a color state list and a background selector, which change appearance
        // with the selected state set in onBindItem.
        textColor = ContextCompat.getColorStateList(this.context, R.color.selector_color_99_ff);
        backgroundRes = R.drawable.selector_shape_rect_st1d9_ff_pri;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearData() {
        super.clearData();
        // Resets the index after the base class clears the list, so no old index remains pointing
        // past the end.
        selectedPosition = -1;
    }

    /**
     * @return 已选中的项
     */
    public CommonInfo getSelectedItem() {
        // Passes the stored index to the base getItem; that index is -1 when nothing is chosen.
        return getItem(selectedPosition);
    }

    /**
     * @return 已选中项的索引
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        if (data != null && data.size() > 0
                && selectedPosition != -1) {
            // Only the stored item's flag is cleared; the list is then redrawn and the index reset
            // to -1.
            data.get(selectedPosition).setSelected(false);
            notifyDataSetChanged();
            selectedPosition = -1;
        }
    }

    /**
     * 选择某一项
     *
     * @param position 项的索引
     */
    public void selectPosition(int position) {
        // An absent or empty list and out-of-range positions return without calling the listener.
        // For example, with five items, both 5 and -1 return here.
        if (data == null
                || data.size() <= 0
                || position < 0
                || position > data.size() - 1) {
            return;
        }
        // For example, with index 2 chosen, selecting 4 clears item 2, marks item 4, stores 4,
        // refreshes the list and calls onItemSelected(4). Selecting 4 again only calls
        // onItemReselected(4).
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

    @Override
    public void onBindItem(TextViewHolder holder, int position) {
        CommonInfo item = data.get(position);
        holder.nameText.setText(item.getName());
        holder.nameText.setSelected(item.isSelected());
    }

    @Override
    public TextViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false);
        return new TextViewHolder(itemView);
    }

    /**
     * describe: 单个选择列表视图类
     * <p>
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public TextViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            nameText.setTextSize(textSize);
            nameText.setTextColor(textColor);
            nameText.setBackgroundResource(backgroundRes);
            // The whole row is clickable, not just the text.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            // Same rules as selectPosition, minus the range check; an unknown position is ignored.
            int position = getAdapterPosition();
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

    /**
     * Receives the results of both selectPosition and row taps.
     */
    public interface OnItemSelectListener {

        /**
         * @param position 选择的索引
         */
        void onItemSelected(int position);

        /**
         * @param position 重复选择的索引
         */
        void onItemReselected(int position);
    }
}
