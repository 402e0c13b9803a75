/*
 * Loads, in one request, the handled and unhandled counts in three return categories, a handled
 * rate and a per-building list for one area and date. onPreInit takes the area and date from the
 * intent, and onPostInit calls requestDisposeData. DisposeReviewCallback then fills the counters
 * and passes the building list to applyList. Pull-to-refresh stays off until a non-empty list has
 * been shown, and the retry button turns it off again before reloading. Tapping a category on a
 * list row opens DisposeReviewListActivity for that building.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DisposeReviewInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormStatAdapter;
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
 * Shows handled and unhandled counts for three return categories for one area, plus a list of its
 * buildings under it. The area name, id and date come from the launching intent.
 */
@ContentView(R.layout.activity_build_dispose_review)
@SuppressLint("NonConstantResourceId")
public class BuildDisposeReviewActivity extends BaseActivity {

    @ViewInject(R.id.rfl_list) public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_header_name) public TextView headerName;
    @ViewInject(R.id.tv_dispose_rate) public TextView disposeRate;
    @ViewInject(R.id.tv_un_return_done_dispose) public TextView unReturnDoneText;
    @ViewInject(R.id.tv_un_return_un_dispose) public TextView unReturnUnDisposeText;
    @ViewInject(R.id.tv_late_return_done_dispose) public TextView lateReturnDoneText;
    @ViewInject(R.id.tv_late_return_un_dispose) public TextView lateReturnUnDisposeText;
    @ViewInject(R.id.tv_lost_return_done_dispose) public TextView lostReturnDoneText;
    @ViewInject(R.id.tv_lost_return_un_dispose) public TextView lostUnDisposeText;
    @ViewInject(R.id.rv_list) public RecyclerView listView;
    public ReturnDormStatAdapter adapter;
    public String areaName;
    public String areaId;
    public String passDate;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        areaName = intent.getStringExtra("name");
        areaId = intent.getStringExtra("id");
        passDate = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText("楼寓视窗");
        setBackVisible(true);
        headerName.setText(areaName);
        initLoadViews();
        // All data comes in one response, so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        adapter = new ReturnDormStatAdapter(self, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // Refresh is kept off during the first load and is turned on only in showListData.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestDisposeData();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefreshTriggered);
        reloadButton.setOnClickListener(this::onRetryClicked);
        // Each click passes its row position and a fixed category label on to launchDisposeList.
        adapter.setListener(new ReturnDormStatAdapter.OnDisposeClickListener() {
            @Override
            public void onDefaultClick(int position) {
                launchDisposeList(position, "失联");
            }

            @Override
            public void onPartialClick(int position) {
                launchDisposeList(position, "晚归");
            }

            @Override
            public void onLateClick(int position) {
                launchDisposeList(position, "未归");
            }
        });
    }

    private void onRetryClicked(View view) {
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestDisposeData();
    }

    private void onRefreshTriggered(RefreshLayout listener) {
        // A pull during a running load only closes the header. Otherwise the same request runs
        // again and its list replaces the current one.
        if (loadState != 1) {
            loadState = 1;
            requestDisposeData();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Opens the detail list for the tapped building. bigType 1 makes the list query by buildId.
     */
    public final void launchDisposeList(int position, String type) {
        ReturnDormListInfo info = adapter.getItem(position);
        Intent intent = new Intent(self, DisposeReviewListActivity.class);
        intent.putExtra("enable", false);
        intent.putExtra("bigType", 1);
        intent.putExtra("smallType", type);
        intent.putExtra("name", info.getName());
        intent.putExtra("id", info.getId());
        intent.putExtra("date", passDate);
        startActivity(intent);
    }

    public final void requestDisposeData() {
        // qyId picks the area and passTime the day. One response carries both the counters and the
        // building list.
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "buildDealByQyId"));
        Map<String, String> args = new HashMap<>();
        args.put("qyId", areaId);
        args.put("passTime", passDate);
        HttpClient.getInstance().httpGet(url, args, new DisposeReviewCallback());
    }

    public class DisposeReviewCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadError();
        }

        @Override
        public void onSuccess(String result) {
            DisposeReviewInfo info = JSON.parseObject(result, DisposeReviewInfo.class);
            List<ReturnDormListInfo> list = null;
            // If parsing gives null, list stays null and applyList reports a load error; counters
            // set by an earlier response stay on screen.
            if (info != null) {
                int unReturnDone = info.getYxWeiGIs();
                unReturnDoneText.setText(String.valueOf(unReturnDone));
                int unReturnUnDispose = info.getYxWeiGNo();
                unReturnUnDisposeText.setText(String.valueOf(unReturnUnDispose));
                int lateDone = info.getYxWanGIs();
                lateReturnDoneText.setText(String.valueOf(lateDone));
                int lateUnDispose = info.getYxWanGNo();
                lateReturnUnDisposeText.setText(String.valueOf(lateUnDispose));
                int lostDone = info.getYxShiLIs();
                lostReturnDoneText.setText(String.valueOf(lostDone));
                int lostUnDispose = info.getYxShiLNo();
                lostUnDisposeText.setText(String.valueOf(lostUnDispose));

                // The rate is handled over all cases, in percent. For example, handled 3, 2 and 1
                // with unhandled 1, 2 and 1 gives 6 of 10, so 6 * 1.0f / 10 * 100 = 60.0 goes to
                // MoneyFormatter. The 1.0f forces float division, since int division would give 0
                // here. The zero-total case is checked first so nothing is divided by zero.
                int totalDone = unReturnDone + lateDone + lostDone;
                int total = unReturnDone + unReturnUnDispose + lateDone + lateUnDispose + lostDone + lostUnDispose;
                if (total == 0) {
                    disposeRate.setText("处理率：0%");
                } else {
                    String format = "处理率：" + MoneyFormatter.format(totalDone * 1.0f / total * 100, false) + "%";
                    disposeRate.setText(format);
                }

                list = info.getZyList();
            }
            applyList(list);
        }
    }

    public final void applyList(List<ReturnDormListInfo> list) {
        // The counters are already set by now; only the list decides between the data, empty and
        // error states.
        if (list != null) {
            if (list.size() > 0) {
                showListData(list);
            } else {
                showEmptyState();
            }
        } else {
            showLoadError();
        }
    }

    public final void showEmptyState() {
        // State 4 is used for a list that came back empty, apart from 3 for a failure.
        setLoadState(4);
        adapter.setData(null);
        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    public final void showLoadError() {
        setLoadState(3);
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void showListData(List<ReturnDormListInfo> list) {
        // Only a non-empty list turns pull-to-refresh on. After an empty or failed first load, the
        // reload button is the only way to load again.
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
    }
}
