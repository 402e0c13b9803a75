/*
 * Shows a paged list of approval requests filtered by `state`, and sends approve or reject
 * requests for single rows. Lazy load, reload, pull-to-refresh and load-more each call loadList,
 * which issues an HTTP GET. LeaderListCallback passes the parsed rows to handleList, which picks
 * showList, showEmpty or showLoadError. The inherited `status` field and `pageNum` together decide
 * whether a response replaces the list or appends to it. Approve and reject taps go through
 * requestApprove, and ApproveResultCallback reports the outcome and calls activity.onDataChanged
 * on success. initListener uses `adapter`, so initView must run before it.
 */
package app.leader.approve.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LeaderApproveInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ChooseLeaderAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领导审批
 */
public class LeaderApproveFragment extends BaseStatusFragment {

    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private ChooseLeaderAdapter adapter;
    /**
     * Sent as the "state" query parameter on every list request and copied into the adapter once
     * in initAdapter, so setState must be called before initView for the adapter to see it.
     */
    private int state;
    /**
     * One-based page index; load-more raises it before the request, and an empty or failed later
     * page lowers it again.
     */
    private int pageNum = 1;
    /**
     * Holds 1 while an approve or reject request is in flight, so that a second tap cannot start
     * another one; the callback sets it to 2 or 3.
     */
    private int actionStatus = 0;  // 0：未操作  1：审批中  2：成功  3：失败

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        refreshLayout = view.findViewById(R.id.rfl_list);
        recyclerView = view.findViewById(R.id.rv_list);

        return view;
    }

    @Override
    public void initView() {
        initStatusViews();
        initAdapter();
        // Status 0 is the value onLazyLoad waits for, so the first lazy load always fetches page
        // 1.
        setStatus(0);  // 待加载
    }

    @Override
    public void onLazyLoad() {
        // Fetches only when nothing has been loaded or the first page failed; a failed later page
        // (pageNum > 1, status 3) is left for load-more to retry.
        if (status == 0
                || (status == 3 && pageNum == 1)) {
            lazyLoad = false;

            setStatus(1);  // 加载中
            loadList();
        }
    }

    @Override
    public void onReload() { // 重新加载
        if (status != 1) {
            // Clears any no-more-data mark left by an earlier empty page, so load-more works again
            // after the list reloads from page 1.
            refreshLayout.resetNoMoreData();
            pageNum = 1;
            setStatus(1);
            loadList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefreshData() { // 未显示的页面重置，下次懒加载时重新请求
        // Skipped while a request is in flight, so the pending response still applies to the
        // current pageNum and list.
        if (status != 1) {
            refreshLayout.resetNoMoreData();
            pageNum = 1;
            setStatus(0);
            adapter.clearData();
        }
    }

    private void initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);

        adapter = new ChooseLeaderAdapter(activity, null);
        adapter.setState(state);
        recyclerView.setAdapter(adapter);
    }

    private void loadList() {
        String loadUrl = String.format("buildsx/api/%s", "xszCheckList");
        String url = NetworkUtils.buildUserPagedUrl(loadUrl);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("state", String.valueOf(state));
        paramMap.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, paramMap, new LeaderListCallback());
    }

    /**
     * Sets `status` directly rather than through setStatus; the list stays on screen while page 1
     * is fetched again.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (status != 1) {
            status = 1;

            pageNum = 1;
            loadList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        if (status != 1) {
            List<LeaderApproveInfo> list = adapter.getData();
            // With no rows shown there is no next page to ask for, so the spinner is closed and
            // paging restarts at 1.
            if (list == null || list.size() <= 0) {
                pageNum = 1;
                refreshLayout.finishLoadMore();
                return;
            }

            status = 1;
            // With two pages shown, pageNum goes from 2 to 3 and the request asks for page 3.
            pageNum++;

            loadList();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void onResetClick(View view) {

        setStatus(1);
        loadList();
    }

    private void handleList(List<LeaderApproveInfo> list) {
        if (list != null) {
            if (list.size() > 0) {
                showList(list);
            } else {
                showEmpty();
            }
        } else {
            showLoadError();
        }
    }

    private void showList(List<LeaderApproveInfo> list) {
        // pageNum > 1 means this response answers a load-more, so its rows are appended; otherwise
        // they replace the list.
        if (pageNum > 1) {
            status = 2;  // 有数据

            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);

            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    private void showEmpty() {
        if (pageNum > 1) {
            status = 4;  // 无数据

            // Closes load-more with success and no more data; pageNum then drops back, so after an
            // empty page 3 it is 2 again.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setStatus(4);

            // An empty first page also clears rows left from an earlier load.
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    private void showLoadError() {
        if (pageNum > 1) {
            status = 3;  // 加载失败

            refreshLayout.finishLoadMore(false);
            // Rolling back means the next load-more asks for the same page again, so a failed page
            // 3 is retried as 3.
            pageNum--;
        } else {
            setStatus(3);

            refreshLayout.finishRefresh(false);
        }

        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    private void requestApprove(int approveMode, String id) {
        String actionUrl;
        // Mode 0 selects the pass endpoint; any other value rejects.
        if (approveMode == 0) {
            actionUrl = String.format("buildsx/api/%s", "xszPassApplyNew");
        } else {
            actionUrl = String.format("buildsx/api/%s", "xszRejectApplyNew");
        }
        String url = NetworkUtils.buildUserUrl(actionUrl);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id);
        HttpClient.getInstance().httpGet(url, paramMap, new ApproveResultCallback(approveMode));
    }

    // 数据加载回调
    private class LeaderListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            LeaderApproveFragment.this.showLoadError();
        }

        @Override
        public void onSuccess(String result) {
            List<LeaderApproveInfo> list = JSON.parseArray(result, LeaderApproveInfo.class);
            // handleList sends a null parse result to the error path and an empty list to the
            // empty view.
            LeaderApproveFragment.this.handleList(list);
        }
    }

    // 审批结果回调
    private class ApproveResultCallback implements HttpClient.ResultCallback {

        private String actionName;

        public ApproveResultCallback(int approveMode) {
            // Sets the verb used in every message this callback shows, matching requestApprove's
            // choice of endpoint.
            if (approveMode == 0) {
                actionName = "批准";
            } else {
                actionName = "驳回";
            }
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            loadingDialog.dismiss();
            // Leaving 1 behind lets the next approve or reject tap go through.
            actionStatus = 3;

            NetworkUtils.showNetworkMessage(actionName + "失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            // If the body does not parse into a ResultInfo, the defaults give code 0, so it is
            // reported as a failure with the generic text.
            int code = 0;
            String message = "";
            ResultInfo info = JSON.parseObject(result, ResultInfo.class);
            if (info != null) {
                code = info.getErrorCode();
                message = info.getErrorMessage();
            }

            // Only errorCode 1 counts as success; the activity is then told the data changed.
            if (code == 1) {
                actionStatus = 2;

                NetworkUtils.showNetworkMessage(actionName + "成功");
                activity.onDataChanged();
            } else {
                actionStatus = 3;

                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(actionName + "失败");
                } else {
                    // The server message comes first, followed by the action that failed.
                    NetworkUtils.showNetworkMessage(message + "：" + actionName + "失败");
                }
            }
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(refresher -> onRefresh(refresher));  // 这里下拉刷新
        refreshLayout.setOnLoadMoreListener(refresher -> onLoadMore(refresher));  // 这里上拉加载更多
        reloadButton.setOnClickListener(this::onResetClick);
        adapter.setApproveListener(new ChooseLeaderAdapter.ApproveListener() {
            @Override
            public void onApprove(int position) {
                // While a request is in flight, a tap only shows the loading dialog again and
                // sends nothing.
                if (actionStatus == 1) {
                    loadingDialog.show();
                    return;
                }

                // The row's id from the adapter is the only parameter that requestApprove sends.
                LeaderApproveInfo info = adapter.getItem(position);

                loadingDialog.show();
                actionStatus = 1;
                LeaderApproveFragment.this.requestApprove(0, info.getId());
            }

            @Override
            public void onReject(int position) {
                if (actionStatus == 1) {
                    loadingDialog.show();
                    return;
                }

                LeaderApproveInfo info = adapter.getItem(position);

                loadingDialog.show();
                actionStatus = 1;
                LeaderApproveFragment.this.requestApprove(1, info.getId());
            }
        });
    }
}
