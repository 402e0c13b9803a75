/*
 * Shows dormitory inspection items. Each row is titled with the item name and score, and beneath
 * it sits a nested list of its entries. Every holder builds its own inner RecyclerView, layout
 * manager and SelectUserAdapter once in its constructor. onBindItem only passes the item's
 * sub-list to that nested adapter, so recycled rows reuse the nested setup.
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
import com.gardavan.smartlogistics.entity.IllegalScoreInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

/**
 * 宿舍检查 检查项adapter
 */
public class DormInspectionItemAdapter extends BaseRecyclerAdapter<IllegalScoreInfo, DormInspectionItemAdapter.DormInspectionItemHolder> {
    public DormInspectionItemAdapter(Context context, List<IllegalScoreInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public DormInspectionItemHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_inspection_item, parent, false);
        return new DormInspectionItemHolder(view);
    }

    @Override
    public void onBindItem(@NonNull DormInspectionItemHolder holder, final int position) {
        IllegalScoreInfo info = data.get(position);
        // String concatenation shows the score in brackets: a name "Bed" with score 5 gives
        // "Bed(5)". A null score prints as "null".
        holder.itemName.setText(info.getItem_name() + "(" + info.getScore() + ")");
        // The nested adapter is given this item's sub-list on every bind, replacing whatever the
        // recycled holder showed before.
        holder.subAdapter.setData(info.getList());
    }

    public class DormInspectionItemHolder extends RecyclerView.ViewHolder {
        public RecyclerView subList;//二级列表
        public TextView itemName;//项目名称
        public SelectUserAdapter subAdapter;

        public DormInspectionItemHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tv_name);
            subList = itemView.findViewById(R.id.rv_list);

            //设置列表
            RecyclerViewUtil.setLinearLayoutManager(context, subList);
            // Created with null data. The content arrives in onBindItem.
            subAdapter = new SelectUserAdapter(context, null);
            subAdapter.setSelectable(false);
            subList.setAdapter(subAdapter);
            itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
