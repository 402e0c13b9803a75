/*
 * Shows one door-card holder's details and lets the user freeze, unfreeze or cancel that card
 * through a server request. onPreInit reads the title and JalreTecStateInfo from the launching
 * Intent, initView uses the title to pick which panels and buttons are visible, onPostInit fills
 * the text fields, and initData wires the buttons. Each button opens a confirmation dialog,
 * confirmOperate sends the request, and OperateCallback reports the outcome. The inherited
 * loadState field is shared across these steps so that a second request cannot start while one is
 * in progress.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.JalreTecStateInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_door_card_manage_detail)
@SuppressLint({"NonConstantResourceId"})
public class JalreTecManageDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_id_number)
    public TextView tvIdNumber;

    @ViewInject(R.id.tv_user_name)
    public TextView tvUserName;

    @ViewInject(R.id.tv_organizing_name)
    public TextView tvOrganizingName;

    @ViewInject(R.id.tv_card_number)
    public TextView tvCardNumber;

    @ViewInject(R.id.ll_operate_info)
    public LinearLayout llOperateInfoView;

    @ViewInject(R.id.tv_operate_type)
    public TextView tvOperateType;

    @ViewInject(R.id.tv_operate_person)
    public TextView tvOperatePerson;

    @ViewInject(R.id.tv_operate_time)
    public TextView tvOperateTime;

    @ViewInject(R.id.fl_operate_view)
    public FrameLayout llOperateView;

    @ViewInject(R.id.ll_freeze_view)
    public LinearLayout llFreezeView;

    @ViewInject(R.id.btn_freeze_card)
    public Button btnFreezeCard;

    @ViewInject(R.id.btn_delete_card)
    public Button btnDeleteCard;

    @ViewInject(R.id.btn_unfreeze_card)
    public Button btnUnfreezeCard;

    // Created in onPreInit and reused for every request; shown while a request runs and dismissed
    // by OperateCallback.
    public AlertDialog loadingDialog;

    // Screen title from the Intent; it also selects the visible controls in initView.
    public String title;

    // Record being shown; the later steps read it without a null check, so the caller must pass
    // it.
    public JalreTecStateInfo stateInfo;

    // While a request is running (loadState 1), pressing the button only shows the loading dialog
    // again instead of opening another confirmation.
    private void onFreezeClicked(View view) {
        // 1：请求进行中
        if (loadState == 1) {
            loadingDialog.show();
        } else {
            showOperateDialog(0);
        }
    }

    private void onUnfreezeClicked(View view) {
        if (loadState == 1) {
            loadingDialog.show();
        } else {
            showOperateDialog(1);
        }
    }

    private void onDeleteClicked(View view) {
        if (loadState == 1) {
            loadingDialog.show();
        } else {
            showOperateDialog(2);
        }
    }

    // Maps the operation type to an endpoint and a "type" parameter, e.g. type 1 gives
    // "lock/api/unflcard" with type "6"; any value other than 0 or 1 falls through to
    // cancellation.
    private void confirmOperate(AlertDialog dialog, int type, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Set before sending so that button clicks are blocked until the callback sets it to 2 or
        // 3.
        loadState = 1;
        loadingDialog.show();
        String url;
        Map<String, String> params = new HashMap<>();
        if (type == 0) {
            url = String.format("lock/api/%s", "flcard");
            params.put("type", "2");
        } else if (type == 1) {
            url = String.format("lock/api/%s", "unflcard");
            params.put("type", "6");
        } else {
            url = String.format("lock/api/%s", "cancelCard");
            params.put("type", "4");
        }
        url = NetworkUtils.buildFullUrl(url);
        params.put("sysFlag", "1");
        params.put("localUserId", UserInfoStore.getToken());

        // The request is keyed by the holder's user id, not the card number.
        params.put("id", stateInfo.getUserId());

        // No files are attached; the callback receives the type so its messages name the right
        // operation.
        HttpClient.getInstance().uploadFilesWithQuery(url, params, null, null, new OperateCallback(type));
    }

    /**
     * 显示操作弹框
     *
     * @param type 0冻结 1解冻 2注销
     */
    public final void showOperateDialog(int type) {
        View contentView = getLayoutInflater().inflate(R.layout.alert_operate_card, null);

        TextView tvOperateType = contentView.findViewById(R.id.tv_operate_type);
        TextView tvAffirm = contentView.findViewById(R.id.tv_affirm);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        AlertDialog operateDialog = new AlertDialog.Builder(self)
                .setView(contentView).create();
        // The window background is replaced with a colour resource so the custom layout supplies
        // the dialog's appearance.
        Window window = operateDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R
                    .color.color_00_00)));
        }
        operateDialog.show();

        if (type == 0) {
            tvOperateType.setText("冻结");
        } else if (type == 1) {
            tvOperateType.setText("解冻");
        } else {
            tvOperateType.setText("注销");
        }

        // Confirming dismisses this dialog and starts the request; cancelling only closes it.
        tvAffirm.setOnClickListener(view -> confirmOperate(operateDialog, type, view));

        tvCancel.setOnClickListener(view -> {
            if (operateDialog.isShowing()) {
                operateDialog.dismiss();
            }
        });
    }

    @Override
    public void initView() {
        // The exact title text decides the mode: "门卡管理" shows the freeze and cancel controls, "解冻"
        // shows the operation record plus the unfreeze button, and any other title shows only the
        // record.
        setTitleText(title);
        setBackVisible(true);
        if (TextUtils.equals(title, "门卡管理")) {
            llOperateView.setVisibility(View.VISIBLE);
            llFreezeView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(title, "解冻")) {
            llOperateInfoView.setVisibility(View.VISIBLE);
            llOperateView.setVisibility(View.VISIBLE);
            btnUnfreezeCard.setVisibility(View.VISIBLE);
        } else {
            llOperateInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostInit() {
        // tvOperateType here is the field on the page, not the dialog's local view of the same id.
        tvIdNumber.setText(stateInfo.getUserNum());
        tvUserName.setText(stateInfo.getUserName());
        tvOrganizingName.setText(stateInfo.getOrgName());
        tvCardNumber.setText(stateInfo.getCardId());
        tvOperateType.setText(stateInfo.getType());
        tvOperatePerson.setText(stateInfo.getUpdateby());
        tvOperateTime.setText(stateInfo.getCreateDate());
    }

    @Override
    public void initData() {
        btnFreezeCard.setOnClickListener(this::onFreezeClicked);
        btnUnfreezeCard.setOnClickListener(this::onUnfreezeClicked);
        btnDeleteCard.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing extra leaves stateInfo null, and onPostInit would then fail.
        stateInfo = (JalreTecStateInfo) intent.getSerializableExtra("stateInfo");
    }

    public final String getOperateText(int type) {
        // Uses the same 0/1/other mapping as showOperateDialog and confirmOperate, so the result
        // messages match the operation that was confirmed.
        return type == 0 ? "冻结" : type == 1 ? "解冻" : "注销";
    }

    public class OperateCallback implements HttpClient.ResultCallback {

        public String operateName;

        public OperateCallback(int operateType) {
            operateName = getOperateText(operateType);
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Setting state 3 re-enables the buttons, so the user can retry.
            loadingDialog.dismiss();
            // 3：失败
            loadState = 3;
            NetworkUtils.showNetworkMessage(operateName + "失败，请重试");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result is treated the same as a failed request.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            if (resultInfo == null) {
                loadState = 3;
                NetworkUtils.showNetworkMessage(operateName + "失败，请重试");
            } else {
                if (resultInfo.isSuccess()) {
                    // 2：成功
                    loadState = 2;
                    ToastUtil.showToastMessage(operateName + "成功");
                    //更新全局
                    BroadcastUtil.sendBroadcast(self, "byx.intent.action" +
                            ".OPERATE_DOOR_CARD");
                    finish();
                } else {
                    loadState = 3;
                    // The server's data text is appended as the reason, e.g. "冻结失败，" followed by
                    // that text; if it is empty, the generic retry message is shown instead.
                    String message = resultInfo.getData();
                    if (TextUtils.isEmpty(message)) {
                        message = operateName + "失败，请重试";
                    } else {
                        message = operateName + "失败，" + message;
                    }
                    NetworkUtils.showNetworkMessage(message);
                }
            }
        }
    }
}
