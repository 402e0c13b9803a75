/*
 * Shows a paged list of notifications from the server endpoint named by apiName, and setup must
 * run before the first load because every response path uses refreshLayout. onLazyLoad and
 * onReload fetch page 1, onRefresh fetches the next page, and loadPage sends the request.
 * NotifyListCallback passes the rows to handleData, or a failure to showError. handleData picks
 * showData, showEmpty or showError, and each of these replaces the list on page 1 and appends or
 * rolls back on later pages. A status of 1 marks a request in flight, and the load methods skip
 * sending while it is set.
 */
package app.leave.approval;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.NotifyInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.NotifyAdapter2;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyListFragment extends BaseStatusFragment {

    /**
     * api名称
     */
    public String apiName;
    /**
     * Page being requested; raised before a next-page load and lowered again when that page comes
     * back empty or fails, so it stays on the last page that was shown.
     */
    public int pageNum = 1;

    /**
     * 列表控件
     */
    public RecyclerView recyclerView;
    public NotifyAdapter2 adapter;
    public SmartRefreshLayout refreshLayout;

    /**
     * Static entry points through which the request callback hands results back to the outer
     * fragment.
     */
    public static void deliverList(NotifyListFragment fragment, List<NotifyInfo> data) {
        fragment.handleData(data);
    }

    public static void deliverError(NotifyListFragment fragment) {
        fragment.showError();
    }

    /**
     * 点击重试
     */
    private void onRetryClick(View v) {
        // Retries with the current pageNum rather than resetting to page 1.
        setStatus(1);
        loadPage();
    }

    /**
     * 条目点击，打开Web
     */
    private void onItemClick(int position) {
        NotifyInfo item = adapter.getItem(position);
        // The web view title is pageTag followed by the detail suffix.
        NavigationUtil.openWebView(activity, item.getUrl(), pageTag + "详情", false, true);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_no_refresh, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        return view;
    }

    @Override
    public void initView() {
        initStatusViews();
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        // 初始化适配器
        adapter = new NotifyAdapter2(activity, null);
        recyclerView.setAdapter(adapter);
        setStatus(0);
    }

    /**
     * Fetches the next page. With no rows loaded there is nothing to continue from, so pageNum
     * goes back to 1 and only the load-more indicator is closed.
     */
    @Override
    public void onRefresh() {
        // 状态 1 时请求仍在进行
        if (status != 1) {
            List<NotifyInfo> data = adapter.getData();
            if (data == null || data.size() == 0) {
                pageNum = 1;
                refreshLayout.finishLoadMore();
                return;
            }
            status = 1;
            pageNum++;
            loadPage();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Restarts from page 1 unless a request is already in flight, in which case it only stops the
     * pull-to-refresh animation.
     */
    @Override
    public void onReload() {
        if (status != 1) {
            status = 1;
            pageNum = 1;
            loadPage();
        } else {
            refreshLayout.finishRefresh();
        }
    }


    public boolean hasData() {
        if (adapter != null) {
            List<NotifyInfo> data = adapter.getData();
            return data != null && data.size() != 0;
        }
        return false;
    }

    /**
     * 发送请求
     */
    public final void loadPage() {
        // For example, apiName "notices" gives the path "Hall/api/notices"; pageNum is the only
        // query parameter added here.
        String url = NetworkUtils.buildUserPagedUrl(String.format("Hall/api/%s", apiName));
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new NotifyListCallback());
    }

    public class NotifyListCallback implements HttpClient.ResultCallback {

        public NotifyListCallback() {
        }

        @Override
        public void onSuccess(String response) {
            ResultListInfo<NotifyInfo> result = JSON.parseObject(response, new TypeReference<ResultListInfo<NotifyInfo>>() {
            });
            // A null parse result becomes a null list, which handleData treats as an error rather
            // than an empty page.
            List<NotifyInfo> data = result != null ? result.getRows() : null;
            deliverList(NotifyListFragment.this, data);
        }

        @Override
        public void onError(Throwable throwable, boolean isOnSuccessException) {
            deliverError(NotifyListFragment.this);
        }
    }

    public final void handleData(List<NotifyInfo> data) {
        if (data != null) {
            if (data.size() > 0) {
                showData(data);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    public final void showEmpty() {
        // On a later page an empty reply means the end was reached: load-more finishes with the
        // no-more-data flag and pageNum steps back, so an empty page 3 leaves pageNum at 2 with
        // pages 1 and 2 still listed.
        if (pageNum > 1) {
            status = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            // On page 1 the list is cleared and the no-more-data flag is reset so load-more can
            // run again after a later reload.
            setStatus(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    public final void showError() {
        // Rolling back pageNum on a later page makes the next load-more ask for the same page
        // again.
        if (pageNum > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        } else {
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public void setup(String apiName, SmartRefreshLayout refreshLayout) {
        this.apiName = apiName;
        this.refreshLayout = refreshLayout;
    }

    public final void showData(List<NotifyInfo> data) {
        // Later pages append to the adapter; page 1 replaces its contents and turns load-more back
        // on after onLazyLoad disabled it.
        if (pageNum > 1) {
            status = 2;
            adapter.addAll(data);
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(true);
            setStatus(2);
            adapter.setData(data);
            refreshLayout.finishRefresh(true);
        }
    }

    @Override
    public void onLazyLoad() {
        // 首次加载或第一页加载出错时重新加载
        if (status == 0 || (status == 3 && pageNum == 1)) {
            // Load-more is switched off before the first fetch, so no next-page request can start
            // until showData re-enables it once page 1 arrives.
            lazyLoad = false;
            refreshLayout.setEnableLoadMore(false);
            setStatus(1);
            loadPage();
        }
    }

    @Override
    public void initListener() {
        // The retry button and row taps are wired here, after initView has created the adapter.
        reloadButton.setOnClickListener(this::onRetryClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

}
