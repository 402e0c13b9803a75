/*
 * Shows access records in a RecyclerView list, one row per record with the person's name, pass
 * time and pass direction. onCreateItem inflates the row layout and builds a holder that looks up
 * its three text views once. onBindItem then fills those views from the record at that position in
 * the inherited data list. A tap on a row is passed to the inherited item click listener with the
 * holder's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AccessRecordInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class AccessRecordAdapter extends BaseRecyclerAdapter<AccessRecordInfo, AccessRecordAdapter.AccessRecordViewHolder> {

    public AccessRecordAdapter(Context context, List<AccessRecordInfo> list) {
        super(context, list);
    }

    /**
     * Reads the record by index from data, so position must be within the list's current size.
     */
    @Override
    public void onBindItem(AccessRecordViewHolder holder, int position) {
        AccessRecordInfo item = data.get(position);
        holder.nameView.setText(item.getS_name());
        holder.timeView.setText(item.getPassTime());
        holder.typeView.setText(item.getPassDirection());
    }

    @Override
    public AccessRecordViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_access_record, parent, false);
        return new AccessRecordViewHolder(view);
    }

    public class AccessRecordViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView typeView;

        public AccessRecordViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_access_name);
            this.timeView = itemView.findViewById(R.id.tv_access_time);
            this.typeView = itemView.findViewById(R.id.tv_access_type);

            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * Does nothing when no listener is set. The reported position can be
         * RecyclerView.NO_POSITION if the row is no longer bound to an item.
         */
        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
