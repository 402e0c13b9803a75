/*
 * Collects a satisfaction rating and an optional text for a repair order and submits them as an
 * evaluation. The radio group keeps the satisfaction field in step with the checked button. The
 * confirm button validates the input and sends one request at a time, guarded by the inherited
 * loadState. On success a change broadcast goes out and the screen closes.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_evaluate)
@SuppressLint("NonConstantResourceId")
public class RepairEvaluateActivity extends BaseActivity {

    public String repairId;
    public AlertDialog loadingDialog;

    /**
     * Label of the checked rating, sent as lsatisfaction; it stays null until a button is checked,
     * and submit is refused while it is null.
     */
    public String satisfaction;

    @ViewInject(R.id.rg_satisfaction)
    public RadioGroup satisfactionGroup;
    @ViewInject(R.id.et_evaluate_des)
    public EditText evaluateEdit;
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        repairId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setTitleText("报修评价");
        setBackVisible(true);
    }

    @Override
    public void initData() {
        satisfactionGroup.setOnCheckedChangeListener(this::onSatisfactionChanged);
        confirmButton.setOnClickListener(this::onSubmitClick);
    }

    private void onSatisfactionChanged(RadioGroup radioGroup, int checkedId) {
        // Maps each radio button to the label the server receives; an id outside these four leaves
        // the previous value in place.
        switch (checkedId) {
            case R.id.rb_very_satisfaction:
                satisfaction = "非常满意";
                break;
            case R.id.rb_satisfaction:
                satisfaction = "满意";
                break;
            case R.id.rb_ordinary:
                satisfaction = "一般";
                break;
            case R.id.rb_no_satisfaction:
                satisfaction = "不满意";
                break;
        }
    }

    private void onSubmitClick(View view) {
        // 1 means a submission is in progress
        if (1 == loadState) {
            loadingDialog.show();
            return;
        }

        if (TextUtils.isEmpty(satisfaction)) {
            ToastUtil.showToastMessage("请选择满意度");
            return;
        }

        String content = evaluateEdit.getText().toString().trim();
        // Text is required only for the lowest rating; for the other ratings an empty content
        // string is still sent as completion.
        if (TextUtils.equals(satisfaction, "不满意") && TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入评价内容");
            return;
        }

        loadingDialog.show();
        // Set only after validation passes, so a rejected tap leaves the guard unchanged.
        loadState = 1;

        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "saveEvaluate"));
        Map<String, String> params = new HashMap<>();
        params.put("lrepairId", repairId);
        params.put("lsatisfaction", satisfaction);
        params.put("completion", content);
        HttpClient.getInstance().httpGet(url, params, new EvaluateCallback());
    }

    public class EvaluateCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean isOffline) {
            loadingDialog.dismiss();

            loadState = 3;
            ToastUtil.showToastMessage("评价失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            // Success needs errorCode 1, and a body that parses to null keeps code 0 and fails.
            // Unlike the dispatch screen, an empty body is not treated as success here.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            int code = 0;
            if (resultInfo != null) {
                code = resultInfo.getErrorCode();
            }

            if (code == 1) {
                loadState = 2;
                ToastUtil.showToastMessage("评价成功");

                // Uses the same action and permission as the dispatch screen, with the evaluated
                // label as the state extra.
                Intent intent = new Intent("byx.intent.action.REPAIR_INFO_CHANGE");
                intent.putExtra("state", "已评价");
                sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");

                finish();
            } else {
                loadState = 3;
                ToastUtil.showToastMessage("评价失败");
            }
        }
    }
}
