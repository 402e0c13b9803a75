/*
 * Lists SubSanitationScoreInfo rules, each row showing "rule name(score)" above a nested list.
 * Each view holder builds its own SelectUserAdapter once, with selection switched off. onBindItem
 * only swaps that inner adapter's data, so nested lists are reused along with their rows. Taps on
 * the outer row go to the base adapter's itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SubSanitationScoreInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class SanitationScoreAdapter extends BaseRecyclerAdapter<SubSanitationScoreInfo, SanitationScoreAdapter
        .SanitationScoreViewHolder> {

    @Override
    public SanitationScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new SanitationScoreViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_dorm_inspection_item, parent, false));
    }

    public class SanitationScoreViewHolder extends RecyclerView.ViewHolder {
        public TextView ruleName;
        public RecyclerView itemList;
        public SelectUserAdapter innerAdapter;

        public SanitationScoreViewHolder(View itemView) {
            super(itemView);
            ruleName = itemView.findViewById(R.id.tv_name);
            itemList = itemView.findViewById(R.id.rv_list);
            // 5dp is converted to pixels and rounded by adding 0.5 before the int cast. At density
            // 1.5 that is 7.5 + 0.5 = 8 px, giving 8 px vertical and 24 px horizontal padding on
            // the rule name.
            int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources()
                    .getDisplayMetrics()) + 0.5f);
            ruleName.setPadding(padding * 3, padding, padding * 3, padding);
            RecyclerViewUtil.setLinearLayoutManager(context, itemList);
            // The inner adapter starts with null data and is filled on bind. setSelectable(false)
            // is called before it is attached to the nested list.
            innerAdapter = new SelectUserAdapter(context, null);
            innerAdapter.setSelectable(false);
            itemList.setAdapter(innerAdapter);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public SanitationScoreAdapter(Context context, List<SubSanitationScoreInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(SanitationScoreViewHolder holder, int position) {
        SubSanitationScoreInfo info = data.get(position);
        // Rule "Floor" with score 2 shows as "Floor(2)".
        holder.ruleName.setText(info.getRule_name() + "(" + info.getScore() + ")");
        SelectUserAdapter adapter = holder.innerAdapter;
        // Only the data is replaced, so the nested list keeps the adapter, layout manager and
        // settings made in the view holder constructor.
        adapter.setData(info.getList());
    }

}
