/*
 * Shows the job logs the current user has received, as an unread list or a read list, plus a
 * filter panel that queries by title, job number, name, read state and date range.
 * createContentView binds the views, initView installs JobLogAdapter, and initListener wires each
 * control, while onLazyLoad runs the first loadList. loadList and submitQuery both call the same
 * receive-worklog endpoint and pass a successful result to logAdapter.setData. The fields
 * showUnread, screenExpanded, checkState, startTime and endTime carry toggle and filter state
 * between the click handlers, the two pickers and the two request methods.
 */
package app.joblog.receive;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.jobLog.JobLogDetailActivity;
import com.gardavan.smartlogistics.activity.other.jobLog.WriteLogActivity;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.JobLogInfo;

import app.adapter.CommonTextAdapter;
import app.base.BaseRecyclerAdapter;
import app.base.BaseStatusFragment;
import app.common.util.DateUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import cn.qqtheme.framework.picker.DateTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobLogReceiveFragment extends BaseStatusFragment {

    public LinearLayout writeLayout;
    public RecyclerView recyclerView;
    public TextView unreadText, screenText;
    public LinearLayout unreadLayout, screenLayout;
    public RelativeLayout startTimeLayout, endTimeLayout;
    public TextView startTimeText, endTimeText;
    public RelativeLayout readStateLayout;
    public TextView readStateText;
    public Button submitButton;
    public EditText titleEdit, jobNumberEdit, nameEdit;

    public JobLogAdapter logAdapter;
    /**
     * Chooses which list loadList requests: true sends receive_checkState 0 and false sends 1.
     * expandUnreadPanel also clears it.
     */
    public boolean showUnread = true;
    /**
     * True while the filter panel is open. onScreenToggle reads it to decide between opening the
     * panel and closing it with a reload.
     */
    public boolean screenExpanded = false;
    /**
     * Read-state filter that only submitQuery sends. onReadStateSelected sets it from the picker.
     */
    public int checkState = 0;  // 0:未读 1:已读
    /**
     * Filter dates that showDatePicker builds as year-month-day strings, null until picked.
     * endTime is set back to null whenever it would not fall after startTime.
     */
    public String startTime, endTime;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Only looks up views here. initListener attaches the listeners later and relies on these
        // fields being non-null.
        View view = inflater.inflate(R.layout.fragment_log_receive, parent, false);
        writeLayout = view.findViewById(R.id.ll_work_write);
        recyclerView = view.findViewById(R.id.recyclerView);
        unreadText = view.findViewById(R.id.unread);
        screenText = view.findViewById(R.id.screen);
        unreadLayout = view.findViewById(R.id.ll_unread);
        screenLayout = view.findViewById(R.id.ll_screen);
        startTimeLayout = view.findViewById(R.id.el_start_time);
        endTimeLayout = view.findViewById(R.id.el_end_time);
        startTimeText = view.findViewById(R.id.tv_start_time);
        endTimeText = view.findViewById(R.id.tv_endtime);
        readStateText = view.findViewById(R.id.tv_yidu);
        readStateLayout = view.findViewById(R.id.el_yes_or_no);
        submitButton = view.findViewById(R.id.common_btn);
        titleEdit = view.findViewById(R.id.et_title);
        jobNumberEdit = view.findViewById(R.id.et_workCardNum);
        nameEdit = view.findViewById(R.id.et_name);
        return view;
    }

    @Override
    public void initView() {
        // The unread toggle starts highlighted because showUnread starts true.
        unreadText.setTextColor(ContextCompat.getColor(activity, R.color.color_primary));
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        // The adapter starts with no data, and loadList fills it.
        logAdapter = new JobLogAdapter(activity, null);
        recyclerView.setAdapter(logAdapter);
    }

    @Override
    public void onLazyLoad() {
        // The dialog is shown here and dismissed in loadList's callbacks. loadList never shows it
        // itself, so reloads from the toggles run without it.
        loadingDialog.show();
        loadList();
    }

    @Override
    public void initListener() {
        writeLayout.setOnClickListener(this::onWriteClick);
        unreadText.setOnClickListener(this::onUnreadToggle);
        screenText.setOnClickListener(this::onScreenToggle);
        readStateLayout.setOnClickListener(this::onFilterClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        startTimeLayout.setOnClickListener(this::onStartTimeClick);
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        // Row clicks reach openDetail with the position the row was bound at.
        logAdapter.setOnItemClickListener(this::openDetail);
    }

    private void onWriteClick(View v) {
        NavigationUtil.startActivity(activity, WriteLogActivity.class);
    }

    private void onUnreadToggle(View v) {
        // Closes the filter panel first, then flips showUnread, recolors the toggle to match and
        // reloads. Each tap therefore alternates between the unread list (highlighted) and the
        // read list.
        resetScreenPanel();
        if (!showUnread) {
            unreadText.setTextColor(ContextCompat.getColor(activity, R.color.color_primary));
            showUnread = true;
            loadList();
        } else {
            unreadText.setTextColor(ContextCompat.getColor(activity, R.color.color_6f));
            showUnread = false;
            loadList();
        }
    }

    private void onScreenToggle(View v) {
        // Opening only swaps in the panel and clears showUnread, and nothing loads until submit.
        // Closing resets the panel and reloads. Because expandUnreadPanel left showUnread false,
        // that reload asks for read logs (receive_checkState 1).
        if (!screenExpanded) {
            expandUnreadPanel();
            screenText.setTextColor(ContextCompat.getColor(activity, R.color.color_primary));
            screenExpanded = true;
        } else {
            resetScreenPanel();
            loadList();
        }
    }

    private void onFilterClick(View v) {
            showReadStatePicker();
    }

    private void onSubmitClick(View v) {
        submitQuery();
    }

    private void onStartTimeClick(View v) {
        showDatePicker(true);
    }

    private void onEndTimeClick(View v) {
        showDatePicker(false);
    }

    private void openDetail(int position) {
        Intent intent = new Intent(activity, JobLogDetailActivity.class);
        // Passes the id of the item at the clicked position to the detail screen under the extra
        // key logId.
        intent.putExtra("logId", logAdapter.getItem(position).getId());
        startActivity(intent);
    }

    public final void loadList() {
        // Same endpoint path as submitQuery, but the URL is built with buildUserUrl and the
        // request carries only the read-state parameter.
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findReceiveWorklog"));
        Map<String, String> params = new HashMap<>(16);
        if (showUnread){
            params.put("receive_checkState","0");
        } else {
            params.put("receive_checkState","1");
        }

        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                JobLogInfo logInfo = JSON.parseObject(result, JobLogInfo.class);
                // The list is replaced only when errorCode is 0. Any other code keeps the rows
                // already shown and shows no message.
                if (logInfo.getErrorCode() == 0) {
                    logAdapter.setData(logInfo.getData());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        });
    }

    public final void submitQuery() {
        // Every field is required. The checks run in the order title, job number, name, read
        // state, start time, end time, and the first empty one shows its toast and returns before
        // any request is made.
        String title = titleEdit.getText().toString().trim();
        String workCardNum = jobNumberEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String yesOrNo = readStateText.getText().toString().trim();
        if (TextUtils.isEmpty(title)){
            ToastUtil.showToastMessage("请输入标题");
            return;
        }
        if (TextUtils.isEmpty(workCardNum)){
            ToastUtil.showToastMessage("请输入工号");
            return;
        }
        if (TextUtils.isEmpty(name)){
            ToastUtil.showToastMessage("请输入名称");
            return;
        }
        // Only checks that a read state was picked. The value actually sent is checkState, which
        // the picker sets together with this text.
        if (TextUtils.isEmpty(yesOrNo)){
            ToastUtil.showToastMessage("请选择是否已读");
            return;
        }
        if (TextUtils.isEmpty(startTime)){
            ToastUtil.showToastMessage("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(endTime)){
            ToastUtil.showToastMessage("请选择结束时间");
            return;
        }
        loadingDialog.show();
        String api = String.format("buildsx/api/%s", "findReceiveWorklog");
        String url = NetworkUtils.buildFullUrl(api);
        Map<String, String> params = new HashMap<>(16);
        // The userId parameter is filled from the stored token.
        params.put("userId", UserInfoStore.getToken());
        params.put("receive_startTime",startTime);
        params.put("receive_endTime",endTime);
        params.put("receive_title",title);
        params.put("receive_name",name);
        params.put("receive_jobNumber",workCardNum);
        params.put("receive_checkState", checkState+"");
        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JobLogInfo logInfo = JSON.parseObject(result, JobLogInfo.class);
                if (logInfo.getErrorCode() == 0) {
                    logAdapter.setData(logInfo.getData());
                }
                // The panel closes after the response whether or not errorCode was 0, and also on
                // error, so the user returns to the list view either way.
                resetScreenPanel();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                resetScreenPanel();
                loadingDialog.dismiss();
                NetworkUtils.showNetworkMessage("获取数据错误");
            }
        });

    }

    public final void showDatePicker(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int colorText = ContextCompat.getColor(activity, R.color.color_00);
        int colorWhite = ContextCompat.getColor(activity, R.color.color_ff);
        DateTimePicker picker = new DateTimePicker(activity, 0, -1);
        picker.setTextColor(colorText);
        picker.setDividerColor(colorWhite);
        picker.setLabelTextColor(colorText);
        picker.setWidth(700);
        picker.setContentPadding(10, 0);
        // Allows dates from January 1 four years before the current year to December 31 four years
        // after, nine years in total.
        picker.setDateRangeStart(year - 4, 1, 1);
        picker.setDateRangeEnd(year + 4, 12, 31);
        // Calendar.MONTH is zero-based while the picker takes 1 to 12, hence month + 1. In March,
        // Calendar gives 2 and the picker selects 3. Hour and minute start at 0.
        picker.setSelectedItem(year, month + 1, day, 0, 0);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String sYear, String sMonth, String sDay, String sHour, String sMinute) {
                // Only year, month and day are kept, and the picked hour and minute are dropped.
                String date = sYear + "-" + sMonth + "-" + sDay;
                if (isStart) {
                    startTimeText.setText(date.trim());
                    startTime = date;
                    // A new start clears a previously chosen end that falls on or before it, so
                    // startTime is before endTime whenever both are set. For example, moving the
                    // start to the 10th empties an end on the 10th or the 5th.
                    if (!TextUtils.isEmpty(endTime)
                            && DateUtils.parseDate(endTime).getTime() <= DateUtils.parseDate(date).getTime()) {
                        endTimeText.setText("");
                        endTime = null;
                    }
                } else {
                    Date start = DateUtils.parseDate(startTime);
                    Date end = DateUtils.parseDate(date);
                    // An end date equal to the start is rejected too, so the end must be strictly
                    // after the start. Without a start yet, any end date is taken.
                    if (start != null && end.getTime() - start.getTime() <= 0) {
                        ToastUtil.showToastMessage("开始时间必须小于结束时间");
                        endTimeText.setText("");
                        endTime = null;
                    } else {
                        endTimeText.setText(date.trim());
                        endTime = date;
                    }
                }
            }
        });

        picker.show();
    }

    public final void showReadStatePicker(){
        // Index 0 is the unread entry and index 1 the read entry.
        final List<CommonInfo> yesOrNoList = new ArrayList<>();
        CommonInfo info = new CommonInfo();
        info.setName("未读");
        CommonInfo info1 = new CommonInfo();
        info1.setName("已读");
        yesOrNoList.add(info);
        yesOrNoList.add(info1);

        View layout = activity.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView listView = layout.findViewById(R.id.rv_list);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the window background with a ColorDrawable of color_00_00 before showing.
            // This is skipped when the dialog has no window.
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();
        // The list gets its layout manager and adapter after dialog.show(), inside the layout that
        // was already inflated.
        RecyclerViewUtil.setLinearLayoutManager(activity, listView);
        BaseRecyclerAdapter<CommonInfo, ?> adapter = new CommonTextAdapter(activity, yesOrNoList);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onReadStateSelected(yesOrNoList, dialog, position));
    }

    private void onReadStateSelected(List<CommonInfo> list, AlertDialog dialog, int position) {
        readStateText.setText(list.get(position).getName());
        // Maps by name rather than by position: the read entry gives checkState 1, and anything
        // else gives 0.
        if ("已读".equals(list.get(position).getName())){
            checkState = 1;
        } else {
            checkState = 0;
        }
        dialog.dismiss();
    }

    /**
     * Closes the filter panel and restores the unread/read toggle row. It changes neither
     * showUnread nor the entered filter values, so they remain for the next submit.
     */
    public final void resetScreenPanel(){
        screenExpanded = false;
        screenText.setTextColor(ContextCompat.getColor(activity, R.color.color_6f));
        unreadLayout.setVisibility(View.VISIBLE);
        screenLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the filter panel in place of the toggle row and sets showUnread false. The next
     * loadList, such as the one run when the panel is closed, therefore fetches read logs.
     */
    public final void expandUnreadPanel() {
        showUnread = false;
        unreadText.setTextColor(ContextCompat.getColor(activity, R.color.color_6f));
        unreadLayout.setVisibility(View.GONE);
        screenLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Row adapter for received logs. Its rows come from the base adapter's data list, which
     * loadList and submitQuery replace through setData.
     */
    public class JobLogAdapter extends BaseRecyclerAdapter<JobLogInfo.DataBean, JobLogAdapter.JobLogViewHolder> {

        public JobLogAdapter(Context context, List<JobLogInfo.DataBean> list) {
            super(context, list);
        }

        @Override
        public JobLogViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_joblog, parent, false);
            return new JobLogViewHolder(view);
        }

        @Override
        public void onBindItem(JobLogViewHolder holder, int position) {
            JobLogInfo.DataBean dataBean = data.get(position);
            holder.nameText.setText(dataBean.getUserName());
            holder.titleText.setText(dataBean.getTitle());
            holder.timeText.setText(dataBean.getSendTime());
            holder.contentText.setText(dataBean.getSendText());
            // A readStatic of 0 is labelled unread, and any other value is labelled read.
            if (dataBean.getReadStatic() == 0){
                holder.stateText.setText("未读");

            } else {
                holder.stateText.setText("已读");

            }
            // Loads the portrait URL into the avatar, with no_image as the placeholder.
            HttpClient.getInstance().loadPlaceholderImage(dataBean.getPortrait_url(), R.mipmap.no_image, holder.avatarImage);
            // The click listener captures the position at bind time and is replaced on every bind,
            // so a recycled row reports the position it was last bound to.
            holder.itemView.setOnClickListener(view -> onItemClick(position,view));
        }

        private void onItemClick(int position, View v) {
            // Forwards the captured position to itemClickListener. For this fragment that is
            // openDetail, which reads the item at that position.
            itemClickListener.onItemClick(position);
        }

        /**
         * Holds the six views of item_joblog, looked up once per created row.
         */
        public class JobLogViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatarImage;
            public TextView nameText;
            public TextView timeText;
            public TextView titleText;
            public TextView contentText;
            public TextView stateText;

            public JobLogViewHolder(View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.iv_tou);
                nameText = itemView.findViewById(R.id.work_name);
                timeText = itemView.findViewById(R.id.work_time);
                titleText = itemView.findViewById(R.id.work_title);
                contentText = itemView.findViewById(R.id.work_content);
                stateText = itemView.findViewById(R.id.work_state);
            }
        }
    }
}
