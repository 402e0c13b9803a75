/*
 * Keeps a single-choice list of repair items. The chosen row is tracked in two places,
 * selectedPosition and the selected flag on that RepairInfo; row clicks, selectPosition and
 * clearSelection update both together and then refresh every row. Choosing a new row fires
 * onItemSelected on the ItemSelectListener. Choosing the row that is already chosen fires
 * onItemReselected and changes nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class RepairSelectAdapter
        extends BaseRecyclerAdapter<RepairInfo, RepairSelectAdapter.TextViewHolder> {

    /**
     * NO_POSITION (-1) means nothing is chosen; any other value is an index into data.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public ItemSelectListener listener;

    public RepairSelectAdapter(Context context, List<RepairInfo> items) {
        super(context, items);
    }

    @Override
    public TextViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false);
        return new TextViewHolder(root);
    }

    @Override
    public void onBindItem(TextViewHolder holder, int position) {
        RepairInfo item = data.get(position);
        holder.nameView.setText(item.getItemName());
        // The TextView's selected state, taken from the item flag, drives its chosen look.
        holder.nameView.setSelected(item.isSelected());
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // Example: with row 2 chosen, tapping row 5 clears row 2's flag, sets row 5's, stores
            // 5, refreshes all rows and reports onItemSelected(5); tapping row 2 again would only
            // report onItemReselected(2).
            if (index != selectedPosition) {
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    data.get(selectedPosition).setSelected(false);
                }
                data.get(index).setSelected(true);
                selectedPosition = index;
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
     * Does nothing when the list is null or empty, or when nothing is chosen. Otherwise it clears
     * the chosen item's flag and resets selectedPosition, without calling the listener.
     */
    public void clearSelection() {
        if (data != null && data.size() > 0) {
            if (selectedPosition != RecyclerView.NO_POSITION) {
                data.get(selectedPosition).setSelected(false);
                notifyDataSetChanged();
                selectedPosition = RecyclerView.NO_POSITION;
            }
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a row from code the same way a tap does. Indexes outside 0 to size-1 are ignored
     * silently, as are null or empty lists. A valid index follows the same select-or-reselect path
     * as a click, including the listener calls.
     */
    public void selectPosition(int index) {
        if (data != null && data.size() > 0) {
            if (index >= 0 && index <= data.size() - 1) {
                if (index != selectedPosition) {
                    if (selectedPosition != RecyclerView.NO_POSITION) {
                        data.get(selectedPosition).setSelected(false);
                    }
                    data.get(index).setSelected(true);
                    selectedPosition = index;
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

    public interface ItemSelectListener {

        void onItemSelected(int index);

        void onItemReselected(int index);

    }

}
