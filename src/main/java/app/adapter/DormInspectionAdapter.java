/*
 * Binds dormitory inspection records to RecyclerView rows, one inflated
 * item_dorm_inspection_record view per record. The holder looks up its five text views once and
 * forwards row taps, by adapter position, to the inherited itemClickListener. On each bind the
 * adapter picks the score label from the scoreType field and shows the score and time as given. It
 * then joins the location parts into one hyphenated address and maps the approval code to a status
 * word. Because scoreType is read during binding, changing it affects only rows bound afterwards.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DormInspectionRecordInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

//宿舍检查记录适配器
public class DormInspectionAdapter extends BaseRecyclerAdapter<DormInspectionRecordInfo, DormInspectionAdapter.DormInspectionHolder> {
    /**
     * 0： 违纪得分记录；
     * 1:  卫生得分记录
     */
    public int scoreType;

    public DormInspectionAdapter(Context context, List<DormInspectionRecordInfo> data) {
        super(context, data);
    }

    @Override
    public DormInspectionHolder onCreateItem(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_inspection_record, parent, false);
        return new DormInspectionHolder(view);
    }

    public class DormInspectionHolder extends RecyclerView.ViewHolder {
        private TextView scoreDesLabel;//分数描述标签
        private TextView dormScoreText;//宿舍得分
        private TextView inspectionTimeText;//检查时间
        private TextView dormAddressText;//宿舍地址
        private TextView stateText;//审批状态

        public DormInspectionHolder(@NonNull View itemView) {
            super(itemView);
            scoreDesLabel = itemView.findViewById(R.id.tv_score_des);
            dormScoreText = itemView.findViewById(R.id.tv_dorm_score);
            inspectionTimeText = itemView.findViewById(R.id.tv_inspection_time);
            dormAddressText = itemView.findViewById(R.id.tv_dorm_address);
            stateText = itemView.findViewById(R.id.tv_state);

            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        /**
         * Passes the holder's current adapter position, which can be RecyclerView.NO_POSITION
         * while the row is being removed or laid out; nothing is sent when no listener is set.
         */
        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindItem(DormInspectionHolder holder, int position) {
        DormInspectionRecordInfo inspectionRecordInfo = data.get(position);
        // Any value other than 0 falls to the hygiene label, so the field's default of 0 shows the
        // violation label.
        if (scoreType == 0) {
            holder.scoreDesLabel.setText("违纪得分：");
        } else {
            holder.scoreDesLabel.setText("卫生得分：");
        }

        holder.dormScoreText.setText(inspectionRecordInfo.getScore());
        holder.inspectionTimeText.setText(inspectionRecordInfo.getCreate_time());

        // Each present part is followed by a hyphen, and empty or null parts are skipped. Campus
        // A, area B, building C, floor 3 and room 301 give A-B-C-3-301, while a missing room
        // leaves the text ending in 3-.
        StringBuilder builder = new StringBuilder();
        String campus_name = inspectionRecordInfo.getCampus_name();
        if (!TextUtils.isEmpty(campus_name)) {
            builder.append(campus_name);
            builder.append("-");
        }

        String area_name = inspectionRecordInfo.getArea_name();
        if (!TextUtils.isEmpty(area_name)) {
            builder.append(area_name);
            builder.append("-");
        }

        String build_name = inspectionRecordInfo.getBuild_name();
        if (!TextUtils.isEmpty(build_name)) {
            builder.append(build_name);
            builder.append("-");
        }
        String floor = inspectionRecordInfo.getFloor();
        if (!TextUtils.isEmpty(floor)) {
            builder.append(floor);
            builder.append("-");
        }

        String room_name = inspectionRecordInfo.getRoom_name();
        if (!TextUtils.isEmpty(room_name)) {
            builder.append(room_name);
        }

        holder.dormAddressText.setText(builder.toString());
        // Only the exact string 0 means pending; any other code, null included, is shown as
        // approved.
        holder.stateText.setText(TextUtils.equals(inspectionRecordInfo.getApproval_state(), "0") ? "待审批" : "已通过");
    }
}
