/*
 * Shows a paged list of lost or found items, chosen by the type extra, inside a
 * SmartRefreshLayout. Pull-to-refresh and the reload button fetch page 1, and load-more fetches
 * the next page. Every reply goes through ListCallback to showResult, then to showData, showEmpty
 * or showError. Those three branch on pageNum: page 1 replaces the whole list and the page state,
 * while later pages append items and only close the load-more footer.
 */
package com.gardavan.smartlogistics.activity.other.lostProperty;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LostPropertyInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.LostPropertyAdapter3;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报失和招领列表
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
public class LostPropertyListActivity extends BaseActivity {

    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;

    /**
     * Read once in onPreInit; requestList sends it with every page request.
     */
    public String type;  //标记是报失还是招领
    /**
     * 1-based page of the latest request; raised before a load-more request and lowered again if
     * that page fails or comes back empty.
     */
    public int pageNum = 1;  //页码
    public LostPropertyAdapter3 adapter;

    @Override
    public void onPreInit() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("报失列表");

        //加载布局
        initLoadViews();

        //RecyclerView
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new LostPropertyAdapter3(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        setLoadState(1);
        requestList();
    }

    @Override
    public void initData() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(this::onRefresh);

        //上拉加载
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        //重新加载
        reloadButton.setOnClickListener(this::onReloadClicked);
    }

    private void onRefresh(RefreshLayout layout) {
        loadState = 1;
        pageNum = 1;
        requestList();
    }

    private void onLoadMore(RefreshLayout layout) {
        // With nothing shown there is no next page to ask for, so the footer closes at once and
        // paging restarts from 1.
        List<LostPropertyInfo> infoList = adapter.getData();
        if (infoList == null || infoList.size() == 0) {
            pageNum = 1;
            refreshLayout.finishLoadMore();
        }
        else {
            loadState = 1;
            // Example: with page 2 shown this asks for page 3; if page 3 is empty, showEmpty sets
            // pageNum back to 2, so the next pull asks for page 3 again.
            pageNum++;
            requestList();
        }
    }

    private void onReloadClicked(View view) {
        setLoadState(1);
        requestList();
    }

    /**
     * 请求列表数据
     */
    public final void requestList() {
        // Uses the paged form of the user URL; type and pageNum go as query parameters.
        String url = NetworkUtils.buildUserPagedUrl(String.format("Hall/api/%s", "findAllLost"));
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new ListCallback());
    }

    /**
     * 列表数据请求回调
     */
    public class ListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            showError();
        }

        @Override
        public void onSuccess(String result) {
            // A null parse is passed on to showResult, which treats it as an error.
            List<LostPropertyInfo> list = JSON.parseArray(result, LostPropertyInfo.class);
            showResult(list);
        }
    }

    /**
     * 显示结果
     */
    public final void showResult(List<LostPropertyInfo> list) {
        if (list != null) {
            if (list.size() > 0) {
                showData(list);
            }
            else {
                showEmpty();
            }
        }
        else {
            showError();
        }
    }

    /**
     * 显示空
     */
    public final void showEmpty() {
        // For an empty later page, finishLoadMore(0, true, true) closes the footer at once as a
        // success and marks that there is no more data, and pageNum steps back to the last page
        // that had items.
        if (pageNum > 1) {
            loadState = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        }
        else {
            // An empty first page clears old items and resets the no-more-data flag that an
            // earlier load-more may have set.
            setLoadState(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 显示错误
     */
    public final void showError() {
        // A failed later page keeps the items already shown and rolls back pageNum, so the same
        // page is requested again.
        if (pageNum > 1) {
            loadState = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        }
        else {
            setLoadState(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 显示数据
     */
    public final void showData(List<LostPropertyInfo> list) {
        // Later pages are added after the items already shown; page 1 replaces them.
        if (pageNum > 1) {
            loadState = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        }
        else {
            setLoadState(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }
}
