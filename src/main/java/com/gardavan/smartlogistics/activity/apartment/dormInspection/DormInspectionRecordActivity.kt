/*
 * Shows a paged list of dormitory inspection records, breach or hygiene depending on the "type"
 * extra, filtered by a building → floor → room cascade. Each filter level keeps its own option
 * list, selection, id string and load state (0 idle, 1 loading, 2 loaded, 3 failed, 4 empty), and
 * its callback sets that state. isLoading combines these states with the list's loadState, so
 * filter taps are blocked while any request is in flight. One shared ListDialog serves all three
 * levels, and screenLevel tells the item click which level a pick belongs to. Picking a building
 * or floor clears the lower levels, fetches the next level's options and reloads page 1 of records
 * with the chosen ids.
 */
package com.gardavan.smartlogistics.activity.apartment.dormInspection

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import app.adapter.CommonTextAdapter
import app.adapter.DormInspectionAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.DormInspectionRecordInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 宿舍检查-违纪卫生记录界面
 */
@ContentView(R.layout.activity_dorm_inspection_record)
@SuppressLint("NonConstantResourceId")
class DormInspectionRecordActivity : BaseActivity() {

    /**
     * 记录类型
     */
    private var recordType = 0

    // ======================= 加载对话框相关 =======================
    /**
     * 加载对话框
     */
    private lateinit var loadingDialog: AlertDialog

    /**
     * Single picker reused for buildings, floors and rooms. Its adapter data is swapped just
     * before each show, and screenLevel records which level opened it.
     */
    private lateinit var recyclerViewDialog: ListDialog

    // ======================= 筛选相关 =======================
    private var screenLevel = 0
    // 加载状态：0 未加载，1 加载中，2 成功，3 失败，4 无数据
    private var buildState = 0
    /**
     * Null means not fetched yet, or cleared by resetFilters, so tapping the building filter sends
     * a request. An empty list means the server returned none, and the tap only shows a toast.
     */
    private var buildings: List<CommonInfo>? = null
    private var selectedBuilding: CommonInfo? = null
    /**
     * Empty until a building is picked, and sent as-is in requestRecords. resetFilters puts
     * floorNum and roomId back to "" when a higher level changes.
     */
    private var buildingId = ""
    private var floorState = 0
    private var floors: List<CommonInfo>? = null
    private var selectedFloor: CommonInfo? = null
    /**
     * The picked floor item's id, sent as the floorNum parameter for both room lookups and record
     * queries.
     */
    private var floorNum = ""
    private var roomState = 0
    private var rooms: List<CommonInfo>? = null
    private var selectedRoom: CommonInfo? = null
    private var roomId = ""
    /**
     * 楼宇筛选
     */
    @ViewInject(R.id.ll_build_screen)
    private lateinit var llBuildScreen: LinearLayout

    @ViewInject(R.id.tv_build_screen)
    private lateinit var tvBuildScreen: TextView

    /**
     * 楼层筛选
     */
    @ViewInject(R.id.ll_floor_screen)
    private lateinit var llFloorScreen: LinearLayout

    @ViewInject(R.id.tv_floor_screen)
    private lateinit var tvFloorScreen: TextView

    /**
     * 房间筛选
     */
    @ViewInject(R.id.ll_room_screen)
    private lateinit var llRoomScreen: LinearLayout

    @ViewInject(R.id.tv_room_screen)
    private lateinit var tvRoomScreen: TextView

    // ======================= 列表相关 =======================
    /** 下拉刷新布局 */
    @ViewInject(R.id.rfl_list)
    private lateinit var refreshLayout: SmartRefreshLayout

    /** 记录列表控件 */
    @ViewInject(R.id.rv_list)
    private lateinit var recyclerView: RecyclerView

    /**
     * Created in initView with scoreType set to recordType, so the rows use the same 0/non-zero
     * type as the title and the endpoint.
     */
    private lateinit var adapter: DormInspectionAdapter

    /** 当前加载的页码 */
    private var pageNum = 1

    override fun initView() {
        // 显示返回按钮
        setBackVisible(true)
        // 0 selects breach records; any other value, including unexpected ones, falls through to
        // hygiene.
        if (recordType == 0) {
            setTitleText("违纪记录")
        } else {
            setTitleText("卫生记录")
        }
        // 初始化异步加载视图
        initLoadViews()
        // 初始化列表
        recyclerViewDialog = ListDialog(self)
        // Starts with null data. Each filter tap fills it with that level's list before calling
        // show.
        recyclerViewDialog.setAdapter(CommonTextAdapter(self, null))
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView)
        adapter = DormInspectionAdapter(self, null)
        adapter.scoreType = recordType
        recyclerView.adapter = adapter
    }

    /**
     * 判断是否正在加载数据
     *
     * @return 是否正在加载数据
     */
    private val isLoading: Boolean
        get() = buildState == 1 ||
                floorState == 1 ||
                roomState == 1 || loadState == 1


    /**
     * Starts the building request and the first records request together. Both callbacks dismiss
     * the same loadingDialog, so it closes when the first of the two returns.
     */
    override fun onPostInit() {
        // 获取楼宇列表
        loadingDialog.show()
        buildState = 1
        requestBuildings()
        // 获取记录
        setLoadState(1)
        requestRecords()
    }

    override fun initData() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener {
            // A refresh is ignored while a records request is in flight (loadState 1), so two
            // responses never race over pageNum. Otherwise paging restarts at page 1.
            if (loadState != 1) {
                loadState = 1
                pageNum = 1
                requestRecords()
            } else {
                it.finishRefresh()
            }
        }
        // 上拉加载
        refreshLayout.setOnLoadMoreListener {
            if (loadState != 1) {
                // With an empty list there is nothing to page past, so pageNum goes back to 1 and
                // the gesture is simply closed.
                if (adapter.data != null && adapter.data.isNotEmpty()) {
                    loadState = 1
                    // pageNum moves ahead before the request, and onLoadFailed and showEmptyState
                    // step it back. For example, a failed load of page 3 leaves pageNum at 2, so
                    // the next pull asks for page 3 again.
                    pageNum++
                    requestRecords()
                } else {
                    pageNum = 1
                    it.finishLoadMore()
                }
            } else {
                it.finishLoadMore()
            }
        }
        // 重新加载按钮
        reloadButton.setOnClickListener {
            pageNum = 1
            setLoadState(1)
            requestRecords()
        }
        // 列表项点击事件
        recyclerViewDialog.adapter.setOnItemClickListener {
            // The clicked position is resolved against the dialog adapter's current data, which
            // was set by the tap that opened it at this screenLevel.
            recyclerViewDialog.dismiss()
            val item = recyclerViewDialog.adapter.getItem(it) as CommonInfo
            when (screenLevel) {
                0 -> {
                    selectedBuilding = item
                    buildingId = item.id
                    tvBuildScreen.text = selectedBuilding?.name
                    // 重置筛选条件
                    resetFilters()
                    // resetFilters ran with screenLevel 0, clearing floor and room state.
                    // floorState 1 now makes isLoading block filter taps until FloorCallback
                    // answers.
                    loadingDialog.show()
                    floorState = 1
                    requestFloors()
                }
                1 -> {
                    selectedFloor = item
                    floorNum = item.id
                    tvFloorScreen.text = selectedFloor?.name
                    // 重置筛选条件
                    resetFilters()
                    // At level 1, resetFilters clears only room state and keeps the floor just
                    // picked; that floor's rooms are fetched next.
                    loadingDialog.show()
                    roomState = 1
                    requestRooms()
                }
                // A room is the last level, so nothing is reset and no further list is fetched.
                2 -> {
                    selectedRoom = item
                    roomId = item.id
                    tvRoomScreen.text = selectedRoom?.name
                }
            }
            // 重新加载记录列表
            pageNum = 1
            // Every pick, at any level, restarts the records at page 1 with the updated ids. This
            // runs alongside any floor or room request just sent.
            setLoadState(1)
            requestRecords()
        }
        // 楼宇筛选点击事件
        llBuildScreen.setOnClickListener {
            // While any list or record request is pending, the tap only shows the loading dialog
            // instead of opening the picker.
            if (isLoading) {
                loadingDialog.show()
            } else {
                // Null buildings, for example after a failed first load, triggers a fetch; the
                // picker opens only on a later tap once data exists.
                buildings.let {
                    if (it == null) {
                        loadingDialog.show()
                        buildState = 1
                        requestBuildings()
                    } else if (it.isEmpty()) {
                        ToastUtil.showToastMessage("暂无可选楼宇")
                    } else {
                        screenLevel = 0
                        recyclerViewDialog.adapter.setData(buildings)
                        recyclerViewDialog.show()
                    }
                }
            }
        }
        // 楼层筛选点击事件
        llFloorScreen.setOnClickListener {
            // Floors depend on the chosen building, so this filter refuses until one is picked.
            // The room filter likewise requires a floor.
            if (selectedBuilding == null) {
                ToastUtil.showToastMessage("请先选择楼宇")
            } else if (isLoading) {
                loadingDialog.show()
            } else {
                floors.let {
                    if (it == null) {
                        loadingDialog.show()
                        floorState = 1
                        requestFloors()
                    } else if (it.isEmpty()) {
                        ToastUtil.showToastMessage("暂无可选楼层")
                    } else {
                        screenLevel = 1
                        recyclerViewDialog.adapter.setData(floors)
                        recyclerViewDialog.show()
                    }
                }
            }
        }
        // 房间筛选点击事件
        llRoomScreen.setOnClickListener {
            if (selectedFloor == null) {
                ToastUtil.showToastMessage("请先选择楼层")
            } else if (isLoading) {
                loadingDialog.show()
            } else {
                rooms.let {
                    if (it == null) {
                        loadingDialog.show()
                        roomState = 1
                        requestRooms()
                    } else if (it.isEmpty()) {
                        ToastUtil.showToastMessage("暂无可选房间")
                    } else {
                        screenLevel = 2
                        recyclerViewDialog.adapter.setData(rooms)
                        recyclerViewDialog.show()
                    }
                }
            }
        }
        // 列表项点击事件
        adapter.setOnItemClickListener {
            // Opens the detail screen in non-approval mode, passing the record's type, approval
            // state and id.
            val item = adapter.getItem(it) as DormInspectionRecordInfo
            val intent = Intent(self, DormInspectionDetailActivity::class.java)
            intent.putExtra("approve", false)
            intent.putExtra("type", recordType)
            intent.putExtra("state", item.approval_state)
            intent.putExtra("id", item.record_id)
            startActivity(intent)
        }
    }

    override fun onPreInit() {
        // initView reads recordType for the title and adapter, and onPostInit and the click
        // handlers use loadingDialog, so both must be set here first.
        recordType = intent.getIntExtra("type", 0)
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    /**
     * 获取所有楼宇
     */
    private fun requestBuildings() {
        // Resolves to the path "buildsx/api/getAllBuildingByArea". This request takes no
        // parameters.
        val api = String.format("buildsx/api/%s", "getAllBuildingByArea")
        val url = NetworkUtils.buildUserUrl(api)
        HttpClient.getInstance().httpGet(url, null, BuildingCallback())
    }

    /**
     * 获取所有楼层
     */
    private fun requestFloors() {
        val api = String.format("buildsx/api/%s", "getAllFloor")
        val url = NetworkUtils.buildUserUrl(api)
        val params = HashMap<String, String?>()
        // Would be null with no building chosen. Both callers run only after a building is
        // selected: the picker at level 0 or the guarded floor tap.
        params["buildingId"] = selectedBuilding?.id
        HttpClient.getInstance().httpGet(url, params, FloorCallback())
    }

    /**
     * 获取记录列表
     */
    private fun requestRecords() {
        // 拼接地址
        val api: String
        // The endpoint follows recordType the same way the title does: 0 is breach, anything else
        // is hygiene.
        if (recordType == 0) {
            api = String.format("buildsx/api/%s", "getBreachCheckRecord")
        } else {
            api = String.format("buildsx/api/%s", "getHygieneCheckRecord")
        }
        // Unlike the filter requests, records are built with buildUserPagedUrl, and the page goes
        // in the pageNum parameter below.
        val url = NetworkUtils.buildUserPagedUrl(api)
        // 拼接参数
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        // Empty ids are still included, so an unfiltered query sends all three keys with ""
        // values.
        params["buildingId"] = buildingId
        params["floorNum"] = floorNum
        params["roomId"] = roomId
        // 发送请求
        HttpClient.getInstance().httpGet(url, params, RecordCallback())
    }

    /**
     * 获取所有房间
     */
    private fun requestRooms() {
        val api = String.format("buildsx/api/%s", "getAllRoomByFloor")
        val url = NetworkUtils.buildUserUrl(api)
        val params = HashMap<String, String?>()
        params["buildingId"] = selectedBuilding?.id
        // Both the building id and the floor item's id are sent. The room filter's guard ensures a
        // floor, and so a building, was chosen.
        params["floorNum"] = selectedFloor?.id
        HttpClient.getInstance().httpGet(url, params, RoomCallback())
    }

    /**
     * 重置筛选条件
     */
    private fun resetFilters() {
        // screenLevel is the level just picked: 0 clears floors and rooms, 1 clears only rooms,
        // and 2 clears nothing. Null lists and state 0 make the next tap on that filter fetch
        // fresh data.
        if (screenLevel <= 0) {
            tvFloorScreen.text = "楼层"
            floors = null
            selectedFloor = null
            floorNum = ""
            floorState = 0
        }
        if (screenLevel <= 1) {
            tvRoomScreen.text = "房间"
            rooms = null
            selectedRoom = null
            roomId = ""
            roomState = 0
        }
    }

    /**
     * 加载失败
     */
    private fun onLoadFailed() {
        // A failed load-more keeps the rows already shown and undoes the pageNum increment. A
        // failed first page switches the whole view to the failed state.
        if (pageNum > 1) {
            loadState = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setLoadState(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * 加载数据
     */
    private fun onRecordsLoaded(records: List<DormInspectionRecordInfo>) {
        // Later pages are appended. Page 1 replaces the adapter data, which drops rows left from
        // an earlier filter choice.
        if (pageNum > 1) {
            loadState = 2
            adapter.addAll(records)
            refreshLayout.finishLoadMore(true)
        } else {
            setLoadState(2)
            adapter.setData(records)
            refreshLayout.finishRefresh(true)
        }
    }

    /**
     * 没有数据
     */
    private fun showEmptyState() {
        // An empty later page means the end was reached. finishLoadMore(0, true, true) closes the
        // footer with no more data, and pageNum steps back, for example from 4 to 3.
        if (pageNum > 1) {
            loadState = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setLoadState(4)
            // An empty first page clears the list. resetNoMoreData lets load-more work again after
            // a later refresh or filter change.
            adapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * 处理记录
     */
    private fun handleRecords(records: List<DormInspectionRecordInfo>?) {
        // A null parse result is handled like a network failure, an empty list as no data, and
        // anything else as rows to show.
        if (records == null) {
            onLoadFailed()
        } else if (records.isEmpty()) {
            showEmptyState()
        } else {
            onRecordsLoaded(records)
        }
    }

    /**
     * 获取楼宇
     */
    private inner class BuildingCallback : HttpClient.ResultCallback {
        /**
         * Marks the building state failed but leaves buildings unchanged, so while it is still
         * null the next filter tap retries.
         */
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            buildState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The parse result replaces buildings: non-empty gives 2, empty gives 4, null gives 3
            // plus a message. For example, "[]" parses to an empty list and state 4, so the filter
            // then shows its "no buildings" toast.
            buildings = JSON.parseArray(result, CommonInfo::class.java)
            buildState = when {
                buildings != null -> {
                    if (buildings!!.isEmpty()) {
                        4
                    } else {
                        2
                    }
                }
                else -> {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                    3
                }
            }
        }
    }

    /**
     * 获取楼层
     */
    private inner class FloorCallback : HttpClient.ResultCallback {
        /**
         * Same as the building failure: floorState becomes 3, and floors stays null after a
         * cleared selection, so the floor tap refetches.
         */
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            floorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Same mapping as buildings: non-empty gives 2, empty gives 4, null gives 3.
            floors = JSON.parseArray(result, CommonInfo::class.java)
            floorState = when {
                floors != null -> {
                    if (floors!!.isEmpty()) {
                        4
                    } else {
                        2
                    }
                }
                else -> {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                    3
                }
            }
        }
    }

    /**
     * 获取房间
     */
    private inner class RoomCallback : HttpClient.ResultCallback {
        /**
         * roomState becomes 3, and rooms stays unchanged for a retry on the next room tap.
         */
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            roomState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Same mapping as buildings and floors, applied to the room list.
            rooms = JSON.parseArray(result, CommonInfo::class.java)
            roomState = when {
                rooms != null -> {
                    if (rooms!!.isEmpty()) {
                        4
                    } else {
                        2
                    }
                }
                else -> {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                    3
                }
            }
        }
    }

    /**
     * 获取记录
     */
    private inner class RecordCallback : HttpClient.ResultCallback {
        /**
         * A records failure goes through onLoadFailed, which rolls back pageNum for later pages.
         */
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            onLoadFailed()
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A null result goes to handleRecords as a failure, an empty list as no data.
            val records = JSON.parseArray(result, DormInspectionRecordInfo::class.java)
            handleRecords(records)
        }
    }
}
