/*
 * Lists SanitationRecordInfo results in item_sanitation_grade rows, showing the room number, the
 * total score and the check date as text. The holder finds the three TextViews once when
 * onCreateItem inflates a row. onBindItem copies the record's fields into them by position. A row
 * tap is forwarded by adapter position to the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SanitationRecordInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class SanitationRecordAdapter extends BaseRecyclerAdapter<SanitationRecordInfo, SanitationRecordAdapter.SanitationRecordViewHolder> {

    public SanitationRecordAdapter(Context context, List<SanitationRecordInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(SanitationRecordViewHolder holder, int position) {
        // Each of the three fields is copied straight into its TextView with no formatting or
        // handling of empty values.
        SanitationRecordInfo item = data.get(position);

        holder.roomNoText.setText(item.getRoomNo());
        holder.scoreText.setText(item.getTotalPoint());
        holder.markTimeText.setText(item.getCheckDate());
    }

    @Override
    public SanitationRecordViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sanitation_grade, parent, false);
        return new SanitationRecordViewHolder(itemView);
    }

    public class SanitationRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView roomNoText;
        private TextView scoreText;
        private TextView markTimeText;

        public SanitationRecordViewHolder(View itemView) {
            super(itemView);

            roomNoText = itemView.findViewById(R.id.tv_room_number);
            scoreText = itemView.findViewById(R.id.tv_sanitation_score);
            markTimeText = itemView.findViewById(R.id.tv_mark_time);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Does nothing when no listener is registered.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
