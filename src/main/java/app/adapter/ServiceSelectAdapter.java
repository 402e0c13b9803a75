/*
 * Shows ServiceInfo entries as a single-choice list of item_return_dorm_type rows. The choice is
 * stored in two places that are kept in step. One is the selected flag on each ServiceInfo, which
 * onBindItem copies to the row's TextView through setSelected; the other is the selectedPosition
 * index, where -1 means nothing is chosen. Choosing a new position clears the old entry, marks the
 * new one, refreshes every row and calls onItemSelected on the SelectListener, while choosing the
 * current position again calls onItemReselected.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class ServiceSelectAdapter extends BaseRecyclerAdapter<ServiceInfo, ServiceSelectAdapter.ServiceSelectHolder> {

    /**
     * Starts at -1 so the first selection has no previous entry to clear.
     */
    public int selectedPosition = -1;
    public SelectListener listener;

    public ServiceSelectAdapter(Context context, List<ServiceInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public ServiceSelectHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_return_dorm_type, parent, false);
        return new ServiceSelectHolder(view);
    }

    @Override
    public void onBindItem(ServiceSelectHolder holder, int position) {
        ServiceInfo info = data.get(position);
        holder.name.setText(info.getName());
        // setSelected is applied on every bind, with true or false, so a recycled row never keeps
        // another entry's highlight.
        holder.name.setSelected(info.isSelected());
    }

    /**
     * When nothing is chosen this passes -1 to getItem, so the result then depends on how the base
     * adapter handles that index.
     */
    public ServiceInfo getSelectedItem() {
        return getItem(selectedPosition);
    }

    // Selects the item at the given position; out-of-range positions are ignored
    public void selectItem(int position) {
        List<ServiceInfo> list = data;
        // Valid positions run from 0 to size-1; for example, with 4 entries, position 3 is
        // selected, while 4 or -1 is ignored and no callback fires.
        if(list != null && list.size() > 0 && position >= 0 && position <= data.size() - 1) {
            int oldPosition = selectedPosition;
            if(position != oldPosition) {
                if(oldPosition != -1) {
                    data.get(oldPosition).setSelected(false);
                }
                data.get(position).setSelected(true);
                selectedPosition = position;
                // notifyDataSetChanged rebinds every visible row, so both the old and the new row
                // redraw their selected state.
                notifyDataSetChanged();
                if(listener != null) {
                    listener.onItemSelected(selectedPosition);
                }
            } else {
                // Choosing the current position again changes no state and only fires
                // onItemReselected.
                if(listener != null) {
                    listener.onItemReselected(oldPosition);
                }
            }
        }
    }

    public class ServiceSelectHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public ServiceSelectHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_return_dorm_type);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // Same steps as selectItem, driven by the tapped row's adapter position.
            int adapterPosition = getAdapterPosition();
            // NO_POSITION is returned when the row has been removed or the data is being updated;
            // returning here keeps data.get from being called with -1.
            if(adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // For example, with selectedPosition 2 and a tap on row 5, entry 2 is unmarked, entry
            // 5 is marked, selectedPosition becomes 5 and onItemSelected(5) is called.
            if(adapterPosition != selectedPosition) {
                if(selectedPosition != -1) {
                    data.get(selectedPosition).setSelected(false);
                }
                data.get(adapterPosition).setSelected(true);
                selectedPosition = adapterPosition;
                notifyDataSetChanged();
                if(listener != null) {
                    listener.onItemSelected(selectedPosition);
                }
            } else {
                if(listener != null) {
                    listener.onItemReselected(selectedPosition);
                }
            }
        }
    }

    /**
     * Both callbacks receive the chosen position; onItemReselected fires only when that position
     * equals the current selection.
     */
    public interface SelectListener {
        void onItemSelected(int selectedPosition);

        void onItemReselected(int selectedPosition);
    }
}
