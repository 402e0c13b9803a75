/*
 * Shows a paged list of one person's pass records between two dates, twenty per page, with
 * pull-to-refresh, pull-up paging and a reload button. onPreInit takes the person code and date
 * range from the intent, and onPostInit sends the first request. Every request goes through
 * requestRecords. RecordCallback hands the parsed list to handleRecords, which calls showRecords,
 * showEmpty or showError; each of these picks a first-page or next-page path by pageNum.
 * loadState, shared with the base class, stops a new refresh or page load while one is running.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AccessRecordInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.AccessRecordAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_access_record)
public class AccessRecordActivity extends BaseActivity {

    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    public String person, startDate, endDate;

    /**
     * Page number sent to the server, starting at 1. An empty or failed later page rolls it back
     * by one.
     */
    public int pageNum = 1;
    public AccessRecordAdapter recordAdapter;

    // 下拉刷新：正在加载时直接结束刷新
    private void onRefresh(RefreshLayout layout) {
        if (loadState == 1) {
            refreshLayout.finishRefresh();
            return;
        }
        loadState = 1;
        // A refresh restarts at page 1, so showRecords replaces the list instead of appending to
        // it.
        pageNum = 1;
        requestRecords();
    }

    // 上拉加载：列表为空或正在加载时直接结束加载
    private void onLoadMore(RefreshLayout layout) {
        if (loadState == 1) {
            refreshLayout.finishLoadMore();
            return;
        }
        List<AccessRecordInfo> recordList = recordAdapter.getData();
        // With no rows loaded there is no page to continue from, so the pull-up just ends and
        // paging restarts at page 1.
        if (recordList == null || recordList.size() == 0) {
            pageNum = 1;
            refreshLayout.finishLoadMore();
            return;
        }
        loadState = 1;
        pageNum++;
        requestRecords();
    }

    private void onQueryClick(View v) {
        pageNum = 1;
        setLoadState(1);
        requestRecords();
    }

    private void onItemClick(int position) {
        AccessRecordInfo info = recordAdapter.getItem(position);

        String dateTime = info.getPassTime();
        Intent intent = new Intent(self, ReturnDormDetailActivity.class);
        intent.putExtra("enable", false);
        intent.putExtra("type", info.getPassType());
        intent.putExtra("id", info.getStudentId());
        // Uses the first ten characters of passTime as the date, so passTime must be at least that
        // long. The full value is sent as time, and enable is false for the detail screen.
        intent.putExtra("date", dateTime.substring(0, 10));
        intent.putExtra("time", dateTime);
        startActivity(intent);
    }

    public final void requestRecords() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findPassOut"));
        Map<String, String> params = new HashMap<>();
        params.put("code", person);
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        params.put("pageSize", String.valueOf(20));
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new RecordCallback());
    }

    public final void handleRecords(List<AccessRecordInfo> recordList) {
        // A null list is treated as a failure, and an empty list as a valid empty result.
        if (recordList != null) {
            if (recordList.size() > 0) {
                showRecords(recordList);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    public final void showEmpty() {
        // An empty later page marks the end: the footer finishes with no-more-data set and pageNum
        // drops back, so an empty page 3 leaves it at 2. An empty first page clears the list and
        // resets the no-more-data flag, so paging works again after a refresh.
        if (pageNum > 1) {
            loadState = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setLoadState(4);
            recordAdapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    public final void showError() {
        // A failed later page keeps the rows already shown and rolls pageNum back, so the next
        // pull-up asks for the same page again. A failed first page leaves the adapter as it was.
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

    public final void showRecords(List<AccessRecordInfo> recordList) {
        // Later pages are appended to the adapter, while page 1 replaces its contents.
        if (pageNum > 1) {
            loadState = 2;
            recordAdapter.addAll(recordList);
            refreshLayout.finishLoadMore(true);
        } else {
            setLoadState(2);
            recordAdapter.setData(recordList);
            refreshLayout.finishRefresh(true);
        }
    }

    @Override
    public void initView() {
        setTitleText("出入记录");
        setBackVisible(true);
        initLoadViews();

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        recordAdapter = new AccessRecordAdapter(self, null);
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    public void onPostInit() {
        setLoadState(1);
        requestRecords();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // The reload button restarts from page 1, with the same loading state as the first load.
        reloadButton.setOnClickListener(this::onQueryClick);
        recordAdapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        person = intent.getStringExtra("person");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
    }

    public class RecordCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            showError();
        }

        @Override
        public void onSuccess(String result) {
            List<AccessRecordInfo> recordList = JSON.parseArray(result, AccessRecordInfo.class);
            handleRecords(recordList);
        }
    }
}
