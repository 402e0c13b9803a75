/*
 * Shows a paged, searchable list of electronic roster entries, narrowed by a cascade of area,
 * building, floor and room filters. Each filter list is fetched lazily over HTTP GET. Each level
 * keeps its own list, selected item, id string and a 0–4 state code, and one shared ListDialog
 * shows whichever level pickerType names. Choosing a level clears every level below it through
 * resetScreenFilters, starts the next level's fetch and reloads page 1 of the roster.
 * loadRegisters sends every filter id, the keyword and pageNum, and RegisterCallback routes the
 * parsed result to showRegisters, showEmptyState or showLoadError, which replace the list on page
 * 1 or append to it on later pages, rolling pageNum back when a later page is empty or fails.
 */
package com.gardavan.smartlogistics.activity.other.electronicRoster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.ElectronicRosterInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.adapter.CommonTextAdapter;
import app.adapter.ElectionRosterAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.KeyboardUtil;
import app.pay.dialog.ListDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_electronic_roster)
public class ElectronicRosterActivity extends BaseActivity {
    // 上下拉刷新控件
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    // 花名册列表视图
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    // 加载对话框
    public AlertDialog loadingDialog;

    // 花名册适配器
    public ElectionRosterAdapter adapter;

    /**
     * Besides holding the search box, this layout takes focus in openRegisterDetail.
     */
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchLayout;// 搜索框

    @ViewInject(R.id.sv_search_number)
    public SearchView searchView;// 搜索框内容

    /**
     * Tapping it runs the same reload as a keyboard submit, but reads the query directly from
     * searchView.
     */
    @ViewInject(R.id.tv_search_go)
    public TextView searchGoView;// 搜索按钮

    /**
     * Each screen layout opens its level's picker. The TextView beside it shows the chosen name,
     * or resetScreenFilters sets it back to the level's label.
     */
    @ViewInject(R.id.ll_area_screen)
    public LinearLayout areaScreenLayout;// 区域按钮布局

    @ViewInject(R.id.tv_area_screen)
    public TextView areaScreenView;// 区域

    @ViewInject(R.id.ll_build_screen)
    public LinearLayout buildingScreenLayout;// 楼宇按钮布局

    @ViewInject(R.id.tv_build_screen)
    public TextView buildingScreenView;// 楼宇

    @ViewInject(R.id.ll_floor_screen)
    public LinearLayout floorScreenLayout;// 楼层按钮布局

    @ViewInject(R.id.tv_floor_screen)
    public TextView floorScreenView;// 楼层

    @ViewInject(R.id.ll_room_screen)
    public LinearLayout roomScreenLayout;// 房间按钮布局

    @ViewInject(R.id.tv_room_screen)
    public TextView roomScreenView;// 房间

    // 数据选择弹窗
    public ListDialog pickerPopup;
    // 选择框类型 0-区域 1-楼宇 2-楼层 3-房间
    public int pickerType = 0;

    // 是否已经查询区域 0-未查询 1-查询中 2-查询成功且有数据 3-查询失败 4-查询成功但无数据
    public int areaState = 0;
    // 区域列表
    public List<CommonInfo> areaList;
    /**
     * Null means no area is chosen, and showBuildingPicker refuses to open until it is set. Each
     * lower level checks the selection above it in the same way.
     */
    public CommonInfo selectedArea;//当前选择的区域
    /**
     * Empty when unset. It is sent as areaId by both loadBuildings and loadRegisters.
     */
    public String areaId = ""; // 区域id

    // 是否已经查询楼宇 0-未查询 1-查询中 2-查询成功且有数据 3-查询失败 4-查询成功但无数据
    public int buildingState = 0;
    // 楼宇列表
    public List<CommonInfo> buildingList;
    public CommonInfo selectedBuilding;//当前选择的楼宇
    /**
     * Sent by loadFloors, loadRooms and loadRegisters, and cleared to empty whenever a new area is
     * picked.
     */
    public String buildingId = ""; // 楼宇id

    // 是否已经查询楼层 0-未查询 1-查询中 2-查询成功且有数据 3-查询失败 4-查询成功但无数据
    public int floorState = 0;
    // 楼层列表
    public List<CommonInfo> floorList;
    public CommonInfo selectedFloor;//当前选择的楼层
    /**
     * Filled from the floor item's getId, not its name, and sent as floorNum by loadRooms and
     * loadRegisters.
     */
    public String floorNum = ""; // 楼层号

    // 是否已经查询房间 0-未查询 1-查询中 2-查询成功且有数据 3-查询失败 4-查询成功但无数据
    public int roomState = 0;
    // 房间列表
    public List<CommonInfo> roomList;
    public CommonInfo selectedRoom;//当前选择的房间
    /**
     * Only loadRegisters sends this, because rooms are the last level and nothing is fetched from
     * them.
     */
    public String roomId = ""; // 房间id

    // 输入过滤内容
    public String searchKeyword = "";
    // 加载分页页码
    public int pageNum = 1;

    @Override
    public void onPreInit() {
        // The pickers and all four list callbacks show or dismiss this one shared dialog.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    /**
     * initData attaches listeners to pickerPopup's adapter and to adapter, so initPicker and
     * initAdapter must have built them before it runs. setLoadState(0) marks the roster as not yet
     * loaded, which onPostInit checks.
     */
    @Override
    public void initView() {
        setTitleText("电子花名册");
        setBackVisible(true);

        // 初始化键盘控制
        KeyboardUtil.styleSearchText(self, searchView);

        // 初始化选择弹窗
        initPicker();
        // 初始化加载视图
        initLoadViews();
        // 初始化适配器
        initAdapter();
        // 设置页面状态
        setLoadState(0);
    }

    /**
     * Area loading starts only when it never ran (0) or failed (3). The roster loads when it never
     * loaded, or when loadState is 3 with pageNum at 1. That second case also holds after a failed
     * page 2, since showLoadError rolls pageNum back to 1.
     */
    @Override
    public void onPostInit() {
        // 加载区域
        if (areaState == 0 || areaState == 3) {
            loadingDialog.show();
            // State 1 is set before the request, so every picker treats a list as in flight and
            // only reshows the dialog until AreaCallback sets 2, 3 or 4.
            areaState = 1;
            loadAreas();
        }

        // 加载数据
        if (loadState == 0 || (loadState == 3 && pageNum == 1)) {
            setLoadState(1);
            loadRegisters();
        }
    }

    @Override
    public void initData() {
        // 上下拉刷新监听
        refreshLayout.setOnRefreshListener(this::onRefreshRegisters);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRegisters);

        // 重新加载数据
        reloadButton.setOnClickListener(this::onResetClick);

        // 区域选择弹窗
        pickerPopup.getAdapter().setOnItemClickListener(this::onPickerItemSelected);

        // 区域筛选
        areaScreenLayout.setOnClickListener(this::showAreaPicker);

        // 楼宇筛选
        buildingScreenLayout.setOnClickListener(this::showBuildingPicker);

        // 楼层筛选
        floorScreenLayout.setOnClickListener(this::showFloorPicker);

        // 房间筛选
        roomScreenLayout.setOnClickListener(this::showRoomPicker);

        // 搜索内容变更
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Keyboard submit is refused with a toast while a load runs. Otherwise the query is
            // trimmed, paging restarts at 1 and the roster reloads. A query of only spaces becomes
            // an empty s_id.
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    // 获取搜索内容
                    searchKeyword = s.trim();
                    // 重新加载数据
                    pageNum = 1;
                    setLoadState(1);
                    loadRegisters();
                }
                // Returning false leaves the SearchView to run its own default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone never filters; the keyword changes only on submit or on the search
                // button.
                return false;
            }
        });
        // 搜索事件
        searchGoView.setOnClickListener(this::onSearchClick);

        // 点击花名册条目
        adapter.setOnItemClickListener(this::openRegisterDetail);
    }

    /**
     * Hides the soft keyboard using the search view's window token. It does nothing if self is
     * null or the input method service is unavailable.
     */
    public void hideKeyboard() {
        if (self != null) {
            //隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
    }

    /* 重置筛选项 */
    public final void resetScreenFilters() {
        // 重置筛选项
        if (pickerType <= 0) {
            // 如果选择的是区域以上则重置楼宇
            buildingScreenView.setText("楼宇");
            // Setting the list to null rather than empty makes the next tap on the building button
            // fetch again, and state 0 marks it unqueried.
            buildingList = null;
            selectedBuilding = null;
            buildingId = "";
            buildingState = 0;
        }
        // The checks are cumulative. With pickerType 0 all three blocks run. With pickerType 1 (a
        // building was picked), the building block is skipped and the floor and room blocks run.
        // pickerType 2 resets only rooms, and pickerType 3 resets nothing.
        if (pickerType <= 1) {
            // 如果选择的是楼宇以上则重置楼层
            floorScreenView.setText("楼层");
            floorList = null;
            selectedFloor = null;
            floorNum = "";
            floorState = 0;
        }
        if (pickerType <= 2) {
            // 如果选择的是楼层以上则重置房间
            roomScreenView.setText("房间");
            roomList = null;
            selectedRoom = null;
            roomId = "";
            roomState = 0;
        }
    }

    /* 搜索按钮点击事件 */
    private void onSearchClick(View view) {
        // 隐藏键盘
        hideKeyboard();

        // 数据加载中不允许点击
        if (loadState != 1) {
            // 获取搜索内容
            searchKeyword = searchView.getQuery().toString().trim();
            // 重新加载数据
            pageNum = 1;
            // While loadState is 1 the tap is dropped silently, after the keyboard has already
            // been hidden.
            setLoadState(1);
            loadRegisters();
        }
    }

    /* 查看花名册详情 */
    private void openRegisterDetail(int pos) {
        // 隐藏键盘
        hideKeyboard();
        // Moves focus to the search layout so the SearchView is no longer focused when the detail
        // screen opens.
        searchLayout.requestFocus();
        // 获取对应的花名册信息
        ElectronicRosterInfo register = adapter.getItem(pos);
        // 记录花名册id
        Intent intent = new Intent(self, ElectronicRosterDetailActivity.class);
        // The detail screen receives the roster's s_id under the key id.
        intent.putExtra("id", register.getS_id());
        // 跳转到花名册详情
        startActivity(intent);
    }

    /**
     * Guards run in a fixed order. A running roster load and a missing area are refused first. If
     * any filter list is in flight, the dialog is only reshown and no second request is sent. A
     * null list (never fetched, reset or failed) starts a fetch, but the picker does not open
     * afterwards, so the user must tap again. An empty list means the server returned none.
     */
    private void showBuildingPicker(View view) {
        // 数据加载中不允许点击
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else if (selectedArea == null) {
            ToastUtil.showToastMessage("请先选择区域");
        } else if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1) {
            // 区域、楼宇、楼层、房间加载中不允许弹出
            loadingDialog.show();
        } else if (buildingList == null) {
            // 显示加载对话框
            loadingDialog.show();
            // 加载楼宇
            buildingState = 1;
            loadBuildings();
        } else if (buildingList.size() > 0) {
            // 显示楼宇选择弹窗
            pickerType = 1;
            ((CommonTextAdapter) pickerPopup.getAdapter()).setData(buildingList);
            // pickerType is set before showing, so onPickerItemSelected knows which level the
            // shared dialog's items belong to.
            pickerPopup.show();
        } else {
            ToastUtil.showToastMessage("暂无可选楼宇");
        }
    }

    /**
     * Unlike the other pickers, this one has no prerequisite selection. onPostInit normally
     * fetches the areas already, so the null-list branch mostly runs after a failed area load.
     */
    private void showAreaPicker(View view) {
        // 数据加载中不允许点击
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1) {
            // 区域、楼宇、楼层、房间加载中不允许弹出
            loadingDialog.show();
        } else if (areaList == null) {
            // 显示加载对话框
            loadingDialog.show();
            // 加载区域
            areaState = 1;
            loadAreas();
        } else if (areaList.size() > 0) {
            // 显示区域选择弹窗
            pickerType = 0;
            ((CommonTextAdapter) pickerPopup.getAdapter()).setData(areaList);
            pickerPopup.show();
        } else {
            ToastUtil.showToastMessage("暂无可选区域");
        }
    }

    /**
     * Same guard order as showBuildingPicker, keyed on selectedBuilding and floorList.
     */
    private void showFloorPicker(View view) {
        // 数据加载中不允许点击
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请先选择楼宇");
        } else if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1) {
            // 区域、楼宇、楼层、房间加载中不允许弹出
            loadingDialog.show();
        } else if (floorList == null) {
            // 显示加载对话框
            loadingDialog.show();
            // 加载楼层
            floorState = 1;
            loadFloors();
        } else if (floorList.size() > 0) {
            // 显示楼层选择弹窗
            pickerType = 2;
            ((CommonTextAdapter) pickerPopup.getAdapter()).setData(floorList);
            pickerPopup.show();
        } else {
            ToastUtil.showToastMessage("暂无可选楼层");
        }
    }

    /**
     * Same guard order again, keyed on selectedFloor and roomList.
     */
    private void showRoomPicker(View view) {
        // 数据加载中不允许点击
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else if (selectedFloor == null) {
            ToastUtil.showToastMessage("请先选择楼层");
        } else if (areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1) {
            // 区域、楼宇、楼层、房间加载中不允许弹出
            loadingDialog.show();
        } else if (roomList == null) {
            // 显示加载对话框
            loadingDialog.show();
            // 加载房间
            roomState = 1;
            loadRooms();
        } else if (roomList.size() > 0) {
            // 显示房间选择弹窗
            pickerType = 3;
            ((CommonTextAdapter) pickerPopup.getAdapter()).setData(roomList);
            pickerPopup.show();
        } else {
            ToastUtil.showToastMessage("暂无可选房间");
        }
    }

    /* 初始化选择弹窗 */
    public final void initPicker() {
        pickerPopup = new ListDialog(self);
        // One dialog and one CommonTextAdapter serve all four levels. The adapter starts with null
        // data, and each picker swaps in its own list before showing.
        pickerPopup.setAdapter(new CommonTextAdapter(self, null));
    }

    /* 初始化适配器 */
    public final void initAdapter() {
        // 花名册列表
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        // The roster adapter starts empty; showRegisters and showEmptyState fill or clear it.
        adapter = new ElectionRosterAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    /* 列表下拉刷新 */
    private void onRefreshRegisters(RefreshLayout layout) {
        // A refresh that arrives mid-load is closed at once. Otherwise page 1 is requested, so the
        // reply replaces the list instead of appending to it.
        if (loadState == 1) {
            layout.finishRefresh();
        } else {
            loadState = 1;
            pageNum = 1;
            loadRegisters();
        }
    }

    /* 列表上拉加载事件 */
    private void onLoadMoreRegisters(RefreshLayout layout) {
        // 数据加载中不允许点击
        if (loadState == 1) {
            // 加载中结束刷新
            layout.finishLoadMore();
        } else {
            // 判断是否无数据
            if (adapter.getData().size() <= 0) {
                // 结束刷新
                pageNum = 1; // 设置页码
                // With nothing listed there is no next page, so the footer closes and paging
                // restarts at 1.
                layout.finishLoadMore();
            } else {
                // 获取新数据
                loadState = 1; // 设置页面状态
                // pageNum advances before the request, and showEmptyState or showLoadError move it
                // back if that page brings nothing. For example, at page 2 this asks for page 3,
                // and an empty reply returns pageNum to 2.
                pageNum++; // 页码递增
                loadRegisters(); // 加载新数据
            }
        }
    }

    /* 重新加载方法 */
    private void onResetClick(View view) {
        // 设置加载状态
        pageNum = 1;
        // Bound to reloadButton. It restarts at page 1 with the current filters and keyword kept.
        setLoadState(1);
        // 重新加载数据
        loadRegisters();
    }

    /* 数据选择 */
    private void onPickerItemSelected(int position) {
        // 关闭选择弹窗
        pickerPopup.dismiss();
        // 获取选择的数据
        CommonInfo item = (CommonInfo) pickerPopup.getAdapter().getItem(position);
        // 处理选择
        switch (pickerType) {
            // pickerType still holds the level last shown, so it selects the branch. areaId is
            // assigned before loadBuildings reads it, and resetScreenFilters with pickerType 0
            // clears building, floor and room first.
            case 0: // 区域
                selectedArea = item;
                areaId = item.getId();
                areaScreenView.setText(selectedArea.getName());
                // 重置筛选项
                resetScreenFilters();
                // 显示加载对话框
                loadingDialog.show();
                // 加载楼宇
                buildingState = 1;
                loadBuildings();
                break;
            // A new building clears floor and room, then floors are fetched for the new
            // buildingId.
            case 1: // 楼宇
                selectedBuilding = item;
                buildingId = item.getId();
                buildingScreenView.setText(selectedBuilding.getName());
                // 重置筛选项
                resetScreenFilters();
                // 显示加载对话框
                loadingDialog.show();
                // 加载楼层
                floorState = 1;
                loadFloors();
                break;
            // The item's id becomes floorNum, and only rooms are cleared before the room fetch.
            case 2: // 楼层
                selectedFloor = item;
                floorNum = item.getId();
                floorScreenView.setText(selectedFloor.getName());
                // 重置筛选项
                resetScreenFilters();
                // 显示加载对话框
                loadingDialog.show();
                // 加载房间
                roomState = 1;
                loadRooms();
                break;
            // A room clears nothing and fetches nothing; it only narrows the roster.
            case 3: // 房间
                selectedRoom = item;
                roomId = item.getId();
                roomScreenView.setText(selectedRoom.getName());
                break;
        }
        // 加载新的花名册数据
        pageNum = 1;
        // Every choice, rooms included, restarts the roster at page 1, so a filter-list fetch and
        // a roster request can run at the same time.
        setLoadState(1);
        loadRegisters();
    }

    /* 查询区域 */
    public final void loadAreas() {
        // 构建url
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllArea"));
        // 发送get请求
        HttpClient.getInstance().httpGet(url, null, new AreaCallback());
    }

    /* 查询楼宇 */
    public final void loadBuildings() {
        // 构建url
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"));
        // 请求数据
        Map<String, String> params = new HashMap<>();
        // The building button only reaches this after selectedArea is set, and a picked area
        // always sets areaId just before.
        params.put("areaId", areaId);
        // 发送get请求
        HttpClient.getInstance().httpGet(url, params, new BuildingCallback());
    }

    /* 查询楼层 */
    public final void loadFloors() {
        // 构建url
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllFloor"));
        // 请求数据
        Map<String, String> params = new HashMap<>();
        params.put("buildingId", buildingId);
        // 发送get请求
        HttpClient.getInstance().httpGet(url, params, new FloorCallback());
    }

    /* 查询房间信息 */
    public final void loadRooms() {
        // 构建url
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllRoomByFloor"));
        // 请求数据
        Map<String, String> params = new HashMap<>();
        // Rooms are requested with both buildingId and floorNum; roomId plays no part here.
        params.put("buildingId", buildingId);
        params.put("floorNum", floorNum);
        // 发送get请求
        HttpClient.getInstance().httpGet(url, params, new RoomCallback());
    }

    /* 查询花名册列表 */
    public final void loadRegisters() {
        // 构建url
        String url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "getElectronicRegister"));
        // 请求参数
        Map<String, String> params = new HashMap<>();
        // Unset filters are empty strings, so all six keys are put on every request. The keyword
        // travels as s_id, the same field the detail screen receives as id.
        params.put("areaId", areaId);
        params.put("buildingId", buildingId);
        params.put("floorNum", floorNum);
        params.put("roomId", roomId);
        params.put("s_id", searchKeyword);
        params.put("pageNum", String.valueOf(pageNum)); // 分页页码
        // 发送get请求
        HttpClient.getInstance().httpGet(url, params, new RegisterCallback());
    }

    // 解析数据完成后操作
    public final void onRegistersLoaded(List<ElectronicRosterInfo> list) {
        // A null parse counts as a failure and an empty list as no data. Each outcome branches
        // again on pageNum.
        if (list != null) {
            if (list.size() > 0) {
                // 显示花名册信息
                showRegisters(list);
            } else {
                // 显示无数据
                showEmptyState();
            }
        } else {
            // 显示加载失败
            showLoadError();
        }
    }

    // 显示花名册信息
    public final void showRegisters(List<ElectronicRosterInfo> registers) {
        // Later pages are appended and only loadState changes. Page 1 replaces the list and goes
        // through setLoadState.
        if (pageNum > 1) {
            // 加载成功
            loadState = 2;
            // 新增加载数据
            adapter.addAll(registers);
            // 结束加载
            refreshLayout.finishLoadMore(true);
        } else {
            // 设置页面状态
            setLoadState(2);
            // 设置数据
            adapter.setData(registers);
            // 结束刷新
            refreshLayout.finishRefresh(true);
        }
    }

    // 显示无数据
    public final void showEmptyState() {
        // An empty later page ends paging. finishLoadMore(0, true, true) closes the footer at once
        // as successful with no more data, and pageNum steps back to the last page that had rows.
        // An empty page 1 clears the list and calls resetNoMoreData, so load-more works again
        // later.
        if (pageNum > 1) {
            // 加载成功
            loadState = 4;
            // 结束加载并标记无更多数据
            refreshLayout.finishLoadMore(0, true, true);
            // 还原页码
            pageNum -= 1;
        } else {
            // 设置页面状态
            setLoadState(4);
            // 清空数据 并重置无更多数据状态
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    // 显示加载错误
    public final void showLoadError() {
        // pageNum is rolled back so the failed page is requested again on the next pull. For
        // example, a failed page 3 leaves pageNum at 2. The message is shown on both paths.
        if (pageNum > 1) {
            // 加载失败
            loadState = 3;
            // 结束加载
            refreshLayout.finishLoadMore(false);
            // 还原页码
            pageNum -= 1;
        } else {
            // 设置页面状态
            setLoadState(3);
            // 结束刷新
            refreshLayout.finishRefresh(false);
        }
        // 展示错误信息
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    // 解析区域数据完成后操作
    public class AreaCallback implements HttpClient.ResultCallback {
        /**
         * All four list callbacks follow one pattern: dismiss the shared dialog, then set the
         * level's state to 2 (rows), 4 (empty) or 3 (error or null parse). onError leaves the list
         * field untouched.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 设置查询状态
            areaState = 3;
            // 提示数据加载失败
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        /**
         * The field is assigned even when parsing yields null, so the next tap on the area button
         * retries the fetch.
         */
        @Override
        public void onSuccess(String result) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 解析列表数据
            areaList = JSON.parseArray(result, CommonInfo.class);
            if (areaList != null) {
                if (areaList.size() > 0) {
                    // 设置查询状态
                    areaState = 2;
                } else {
                    // 设置查询状态
                    areaState = 4;
                }
            } else {
                // 设置查询状态
                areaState = 3;
                // 提示数据加载失败
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    // 解析楼宇数据完成后操作
    public class BuildingCallback implements HttpClient.ResultCallback {
        /**
         * After an area change buildingList is already null, so leaving it alone here means the
         * next tap fetches again.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 设置查询状态
            buildingState = 3;
            // 提示数据加载失败
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        /**
         * An empty parsed list is kept, so showBuildingPicker reports none instead of refetching,
         * until a new area resets it.
         */
        @Override
        public void onSuccess(String result) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 解析列表数据
            buildingList = JSON.parseArray(result, CommonInfo.class);
            if (buildingList != null) {
                if (buildingList.size() > 0) {
                    // 设置查询状态
                    buildingState = 2;
                } else {
                    // 设置查询状态
                    buildingState = 4;
                }
            } else {
                // 设置查询状态
                buildingState = 3;
                // 提示数据加载失败
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    // 解析楼层数据完成后操作
    public class FloorCallback implements HttpClient.ResultCallback {
        /**
         * floorList keeps its value, which is null after a building change, so the floor button
         * retries.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 设置查询状态
            floorState = 3;
            // 提示数据加载失败
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        /**
         * An empty floor list stays cached until a new building or area is picked.
         */
        @Override
        public void onSuccess(String result) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 解析列表数据
            floorList = JSON.parseArray(result, CommonInfo.class);
            if (floorList != null) {
                if (floorList.size() > 0) {
                    // 设置查询状态
                    floorState = 2;
                } else {
                    // 设置查询状态
                    floorState = 4;
                }
            } else {
                // 设置查询状态
                floorState = 3;
                // 提示数据加载失败
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    // 解析房间数据完成后操作
    public class RoomCallback implements HttpClient.ResultCallback {
        /**
         * roomList keeps its value, which is null after a floor change, so the room button
         * retries.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 设置查询状态
            roomState = 3;
            // 提示数据加载失败
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        /**
         * An empty room list stays cached until a higher level is picked again.
         */
        @Override
        public void onSuccess(String result) {
            // 关闭加载对话框
            loadingDialog.dismiss();
            // 解析列表数据
            roomList = JSON.parseArray(result, CommonInfo.class);
            if (roomList != null) {
                if (roomList.size() > 0) {
                    // 设置查询状态
                    roomState = 2;
                } else {
                    // 设置查询状态
                    roomState = 4;
                }
            } else {
                // 设置查询状态
                roomState = 3;
                // 提示数据加载失败
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    // 解析花名册数据完成后操作
    public class RegisterCallback implements HttpClient.ResultCallback {
        /**
         * showLoadError reads the current pageNum to decide between the page-1 error state and
         * rolling a later page back.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 展示加载失败
            showLoadError();
        }

        /**
         * Branching is left to onRegistersLoaded, where a null parse is treated as a load error.
         */
        @Override
        public void onSuccess(String result) {
            // 解析列表数据
            List<ElectronicRosterInfo> list = JSON.parseArray(result, ElectronicRosterInfo.class);
            // 处理返回结果
            onRegistersLoaded(list);
        }
    }
}
