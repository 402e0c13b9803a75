/*
 * Shows one faculty's dorm-return statistics for the date it was opened with, listing per-major
 * rows and summing them into headline counts and a return rate. The faculty name, id and date come
 * in as "name", "id" and "date" extras, which FacultySearchActivity supplies. onPostInit starts
 * the first request; ResultCallbackHandler parses the reply and hands it to showList, which routes
 * to the non-empty, empty or error display. The inherited loadState is shared by these paths: 1
 * while a request runs, 2 with data, 3 on error, 4 when empty. Pull-to-refresh stays disabled
 * until a non-empty list has been shown.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnReviewAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.common.util.MoneyFormatter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 院系归寝统计
 */
@ContentView(R.layout.activity_return_dorm_review)
@SuppressLint("NonConstantResourceId")
public class FacultyReturnReviewActivity extends BaseActivity {

    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_header_name)
    public TextView headerNameView;
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchNumberLayout;
    @ViewInject(R.id.v_return_line)
    public View returnLineView;

    @ViewInject(R.id.tv_return_rate)
    public TextView returnRateView;
    @ViewInject(R.id.tv_total_count)
    public TextView totalCountView;
    @ViewInject(R.id.tv_normal_count)
    public TextView normalCountView;
    @ViewInject(R.id.tv_un_return)
    public TextView unReturnCountView;
    @ViewInject(R.id.tv_late_count)
    public TextView lateCountView;
    @ViewInject(R.id.tv_lost_count)
    public TextView lostCountView;
    @ViewInject(R.id.tv_leave_count)
    public TextView leaveCountView;

    @ViewInject(R.id.rv_list)
    public RecyclerView listView;

    public String facultyName;
    public String facultyId;
    public String passDate;

    public ReturnReviewAdapter adapter;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        // Set by the caller and used only for the header text, while id and date drive the
        // request.
        facultyName = intent.getStringExtra("name");
        facultyId = intent.getStringExtra("id");
        // Kept as the caller's date string so it can go unchanged to the server as passTime and on
        // to the per-major screen.
        passDate = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText("院系视窗");
        setBackVisible(true);

        headerNameView.setText(facultyName);
        returnLineView.setVisibility(View.GONE);
        searchNumberLayout.setVisibility(View.GONE);

        initLoadViews();

        // Every row arrives in one response, so paging is never used.
        refreshLayout.setEnableLoadMore(false);
        RecyclerViewUtil.setLinearLayoutManager(self, listView);

        // Starts with no data; rows are filled in by setData once the request returns.
        adapter = new ReturnReviewAdapter(self, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // Turned off so the user cannot start a second request before the first answers;
        // showNonEmptyList turns it back on.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestReviewList();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        reloadButton.setOnClickListener(this::onReloadClick);

        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Pull-to-refresh re-runs the same request; when loadState is already 1, it only stops the
     * spinner so requests never overlap.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // 1 means a request is already running
        if (loadState != 1) {
            loadState = 1;
            requestReviewList();
        }
        else {
            this.refreshLayout.finishRefresh();
        }
    }

    /**
     * Retry after an error: refresh is disabled again, as on the first load, until data arrives.
     */
    private void onReloadClick(View view) {
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);

        requestReviewList();
    }

    /**
     * Drills into the tapped major, passing that row's name and id with the same date, under the
     * keys this screen reads itself.
     */
    private void onItemClick(int position) {
        ReturnDormListInfo item = adapter.getItem(position);
        Intent intent = new Intent(self, ProfessionReturnReviewActivity.class);
        intent.putExtra("name", item.getName());
        intent.putExtra("id", item.getId());
        intent.putExtra("date", passDate);
        startActivity(intent);
    }

    /**
     * 请求院系归寝统计
     */
    public final void requestReviewList() {
        // Per-major figures for one faculty, filtered by faculty id and date.
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "majorByYxId"));
        Map<String, String> params = new HashMap<>();
        params.put("yxId", facultyId);
        params.put("passTime", passDate);

        HttpClient.getInstance().httpGet(url, params, new ResultCallbackHandler());
    }

    /**
     * 数据请求结果处理类
     */
    public class ResultCallbackHandler implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String response) {
            // A reply that cannot be read as a list of rows ends up as null and is shown as a load
            // error by showList.
            List<ReturnDormListInfo> list = JSON.parseArray(response, ReturnDormListInfo.class);
            showList(list);
        }

        @Override
        public void onError(Throwable error, boolean isRequestError) {
            showLoadError();
        }
    }

    /**
     * Null counts as a failure, while an empty list is a valid answer with its own state.
     */
    public final void showList(final List<ReturnDormListInfo> list) {
        if (list == null) {
            showLoadError();
        }
        else if (list.size() > 0) {
            showNonEmptyList(list);
        }
        else {
            showEmptyList(list);
        }
    }

    /**
     * 显示空数据
     */
    public final void showEmptyList(final List<ReturnDormListInfo> list) {
        // Summing an empty list resets every counter to "0人" and the rate to 0%, so figures from
        // an earlier load are not left on screen.
        updateCounts(list);

        setLoadState(4);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    /**
     * 更新归寝率统计
     */
    public final void updateCounts(List<ReturnDormListInfo> list) {
        // Headline counts are not sent separately; they are totals of each major's own counts.
        int totalCount = 0;
        int normalCount = 0;
        int unReturnCount = 0;
        int lateCount = 0;
        int lostCount = 0;
        int leaveCount = 0;

        for (ReturnDormListInfo info : list) {
            ReturnDormCountInfo countInfo = info.getZyNums();
            totalCount += countInfo.getTotalNum();
            normalCount += countInfo.getZcNum();
            unReturnCount += countInfo.getWeiGNum();
            lateCount += countInfo.getWanGNum();
            lostCount += countInfo.getShiLNum();
            leaveCount += countInfo.getQingJNum();
        }

        totalCountView.setText(totalCount + "人");
        normalCountView.setText(normalCount + "人");
        unReturnCountView.setText(unReturnCount + "人");
        lateCountView.setText(lateCount + "人");
        lostCountView.setText(lostCount + "人");
        leaveCountView.setText(leaveCount + "人");

        // Guards the division: with no students, 0 / 0 in float would give NaN rather than a rate.
        if (totalCount == 0) {
            returnRateView.setText("归寝率：0%");
        }
        else {
            // Normal returns as a percentage of the total, done in float so integer division
            // doesn't truncate to 0; for example 45 normal of 60 total gives 0.75 × 100 = 75.0
            // before formatting.
            String rate = MoneyFormatter.format(normalCount * 1.0f / totalCount * 100, false);
            returnRateView.setText("归寝率：" + rate + "%");
        }
    }

    /**
     * 显示非空数据
     */
    public final void showNonEmptyList(final List<ReturnDormListInfo> list) {
        updateCounts(list);

        // Refresh is enabled only here, so after an empty or failed load the user must use the
        // reload button.
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
    }

    /**
     * 加载错误
     */
    public final void showLoadError() {
        // Leaves the list and counters as they were and stops any refresh spinner with a failed
        // result.
        setLoadState(3);
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }
}
