/*
 * Loads every room of one building floor for a date in a single unpaged request and lists them.
 * Per-room actions open ReturnDormReviewListActivity for the room and one pass type. loadRooms
 * sends buildId, floorId and date; RoomListCallback stores the parsed array in roomList and passes
 * it to showRooms, which shows the rows, an empty state or a failure. A search box and button
 * scroll the list to the first room whose name contains the typed text. The search only works once
 * roomList is filled and no load is running.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnReviewAdapter2;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.KeyboardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_return_dorm_review)
@SuppressLint("NonConstantResourceId")
public class RoomReturnReviewActivity extends BaseActivity {
    public ReturnReviewAdapter2 adapter;
    public String buildId, floorId, date;
    /**
     * Last successfully parsed room list; the search reads it directly, and it is null until a
     * response has parsed to a non-null list.
     */
    public List<ReturnDormListInfo> roomList;
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.v_return_line)
    public View returnLine;
    @ViewInject(R.id.ll_return_count)
    public LinearLayout returnCountLayout;
    @ViewInject(R.id.sv_search_number)
    public SearchView searchView;
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchNumberLayout;
    @ViewInject(R.id.iv_search_go)
    public ImageView searchButton;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        buildId = intent.getStringExtra("buildId");
        floorId = intent.getStringExtra("floorId");
        date = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText("房间视窗");
        setBackVisible(true);
        // The return-count header and its divider in the shared layout are hidden on this screen.
        returnCountLayout.setVisibility(View.GONE);
        returnLine.setVisibility(View.GONE);
        searchView.setQueryHint("请输入房间号");
        KeyboardUtil.styleSearchText(self, searchView);
        initLoadViews();
        // All rooms arrive in one response with no page parameter, so load-more stays off and no
        // load-more listener is registered.
        refreshLayout.setEnableLoadMore(false);
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new ReturnReviewAdapter2(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // Pull-to-refresh is locked during the first load; showRoomList unlocks it only after
        // rooms arrive, so empty or failed loads leave only the reload button.
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);
        loadRooms();
    }

    @Override
    public void initData() {
        // 下拉刷新监听
        refreshLayout.setOnRefreshListener(listener -> {
            // A refresh while state 1 is set just closes the gesture, so a second request never
            // overlaps the first.
            if (loadState != 1) {
                loadState = 1;
                loadRooms();
            } else {
                refreshLayout.finishRefresh();
            }
        });
        // 重新加载网络数据监听
        reloadButton.setOnClickListener(v -> onPostInit());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override  // 返回false时会提交系统搜索
            public boolean onQueryTextSubmit(String query) {
                // Blank or whitespace-only queries are ignored; the search itself uses the trimmed
                // text.
                String q = query.trim();
                if (!TextUtils.isEmpty(q)) {
                    // While loading, the user is told to wait; with no stored list, a fresh load
                    // is started instead of searching; with an empty list, the user is told there
                    // are no rooms to search.
                    if (loadState == 1) {
                        ToastUtil.showToastMessage("请等待数据加载完成");
                    } else if (roomList == null) {
                        onPostInit();
                    } else if (roomList.size() <= 0) {
                        ToastUtil.showToastMessage("没有可搜索的房间");
                    } else {
                        scrollToRoom(q);
                    }
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchButton.setOnClickListener(v -> onSearchClick(v));
        // Each of the four room actions opens the review list for that room with its matching
        // pass-type text, which the next screen sends as passType.
        adapter.setListener(new ReturnReviewAdapter2.ReturnActionListener() {
            @Override
            public void onLost(int position) {
                openRoomReview(position, "失联");
            }

            @Override
            public void onLateReturn(int position) {
                openRoomReview(position, "晚归");
            }

            @Override
            public void onNotReturned(int position) {
                openRoomReview(position, "未归");
            }

            @Override
            public void onLeave(int position) {
                openRoomReview(position, "请假");
            }
        });
    }

    public final void loadRooms() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "roomByFloorId"));
        Map<String, String> map = new HashMap<>();
        map.put("buildId", buildId);
        map.put("floorId", floorId);
        map.put("passTime", date);
        HttpClient.getInstance().httpGet(url, map , new RoomListCallback());
    }

    // 获取回调
    public class RoomListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onRoomLoadFailed();
        }

        @Override
        public void onSuccess(String result) {
            // roomList is only assigned here, so after a failed request it still holds the rooms
            // from the last successful response.
            roomList = JSON.parseArray(result, ReturnDormListInfo.class);
            showRooms(roomList);
        }
    }

    public final void showRooms(List<ReturnDormListInfo> list) {
        if (list != null) {
            if (list.size() > 0) {
                showRoomList(list);
            } else {
                showEmptyState();
            }
        } else {
            onRoomLoadFailed();
        }
    }

    public final void showRoomList(List<ReturnDormListInfo> list) {
        // The first successful load is what unlocks pull-to-refresh.
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
    }

    public final void showEmptyState() {
        setLoadState(4);
        adapter.setData(null);
        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    public final void onRoomLoadFailed() {
        setLoadState(3);
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void openRoomReview(int position, String s) {
        // Hides the keyboard and moves focus to the search container so the search view no longer
        // holds focus when the next screen opens.
        hideKeyboard();
        searchNumberLayout.requestFocus();
        ReturnDormListInfo info = adapter.getItem(position);
        Intent intent = new Intent(self, ReturnDormReviewListActivity.class);
        // bigType 1 makes the review list send this room's id as roomId.
        intent.putExtra("enable", true);
        intent.putExtra("bigType", 1);
        intent.putExtra("smallType", s);
        intent.putExtra("name", info.getName());
        intent.putExtra("id", info.getId());
        intent.putExtra("date", date);
        startActivity(intent);
    }

    private void onSearchClick(View view) {
        String q = searchView.getQuery().toString().trim();// 获取输入数字
        if (!TextUtils.isEmpty(q)) {
            hideKeyboard();
            // Same checks as the keyboard submit, except that the keyboard is hidden first.
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成");
            } else if (roomList == null) {
                onPostInit();
            } else if (roomList.size() <= 0) {
                ToastUtil.showToastMessage("没有可搜索的房间");
            } else {
                scrollToRoom(q);
            }
        }
    }

    public final void scrollToRoom(String q) {
        // Linear search in list order that stops at the first match; for example, query "12" on
        // rooms "312" and "412" scrolls to "312". Rooms with empty names are skipped, and if
        // nothing matches the list does not move.
        for (int i = 0; i < roomList.size(); i++) {
            String name = roomList.get(i).getName();
            if (!TextUtils.isEmpty(name) && name.contains(q)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Offset 0 places the matching room at the top of the visible list instead of
                    // just scrolling it into view.
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                break;
            }
        }
    }

    /**
     * Hides the soft keyboard using the search view's window token; if the input service is
     * unavailable, nothing happens.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

}
