/*
 * Lists one person's check-in records of a single type over a date range, page by page. onPreInit
 * reads the type, person, range and enable flag. loadPage sends pageNum with that query, and
 * ReturnDetailCallback routes the parsed list through showList to showPage, showEmptyList or
 * showLoadError. pageNum is the shared cursor: refresh and retry reset it to 1, load-more advances
 * it, and a failed or empty later page steps it back. Tapping a row opens ReturnDormDetailActivity
 * for that record.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormDetailAdapter;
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
 * 个人归寝信息列表
 */
@ContentView(R.layout.activity_return_dorm_list)
@SuppressLint("NonConstantResourceId")
public class PersonReturnDormListActivity extends BaseActivity {
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    /**
     * Read from "enable" with a default of false and passed unchanged to the detail screen.
     */
    public boolean enabled;
    public String passType;
    public String personCode;
    public String startDate;
    public String endDate;

    public ReturnDormDetailAdapter adapter;

    /**
     * The 1-based number of the last requested page. A value above 1 marks the request as a
     * load-more, so its response appends rows instead of replacing them.
     */
    public int pageNum = 1;

    private void onPullRefresh(RefreshLayout layout) {
        // 1 表示正在加载
        if (loadState != 1) {
            loadState = 1;
            pageNum = 1;
            loadPage();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Load-more needs existing rows. With none, it resets to page 1 and only stops the footer,
     * since there is nothing to append to.
     */
    private void onPullLoadMore(RefreshLayout layout) {
        if (loadState != 1) {
            List<ReturnDormDetailInfo> data = adapter.getData();
            if (data != null && data.size() != 0) {
                loadState = 1;
                pageNum++;
                loadPage();
            } else {
                pageNum = 1;
                refreshLayout.finishLoadMore();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Retry always restarts from page 1, even when the failure happened on a later page.
     */
    private void onRetryClick(View v) {
        pageNum = 1;
        setLoadState(1);
        loadPage();
    }

    private void openDetail(int position) {
        ReturnDormDetailInfo info = adapter.getItem(position);
        Intent intent = new Intent(self, ReturnDormDetailActivity.class);
        intent.putExtra("enable", enabled);
        intent.putExtra("type", passType);
        intent.putExtra("id", info.getPassId());
        intent.putExtra("date", info.getPassTime());
        startActivity(intent);
    }

    @Override
    public void initView() {
        // passType doubles as title prefix and query value; for example, "晚归" gives the title
        // "晚归详情".
        setTitleText(passType + "详情");
        setBackVisible(true);
        initLoadViews();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new ReturnDormDetailAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        enabled = intent.getBooleanExtra("enable", false);
        passType = intent.getStringExtra("type");
        personCode = intent.getStringExtra("person");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
    }

    @Override
    public void onPostInit() {
        setLoadState(1);
        loadPage();
    }

    /**
     * 载入详情分页数据
     */
    public final void loadPage() {
        String url = String.format("buildsx/api/%s", "findListTypeStudent");
        url = NetworkUtils.buildFullUrl(url);
        Map<String, String> params = new HashMap<>();
        params.put("passType", passType);
        params.put("code", personCode);
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        // Only pageNum changes between requests; the filters stay as they were read in onPreInit.
        params.put("pageNum", String.valueOf(pageNum));
        ReturnDetailCallback callback = new ReturnDetailCallback();
        HttpClient.getInstance().httpGet(url, params, callback);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        refreshLayout.setOnLoadMoreListener(this::onPullLoadMore);
        reloadButton.setOnClickListener(this::onRetryClick);
        adapter.setOnItemClickListener(this::openDetail);
    }

    /**
     * 展示加载错误
     */
    public final void showLoadError() {
        // For a later page, rows already shown are kept and only the footer fails. pageNum is
        // stepped back so the next load-more asks for the same page again; for example, page 3
        // fails, pageNum returns to 2, and the next pull requests 3.
        if (pageNum > 1) {
            loadState = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        } else {
            setLoadState(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 展示空列表
     */
    public final void showEmptyList() {
        if (pageNum > 1) {
            loadState = 4;
            // finishLoadMore(0, true, true) ends without delay and marks no more data, so the
            // footer stops offering pages. pageNum steps back, so an empty page 3 leaves it at 2.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setLoadState(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            // resetNoMoreData clears a no-more-data flag left by an earlier load-more, so paging
            // works again after a later refresh.
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 展示分页数据
     */
    public final void showPage(List<ReturnDormDetailInfo> detailList) {
        // Pages after the first are appended with addAll, while page 1 replaces the adapter
        // contents so that a refresh drops old rows.
        if (pageNum > 1) {
            loadState = 2;
            adapter.addAll(detailList);
            refreshLayout.finishLoadMore(true);
        } else {
            setLoadState(2);
            adapter.setData(detailList);
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * 展示详情列表
     */
    public final void showList(List<ReturnDormDetailInfo> detailList) {
        // A null result from parsing counts as an error, and an empty list counts as the end of
        // the data.
        if (detailList != null) {
            if (detailList.size() > 0) {
                showPage(detailList);
            } else {
                showEmptyList();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 详情列表结果回调
     */
    public class ReturnDetailCallback implements HttpClient.ResultCallback {
        public ReturnDetailCallback() {}

        @Override
        public void onSuccess(String result) {
            List<ReturnDormDetailInfo> detailList = JSON.parseArray(result, ReturnDormDetailInfo.class);
            showList(detailList);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadError();
        }
    }
}
