/*
 * Lists violation items as selectable text rows, adding each item's deduction to its name, and
 * copies each item's selected flag onto the row's TextView. Row taps go to the base adapter's
 * itemClickListener by position. Selection is read back through getSelectedItems, which scans
 * data, so the adapter keeps no selection state of its own.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.IllegalScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 违规扣分适配器
 */
public class IllegalScoreAdapter extends BaseRecyclerAdapter<IllegalScoreInfo, IllegalScoreAdapter.IllegalScoreViewHolder> {

    public IllegalScoreAdapter(Context context, List<IllegalScoreInfo> data) {
        super(context, data);
    }

    @Override
    public IllegalScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false);
        return new IllegalScoreViewHolder(view);
    }

    @Override
    public void onBindItem(IllegalScoreViewHolder holder, int position) {
        IllegalScoreInfo itemInfo = data.get(position);
        String deductScore = itemInfo.getDeductScore();
        String name = itemInfo.getName();
        // The suffix is added only when the deduction is non-empty and not exactly the string "0".
        // For example, name "Late" with "2" shows "Late(-2)", while "0" shows just the name. The
        // test compares strings, so "0.0" would still get a suffix.
        if (!TextUtils.isEmpty(deductScore) && !TextUtils.equals(deductScore, "0")) {
            name = name + "(-" + deductScore + ")";
        }
        holder.nameText.setText(name);
        // Set on every bind so a recycled row does not keep the previous item's selected look; a
        // change to isSelected elsewhere shows only after the row is rebound.
        holder.nameText.setSelected(itemInfo.isSelected());
    }

    public class IllegalScoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public IllegalScoreViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Returns a new list of the items whose isSelected is true, in data order. It is empty, not
     * null, when data is null or nothing is selected.
     */
    public List<IllegalScoreInfo> getSelectedItems() {
        List<IllegalScoreInfo> infoList = new ArrayList<>();
        if (data != null) {
            for (IllegalScoreInfo item : data) {
                if (item.isSelected()) {
                    infoList.add(item);
                }
            }
        }
        return infoList;
    }
}
