/*
 * Drives one screen that applies a single action to a repair record: dispatch it to a worker (type
 * 0), suspend it (1), transfer it (2), report it upward (3) or send it off campus (any other
 * type). The screen's setup runs onPreInit, then initView, then onPostInit, then initData, reading
 * the intent and hiding the rows the chosen type doesn't use. Company and worker lists are fetched
 * on demand, and each list's progress is tracked in its own state field. The tap handlers check
 * that state to decide whether to wait, load, or open a picker dialog. submit validates the
 * inputs, picks an endpoint and parameter names by type, and on success broadcasts the new state
 * and closes the screen.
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
import com.gardavan.smartlogistics.entity.WorkerInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonAdapter;
import app.adapter.WorkerAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.PrefUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind this layout and the view fields below to their resource ids.
 */
@ContentView(R.layout.activity_repair_dispatch)
@SuppressLint("NonConstantResourceId")
public class RepairDispatchActivity extends BaseActivity {

    @ViewInject(R.id.ll_choose_company)
    public LinearLayout companyLayout;

    @ViewInject(R.id.tv_choose_company)
    public TextView companyText;

    @ViewInject(R.id.ll_choose_worker)
    public LinearLayout workerLayout;

    @ViewInject(R.id.tv_choose_worker)
    public TextView workerText;

    @ViewInject(R.id.et_dispatch_des)
    public EditText dispatchDesc;

    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    /**
     * One dialog is shared by the company, worker and submit requests. Each request shows it
     * before starting, and each callback dismisses it whether the request succeeded or failed.
     */
    public AlertDialog loadingDialog;
    /**
     * Read from the "type" extra and defaulting to 0. Values 0 to 3 are tested explicitly; any
     * other value takes the final else branch in the title, the broadcast and the endpoint choice.
     */
    public int repairType;
    public String repairId;
    /**
     * Compared against "报修派工" and "总派工" to choose titles, endpoints, parameter names and the
     * broadcast state, so both strings must match what the caller puts in the intent.
     */
    public String modelName;
    /**
     * Defaults to "" when the preference is missing. A name containing 示例学院 switches the type-2
     * title and its prompt, and also switches the company endpoint.
     */
    public String schoolName;

    // 请求状态：0 未请求，1 请求中，2 成功，3 失败，4 无数据
    public int companyState = 0;
    public int workerState = 0;

    /**
     * Only the values 1, 2 and 3 are ever set here. Only 1 blocks a new submit, so after a failure
     * (3) the user can submit again.
     */
    public int submitState = 0;

    /**
     * null means the list was never loaded, or the last response failed to parse, so a tap retries
     * the request. An empty list means the load worked but returned nothing, so a tap shows the
     * "no companies" toast instead.
     */
    public List<CommonInfo> companies;
    /**
     * Must be set before workers can be loaded and before a type 0 or type 2 submit passes
     * validation.
     */
    public CommonInfo selectedCompany;

    public List<WorkerInfo> workers;
    public WorkerInfo selectedWorker;

    /**
     * A finished load only stores the list and does not open the picker itself, so the user taps
     * again to choose. While either request is in flight, a tap just re-shows the loading dialog.
     */
    private void onChooseCompanyClick(View v) {
        if (companyState == 1 || workerState == 1) {
            // 数据请求中
            loadingDialog.show();
            return;
        }

        // Example: after a failed first load, companies is still null and companyState is 3, so
        // this branch runs and the request is retried.
        if (companies == null) {
            companyState = 1;
            loadingDialog.show();
            loadCompanies();
        } else {
            // 数据不为空
            if (companies.size() > 0) {
                showCompanyDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选单位");
            }
        }
    }

    /**
     * Workers are fetched per company, so the company check comes first. Without it, loadWorkers
     * would read the id of a null selectedCompany.
     */
    private void onChooseWorkerClick(View v) {
        if (selectedCompany == null) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }

        if (companyState == 1 || workerState == 1) {
            // 数据请求中
            loadingDialog.show();
            return;
        }

        // workers is set back to null whenever the company changes, so this branch fetches the
        // list for the company that is now selected.
        if (workers == null) {
            workerState = 1;
            loadingDialog.show();
            loadWorkers();
        } else {
            // 数据不为空
            if (workers.size() > 0) {
                showWorkerDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选维修工");
            }
        }
    }

    private void onConfirmClick(View v) {
        submit();
    }

    /**
     * Updates the company label. Only the dispatch type then clears the chosen worker and
     * refetches workers, because the other types hide the worker row.
     */
    private void onCompanySelected(CommonAdapter adapter, AlertDialog dialog, int position) {
        // 重新选择单位
        selectedCompany = adapter.getItem(position);

        companyText.setText(selectedCompany.getName());

        dialog.dismiss();

        if (repairType == 0) {
            // 重新选择单位后，需要重新选择维修工并清空已选的维修工信息
            workerText.setText("请选择");

            // Clearing both fields keeps a worker from an earlier company from being submitted.
            // submit then rejects type 0 until a worker is picked again.
            workers = null;
            selectedWorker = null;

            // 进入工人请求中状态
            workerState = 1;

            // 重新加载对应的工人信息
            loadingDialog.show();
            loadWorkers();
        }
    }

    private void onWorkerSelected(WorkerAdapter adapter, AlertDialog dialog, int position) {
        // 设置选择后的维修工
        selectedWorker = adapter.getItem(position);

        workerText.setText(selectedWorker.getName());

        dialog.dismiss();
    }

    /**
     * Runs before initView, so repairType, modelName and schoolName are already set when the title
     * and row visibility are decided.
     */
    @Override
    public void onPreInit() {
        // 初始化加载 Dialog
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        // 获取当前学校名称
        schoolName = PrefUtils.getString2(self, "school_name", "");

        // 获取维修操作类型
        Intent intent = getIntent();

        repairType = intent.getIntExtra("type", 0);
        repairId = intent.getStringExtra("id");
        modelName = intent.getStringExtra("modelName");
    }

    @Override
    public void initView() {
        setBackVisible(true);

        // Dispatch needs a company and a worker but no description; types 1, 3 and the last type
        // need only a reason. Transfer hides just the worker row, keeping both the company choice
        // and the reason.
        if (repairType == 0) {
            setTitleText("派工");

            // 隐藏派工说明控件
            dispatchDesc.setVisibility(View.GONE);
        } else if (repairType == 1) {
            setTitleText("挂起");
            // 隐藏选择单位控件
            companyLayout.setVisibility(View.GONE);

            // 隐藏选择承修人控件
            workerLayout.setVisibility(View.GONE);

            dispatchDesc.setHint("请输入挂起原因");
        } else if (repairType == 2) {
            // The same modelName and schoolName test is repeated in loadCompanies and in submit's
            // empty-reason prompt, so the title, the endpoint and the prompt stay consistent only
            // if all three are changed together.
            if (TextUtils.equals(modelName, "报修派工")) {
                if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院")) {
                    setTitleText("同级转单");
                    dispatchDesc.setHint("请输入同级转单原因");
                } else {
                    setTitleText("转单");
                    dispatchDesc.setHint("请输入转单原因");
                }
            } else {
                setTitleText("同级转单");
                dispatchDesc.setHint("请输入同级转单原因");
            }
            // 隐藏选择承修人控件
            workerLayout.setVisibility(View.GONE);
        } else if (repairType == 3) {
            setTitleText("上报");
            // 隐藏选择单位控件
            companyLayout.setVisibility(View.GONE);

            // 隐藏选择承修人控件
            workerLayout.setVisibility(View.GONE);

            dispatchDesc.setHint("请输入上报原因");
        } else {
            setTitleText("转校外");
            // 隐藏选择单位控件
            companyLayout.setVisibility(View.GONE);

            // 隐藏选择承修人控件
            workerLayout.setVisibility(View.GONE);

            dispatchDesc.setHint("请输入转校外原因");
        }
    }

    @Override
    public void onPostInit() {
        // Only the types that show the company row prefetch companies. The state test skips the
        // request if one is already running, has succeeded, or came back empty; it retries only
        // from state 0 or after a failure (3).
        if (repairType == 0 || repairType == 2) {
            if (companyState == 0 || companyState == 3) {
                companyState = 1;
                loadingDialog.show();
                loadCompanies();
            }
        }
    }

    @Override
    public void initData() {
        companyLayout.setOnClickListener(this::onChooseCompanyClick);
        workerLayout.setOnClickListener(this::onChooseWorkerClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * Chooses between getHelpUnit and findCxdw with the same rule initView uses for the type-2
     * title. The request sends no parameters, and the result arrives in CompanyCallback.
     */
    public final void loadCompanies() {
        String relativeUrl;
        if (TextUtils.equals(modelName, "报修派工")) {
            if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院")) {
                relativeUrl = String.format("service/api/%s", "getHelpUnit");
            } else {
                relativeUrl = String.format("service/api/%s", "findCxdw");
            }
        } else {
            relativeUrl = String.format("service/api/%s", "getHelpUnit");
        }

        String url = NetworkUtils.buildUserUrl(relativeUrl);
        HttpClient.getInstance().httpGet(url, null, new CompanyCallback());
    }

    /**
     * Precondition: selectedCompany is non-null. Both callers guarantee this, one through its
     * toast check and the other by setting it just before the call. Its id is sent as dwId.
     */
    public final void loadWorkers() {
        String relativeUrl = String.format("service/api/%s", "getWorkerBydw");
        String url = NetworkUtils.buildUserUrl(relativeUrl);

        Map<String, String> params = new HashMap<>();
        params.put("dwId", selectedCompany.getId());
        HttpClient.getInstance().httpGet(url, params, new WorkerCallback());
    }

    /**
     * The state extra is chosen by type. For type 2 it depends on modelName alone, while the title
     * also checks schoolName, so the 示例学院 case shows a "同级转单" title but broadcasts "已转单".
     */
    public final void sendRepairBroadcast() {
        // 发送维修信息变更广播
        Intent intent = new Intent();
        intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");

        if (repairType == 0) {
            // 已派工
            intent.putExtra("state", "已派工");
        } else if (repairType == 1) {
            // 已挂起
            intent.putExtra("state", "已挂起");
        } else if (repairType == 2) {
            if (TextUtils.equals(modelName, "报修派工")) {
                // 已转单
                intent.putExtra("state", "已转单");
            } else {
                // 已同级转单
                intent.putExtra("state", "已同级转单");
            }
        } else if (repairType == 3) {
            // 已上报
            intent.putExtra("state", "已上报");
        } else {
            // 已转校外
            intent.putExtra("state", "已转校外");
        }
        // Because a receiver permission is passed, only receivers that hold that permission get
        // this intent.
        sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
    }

    /**
     * A new dialog and adapter are built on every call over the current companies list. Its window
     * background is set from color_00_00.
     */
    public final void showCompanyDialog() {
        // 加载 Dialog 对应的 View
        View contentView = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_list);

        // 构造 AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(self).setView(contentView).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        // 初始化 RecyclerView
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);

        // 初始化 Adapter
        CommonAdapter mAdapter = new CommonAdapter(self, companies);
        recyclerView.setAdapter(mAdapter);

        // The lambda captures this adapter and dialog, so a tap resolves the item from the list
        // this dialog shows and then closes the dialog.
        mAdapter.setOnItemClickListener((position) -> onCompanySelected(mAdapter, dialog, position));
    }

    /**
     * Mirrors showCompanyDialog but binds the workers list through WorkerAdapter.
     */
    public final void showWorkerDialog() {
        // 加载 Dialog 对应的 View
        View contentView = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_list);

        // 构造 AlertDialog
        AlertDialog dialog = new AlertDialog.Builder(self).setView(contentView).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        // 初始化 RecyclerView
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);

        // 初始化 Adapter
        WorkerAdapter mAdapter = new WorkerAdapter(self, workers);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((position) -> onWorkerSelected(mAdapter, dialog, position));
    }

    /**
     * Checks run in a fixed order: submit already in progress, missing company (types 0 and 2),
     * missing worker (type 0), then an empty trimmed reason (types 1 to 4). The first check that
     * fails shows its toast and stops the submit.
     */
    public final void submit() {
        if (submitState == 1) {
            // 数据提交中
            loadingDialog.show();
            return;
        }

        if ((repairType == 0 || repairType == 2) && selectedCompany == null) {
            ToastUtil.showToastMessage("请选择承修单位");
            return;
        }

        if (repairType == 0) {
            if (selectedWorker == null) {
                ToastUtil.showToastMessage("请选择维修工");
                return;
            }
        }

        // 派工说明
        String reason = dispatchDesc.getText().toString().trim();

        // Type 0 is the only type that skips this check, since its description field is hidden. A
        // reason made only of spaces trims to empty and is rejected.
        if ((repairType == 1 || repairType == 2 || repairType == 3 || repairType == 4) && TextUtils.isEmpty(reason)) {
            if (repairType == 1) {
                ToastUtil.showToastMessage("请输入挂起原因");
            } else if (repairType == 2) {
                if (TextUtils.equals(modelName, "报修派工")) {
                    if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院")) {
                        ToastUtil.showToastMessage("请输入同级转单原因");
                    } else {
                        ToastUtil.showToastMessage("请输入转单原因");
                    }
                } else {
                    ToastUtil.showToastMessage("请输入同级转单原因");
                }
            } else if (repairType == 3) {
                ToastUtil.showToastMessage("请输入上报原因");
            } else {
                ToastUtil.showToastMessage("请输入转校外原因");
            }
            return;
        }

        // 进入请求中状态
        loadingDialog.show();
        // Set before the request is sent, so a second tap on confirm while it is pending only
        // re-shows the loading dialog.
        submitState = 1;

        // 提交数据
        String relativeUrl;
        // Each endpoint expects its own keys. For example, type 1 from the "总派工" module sends
        // repairId and reason to allPaiGongHang, while type 1 from any other module sends
        // lrepairid and completion to receivingGuaqi.
        Map<String, String> params = new HashMap<>();
        if (repairType == 0) {
            relativeUrl = String.format("service/api/%s", "receivingPaigong");

            params.put("lrepairid", repairId);
            params.put("workerId", selectedWorker.getId());
        } else if (repairType == 1) {
            if (TextUtils.equals(modelName, "总派工")) {
                relativeUrl = String.format("service/api/%s", "allPaiGongHang");

                params.put("repairId", repairId);
                params.put("reason", reason);
            } else {
                relativeUrl = String.format("service/api/%s", "receivingGuaqi");

                params.put("lrepairid", repairId);
                params.put("completion", reason);
            }
        } else if (repairType == 2) {
            // Transfer sends the selected company's id as depart. This is why type 2 needs a
            // company but no worker.
            relativeUrl = String.format("service/api/%s", "receivingZhuandan");

            params.put("lrepairid", repairId);
            params.put("depart", selectedCompany.getId());
            params.put("completion", reason);
        } else if (repairType == 3) {
            relativeUrl = String.format("service/api/%s", "upAll");

            params.put("repairId", repairId);
            params.put("upReason", reason);
        } else {
            relativeUrl = String.format("service/api/%s", "transferOut");

            params.put("repairId", repairId);
            params.put("reason", reason);
        }

        String url = NetworkUtils.buildUserUrl(relativeUrl);
        // Every action goes through httpGet with query parameters, and the reply is handled by
        // SubmitCallback.
        HttpClient.getInstance().httpGet(url, params, new SubmitCallback());
    }

    /**
     * Handles the company fetch. Whatever the outcome, it dismisses the loading dialog, and it
     * records the result in companyState and companies for the next tap.
     */
    public class CompanyCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            // 关闭 Loading Dialog
            loadingDialog.dismiss();

            companyState = 3;

            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String s) {
            //关闭 Loading Dialog
            loadingDialog.dismiss();

            // 解析数据
            companies = JSON.parseArray(s, CommonInfo.class);
            // Example: a body of [] parses to an empty list, giving state 4. A body that doesn't
            // parse to a list leaves companies null, giving state 3, so the next tap loads again.
            if (companies != null) {
                if (companies.size() > 0) {
                    companyState = 2;
                } else {
                    companyState = 4;
                }
            } else {
                companyState = 3;

                // 提示错误信息
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * Same handling as CompanyCallback but for workers. No message is shown when the request or
     * the parsing fails.
     */
    public class WorkerCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            // 关闭 Loading Dialog
            loadingDialog.dismiss();

            workerState = 3;
        }

        @Override
        public void onSuccess(String s) {
            //关闭 Loading Dialog
            loadingDialog.dismiss();

            // 解析数据
            workers = JSON.parseArray(s, WorkerInfo.class);
            if (workers != null) {
                if (workers.size() > 0) {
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
     * Treats either an empty body or a parsed errorCode of 1 as success; both paths toast,
     * broadcast and finish the activity.
     */
    public class SubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            // 关闭 Loading Dialog
            loadingDialog.dismiss();

            submitState = 3;

            NetworkUtils.showNetworkMessage("提交失败");
        }

        @Override
        public void onSuccess(String s) {
            //关闭 Loading Dialog
            loadingDialog.dismiss();

            // 判断返回的数据是否为空字符串
            if (TextUtils.isEmpty(s)) {
                // 数据为空，表示修改成功
                submitState = 2;

                ToastUtil.showToastMessage("提交成功");

                // 发送维修信息变更广播
                sendRepairBroadcast();

                // 销毁当前页面
                finish();
            } else {
                // 数据非空
                ResultInfo resultInfo = JSON.parseObject(s, ResultInfo.class);

                // These defaults apply when the body doesn't parse to a ResultInfo. With code 0
                // the reply falls into the failure branch and shows the generic "提交失败" message.
                String errorMessage = "";
                int errorCode = 0;
                if (resultInfo != null) {
                    errorMessage = resultInfo.getErrorMessage();
                    errorCode = resultInfo.getErrorCode();
                }

                // Any code other than 1 sets submitState to 3, which lets the user retry. The
                // server's message is shown when it has one.
                if (errorCode == 1) {
                    // 表示修改成功
                    submitState = 2;

                    ToastUtil.showToastMessage("提交成功");

                    // 发送维修信息变更广播
                    sendRepairBroadcast();

                    // 销毁当前页面
                    finish();
                } else {
                    // 表示修改失败
                    submitState = 3;

                    // 提示错误信息
                    if (TextUtils.isEmpty(errorMessage)) {
                        NetworkUtils.showNetworkMessage("提交失败");
                    } else {
                        NetworkUtils.showNetworkMessage(errorMessage);
                    }
                }
            }
        }
    }
}
