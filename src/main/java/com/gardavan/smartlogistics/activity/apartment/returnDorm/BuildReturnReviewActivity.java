/*
 * Shows per-building return-to-dorm totals for one area on one date, and opens the floor screen
 * for a tapped building. onPreInit reads the name, id and date extras. onPostInit disables
 * pull-to-refresh and sends one GET. ListCallback parses the body into ReturnDormListInfo items,
 * and handleListResult routes them to showNonEmptyList, showListData or showError. Each success
 * path sums the counters into the header views and fills the adapter. Pull-to-refresh is switched
 * back on only after a non-empty result, and the reload button switches it off again before
 * refetching.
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

import app.adapter.ReturnDormListAdapter2;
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

/** 楼寓视窗-楼宇栋 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_return_dorm_review)
public class BuildReturnReviewActivity extends BaseActivity {

    @ViewInject(R.id.v_return_line)
    public View returnLine;
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchNumberLayout;
    @ViewInject(R.id.tv_header_name)
    public TextView headerName;
    @ViewInject(R.id.tv_return_rate)
    public TextView returnRate;
    @ViewInject(R.id.tv_total_count)
    public TextView totalCount;
    @ViewInject(R.id.tv_normal_count)
    public TextView normalCount;
    @ViewInject(R.id.tv_un_return)
    public TextView unReturnCount;
    @ViewInject(R.id.tv_late_count)
    public TextView lateCount;
    @ViewInject(R.id.tv_lost_count)
    public TextView lostCount;
    @ViewInject(R.id.tv_leave_count)
    public TextView leaveCount;
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    /**
     * Created with no data; the result methods fill it, and openFloorReview reads the tapped row
     * from it by position.
     */
    public ReturnDormListAdapter2 adapter;

    public String buildName;
    /**
     * Arrives as the "id" extra but goes to the server under the key qyId; BuildSearchActivity
     * puts the selected area's id here.
     */
    public String buildId;
    /**
     * Passed through unchanged: it is sent as passTime and forwarded to FloorReturnReviewActivity
     * as "date".
     */
    public String date;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        buildName = intent.getStringExtra("name");
        buildId = intent.getStringExtra("id");
        date = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText("楼寓视窗");
        setBackVisible(true);
        headerName.setText(buildName);

        // This screen does not use the separator or the number-search row of the shared layout, so
        // both are hidden.
        returnLine.setVisibility(View.GONE);
        searchNumberLayout.setVisibility(View.GONE);

        initLoadViews();

        // The whole list comes back from one request, so paging stays off for the life of the
        // screen.
        refreshLayout.setEnableLoadMore(false);
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new ReturnDormListAdapter2(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // Pull-to-refresh stays off until showNonEmptyList turns it on.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestBuildData();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        reloadButton.setOnClickListener(this::onReloadClicked);
        adapter.setOnItemClickListener(this::openFloorReview);
    }

    private void onRefreshRequested(RefreshLayout layout) {
        // While loadState is 1, a pull starts no request and only calls refreshLayout.finishRefresh().
        if (loadState != 1) {
            // Setting loadState to 1 before the request sends a second pull, made while this
            // request runs, into the branch below, so it never starts a parallel request.
            loadState = 1;
            requestBuildData();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void onReloadClicked(View v) {
        // Repeats the onPostInit start sequence, so refresh stays off until the new result
        // decides.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestBuildData();
    }

    private void openFloorReview(int position) {
        ReturnDormListInfo info = adapter.getItem(position);
        Intent intent = new Intent(self, FloorReturnReviewActivity.class);
        intent.putExtra("name", info.getName());
        intent.putExtra("id", info.getId());
        // The floor screen gets the date this screen was opened with.
        intent.putExtra("date", date);
        startActivity(intent);
    }

    /**
     * Adds up the six getZyNums counters over all items and shows each total with a "人" suffix.
     * The rate is normal over total as a percentage: normal 7 and total 10 give 7*1.0f/10*100f =
     * 70.0, which MoneyFormatter then turns into text.
     */
    public final void updateSummary(List<ReturnDormListInfo> data) {
        int total = 0, normal = 0, unRecive = 0, late = 0, lost = 0, qingJNum = 0;
        for (ReturnDormListInfo value : data) {
            ReturnDormCountInfo zyNums = value.getZyNums();
            total += zyNums.getTotalNum();
            normal += zyNums.getZcNum();
            unRecive += zyNums.getWeiGNum();
            late += zyNums.getWanGNum();
            lost += zyNums.getShiLNum();
            qingJNum += zyNums.getQingJNum();
        }

        totalCount.setText(total + "人");
        normalCount.setText(normal + "人");
        unReturnCount.setText(unRecive + "人");
        lateCount.setText(late + "人");
        lostCount.setText(lost + "人");
        leaveCount.setText(qingJNum + "人");

        // An empty list, or one whose counters are all zero, lands here, because 0f/0 would give
        // NaN.
        if (total == 0) {
            returnRate.setText("0%");
        } else {
            String rate = MoneyFormatter.format(normal * 1.0f / total * 100f, false) + "%";
            returnRate.setText(rate);
        }
    }

    public final void requestBuildData() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "buildByQyId"));
        Map<String, String> params = new HashMap<>();
        params.put("qyId", buildId);
        params.put("passTime", date);
        HttpClient.getInstance().httpGet(url, params, new ListCallback());
    }

    public class ListCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            List<ReturnDormListInfo> data = JSON.parseArray(result, ReturnDormListInfo.class);
            // A null list from parseArray is treated as a failure by handleListResult.
            handleListResult(data);
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            showError();
        }
    }

    public final void handleListResult(List<ReturnDormListInfo> data) {
        if (data != null) {
            if (data.size() > 0) {
                showNonEmptyList(data);
            } else {
                // An empty result still resets the header totals to 0 and clears the adapter, but
                // leaves pull-to-refresh as it was.
                showListData(data);
            }
        } else {
            showError();
        }
    }

    public final void showListData(List<ReturnDormListInfo> data) {
        updateSummary(data);
        setLoadState(4);
        adapter.setData(data);
        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    public final void showError() {
        // The previous list and totals stay on screen; only the load state changes and a message
        // is shown.
        setLoadState(3);
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void showNonEmptyList(List<ReturnDormListInfo> data) {
        updateSummary(data);
        // A non-empty result is the only case that turns pull-to-refresh back on.
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(data);
        refreshLayout.finishRefresh(true);
    }

}
