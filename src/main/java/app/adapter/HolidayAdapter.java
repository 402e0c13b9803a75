/*
 * Shows each HolidayInfo as one line of text, its name, in the item_sigle_text row layout shared
 * with other single-text lists. A tapped row's adapter position is handed to the inherited
 * itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.HolidayInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class HolidayAdapter extends BaseRecyclerAdapter<HolidayInfo, HolidayAdapter.HolidayViewHolder> {

    public HolidayAdapter(Context context, List<HolidayInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(HolidayViewHolder holder, int position) {
        HolidayInfo item = data.get(position);

        holder.nameText.setText(item.getName());
    }

    @Override
    public HolidayViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new HolidayViewHolder(itemView);
    }

    /**
     * Non-static holder that finds its TextView once at creation and wires the tap, so each bind
     * only sets the name.
     */
    public class HolidayViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public HolidayViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_text_name);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * With no listener set the tap is ignored; the position passed may be
         * RecyclerView.NO_POSITION while the row is being removed.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
