/*
 * Shows leave requests awaiting decisions. onBindItem fills a LeaveApproveViewHolder with the
 * student, the joined class path, the leave period, its computed duration and reason, and the
 * adapter-wide status text. The status is shared by all rows and is read in two places. Each
 * holder's constructor uses it to choose between the approve/reject buttons and the state label,
 * and every bind uses it as the label text. For that reason setStatus must be called before the
 * RecyclerView creates holders. Row taps go to itemClickListener, and the pass and reject buttons
 * go to OnApproveListener, each with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LeaveApproveInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * @description: 请假审批列表适配器
 */
public class LeaveApproveAdapter
        extends BaseRecyclerAdapter<LeaveApproveInfo, LeaveApproveAdapter.LeaveApproveViewHolder> {

    /**
     * Receives the approve and reject taps. While it is null the two buttons do nothing.
     */
    public OnApproveListener listener;
    /**
     * One status for the whole list rather than per item. "待审核" turns on the action buttons in
     * holders created afterwards.
     */
    public String status;

    public LeaveApproveAdapter(Context context, List<LeaveApproveInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(LeaveApproveViewHolder holder, int position) {
        LeaveApproveInfo item = data.get(position);
        holder.nameText.setText(item.getStudentName());
        holder.numberText.setText(item.getsId());

        holder.applyTimeText.setText(item.getApplyTime());

        // Joins faculty, major and class with dashes, skipping any empty part.
        StringBuilder builder = new StringBuilder();
        String academyName = item.getFacultName();
        if (!TextUtils.isEmpty(academyName)) {
            builder.append(academyName);
            builder.append("-");
        }

        String professionName = item.getMajorName();
        if (!TextUtils.isEmpty(professionName)) {
            builder.append(professionName);
            builder.append("-");
        }

        String className = item.getClass_name();
        if (!TextUtils.isEmpty(className)) {
            builder.append(className);
        }

        String area = builder.toString();
        // Only one trailing dash is stripped, which is enough because the class name is the only
        // part appended without a dash. For example, faculty "F" with an empty major and class
        // gives "F-", which becomes "F".
        if (!TextUtils.isEmpty(area) && area.endsWith("-")) {
            area = area.substring(0, area.length() - 1);
        }
        holder.classText.setText(area);

        String startTime = item.getLeaveDate();
        holder.startTimeText.setText(startTime);

        String endTime = item.getEndDate();
        holder.endTimeText.setText(endTime);

        String duration;
        // The text comparison gates the parsing: both strings must be present and the end must
        // sort after the start, otherwise "未知" is shown.
        if (!TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)
                && endTime.compareTo(startTime) > 0) {
            Date endDate = DateUtils.parseDate(endTime);
            Date startDate = DateUtils.parseDate(startTime);
            // The millisecond difference is divided by 60,000. For dates 90 minutes apart,
            // 5,400,000 / 60,000 gives 90, which is passed to formatMinutesSpan.
            long minutes = (endDate.getTime() - startDate.getTime()) / (1000 * 60);
            duration = DateUtils.formatMinutesSpan(minutes);
        } else {
            duration = "未知";
        }
        holder.durationText.setText(duration);

        holder.reasonText.setText(item.getReason());

        // Every row shows the same status text. Whether that text is visible was decided when the
        // holder was created.
        holder.approveStateText.setText(status);
    }

    @Override
    public LeaveApproveViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_leave_approve, parent, false);
        return new LeaveApproveViewHolder(view);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setListener(OnApproveListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the two action buttons; each method receives the adapter position of the tapped
     * row.
     */
    public interface OnApproveListener {

        void onApprove(int position);

        void onReject(int position);
    }

    public class LeaveApproveViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView numberText;
        public TextView applyTimeText;
        public TextView classText;
        public TextView startTimeText;
        public TextView endTimeText;
        public TextView durationText;
        public TextView reasonText;
        public TextView approveStateText;

        public LeaveApproveViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tv_user_name);
            applyTimeText = view.findViewById(R.id.tv_apply_time);
            numberText = view.findViewById(R.id.tv_user_number);
            classText = view.findViewById(R.id.tv_class_name);
            startTimeText = view.findViewById(R.id.tv_start_time);
            endTimeText = view.findViewById(R.id.tv_end_time);
            durationText = view.findViewById(R.id.tv_leave_duration);
            reasonText = view.findViewById(R.id.tv_leave_reason);

            LinearLayout approvePreformLayout = view.findViewById(R.id.ll_approve_preform);
            TextView rejectText = view.findViewById(R.id.tv_reject);
            TextView passText = view.findViewById(R.id.tv_pass);
            approveStateText = view.findViewById(R.id.tv_approve_state);

            // This runs once per holder, so a holder recycled after a later setStatus keeps the
            // layout chosen here. Only the matching view is made visible; the other keeps the
            // visibility set in the layout.
            if (TextUtils.equals(status, "待审核")) {
                approvePreformLayout.setVisibility(View.VISIBLE);
            } else {
                approveStateText.setVisibility(View.VISIBLE);
            }

            // The row, pass and reject views each get their own handler. A tap on a button with
            // its own listener is handled by that button, not by the row.
            view.setOnClickListener(this::onViewClick);
            passText.setOnClickListener(this::onPassClick);
            rejectText.setOnClickListener(this::onRejectClick);
        }

        private void onViewClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * Button taps go to the approval listener, separate from the row tap handled by
         * itemClickListener.
         */
        private void onPassClick(View v) {
            if (listener != null) {
                listener.onApprove(getAdapterPosition());
            }
        }

        /**
         * Does the same as onPassClick, but for the reject button.
         */
        private void onRejectClick(View v) {
            if (listener != null) {
                listener.onReject(getAdapterPosition());
            }
        }
    }
}
