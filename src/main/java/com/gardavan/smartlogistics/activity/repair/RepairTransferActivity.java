/*
 * Sends a transfer request for a repair order, with a reason the user must type. The order id
 * comes from the "id" extra in onPreInit, the confirm button calls submitTransfer, and the
 * response callback updates loadState and closes the loading dialog; on success it also broadcasts
 * the new state and closes the screen.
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
 * 转单
 */
@ContentView(R.layout.activity_repair_transfer)
@SuppressLint("NonConstantResourceId")
public class RepairTransferActivity extends BaseActivity {

    @ViewInject(R.id.et_transfer_des)
    public EditText reasonInput;
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    public AlertDialog loadingDialog;
    public String repairId;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        repairId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setTitleText("转单");
        setBackVisible(true);
    }

    @Override
    public void initData() {
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View view) { // 确定提交
        submitTransfer();
    }

    public final void submitTransfer() { // 提交转单信息
        // loadState 1 means a request is in flight, so a repeated tap only re-shows the loading
        // dialog instead of posting twice.
        if (loadState == 1) {
            loadingDialog.show();
            return;
        }
        // Trimming makes a reason of only spaces count as empty, so it is rejected.
        String reason = reasonInput.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.showToastMessage("请输入原因");
            return;
        }
        loadState = 1;
        loadingDialog.show();
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "workerZhuandan"));
        Map<String, Object> params = new HashMap<>();
        // The order id and the reason are sent as "lrepairid" and "completion".
        params.put("lrepairid", repairId);
        params.put("completion", reason);
        HttpClient.getInstance().httpPost(url, params, new TransferSubmitCallback());
    }

    public class TransferSubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean netError) {
            loadingDialog.dismiss();
            // State 3 no longer blocks submitTransfer, so the user can press confirm to retry.
            loadState = 3;
            ToastUtil.showToastMessage("提交失败");
        }

        @Override
        public void onSuccess(String response) {
            loadingDialog.dismiss();
            loadState = 2;
            ToastUtil.showToastMessage("提交成功");
            // Receivers holding the permission get state "已转单" through the same action the
            // dispatch screen uses, then the screen closes.
            Intent intent = new Intent();
            intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
            intent.putExtra("state", "已转单");
            sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
            finish();
        }
    }
}
