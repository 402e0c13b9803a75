/*
 * Lists civilized-dorm application records, showing number, name, address, date and an approval
 * label whose text and colour come from a numeric state code. Rows are inflated in onCreateItem
 * and filled in onBindItem from the inherited data list. Taps reach the inherited item click
 * listener with the row's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CivilizedDormInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 文明宿舍申请列表适配器
 */
public class CivilizedDormAdapter extends BaseRecyclerAdapter<CivilizedDormInfo, CivilizedDormAdapter.CivilizedDormViewHolder> {

    public CivilizedDormAdapter(Context context, List<CivilizedDormInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(CivilizedDormViewHolder holder, int position) {
        CivilizedDormInfo info = data.get(position);
        holder.numberView.setText(info.getNumber());
        holder.nameView.setText(info.getName());
        holder.addressView.setText(info.getAddress());
        holder.dateView.setText(info.getData());
        // State codes map as follows: 0 is pending (yellow), 1 is passed (primary colour) and 2 is
        // rejected (red). For example, state 1 shows 已通过 in color_primary. Any other code matches
        // no case, so this method sets neither text nor colour for it.
        switch (info.getState()) {
            case 0:
                holder.stateView.setText("待审批");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_fbbc05));
                break;
            case 1:
                holder.stateView.setText("已通过");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
            case 2:
                holder.stateView.setText("已驳回");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;
        }
    }

    @Override
    public CivilizedDormViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_civilized_apply_record, parent, false);
        return new CivilizedDormViewHolder(contentView);
    }

    public class CivilizedDormViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public TextView nameView;
        public TextView addressView;
        public TextView dateView;
        public TextView stateView;

        public CivilizedDormViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_number);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            dateView = itemView.findViewById(R.id.tv_date);
            stateView = itemView.findViewById(R.id.tv_state);

            // The listener is set once per holder, and the position is read at tap time.
            itemView.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View view) {
            if (itemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION if the row is detached from the
                // adapter, and it is forwarded as is.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
