/*
 * Builds and sends a temporary door-lock password for one room. The room ID comes from the
 * launching Intent, and the room's area, building, floor, name and online state are fetched from
 * the server and shown. The user picks a validity mode and sets a start time or an open count, an
 * end time, and a typed or generated code, then posts it. The fields startTime, endTime,
 * authorizeWayIndex and pickerType carry the form state between the dialogs and the submit step.
 * submitStatus blocks a second submit while a request is still running.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DateTimePicker;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.RoomInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.AuthorizeWayAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.UserInfoStore;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.ClipboardUtils;
import app.common.util.DateUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 动态密码
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_dynamic_password_detail)
public class DynamicPasswordDetailActivity extends BaseActivity {
    // 输入临时密码
    @ViewInject(R.id.et_temp_pwd)
    private EditText tempPasswordEdit;
    // 清除临时密码
    @ViewInject(R.id.iv_clear_password)
    private ImageView clearPasswordView;
    // 显隐临时密码
    @ViewInject(R.id.iv_show_password)
    private ImageView showPasswordView;
    // 获取临时密码
    @ViewInject(R.id.tv_temp_pwd)
    private TextView tempPasswordText;
    // 复制临时密码
    @ViewInject(R.id.tv_copy_pwd)
    private TextView copyPasswordText;
    // 区域名称
    @ViewInject(R.id.tv_area_name)
    private TextView areaNameText;
    // 楼宇名称
    @ViewInject(R.id.tv_build_name)
    private TextView buildNameText;
    // 楼层名称
    @ViewInject(R.id.tv_floor_name)
    private TextView floorNameText;
    // 门锁名称
    @ViewInject(R.id.tv_room_name)
    private TextView roomNameText;
    // 门锁状态
    @ViewInject(R.id.tv_room_state)
    private TextView roomStateText;
    // 确定按钮
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    private String userId;                  // 用户账号
    private String pageTitle;               // 页面标题
    private String roomId;                  // 门锁编码

    private AlertDialog loadingDialog;        // 加载提示弹窗
    private AlertDialog dateTimeDialog;       // 时间选择弹窗
    /**
     * Read only when the picker's confirm is tapped, not when the dialog is built, so one shared
     * picker dialog can fill either the start or the end field.
     */
    private int pickerType;                 // 选择框类型 0开始时间;1结束时间

    // 授权方式
    @ViewInject(R.id.ll_authorize_way)
    private LinearLayout authorizeWayLayout;
    // 授权方式名称
    @ViewInject(R.id.tv_authorize_way)
    private TextView authorizeWayText;
    // 有效次数
    @ViewInject(R.id.ll_effective_count)
    private LinearLayout effectiveCountLayout;
    // 有效次数
    @ViewInject(R.id.et_effective_count)
    private EditText effectiveCountEdit;
    // 开始时间
    @ViewInject(R.id.ll_start_time)
    private LinearLayout startTimeLayout;
    // 开始时间名称
    @ViewInject(R.id.tv_start_time)
    private TextView startTimeText;
    // 结束时间
    @ViewInject(R.id.ll_end_time)
    private LinearLayout endTimeLayout;
    // 结束时间名称
    @ViewInject(R.id.tv_end_time)
    private TextView endTimeText;

    /**
     * Set from the clicked row position in the authorize-way dialog, and read by the submit checks
     * and the request builder.
     */
    private int authorizeWayIndex = 0;      // 选择的授权方式 0默认授权方式-有效时间;1授权方式-有效次数
    private String startTime;               // 选择的开始时间 年-月-日 时:分
    private String endTime;                 // 选择的结束时间 年-月-日 时:分
    // 提交数据状态 0未提交;1正在提交数据;2提交数据成功;3提交数据失败;
    private int submitStatus = 0;

    @Override
    public void initView() {
        setTitleText(pageTitle);
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        // The room details load only when loadState is 0 or 3. A load in progress (1) or a
        // finished one (2) is not repeated.
        if (loadState == 0 || loadState == 3) {
            loadState = 1;
            loadingDialog.show();
            loadRoomInfo();
        }
    }

    @Override
    public void initData() {
        // 授权方式
        authorizeWayLayout.setOnClickListener(this::onAuthorizeWayClick);
        // 有效次数
        effectiveCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field is trimmed before the check, so input made only of spaces returns here
                // unchanged.
                String password = editable.toString().trim();
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                // Strips a leading zero so the count can't start with 0. Deleting re-runs this
                // watcher, so "007" becomes "07" and then "7", and a lone "0" leaves the field
                // empty.
                String firstNum = password.substring(0, 1);
                if ("0".equals(firstNum)) {
                    editable.delete(0, 1);
                    effectiveCountEdit.setSelection(editable.length());
                }
            }
        });

        // 开始时间
        startTimeLayout.setOnClickListener(this::onStartTimeClick);
        // 结束时间
        endTimeLayout.setOnClickListener(this::onEndTimeClick);
        // 输入密码
        tempPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the password field has text.
                if (!TextUtils.isEmpty(editable)) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }
        });
        // 清空密码
        clearPasswordView.setOnClickListener(this::onClearPasswordClick);
        // 密码可见
        showPasswordView.setOnClickListener(this::onTogglePasswordVisibility);
        tempPasswordText.setOnClickListener(this::onGenerateClick);
        copyPasswordText.setOnClickListener(this::onCopyClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /** 预加载 */
    @Override
    public void onPreInit() {
        // The value stored as userId is the login token, and it is later sent as localUserId. Both
        // it and loadingDialog must be set before onPostInit and the request methods run.
        userId = UserInfoStore.getToken();
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");
        roomId = intent.getStringExtra("roomId");
    }

    /** 获取门锁详情 */
    private void loadRoomInfo() {
        // Asks for the room's details. RoomInfoCallback handles the reply, updates loadState and
        // closes the loading dialog opened in onPostInit.
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "searchRoomInfo"));
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", userId);
        params.put("roomId", roomId);

        HttpClient.getInstance().httpPost(url, params, new RoomInfoCallback());
    }

    // 授权方式选择
    private void onAuthorizeWayClick(View view) {
        showAuthorizeWayDialog();
    }

    // 授权开始时间
    private void onStartTimeClick(View view) {
        // Sets which field the next confirm will write before opening the shared picker.
        pickerType = 0;
        showDateTimePicker();
    }

    // 授权结束时间
    private void onEndTimeClick(View view) {
        pickerType = 1;
        showDateTimePicker();
    }

    // 清空密码框
    private void onClearPasswordClick(View view) {
        tempPasswordEdit.setText("");
    }

    // 显示隐藏密码
    private void onTogglePasswordVisibility(View view) {
        // Android input type 2 is the plain numeric class and 18 adds the numeric-password
        // variation. A field in any type other than 2 becomes visible numbers, and type 2 goes
        // back to masked.
        if (tempPasswordEdit.getInputType() != 2) {
            tempPasswordEdit.setInputType(2);

            showPasswordView.setImageResource(R.mipmap.pass_visuable);
        } else {
            tempPasswordEdit.setInputType(18);

            showPasswordView.setImageResource(R.mipmap.pass_gone);
        }

        // Changing the input type can move the cursor, so it is put back at the end of any
        // existing text.
        String pwdText = tempPasswordEdit.getText().toString();
        if (!TextUtils.isEmpty(pwdText)) {
            tempPasswordEdit.setSelection(pwdText.length());
        }
    }

    // 随机生成密码
    private void onGenerateClick(View view) {
        generateRandomPassword();
    }

    // 复制密码
    private void onCopyClick(View view) {
        // A blank or whitespace-only field does nothing, with no message.
        String pwd = tempPasswordEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            boolean flag = ClipboardUtils.copyToClipboard(self, pwd);
            if (flag) {
                ToastUtil.showToastMessage("已复制到剪贴板");
            } else {
                ToastUtil.showToastMessage("复制失败，请重试");
            }
        }
    }

    // 添加动态密码
    private void onSubmitClick(View view) {
        submitDynamicPassword();
    }

    // 重置输入数据
    public void resetInputs() {
        // Clears only the count and both times. The password text and the chosen authorize way
        // stay as they are.
        effectiveCountEdit.setText("");

        startTimeText.setText("");
        startTime = "";

        endTimeText.setText("");
        endTime = "";
    }

    /** 授权方式选择 */
    private void showAuthorizeWayDialog() {
        LayoutInflater inflater = self.getLayoutInflater();
        // The dialog is built fresh on each click, and its list holds a single entry, "密码", at
        // position 0.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_authorize_way_list, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_authorize_way);
        // 弹框
        AlertDialog alertDialog = new AlertDialog.Builder(self).setView(dialogView).create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }

        alertDialog.show();

        // 初始化数据
        List<CommonInfo> dataList = new ArrayList<>();

        CommonInfo info = new CommonInfo();
        info.setName("密码");
        dataList.add(info);

        // 给 RecyclerView 设置 LayoutManager
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        AuthorizeWayAdapter adapter = new AuthorizeWayAdapter(self, dataList);
        recyclerView.setAdapter(adapter);

        // The clicked position becomes authorizeWayIndex, so the order of rows in dataList decides
        // which validity mode each row selects.
        adapter.setOnItemClickListener(position -> {
            onAuthorizeWaySelected(alertDialog, adapter, position);
        });
    }

    private void onAuthorizeWaySelected(AlertDialog alertDialog, AuthorizeWayAdapter adapter, int position) {
        // 对话框消失
        alertDialog.dismiss();

        // Position 0 means validity by time: the count row is hidden and cleared. Any other
        // position shows the count row and hides and clears the start time, because in that mode
        // the start time is sent as the current time.
        CommonInfo info = adapter.getItem(position);
        authorizeWayText.setText(info.getName());
        authorizeWayIndex = position;

        if (position == 0) {
            effectiveCountLayout.setVisibility(View.GONE);
            startTimeLayout.setVisibility(View.VISIBLE);

            effectiveCountEdit.setText("");
        } else {
            effectiveCountLayout.setVisibility(View.VISIBLE);
            startTimeLayout.setVisibility(View.GONE);

            startTimeText.setText("");
            startTime = "";
        }
    }

    /** 显示日期时间选择框 */
    private void showDateTimePicker() {
        // 已创建且未显示时直接显示
        if (dateTimeDialog != null && !dateTimeDialog.isShowing()) {
            // An existing hidden dialog is shown again with its old picker. It keeps the last
            // selection and the date range computed when it was first built.
            dateTimeDialog.show();
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_choose_date_time, null);
        LinearLayout pickerLayout = dialogView.findViewById(R.id.ll_date_time_pick);
        TextView confirmText = dialogView.findViewById(R.id.tv_confirm);
        // 弹出框
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this).setView(dialogView);
        dateTimeDialog = alertBuilder.create();
        // 设置背景为透明背景
        Window window = dateTimeDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
        }
        // 年月日时分
        String dateTime = DateUtils.getCurrentDateTime();
        // Reads fixed character offsets from the current time string: 0–3 year, 5–6 month, 8–9
        // day, 11–12 hour, 14–15 minute. The string must use that zero-padded layout or parsing
        // fails.
        int year = Integer.parseInt(dateTime.substring(0, 4));
        int month = Integer.parseInt(dateTime.substring(5, 7));
        int maxDay = Integer.parseInt(dateTime.substring(8, 10));
        int hour = Integer.parseInt(dateTime.substring(11, 13));
        int minute = Integer.parseInt(dateTime.substring(14, 16));

        int lightBlue = ContextCompat.getColor(self, R.color.color_00);
        int white = ContextCompat.getColor(self, R.color.color_ff);
        // 日期时间选择
        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setOffset(2);
        picker.setTextSize(15);
        picker.setTextColor(lightBlue);
        picker.setDividerColor(white);
        picker.setLabelTextColor(white);
        // 起始日期为当前日期
        picker.setDateRangeStart(year, month, maxDay);
        // 范围5年
        picker.setDateRangeEnd(year + 4, 12, 31);
        // The picker opens at the current minute, and it cannot go earlier than today. With the
        // current year as Y, the last selectable date is December 31 of Y+4.
        picker.setSelectedItem(year, month, maxDay, hour, minute);

        // Index 0 puts the picker view first in the layout, above the confirm text that is already
        // there.
        pickerLayout.addView(picker.getContentView(), 0);
        // 显示
        dateTimeDialog.show();
        // 选择完毕
        confirmText.setOnClickListener(view -> onDateTimeConfirmed(picker, view));
    }

    private void onDateTimeConfirmed(DateTimePicker picker, View view) {
        // The dialog is only dismissed here and kept in dateTimeDialog, so later clicks reuse it
        // through the early return above.
        if (dateTimeDialog.isShowing()) {
            dateTimeDialog.dismiss();
        }

        String year = picker.getSelectedYear();
        String month = picker.getSelectedMonth();
        String day = picker.getSelectedDay();
        String hour = picker.getSelectedHour();
        String minute = picker.getSelectedMinute();

        // Both times are built as year-month-day hour:minute from the picker's strings. The submit
        // checks compare them as plain strings.
        if (pickerType == 0) {
            startTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            startTimeText.setText(startTime);
        } else {
            endTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
            endTimeText.setText(endTime);
        }
    }

    /** 添加动态密码 */
    private void submitDynamicPassword() {
        // While a request is in flight, a repeat tap only shows the loading dialog again and sends
        // nothing.
        if (submitStatus == 1) {
            loadingDialog.show();
            return;
        }

        // Time mode needs a start time and count mode needs a non-empty count. Both modes then
        // need an end time.
        if (authorizeWayIndex == 0) {
            if (TextUtils.isEmpty(startTime)) {
                ToastUtil.showToastMessage("请选择开始时间");
                return;
            }
        } else {
            String openCount = effectiveCountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(openCount)) {
                ToastUtil.showToastMessage("请输入有效次数");
                return;
            }
        }

        if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showToastMessage("请选择结束时间");
            return;
        }

        if (authorizeWayIndex == 0) {
            // The comparison is lexicographic, so it matches time order only when both strings
            // share the same zero-padded layout. An equal start and end is rejected.
            if (startTime.compareTo(endTime) >= 0) {
                ToastUtil.showToastMessage("结束时间必须大于开始时间");
                return;
            }
        }

        String dateTime = DateUtils.getCurrentDateTime();
        // 精确到分钟
        dateTime = dateTime.substring(0, 16);
        // The current time is cut to its first 16 characters to match the picker's minute
        // precision. An end time equal to the current minute is rejected.
        if (dateTime.compareTo(endTime) >= 0) {
            ToastUtil.showToastMessage("结束时间必须大于当前时间");
            return;
        }

        String password = tempPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastMessage("请输入或获取临时密码");
            return;
        }
        // Only a length under six is rejected, so longer codes pass this check.
        if (password.length() < 6) {
            ToastUtil.showToastMessage("密码为六位");
            return;
        }

        submitStatus = 1;
        loadingDialog.show();

        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "addDynamicPassRoom"));
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", userId);
        params.put("roomId", roomId);
        params.put("passWord", password);
        // Time mode sends an open count of "0" with the chosen start time. Count mode sends the
        // typed count with the current minute as its start time.
        if (authorizeWayIndex == 0) {
            params.put("openCount", "0");
            params.put("startTime", startTime);
        } else {
            params.put("openCount", effectiveCountEdit.getText().toString().trim());
            params.put("startTime", dateTime);
        }
        params.put("endTime", endTime);

        HttpClient.getInstance().httpPost(url, params, new SetPasswordCallback());
    }

    /** 随机生成6位密码 */
    private void generateRandomPassword() {
        // Appends six independent digits from 0 to 9, so leading zeros are possible, for example
        // "048213". The cursor then moves to the end.
        SecureRandom random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        for (int times = 0; times < 6; times++) {
            stringBuilder.append(random.nextInt(10));
        }
        String password = stringBuilder.toString();

        tempPasswordEdit.setText(password);
        tempPasswordEdit.setSelection(password.length());
    }

    /** 获取门锁详情回调 */
    private class RoomInfoCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            // A null parse result is treated like a network error: loadState becomes 3, so a later
            // onPostInit can retry the load.
            RoomInfo roomInfo = JSON.parseObject(result, RoomInfo.class);
            if (roomInfo != null) {
                loadState = 2;

                areaNameText.setText(roomInfo.getAreaName());
                buildNameText.setText(roomInfo.getBuildName());
                floorNameText.setText(roomInfo.getFloorNum() + "层");
                roomNameText.setText(roomInfo.getRoomName());

                // Only a lock state of exactly "1" shows offline. Any other value, including null,
                // shows online.
                if (TextUtils.equals(roomInfo.getLockState(), "1")) {
                    roomStateText.setText("离线");
                } else {
                    roomStateText.setText("在线");
                }
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isBadNetWork) {
            loadingDialog.dismiss();

            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /** 添加动态密码回调 */
    private class SetPasswordCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            // Every outcome sets submitStatus to 2 or 3, which releases the in-flight guard in
            // submitDynamicPassword.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            if (resultInfo != null) {
                if (resultInfo.isSuccess()) {
                    submitStatus = 2;
                    ToastUtil.showToastMessage("动态密码设置成功");
                    // On success the count and times are cleared but the password stays in its
                    // field, so it can still be copied.
                    resetInputs();
                } else {
                    submitStatus = 3;
                    // When the failure reply carries data, that text is added after the generic
                    // failure prefix. Otherwise a retry prompt is shown.
                    String tips = resultInfo.getData();
                    if (TextUtils.isEmpty(tips)) {
                        tips = "动态密码设置失败，请重试";
                    } else {
                        tips = "动态密码设置失败，" + tips;
                    }
                    NetworkUtils.showNetworkMessage(tips);
                }
            } else {
                submitStatus = 3;
                NetworkUtils.showNetworkMessage("动态密码设置失败，请重试");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isBadNetWork) {
            loadingDialog.dismiss();

            submitStatus = 3;
            NetworkUtils.showNetworkMessage("动态密码设置失败，请重试");
        }
    }

}
