/*
 * Binds AcademyWindowClassInfo rows into item_academy_window_class views, showing a class name
 * after a fixed label and three counts. Each holder has four click targets: the whole row goes to
 * the adapter's itemClickListener, and the student, stay and un-stay blocks go to the
 * AcademyClassListener given to setListener. Both listeners are read at click time, so they can be
 * set after holders exist.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AcademyWindowClassInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class AcademyClassAdapter extends BaseRecyclerAdapter<AcademyWindowClassInfo,
        AcademyClassAdapter.AcademyClassHolder> {

    /**
     * Null until setListener is called; while it is unset, taps on the count blocks are ignored.
     */
    public AcademyClassListener listener;

    public AcademyClassAdapter(Context context, List<AcademyWindowClassInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(AcademyClassHolder holder, int position) {
        // Runs on every bind, including recycled holders, so all four texts are overwritten here
        // and none keep an earlier row's value.
        AcademyWindowClassInfo info = data.get(position);

        holder.className.setText("班级：" + info.getBjName());
        holder.studentCount.setText(info.getStuCount());
        holder.stayCount.setText(info.getBedHaveCount());
        holder.unStayCount.setText(info.getBedNoHaveCount());
    }

    @Override
    public AcademyClassHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still applies the layout's own params.
        return new AcademyClassHolder(LayoutInflater.from(context).inflate(R.layout.item_academy_window_class, parent, false));
    }

    public void setListener(AcademyClassListener listener) {
        this.listener = listener;
    }

    public interface AcademyClassListener {

        void onUnStayClick(int position);

        void onStayClick(int position);

        void onStudentCountClick(int position);
    }

    /**
     * Non-static inner class, so its handlers read the adapter's current listener fields rather
     * than values copied at construction.
     */
    public class AcademyClassHolder extends RecyclerView.ViewHolder {

        public TextView className;
        public TextView studentCount;
        public TextView stayCount;
        public TextView unStayCount;

        public AcademyClassHolder(View itemView) {
            super(itemView);
            className = itemView.findViewById(R.id.tv_class_name);
            // The container layouts, not the number TextViews, take the count clicks, so the whole
            // block around each number is the tap target.
            LinearLayout llStudentCount = itemView.findViewById(R.id.ll_student_count);
            studentCount = itemView.findViewById(R.id.tv_student_count);
            LinearLayout llStayCount = itemView.findViewById(R.id.ll_stay_count);
            stayCount = itemView.findViewById(R.id.tv_stay_count);
            LinearLayout llUnStayCount = itemView.findViewById(R.id.ll_un_stay_count);
            unStayCount = itemView.findViewById(R.id.tv_un_stay_count);

            itemView.setOnClickListener(this::onRootClick);
            llStudentCount.setOnClickListener(this::onStudentCountClick);
            llStayCount.setOnClickListener(this::onStayCountClick);
            llUnStayCount.setOnClickListener(this::onUnStayCountClick);
        }

        private void onRootClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * getAdapterPosition is passed on unchecked, so a holder that is being removed reports
         * RecyclerView.NO_POSITION (-1).
         */
        private void onStudentCountClick(View v) {
            if (listener != null) {
                listener.onStudentCountClick(getAdapterPosition());
            }
        }

        private void onStayCountClick(View v) {
            if (listener != null) {
                listener.onStayClick(getAdapterPosition());
            }
        }

        private void onUnStayCountClick(View v) {
            if (listener != null) {
                listener.onUnStayClick(getAdapterPosition());
            }
        }
    }
}
