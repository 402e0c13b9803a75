/*
 * Lets the user pick an area, then a building, then a floor from three three-column grids, and
 * opens ChooseRoomActivity for the chosen building and floor. Each list comes from its own GET
 * request under lock/api, which sends the user token as localUserId. Choosing an area fetches its
 * buildings and choosing a building fetches its floors, so the three lists form a chain. Each
 * level has a state field: 1 while its request runs, 2 for a non-empty list, 4 for an empty one
 * and 3 on failure. The selection listeners read these states to block a new choice while the next
 * level is still loading.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectTextAdapter2;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.UserInfoStore;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 楼层选择页面
@ContentView(R.layout.activity_choose_floor)
@SuppressLint("NonConstantResourceId")
public class ChooseFloorActivity extends BaseActivity {
    @ViewInject(R.id.rv_choose_area)
    public RecyclerView areaRecycler;
    @ViewInject(R.id.rv_choose_build)
    public RecyclerView buildRecycler;
    @ViewInject(R.id.rv_choose_floor)
    public RecyclerView floorRecycler;
    @ViewInject(R.id.btn_submit)
    public Button submitButton;

    public SelectTextAdapter2 areaAdapter;
    public SelectTextAdapter2 buildAdapter;
    public SelectTextAdapter2 floorAdapter;

    public String title;
    public String userId;

    public AlertDialog loadingDialog;
    /**
     * Area list state: 0 before any request, 1 while loading, 2 loaded with items, 4 loaded empty,
     * 3 failed; onPostInit requests areas only in state 0 or 3.
     */
    public int areaState = 0;
    /**
     * Index of the last area whose building load was started, -1 until one is; the area grid is
     * rolled back to it when the user taps another area while buildings are still loading.
     */
    public int areaPosition = -1;
    /**
     * Same state values for the building list; while it is 1, area changes are refused.
     */
    public int buildState = 0;
    /**
     * Index of the last building whose floor load was started, -1 until one is and reset to -1
     * whenever a new area is chosen.
     */
    public int buildPosition = -1;
    /**
     * Same state values for the floor list; while it is 1, building changes are refused.
     */
    public int floorState = 0;

    /**
     * Requests every area for the user; AreaCallback fills areaAdapter with the result, and the
     * caller is the one that shows the loading dialog.
     */
    public final void loadAreas() {
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "searchArea"));

        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", userId);
        HttpClient.getInstance().httpGet(url, params, new AreaCallback());
    }

    /**
     * Sends the selected area's id as areaId, so an area must already be selected; the area
     * listener calls this right after recording the new selection.
     */
    public final void loadBuilds() {
        CommonInfo areaInfo = areaAdapter.getSelectedItem();
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "searchBuild"));

        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", userId);
        params.put("areaId", areaInfo.getId());
        HttpClient.getInstance().httpGet(url, params, new BuildCallback());
    }

    /**
     * Sends the selected building's id as buildId, so it runs only from the building listener once
     * a building is selected.
     */
    public final void loadFloors() {
        CommonInfo buildInfo = buildAdapter.getSelectedItem();
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "searchFloor"));

        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", userId);
        params.put("buildId", buildInfo.getId());
        HttpClient.getInstance().httpGet(url, params, new FloorCallback());
    }

    /**
     * Checks the three levels top-down and stops at the first missing one with a toast, so with
     * only an area chosen the user is asked for a building. The area id itself is not passed on;
     * ChooseRoomActivity gets the title plus the building and floor ids.
     */
    private void onSubmit(View view) {
        if (areaAdapter.getSelectedItem() == null) {
            ToastUtil.showToastMessage("请选择区域");
            return;
        }
        CommonInfo buildInfo = buildAdapter.getSelectedItem();
        if (buildInfo == null) {
            ToastUtil.showToastMessage("请选择楼寓");
            return;
        }
        CommonInfo floorInfo = floorAdapter.getSelectedItem();
        if (floorInfo == null) {
            ToastUtil.showToastMessage("请选择楼层");
            return;
        }
        Intent intent = new Intent(self, ChooseRoomActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("buildId", buildInfo.getId());
        intent.putExtra("floorId", floorInfo.getId());
        startActivity(intent);
    }

    @Override
    public void onPreInit() {
        // This token is what every request on this page sends as localUserId.
        userId = UserInfoStore.getToken();
        // Created here because onPostInit and all callbacks show and dismiss it without a null
        // check.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);

        // 区域
        areaRecycler.setNestedScrollingEnabled(false);
        // All three grids use three columns with nested scrolling off, and each adapter starts
        // with no data until its request returns.
        RecyclerViewUtil.setGridLayoutManager(self, areaRecycler, 3);
        areaAdapter = new SelectTextAdapter2(self, null);
        areaRecycler.setAdapter(areaAdapter);

        buildRecycler.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setGridLayoutManager(self, buildRecycler, 3);
        buildAdapter = new SelectTextAdapter2(self, null);
        buildRecycler.setAdapter(buildAdapter);

        floorRecycler.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setGridLayoutManager(self, floorRecycler, 3);
        floorAdapter = new SelectTextAdapter2(self, null);
        floorRecycler.setAdapter(floorAdapter);
    }

    @Override
    public void onPostInit() {
        // Requests areas only if none were fetched yet (0) or the last try failed (3), so a repeat
        // call while loading or after success does nothing.
        if (areaState == 0 || areaState == 3) {
            loadingDialog.show();
            areaState = 1;
            loadAreas();
        }
    }

    @Override
    public void initData() {
        areaAdapter.setOnItemSelectListener(new SelectTextAdapter2.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // A new area invalidates any chosen building and floor, so those selections are
                // cleared first, even when the change itself is then refused.
                buildAdapter.clearSelection();
                buildPosition = -1;
                floorAdapter.clearSelection();
                // While buildings for the previous area are still loading (state 1), the tap is
                // undone by reselecting areaPosition, so the pending result cannot be shown under
                // the wrong area. Example: buildings for area 0 are loading, the user taps area 2,
                // and the grid goes back to area 0.
                if (buildState == 1) {
                    loadingDialog.show();
                    areaAdapter.selectPosition(areaPosition);
                    return;
                }
                // Recorded before the request so that a later refused tap has a position to roll
                // back to.
                areaPosition = areaAdapter.getSelectedIndex();

                loadingDialog.show();
                buildState = 1;
                loadBuilds();
            }

            @Override
            public void onItemReselected(int position) {
            }
        });
        buildAdapter.setOnItemSelectListener(new SelectTextAdapter2.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Same pattern one level down: the floor selection is cleared, and a building
                // change is refused while floors load (state 1) by restoring buildPosition.
                floorAdapter.clearSelection();
                if (floorState == 1) {
                    loadingDialog.show();
                    buildAdapter.selectPosition(buildPosition);
                    return;
                }
                buildPosition = buildAdapter.getSelectedIndex();

                loadingDialog.show();
                floorState = 1;
                loadFloors();
            }

            @Override
            public void onItemReselected(int position) {
            }
        });
        submitButton.setOnClickListener(v -> onSubmit(v));
    }

    /**
     * Each of the three callbacks dismisses the dialog and then parses the body as a JSON array of
     * CommonInfo.
     */
    public class AreaCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            areaState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A body that does not parse to a list gives null and is handled like a network error
            // (state 3). An empty array still replaces the grid data but sets state 4.
            List<CommonInfo> list = JSON.parseArray(result, CommonInfo.class);
            if (list != null) {
                areaAdapter.setData(list);
                if (list.size() > 0) {
                    areaState = 2;
                } else {
                    areaState = 4;
                }
            } else {
                areaState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * Every path moves buildState off 1, which matters because the area listener refuses all
     * changes while it is 1.
     */
    public class BuildCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            buildState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            List<CommonInfo> list = JSON.parseArray(result, CommonInfo.class);
            if (list != null) {
                buildAdapter.setData(list);
                if (list.size() > 0) {
                    buildState = 2;
                } else {
                    buildState = 4;
                }
            } else {
                buildState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * Every path moves floorState off 1, which re-enables building changes in the building
     * listener.
     */
    public class FloorCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            floorState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            List<CommonInfo> list = JSON.parseArray(result, CommonInfo.class);
            if (list != null) {
                floorAdapter.setData(list);
                if (list.size() > 0) {
                    floorState = 2;
                } else {
                    floorState = 4;
                }
            } else {
                floorState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
