/*
 * Shows one campus's areas. Campus totals taken from the launching intent fill the header text
 * views, and the area list is fetched over HTTP and handed to a RecyclerView adapter. onPreInit
 * reads the campus id and info, initView binds the header and builds the adapter, initData wires
 * the refresh, retry and item-click listeners, and onPostInit starts the first load. loadAreas
 * sends the request, AreaListCallback parses the reply, and handleAreaList routes it to the data,
 * empty or error display; each of these sets the inherited load state and ends the refresh
 * animation. Tapping an area opens ApartmentWindowBuildActivity for it.
 */
package com.gardavan.smartlogistics.activity.apartment.window.apartmentWindow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowAreaInfo;
import com.gardavan.smartlogistics.entity.ApartmentWindowCampusInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ApartmentWindowAreaAdapter;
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
 * 公寓视窗-区域
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_apartment_window_area)
public class ApartmentWindowAreaActivity extends BaseActivity {

    /**
     * 刷新布局
     */
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout mRefreshLayout;
    /**
     * 校区名称
     */
    @ViewInject(R.id.tv_campus_name)
    public TextView mCampusText;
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
    public ApartmentWindowAreaAdapter mAdapter;

    /**
     * 校区id
     */
    public String mId;

    /**
     * 校区信息
     */
    public ApartmentWindowCampusInfo mCampusInfo;

    /**
     * 刷新数据，正在加载（状态1）时直接结束刷新
     *
     * @param refreshLayout 刷新布局
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // While state 1 (loading) is set, a pull must not send a second request, so it only stops
        // the spinner; the pending request ends the refresh itself when its reply is handled.
        if (loadState != 1) {
            // Set before the request so that a second pull arriving before the reply is turned
            // away by the check above.
            loadState = 1;
            loadAreas();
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
        // Retry repeats the initial load, which turns pull-to-refresh off again until data
        // arrives.
        onPostInit();
    }

    /**
     * 列表点击事件
     *
     * @param index 索引
     */
    private void onItemClick(int index) {
        ApartmentWindowAreaInfo info = mAdapter.getItem(index);
        Intent intent = new Intent(self, ApartmentWindowBuildActivity.class);
        // The keys "id" and "info" must match what ApartmentWindowBuildActivity.onPreInit reads,
        // where info is cast to ApartmentWindowAreaInfo.
        intent.putExtra("id", info.getId());
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /**
     * 绑定校区信息
     */
    public final void bindCampusInfo() {
        // mCampusInfo is filled in onPreInit, so that must run first; if the intent carried no
        // info, the header views are left unchanged.
        if (mCampusInfo != null) {
            mCampusText.setText(mCampusInfo.getName());
            mAcademyCount.setText(mCampusInfo.getFacultyCount());
            mBuildCount.setText(mCampusInfo.getBuildCount());
            mBedCount.setText(mCampusInfo.getBedCount());
            mStayCount.setText(mCampusInfo.getBedHaveCount());
        }
    }

    /**
     * 加载数据
     */
    public final void loadAreas() {
        // Builds the path buildsx/api/buildAreaList and lets NetworkUtils.buildUserUrl turn it
        // into the request URL; the areas are selected by campusId.
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "buildAreaList"));
        Map<String, String> map = new HashMap<>();
        map.put("campusId", mId);
        // The reply arrives later in AreaListCallback; this method does not wait for it.
        HttpClient.getInstance().httpGet(url, map, new AreaListCallback());
    }

    /**
     * 处理列表数据
     *
     * @param list 数据列表
     */
    public final void handleAreaList(List<ApartmentWindowAreaInfo> list) {
        // A null list counts as a failed load, while an empty one is a valid answer with no areas;
        // for example, a reply of [] shows the empty state, not the error message.
        if (list != null) {
            if (list.size() > 0) {
                showAreaData(list);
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
        // Clearing the adapter stops rows from an earlier successful load staying on screen after
        // a refresh returns nothing.
        mAdapter.setData(null);
        mRefreshLayout.finishRefresh(true);
        mRefreshLayout.resetNoMoreData();
    }

    /**
     * 展示加载失败文字
     */
    public final void showLoadError() {
        setLoadState(3);
        // Passing false marks the refresh as failed; the list keeps whatever it showed before.
        mRefreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 展示数据
     *
     * @param list 数据列表
     */
    public final void showAreaData(List<ApartmentWindowAreaInfo> list) {
        // Pull-to-refresh is turned on only here, so after an empty or failed first load it stays
        // off, as onPostInit left it.
        mRefreshLayout.setEnableRefresh(true);
        setLoadState(2);
        mAdapter.setData(list);
        mRefreshLayout.finishRefresh(true);
    }

    @Override
    public void initView() {
        setTitleText("公寓视窗-区域");
        setBackVisible(true);
        // The whole list comes back in one request, so only pull-down refresh is used and
        // load-more is off.
        mRefreshLayout.setEnableLoadMore(false);
        bindCampusInfo();
        initLoadViews();
        RecyclerViewUtil.setLinearLayoutManager(self, mRecyclerView);
        // The adapter starts with no data and must exist before initData registers the item-click
        // listener on it.
        mAdapter = new ApartmentWindowAreaAdapter(self, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPostInit() {
        // Refresh stays off during this load so that a pull cannot start a second request;
        // showAreaData turns it back on.
        mRefreshLayout.setEnableRefresh(false);
        setLoadState(1);
        loadAreas();
    }

    @Override
    public void initData() {
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        reloadButton.setOnClickListener(this::onRetryClick);
        mAdapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        // mId stays null if the extra is absent, and it is then put as campusId in the request
        // map.
        mId = intent.getStringExtra("id");
        mCampusInfo = (ApartmentWindowCampusInfo) intent.getSerializableExtra("info");
    }

    /**
     * 区域查询回调
     */
    public class AreaListCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String response) {
            // The response body is read as a JSON array of area objects.
            List<ApartmentWindowAreaInfo> list = JSON.parseArray(response, ApartmentWindowAreaInfo.class);
            handleAreaList(list);
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Any error that HttpClient reports leads to the same failure display as a null list.
            showLoadError();
        }
    }
}
