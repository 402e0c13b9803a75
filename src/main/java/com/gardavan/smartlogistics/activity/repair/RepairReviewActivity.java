/*
 * Lets a user approve or reject one repair record, identified by the "id" Intent extra, by
 * entering an opinion and, when the Intent asks for it, choosing a managing unit from a list
 * fetched over HTTP. onPreInit reads the extras and creates the loading dialog, which initView,
 * onPostInit and every handler then rely on. loadState tracks the unit-list download and
 * requestState tracks the submission, so a tap made while a request is in flight only reshows the
 * loading dialog. A successful submission sends a permission-guarded broadcast and closes the
 * screen.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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

import app.adapter.CommonAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 维修信息审核界面
 */
@ContentView(R.layout.activity_repair_review)
@SuppressLint("NonConstantResourceId")
public class RepairReviewActivity extends BaseActivity {
    // 请求类型：0 审核，其他 驳回
    public int type;

    /**
     * The unit row is shown only when chooseCompany is true, and tapping it runs onCompanyClick.
     */
    @ViewInject(R.id.ll_choose_company)
    public LinearLayout companyLayout;  // 管理单位
    @ViewInject(R.id.tv_choose_company)
    public TextView companyText;
    @ViewInject(R.id.et_review_des)
    public EditText reviewEdit;  // 审核意见
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;  // 确认按钮

    // 报修信息的id
    public String repairId;
    // 是否需要选择承修单位
    public boolean chooseCompany;
    // 管理单位数据；selectedCompany：选中的项
    public List<CommonInfo> companyList;
    /**
     * Stays null until a row in the unit dialog is tapped; while it is null and chooseCompany is
     * true, submitReview refuses to send.
     */
    public CommonInfo selectedCompany;

    public AlertDialog loadingDialog;
    /**
     * Only the value 1 blocks a new submission, so after a failure (3) the user can tap confirm
     * again.
     */
    public int requestState = 0;  // 0：未请求；1：请求中；2：已完成；3：请求失败

    private void onCompanyClick(View v) {
        // The in-flight check comes first so that repeated taps during a download never start a
        // second request; a still-null list, meaning never loaded or failed, triggers a fresh
        // download.
        if (loadState == 1) {
            // 下载中
            loadingDialog.show();
        } else if (companyList == null) {
            // 开始下载
            loadState = 1;
            loadingDialog.show();
            loadCompanies();
        } else if (companyList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选单位");
        } else {
            // 显示管理单位弹出框
            showCompanyDialog();
        }
    }

    private void onConfirmClick(View v) {
        submitReview();
    }

    /**
     * 选中管理单位
     */
    private void onCompanySelected(CommonAdapter adapter, AlertDialog alertDialog, int position) {
        // The position indexes the adapter built over companyList, so the chosen item comes
        // straight from the downloaded list.
        selectedCompany = adapter.getItem(position);
        companyText.setText(selectedCompany.getName());
        alertDialog.dismiss();
    }

    ///////////////// network //////////////////

    public final void loadCompanies() {
        // The unit list is queried with the repair record's id, not with a unit or area id.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findByLserviceAreasId"));
        Map<String, String> param = new HashMap<>();
        param.put("id", repairId);
        HttpClient.getInstance().httpGet(url, param, new CompanyListCallback());
    }

    public final void submitReview() {
        // Checks run in order: pending request, missing unit choice, empty opinion; the request
        // goes out only if all three pass.
        if (requestState == 1) {
            // 已提交，在等待回复
            loadingDialog.show();
        } else if (chooseCompany && selectedCompany == null) {
            ToastUtil.showToastMessage("请选择承修单位");
        } else {
            // 审核意见
            String reviewStr = reviewEdit.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(reviewStr)) {
                if (type == 0) {
                    ToastUtil.showToastMessage("请输入审核意见");
                } else {
                    ToastUtil.showToastMessage("请输入驳回意见");
                }
            } else {
                // 开始请求
                loadingDialog.show();
                // Set before the call is sent so a second confirm tap cannot send a duplicate.
                requestState = 1;
                Map<String, String> paramMap = new HashMap<>();
                String url;
                if (type == 0) {
                    url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "passReview"));
                    // managementId is sent only for an approval that requires a unit; a rejection
                    // never carries it.
                    if (chooseCompany) {
                        paramMap.put("managementId", selectedCompany.getId());
                    }
                } else {
                    url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "rejectReview"));
                }
                // Both endpoints take the same record id and opinion text.
                paramMap.put("lrepairid", repairId);
                paramMap.put("shenhereson", reviewStr);
                HttpClient.getInstance().httpGet(url, paramMap, new ReviewSubmitCallback());
            }
        }
    }

    ///////////////// UI //////////////////

    @Override
    public void initView() {
        setBackVisible(true);
        if (type == 0) {
            setTitleText("审核意见");
        } else {
            setTitleText("驳回意见");
            reviewEdit.setHint("请输入驳回意见");
        }
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        companyLayout.setVisibility(chooseCompany ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPostInit() {
        // Only the approval screen preloads units, and only when nothing has loaded yet (0) or the
        // last try failed (3); a rejection screen downloads only when the row is tapped.
        if (type == 0 && (loadState == 0 || loadState == 3)) {
            // 初始化时开始下载管理单位列表
            loadState = 1;
            loadingDialog.show();
            loadCompanies();
        }
    }

    @Override
    public void initData() {
        // Listeners are attached here, so taps before initData does its work do nothing.
        companyLayout.setOnClickListener(this::onCompanyClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onPreInit() {
        // 加载框
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        // 获取请求类型，默认为审核
        Intent intent = getIntent();
        // Defaults to 0 (approve); any other value makes the screen a rejection.
        type = intent.getIntExtra("type", 0);
        // 报修信息的id
        repairId = intent.getStringExtra("id");
        // 是否需要选择承修单位
        chooseCompany = intent.getBooleanExtra("isChooseCompany", false);
    }

    ///////////////// tool //////////////////

    /**
     * 显示管理单位选择框
     */
    public final void showCompanyDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        AlertDialog alertDialog = new AlertDialog.Builder(self)
                .setView(view)
                .create();
        // The window can be null, so the transparent outer background is applied only when it
        // exists.
        Window window = alertDialog.getWindow();
        if (window != null) {
            // 最外层为透明
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        // The dialog is shown before the adapter is attached; the list fills in right after.
        alertDialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        CommonAdapter adapter = new CommonAdapter(self, companyList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            onCompanySelected(adapter, alertDialog, position);
        });
    }

    /**
     * 加载管理单位列表返回
     */
    public class CompanyListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // companyList is left as it was, so if it is still null the next tap on the unit row
            // starts a new download.
            loadingDialog.dismiss();
            loadState = 3;
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result is treated as a failure (3); an empty list sets 4 and makes the
            // next tap show the "no units" toast instead of a dialog.
            companyList = JSON.parseArray(result, CommonInfo.class);
            if (companyList != null) {
                if (companyList.size() > 0) {
                    loadState = 2;
                } else {
                    loadState = 4;
                }
            } else {
                loadState = 3;
            }
        }
    }

    /**
     * 提交审核信息返回
     */
    public class ReviewSubmitCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // The screen stays open with the input intact, so the user can resubmit.
            requestState = 3;
            ToastUtil.showToastMessage("提交失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            requestState = 2;
            ToastUtil.showToastMessage("提交成功");
            // 发送维修信息变更广播
            Intent intent = new Intent();
            // Receivers must hold the permission given to sendBroadcast below; the "state" extra
            // tells them whether the record was approved or rejected.
            intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
            if (type == 0) {
                intent.putExtra("state", "已审核");
            } else {
                intent.putExtra("state", "已驳回");
            }
            sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
            // The screen closes only on success; on error it stays open.
            finish();
        }
    }

}
