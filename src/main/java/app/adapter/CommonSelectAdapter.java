/*
 * Lists common items with a check mark so the user can pick any number of them. Each row's
 * selected state lives on its CommonInfo item. Binding copies that state to the check image. A tap
 * flips the state on both the item and the image, then tells the optional checked listener.
 * getSelectedItems later walks the same data list to collect the flagged items, so the selection
 * survives row recycling and rebinding.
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

import java.util.ArrayList;
import java.util.List;

public class CommonSelectAdapter extends BaseRecyclerAdapter<CommonInfo, CommonSelectAdapter.CommonSelectViewHolder> {
    /**
     * Optional; it is read at tap time, so it may be set or replaced after the rows are created.
     */
    private CommonCheckedListener checkedListener;

    public CommonSelectAdapter(Context context, List<CommonInfo> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(CommonSelectViewHolder holder, int position) {
        CommonInfo item = data.get(position);
        holder.labelView.setText(item.getName());
        holder.checkView.setSelected(item.isSelected());
    }

    @Override
    public CommonSelectViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_cb_one, parent, false);
        return new CommonSelectViewHolder(view);
    }

    public class CommonSelectViewHolder extends RecyclerView.ViewHolder {
        final TextView labelView;
        final ImageView checkView;

        public CommonSelectViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(R.id.tv_selected);
            this.checkView = itemView.findViewById(R.id.iv_selected);

            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Toggles in place without notifying the adapter, so only this row's image changes. A tap
         * on a row that is being removed (NO_POSITION) is ignored rather than indexing data with
         * -1.
         */
        private void onItemClicked(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            CommonInfo item = data.get(adapterPosition);
            boolean selected = !item.isSelected();
            item.setSelected(selected);
            checkView.setSelected(selected);
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(adapterPosition, selected);
            }
        }
    }

    /**
     * Returns a new list in data order, empty when data is null or nothing is selected. For
     * example, flags [true, false, true] give the first and third items.
     */
    public List<CommonInfo> getSelectedItems() {
        List<CommonInfo> list = new ArrayList<>();
        if (data != null) {
            for (CommonInfo item : data) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public void setCheckedListener(CommonCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface CommonCheckedListener {
        void onCheckedChanged(int position, boolean selected);
    }
}
