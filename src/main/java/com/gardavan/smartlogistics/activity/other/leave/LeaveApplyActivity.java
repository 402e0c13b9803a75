/*
 * Collects a leave request: leave types are fetched from the server once the screen is set up,
 * then the user picks a type from a list dialog, picks start and end times from a shared date-time
 * dialog, and submits. The pick handlers store their choices in selectedLeaveType, startTime and
 * endTime. submitLeave validates those fields and sends them as GET parameters, along with a
 * whole-day count and the typed reason. Two inner callbacks close the shared loading dialog and
 * update loadState and submitState, which the click handlers read so they do not start a second
 * request while one is in flight.
 */
package com.gardavan.smartlogistics.activity.other.leave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DateTimePicker;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonTextAdapter;
import app.base.BaseRecyclerAdapter;
import app.common.util.DateUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_leave_apply)
@SuppressLint("NonConstantResourceId")
public class LeaveApplyActivity extends BaseActivity {
    @ViewInject(R.id.ll_leave_type)
    public LinearLayout llLeaveType;

    @ViewInject(R.id.tv_leave_type)
    public TextView tvLeaveType;

    @ViewInject(R.id.ll_start_time)
    public LinearLayout llStartTime;

    @ViewInject(R.id.tv_start_time)
    public TextView tvStartTime;

    @ViewInject(R.id.ll_end_time)
    public LinearLayout llEndTime;

    @ViewInject(R.id.tv_end_time)
    public TextView tvEndTime;

    @ViewInject(R.id.tv_leave_duration)
    public TextView tvLeaveDuration;

    @ViewInject(R.id.et_reason)
    public EditText etReason;

    @ViewInject(R.id.btn_submit)
    public Button btnSubmit;

    /**
     * Null until a fetch succeeds, or after a null parse result; an empty list means the server
     * returned no types, which onLeaveTypeClick reports instead of opening the picker.
     */
    public List<CommonInfo> leaveTypes;
    /**
     * Built once by showTimePicker and reused for both start and end picks, so a reopened dialog
     * keeps the previous selection.
     */
    public AlertDialog timePickerDialog;
    /**
     * One dialog shared by the type fetch and the submit; each callback path dismisses it.
     */
    public AlertDialog loadingDialog;

    public CommonInfo selectedLeaveType;
    /**
     * Held in the picker's unpadded year-month-day hour:minute form and compared as plain strings.
     */
    public String startTime;
    public String endTime;
    // 0 picks the start time, 1 picks the end time
    public int timePickTarget;

    // 0 idle, 1 submitting, 2 succeeded, 3 failed
    public int submitState = 0;

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("请假申请");
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    @Override
    public void onPostInit() {
        // Marks the fetch as in flight before it starts, so a tap on the type row during the
        // request only reshows the loading dialog.
        loadState = 1;
        loadingDialog.show();
        loadLeaveTypes();
    }

    @Override
    public void initData() {
        llLeaveType.setOnClickListener(this::onLeaveTypeClick);
        llStartTime.setOnClickListener(this::onStartTimeClick);
        llEndTime.setOnClickListener(this::onEndTimeClick);
        btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    private void onLeaveTypeClick(View v) {
        // Checks run in this order: an in-flight fetch just reshows the spinner, a null list
        // retries the fetch, a non-empty list opens the picker, and an empty list only shows a
        // toast.
        if (loadState == 1) {
            loadingDialog.show();
        } else if (leaveTypes == null) {
            loadState = 1;
            loadingDialog.show();
            loadLeaveTypes();
        } else if (leaveTypes.size() > 0) {
            showLeaveTypePicker();
        } else {
            ToastUtil.showToastMessage("暂无可选请假类型");
        }
    }

    private void onStartTimeClick(View v) {
        timePickTarget = 0;
        showTimePicker();
    }

    private void onEndTimeClick(View v) {
        timePickTarget = 1;
        showTimePicker();
    }

    private void onSubmitClick(View v) {
        submitLeave();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the reason field's window token; when the input method service is unavailable
            // nothing is hidden.
            imm.hideSoftInputFromWindow(etReason.getWindowToken(), 0);
        }
    }

    public final void loadLeaveTypes() {
        // Built with buildFullUrl, while the submit uses buildStudentUrl; the request sends no
        // parameters.
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "leaveReason"));
        Map<String, String> map = new HashMap<>();
        HttpClient.getInstance().httpGet(url, map, new LeaveTypeCallback());
    }

    public final void showTimePicker() {
        // An existing hidden dialog is reshown as is, and its confirm listener reads
        // timePickTarget at click time, so one dialog serves both the start and end rows.
        if (timePickerDialog != null && !timePickerDialog.isShowing()) {
            timePickerDialog.show();
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.alert_choose_date_time, null);
        LinearLayout llDateTimePick = view.findViewById(R.id.ll_date_time_pick);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setView(view);
        timePickerDialog = builder.create();

        Window window = timePickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }

        // Slices the current time at fixed offsets, so it relies on a zero-padded year-month-day
        // hour:minute layout. The allowed range runs from today to the end of the fourth following
        // year.
        String nowTime = DateUtils.getCurrentDateTime();
        int year = Integer.parseInt(nowTime.substring(0, 4));
        int month = Integer.parseInt(nowTime.substring(5, 7));
        int day = Integer.parseInt(nowTime.substring(8, 10));
        int hour = Integer.parseInt(nowTime.substring(11, 13));
        int minute = Integer.parseInt(nowTime.substring(14, 16));
        int white = ContextCompat.getColor(self, R.color.color_00);
        int black = ContextCompat.getColor(self, R.color.color_ff);

        DateTimePicker datePicker = new DateTimePicker(self, 3);
        datePicker.setOffset(2);
        datePicker.setTextSize(15);
        datePicker.setTextColor(white);
        datePicker.setDividerColor(black);
        datePicker.setLabelTextColor(black);
        datePicker.setDateRangeStart(year, month, day);
        datePicker.setDateRangeEnd(year + 4, 12, 31);
        datePicker.setSelectedItem(year, month, day, hour, minute);
        llDateTimePick.addView(datePicker.getContentView(), 0);

        timePickerDialog.show();
        tvConfirm.setOnClickListener(v -> onTimePicked(datePicker, v));
    }

    public final void showLeaveTypePicker() {
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView rvList = view.findViewById(R.id.rv_list);

        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }

        alertDialog.show();

        RecyclerViewUtil.setLinearLayoutManager(self, rvList);
        // Each open builds a new adapter over the same leaveTypes list, so the clicked position
        // indexes that list directly in onLeaveTypeSelected.
        BaseRecyclerAdapter leaveTypeAdapter = new CommonTextAdapter(self, leaveTypes);
        rvList.setAdapter(leaveTypeAdapter);
        leaveTypeAdapter.setOnItemClickListener(position -> onLeaveTypeSelected(alertDialog, position));
    }

    private void onLeaveTypeSelected(AlertDialog alertDialog, int position) {
        selectedLeaveType = leaveTypes.get(position);
        tvLeaveType.setText(selectedLeaveType.getName());
        alertDialog.dismiss();
    }

    private void onTimePicked(DateTimePicker datePicker, View v) {
        // The dialog is closed before validation, so a rejected pick closes it and leaves the
        // earlier value in place.
        if (timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }

        // Parts are not zero-padded, so the length and shape of this string depend on the picked
        // values.
        String result = datePicker.getSelectedYear() + "-" + datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay()
                + " " + datePicker.getSelectedHour() + ":" + datePicker.getSelectedMinute();

        // A start must sort before any existing end, and an end must sort after any existing
        // start; when the other bound is unset, the pick is accepted.
        if (timePickTarget == 0 && !TextUtils.isEmpty(endTime) && result.compareTo(endTime) >= 0) {
            ToastUtil.showToastMessage("开始时间必须小于结束时间");
            return;
        }

        if (timePickTarget == 1 && !TextUtils.isEmpty(startTime) && result.compareTo(startTime) <= 0) {
            ToastUtil.showToastMessage("结束时间必须大于开始时间");
            return;
        }

        if (timePickTarget == 0) {
            startTime = result;
            tvStartTime.setText(result);
        } else {
            endTime = result;
            tvEndTime.setText(result);
        }

        // Recomputed after every accepted pick and left empty until both bounds exist; for
        // example, a span of 5,400,000 ms becomes 90 minutes before formatting.
        String duration = "";
        if (!TextUtils.isEmpty(startTime)
                && !TextUtils.isEmpty(endTime)
                && endTime.compareTo(startTime) > 0) {
            long durationTime = DateUtils.parseDate(endTime).getTime() - DateUtils.parseDate(startTime).getTime();
            duration = DateUtils.formatMinutesSpan(durationTime / (60 * 1000));
        }
        tvLeaveDuration.setText(duration);
    }

    public final void submitLeave() {
        // While a submit is in flight, another tap only reshows the loading dialog, so no
        // duplicate request is sent; states 0, 2 and 3 all allow a new attempt.
        if (submitState == 1) {
            loadingDialog.show();
            return;
        }
        // Checks stop at the first failure, so each tap reports only one problem.
        if (selectedLeaveType == null) {
            ToastUtil.showToastMessage("请选择请假类型");
        } else if (TextUtils.isEmpty(startTime)) {
            ToastUtil.showToastMessage("请选择开始时间");
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showToastMessage("请选择结束时间");
        } else if (endTime.compareTo(startTime) <= 0) {
            ToastUtil.showToastMessage("结束时间必须大于开始时间");
        } else {
            long durationTime = DateUtils.parseDate(endTime).getTime() - DateUtils.parseDate(startTime).getTime();
            // Integer division truncates to whole days: 1500 minutes gives 1 day, and any span
            // under 1440 minutes gives 0.
            long days = durationTime / (60 * 1000) / (24 * 60);
            String reason = etReason.getText().toString();

            hideKeyboard();
            loadingDialog.show();
            submitState = 1;

            // All fields travel as query parameters of a GET; the reason may be empty because it
            // is not validated.
            String url = NetworkUtils.buildStudentUrl(String.format("buildsx/api/%s", "leaveSave"));
            Map<String, String> map = new HashMap<>();
            map.put("askType", selectedLeaveType.getId());
            map.put("leaveDate", startTime);
            map.put("endDate", endTime);
            map.put("fordays", String.valueOf(days));
            map.put("reason", reason);
            HttpClient.getInstance().httpGet(url, map, new SubmitCallback());
        }
    }

    /**
     * Maps the outcome onto loadState: 2 for a non-empty list, 4 for an empty one, and 3 for a
     * network error or a null parse result.
     */
    public class LeaveTypeCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean b) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String s) {
            loadingDialog.dismiss();
            // Overwrites any earlier list, so a null result sends the next type-row tap back into
            // a fetch.
            leaveTypes = JSON.parseArray(s, CommonInfo.class);
            if (leaveTypes != null) {
                if (leaveTypes.size() > 0) {
                    loadState = 2;
                } else {
                    loadState = 4;
                }
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    public class SubmitCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean b) {
            loadingDialog.dismiss();
            submitState = 3;
            NetworkUtils.showNetworkMessage("提交失败，请重试");
        }

        @Override
        public void onSuccess(String s) {
            loadingDialog.dismiss();
            ResultInfo resultInfo = JSON.parseObject(s, ResultInfo.class);
            // With these defaults of 0 and null, an unparseable response counts as a failure and
            // shows the generic message.
            int errorCode = 0;
            String errorMessage = null;
            if (resultInfo != null) {
                errorCode = resultInfo.getErrorCode();
                errorMessage = resultInfo.getErrorMessage();
            }
            // Only error code 1 counts as success, and the activity then closes; any other code
            // sets state 3, so the user can submit again.
            if (errorCode == 1) {
                submitState = 2;
                NetworkUtils.showNetworkMessage("提交成功");
                finish();
            } else {
                submitState = 3;
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage);
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试");
                }
            }
        }
    }
}
