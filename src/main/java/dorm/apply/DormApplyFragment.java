/*
 * Shows a paged list of dorm service acceptance items for one state and lets the user approve or
 * reject each item. The host passes the state through setState before initView, because
 * initAdapter hands it to the adapter only once. Lazy load, reload, pull-to-refresh, load-more and
 * retry all end in requestList. Its ListCallback sends the reply through handleList to showList,
 * showEmpty or showLoadError, which set status, pageNum and the refresh layout. Approve and reject
 * go through submitApply, and ApproveCallback stores the outcome in pending and tells the activity
 * on success.
 */
package dorm.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DormRelatedInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.DormRelatedAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宿服验收
 * <p>
 * 按状态展示验收列表，可对条目进行批准或驳回。<br/>
 */
public class DormApplyFragment extends BaseStatusFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Created in initAdapter; initListener and the list handlers use it, so they depend on
     * initView having run first.
     */
    public DormRelatedAdapter adapter;

    /**
     * Sent as the state query parameter and given to the adapter; it is set through setState.
     */
    public int state;

    /**
     * Page number of the latest request, starting at 1. Load-more raises it before requesting, and
     * the empty or error handlers lower it again when that page yields nothing.
     */
    public int pageNum = 1;
    /**
     * Only the value 1 blocks new approve or reject clicks. It is set to 1 before submitApply and
     * to 2 or 3 by ApproveCallback.
     */
    public int pending = 0; // 0未操作 1审核中 2审核成功 3审核失败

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
    }

    public final void initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        adapter = new DormRelatedAdapter(activity, null);
        // The adapter gets the state only here, so a later setState call does not reach it, though
        // requestList still sends the new value.
        adapter.setState(state);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置查询参数
     * @param state 状态
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onLazyLoad() {
        // A load starts only when nothing has been requested yet (status 0) or when page 1 failed
        // (status 3). A list that is already loaded or empty stays as it is. Setting status 1
        // before the request keeps further triggers out until the callback sets the status.
        if (status == 0 || (status == 3 && pageNum == 1)) {
            lazyLoad = false;
            setStatus(1);
            requestList();
        }
    }

    @Override
    public void onReload() { // 重新加载
        if (status != 1) {
            // Clears the no-more-data mark that showEmpty sets after an empty later page, so
            // load-more works again after the reload.
            refreshLayout.resetNoMoreData();
            pageNum = 1;
            setStatus(1);
            requestList();
        } else {
            // A request is already running, so only the refresh animation is stopped.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefreshData() { // 未显示的页面重置，下次懒加载时重新请求
        // Returns to status 0 with the rows cleared, so the next onLazyLoad requests page 1 again.
        // Nothing happens while a request is running.
        if (status != 1) {
            refreshLayout.resetNoMoreData();
            pageNum = 1;
            setStatus(0);
            adapter.clearData();
        }
    }

    @Override
    public void initListener() { // 注册事件
        refreshLayout.setOnRefreshListener((RefreshLayout refresh) -> onRefresh(refresh));
        refreshLayout.setOnLoadMoreListener((RefreshLayout refresh) -> onLoadMore(refresh));
        reloadButton.setOnClickListener((View view) -> onRetryClick(view));
        adapter.setOnApproveClickListener(new DormRelatedAdapter.OnApproveClickListener() {
            @Override
            public void onApprove(int position) {
                // A click while a submission is pending starts no request; it only shows the
                // loading dialog again.
                if (pending == 1) { // 审核中，禁止重复操作
                    loadingDialog.show();
                    return;
                }
                DormRelatedInfo item = adapter.getItem(position);
                loadingDialog.show();
                // Marked before the request, so clicks on any row are held back until
                // ApproveCallback sets 2 or 3.
                pending = 1;
                submitApply(0, item.getId());
            }

            @Override
            public void onReject(int position) {
                if (pending == 1) { // 审核中，禁止重复操作
                    loadingDialog.show();
                    return;
                }
                DormRelatedInfo item = adapter.getItem(position);
                loadingDialog.show();
                pending = 1;
                // Any type other than 0 selects the reject endpoint in submitApply.
                submitApply(1, item.getId());
            }
        });
    }

    /**
     * 下拉刷新
     * @param refresh 刷新
     */
    private void onRefresh(RefreshLayout refresh) {
        if (status != 1) { // 不是加载中状态
            // Unlike onReload, this assigns status directly instead of calling setStatus.
            // Resetting the page to 1 makes showList replace the rows instead of appending them.
            status = 1;
            pageNum = 1;
            requestList();
        } else {
            refresh.finishRefresh();
        }
    }

    /**
     * 上拉加载
     * @param refresh 刷新
     */
    private void onLoadMore(RefreshLayout refresh) {
        if (status != 1) { // 不是加载中状态
            List<DormRelatedInfo> data = adapter.getData();
            // With no rows shown there is no next page, so the page number goes back to 1 and only
            // the load-more animation ends.
            if (data == null || data.size() <= 0) {
                pageNum = 1; // 重置页号
                refresh.finishLoadMore();
            } else {
                status = 1;
                // For example, with page 2 shown the page becomes 3. If page 3 comes back empty or
                // fails, showEmpty or showLoadError set it back to 2.
                pageNum++;
                requestList();
            }
        } else {
            refresh.finishLoadMore();
        }
    }

    /**
     * 列表框点击重试
     * @param view 点击的控件对象
     */
    private void onRetryClick(View view) {
        // Retries the current pageNum, which showLoadError has already lowered after a failed
        // load-more.
        setStatus(1);
        requestList();
    }

    /**
     * 请求列表数据
     */
    public final void requestList() {
        String url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "wsxfCheckList"));
        Map<String, String> params = new HashMap<>();
        params.put("state", String.valueOf(state));
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new ListCallback());
    }

    /**
     * 列表接口异步响应回调
     */
    public class ListCallback implements HttpClient.ResultCallback { // 接口异步响应回调

        @Override
        public void onSuccess(String json) {
            // The body is parsed as a bare JSON array. A null parse result reaches handleList and
            // is shown as a load error.
            List<DormRelatedInfo> list = JSON.parseArray(json, DormRelatedInfo.class);
            handleList(list);
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            showLoadError();
        }
    }

    /**
     * 处理列表数据
     * @param data 验收信息列表，null表示数据异常
     */
    public final void handleList(List<DormRelatedInfo> data) {
        // Null means a failed or unreadable reply; an empty list means this page has no items.
        if (data != null) {
            if (data.size() > 0) {
                showList(data);
            } else {
                showEmpty();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 显示列表数据
     * @param list 验收数据
     */
    public final void showList(List<DormRelatedInfo> list) {
        // Pages above 1 come from load-more: rows are appended and status is assigned directly.
        // Page 1 replaces the rows and goes through setStatus.
        if (pageNum > 1) { // 加载更多
            status = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else { // 重新加载
            setStatus(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * 显示空列表状态
     */
    public final void showEmpty() {
        if (pageNum > 1) { // 加载更多
            status = 4;
            // Marks the end of data so load-more offers no further pages, and undoes the increment
            // made by onLoadMore.
            refreshLayout.finishLoadMore(0, true, true); // 没有更多数据
            pageNum--;
        } else { // 重新加载
            setStatus(4);
            // An empty first page clears the rows and resets the no-more-data mark, so later loads
            // start fresh.
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 显示加载错误
     */
    public final void showLoadError() {
        if (pageNum > 1) { // 加载更多
            status = 3;
            refreshLayout.finishLoadMore(false);
            // Undoes the load-more increment, so the next load-more asks for the same page again.
            pageNum--;
        } else { // 重新加载
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        // Shown for every failure, whether on the first page or a later one.
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 提交验收审核
     * @param type 提交类型 0批准 1驳回
     * @param itemId 条目ID
     */
    public final void submitApply(int type, String itemId) {
        String url;
        if (type == 0) {
            url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "wsxfPassApply"));
        } else {
            url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "wsxfRejectApply"));
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", itemId);
        // Both actions send only the item id. The callback receives the type so its messages name
        // the action.
        HttpClient.getInstance().httpGet(url, params, new ApproveCallback(type));
    }

    /**
     * 审核接口异步响应回调
     */
    public class ApproveCallback implements HttpClient.ResultCallback { // 接口异步响应回调
        /**
         * Word placed before the success or failure text; any type other than 0 gives the reject
         * word.
         */
        public String label; // 0批准 1驳回

        public ApproveCallback(int type) {
            if (type == 0) {
                label = "批准";
            } else {
                label = "驳回";
            }
        }

        @Override
        public void onSuccess(String json) {
            loadingDialog.dismiss();
            // These defaults make an unparsable reply count as a failure with no server message.
            int code = 0;
            String message = "";
            ResultInfo result = JSON.parseObject(json, ResultInfo.class);
            if (result != null) {
                code = result.getErrorCode();
                message = result.getErrorMessage();
            }
            // Only error code 1 counts as success. The list is not reloaded here; the activity is
            // notified through onDataChanged.
            if (code == 1) {
                pending = 2;
                NetworkUtils.showNetworkMessage(label + "成功");
                activity.onDataChanged();
            } else {
                pending = 3;
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(label + "失败");
                } else {
                    // When the server gives a message, it is shown first, followed by the action's
                    // failure text.
                    NetworkUtils.showNetworkMessage(message + "：" + label + "失败");
                }
            }
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            loadingDialog.dismiss();
            // A transport error ends the pending state as a failure, so the user can click again.
            pending = 3;
            NetworkUtils.showNetworkMessage(label + "失败");
        }
    }
}
