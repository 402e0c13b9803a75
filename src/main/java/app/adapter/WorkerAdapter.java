/*
 * Shows each WorkerInfo's name as a single-text row of item_sigle_text and reports taps on the
 * whole row to the item click listener held by the base class. The holder sets the click handler
 * once, when it is created. The handler passes the row's current adapter position, which is -1 if
 * the row is being removed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.WorkerInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 维修工单行文本适配器
 */
public class WorkerAdapter extends BaseRecyclerAdapter<WorkerInfo, WorkerAdapter.WorkerViewHolder> {

    public WorkerAdapter(Context context, List<WorkerInfo> data) {
        super(context, data);
    }

    @Override
    public WorkerViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new WorkerViewHolder(view);
    }

    @Override
    public void onBindItem(WorkerViewHolder holder, int position) {
        holder.nameText.setText(data.get(position).getName());
    }

    public class WorkerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text_name);
            // The listener field is read at tap time, not when the holder is created, so it may be
            // set after rows already exist.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
