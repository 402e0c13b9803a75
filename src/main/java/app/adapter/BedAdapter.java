/*
 * Shows each BedInfo as one line of text holding its name, using the selectable single-text row
 * layout. Row taps go to the base adapter's itemClickListener as an adapter position. The context
 * and data list come from the base class constructor; onCreateItem inflates a row and onBindItem
 * fills it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 床位适配器
 */
public class BedAdapter extends BaseRecyclerAdapter<BedInfo, BedAdapter.BedViewHolder> {

    public BedAdapter(Context context, List<BedInfo> data) {
        super(context, data);
    }

    @Override
    public BedViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false);
        return new BedViewHolder(view);
    }

    @Override
    public void onBindItem(BedViewHolder holder, int position) {
        // The position comes from RecyclerView and indexes straight into data, so data must still
        // match the size the adapter last reported.
        BedInfo itemInfo = data.get(position);
        holder.nameText.setText(itemInfo.getName());
    }

    public class BedViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public BedViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed
         * or is not laid out yet, and the listener receives that value unchanged.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
