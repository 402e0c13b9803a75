/*
 * Shows the buildings of one area, with a name search. Area totals from the launching intent fill
 * the header, and the building list is fetched over HTTP, filtered by area id and an optional
 * building name. onPreInit reads the extras, initView builds the adapter, initData wires the
 * refresh, retry, search and item-click listeners, and onPostInit starts a load. A search, from
 * the keyboard or the go button, stores the trimmed query in mBuildName and reloads, but it is
 * refused while a load is running. BuildListCallback routes the reply to the data, empty or error
 * display, and tapping a building opens ApartmentWindowFloorActivity.
 */
package com.gardavan.smartlogistics.activity.apartment.window.apartmentWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowAreaInfo;
import com.gardavan.smartlogistics.entity.ApartmentWindowBuildInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ApartmentBuildAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.KeyboardUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 公寓视窗-楼宇
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_apartment_window_build)
public class ApartmentWindowBuildActivity extends BaseActivity {

    /**
     * 刷新布局
     */
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout mRefreshLayout;
    /**
     * 查询输入布局
     */
    @ViewInject(R.id.ll_search_name)
    public LinearLayout mSearchLayout;
    /**
     * 查询输入框
     */
    @ViewInject(R.id.sv_search_name)
    public SearchView mSearchText;
    /**
     * 查询按钮
     */
    @ViewInject(R.id.tv_search_go)
    public TextView mSearchGoText;
    /**
     * 区域名称
     */
    @ViewInject(R.id.tv_area_name)
    public TextView mAreaText;
    /**
     * 院系总数
     */
    @ViewInject(R.id.tv_academy_count)
    public TextView mAcademyCount;
    /**
     * 楼宇总数
     */
    @ViewInject(R.id.tv_build_count)
    public TextView mBuildCount;
    /**
     * 床位总数
     */
    @ViewInject(R.id.tv_bed_count)
    public TextView mBedCount;
    /**
     * 入住总数
     */
    @ViewInject(R.id.tv_stay_count)
    public TextView mStayCount;

    /**
     * 列表布局
     */
    @ViewInject(R.id.rv_list)
    public RecyclerView mRecyclerView;

    /**
     * 列表适配器
     */
    public ApartmentBuildAdapter mAdapter;

    /**
     * 区域id
     */
    public String mId;

    /**
     * 楼宇名称-查询参数
     */
    public String mBuildName;

    /**
     * 区域信息
     */
    public ApartmentWindowAreaInfo mAreaInfo;

    /**
     * 刷新数据，正在加载（状态1）时直接结束刷新
     *
     * @param refreshLayout 刷新布局
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // While state 1 (loading) is set, a pull only stops the spinner; the pending request ends
        // the refresh when its reply is handled.
        if (loadState != 1) {
            // Set before the request, so that a search submitted in the meantime is refused with
            // the wait message.
            loadState = 1;
            loadBuilds();
        } else {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 重新加载按钮点击事件
     *
     * @param v view实体
     */
    private void onRetryClick(View v) {
        // Retry reloads with the current mBuildName, so the last search filter is kept.
        onPostInit();
    }

    /**
     * 查询按钮点击事件
     * @param view  view实体
     */
    private void onSearchClick(View view) {
        // The keyboard is hidden first, even when the search is then refused.
        hideKeyboard();
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            // The query is trimmed, so "  A3 " searches for "A3", and a blank box puts an empty
            // name into the request map.
            mBuildName = mSearchText.getQuery().toString().trim();
            // onPostInit reloads from scratch and turns refresh off until results arrive.
            onPostInit();
        }
    }

    /**
     * 列表点击事件
     *
     * @param index 索引
     */
    private void onItemClick(int index) {
        hideKeyboard();
        // Moves focus from the SearchView to the search row, along with hiding the keyboard above,
        // before the floor screen opens.
        mSearchLayout.requestFocus();
        ApartmentWindowBuildInfo info = mAdapter.getItem(index);
        Intent intent = new Intent(self, ApartmentWindowFloorActivity.class);
        // The floor screen receives the building id under "id" and the whole building object under
        // "info".
        intent.putExtra("id", info.getId());
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // getSystemService may return null, hence the check; the search view's window token names
        // the window whose keyboard is closed.
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
        }
    }

    /**
     * 绑定区域信息
     */
    public final void bindAreaInfo() {
        // mAreaInfo is filled in onPreInit; without it, the header views are left unchanged.
        if (mAreaInfo != null) {
            mAreaText.setText(mAreaInfo.getName());
            mAcademyCount.setText(mAreaInfo.getFacultyCount());
            mBuildCount.setText(mAreaInfo.getBuildCount());
            mBedCount.setText(mAreaInfo.getBedCount());
            mStayCount.setText(mAreaInfo.getBedHaveCount());
        }
    }

    /**
     * 加载数据
     */
    public final void loadBuilds() {
        // Path buildsx/api/buildList; areaId limits the list to this area, and buildName is the
        // last searched text, which is null before any search.
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "buildList"));
        Map<String, String> map = new HashMap<>();
        map.put("areaId", mId);
        map.put("buildName", mBuildName);
        HttpClient.getInstance().httpGet(url, map, new BuildListCallback());
    }

    /**
     * 处理列表数据
     *
     * @param list 数据列表
     */
    public final void handleBuildList(List<ApartmentWindowBuildInfo> list) {
        // Null means the reply gave no list and counts as a failure; an empty list, such as a
        // search that matches no building, shows the empty state.
        if (list != null) {
            if (list.size() > 0) {
                showBuildData(list);
            } else {
                showEmptyState();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 展示空数据
     */
    public final void showEmptyState() {
        setLoadState(4);
        // Clearing the adapter removes earlier results, so a search with no matches leaves no
        // stale rows on screen.
        mAdapter.setData(null);
        mRefreshLayout.finishRefresh(true);
        mRefreshLayout.resetNoMoreData();
    }

    /**
     * 展示加载失败文字
     */
    public final void showLoadError() {
        setLoadState(3);
        // Passing false marks the refresh as failed; the rows shown before stay in place.
        mRefreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 展示数据
     *
     * @param list 数据列表
     */
    public final void showBuildData(List<ApartmentWindowBuildInfo> list) {
        // Only successful data turns pull-to-refresh back on after onPostInit turned it off.
        mRefreshLayout.setEnableRefresh(true);
        setLoadState(2);
        mAdapter.setData(list);
        mRefreshLayout.finishRefresh(true);
    }

    @Override
    public void initView() {
        setTitleText("公寓视窗-楼寓");
        setBackVisible(true);
        mRefreshLayout.setEnableLoadMore(false);
        KeyboardUtil.styleSearchText(self, mSearchText);
        bindAreaInfo();
        initLoadViews();
        RecyclerViewUtil.setLinearLayoutManager(self, mRecyclerView);
        // The adapter must exist before initData attaches the item-click listener to it.
        mAdapter = new ApartmentBuildAdapter(self, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPostInit() {
        // Used for the first load, for retries and for each search; refresh stays off until
        // showBuildData.
        mRefreshLayout.setEnableRefresh(false);
        setLoadState(1);
        loadBuilds();
    }

    @Override
    public void initData() {
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        reloadButton.setOnClickListener(this::onRetryClick);
        mSearchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Same guard as the go button: a search during a load is refused, so it cannot
                // start a second request while one is running.
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    // Unlike the go button, this path does not hide the keyboard; the submitted
                    // text is trimmed the same way.
                    mBuildName = s.trim();
                    onPostInit();
                }
                // Returning false lets the SearchView also carry out its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not search; only a submit or the go button reloads.
                return false;
            }
        });
        mSearchGoText.setOnClickListener(this::onSearchClick);
        mAdapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        // mId is the area id that ApartmentWindowAreaActivity puts under "id"; info is cast to
        // ApartmentWindowAreaInfo, the type that screen passes.
        mId = intent.getStringExtra("id");
        mAreaInfo = (ApartmentWindowAreaInfo) intent.getSerializableExtra("info");
    }

    /**
     * 楼宇查询回调
     */
    public class BuildListCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String response) {
            // The response body is read as a JSON array of building objects.
            List<ApartmentWindowBuildInfo> list = JSON.parseArray(response, ApartmentWindowBuildInfo.class);
            handleBuildList(list);
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Any error that HttpClient reports shows the same failure state as a null list.
            showLoadError();
        }
    }
}
