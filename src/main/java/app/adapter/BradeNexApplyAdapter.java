/*
 * Lists activity-room application records; each row shows a fixed icon, the room type, the
 * application time and a colored state label. onBindItem maps the record's isapply code to a label
 * and a color. onCreateItem inflates the row, and the holder finds its views once. A row tap
 * reaches the shared item click listener as an adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BradeNexInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * describe: 活动室申请记录列表适配器
 * <p>
 */
public class BradeNexApplyAdapter extends BaseRecyclerAdapter<BradeNexInfo, BradeNexApplyAdapter.ApplyRecordViewHolder> {

    public BradeNexApplyAdapter(Context context, List<BradeNexInfo> recordList) {
        super(context, recordList);
    }

    @Override
    public void onBindItem(ApplyRecordViewHolder holder, int position) {
        BradeNexInfo record = data.get(position);
        // The icon is the same resource for every record and is set again on each bind.
        holder.iconView.setImageResource(R.mipmap.events_room_apply);
        holder.typeText.setText("活动室类型：" + record.getTypeName());
        holder.timeText.setText(record.getApply_time());
        // State codes are: "1" pending approval in color_99, "2" approved and "3" not yet
        // submitted both in color_primary, and "0" rejected in color_e63232. For example, a record
        // with isapply "2" shows 已通过 in the primary color.
        String state = record.getIsapply();
        // Only these four codes set the label, so any other value leaves whatever text and color
        // the reused row showed last.
        switch (state) {
            case "1":
                holder.stateText.setText("待审批");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_99));
                break;
            case "2":
                holder.stateText.setText("已通过");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
            case "0":
                holder.stateText.setText("已驳回");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;
            case "3":
                holder.stateText.setText("待提交");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
        }
    }

    @Override
    public ApplyRecordViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_apply_record, parent, false);
        return new ApplyRecordViewHolder(itemView);
    }

    /**
     * describe: 申请记录列表视图类
     * <p>
     */
    public class ApplyRecordViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;

        public final TextView typeText;
        public final TextView timeText;
        public final TextView stateText;

        public ApplyRecordViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_image);
            typeText = itemView.findViewById(R.id.tv_type);
            timeText = itemView.findViewById(R.id.tv_time);
            stateText = itemView.findViewById(R.id.tv_state);
            // The listener sits on the whole row, and the position is looked up when the tap
            // happens.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
