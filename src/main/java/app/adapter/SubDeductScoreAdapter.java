/*
 * Lists minor deduction items, shown by getLittleName, with a check mark for multiple choice. The
 * selected flag lives on each SubDeductScoreInfo, and binding copies it into the check image. A
 * row tap flips the flag and the image together, then calls the optional checked listener with the
 * position and the new state. getSelectedItems collects the flagged items from the data list, so
 * choices survive row recycling.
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
import com.gardavan.smartlogistics.entity.SubDeductScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubDeductScoreAdapter extends BaseRecyclerAdapter<SubDeductScoreInfo, SubDeductScoreAdapter.SubDeductScoreViewHolder> {
    /**
     * Optional; it is read at tap time, so it can be set after the adapter is attached.
     */
    private SubDeductCheckedListener checkedListener;

    public SubDeductScoreAdapter(Context context, List<SubDeductScoreInfo> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(SubDeductScoreViewHolder holder, int position) {
        SubDeductScoreInfo item = data.get(position);
        holder.labelView.setText(item.getLittleName());
        holder.checkView.setSelected(item.isSelected());
    }

    @Override
    public SubDeductScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_cb_one, parent, false);
        return new SubDeductScoreViewHolder(view);
    }

    public class SubDeductScoreViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        ImageView checkView;

        public SubDeductScoreViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(R.id.tv_selected);
            this.checkView = itemView.findViewById(R.id.iv_selected);

            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * The whole row is the toggle target, and no item click listener is called. Taps on a
         * removed row (NO_POSITION) are skipped. The adapter is not notified, because the image is
         * updated directly.
         */
        private void onItemClicked(View view) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            SubDeductScoreInfo item = data.get(adapterPosition);
            boolean selected = !item.isSelected();
            item.setSelected(selected);
            checkView.setSelected(selected);
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(adapterPosition, selected);
            }
        }
    }

    /**
     * Never returns null: when data is null or nothing is selected, the result is an empty list.
     * Items keep their data order.
     */
    public List<SubDeductScoreInfo> getSelectedItems() {
        List<SubDeductScoreInfo> list = new ArrayList<>();
        if (data != null) {
            for (SubDeductScoreInfo item : data) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public void setCheckedListener(SubDeductCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface SubDeductCheckedListener {
        void onCheckedChanged(int position, boolean selected);
    }
}
