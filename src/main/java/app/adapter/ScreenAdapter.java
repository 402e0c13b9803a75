/*
 * A single-choice list of CommonInfo filter options. The chosen index is kept in selectedPosition
 * and mirrored in each item's selected flag, which onBindItem turns into the view's selected
 * state. selectItem lets code make a choice, and a tap runs the same logic in the holder. A change
 * clears the old item, marks the new one, redraws and reports onItemSelected, while choosing the
 * current item again reports only onItemReselected.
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
 * Description: 筛选项单选适配器
 */
public class ScreenAdapter extends BaseRecyclerAdapter<CommonInfo, ScreenAdapter.ScreenViewHolder> {

    public ScreenSelectListener listener;
    /**
     * -1 means nothing has been chosen yet; otherwise it is the index in data of the item this
     * adapter last marked as selected.
     */
    public int selectedPosition = -1;

    public ScreenAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public ScreenViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_screen, parent, false);
        return new ScreenViewHolder(view);
    }

    @Override
    public void onBindItem(ScreenViewHolder holder, int position) {
        CommonInfo info = data.get(position);
        holder.screenView.setText(info.getName());
        // Selection is drawn from the model's flag rather than from the holder, so after
        // notifyDataSetChanged every row reflects the current choice.
        holder.screenView.setSelected(info.isSelected());
    }

    public void setListener(ScreenSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores an empty or null list and any position outside 0 to size-1. call controls whether
     * the listener is told, so code can set an initial choice without a callback. With
     * selectedPosition at 2, selectItem(4, true) clears item 2, marks item 4, redraws and calls
     * onItemSelected(4); a later selectItem(4, false) then does nothing.
     */
    public void selectItem(int position, boolean call) {
        if (data != null && data.size() > 0 && position >= 0 && position <= data.size() - 1) {
            if (position != selectedPosition) {
                if (selectedPosition != -1) {
                    data.get(selectedPosition).setSelected(false);
                }
                data.get(position).setSelected(true);
                selectedPosition = position;
                // Every row is redrawn because two items change: the old choice and the new one.
                notifyDataSetChanged();

                if (call && listener != null) {
                    listener.onItemSelected(selectedPosition);
                }
            } else {
                if (call && listener != null) {
                    listener.onItemReselected(selectedPosition);
                }
            }
        }
    }

    public interface ScreenSelectListener {
        void onItemSelected(int position);
        void onItemReselected(int position);
    }

    public class ScreenViewHolder extends RecyclerView.ViewHolder {
        public TextView screenView;

        public ScreenViewHolder(View itemView) {
            super(itemView);
            screenView = itemView.findViewById(R.id.tv_screen);
            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Mirrors selectItem with call always true. The bounds check also rejects -1, which
         * getAdapterPosition returns when the holder is not bound to an item.
         */
        private void onItemClicked(View v) {
            int position = getAdapterPosition();
            if (data == null || position < 0 || position > data.size() - 1) {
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
}
