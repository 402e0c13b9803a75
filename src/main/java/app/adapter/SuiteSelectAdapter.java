/*
 * A single-choice list of suites. The selection is kept in two places: a selected flag on each
 * SuiteInfo, which drives the view's selected state, and selectedPosition, which is -1 when
 * nothing is selected. Row taps and selectItem share the same steps: clear the old item's flag,
 * set the new one, store its index, refresh, and call onSelected. Choosing the item that is
 * already selected only calls onReselected. clearData also resets the index.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SuiteInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 套件选择适配器
 */
public class SuiteSelectAdapter extends BaseRecyclerAdapter<SuiteInfo, SuiteSelectAdapter.SuiteViewHolder> {
    /**
     * Must point at the one SuiteInfo whose flag is set, because it is used to clear that flag on
     * the next change.
     */
    public int selectedPosition = -1;
    public OnSuiteSelectListener listener;

    public SuiteSelectAdapter(Context context, List<SuiteInfo> data) {
        super(context, data);
    }

    public interface OnSuiteSelectListener {
        void onSelected(int position);

        void onReselected(int position);
    }

    @Override
    public void clearData() {
        super.clearData();
        // Reset after clearing, otherwise a stale index would be used against the next data set
        // when the next selection clears the old flag.
        this.selectedPosition = -1;
    }

    @NonNull
    @Override
    public SuiteViewHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suite_select, parent, false);
        return new SuiteViewHolder(view);
    }

    @Override
    public void onBindItem(@NonNull SuiteViewHolder holder, final int position) {
        SuiteInfo info = data.get(position);
        holder.nameView.setText(info.getName());
        // The selected state lets the layout style the chosen suite differently.
        holder.nameView.setSelected(info.isSelected());
        boolean enable = info.isEnable();
        // A disabled itemView does not deliver its click to the listener, so disabled suites can't
        // be chosen by tapping. selectItem does not check this flag.
        holder.itemView.setEnabled(enable);
        holder.nameView.setEnabled(enable);
    }

    public class SuiteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public SuiteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // For example, with suite 2 selected, tapping suite 0 clears 2, sets 0, stores 0,
            // refreshes and calls onSelected(0). Tapping 0 again only calls onReselected(0).
            if (position != selectedPosition) {
                if (selectedPosition != -1) {
                    data.get(selectedPosition).setSelected(false);
                }
                data.get(position).setSelected(true);
                selectedPosition = position;
                // A full refresh redraws both the old and the new row.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(selectedPosition);
                }
            } else {
                if (listener != null) {
                    listener.onReselected(selectedPosition);
                }
            }
        }
    }

    public void setListener(OnSuiteSelectListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        // Ignores calls when the list is empty or the index is out of range. With 3 items,
        // position 3 or -1 returns without any change or callback.
        if (data == null || data.size() <= 0) {
            return;
        }
        if (position < 0 || position > data.size() - 1) {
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
                listener.onSelected(selectedPosition);
            }
        } else {
            if (listener != null) {
                listener.onReselected(selectedPosition);
            }
        }
    }

}
