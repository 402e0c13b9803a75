/*
 * Shows a paged list of material requests filtered by pageTag, with pull-to-refresh and load-more.
 * pageNum and status are shared by every handler: status 1 blocks overlapping requests, refresh
 * and reload reset pageNum to 1, and load-more increments it. Each response goes through
 * handleList to showData, showEmpty or showError. These replace the list on page 1 and append on
 * later pages, and they roll pageNum back when a later page is empty or fails, so the next
 * load-more asks for the same page again.
 */
package app.material.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.repair.material.MaterialApplyDetailActivity;
import com.gardavan.smartlogistics.entity.MaterialApplyInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.MaterialApplyAdapter2;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialApplyListFragment extends BaseStatusFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MaterialApplyAdapter2 adapter;

    public int pageNum = 1; //当前页码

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
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        adapter = new MaterialApplyAdapter2(activity, null);
        recyclerView.setAdapter(adapter);
        // Status 0 lets the first onLazyLoad start the initial request.
        setStatus(0);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        reloadButton.setOnClickListener(v -> onReloadClick(v));
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onReload() {
        // 状态：0 默认，1 加载中，2 成功，3 失败，4 无数据
        if (status == 1) {
            refreshLayout.finishRefresh();
        } else {
            pageNum = 1;
            setStatus(1);
            requestList();
        }
    }

    @Override
    public void onRefreshData() {
        // Returns to page 1, the default state and an empty list, so the next onLazyLoad fetches
        // again.
        pageNum = 1;
        setStatus(0);
        adapter.clearData();
    }

    @Override
    public void onLazyLoad() {
        // Loads on first show, or again after a failure while pageNum is 1.
        if (status == 0 || (status == 3 && pageNum == 1)) {
            lazyLoad = false;
            setStatus(1);
            requestList();
        }
    }

    private void onRefresh(RefreshLayout layout) {
        // A refresh during a running request is just closed. Otherwise page 1 is requested again.
        if (status == 1) {
            layout.finishRefresh();
        } else {
            status = 1;
            pageNum = 1;
            requestList();
        }
    }

    private void onLoadMore(RefreshLayout layout) {
        if (status == 1) {
            layout.finishLoadMore();
        } else {
            List<MaterialApplyInfo> list = adapter.getData();
            if (list.size() <= 0) {//列表为空时不加载更多，页码回到首页
                pageNum = 1;
                layout.finishLoadMore();
                return;
            }
            // For example, with page 1 shown, load-more requests page 2. If page 2 is empty or
            // fails, showEmpty or showError puts pageNum back to 1.
            status = 1;
            pageNum++;
            requestList();
        }
    }

    private void onReloadClick(View view) {
        pageNum = 1;
        setStatus(1);
        requestList();
    }

    private void onItemClick(int position) {
        MaterialApplyInfo info = adapter.getItem(position);
        Intent intent = new Intent(activity, MaterialApplyDetailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("info", info);
        startActivity(intent);
    }

    public final void requestList() {
        String url = NetworkUtils.buildUserPagedUrl(String.format("service/api/%s", "goodsApplyList"));
        Map<String, String> params = new HashMap<>();
        // The list is filtered on the server by pageTag, sent as "state".
        params.put("state", pageTag);
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new ListCallback());
    }

    public final void handleList(List<MaterialApplyInfo> list) {
        // A null list, meaning the parse failed, is handled as an error, and an empty list as no
        // data.
        if (list != null) {
            if (list.size() > 0) {
                showData(list);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    public final void showEmpty() {
        // On a later page, finishLoadMore(0, true, true) ends loading with no delay, marked
        // successful and flagged as having no more data. pageNum steps back, so an empty page 3
        // leaves it at 2.
        if (pageNum > 1) {
            status = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            // On an empty first page the list is cleared and the no-more-data flag is reset so
            // load-more can work again after a later refresh.
            setStatus(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    public final void showError() {
        // A failed later page keeps the rows already shown and steps pageNum back. A failed first
        // page shows the error state.
        if (pageNum > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        } else {
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
    }

    public final void showData(List<MaterialApplyInfo> list) {
        // Later pages are appended to the rows already loaded, and page 1 replaces them.
        if (pageNum > 1) {
            status = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Parses the body as a JSON array of requests. A transport error goes straight to showError.
     */
    public class ListCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String json) {
            List<MaterialApplyInfo> list = JSON.parseArray(json, MaterialApplyInfo.class);
            handleList(list);
        }

        @Override
        public void onError(Throwable t, boolean ok4xx) {
            showError();
        }

    }

}
