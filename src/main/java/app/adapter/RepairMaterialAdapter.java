/*
 * Lists the materials of a repair order, one row per GoodInfo, showing name, price and quantity
 * after fixed labels. onBindItem formats the price through MoneyFormatter, and the holder sends
 * row taps to itemClickListener by adapter position.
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
import com.gardavan.smartlogistics.entity.GoodInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

/**
 * @description 报修物料列表
 */
public class RepairMaterialAdapter extends BaseRecyclerAdapter<GoodInfo, RepairMaterialAdapter.RepairMaterialHolder> {

    public RepairMaterialAdapter(Context context, List<GoodInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(RepairMaterialHolder holder, int position) {
        GoodInfo good = data.get(position);
        holder.nameView.setText("物料：" + good.getName());
        String outPrice = good.getOutPrice();
        // An empty or null outPrice shows the bare label. Otherwise the string must parse as a
        // double, which is passed to MoneyFormatter and prefixed with "¥". For example, "12.5"
        // becomes "价格：¥" followed by the formatter's text for 12.5.
        holder.priceView.setText(TextUtils.isEmpty(outPrice) ? "价格："
                : "价格：¥" + MoneyFormatter.format(Double.parseDouble(outPrice)));
        // getCount is appended by string concatenation with no formatting.
        holder.countView.setText("数量：" + good.getCount());
    }

    @Override
    public RepairMaterialHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_repair_material, parent, false);
        return new RepairMaterialHolder(itemView);
    }

    public class RepairMaterialHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView priceView;
        public TextView countView;

        public RepairMaterialHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_material_name);
            priceView = itemView.findViewById(R.id.tv_material_price);
            countView = itemView.findViewById(R.id.tv_material_count);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
