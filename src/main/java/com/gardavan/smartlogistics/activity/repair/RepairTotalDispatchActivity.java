/*
 * Assigns a repair order to one or more repairing units and, optionally, to workers of those
 * units, then posts the assignment to the server. The order id comes from the "id" extra; once the
 * screen is set up, onPostInit fetches the unit list, and confirming units in the shared
 * CommonCheckedDialog triggers a worker fetch filtered by those units. The int state fields act as
 * guards: while a request is in flight (state 1), taps only re-show the shared loading dialog. A
 * successful submit sends a REPAIR_INFO_CHANGE broadcast with the new state and closes the screen.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.CommonSelectAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.pay.dialog.CommonCheckedDialog;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 总派工
 */
@ContentView(R.layout.activity_repair_total_dispatch)
@SuppressLint("NonConstantResourceId")
public class RepairTotalDispatchActivity extends BaseActivity {

    @ViewInject(R.id.ll_choose_company)
    public LinearLayout companyLayout;
    @ViewInject(R.id.tv_choose_company)
    public TextView companyText;
    @ViewInject(R.id.ll_choose_worker)
    public LinearLayout workerLayout;
    @ViewInject(R.id.tv_choose_worker)
    public TextView workerText;
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    public String repairId;
    /**
     * One dialog serves both lists; selectType records which list it was last given, so onAffirm
     * and onCancel update the matching selection.
     */
    public CommonCheckedDialog selectorDialog;
    public List<CommonInfo> companyOptions; // 承修单位列表
    /**
     * Holds copies made in onAffirm rather than the option objects; stays null until the user
     * first confirms units.
     */
    public List<CommonInfo> selectedCompanies; // 已选单位列表
    public List<CommonInfo> workerOptions; // 维修工列表
    public List<CommonInfo> selectedWorkers; // 已选维修工列表
    public AlertDialog loadingDialog;

    public int companyLoadState = 0; // 单位加载状态，0：准备中，1：加载中，2：加载成功，3：加载失败，4：加载成功无数据
    public int workerLoadState = 0; // 维修工加载状态，0：准备中，1：加载中，2：加载成功，3：加载失败，4：加载成功无数据
    public int selectType; // 当前选择类型，0：选择单位，1：选择维修工
    /**
     * Only state 1 blocks a new submit, so after a failure (3) confirm can be pressed again; a
     * success finishes the activity.
     */
    public int submitState = 0; // 提交状态，0：准备中，1：提交中，2：提交成功，3：提交失败

    @Override
    public void onPostInit() {
        // States 0 and 3 allow a fetch here; if a click already started one, state 1 prevents a
        // duplicate request.
        if (companyLoadState == 0 || companyLoadState == 3) {
            companyLoadState = 1;
            loadingDialog.show();
            loadCompanies();
        }
    }

    @Override
    public void onPreInit() {
        // One loading dialog is shared by all three requests; each callback dismisses it on both
        // success and error.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        repairId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("派工");

        selectorDialog = new CommonCheckedDialog(self);
    }

    @Override
    public void initData() {
        selectorDialog.setListener(new CommonCheckedDialog.CommonCheckedListener() {
            @Override
            public void onAffirm() {
                // onAffirm is where the dialog's selection is kept. Each item is copied into a new
                // CommonInfo, so later toggles in the dialog do not alter the kept selection.
                CommonSelectAdapter adapter = selectorDialog.getAdapter();
                if (selectType == 0) {
                    selectedCompanies = new ArrayList<>();
                    for (CommonInfo item : adapter.getSelectedItems()) {
                        CommonInfo record = new CommonInfo();
                        record.setName(item.getName());
                        record.setId(item.getId());
                        record.setSelected(item.isSelected());
                        selectedCompanies.add(record);
                    }
                    // Names are joined with " | ", e.g. units A and B give "A | B"; an empty
                    // selection clears the text.
                    StringBuilder builder = new StringBuilder();
                    if (selectedCompanies != null) {
                        for (int i = 0; i < selectedCompanies.size(); i++) {
                            builder.append(selectedCompanies.get(i).getName());
                            if (i != selectedCompanies.size() - 1) {
                                builder.append(" | ");
                            }
                        }
                    }
                    companyText.setText(builder.toString());

                    // New units make the old worker list stale, so the workers and their selection
                    // are dropped before fetching workers for the current units; this keeps a
                    // worker from a unit that is no longer chosen out of the submit. Setting
                    // workerLoadState to 1 first makes taps wait until the fetch returns.
                    selectedWorkers = null;
                    workerOptions = null;
                    workerText.setText("");
                    workerLoadState = 1;
                    loadingDialog.show();
                    loadWorkers();
                } else {
                    selectedWorkers = new ArrayList<>();
                    for (CommonInfo item : adapter.getSelectedItems()) {
                        CommonInfo record = new CommonInfo();
                        record.setName(item.getName());
                        record.setId(item.getId());
                        record.setSelected(item.isSelected());
                        selectedWorkers.add(record);
                    }
                    StringBuilder builder = new StringBuilder();
                    if (selectedWorkers != null) {
                        for (int i = 0; i < selectedWorkers.size(); i++) {
                            builder.append(selectedWorkers.get(i).getName());
                            if (i != selectedWorkers.size() - 1) {
                                builder.append(" | ");
                            }
                        }
                    }
                    workerText.setText(builder.toString());
                }
            }

            @Override
            public void onCancel() {
                // onCancel resets every option's flag from the kept copy. Toggles that were never
                // kept are discarded, and options missing from the copy become unselected. Ids are
                // compared with TextUtils.equals, so two null ids count as a match.
                if (selectType == 0) {
                    for (CommonInfo item : companyOptions) {
                        boolean found = false;
                        if (selectedCompanies != null) {
                            for (CommonInfo record : selectedCompanies) {
                                if (TextUtils.equals(item.getId(), record.getId())) {
                                    item.setSelected(record.isSelected());
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            item.setSelected(false);
                        }
                    }
                } else {
                    for (CommonInfo item : workerOptions) {
                        boolean found = false;
                        if (selectedWorkers != null) {
                            for (CommonInfo record : selectedWorkers) {
                                if (TextUtils.equals(item.getId(), record.getId())) {
                                    item.setSelected(record.isSelected());
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            item.setSelected(false);
                        }
                    }
                }
            }
        });

        companyLayout.setOnClickListener(this::onCompanyClicked);
        workerLayout.setOnClickListener(this::onWorkerClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCompanyClicked(View view) { // 点击承修单位
        // While either list is loading, a tap only re-shows the loading dialog, so no second
        // request starts and the dialog never opens on a list about to be replaced.
        if (companyLoadState == 1 || workerLoadState == 1) {
            loadingDialog.show();
            return;
        }
        // Null means nothing has loaded yet, so the tap starts a fetch; an empty list (state 4)
        // only shows a toast and is not fetched again.
        if (companyOptions == null) {
            companyLoadState = 1;
            loadingDialog.show();
            loadCompanies();
        } else {
            if (companyOptions.size() > 0) {
                selectType = 0;
                selectorDialog.setData(companyOptions);
                selectorDialog.show();
            } else {
                ToastUtil.showToastMessage("暂无可选单位");
            }
        }
    }

    private void onWorkerClicked(View view) { // 点击维修工
        // Workers are fetched per unit, so at least one confirmed unit is required before any
        // other check.
        if (selectedCompanies == null || selectedCompanies.size() <= 0) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }
        if (companyLoadState == 1 || workerLoadState == 1) {
            loadingDialog.show();
            return;
        }
        // workerOptions is null before the first fetch and after every unit change, so this tap
        // fetches workers for the current units.
        if (workerOptions == null) {
            workerLoadState = 1;
            loadingDialog.show();
            loadWorkers();
        } else {
            if (workerOptions.size() > 0) {
                selectType = 1;
                selectorDialog.setData(workerOptions);
                selectorDialog.show();
            } else {
                ToastUtil.showToastMessage("暂无可选维修工");
            }
        }
    }

    private void onConfirmClicked(View view) { // 确定提交
        submitDispatch();
    }

    /**
     * Units are required but workers are optional; a submit with no workers sends an empty
     * workerId.
     */
    public final void submitDispatch() { // 提交派工信息
        if (submitState == 1) {
            loadingDialog.show();
            return;
        }
        if (selectedCompanies == null || selectedCompanies.size() <= 0) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }
        loadingDialog.show();
        submitState = 1;

        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "allPaiGongSave"));
        Map<String, Object> params = new HashMap<>();
        params.put("repairId", repairId);
        // Unit ids are sent comma-joined without quotes, e.g. ids 3 and 7 give "3,7".
        StringBuilder builder = new StringBuilder();
        if (selectedCompanies != null) {
            for (int i = 0; i < selectedCompanies.size(); i++) {
                builder.append(selectedCompanies.get(i).getId());
                if (i != selectedCompanies.size() - 1) {
                    builder.append(",");
                }
            }
        }
        params.put("mangeId", builder.toString());
        builder = new StringBuilder();
        if (selectedWorkers != null) {
            for (int i = 0; i < selectedWorkers.size(); i++) {
                builder.append(selectedWorkers.get(i).getId());
                if (i != selectedWorkers.size() - 1) {
                    builder.append(",");
                }
            }
        }
        params.put("workerId", builder.toString());
        // At this point builder holds the worker id string, which the callback uses to pick the
        // reported state.
        HttpClient.getInstance().httpPost(url, params, new SubmitDispatchCallback(builder.toString()));
    }

    public class SubmitDispatchCallback implements HttpClient.ResultCallback {

        /**
         * The worker ids exactly as sent; an empty string means the submit carried units only.
         */
        public String workerIds;

        public SubmitDispatchCallback(String workerIds) {
            this.workerIds = workerIds;
        }

        @Override
        public void onError(Throwable error, boolean netError) {
            loadingDialog.dismiss();
            // State 3 lets the next confirm tap resubmit.
            submitState = 3;
            ToastUtil.showToastMessage("提交失败");
        }

        @Override
        public void onSuccess(String response) {
            loadingDialog.dismiss();
            submitState = 2;
            ToastUtil.showToastMessage("提交成功");
            Intent intent = new Intent();
            intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
            // An empty worker id string reports "已总派工", any workers report "已分级派工"; the broadcast
            // reaches only receivers holding the named permission, and the screen then closes.
            if (TextUtils.isEmpty(workerIds)) {
                intent.putExtra("state", "已总派工");
            } else {
                intent.putExtra("state", "已分级派工");
            }
            sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
            finish();
        }
    }

    /**
     * Posts with no parameters; the result arrives in LoadCompaniesCallback.
     */
    public final void loadCompanies() { // 获取承修单位列表
        String url = NetworkUtils.buildFullUrl(String.format("service/api/%s", "findCxdw"));
        HttpClient.getInstance().httpPost(url, null, new LoadCompaniesCallback());
    }

    public class LoadCompaniesCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean netError) {
            loadingDialog.dismiss();
            companyLoadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String response) {
            loadingDialog.dismiss();
            // A null parse result counts as failure (3) and leaves companyOptions null, so the
            // next tap fetches again; an empty list becomes state 4, which the click reports with
            // a toast.
            companyOptions = JSON.parseArray(response, CommonInfo.class);
            if (companyOptions != null) {
                if (companyOptions.size() > 0) {
                    companyLoadState = 2;
                } else {
                    companyLoadState = 4;
                }
            } else {
                companyLoadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    public final void loadWorkers() { // 获取维修工列表
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findWorkByMange"));
        StringBuilder builder = new StringBuilder();
        if (selectedCompanies != null) {
            for (int i = 0; i < selectedCompanies.size(); i++) {
                CommonInfo company = selectedCompanies.get(i);
                // Each unit id is wrapped in single quotes before joining, e.g. ids 3 and 7 give
                // "'3','7'", unlike the unquoted list sent on submit.
                builder.append("'").append(company.getId()).append("'");
                if (i != selectedCompanies.size() - 1) {
                    builder.append(",");
                }
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("mangeIds", builder.toString());
        HttpClient.getInstance().httpPost(url, params, new LoadWorkersCallback());
    }

    public class LoadWorkersCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean netError) {
            // No message is shown here, unlike the unit fetch; workerOptions keeps its earlier
            // value, which after a unit change is null, so the next worker tap fetches again.
            loadingDialog.dismiss();
            workerLoadState = 3;
        }

        @Override
        public void onSuccess(String response) {
            loadingDialog.dismiss();
            // Outcomes map as in the unit fetch: null is failure (3), empty is 4, otherwise 2.
            workerOptions = JSON.parseArray(response, CommonInfo.class);
            if (workerOptions != null) {
                if (workerOptions.size() > 0) {
                    workerLoadState = 2;
                } else {
                    workerLoadState = 4;
                }
            } else {
                workerLoadState = 3;
            }
        }
    }
}
