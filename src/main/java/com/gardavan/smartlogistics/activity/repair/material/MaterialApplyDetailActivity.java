/*
 * Shows one item application: header fields come from the serialized info extra, while the goods
 * list and approval flow are fetched by document number and fed into two adapters. When the screen
 * is opened with type 1 for an application tagged "1", a pass/reject bar appears, and each button
 * posts a check with state 1 or 0. approvalState blocks a second submission while one is in
 * flight, and a successful check broadcasts the approval action and closes the screen. loadState
 * tracks the detail request as 1 loading, 2 loaded and 3 failed.
 */
package com.gardavan.smartlogistics.activity.repair.material;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.MaterialApplyDetailInfo;
import com.gardavan.smartlogistics.entity.MaterialApplyInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.ApproveFlowAdapter;
import app.adapter.MaterialApplyAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_material_apply_detail)
@SuppressLint("NonConstantResourceId")
public class MaterialApplyDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_order_number)
    public TextView orderNumberText;
    @ViewInject(R.id.tv_apply_date)
    public TextView applyDateText;
    @ViewInject(R.id.tv_apply_name)
    public TextView applyNameText;
    @ViewInject(R.id.tv_worker_number)
    public TextView workerNumberText;
    @ViewInject(R.id.tv_apply_company)
    public TextView applyCompanyText;
    @ViewInject(R.id.rv_material)
    public RecyclerView materialRecycler;
    @ViewInject(R.id.tv_apply_remark)
    public TextView applyRemarkText;
    @ViewInject(R.id.rv_flow)
    public RecyclerView flowRecycler;
    @ViewInject(R.id.ll_preform)
    public LinearLayout preformLayout;
    @ViewInject(R.id.btn_pass)
    public Button passButton;
    @ViewInject(R.id.btn_reject)
    public Button rejectButton;

    /**
     * Created in onPreInit and then shown or dismissed by the detail request, the check submission
     * and both callbacks.
     */
    public AlertDialog loadingDialog;
    public int applyType;
    public MaterialApplyInfo applyInfo;

    public MaterialApplyAdapter goodsAdapter;
    public ApproveFlowAdapter flowAdapter;

    /**
     * 0 means no check has been sent yet; states 1 to 3 are listed below.
     */
    public int approvalState = 0;

    //1.提交审核中
    //2.提交审核完成
    //3.提交审核失败

    private void onPassClicked(View v) {
        submitCheck(1);
    }

    private void onRejectClicked(View v) {
        submitCheck(0);
    }

    public final void requestDetail() {
        // Resolves to service/api/goodsApplyDetailByNum on the user base URL.
        String realUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s", "goodsApplyDetailByNum"));
        HttpClient.ResultCallback callback = new DetailCallback();
        Map<String, String> params = new HashMap<>();
        // Without the info extra, the request goes out with no document number.
        if (applyInfo != null) {
            params.put("documentNumber", applyInfo.getDocumentNumber());
        }
        HttpClient.getInstance().httpGet(realUrl, params, callback);
    }

    public final void submitCheck(int state) {
        // A tap while a check is in flight only re-shows the dialog and sends nothing; states 0, 2
        // and 3 all allow a new request, so a failed check can be retried.
        if (approvalState == 1) {
            loadingDialog.show();
            return;
        }
        loadingDialog.show();
        approvalState = 1;
        String realUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s", "goodsCheckSave"));
        HttpClient.ResultCallback callback = new CheckCallback(state);
        Map<String, String> params = new HashMap<>();
        if (applyInfo != null) {
            params.put("documentNumber", applyInfo.getDocumentNumber());
        }
        // State is sent as text: "1" after pass, "0" after reject.
        params.put("state", String.valueOf(state));
        HttpClient.getInstance().httpGet(realUrl, params, callback);
    }

    @Override
    public void initView() {
        setTitleText("详情");
        setBackVisible(true);
        // The pass/reject bar stays hidden unless type is 1 and the application tag is "1"; a
        // missing type extra keeps the default 0.
        if (applyType == 1 && applyInfo != null) {
            if (TextUtils.equals(applyInfo.getTag(), "1")) {
                preformLayout.setVisibility(View.VISIBLE);
            }
        }
        RecyclerViewUtil.setLinearLayoutManager(self, materialRecycler);
        // Both adapters start with no data, and DetailCallback fills them when the request
        // succeeds.
        goodsAdapter = new MaterialApplyAdapter(self, null);
        materialRecycler.setAdapter(goodsAdapter);
        RecyclerViewUtil.setLinearLayoutManager(self, flowRecycler);
        flowAdapter = new ApproveFlowAdapter(self, null);
        flowRecycler.setAdapter(flowAdapter);
    }

    @Override
    public void onPostInit() {
        if (applyInfo != null) {
            orderNumberText.setText(applyInfo.getDocumentNumber());
            applyDateText.setText(applyInfo.getInputTime());
            applyNameText.setText(applyInfo.getName());
            workerNumberText.setText(applyInfo.getCode());
            applyCompanyText.setText(applyInfo.getUnitName());
            applyRemarkText.setText(applyInfo.getRemark());
        }
        // The header is filled from the extra at once, and the dialog then stays up until
        // DetailCallback answers.
        loadingDialog.show();
        loadState = 1;
        requestDetail();
    }

    @Override
    public void initData() {
        passButton.setOnClickListener(v -> onPassClicked(v));
        rejectButton.setOnClickListener(v -> onRejectClicked(v));
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        applyType = intent.getIntExtra("type", 0);
        applyInfo = (MaterialApplyInfo) intent.getSerializableExtra("info");
    }

    public class DetailCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result is handled like a network failure and sets loadState to 3.
            MaterialApplyDetailInfo info = JSON.parseObject(result, MaterialApplyDetailInfo.class);
            if (info != null) {
                loadState = 2;
                goodsAdapter.setData(info.getGoodsData());
                flowAdapter.setData(info.getFlowData());
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    public class CheckCallback implements HttpClient.ResultCallback {

        public String message;

        public CheckCallback(int states) {
            // Picks the action word for the messages: state 0 gets the reject label, and any other
            // value gets the pass label.
            message = states == 0 ? "驳回" : "通过";
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            approvalState = 3;
            NetworkUtils.showNetworkMessage(message + "失败，请重试");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // code stays 0 when the body does not parse, so an unreadable reply counts as failure;
            // only errorCode 1 is success.
            int code = 0;
            String detail = null;
            ResultInfo info = JSON.parseObject(result, ResultInfo.class);
            if (info != null) {
                code = info.getErrorCode();
                detail = info.getErrorMessage();
            }
            if (code == 1) {
                approvalState = 2;
                NetworkUtils.showNetworkMessage(message + "成功");
                // Notifies receivers of this action, such as the approval list screen, which
                // reloads its tabs, before this screen closes.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.MATERIAL_APPLY_APPROVE");
                finish();
            } else {
                approvalState = 3;
                // The server's error message is shown in place of the generic failure text
                // whenever it is not empty.
                if (!TextUtils.isEmpty(detail)) {
                    NetworkUtils.showNetworkMessage(detail);
                } else {
                    NetworkUtils.showNetworkMessage(message + "失败，请重试");
                }
            }
        }
    }
}
