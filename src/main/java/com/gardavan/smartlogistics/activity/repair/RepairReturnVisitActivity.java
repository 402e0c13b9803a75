/*
 * Collects a return-visit note for one repair and submits it with a GET request. submitReturnVisit
 * validates the text and sends it, and SubmitCallback reports the outcome. On success it
 * broadcasts REPAIR_INFO_CHANGE so the list screens refresh, then closes.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 回访界面
 */
@ContentView(R.layout.activity_repair_return_visit)
@SuppressLint("NonConstantResourceId")
public class RepairReturnVisitActivity extends BaseActivity {
    @ViewInject(R.id.et_return_des)
    public EditText returnDescEdit;
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    public AlertDialog progressDialog;

    public String repairId;

    @Override
    public void onPreInit() {
        progressDialog = LoadingDialogHelper.createLoadingDialog(self);
        // Repair id from the launching intent, later sent as "lrepairid".
        repairId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setTitleText("报修回访");
        setBackVisible(true);
    }

    @Override
    public void initData() {
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {
        submitReturnVisit();
    }

    public final void submitReturnVisit() {
        // While a request is in flight (state 1), a second tap only re-shows the dialog, so the
        // note is not submitted twice.
        if (loadState == 1) {
            // 防止重复点击
            progressDialog.show();
            return;
        }
        String content = returnDescEdit.getText().toString().trim();
        // Checked after trimming, so a note of only spaces is rejected with a toast and no
        // request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入回访内容");
            return;
        }
        progressDialog.show();
        loadState = 1;
        String path = String.format("service/api/%s", "passRepay");
        String url = NetworkUtils.buildUserUrl(path);
        Map<String, String> args = new HashMap<>();
        args.put("lrepairid", repairId);
        args.put("huifangreson", content);
        HttpClient.getInstance().httpGet(url, args, new SubmitCallback());
    }

    public class SubmitCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            progressDialog.dismiss();
            loadState = 2;
            ToastUtil.showToastMessage("提交成功");
            // 通知订阅者刷新
            Intent intent = new Intent();
            intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
            // The "已回访" state extra goes out on the same action RepairListActivity and
            // RepairOnlineActivity register for, sent with a permission string.
            intent.putExtra("state", "已回访");
            sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
            finish();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
            // State 3 releases the in-flight guard so the user can tap confirm again.
            loadState = 3;
            ToastUtil.showToastMessage("提交失败");
        }
    }
}
