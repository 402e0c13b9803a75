/*
 * Lists ApartmentWindowEducationInfo summaries, one item_academy_window_education row per entry,
 * showing a name and six counts. onCreateItem inflates the row, and EducationHolder looks up its
 * seven TextViews once. onBindItem copies the entry's values into those views each time a row is
 * shown or recycled. Row taps reach the base adapter's itemClickListener as the row's current
 * adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowEducationInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class EducationAdapter extends BaseRecyclerAdapter<ApartmentWindowEducationInfo, EducationAdapter.EducationHolder> {

    public EducationAdapter(Context context, List<ApartmentWindowEducationInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public EducationHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_academy_window_education, parent, false);
        return new EducationHolder(view);
    }

    @Override
    public void onBindItem(EducationHolder holder, int position) {
        // Every field is written on each bind because holders are reused across positions;
        // skipping one would leave the previous entry's text in place.
        ApartmentWindowEducationInfo info = data.get(position);
        holder.name.setText(info.getName());
        holder.facultyCount.setText(info.getFacultyCount());
        holder.majorCount.setText(info.getMajorCount());
        holder.classCount.setText(info.getClassCount());
        holder.stuCount.setText(info.getStuCount());
        // The two stay columns come from bed counts: stayCount shows getBedHaveCount and
        // unStayCount shows getBedNoHaveCount.
        holder.stayCount.setText(info.getBedHaveCount());
        holder.unStayCount.setText(info.getBedNoHaveCount());
    }

    /**
     * This is an inner class, so its click handler reaches the adapter's itemClickListener without
     * a reference being passed in.
     */
    public class EducationHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView facultyCount, majorCount, classCount, stuCount;
        public TextView stayCount, unStayCount;

        public EducationHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_education_name);
            facultyCount = itemView.findViewById(R.id.tv_academy_count);
            majorCount = itemView.findViewById(R.id.tv_profession_count);
            classCount = itemView.findViewById(R.id.tv_class_count);
            stuCount = itemView.findViewById(R.id.tv_student_count);
            stayCount = itemView.findViewById(R.id.tv_stay_count);
            unStayCount = itemView.findViewById(R.id.tv_un_stay_count);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * When no listener has been registered this does nothing, so taps are dropped until one is
         * set.
         */
        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
