/*
 * Shows service line items as read-only rows of name, labor fee and labor hours, each preceded by
 * a Chinese caption. onBindItem turns the price into a double and formats it through
 * MoneyFormatter. Row clicks forward the row's adapter position to the inherited itemClickListener
 * when one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

public class RepairMaterialAdapter3
        extends BaseRecyclerAdapter<ServiceInfo, RepairMaterialAdapter3.RepairMaterialViewHolder> {

    public RepairMaterialAdapter3(Context context, List<ServiceInfo> items) {
        super(context, items);
    }

    @Override
    public RepairMaterialViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_repair_material, parent, false);
        return new RepairMaterialViewHolder(itemView);
    }

    @Override
    public void onBindItem(RepairMaterialViewHolder holder, int position) {
        ServiceInfo item = data.get(position);
        holder.nameView.setText("项目："+item.getName());
        // The price goes through Double.valueOf and then doubleValue before formatting, and the
        // result is preceded by the labor-fee caption and a yuan sign.
        holder.priceView.setText("工时费："+"¥"+MoneyFormatter.format(Double.valueOf(item.getPrice()).doubleValue()));
        // The count is shown after the labor-hours caption using plain string concatenation.
        holder.countView.setText("工时："+item.getCount());
    }

    public class RepairMaterialViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView priceView;
        public TextView countView;

        public RepairMaterialViewHolder(View itemView) {
            super(itemView);
            // The ids come from the repair material layout, so the view named tv_material_price
            // holds the labor fee and tv_material_count holds the hours.
            nameView = itemView.findViewById(R.id.tv_material_name);
            priceView = itemView.findViewById(R.id.tv_material_price);
            countView = itemView.findViewById(R.id.tv_material_count);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
