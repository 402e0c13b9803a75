/*
 * Lists the rooms of one floor and sends a tapped room on to the page named by the incoming title.
 * When no floor id was passed, it lists the rooms returned for the current user instead. Rooms
 * come from one GET request; RoomCallback stores the result in rooms, hands it to the list adapter
 * and records progress with the inherited load state. Search never filters the list: it scrolls to
 * the first room whose name contains the query. The search button and the keyboard's submit action
 * run the same checks before searching.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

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

import app.adapter.RoomAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.UserInfoStore;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.KeyboardUtil;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 房间选择页面
@ContentView(R.layout.activity_choose_room)
@SuppressLint("NonConstantResourceId")
public class ChooseRoomActivity extends BaseActivity {
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchContainer;
    @ViewInject(R.id.sv_search_number)
    public SearchView searchView;
    @ViewInject(R.id.iv_search_go)
    public ImageView searchButton;
    @ViewInject(R.id.rv_list)
    public RecyclerView roomList;

    /**
     * The title both labels the page and picks the destination in onRoomItemClick; buildId and
     * floorId come from the floor page's extras.
     */
    public String title;
    public String buildId;
    public String floorId;

    /**
     * Null until a load parses successfully, and null again if a later response fails to parse;
     * search treats null as "load first".
     */
    public List<CommonInfo> rooms;
    public RoomAdapter roomAdapter;

    /**
     * With a floor id, asks searchRoom for that building and floor, sending floorId under the name
     * floorNum. With a null or empty floor id, calls getroomByUserId with only sysFlag and the
     * token. Example: buildId B1 and floorId 3 give sysFlag, localUserId, buildId=B1, floorNum=3.
     */
    public final void loadRooms() {
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", UserInfoStore.getToken());

        String path;
        if (!TextUtils.isEmpty(floorId)) {
            path = String.format("lock/api/%s", "searchRoom");
            params.put("buildId", buildId);
            params.put("floorNum", floorId);
        } else {
            path = String.format("lock/api/%s", "getroomByUserId");
        }
        String url = NetworkUtils.buildFullUrl(path);

        HttpClient.getInstance().httpGet(url, params, new RoomCallback());
    }

    /**
     * Linear scan for the first room whose name contains word as a case-sensitive substring; an
     * offset of 0 puts that row at the top. Example: names 101, 102, 201 and word 02 scroll to
     * index 1. No match leaves the list where it is. Needs rooms to be non-null, which both
     * callers check first.
     */
    public final void filterRooms(String word) {
        for (int i = 0; i < rooms.size(); i++) {
            CommonInfo info = rooms.get(i);
            String name = info.getName();
            if (!TextUtils.isEmpty(name) && name.contains(word)) {
                LinearLayoutManager manager = (LinearLayoutManager) roomList.getLayoutManager();
                if (manager != null) {
                    manager.scrollToPositionWithOffset(i, 0);
                }
                return;
            }
        }
    }

    private void onSearchClick(View view) {
        String key = searchView.getQuery().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The keyboard is hidden before any outcome, so the list or toast is not covered.
        hideKeyboard();
        // The order matters. A running load (1) is reported first. Null rooms start a load instead
        // of a search, and this query is not applied when that load finishes. An empty list only
        // gets a toast, and only a non-empty list is searched.
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else if (rooms == null) {
            setLoadState(1);
            loadRooms();
        } else if (rooms.size() <= 0) {
            ToastUtil.showToastMessage("没有可搜索的房间");
        } else {
            filterRooms(key);
        }
    }

    /**
     * Click handler for the inherited reload button; it restarts the request whatever the current
     * state is.
     */
    private void onRefreshClick(View view) {
        setLoadState(1);
        loadRooms();
    }

    private void onRoomItemClick(int position) {
        hideKeyboard();
        // Moving focus to the search container takes it off the SearchView before the next page
        // opens.
        searchContainer.requestFocus();
        CommonInfo info = roomAdapter.getItem(position);
        // The incoming title picks the destination. The first three cases pass the room name as
        // title and the room id, and a title matching no case makes the tap do nothing.
        switch (title) {
            case "远程开锁":
                Intent detailIntent1 = new Intent(self, RemoteOpenLockDetailActivity.class);
                detailIntent1.putExtra("title", info.getName());
                detailIntent1.putExtra("roomId", info.getId());
                startActivity(detailIntent1);
                break;
            case "修改密码":
                Intent detailIntent2 = new Intent(self, ChangeOpenLockPasswordActivity.class);
                detailIntent2.putExtra("title", info.getName());
                detailIntent2.putExtra("roomId", info.getId());
                startActivity(detailIntent2);
                break;
            case "动态密码":
                Intent detailIntent3 = new Intent(self, DynamicPasswordDetailActivity.class);
                detailIntent3.putExtra("title", info.getName());
                detailIntent3.putExtra("roomId", info.getId());
                startActivity(detailIntent3);
                break;
            case "开锁记录":
                // 通知开锁记录页面所选房间
                Intent updateIntent = new Intent();
                updateIntent.setAction("byx.intent.action.OPEN_LOCK_RECORD_UPDATE");
                updateIntent.putExtra("roomId", info.getId());
                sendBroadcast(updateIntent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");

                Intent detailIntent4 = new Intent(self, OpenLockRecordActivity.class);
                startActivity(detailIntent4);
                break;
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the SearchView's window token because the SearchView is the field the keyboard
            // opens for on this page.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }    
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        buildId = intent.getStringExtra("buildId");
        floorId = intent.getStringExtra("floorId");
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);
        KeyboardUtil.styleSearchText(self, searchView);

        initLoadViews();
        
        RecyclerViewUtil.setLinearLayoutManager(self, roomList);
        roomAdapter = new RoomAdapter(self, null);
        roomList.setAdapter(roomAdapter);
    }

    @Override
    public void onPostInit() {
        // Loads only when nothing was fetched yet (0) or the last load failed (3).
        if (loadState == 0 || loadState == 3) {
            setLoadState(1);
            loadRooms();
        }
    }

    @Override
    public void initData() {        
        reloadButton.setOnClickListener(v -> onRefreshClick(v));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Runs the same checks as onSearchClick but does not hide the keyboard itself;
            // returning false lets the SearchView carry on with its default submit handling.
            @Override
            public boolean onQueryTextSubmit(String s) {
                String key = s.trim();
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else if (rooms == null) {
                    setLoadState(1);
                    loadRooms();
                } else if (rooms.size() <= 0) {
                    ToastUtil.showToastMessage("没有可搜索的房间");
                } else {
                    filterRooms(key);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchButton.setOnClickListener(v -> onSearchClick(v));
        roomAdapter.setOnItemClickListener(i -> onRoomItemClick(i));
    }

    public class RoomCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            setLoadState(3);
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            // The parsed list replaces rooms on every success, including when it is null or empty.
            rooms = JSON.parseArray(result, CommonInfo.class);
            if (rooms != null) {
                if (rooms.size() > 0) {
                    setLoadState(2);
                    roomAdapter.setData(rooms);
                } else {
                    // An empty result clears the adapter with null rather than the empty list and
                    // sets state 4, which search then reports as having nothing to search.
                    setLoadState(4);
                    roomAdapter.setData(null);
                }
            } else {
                setLoadState(3);
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
