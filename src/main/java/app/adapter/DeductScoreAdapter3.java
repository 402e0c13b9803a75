/*
 * Lists first-level deduction categories as selectable text rows and gathers the chosen
 * second-level items from them. Binding only copies each item's name and selected flag onto the
 * row. A tap is passed on as an adapter position to the base adapter's itemClickListener, and this
 * adapter never changes a selected flag itself. getSelectedSubItems later walks the same data to
 * collect the result.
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
import com.gardavan.smartlogistics.entity.SubDeductScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 描 述：扣分配置适配器
 */
public class DeductScoreAdapter3 extends BaseRecyclerAdapter<DeductScoreInfo, DeductScoreAdapter3.DeductScoreViewHolder> {

    public DeductScoreAdapter3(Context context, List<DeductScoreInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(DeductScoreViewHolder holder, int position) {
        DeductScoreInfo info = data.get(position);
        // 更新名称
        holder.nameView.setText(info.getName());
        // 设置选中状态
        holder.nameView.setSelected(info.isSelected());
    }

    @Override
    public DeductScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false);
        return new DeductScoreViewHolder(view);
    }

    /**
     * 获取选中的二级选项
     */
    public List<SubDeductScoreInfo> getSelectedSubItems() {
        // Collects, in data order, the selected sub-items of every selected category; unselected
        // categories are skipped even if they hold sub-items. Example: A selected with [a1, a2], B
        // unselected with [b1], C selected with null gives [a1, a2]. Returns an empty new list
        // when data is null.
        List<SubDeductScoreInfo> selectedItems = new ArrayList<>();
        if (data != null) {
            for (DeductScoreInfo item : data) {
                if (item.isSelected()) {
                    List<SubDeductScoreInfo> subItems = item.getSelectedScoreItemList();
                    if (subItems != null && subItems.size() > 0) {
                        selectedItems.addAll(subItems);
                    }
                }
            }
        }
        return selectedItems;
    }

    public class DeductScoreViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public DeductScoreViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
