/*
 * Shows CourseScheduleInfo entries in item_class_schedule rows with the class number, class name,
 * room and a time range built from the start and end times. Rows are created and their views
 * looked up in onCreateItem and the holder, then filled in onBindItem. Taps are passed by adapter
 * position to the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CourseScheduleInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class CourseScheduleAdapter extends BaseRecyclerAdapter<CourseScheduleInfo, CourseScheduleAdapter.CourseScheduleViewHolder> {

    public CourseScheduleAdapter(Context context, List<CourseScheduleInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(CourseScheduleViewHolder holder, int position) {
        CourseScheduleInfo item = data.get(position);

        holder.courseNumText.setText(item.getClassnum());
        holder.courseNameText.setText(item.getClassname());
        holder.addressText.setText(item.getJiaoshi());
        //课程时间
        StringBuilder timeStringBuilder = new StringBuilder();
        // Builds "start - end" from whichever parts are non-empty. "08:00" and "09:40" give "08:00
        // - 09:40", an end of "09:40" alone gives "09:40", and both empty give an empty string.
        String startTime = item.getStarttime();
        if (!TextUtils.isEmpty(startTime)) {
            timeStringBuilder.append(startTime).append(" - ");
        }
        String endTime = item.getEndtime();
        if (!TextUtils.isEmpty(endTime)) {
            timeStringBuilder.append(endTime);
        }
        String timeString = timeStringBuilder.toString();
        // With only a start time the builder holds "08:00 - "; cutting the three characters of " -
        // " leaves "08:00".
        if (!TextUtils.isEmpty(timeString) && timeString.endsWith(" - ")) {
            timeString = timeString.substring(0, timeString.length() - 3);
        }
        holder.timeText.setText(timeString);

    }

    @Override
    public CourseScheduleViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_class_schedule, parent, false);
        return new CourseScheduleViewHolder(itemView);
    }

    public class CourseScheduleViewHolder extends RecyclerView.ViewHolder {

        private TextView courseNumText;
        private TextView courseNameText;
        private TextView addressText;
        private TextView timeText;

        public CourseScheduleViewHolder(View itemView) {
            super(itemView);

            courseNumText = itemView.findViewById(R.id.tv_course_num);
            courseNameText = itemView.findViewById(R.id.tv_course_name);
            addressText = itemView.findViewById(R.id.tv_course_address);
            timeText = itemView.findViewById(R.id.tv_course_time);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
