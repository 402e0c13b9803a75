/*
 * Shows repair orders as list rows with a cover image, title, state, content, reporter, time,
 * assigned workers and a joined location. Several values fall back to other fields when empty. For
 * one user type, the reporter name is masked when the order belongs to someone else. The
 * adapter-wide status is read in each holder's constructor to show the perform actions or the
 * worker row. evaluation is read on every bind and replaces the state text. Because of this,
 * setStatus must run before holders are created and setEvaluation before rows are bound. Row taps
 * go to itemClickListener and the perform button goes to OnPerformListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairInfo;

import app.base.BaseRecyclerAdapter;
import app.core.init.UserInfoStore;
import app.image.HttpClient;

import java.util.List;

/**
 * @description: 维修列表适配器
 */
public class RepairListAdapter
        extends BaseRecyclerAdapter<RepairInfo, RepairListAdapter.RepairViewHolder> {

    /**
     * Compared with each item's user id to decide whether to mask the reporter name. It is filled
     * from UserInfoStore.getToken() in the constructor.
     */
    public String userId;
    /**
     * Read once at construction; the value 2 turns on name masking.
     */
    public int userType;
    public String status;
    /**
     * When non-empty, this replaces the state text of every row; "差评" also turns that text red.
     */
    public String evaluation;
    public OnPerformListener listener;

    public RepairListAdapter(Context context, List<RepairInfo> data) {
        super(context, data);

        userType = UserInfoStore.getUserType();
        userId = UserInfoStore.getToken();
    }

    @Override
    public void onBindItem(RepairViewHolder holder, int position) {
        RepairInfo item = data.get(position);

        String coverUrl = item.getImgUrl();
        HttpClient.getInstance()
                .loadRoundedImage(coverUrl, R.mipmap.def_image, 5, holder.coverImage);

        String title = item.getTitle();
        // An empty title falls back to the description.
        if (TextUtils.isEmpty(title)) {
            title = item.getDescription();
        }
        holder.titleText.setText(title);

        String state = item.getState();
        // Orders in state "已转校外" show their sub-state instead.
        if (TextUtils.equals(state, "已转校外")) {
            state = item.getSubState();
        }
        String stateText;
        if (!TextUtils.isEmpty(evaluation)) {
            stateText = evaluation;
        } else {
            stateText = state;
        }
        holder.stateText.setText(stateText);
        // Only the "差评" evaluation sets a text colour in this method.
        if (TextUtils.equals(evaluation, "差评")) {
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_ff0000));
        }

        String content = item.getRepairContent();
        // Content falls back from repair content to description_img to content, taking the first
        // one that is non-empty.
        if (TextUtils.isEmpty(content)) {
            content = item.getDescription_img();
            if (TextUtils.isEmpty(content)) {
                content = item.getContent();
            }
        }
        holder.contentText.setText(content);

        String name = item.getName();
        if (TextUtils.isEmpty(name)) {
            name = item.getApplyPerson();
        }
        String phone = item.getTelephone();
        // The phone is appended in brackets before masking, so masking also hides it: "Wang(123)"
        // becomes "W**".
        if (!TextUtils.isEmpty(phone)) {
            name = name + "(" + phone + ")";
        }
        if (userType == 2) {
            // 他人的报修只显示姓名首字
            String infoUserId = item.getUser_id();
            if (!TextUtils.isEmpty(name)) {
                // Masking needs a non-empty owner id that differs from userId. Orders with no
                // owner id are shown in full.
                if (!TextUtils.isEmpty(infoUserId) && !TextUtils.equals(infoUserId, userId)) {
                    name = name.substring(0, 1) + "**";
                }
            }
        }
        holder.nameText.setText(name);

        String evaluationTime = item.getPjTime();
        // The evaluation time is preferred, with the creation date as the fallback.
        if (TextUtils.isEmpty(evaluationTime)) {
            evaluationTime = item.getCreateDate();
        }
        holder.timeText.setText(evaluationTime);

        String worker = item.getWorkerNames();
        // This sets the worker row's visibility for every item, replacing whatever the holder
        // constructor chose from status.
        if (!TextUtils.isEmpty(worker)) {
            holder.workerLayout.setVisibility(View.VISIBLE);
            holder.workerText.setText(worker);
        } else {
            holder.workerLayout.setVisibility(View.GONE);
        }

        // Joins campus, area, building and address with dashes, skipping any empty part.
        StringBuilder builder = new StringBuilder();

        String schoolName = item.getSchoolAreaName();
        if (!TextUtils.isEmpty(schoolName)) {
            builder.append(schoolName);
            builder.append("-");
        }

        String areaName = item.getAreaName();
        if (!TextUtils.isEmpty(areaName)) {
            builder.append(areaName);
            builder.append("-");
        }

        String buildingName = item.getBuildingName();
        if (!TextUtils.isEmpty(buildingName)) {
            builder.append(buildingName);
            builder.append("-");
        }

        String address = item.getAddress();
        if (!TextUtils.isEmpty(address)) {
            builder.append(address);
        }

        String area = builder.toString();
        // With no location parts at all, the location line is hidden.
        if (TextUtils.isEmpty(area)) {
            holder.areaText.setVisibility(View.GONE);
        } else {
            // Only the address is appended without a dash, so at most one trailing dash needs
            // removing; "S-A-" becomes "S-A".
            if (area.endsWith("-")) {
                area = area.substring(0, area.length() - 1);
            }

            holder.areaText.setVisibility(View.VISIBLE);
            holder.areaText.setText(area);
        }
    }

    @Override
    public RepairViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_repair_list, parent, false);
        return new RepairViewHolder(view);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public void setListener(OnPerformListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the perform button; it receives the row's adapter position.
     */
    public interface OnPerformListener {

        void onPerform(int position);
    }

    public class RepairViewHolder extends RecyclerView.ViewHolder {

        public final ImageView coverImage;
        public final TextView titleText;
        public final TextView areaText;
        public final TextView stateText;
        public final TextView contentText;
        public final TextView nameText;
        public final TextView timeText;
        public final LinearLayout workerLayout;
        public final TextView workerText;

        public RepairViewHolder(View view) {
            super(view);

            coverImage = view.findViewById(R.id.iv_repair_image);
            titleText = view.findViewById(R.id.tv_repair_title);
            stateText = view.findViewById(R.id.tv_repair_state);
            areaText = view.findViewById(R.id.tv_repair_area);
            contentText = view.findViewById(R.id.tv_repair_content);
            nameText = view.findViewById(R.id.tv_repair_name);
            timeText = view.findViewById(R.id.tv_repair_time);
            workerLayout = view.findViewById(R.id.ll_repair_worker);
            workerText = view.findViewById(R.id.tv_repair_worker);

            LinearLayout performLayout = view.findViewById(R.id.ll_perform);
            Button performButton = view.findViewById(R.id.btn_perform);

            // Read once per holder. "待处理" shows the perform actions, and a status containing "已派工"
            // shows the worker row, which onBindItem then sets again for each item.
            if (TextUtils.equals(status, "待处理")) {
                performLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(status) && status.contains("已派工")) {
                workerLayout.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(this::onViewClick);
            performButton.setOnClickListener(this::onPerformClick);
        }

        private void onViewClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onPerformClick(View v) {
            if (listener != null) {
                listener.onPerform(getAdapterPosition());
            }
        }
    }
}
