/*
 * Shows one row per faculty record: its name and five counts (majors, classes, students and two
 * bed counts), bound from the inherited data list. The base adapter calls onCreateItem to inflate
 * a row and build its holder, then calls onBindItem to fill that row for a position. Row taps go
 * to the inherited item click listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AcademyWindowFacultyInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 学院橱窗列表适配器
 */
public class AcademyWindowAdapter extends BaseRecyclerAdapter<AcademyWindowFacultyInfo, AcademyWindowAdapter.AcademyWindowViewHolder> {

    public AcademyWindowAdapter(Context context, List<AcademyWindowFacultyInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(AcademyWindowViewHolder holder, int position) {
        // Each of the six setText calls below overwrites its field, so a recycled row keeps
        // nothing from the item it showed before.
        AcademyWindowFacultyInfo info = data.get(position);
        holder.academyNameView.setText(info.getYxName());
        holder.professionCountView.setText(info.getMajorCount());
        holder.classCountView.setText(info.getClassCount());
        holder.studentCountView.setText(info.getStuCount());
        holder.stayCountView.setText(info.getBedHaveCount());
        holder.unStayCountView.setText(info.getBedNoHaveCount());
    }

    @Override
    public AcademyWindowViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_academy_window_faculty, parent, false);
        return new AcademyWindowViewHolder(contentView);
    }

    public class AcademyWindowViewHolder extends RecyclerView.ViewHolder {

        public TextView academyNameView;
        public TextView professionCountView;
        public TextView classCountView;
        public TextView studentCountView;
        public TextView stayCountView;
        public TextView unStayCountView;

        public AcademyWindowViewHolder(View itemView) {
            super(itemView);
            academyNameView = itemView.findViewById(R.id.tv_academy_name);
            professionCountView = itemView.findViewById(R.id.tv_profession_count);
            classCountView = itemView.findViewById(R.id.tv_class_count);
            studentCountView = itemView.findViewById(R.id.tv_student_count);
            stayCountView = itemView.findViewById(R.id.tv_stay_count);
            unStayCountView = itemView.findViewById(R.id.tv_un_stay_count);

            // The listener is set once per holder, not on every bind, so the handler reads the
            // position when the tap happens instead of capturing one.
            itemView.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION while the row has no adapter
                // position. The handler passes that value on unchanged, so the listener must
                // handle it.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
