/*
 * Dispatches a repair order, whose id arrives as the intent extra "id", to one contracting company
 * and one or more of its workers. Companies are fetched once after init. Choosing a company clears
 * any worker picks and fetches that company's workers. Workers are picked in a multi-select
 * dialog, and the confirmed choices are copied into selectedWorkers. Each request's progress is
 * tracked by one of the three int state fields, and the click handlers check them so that a
 * request already in flight only re-shows the loading dialog. Submitting sends the repair id and
 * the comma-joined worker ids; on success it broadcasts a change notice and closes the screen.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonAdapter;
import app.adapter.CommonSelectAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.pay.dialog.CommonCheckedDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_repair_dispatch_multi)
@SuppressLint("NonConstantResourceId")
public class RepairDispatchMultiActivity extends BaseActivity {

    /**
     * Repair order id read from the launching intent in onPreInit and sent as lrepairid on submit.
     */
    public String repairId;
    public AlertDialog loadingDialog;

    /**
     * Stays null until a company response parses; null means fetch again on the next tap, and an
     * empty list means there is nothing to offer.
     */
    public List<CommonInfo> companyList;
    /**
     * Company picked in the list dialog. Its id keys the worker request, so worker picking and
     * submitting are refused while it is null.
     */
    public CommonInfo selectedCompany;
    /**
     * Workers of selectedCompany, handed to workerDialog, whose check flags live on these same
     * objects. Reset to null whenever a company is picked.
     */
    public List<CommonInfo> workerList;
    /**
     * Committed snapshot of the confirmed workers, held as separate copies so that ticking items
     * in the dialog does not change it until onAffirm.
     */
    public List<CommonInfo> selectedWorkers;

    public CommonCheckedDialog workerDialog;

    // State codes: 0 initial, 1 loading, 2 success, 3 error, 4 empty
    public int listState = 0;
    /**
     * Same codes for the worker request; a value of 1 also blocks the company click.
     */
    public int workerState = 0;
    /**
     * Same codes for the submit request; only the value 1 is read, to block a second submit.
     */
    public int submitState = 0;

    @ViewInject(R.id.ll_choose_company)
    public LinearLayout llChooseCompany;
    @ViewInject(R.id.tv_choose_company)
    public TextView tvChooseCompany;
    @ViewInject(R.id.ll_choose_worker)
    public LinearLayout llChooseWorker;
    @ViewInject(R.id.tv_choose_worker)
    public TextView tvChooseWorker;
    @ViewInject(R.id.btn_confirm)
    public Button btnConfirm;

    @Override
    public void onPreInit() {
        // Created before the views are set up so that every handler and callback can show or
        // dismiss it.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        repairId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("派工");

        workerDialog = new CommonCheckedDialog(self);
    }

    @Override
    public void initData() {
        llChooseCompany.setOnClickListener(this::onCompanyClick);
        llChooseWorker.setOnClickListener(this::onWorkerClick);
        // In this listener onCancel restores the last committed selection and onAffirm commits the
        // dialog's current selection.
        workerDialog.setListener(new CommonCheckedDialog.CommonCheckedListener() {
            @Override
            public void onCancel() {
                // Rolls each worker's check flag back to the snapshot. For example, if A was
                // confirmed and the user also ticked B and then cancelled, A stays checked and B,
                // which is absent from the snapshot, is cleared.
                for (CommonInfo baseInfo : workerList) {
                    boolean find = false;
                    if (selectedWorkers != null) {
                        for (CommonInfo workerInfo : selectedWorkers) {
                            if (TextUtils.equals(baseInfo.getId(), workerInfo.getId())) {
                                baseInfo.setSelected(workerInfo.isSelected());
                                find = true;
                                break;
                            }
                        }
                    }

                    if (!find) {
                        baseInfo.setSelected(false);
                    }
                }
            }

            @Override
            public void onAffirm() {
                CommonSelectAdapter adapter = workerDialog.getAdapter();
                // A fresh list of copies replaces the snapshot, so a later cancel restores exactly
                // this set.
                selectedWorkers = new ArrayList<>();
                for (CommonInfo baseInfo : adapter.getSelectedItems()) {
                    CommonInfo workerInfo = new CommonInfo();
                    workerInfo.setName(baseInfo.getName());
                    workerInfo.setId(baseInfo.getId());
                    workerInfo.setSelected(baseInfo.isSelected());
                    selectedWorkers.add(workerInfo);
                }

                // Builds the row label from the names joined by " | ", so A and B give "A | B"; an
                // empty selection clears the label.
                StringBuilder idBuilder = new StringBuilder();
                if (selectedWorkers != null) {
                    for (int i = 0; i < selectedWorkers.size(); i++) {
                        idBuilder.append(selectedWorkers.get(i).getName());

                        if (i != selectedWorkers.size() - 1) {
                            idBuilder.append(" | ");
                        }
                    }
                }
                tvChooseWorker.setText(idBuilder.toString());
            }
        });
        btnConfirm.setOnClickListener(this::onConfirmClick);
    }

    private void onCompanyClick(View view) {
        // While either list request is pending, the handler only shows the spinner again instead
        // of starting a second request.
        if (1 == listState ||
                1 == workerState) {
            loadingDialog.show();
            return;
        }

        // Null means no list has parsed yet, so it fetches now; the dialog opens only on a later
        // tap, after the response has arrived.
        if (companyList == null) {
            listState = 1;

            loadingDialog.show();
            loadCompanies();
        } else {
            if (companyList.size() <= 0) {
                ToastUtil.showToastMessage("暂无可选单位");
            } else {
                showCompanyDialog();
            }
        }
    }

    private void onWorkerClick(View view) {
        // Workers are fetched per company, so a company must be chosen first.
        if (selectedCompany == null) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }

        if (1 == listState ||
                1 == workerState) {
            loadingDialog.show();
            return;
        }

        if (workerList == null) {
            workerState = 1;

            loadingDialog.show();
            loadWorkers();
        } else {
            if (workerList.size() <= 0) {
                ToastUtil.showToastMessage("暂无可选维修工");
            } else {
                // Passes the same worker objects whose check flags onCancel and onAffirm maintain.
                workerDialog.setData(workerList);
                workerDialog.show();
            }
        }
    }

    private void onConfirmClick(View view) {
        submitRepair();
    }

    @Override
    public void onPostInit() {
        // Loads automatically only when nothing has been tried yet or the last try failed; a list
        // that is loaded (2) or empty (4) is not refetched.
        if (0 == listState ||
                3 == listState) {
            listState = 1;

            loadingDialog.show();
            loadCompanies();
        }
    }

    public final void loadCompanies() {
        // Every endpoint here is formed the same way: the method name is put into service/api/%s
        // and resolved by NetworkUtils.buildUserUrl.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findCxdw"));
        HttpClient.getInstance().httpGet(url, null, new CompanyListCallback());
    }

    public final void loadWorkers() {
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getWorkerBydw"));
        Map<String, String> params = new HashMap<>();
        // Only the company id is sent; both callers reach this point only with selectedCompany
        // already set.
        params.put("dwId", selectedCompany.getId());
        HttpClient.getInstance().httpGet(url, params, new WorkerListCallback());
    }

    public final void showCompanyDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView rvList = contentView.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(self)
                .setView(contentView)
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        // The list is bound after show(), and the adapter is given companyList itself.
        RecyclerViewUtil.setLinearLayoutManager(self, rvList);

        CommonAdapter adapter = new CommonAdapter(self, companyList);
        rvList.setAdapter(adapter);

        adapter.setOnItemClickListener(position -> onCompanySelected(adapter, dialog, position));
    }

    private void onCompanySelected(CommonAdapter adapter, AlertDialog dialog, int position) {
        selectedCompany = adapter.getItem(position);
        tvChooseCompany.setText(selectedCompany.getName());

        dialog.dismiss();

        // Earlier workers belong to the old company, so the list, the committed picks and the
        // label are all reset, even when the same company is picked again.
        workerList = null;
        selectedWorkers = null;
        tvChooseWorker.setText("请选择");

        // Fetches the workers at once rather than waiting for a tap on the worker row.
        workerState = 1;
        loadingDialog.show();
        loadWorkers();
    }

    public final void submitRepair() {
        // A pending submit only re-shows the spinner, which prevents a duplicate dispatch.
        if (1 == submitState) {
            loadingDialog.show();
            return;
        }

        if (selectedCompany == null) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }

        if (selectedWorkers == null || selectedWorkers.size() <= 0) {
            ToastUtil.showToastMessage("请选择维修工");
            return;
        }

        loadingDialog.show();
        // Marked as in flight only after validation passes, so a rejected tap leaves submitState
        // unchanged.
        submitState = 1;

        Map<String, String> params = new HashMap<>();
        params.put("lrepairid", repairId);
        // Worker ids are comma-joined in selection order; for example, ids 7 and 9 give
        // workerId=7,9.
        StringBuilder idBuilder = new StringBuilder();
        if (selectedWorkers != null) {
            for (int i = 0; i < selectedWorkers.size(); i++) {
                idBuilder.append(selectedWorkers.get(i).getId());

                if (i != selectedWorkers.size() - 1) {
                    idBuilder.append(",");
                }
            }
        }
        params.put("workerId", idBuilder.toString());
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "receivingPaigong"));
        HttpClient.getInstance().httpGet(url, params, new SubmitCallback());
    }

    /**
     * A null parse counts as an error (3) and shows a message, an empty list counts as 4, and
     * anything else counts as 2. Because companyList takes the parse result directly, a null parse
     * leaves it null and the next company tap fetches again.
     */
    public class CompanyListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean isOffline) {
            loadingDialog.dismiss();

            listState = 3;

            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            companyList = JSON.parseArray(result, CommonInfo.class);
            if (companyList != null) {
                if (companyList.size() > 0) {
                    listState = 2;
                } else {
                    listState = 4;
                }
            } else {
                listState = 3;

                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * Follows the same rules as CompanyListCallback, but for workers and without a failure
     * message; a null parse leaves workerList null, so the next worker tap fetches again.
     */
    public class WorkerListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean isOffline) {
            loadingDialog.dismiss();

            workerState = 3;
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            workerList = JSON.parseArray(result, CommonInfo.class);
            if (workerList != null) {
                if (workerList.size() > 0) {
                    workerState = 2;
                } else {
                    workerState = 4;
                }
            } else {
                workerState = 3;
            }
        }
    }

    /**
     * Success is either an empty body or a parsed errorCode of 1. Any other case fails, showing
     * the server's errorMessage when it has one and the generic text otherwise.
     */
    public class SubmitCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean isOffline) {
            loadingDialog.dismiss();

            submitState = 3;
            NetworkUtils.showNetworkMessage("提交失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            // An empty body is taken as success without parsing.
            if (TextUtils.isEmpty(result)) {
                submitState = 2;

                ToastUtil.showToastMessage("提交成功");

                sendRepairChangeBroadcast();

                finish();
            } else {
                ResultInfo userInfo = JSON.parseObject(result, ResultInfo.class);
                // The code defaults to 0, so a body that parses to null falls into the failure
                // branch with the generic message.
                int code = 0;
                String message = "";
                if (userInfo != null) {
                    message = userInfo.getErrorMessage();
                    code = userInfo.getErrorCode();
                }

                if (code == 1) {
                    submitState = 2;

                    ToastUtil.showToastMessage("提交成功");

                    sendRepairChangeBroadcast();

                    finish();
                } else {
                    submitState = 3;

                    if (TextUtils.isEmpty(message)) {
                        NetworkUtils.showNetworkMessage("提交失败");
                    } else {
                        NetworkUtils.showNetworkMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Tells receivers that hold the app's broadcast permission that this repair is now dispatched,
     * with the dispatched label as the state extra; no repair id is attached.
     */
    public final void sendRepairChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
        intent.putExtra("state", "已派工");
        sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
    }
}
