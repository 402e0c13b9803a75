/*
 * Shows SanitationScoreInfo inspection items in item_dorm_inspection_item rows, each with the item
 * name and a nested list of its rules. Each holder builds its own inner RecyclerView with a linear
 * layout manager and one SanitationScoreAdapter. onBindItem reuses that adapter by handing it the
 * current item's rules, so no adapter is created per bind. Taps on a row report its adapter
 * position to the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SanitationScoreInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class SanitationScoreAdapter2 extends BaseRecyclerAdapter<SanitationScoreInfo, SanitationScoreAdapter2.SanitationScoreViewHolder> {

    public SanitationScoreAdapter2(Context context, List<SanitationScoreInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(SanitationScoreViewHolder holder, int position) {
        SanitationScoreInfo item = data.get(position);

        holder.nameText.setText(item.getItem_name());
        // Copies the item's selected flag onto the name view on every bind, so a recycled row does
        // not keep the state of its previous item.
        holder.nameText.setSelected(item.isSelected());
        holder.rulesAdapter.setData(item.getRules());
    }

    @Override
    public SanitationScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dorm_inspection_item, parent, false);
        return new SanitationScoreViewHolder(itemView);
    }

    public class SanitationScoreViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private RecyclerView rulesList;
        private SanitationScoreAdapter rulesAdapter;

        public SanitationScoreViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            rulesList = itemView.findViewById(R.id.rv_list);
            RecyclerViewUtil.setLinearLayoutManager(context, rulesList);
            // Starts with no data and gets its list only through setData in onBindItem.
            rulesAdapter = new SanitationScoreAdapter(context, null);
            rulesList.setAdapter(rulesAdapter);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
