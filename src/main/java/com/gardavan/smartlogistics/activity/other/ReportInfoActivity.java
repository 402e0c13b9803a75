/*
 * Collects a report (title, finder name, one of three fixed types, discovery time, address,
 * optional content and pictures) and uploads it in one multipart request. Type and time are picked
 * through dialogs that are built on first use and then reused, and they store their result in
 * selectedType and findDate. submitReport checks the required fields in order, hides the keyboard,
 * sets submitState to 1 and uploads the text fields with the picture parameters from imageAdapter.
 * SubmitCallback closes the loading dialog and sets submitState to 2 on success, clearing the text
 * and pictures, or to 3 on failure. While submitState is 1, further submits only show the loading
 * dialog.
 */
package com.gardavan.smartlogistics.activity.other;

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

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonTextAdapter;
import app.common.util.DateUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.pay.dialog.ListDialog;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import cn.qqtheme.framework.picker.DateTimePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_info)
@SuppressLint("NonConstantResourceId")
public class ReportInfoActivity extends BaseActivity {
    //标记：当前数据提交状态(0  1  2  3)
    public int submitState;
    //弹窗提示：数据提交
    public AlertDialog loadingDialog;
    @ViewInject(R.id.et_title)
    public EditText etTitle;
    @ViewInject(R.id.et_man)
    public EditText etMan;
    @ViewInject(R.id.ll_type)
    public LinearLayout llType;
    @ViewInject(R.id.tv_type)
    public TextView tvType;
    /**
     * Created by the first showTypePicker call and kept for later calls.
     */
    public ListDialog typeDialog;
    /**
     * Stays null until a type is tapped; submitReport refuses to send without it, and only its
     * name goes to the server.
     */
    public CommonInfo selectedType;
    @ViewInject(R.id.ll_time)
    public LinearLayout llTime;
    @ViewInject(R.id.tv_time)
    public TextView tvTime;
    /**
     * Created by the first showDateTimePicker call; it holds the inflated layout with the picker
     * view inside.
     */
    public AlertDialog dateTimeDialog;
    /**
     * Stays empty until the time dialog is confirmed, and submitReport requires it to be set.
     */
    public String findDate;
    @ViewInject(R.id.et_address)
    public EditText etAddress;
    @ViewInject(R.id.et_content)
    public EditText etContent;
    @ViewInject(R.id.rv_image)
    public RecyclerView imageList;
    public MediaSelectAdapter imageAdapter;
    @ViewInject(R.id.btn_submit)
    public Button submitButton;

    @Override
    public void initView() {
        setTitleText("信息上报");
        setBackVisible(true);
        // Pictures are laid out three per row.
        RecyclerViewUtil.setGridLayoutManager(self, imageList, 3);

        imageAdapter = new MediaSelectAdapter(self, null);
        imageList.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        llType.setOnClickListener(this::onTypeClick);
        llTime.setOnClickListener(this::onTimeClick);
        // Tapping the add cell opens the picture selector, which is given imageAdapter to receive
        // the chosen images.
        imageAdapter.setAddListener(this::onImageClick);

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    private void onTypeClick(View v) {
        showTypePicker();
    }

    private void onTimeClick(View v) {
        showDateTimePicker();
    }

    private void onImageClick(int position) {
        MediaUtils.selectPictures(ReportInfoActivity.this, null, imageAdapter);
    }

    private void onSubmitClick(View v) {
        submitReport();
    }

    private void onTypeSelected(int position) {
        typeDialog.dismiss();
        // The chosen entry is read from the dialog's adapter at the tapped position, so it is the
        // CommonInfo built in showTypePicker.
        selectedType = (CommonInfo) typeDialog.getAdapter().getItem(position);
        tvType.setText(selectedType.getName());
    }

    private void onDateConfirm(DateTimePicker picker, View view) {
        if (dateTimeDialog.isShowing()) {
            dateTimeDialog.dismiss();
        }

        // Year, month and day are joined with "-", and hour and minute with ":", separated by a
        // space; the same text is shown and later sent as findDate.
        findDate = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay()
                + " " + picker.getSelectedHour() + ":" + picker.getSelectedMinute();
        tvTime.setText(findDate);
    }

    /**
     * The three type entries are built only while typeDialog is null, so later calls show the same
     * dialog and list.
     */
    public final void showTypePicker() {
        if (typeDialog == null) {
            List<CommonInfo> list = new ArrayList<>();

            CommonInfo info = new CommonInfo();
            info.setName("安全隐患");
            list.add(info);

            info = new CommonInfo();
            info.setName("卫生死角");
            list.add(info);

            info = new CommonInfo();
            info.setName("公共秩序");
            list.add(info);

            typeDialog = new ListDialog(self);
            CommonTextAdapter adapter = new CommonTextAdapter(self, list);
            typeDialog.setAdapter(adapter);

            adapter.setOnItemClickListener(this::onTypeSelected);
        }

        typeDialog.show();
    }

    public final void showDateTimePicker() {
        // A built dialog that is not showing is shown again with its earlier picker and selection.
        if (dateTimeDialog != null && !dateTimeDialog.isShowing()) {
            dateTimeDialog.show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.alert_choose_date_time, null);
        LinearLayout datePickLayout = view.findViewById(R.id.ll_date_time_pick);
        TextView confirmText = view.findViewById(R.id.tv_confirm);

        dateTimeDialog = new AlertDialog.Builder(this)
                .setView(view).create();
        Window window = dateTimeDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
        }

        // Current time string, read as yyyy-MM-dd HH:mm by position
        String time = DateUtils.getCurrentDateTime();
        int year = Integer.parseInt(time.substring(0, 4));
        int month = Integer.parseInt(time.substring(5, 7));
        int day = Integer.parseInt(time.substring(8, 10));
        int hour = Integer.parseInt(time.substring(11, 13));
        int minute = Integer.parseInt(time.substring(14, 16));

        int lineColor = ContextCompat.getColor(self, R.color.color_00);
        int textColor = ContextCompat.getColor(self, R.color.color_ff);

        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setOffset(2);
        picker.setTextSize(15);
        picker.setTextColor(lineColor);
        picker.setDividerColor(textColor);
        picker.setLabelTextColor(textColor);
        // The range runs from the same month and day one year back up to today, so later dates
        // cannot be chosen; for year Y it spans Y-1 to Y.
        picker.setDateRangeStart(year - 1, month, day);
        picker.setDateRangeEnd(year, month, day);
        // The picker opens on the current date and time read above.
        picker.setSelectedItem(year, month, day, hour, minute);
        datePickLayout.addView(picker.getContentView(), 0);

        dateTimeDialog.show();

        // The confirm handler gets this picker, so onDateConfirm reads that picker's selection.
        confirmText.setOnClickListener(v -> onDateConfirm(picker, v));
    }

    public final void submitReport() {
        // A request is still in flight, so the tap only shows the loading dialog again and nothing
        // new is sent.
        if (submitState == 1) {
            loadingDialog.show();
            return;
        }

        // Each required field is checked in turn, and the first one missing stops the submit with
        // its own toast; content is sent even when empty.
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请输入标题");
            return;
        }

        String man = etMan.getText().toString().trim();
        if (TextUtils.isEmpty(man)) {
            ToastUtil.showToastMessage("请输入发现人员姓名");
            return;
        }

        if (selectedType == null) {
            ToastUtil.showToastMessage("请选择信息类型");
            return;
        }

        if (TextUtils.isEmpty(findDate)) {
            ToastUtil.showToastMessage("请选择发现时间");
            return;
        }

        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastMessage("请输入详细地址");
            return;
        }

        String content = etContent.getText().toString().trim();

        // The soft keyboard is hidden for each of the four text fields before the dialog covers
        // the form.
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(etMan.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(etAddress.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }

        loadingDialog.show();
        // Setting 1 before the request starts blocks repeat taps until SubmitCallback sets 2 or 3.
        submitState = 1;

        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "infosubSave"));

        Map<String, String> params = new HashMap<>();
        params.put("name", title);
        // The finder's name is sent under the key studentId.
        params.put("studentId", man);
        params.put("infotype", selectedType.getName());
        params.put("findDate", findDate);
        params.put("addr", address);
        params.put("content", content);

        // Built from the pictures currently in imageAdapter and sent alongside the text fields.
        Map<String, Object> files = imageAdapter.buildUploadParams();

        HttpClient.getInstance().uploadFiles(url, params, files, new SubmitCallback());
    }

    /**
     * Only the text fields and pictures are cleared; selectedType, findDate and their labels stay,
     * so the next report starts with them filled.
     */
    public final void resetForm() {
        etTitle.setText("");
        etMan.setText("");
        etAddress.setText("");
        etContent.setText("");
        imageAdapter.setData(null);
    }

    /**
     * An inner class so it can reach the activity's dialog, submitState and resetForm.
     */
    public class SubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // State 3 lets submitReport run again.
            submitState = 3;
            NetworkUtils.showNetworkMessage("提交失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // An empty response body counts as success.
            if (TextUtils.isEmpty(result)) {
                submitState = 2;
                ToastUtil.showToastMessage("提交成功");
                resetForm();
                return;
            }

            // If parsing yields null, errorCode stays 0 and message stays empty, so the generic
            // failure text is shown.
            int errorCode = 0;
            String message = "";
            ResultInfo info = JSON.parseObject(result, ResultInfo.class);
            if (info != null) {
                errorCode = info.getErrorCode();
                message = info.getErrorMessage();
            }

            // Only errorCode 1 counts as success; any other code is a failure.
            if (errorCode == 1) {
                submitState = 2;
                ToastUtil.showToastMessage("提交成功");
                resetForm();
            } else {
                submitState = 3;
                // The server's error message is shown when present, otherwise the generic failure
                // text.
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("提交失败");
                } else {
                    NetworkUtils.showNetworkMessage(message);
                }
            }
        }
    }
}
