/*
 * Lists ProfessionInfo entries in the single-text row layout, showing each entry's major name, and
 * passes row taps to the base adapter's itemClickListener as an adapter position. The data list is
 * the one held by the base class, indexed directly by the position RecyclerView supplies.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ProfessionInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 专业适配器
 */
public class ProfessionAdapter extends BaseRecyclerAdapter<ProfessionInfo, ProfessionAdapter.ProfessionViewHolder> {

    public ProfessionAdapter(Context context, List<ProfessionInfo> data) {
        super(context, data);
    }

    @Override
    public ProfessionViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new ProfessionViewHolder(view);
    }

    @Override
    public void onBindItem(ProfessionViewHolder holder, int position) {
        ProfessionInfo itemInfo = data.get(position);
        // Binds getMajorName, not a generic name field, so this adapter depends on ProfessionInfo
        // in particular.
        holder.nameText.setText(itemInfo.getMajorName());
    }

    public class ProfessionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ProfessionViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Only the position is passed on; the receiver looks up the ProfessionInfo itself, and
         * must check for -1 if the row was removed before the tap was handled.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
