/*
 * Shows how one faculty's cases for a single date have been handled, and lists the items under it.
 * The faculty name, id and date come from the launching intent. One GET request sends the id and
 * date, fills six done/not-done counters and an overall handling rate, and puts the returned list
 * into the adapter. Tapping one of the three buttons on a row opens DisposeReviewListActivity for
 * that row, with a type string and the same date. Pull-to-refresh stays off until a nonempty list
 * has loaded.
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

@ContentView(R.layout.activity_faculty_dispose_review)
@SuppressLint("NonConstantResourceId")
public class FacultyDisposeReviewActivity extends BaseActivity {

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
    public String facultyName;
    public String facultyId;
    /**
     * Passed on unchanged, both as the request's passTime and as the "date" extra of each list
     * screen this opens.
     */
    public String passDate;

    @Override
    public void onPreInit() {
        // Any of these extras may be null if the caller left it out; the id and date then go into
        // the request as they are.
        Intent intent = getIntent();
        facultyName = intent.getStringExtra("name");
        facultyId = intent.getStringExtra("id");
        passDate = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText("院系视窗");
        setBackVisible(true);
        headerName.setText(facultyName);
        initLoadViews();
        // No paging parameter is ever sent, so the whole list comes back in one response and
        // load-more has no use.
        refreshLayout.setEnableLoadMore(false);
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        // The adapter starts with no data; initData attaches its click listener, so it must
        // already exist by then.
        adapter = new ReturnDormStatAdapter(self, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // The code uses loadState 1 while a request runs, 2 for data, 3 for failure and 4 for
        // empty.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestDisposeData();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefreshTriggered);
        reloadButton.setOnClickListener(this::onRetryClicked);
        // Each callback forwards a fixed type string as "smallType": onDefaultClick sends "失联",
        // onPartialClick sends "晚归" and onLateClick sends "未归".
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
        // Refresh is switched off again here even if an earlier load enabled it, so after a failed
        // retry only the retry button can reload.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        requestDisposeData();
    }

    // A refresh while a request is already running only ends the refresh animation
    private void onRefreshTriggered(RefreshLayout listener) {
        if (loadState != 1) {
            loadState = 1;
            requestDisposeData();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    public final void launchDisposeList(int position, String type) {
        // The position must be valid in the adapter's current data, because the row supplies the
        // name and id of the child screen.
        ReturnDormListInfo info = adapter.getItem(position);
        Intent intent = new Intent(self, DisposeReviewListActivity.class);
        intent.putExtra("enable", false);
        intent.putExtra("bigType", 0);
        intent.putExtra("smallType", type);
        intent.putExtra("name", info.getName());
        intent.putExtra("id", info.getId());
        intent.putExtra("date", passDate);
        startActivity(intent);
    }

    public final void requestDisposeData() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "majorDealByYxId"));
        Map<String, String> args = new HashMap<>();
        args.put("yxId", facultyId);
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
            // If the body parses to null, list stays null and applyList treats the response as a
            // failure.
            DisposeReviewInfo info = JSON.parseObject(result, DisposeReviewInfo.class);
            List<ReturnDormListInfo> list = null;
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

                // Rate example: with done counts 2, 1, 0 and not-done counts 3, 2, 4, totalDone is
                // 3 and total is 12, so 3 * 1.0f / 12 * 100 = 25.0 is formatted. The float factor
                // keeps the int division from truncating to 0.
                int totalDone = unReturnDone + lateDone + lostDone;
                int total = unReturnDone + unReturnUnDispose + lateDone + lateUnDispose + lostDone + lostUnDispose;
                // Without this guard, 0 * 1.0f / 0 would produce NaN.
                if (total == 0) {
                    disposeRate.setText("处理率：0%");
                } else {
                    String format = "处理率：" + MoneyFormatter.format(totalDone * 1.0f / total * 100, false) + "%";
                    disposeRate.setText(format);
                }

                // The counters can be filled while this list is null; applyList then still reports
                // a failure.
                list = info.getZyList();
            }
            applyList(list);
        }
    }

    public final void applyList(List<ReturnDormListInfo> list) {
        // A null list means failure (state 3), an empty one means no data (state 4), and anything
        // else is shown (state 2).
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
        setLoadState(4);
        // Clears rows from an earlier load so that an empty refresh does not leave stale items on
        // screen.
        adapter.setData(null);
        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    public final void showLoadError() {
        setLoadState(3);
        // Unlike showEmptyState, a failure keeps the adapter's current rows.
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void showListData(List<ReturnDormListInfo> list) {
        // This is the only place pull-to-refresh is turned on, so refreshing is possible only
        // after a nonempty list has arrived.
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
    }
}
