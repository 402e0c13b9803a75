/*
 * Lets the user tick any number of goods in a list and read back the ticked ones. The selected
 * flag lives on each GoodInfo rather than in the adapter, so it survives row recycling. That flag
 * is what onBindItem shows and what getSelectedGoods collects. A tap flips the flag, updates the
 * icon in place and then tells the optional OnGoodCheckedListener.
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
import com.gardavan.smartlogistics.entity.GoodInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：物品多选列表适配器
 */
public class GoodSelectAdapter extends BaseRecyclerAdapter<GoodInfo, GoodSelectAdapter.GoodSelectHolder> {
    public OnGoodCheckedListener listener;

    public GoodSelectAdapter(Context context, List<GoodInfo> items) {
        super(context, items);
    }

    /**
     * Walks the data in list order and returns a new list of the flagged items. The result is
     * empty, not null, when nothing is ticked or the data list is null.
     */
    public List<GoodInfo> getSelectedGoods() {
        List<GoodInfo> goods = new ArrayList<>();
        if (data != null) {
            for (GoodInfo item : data) {
                if (item.isSelected())
                    goods.add(item);
            }
        }
        return goods;
    }

    @Override
    public void onBindItem(GoodSelectHolder holder, int position) {
        GoodInfo good = data.get(position);
        holder.nameView.setText(good.getAssetsName());
        holder.checkIcon.setSelected(good.isSelected());
    }

    @Override
    public GoodSelectHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_cb_one, parent, false);
        return new GoodSelectHolder(view);
    }

    public interface OnGoodCheckedListener {
        void onCheckedChanged(int position, boolean isChecked);
    }

    public class GoodSelectHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkIcon;

        public GoodSelectHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_selected);
            checkIcon = itemView.findViewById(R.id.iv_selected);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            // A holder can report NO_POSITION when its item was just removed or a layout is
            // pending, and indexing data with it would fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            GoodInfo good = data.get(position);
            boolean isChecked = good.isSelected();
            good.setSelected(!isChecked);
            // No notify call is needed, since only this row's look changes.
            checkIcon.setSelected(!isChecked);

            if (listener != null) {
                listener.onCheckedChanged(position, !isChecked);
            }
        }
    }
}
