/*
 * Shows check-in results for every floor of one building on one date, with summed totals and a
 * return rate above the floor list. onPreInit reads the building id, title and date from the
 * Intent. onPostInit disables pull-to-refresh, sets load state 1 and calls loadFloors. Its
 * ReturnListCallback stores the parsed list in floorList and routes it through handleFloorList to
 * the page, empty or error display. loadState is shared by the refresh, search and retry handlers,
 * so none of them searches or starts a second load while a request is in flight. Tapping a row
 * opens RoomReturnReviewActivity for that floor with the same building and date.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormCountAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.KeyboardUtil;
import app.common.util.MoneyFormatter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 楼层查寝界面
 */
@ContentView(R.layout.activity_return_dorm_review)
@SuppressLint("NonConstantResourceId")
public class FloorReturnReviewActivity extends BaseActivity {
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_header_name)
    public TextView headerText;
    @ViewInject(R.id.tv_return_rate)
    public TextView returnRateText;
    @ViewInject(R.id.tv_total_count)
    public TextView totalText;
    @ViewInject(R.id.tv_normal_count)
    public TextView normalText;
    @ViewInject(R.id.tv_un_return)
    public TextView unReturnText;
    @ViewInject(R.id.tv_late_count)
    public TextView lateText;
    @ViewInject(R.id.tv_lost_count)
    public TextView lostText;
    @ViewInject(R.id.tv_leave_count)
    public TextView leaveCount;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchLayout;
    @ViewInject(R.id.sv_search_number)
    public SearchView searchView;
    @ViewInject(R.id.iv_search_go)
    public ImageView searchButton;

    /**
     * buildId and passDate come from the "id" and "date" extras; both are sent with every floor
     * request and forwarded unchanged to the room screen.
     */
    public String buildId;
    public String title;
    public String passDate;

    public ReturnDormCountAdapter adapter;
    /**
     * Holds the last parsed server response. It is null until the first response arrives or when
     * parsing yields null, and both search handlers treat null as a cue to reload rather than to
     * search.
     */
    public List<ReturnDormListInfo> floorList;

    /**
     * A pull made while a request is already running is only finished, so the spinner stops
     * without a second request being sent.
     */
    private void onPullRefresh(RefreshLayout layout) {
        // 1 表示正在加载
        if (loadState != 1) {
            loadState = 1;
            loadFloors();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 重新加载数据
     */
    private void onRetryClick(View v) {
        onPostInit();
    }

    /**
     * Acts only on a non-empty trimmed query. The keyboard is hidden first; then a load in
     * progress blocks the search, a missing list triggers a full reload instead, and an empty list
     * only shows a message.
     */
    private void onSearchClick(View v) {
        String value = searchView.getQuery().toString().trim();
        if (!TextUtils.isEmpty(value)) {
            hideKeyboard();
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成");
            } else {
                if (floorList == null) {
                    onPostInit();
                } else {
                    if (floorList.size() > 0) {
                        scrollToFloorByName(value);
                    } else {
                        ToastUtil.showToastMessage("没有可搜索的楼层");
                    }
                }
            }
        }
    }

    /**
     * 打开列表
     */
    private void openRoomList(int position) {
        // Focus is moved to the search row so the SearchView no longer holds it once the keyboard
        // is hidden.
        hideKeyboard();
        searchLayout.requestFocus();
        ReturnDormListInfo info = adapter.getItem(position);
        // The floor id comes from the tapped adapter row, while building and date are passed on
        // unchanged so the room screen queries the same building and day.
        Intent intent = new Intent(self, RoomReturnReviewActivity.class);
        intent.putExtra("buildId", buildId);
        intent.putExtra("floorId", info.getId());
        intent.putExtra("date", passDate);
        startActivity(intent);
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) self.getSystemService(self.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * 更新总计数量
     */
    public final void updateCounts(List<ReturnDormListInfo> data) {
        // Sums each floor's six counters into building totals; an empty list leaves every total at
        // zero.
        int total = 0;
        int normal = 0;
        int unReturn = 0;
        int late = 0;
        int lost = 0;
        int leave = 0;
        for (ReturnDormListInfo info : data) {
            ReturnDormCountInfo countInfo = info.getZyNums();
            total += countInfo.getTotalNum();
            normal += countInfo.getZcNum();
            unReturn += countInfo.getWeiGNum();
            late += countInfo.getWanGNum();
            lost += countInfo.getShiLNum();
            leave += countInfo.getQingJNum();
        }
        totalText.setText(total + "人");
        normalText.setText(normal + "人");
        unReturnText.setText(unReturn + "人");
        lateText.setText(late + "人");
        lostText.setText(lost + "人");
        leaveCount.setText(leave + "人");
        // A zero total, including an empty list, skips the division and shows "0%" instead of
        // dividing by zero.
        if (total == 0) {
            returnRateText.setText("0%");
        } else {
            // Multiplying by 1.0F first forces float division; with plain ints 45 / 50 would give
            // 0. For example, 45 normal of 50 total gives 0.9 × 100 = 90.0, which MoneyFormatter
            // formats before "%" is appended.
            float rate = normal * 1.0F / total * 100.0F;
            String rateText = MoneyFormatter.format(rate, false) + "%";
            returnRateText.setText(rateText);
        }
    }

    @Override
    public void initView() {
        setTitleText("楼层视窗");
        setBackVisible(true);
        headerText.setText(title);
        KeyboardUtil.styleSearchText(self, searchView);
        initLoadViews();
        // Only pull-to-refresh is used, because loadFloors sends no page parameter and the whole
        // floor list arrives in one response.
        refreshLayout.setEnableLoadMore(false);
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        // The adapter starts with no data; showFloorPage and showEmptyList fill it later.
        adapter = new ReturnDormCountAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        title = intent.getStringExtra("name");
        buildId = intent.getStringExtra("id");
        passDate = intent.getStringExtra("date");
    }

    @Override
    public void onPostInit() {
        // Refresh stays disabled during this load and is turned back on only by showFloorPage,
        // once floors are shown.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        loadFloors();
    }

    /**
     * 获取楼层
     */
    public final void loadFloors() {
        // Sends a GET to buildsx/api/floorByBuildId with the building id and the date as passTime;
        // the reply is handled by ReturnListCallback.
        String api = String.format("buildsx/api/%s", "floorByBuildId");
        String url = NetworkUtils.buildFullUrl(api);
        Map<String, String> params = new HashMap<>();
        params.put("buildId", buildId);
        params.put("passTime", passDate);
        HttpClient.getInstance().httpGet(url, params, new ReturnListCallback());
    }

    /**
     * 跳转到楼层
     */
    public final void scrollToFloorByName(String name) {
        // Picks the first floor whose name contains the query as a case-sensitive substring, so
        // "3" matches "13层" if that row comes before "3层". The match is scrolled to the top with
        // offset 0. With no match nothing scrolls and no message is shown.
        for (int i = 0; i < floorList.size(); i++) {
            String value = floorList.get(i).getName();
            if (!TextUtils.isEmpty(value) && value.contains(name)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                return;
            }
        }
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        reloadButton.setOnClickListener(this::onRetryClick);
        // Submitting from the keyboard runs the same checks as the search button but does not call
        // hideKeyboard itself; both callbacks return false.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                String value = query.trim();
                if (!TextUtils.isEmpty(value)) {
                    if (loadState == 1) {
                        ToastUtil.showToastMessage("请等待数据加载完成");
                    } else if (floorList == null) {
                        onPostInit();
                    } else {
                        if (floorList.size() > 0) {
                            scrollToFloorByName(value);
                        } else {
                            ToastUtil.showToastMessage("没有可搜索的楼层");
                        }
                    }
                }
                return false;
            }
        });
        searchButton.setOnClickListener(this::onSearchClick);
        adapter.setOnItemClickListener(this::openRoomList);
    }

    /**
     * 展示按楼显示界面错误
     */
    public final void showLoadError() {
        // State 3 marks failure. Recovery goes through reloadButton, whose handler calls
        // onPostInit for a full reload.
        setLoadState(3);
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 展示按楼分栏页面
     */
    public final void showFloorPage(List<ReturnDormListInfo> floors) {
        // Totals are recomputed from the new list before it replaces the adapter contents, so the
        // header and the rows reflect the same response.
        updateCounts(floors);
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(floors);
        refreshLayout.finishRefresh(true);
    }

    /**
     * 展示按楼分栏空数据界面
     */
    public final void showEmptyList(List<ReturnDormListInfo> floors) {
        // Counts drop to zero and the rate to 0%; pull-to-refresh is not re-enabled here, unlike
        // in showFloorPage.
        updateCounts(floors);
        setLoadState(4);
        adapter.setData(floors);
        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    /**
     * 展示楼层界面数据
     */
    public final void handleFloorList(List<ReturnDormListInfo> floors) {
        // A null list, which is what a failed parse gives, goes to the error display; an empty
        // list goes to the empty view; anything else goes to the list page.
        if (floors != null) {
            if (floors.size() > 0) {
                showFloorPage(floors);
            } else {
                showEmptyList(floors);
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 楼层列表结果回调
     */
    public class ReturnListCallback implements HttpClient.ResultCallback {
        public ReturnListCallback() {}

        @Override
        public void onSuccess(String result) {
            // floorList is replaced before display, so later searches use this response even when
            // it parsed to null.
            floorList = JSON.parseArray(result, ReturnDormListInfo.class);
            handleFloorList(floorList);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadError();
        }
    }
}
