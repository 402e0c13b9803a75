/*
 * Shows a paged list of student pass records of one type for a class or a room, under a header
 * with the passed-in name, and opens a record's detail screen on tap. loadReviews sends the
 * intent's ids and pageNum to findListTypeStudent. ReturnDormReviewCallback parses the response
 * and hands it to onReviewListLoaded, which routes to showReviewData, showEmptyState or
 * onReviewListLoadFailed. Those three close the gestures, update loadState and adjust pageNum.
 * Pull-to-refresh and load-more stay disabled until a first page has loaded successfully.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_return_dorm_review_list)
@SuppressLint("NonConstantResourceId")
public class ReturnDormReviewListActivity extends BaseActivity {
    public ReturnDormAdapter adapter;
    public boolean enable;
    public int bigType;// 1代表的是宿舍分类，0代表学院分类
    /**
     * name is only shown in the header; id is sent as bjId or roomId depending on bigType; date is
     * sent as passTime and forwarded to the detail screen.
     */
    public String smallType, name, id, date;
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.tv_header_name)
    public TextView headerName;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    /**
     * Requested page: reset to 1 by refresh and reload, raised before a load-more, and stepped
     * back when that page is empty or fails.
     */
    public int pageNum = 1;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        enable = intent.getBooleanExtra("enable", false);
        bigType = intent.getIntExtra("bigType", 0);
        smallType = intent.getStringExtra("smallType");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        date = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText(smallType + "详情");
        setBackVisible(true);
        headerName.setText(name);
        initLoadViews();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new ReturnDormAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // Gestures are locked until the first page arrives, because showReviewData re-enables them
        // only on a successful page 1; empty or failed first loads leave them off, and only the
        // reload button can retry.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        setLoadState(1);
        loadReviews();
    }

    @Override
    public void initData() {
        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(listener -> {
            // While state 1 is set a request is already running, so the gesture is just closed
            // instead of starting a second one.
            if (loadState != 1) {
                loadState = 1;
                pageNum = 1;
                loadReviews();
            } else {
                refreshLayout.finishRefresh();
            }
        });
        // 上拉加载更多监听
        refreshLayout.setOnLoadMoreListener(listener -> {
            if (loadState != 1) {
                List<ReturnDormDetailInfo> list = adapter.getData();
                // Load-more only advances past rows already shown; with none, pageNum returns to 1
                // and the gesture is closed.
                if (list != null && list.size() != 0) {
                    loadState = 1;
                    pageNum++;
                    loadReviews();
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
            // Reload locks the gestures again, matching the first load, so they are only usable
            // once a fresh page 1 succeeds.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            pageNum = 1;
            setLoadState(1);
            loadReviews();
        });
        adapter.setOnItemClickListener(position -> {
            // Each row is one record; its passId is passed as the detail screen's id, together
            // with the pass type and date this list was opened with.
            ReturnDormDetailInfo info = adapter.getItem(position);
            Intent intent = new Intent(self, ReturnDormDetailActivity.class);
            intent.putExtra("enable", enable);
            intent.putExtra("type", smallType);
            intent.putExtra("id", info.getPassId());
            intent.putExtra("date", date);
            startActivity(intent);
        });
    }

    public final void loadReviews() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findListTypeStudent"));
        Map<String, String> map = new HashMap<>();
        map.put("passType", smallType);
        // One endpoint serves both categories: bigType 0 sends the id as bjId, and any other value
        // sends it as roomId. RoomReturnReviewActivity opens this screen with bigType 1 and a room
        // id.
        if (bigType == 0) {
            map.put("bjId", id);
        } else {
            map.put("roomId", id);
        }
        map.put("passTime", date);
        map.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, map , new ReturnDormReviewCallback());
    }

    // 获取回调
    public class ReturnDormReviewCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onReviewListLoadFailed();
        }

        @Override
        public void onSuccess(String result) {
            List<ReturnDormDetailInfo> list = JSON.parseArray(result, ReturnDormDetailInfo.class);
            onReviewListLoaded(list);
        }
    }

    public final void onReviewListLoaded(List<ReturnDormDetailInfo> list) {
        // A null parse result counts as a failure; an empty array means this page has no records.
        if (list != null) {
            if (list.size() > 0) {
                showReviewData(list);
            } else {
                showEmptyState();
            }
        } else {
            onReviewListLoadFailed();
        }
    }

    public final void showReviewData(List<ReturnDormDetailInfo> list) {
        // A later page is appended and only load-more is closed; page 1 replaces the rows, unlocks
        // both gestures and closes the refresh.
        if (pageNum > 1) {
            loadState = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            setLoadState(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    public final void showEmptyState() {
        if (pageNum > 1) {
            loadState = 4;
            // Marks load-more done with no more data and steps pageNum back; for example, an empty
            // page 2 leaves pageNum at 1, so the next load-more requests page 2 again.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setLoadState(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            // Clears the no-more-data flag from earlier paging so a later successful page can load
            // more again.
            refreshLayout.resetNoMoreData();
        }
    }

    public final void onReviewListLoadFailed() {
        // On a later page the rows already shown stay and pageNum is stepped back so the same page
        // is retried; on page 1 the screen switches to state 3.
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
