/*
 * Dialog for adding or editing a schedule. onCreate reads the mode and, in mode 2, the schedule
 * being edited from the arguments, and onCreateDialog then builds the form and wires its buttons.
 * Submit checks title, content and time, then sends an add or update GET request. On any server
 * reply the dialog closes and the host, which must be a ScheduleActivity, reloads its schedules,
 * while a network error keeps the dialog open. The time row opens a date-time picker dialog that
 * is kept for reuse, and its confirm button writes the chosen time into selectedTime and the time
 * label.
 */
package app.leave.approval;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import cn.qqtheme.framework.picker.DateTimePicker;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.ScheduleActivity;
import com.gardavan.smartlogistics.entity.ScheduleInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.common.util.DateUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ScheduleEditDialog extends DialogFragment {

    public TextView timeText, submitButton;
    public EditText titleEdit, contentEdit;
    /**
     * 2 means editing an existing schedule; any other value means adding one.
     */
    public int mode;
    public ScheduleInfo schedule;

    // 日程编辑页面
    public AlertDialog dialog;
    // 日期选择弹窗
    public AlertDialog datePickerDialog;
    /**
     * Set only by the picker's confirm button. Adding requires it, while updating reads the time
     * label, so a prefilled time can be kept unchanged.
     */
    public String selectedTime;
    /**
     * The activity captured in onCreate, which the request callbacks later cast to
     * ScheduleActivity.
     */
    public Context context;

    /**
     * Static accessors let the anonymous request callbacks reach this dialog's fields.
     */
    public static AlertDialog getDialog(ScheduleEditDialog fragment) {
        return fragment.dialog;
    }

    // 关闭弹窗
    private void onCancelClick(View v) {
        dialog.dismiss();
    }

    // 时间选择
    private void onPickTimeClick(View v) {
        showTimePicker();
    }

    // 提交日程（修改或添加）
    private void onSubmitClick(View v) {
        // Mode 2 sends an update for the loaded schedule, and any other mode sends an add.
        if (2 == mode) {
            updateSchedule();
        } else {
            addSchedule();
        }
    }

    private void onTimeSelected(DateTimePicker picker, View v) {
        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        // Joins the picked fields as "year-month-day hour:minute", the same text that is later
        // sent as the time parameter.
        selectedTime = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay() + " " +
                picker.getSelectedHour() + ":" + picker.getSelectedMinute();
        timeText.setText(selectedTime);
    }

    public static Context getContext(ScheduleEditDialog fragment) {
        return fragment.context;
    }

    // 添加日程
    public final void addSchedule() {
        // The checks below stop at the first missing field with its own toast, and the studentId
        // parameter is the stored login token.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String studentId = UserInfoStore.getToken();

        // 输入检测
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请输入日程标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入日程内容");
            return;
        }
        if (TextUtils.isEmpty(selectedTime)) {
            ToastUtil.showToastMessage("请选择时间");
            return;
        }

        String url = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "addSchedule"));
        Map<String, String> params = new HashMap<>(16);
        params.put("studentId", studentId);
        params.put("time", selectedTime);
        params.put("title", title);
        params.put("content", content);

        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                // Error code 1 means success, and any other code shows the server's message; both
                // outcomes close the dialog and reload the host's schedules.
                ResultInfo resultInfo = JSON.parseObject(response, ResultInfo.class);
                if (1 == resultInfo.getErrorCode()) {
                    ToastUtil.showToastMessage("添加成功");
                } else {
                    ToastUtil.showToastMessage(resultInfo.getErrorMessage());
                }
                getDialog(ScheduleEditDialog.this).dismiss();
                ((ScheduleActivity) getContext(ScheduleEditDialog.this)).reloadSchedules();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnSuccessException) {
                // A network failure leaves the dialog open with the entered values, so the user
                // can submit again.
                ToastUtil.showToastMessage("网络异常，请稍后再试");
            }
        });
    }

    // 显示时间选择器
    public final void showTimePicker() {
        // A hidden picker that was already built is shown again. A new one is built only on the
        // first call, or when the existing one is still showing.
        if (datePickerDialog != null && !datePickerDialog.isShowing()) {
            datePickerDialog.show();
            return;
        }
        View pickerView = getLayoutInflater().inflate(R.layout.alert_choose_date_time, null);
        LinearLayout layout = pickerView.findViewById(R.id.ll_date_time_pick);
        TextView tvConfirm = pickerView.findViewById(R.id.tv_confirm);

        // 设置弹窗
        datePickerDialog = new AlertDialog.Builder(getActivity()).setView(pickerView).create();
        Window window = datePickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_00_00)));
        }

        // 初始化日期
        // 返回格式：yyyy-MM-dd HH:mm
        String currentDate = DateUtils.getCurrentDateTime();
        // 年
        int currentYear = Integer.parseInt(currentDate.substring(0, 4));
        // 月
        int currentMonth = Integer.parseInt(currentDate.substring(5, 7));
        // 日
        int currentDay = Integer.parseInt(currentDate.substring(8, 10));
        // 时
        int currentHour = Integer.parseInt(currentDate.substring(11, 13));
        // 分
        int currentMinute = Integer.parseInt(currentDate.substring(14, 16));
        // The date fields above are cut from fixed offsets of the "yyyy-MM-dd HH:mm" text (0–4,
        // 5–7, 8–10, 11–13, 14–16), so any other format from DateUtils would make parseInt fail.
        int textSize = 15;
        int colorGrey = ContextCompat.getColor(getActivity(), R.color.color_00);
        int colorWhite = ContextCompat.getColor(getActivity(), R.color.color_ff);

        DateTimePicker datePicker = new DateTimePicker(getActivity(), 3);
        datePicker.setOffset(2);
        datePicker.setTextSize(textSize);
        datePicker.setTextColor(colorGrey);
        datePicker.setDividerColor(colorWhite);
        datePicker.setLabelTextColor(colorWhite);

        // 设置初始时间和选择范围
        datePicker.setDateRangeStart(currentYear, currentMonth, currentDay);
        // Days can be picked from today up to 31 December four years ahead; starting in year Y,
        // the last day that can be picked is 12/31 of Y+4.
        datePicker.setDateRangeEnd(currentYear + 4, 12, 31);
        // The initial selection is the current date and time.
        datePicker.setSelectedItem(currentYear, currentMonth, currentDay, currentHour, currentMinute);
        // The picker view goes in at index 0, ahead of the layout's existing children.
        layout.addView(datePicker.getContentView(), 0);

        datePickerDialog.show();

        // The confirm listener holds this picker instance, which stays with the reused dialog on
        // later openings.
        tvConfirm.setOnClickListener(v -> this.onTimeSelected(datePicker, v));
    }

    // 修改日程
    public final void updateSchedule() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The label holds either the prefilled date and time or the picker's choice.
        String time = timeText.getText().toString().trim();

        // 输入检测
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请输入日程标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入日程内容");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtil.showToastMessage("请选择时间");
            return;
        }

        String url = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "updateSchedule"));
        Map<String, String> params = new HashMap<>(16);
        // schedule is set only in mode 2, and updateSchedule runs only in mode 2, so it is present
        // here.
        params.put("scheduleId", schedule.getId());
        params.put("time", time);
        params.put("title", title);
        params.put("content", content);

        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {

            @Override
            public void onSuccess(String response) {
                ResultInfo resultInfo = JSON.parseObject(response, ResultInfo.class);
                if (1 == resultInfo.getErrorCode()) {
                    ToastUtil.showToastMessage("修改成功");
                } else {
                    ToastUtil.showToastMessage(resultInfo.getErrorMessage());
                }
                ((ScheduleActivity) getContext(ScheduleEditDialog.this)).reloadSchedules();
                // Reload happens before dismissal here, while addSchedule dismisses first; both
                // run on every server reply.
                getDialog(ScheduleEditDialog.this).dismiss();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnSuccessException) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Arguments must be set before this runs. Bundle.getInt returns 0 for a missing "type",
        // which selects add mode.
        Bundle bundle = getArguments();
        // 类型判断
        mode = bundle.getInt("type");
        if (2 == mode) {
            schedule = (ScheduleInfo) bundle.getSerializable("scheduleInfo");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_schedule, null);

        LinearLayout btCancel = view.findViewById(R.id.bt_cancel);
        LinearLayout btAdd = view.findViewById(R.id.bt_add);
        titleEdit = view.findViewById(R.id.et_title);
        contentEdit = view.findViewById(R.id.et_content);
        RelativeLayout llChooseTime = view.findViewById(R.id.llout_choose_time);
        timeText = view.findViewById(R.id.choose_time);
        submitButton = view.findViewById(R.id.tv_add);

        // 设置弹窗
        dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(),
                    R.color.color_00_00)));
        }

        // In edit mode the form is filled from the schedule, with the label joining date and time
        // by a space, as the picker's format does.
        if (2 == mode && schedule != null) {
            submitButton.setText("修改");
            titleEdit.setText(schedule.getTitle());
            contentEdit.setText(schedule.getContent());
            timeText.setText(schedule.getDate() + " " + schedule.getTime());
        }

        // Touches outside do not close the dialog, so it closes through the cancel button or after
        // a server reply.
        dialog.setCanceledOnTouchOutside(false);

        btCancel.setOnClickListener(this::onCancelClick);
        llChooseTime.setOnClickListener(this::onPickTimeClick);
        btAdd.setOnClickListener(this::onSubmitClick);
        return dialog;
    }

}
