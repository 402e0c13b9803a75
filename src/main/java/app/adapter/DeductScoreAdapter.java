/*
 * Shows one row per deduction category. Each row has the category name and a nested vertical list
 * of that category's sub-items. The sub-items go to a DeductScoreAdapter2 that is created once per
 * holder and refilled with setData on every bind. The data list, context and itemClickListener
 * come from BaseRecyclerAdapter, and row taps are passed there by adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DeductScoreInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

/**
 * 说明：扣分明细细项列表适配器
 */
public class DeductScoreAdapter extends BaseRecyclerAdapter<DeductScoreInfo, DeductScoreAdapter.DeductScoreHolder> {

    public DeductScoreAdapter(Context context, List<DeductScoreInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(DeductScoreHolder holder, int position) {
        DeductScoreInfo info = data.get(position);
        //类型
        holder.nameView.setText(info.getBigName());
        //适配器
        holder.littleItemAdapter.setData(info.getListLittleItem());
    }

    @Override
    public DeductScoreHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mark_detail, parent, false);
        return new DeductScoreHolder(view);
    }

    public class DeductScoreHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public DeductScoreAdapter2 littleItemAdapter;

        public DeductScoreHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text_name);
            RecyclerView littleItemView = itemView.findViewById(R.id.rv_name);
            RecyclerViewUtil.setLinearLayoutManager(context, littleItemView);
            // The inner adapter starts with null data and is reused when the holder is recycled,
            // so each bind must hand it the current category's list.
            littleItemAdapter = new DeductScoreAdapter2(context, null);
            littleItemView.setAdapter(littleItemAdapter);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                // The position is passed on as is, so the listener may receive
                // RecyclerView.NO_POSITION (-1) while a layout is pending or the row is being
                // removed.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
