/*
 * Shows the detail of one repair order and the action buttons allowed in its current state.
 * onPreInit reads the order id, state, sub-state, dispatch mode, worker list and detail endpoint
 * name from the launching intent, and the school name from preferences. initView builds the list
 * and sets the buttons; onPostInit, pull-to-refresh and the retry button call loadDetail, and its
 * callback fills the list or shows the empty or error view. Most buttons open another screen
 * carrying the order id, but grabbing calls the server directly. A broadcast on the
 * repair-info-change action rewrites the state, redraws the buttons and reloads the detail.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairConfirmInfo;
import com.gardavan.smartlogistics.entity.RepairDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.RepairDetailAdapter;
import app.core.init.PrefUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.PushHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The view fields marked with ViewInject are filled by xUtils view injection from the layout named
 * in ContentView, so they are usable only after that injection has run.
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_repair_detail)
public class RepairDetailActivity extends BaseActivity {
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    /**
     * Outer container of all action bars. updateButtonVisibility shows it for every state it
     * handles, except 已转校外 when the sub-state is not 待完工.
     */
    @ViewInject(R.id.fl_repair_perform)
    public FrameLayout performLayout;
    @ViewInject(R.id.ll_repair_review)
    public LinearLayout reviewLayout;
    @ViewInject(R.id.ll_review_pass)
    public LinearLayout reviewPassLayout;
    @ViewInject(R.id.ll_review_reject)
    public LinearLayout reviewRejectLayout;
    @ViewInject(R.id.ll_repair_dispatch)
    public LinearLayout dispatchLayout;
    @ViewInject(R.id.ll_dispatch_worker)
    public LinearLayout dispatchWorkerLayout;
    @ViewInject(R.id.ll_dispatch_suspended)
    public LinearLayout dispatchSuspendedLayout;
    @ViewInject(R.id.ll_dispatch_transfer)
    public LinearLayout dispatchTransferLayout;
    @ViewInject(R.id.ll_dispatch_up)
    public LinearLayout dispatchUpLayout;
    @ViewInject(R.id.ll_transfer_parallel)
    public LinearLayout transferParallelLayout;
    @ViewInject(R.id.ll_transfer_out)
    public LinearLayout transferOutLayout;
    @ViewInject(R.id.tv_repair_rob)
    public TextView robText;
    @ViewInject(R.id.ll_repair_submit)
    public LinearLayout submitLayout;
    @ViewInject(R.id.ll_submit_finish)
    public LinearLayout submitFinishLayout;
    @ViewInject(R.id.ll_submit_transfer)
    public LinearLayout submitTransferLayout;
    @ViewInject(R.id.tv_repair_confirm)
    public TextView confirmText;
    @ViewInject(R.id.tv_repair_evaluate)
    public TextView evaluateText;
    @ViewInject(R.id.tv_repair_return)
    public TextView returnText;

    /**
     * Created in onPreInit. The grab button shows it on every tap, and both branches of
     * RobOrderCallback dismiss it.
     */
    public AlertDialog loadingDialog;
    /**
     * Created with null data in initView; showList and showEmpty replace its data. The finish
     * button treats null data as not yet loaded.
     */
    public RepairDetailAdapter adapter;

    /**
     * Endpoint name that loadDetail puts into service/api/%s; a value X requests service/api/X.
     */
    public String repairType;
    public String schoolName;
    /**
     * Drives updateButtonVisibility. It starts from the intent and is overwritten by the state
     * extra of each received broadcast.
     */
    public String repairState;
    /**
     * Consulted only when repairState is 已转校外.
     */
    public String repairSubState;
    /**
     * A second state value from the intent that broadcasts never overwrite. It chooses the
     * forwarding buttons under 分级派工 and for one school group, and is passed to
     * RepairSubDispatchActivity.
     */
    public String repairStateFromIntent;
    public String repairId;
    public String modelName;
    /**
     * Comma-separated workers: a value with a comma counts as several workers and hides the
     * transfer button in the submit bar.
     */
    public String workerCount;

    /**
     * Only the grab button and RobOrderCallback use it. Value 1 blocks a second request while one
     * is pending, and the callback sets 2 or 3 when the answer arrives.
     */
    public int robState = 0; // 抢单状态：0-未抢单，1-抢单中，2-抢单成功，3-抢单失败
    /**
     * Created at most once in initData behind a null check. onDestroy unregisters it and clears
     * the field.
     */
    public RepairInfoReceiver receiver;
    /**
     * Assigned only when the detail response is a JSON object. An array response leaves the
     * previous value, whose goods and hour lists the finish button forwards.
     */
    public RepairConfirmInfo confirmInfo;

    /**
     * Calls updateButtonVisibility, which switches on repairState, so the fields set in onPreInit
     * must be filled first. Load-more is disabled because the detail arrives as one complete list.
     */
    @Override
    public void initView() {
        setTitleText("详情");
        setBackVisible(true);
        initLoadViews();
        setLoadState(0);
        // 更新按钮
        updateButtonVisibility();
        // 设置刷新布局
        refreshLayout.setEnableLoadMore(false);
        // 设置列表布局
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        // 设置列表适配器
        adapter = new RepairDetailAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            BroadcastUtil.unregisterReceiver(self, receiver);
            receiver = null;
        }
    }

    /**
     * Starts the first load. Load state 1 marks a request in flight; the refresh listener and the
     * receiver check it to avoid a second parallel request.
     */
    @Override
    public void onPostInit() {
        // 加载详情
        setLoadState(1);
        loadDetail();
    }

    @Override
    public void initData() {
        // A pull during a load only closes the indicator. Otherwise it marks loading by assigning
        // the field directly rather than through setLoadState, then reloads.
        refreshLayout.setOnRefreshListener(refresh -> {
            // 1 表示加载中
            if (loadState != 1) {
                loadState = 1;
                loadDetail();
            } else {
                refreshLayout.finishRefresh();
            }
        });
        // Retry from the error view: switches the view to loading and requests the detail again.
        reloadButton.setOnClickListener(view -> {
            setLoadState(1);
            loadDetail();
        });
        // 审核通过
        reviewPassLayout.setOnClickListener(view -> {
            // One review screen serves both outcomes, type 0 here and type 1 for rejection below;
            // only this path sends isChooseCompany.
            Intent intent = new Intent(self, RepairReviewActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("id", repairId);
            intent.putExtra("isChooseCompany", false); // 是否选择单位
            startActivity(intent);
        });
        // 审核驳回
        reviewRejectLayout.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairReviewActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 派工：派给维修员
        dispatchWorkerLayout.setOnClickListener(view -> {
            // The target screen depends on the dispatch mode. For example, 总派工 opens the total
            // dispatch screen, and 分级派工 opens the sub-dispatch screen with repairStateFromIntent
            // attached.
            Intent intent = new Intent();
            if (TextUtils.equals(modelName, "总派工")) {
                intent.setClass(self, RepairTotalDispatchActivity.class);
            } else if (TextUtils.equals(modelName, "分级派工")) {
                intent.setClass(self, RepairSubDispatchActivity.class);
                intent.putExtra("repairState", repairStateFromIntent);
            } else {
                // For any other mode the target depends on the stored school name. An empty name
                // shows a login toast, calls PushHelper.logout and opens nothing.
                if (TextUtils.isEmpty(schoolName)) {
                    ToastUtil.showToastMessage("请先登录");
                    PushHelper.logout(self);
                    return;
                }
                if (schoolName.contains("示例单位丙")
                        || schoolName.contains("示例单位甲")
                        || schoolName.contains("示例单位乙")) {
                    // Schools matching any of the three listed names go to the multi-worker
                    // dispatch screen, with no type or modelName extras.
                    intent.setClass(self, RepairDispatchMultiActivity.class);
                } else {
                    intent.setClass(self, RepairDispatchActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("modelName", modelName);
                }
            }
            // Every route that opens a screen carries the order id.
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 派工：暂挂
        dispatchSuspendedLayout.setOnClickListener(view -> {
            // RepairDispatchActivity type codes used in this class: 0 dispatch to worker, 1
            // suspend, 2 transfer, 3 throw up, 4 transfer out. Only types 0, 1 and 2 also carry
            // modelName.
            Intent intent = new Intent(self, RepairDispatchActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("id", repairId);
            intent.putExtra("modelName", modelName);
            startActivity(intent);
        });
        // 派工：转单
        dispatchTransferLayout.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairDispatchActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("id", repairId);
            intent.putExtra("modelName", modelName);
            startActivity(intent);
        });
        // 派工：上抛
        dispatchUpLayout.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairDispatchActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 派工：同级转单
        transferParallelLayout.setOnClickListener(view -> {
            // Sends the same extras as the transfer button above, type 2 with modelName; only the
            // button that appears differs by state.
            Intent intent = new Intent(self, RepairDispatchActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("id", repairId);
            intent.putExtra("modelName", modelName);
            startActivity(intent);
        });
        // 派工：转出
        transferOutLayout.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairDispatchActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 抢单
        robText.setOnClickListener(view -> {
            // While a grab is pending, a tap shows the toast and the dialog but sends nothing.
            // Otherwise robState is set to 1 before robOrder, so a quick second tap takes the
            // first branch.
            if (robState == 1) {
                ToastUtil.showToastMessage("抢单中，请稍后操作...");
                loadingDialog.show();
            } else {
                loadingDialog.show();
                robState = 1;
                robOrder();
            }
        });
        // 完工
        submitFinishLayout.setOnClickListener(view -> {
            // Three outcomes: a load in flight only shows a toast, loaded data opens the finish
            // screen, and null data starts a reload instead.
            if (loadState == 1) {
                ToastUtil.showToastMessage("数据加载中，请稍后");
            } else if (adapter.getData() != null) {
                Intent intent = new Intent(self, RepairFinishActivity.class);
                intent.putExtra("id", repairId);
                intent.putExtra("state", repairState);
                // The goods and hour lists come from the last object-shaped response. They are
                // cast to Serializable for the extras and left out when absent.
                if (confirmInfo != null && confirmInfo.getGoodsList() != null) {
                    intent.putExtra("goodsList", (Serializable) confirmInfo.getGoodsList());
                }
                if (confirmInfo != null && confirmInfo.getHourList() != null) {
                    intent.putExtra("hourList", (Serializable) confirmInfo.getHourList());
                }
                startActivity(intent);
            } else {
                setLoadState(1);
                loadDetail();
            }
        });
        // 转单
        submitTransferLayout.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairTransferActivity.class);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 确认完工
        confirmText.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairFinishConfirmActivity.class);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 评价
        evaluateText.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairEvaluateActivity.class);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 回访
        returnText.setOnClickListener(view -> {
            Intent intent = new Intent(self, RepairReturnVisitActivity.class);
            intent.putExtra("id", repairId);
            startActivity(intent);
        });
        // 注册广播，更新状态
        if (receiver == null) {
            receiver = new RepairInfoReceiver();
            BroadcastUtil.registerReceiver(self, receiver, "byx.intent.action.REPAIR_INFO_CHANGE");
        }
    }

    @Override
    public void onPreInit() {
        // 加载对话框
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        // 学校
        schoolName = PrefUtils.getString2(self, "school_name", "");

        // 接收从上个界面传递的参数
        Intent intent = getIntent();
        // 详情接口名
        repairType = intent.getStringExtra("repairDetailType");
        // 维修单状态
        repairState = intent.getStringExtra("repairDetailState");
        repairStateFromIntent = intent.getStringExtra("repairState");
        // 子状态
        repairSubState = intent.getStringExtra("repairSubState");
        // 维修单id
        repairId = intent.getStringExtra("repairDetailId");
        // 派工模式
        modelName = intent.getStringExtra("modelName");
        // 维修工
        workerCount = intent.getStringExtra("workerCount");
    }

    /**
     * 加载详情
     */
    public final void loadDetail() {
        // Requests the detail by id with GET. RepairDetailCallback accepts either an object or an
        // array response.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", repairType));
        Map<String, String> params = new HashMap<>();
        params.put("id", repairId);
        HttpClient.getInstance().httpGet(url, params, new RepairDetailCallback());
    }

    /**
     * 抢单
     */
    public final void robOrder() {
        // Uses the same service/api base with a fixed endpoint. The outcome updates robState in
        // RobOrderCallback.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "robRepairOrder"));
        Map<String, String> params = new HashMap<>();
        params.put("id", repairId);
        HttpClient.getInstance().httpGet(url, params, new RobOrderCallback());
    }

    /**
     * 显示详情
     */
    public final void showDetailList(List<RepairDetailInfo> list) {
        // Null means the response had no usable list and shows the error view; an empty list shows
        // the empty view.
        if (list != null) {
            if (list.size() > 0) {
                // 显示列表
                showList(list);
            } else {
                // 显示空布局
                showEmpty();
            }
        } else {
            // 显示错误布局
            showError();
        }
    }

    /**
     * 显示空布局
     */
    public final void showEmpty() {
        // 设置状态
        setLoadState(4);
        // 先设置数据为空
        adapter.setData(null);
        // 停止刷新
        refreshLayout.finishRefresh(true);
        // 设置没有更多数据
        refreshLayout.resetNoMoreData();
    }

    /**
     * 显示错误布局
     */
    public final void showError() {
        // 设置状态
        setLoadState(3);
        // 停止刷新
        refreshLayout.finishRefresh(false);
    }

    /**
     * 显示列表
     */
    public final void showList(List<RepairDetailInfo> list) {
        // 设置状态
        setLoadState(2);
        // Load state 2 marks shown data, 3 an error and 4 an empty result, as set by these three
        // methods.
        adapter.setData(list);
        // 停止刷新
        refreshLayout.finishRefresh(true);
    }

    /**
     * 接收消息，当前状态有更新时，刷新按钮
     */
    public class RepairInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra replaces repairState and the buttons are redrawn at once. The detail
            // reloads only if no load is in flight. Example: after a successful grab the state
            // becomes 待完工, so the submit bar appears.
            if (intent != null) {
                repairState = intent.getStringExtra("state");
                updateButtonVisibility();
                if (loadState != 1) {
                    setLoadState(1);
                    loadDetail();
                }
            }
        }
    }

    /**
     * 更新按钮的显示和隐藏状态
     */
    public final void updateButtonVisibility() {
        // Everything is hidden first so a change of state leaves no stale button. A state with no
        // case below leaves all bars hidden.
        performLayout.setVisibility(View.GONE);
        reviewLayout.setVisibility(View.GONE);
        dispatchLayout.setVisibility(View.GONE);
        dispatchSuspendedLayout.setVisibility(View.GONE);
        dispatchTransferLayout.setVisibility(View.GONE);
        dispatchUpLayout.setVisibility(View.GONE);
        transferParallelLayout.setVisibility(View.GONE);
        transferOutLayout.setVisibility(View.GONE);
        robText.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        submitTransferLayout.setVisibility(View.GONE);
        confirmText.setVisibility(View.GONE);
        evaluateText.setVisibility(View.GONE);
        returnText.setVisibility(View.GONE);
        switch (repairState) {
            case "已挂起": {
                performLayout.setVisibility(View.VISIBLE);
                dispatchLayout.setVisibility(View.VISIBLE);
                break;
            }
            case "待审核": {
                performLayout.setVisibility(View.VISIBLE);
                reviewLayout.setVisibility(View.VISIBLE);
                break;
            }
            case "待回访": {
                performLayout.setVisibility(View.VISIBLE);
                returnText.setVisibility(View.VISIBLE);
                break;
            }
            case "已转校外": {
                // An order sent off campus shows the submit bar only while its sub-state is 待完工.
                if (TextUtils.equals(repairSubState, "待完工")) {
                    performLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case "待处理": {
                performLayout.setVisibility(View.VISIBLE);
                robText.setVisibility(View.VISIBLE);
                break;
            }
            case "待完工":
            case "待提交": {
                performLayout.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.VISIBLE);
                // Example: workerCount "12" shows the transfer button, and "12,15" hides it. An
                // empty or missing value counts as one worker.
                if (TextUtils.isEmpty(workerCount) || !workerCount.contains(",")) {
                    // 只有一个维修工
                    submitTransferLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case "待确认": {
                performLayout.setVisibility(View.VISIBLE);
                confirmText.setVisibility(View.VISIBLE);
                break;
            }
            case "待评价": {
                performLayout.setVisibility(View.VISIBLE);
                evaluateText.setVisibility(View.VISIBLE);
                break;
            }
            case "待派工": {
                performLayout.setVisibility(View.VISIBLE);
                dispatchLayout.setVisibility(View.VISIBLE);
                // 总派工 adds only the suspend button; 分级派工 and the other modes choose forwarding
                // buttons from further state.
                if (TextUtils.equals(modelName, "总派工")) {
                    dispatchSuspendedLayout.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(modelName, "分级派工")) {
                    // Under 分级派工, the prior states 已总派工 and 已转单 show throw-up, parallel transfer
                    // and transfer out. 已同级转单 drops the parallel transfer, and any other prior
                    // state adds nothing beyond the dispatch bar.
                    if (TextUtils.equals(repairStateFromIntent, "已总派工")
                            || TextUtils.equals(repairStateFromIntent, "已转单")) {
                        dispatchUpLayout.setVisibility(View.VISIBLE);
                        transferParallelLayout.setVisibility(View.VISIBLE);
                        transferOutLayout.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals(repairStateFromIntent, "已同级转单")) {
                        dispatchUpLayout.setVisibility(View.VISIBLE);
                        transferOutLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // In the remaining modes suspend is always offered, and the other buttons
                    // depend on the school name.
                    dispatchSuspendedLayout.setVisibility(View.VISIBLE);
                    // Returns before any school check, so only the dispatch bar and suspend stay
                    // visible while logout proceeds.
                    if (TextUtils.isEmpty(schoolName)) {
                        ToastUtil.showToastMessage("请先登录");
                        PushHelper.logout(self);
                        return;
                    }
                    // The first two listed names get throw-up, the third name gets parallel
                    // transfer and transfer out by prior state, and any other school gets plain
                    // transfer.
                    if (schoolName.contains("示例单位甲")
                            || schoolName.contains("示例单位丙")) {
                        dispatchUpLayout.setVisibility(View.VISIBLE);
                    } else if (schoolName.contains("示例单位乙")) {
                        // 已申报、已审核、已转单：显示同级转单和转出
                        if (TextUtils.equals(repairStateFromIntent, "已申报")
                                || TextUtils.equals(repairStateFromIntent, "已审核")
                                || TextUtils.equals(repairStateFromIntent, "已转单")) {
                            transferParallelLayout.setVisibility(View.VISIBLE);
                            transferOutLayout.setVisibility(View.VISIBLE);
                        } else if (TextUtils.equals(repairStateFromIntent, "已同级转单")) {
                            transferOutLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        dispatchTransferLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    public class RepairDetailCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showError();
        }

        @Override
        public void onSuccess(String result) {
            // The first character decides the response shape: "{" is parsed as an object, and
            // anything else, including an empty result, is parsed as an array. Example: "[{...}]"
            // gives "[" and goes to parseArray.
            String type = TextUtils.isEmpty(result) ? "" : result.substring(0, 1);
            List<RepairDetailInfo> list = null;
            if (TextUtils.equals("{", type)) {
                // 对象时
                confirmInfo = JSON.parseObject(result, RepairConfirmInfo.class);
                if (confirmInfo != null) {
                    list = confirmInfo.getRepairList();
                }
            } else {
                // 数组时
                list = JSON.parseArray(result, RepairDetailInfo.class);
            }
            showDetailList(list);
        }
    }

    public class RobOrderCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // State 3 lets the next tap send a new grab request.
            loadingDialog.dismiss();
            robState = 3;
            NetworkUtils.showNetworkMessage("抢单失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            int state;
            String message;
            // Error code 1 means success. A result that parses to null is treated as code 0 with
            // no message, so the default failure text is shown.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            if (resultInfo != null) {
                state = resultInfo.getErrorCode();
                message = resultInfo.getErrorMessage();
            } else {
                state = 0;
                message = "";
            }
            if (state == 1) {
                robState = 2;
                ToastUtil.showToastMessage("抢单成功");
                Intent intent = new Intent();
                // The action matches the one registered in initData, and the state extra 待完工 is
                // what the receiver copies into repairState. Receivers must hold the given
                // permission.
                intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
                intent.putExtra("state", "待完工");
                sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
            } else {
                robState = 3;
                // The server's message is shown when present; otherwise the generic failure text
                // is used.
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("抢单失败");
                } else {
                    NetworkUtils.showNetworkMessage(message);
                }
            }
        }
    }
}
