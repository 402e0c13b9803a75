/*
 * Lists door-opening records, showing each OpenRecordInfo's room, lock serial number, operator and
 * operation time as plain text. The rows keep no state of their own. A tap on a row passes its
 * adapter position to itemClickListener from the base adapter.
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
import com.gardavan.smartlogistics.entity.OpenRecordInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 开门记录adapter
 */
public class OpenRecordAdapter extends BaseRecyclerAdapter<OpenRecordInfo, OpenRecordAdapter.OpenRecordHolder> {
    public OpenRecordAdapter(Context context, List<OpenRecordInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public OpenRecordHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_open_record, parent, false);
        return new OpenRecordHolder(view);
    }

    @Override
    public void onBindItem(@NonNull OpenRecordHolder holder, final int position) {
        final OpenRecordInfo info = data.get(position);
        holder.roomInfo.setText(info.getRoomInfo());
        holder.lockNumber.setText(info.getLockSn());
        holder.operator.setText(info.getOperator());
        // The date is shown exactly as the entity returns it, with no formatting here.
        holder.operateTime.setText(info.getOperatorDate());
    }

    public class OpenRecordHolder extends RecyclerView.ViewHolder {
        public TextView roomInfo;//房间信息
        public TextView lockNumber;//门锁编号
        public TextView operator;//操作人
        public TextView operateTime;//操作时间

        public OpenRecordHolder(View itemView) {
            super(itemView);
            roomInfo = itemView.findViewById(R.id.tv_room_info);
            lockNumber = itemView.findViewById(R.id.tv_lock_number);
            operator = itemView.findViewById(R.id.tv_operate_person);
            operateTime = itemView.findViewById(R.id.tv_operate_time);
            // A tap on the row reports its current adapter position through the base adapter's
            // listener when one is set.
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
