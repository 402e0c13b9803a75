/*
 * Shows the signed-in student's name, number and bed details fetched from the server, and submits
 * a dorm leader application with a typed reason. onPreInit builds the shared loading dialog that
 * onPostInit, submitLeaderApply and both callbacks show or dismiss, so it must run before any of
 * them. Each request's callback dismisses the dialog, records an outcome in its state field, and
 * reports failures through a network message. A submission answered with error code 1 closes the
 * screen.
 */
package com.gardavan.smartlogistics.activity.apartment.chooseDormLeader;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选室长申请页
 */
@ContentView(R.layout.activity_choose_dorm_leader)
@SuppressLint("NonConstantResourceId")
public class ChooseLeaderApplyActivity extends BaseActivity {

    @ViewInject(R.id.tv_name)
    public TextView nameView;
    @ViewInject(R.id.tv_number)
    public TextView numberView;
    @ViewInject(R.id.tv_address)
    public TextView addressView;
    @ViewInject(R.id.et_reason)
    public EditText reasonInput;
    @ViewInject(R.id.btn_submit)
    public Button submitButton;

    /**
     * Created in onPreInit. It is shown when a request starts and dismissed by whichever callback
     * ends that request.
     */
    public AlertDialog loadingDialog;

    // 1 while a submission is in flight, 2 after success, 3 after failure
    public int submitState = 0;

    @Override
    public void initView() {
        setTitleText("选室长申请");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        // A loadState of 1 marks the student info request as pending until LoadStudentInfoCallback
        // sets it to 2 or 3.
        loadingDialog.show();
        loadState = 1;
        requestStudentInfo();
    }

    @Override
    public void initData() {
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    public final void requestStudentInfo() {
        // No query parameters are sent. LoadStudentInfoCallback parses the response body as a
        // UserInfo.
        String url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"));
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.httpGet(url, null, new LoadStudentInfoCallback());
    }

    private void onSubmitClick(View v) {
        submitLeaderApply();
    }

    public final void submitLeaderApply() {
        // While a submission is pending, another tap only re-shows the dialog and sends no
        // duplicate request. This works because the state is set to 1 before the request goes out.
        if (submitState == 1) {
            loadingDialog.show();
            return;
        }
        hideKeyboard();
        loadingDialog.show();
        submitState = 1;

        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "saveChooseRoomLeader"));
        Map<String, String> params = new HashMap<>();
        // The student_id parameter is filled from the stored token value.
        params.put("student_id", UserInfoStore.getToken());
        // The reason is trimmed, so a blank input is sent as an empty string.
        params.put("reason", reasonInput.getText().toString().trim());

        HttpClient httpClient = HttpClient.getInstance();
        httpClient.httpGet(url, params, new SubmitLeaderCallback());
    }

    public class LoadStudentInfoCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result is handled like a network error: the state becomes 3 and the
            // fetch failure message is shown.
            UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
            if (userInfo != null) {
                loadState = 2;
                nameView.setText(userInfo.getS_name());
                numberView.setText(userInfo.getS_id());
                addressView.setText(userInfo.getBedinfo());
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    public class SubmitLeaderCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            // With these defaults, a null ResultInfo gives code 0 and no message, so it falls into
            // the generic failure branch.
            int errorCode = 0;
            String errorMessage = null;
            if (resultInfo != null) {
                errorCode = resultInfo.getErrorCode();
                errorMessage = resultInfo.getErrorMessage();
            }
            
            // Only code 1 counts as success. For example, code 0 with message "x" shows "x", and
            // code 0 with no message shows the generic retry text.
            if (errorCode == 1) {
                submitState = 2;
                NetworkUtils.showNetworkMessage("提交成功");
                finish();
            } else {
                // Any value other than 1 lets submitLeaderApply send again, so a failed submission
                // can be retried with the same reason.
                submitState = 3;
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage);
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试");
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // Network failure also moves the state away from 1, which lets the submit button send
            // again.
            submitState = 3;
            NetworkUtils.showNetworkMessage("提交失败，请重试");
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Flag 0 hides the keyboard with no extra conditions. The window token comes from the
        // reason field that holds focus while typing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(reasonInput.getWindowToken(), 0);
        }
    }
}
