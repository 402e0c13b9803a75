/*
 * Binds each dorm move record to a row that shows its input time, type and bed text, and reports
 * row taps by adapter position through the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DormTrackInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 说明：宿舍异动轨迹列表适配器
 */
public class DormTrackAdapter extends BaseRecyclerAdapter<DormTrackInfo, DormTrackAdapter.DormTrackHolder> {

    public DormTrackAdapter(Context context, List<DormTrackInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(DormTrackHolder holder, int position) {
        // Values are shown exactly as the entity returns them, with no formatting, and a null
        // value leaves that TextView empty.
        DormTrackInfo info = data.get(position);
        //时间
        holder.timeView.setText(info.getInputTime());
        //类型
        holder.typeView.setText(info.getType());
        //床位
        holder.locationView.setText(info.getBedInfo());
    }

    @Override
    public DormTrackHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_track, parent, false);
        return new DormTrackHolder(view);
    }

    public class DormTrackHolder extends RecyclerView.ViewHolder {

        public TextView timeView;
        public TextView typeView;
        public TextView locationView;

        /**
         * Views are looked up once per holder so that binding only sets text. The ids must exist
         * in item_dorm_track, or the fields stay null and binding throws.
         */
        public DormTrackHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            typeView = itemView.findViewById(R.id.tv_type);
            locationView = itemView.findViewById(R.id.tv_location);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                // The listener may receive RecyclerView.NO_POSITION (-1) if the row is being
                // removed or a layout is pending.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
