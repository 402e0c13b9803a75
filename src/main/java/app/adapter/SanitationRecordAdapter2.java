/*
 * Lists sanitation check records. Each SanitationRecordInfo row shows its room number, check date,
 * total score and room address as plain text. Holders look up their four views once, and a tap on
 * a row passes the adapter position to itemClickListener from the base adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SanitationRecordInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 卫生检查模块 检查记录adapter
 */
public class SanitationRecordAdapter2 extends BaseRecyclerAdapter<SanitationRecordInfo, SanitationRecordAdapter2.SanitationRecordHolder> {
    public SanitationRecordAdapter2(Context context, List<SanitationRecordInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public SanitationRecordHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sanitation_record, parent, false);
        return new SanitationRecordHolder(view);
    }

    @Override
    public void onBindItem(@NonNull SanitationRecordHolder holder, final int position) {
        SanitationRecordInfo info = data.get(position);
        holder.roomNo.setText(info.getRoomNo());
        holder.markTime.setText(info.getCheckDate());
        // The total score is passed straight to setText with no formatting or unit.
        holder.sanitationScore.setText(info.getTotalPoint());
        // The address field is filled from getRoomInfor.
        holder.roomAddress.setText(info.getRoomInfor());
    }

    public class SanitationRecordHolder extends RecyclerView.ViewHolder {
        public TextView markTime;
        public TextView roomNo;
        public TextView sanitationScore;
        public TextView roomAddress;

        public SanitationRecordHolder(View itemView) {
            super(itemView);
            roomNo = itemView.findViewById(R.id.tv_room_number);
            markTime = itemView.findViewById(R.id.tv_mark_time);
            sanitationScore = itemView.findViewById(R.id.tv_sanitation_score);
            roomAddress = itemView.findViewById(R.id.tv_room_address);
            // The position is looked up when the click happens, because the holder may have been
            // rebound to another row.
            itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
