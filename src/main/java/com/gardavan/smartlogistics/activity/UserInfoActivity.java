/*
 * Shows the logged-in user's profile, choosing labels, fields and endpoint by user type. Type 1
 * uses staff fields and hides the dorm row; any other type uses student fields and shows it.
 * onPostInit shows the loading dialog and fetches the profile, and UserInfoCallback parses the
 * JSON, fills the views and records a load state. Tapping the phone row opens ChangePhoneActivity
 * only after a profile has loaded; otherwise it waits for or retries the load. A USER_INFO_CHANGE
 * broadcast triggers a reload, and the receiver is unregistered in onDestroy.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
@SuppressLint("NonConstantResourceId")
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.tv_user_number_title)
    public TextView numberTitleText;
    @ViewInject(R.id.tv_user_number)
    public TextView numberText;
    @ViewInject(R.id.tv_user_name)
    public TextView nameText;
    @ViewInject(R.id.tv_user_sex)
    public TextView sexText;

    @ViewInject(R.id.ll_user_phone)
    public LinearLayout phoneLayout;
    @ViewInject(R.id.tv_user_phone)
    public TextView phoneText;

    @ViewInject(R.id.tv_user_department_title)
    public TextView departmentTitleText;
    @ViewInject(R.id.tv_user_department)
    public TextView departmentText;
    @ViewInject(R.id.tv_user_state_title)
    public TextView stateTitleText;
    @ViewInject(R.id.tv_user_state)
    public TextView stateText;
    @ViewInject(R.id.tv_user_duty_title)
    public TextView dutyTitleText;
    @ViewInject(R.id.tv_user_duty)
    public TextView dutyText;

    @ViewInject(R.id.ll_user_dorm)
    public LinearLayout dormLayout;
    @ViewInject(R.id.tv_user_dorm)
    public TextView dormText;

    /**
     * Read once in onPreInit. initView, loadUserInfo and the callback all branch on it, so it must
     * be set before initView runs.
     */
    public int userType;
    /**
     * Any value other than 1 is treated as a student.
     */
    private final int TYPE_TEACHER = 1;

    public UserInfo userInfo;
    public AlertDialog loadingDialog;
    public UserInfoReceiver receiver;

    /**
     * Load states: loading while a request is pending, loaded after a non-null parse, and failed
     * after an error or a null parse.
     */
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_LOADED = 2;
    private static final int LOAD_STATE_LOAD_FAILED = 3;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        userType = UserInfoStore.getUserType();
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleRes(R.string.user_info);

        if (userType == TYPE_TEACHER) {
            numberTitleText.setText("工号");
            departmentTitleText.setText("部门");
            stateTitleText.setText("在职状态");
            dutyTitleText.setText("职务");

            dormLayout.setVisibility(View.GONE);
        } else {
            numberTitleText.setText("学号");
            departmentTitleText.setText("院系");
            stateTitleText.setText("班级");
            dutyTitleText.setText("专业");

            dormLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostInit() {
        // The state is set before the request, so a phone tap during the fetch only re-shows the
        // dialog instead of sending a second request.
        loadingDialog.show();
        loadState = LOAD_STATE_LOADING;
        loadUserInfo();
    }

    public final void loadUserInfo() {
        String url;
        if (userType == TYPE_TEACHER) {
            // Staff and students use different URL builders and endpoints; both paths are
            // "Hall/api/" followed by the method name.
            url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "getPersonInformation"));
        } else {
            url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"));
        }
        HttpClient.getInstance().httpGet(url, null, new UserInfoCallback());
    }

    @Override
    public void initData() {
        phoneLayout.setOnClickListener(v -> onPhoneClick(v));

        // Registers only once, which keeps it matched with the single unregister in onDestroy.
        if (receiver == null) {
            receiver = new UserInfoReceiver();
            BroadcastUtil.registerReceiver(self, receiver, "byx.intent.action.USER_INFO_CHANGE");
        }
    }

    private void onPhoneClick(View v) {
        // While a load is in flight, the tap only re-shows the dialog; the callback dismisses it.
        if (loadState == LOAD_STATE_LOADING) {
            loadingDialog.show();
        } else if (userInfo == null) {
            loadingDialog.show();
            loadState = LOAD_STATE_LOADING;
            loadUserInfo();
        } else {
            Intent intent = new Intent(self, ChangePhoneActivity.class);
            // Hands the current number to the change screen under "ico_phone".
            intent.putExtra("ico_phone", userInfo.getMobile());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            BroadcastUtil.unregisterReceiver(self, receiver);
            // Nulled so the receiver is not unregistered a second time.
            receiver = null;
        }
    }

    public class UserInfoCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String json) {
            // Dismissed before parsing, so the dialog closes in both the non-null and the null
            // branch.
            loadingDialog.dismiss();
            // Assigned even when the parse gives null, so a later phone tap retries the load.
            userInfo = JSON.parseObject(json, UserInfo.class);
            if (userInfo != null) {
                // Staff and student responses use different getters for the same rows; only
                // students fill the dorm text.
                if (userType == TYPE_TEACHER) {
                    nameText.setText(userInfo.getName());
                    numberText.setText(userInfo.getCode());
                    sexText.setText(userInfo.getSex());
                    phoneText.setText(userInfo.getMobile());
                    departmentText.setText(userInfo.getOrganizeName());
                    stateText.setText(userInfo.getPersonnel_state());
                    dutyText.setText(userInfo.getZwName());
                } else {
                    nameText.setText(userInfo.getS_name());
                    numberText.setText(userInfo.getS_id());
                    sexText.setText(userInfo.getS_sex());
                    phoneText.setText(userInfo.getMobile());
                    departmentText.setText(userInfo.getFacultyName());
                    stateText.setText(userInfo.getClassName());
                    dutyText.setText(userInfo.getZName());
                    dormText.setText(userInfo.getBedInfor());
                }
                loadState = LOAD_STATE_LOADED;
            } else {
                ToastUtil.showToastMessage("获取数据失败");
                loadState = LOAD_STATE_LOAD_FAILED;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isCancel) {
            loadingDialog.dismiss();
            ToastUtil.showToastMessage("获取数据失败");
            loadState = LOAD_STATE_LOAD_FAILED;
        }
    }

    public class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //用户信息变更后重新加载
            loadState = LOAD_STATE_LOADING;
            // This reload does not show the loading dialog, but it sets the loading state so phone
            // taps wait for it.
            loadUserInfo();
        }
    }
}
