/*
 * Provides a single-choice text list over CommonInfo items. Each item stores its own selected
 * flag, which is shown through TextView.setSelected. selectedPosition tracks the one selected
 * index, or -1 for none. Clicking a different row moves the selection there, and clicking the
 * selected row toggles it. After every click the whole list is rebound and the
 * OnItemSelectListener is told which of the two cases happened.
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
 * 文字单选列表适配器
 */

public class SelectTextAdapter extends BaseRecyclerAdapter<CommonInfo, SelectTextAdapter.SelectTextViewHolder> {

    /**
     * -1 means nothing is selected. The field starts at -1 without reading the items' existing
     * flags.
     */
    private int selectedPosition = -1;

    public SelectTextAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public SelectTextViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_select_text_three, parent, false);
        return new SelectTextViewHolder(view);
    }

    @Override
    public void onBindItem(SelectTextViewHolder holder, int position) {
        CommonInfo commonInfo = data.get(position);
        holder.name.setText(commonInfo.getName());
        // setSelected drives the selected state of the text view, so the layout's state-based
        // styling reflects the item's flag.
        holder.name.setSelected(commonInfo.isSelected());
    }

    public class SelectTextViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public SelectTextViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            boolean withSelfClicked;
            boolean isSelected = false;

            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Example: row 1 is selected and row 3 is clicked. Item 1's flag is cleared, item 3's
            // flag is set, selectedPosition becomes 3, and onItemSelected(3) fires.
            if (position != selectedPosition) {
                if (selectedPosition != -1) {
                    data.get(selectedPosition).setSelected(false);
                }
                data.get(position).setSelected(true);
                selectedPosition = position;
                // A full rebind is used because two rows can change on one click, the old
                // selection and the new one.
                notifyDataSetChanged();

                withSelfClicked = false;
            } else {
                // Clicking the selected row flips its flag. For example, with row 2 selected, a
                // second click clears it, sets selectedPosition to -1 and calls onItemToggled(-1,
                // false). The position passed is therefore the new selection, not the clicked row.
                CommonInfo selectedInfo = data.get(position);
                isSelected = selectedInfo.isSelected();

                selectedInfo.setSelected(!isSelected);
                if (isSelected) {
                    selectedPosition = -1;
                }
                notifyDataSetChanged();

                withSelfClicked = true;
            }

            if (listener != null) {
                if (withSelfClicked) {
                    listener.onItemToggled(selectedPosition, !isSelected);
                } else {
                    listener.onItemSelected(selectedPosition);
                }
            }

        }
    }

    public interface OnItemSelectListener {
        // 选中新条目
        void onItemSelected(int position);

        // 再次点击已选条目时切换选中状态
        void onItemToggled(int position, boolean selected);
    }

    /**
     * Only one listener is kept; when it is null, clicks still change the selection but report
     * nothing.
     */
    private OnItemSelectListener listener;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
