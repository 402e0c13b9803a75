/*
 * Shows a paged list of student groups for one pass type and date, and opens a student's detail
 * screen when one is tapped. The request URL and id parameter come from bigType. loadList builds
 * the request from the intent extras and pageNum. ReturnDormListCallback parses the JSON array and
 * passes it to onListLoaded, which routes to showListData, showEmptyState or onListLoadFailed.
 * Those three close the pull-to-refresh or load-more gesture and set loadState, which the gesture
 * listeners read so that no second request starts while state 1 is set.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormListAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_return_dorm_list)
@SuppressLint("NonConstantResourceId")
public class ReturnDormListActivity extends BaseActivity {
    public ReturnDormListAdapter adapter;
    public boolean enable;
    public int bigType;// 1代表的是宿舍分类，0代表学院分类
    public String smallType;
    /**
     * id is sent as yxId or lyId depending on bigType; date is sent as passTime and forwarded to
     * the detail screen unchanged.
     */
    public String id, date;
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    /**
     * Page sent with each request: reset to 1 by refresh and reload, raised before a load-more,
     * and lowered again when that page comes back empty or fails, so a retried load-more asks for
     * the same page.
     */
    public int pageNum = 1;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        enable = intent.getBooleanExtra("enable", false);
        bigType = intent.getIntExtra("bigType", 0);
        smallType = intent.getStringExtra("smallType");
        id = intent.getStringExtra("id");
        date = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText(smallType + "详情");
        setBackVisible(true);
        initLoadViews();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new ReturnDormListAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        setLoadState(1);
        loadList();
    }

    @Override
    public void initData() {
        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(listener -> {
            // loadState is set to 1 before every request, so pulling during a running load only
            // closes the gesture instead of sending an overlapping request.
            if (loadState != 1) {
                loadState = 1;
                pageNum = 1;
                loadList();
            } else {
                refreshLayout.finishRefresh();
            }
        });
        // 上拉加载更多监听
        refreshLayout.setOnLoadMoreListener(listener -> {
            if (loadState != 1) {
                List<ReturnDormListInfo> list = adapter.getData();
                // Paging only continues past rows already on screen; with an empty list the
                // gesture is closed and paging restarts from page 1.
                if (list != null && list.size() != 0) {
                    loadState = 1;
                    pageNum++;
                    loadList();
                } else {
                    pageNum = 1;
                    refreshLayout.finishLoadMore();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
        });
        // 重新加载网络数据监听
        reloadButton.setOnClickListener(v -> {
            pageNum = 1;
            setLoadState(1);
            loadList();
        });
        adapter.setListener((groupPosition, childPosition) -> {
            // The adapter reports a group index and a child index; the child is one entry of that
            // group's students list, and its passId keys the detail screen.
            ReturnDormDetailInfo info = adapter.getItem(groupPosition).getStudents().get(childPosition);
            Intent intent = new Intent(self, ReturnDormDetailActivity.class);
            intent.putExtra("enable", enable);
            intent.putExtra("type", smallType);
            intent.putExtra("id", info.getPassId());
            intent.putExtra("date", date);
            startActivity(intent);
        });
    }

    public final void loadList() {
        String url;
        Map<String, String> map = new HashMap<>();
        // bigType 0 queries findListStudent with the id as yxId; any other value queries
        // findListLyStudent with it as lyId.
        if (bigType == 0) {
            url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findListStudent"));
            map.put("yxId", id);
        } else {
            url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findListLyStudent"));
            map.put("lyId", id);
        }
        map.put("passType", smallType);
        map.put("passTime", date);
        map.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, map , new ReturnDormListCallback());
    }

    // 获取回调
    public class ReturnDormListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onListLoadFailed();
        }

        @Override
        public void onSuccess(String result) {
            List<ReturnDormListInfo> list = JSON.parseArray(result, ReturnDormListInfo.class);
            onListLoaded(list);
        }
    }

    public final void onListLoaded(List<ReturnDormListInfo> list) {
        // A null parse result is treated like a network failure, while an empty array means this
        // page has no data.
        if (list != null) {
            if (list.size() > 0) {
                showListData(list);
            } else {
                showEmptyState();
            }
        } else {
            onListLoadFailed();
        }
    }

    public final void showListData(List<ReturnDormListInfo> list) {
        // pageNum above 1 means this response answers a load-more, so rows are appended and only
        // load-more is closed; page 1 replaces all rows and closes the refresh.
        if (pageNum > 1) {
            loadState = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            setLoadState(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    public final void showEmptyState() {
        if (pageNum > 1) {
            loadState = 4;
            // Closes load-more as successful with the no-more-data flag set, then steps pageNum
            // back; for example, an empty page 3 leaves pageNum at 2, so the next load-more
            // requests page 3 again.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setLoadState(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            // Clears any no-more-data flag left from earlier paging, so load-more works again
            // after this refresh.
            refreshLayout.resetNoMoreData();
        }
    }

    public final void onListLoadFailed() {
        // A failed load-more keeps the rows already shown and steps pageNum back for a retry; a
        // failed first page switches the whole screen to state 3.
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
}
