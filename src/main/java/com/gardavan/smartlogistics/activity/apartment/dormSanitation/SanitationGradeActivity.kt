/*
 * Shows a paged list of dormitory sanitation grade records, filtered by an area, building, floor
 * and room chain plus a free-text room number. Each level has an options list, a selection, an id
 * sent with record requests and a load state, and a level's picker only opens once its parent is
 * chosen and no options fetch is running. Picking a level stores it, clears every lower level
 * through resetScreens, fetches the next level's options and restarts the records at page 1.
 * RecordListCallback passes parsed rows to handleRecords, which picks showRecords, showEmpty or
 * showLoadFailed; each one replaces rows on page 1 and appends to or rolls back pageNum on later
 * pages. initData wires listeners onto sanitationAdapter and recyclerViewDialog, so it must run
 * after initView has created them.
 */
package com.gardavan.smartlogistics.activity.apartment.dormSanitation

import android.annotation.SuppressLint
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import app.adapter.CommonTextAdapter
import app.adapter.SanitationRecordAdapter
import app.image.HttpClient
import app.image.HttpClient.ResultCallback
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.SanitationRecordInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import app.common.util.KeyboardUtil
import app.pay.dialog.ListDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_sanitation_grade)
@SuppressLint("NonConstantResourceId")
class SanitationGradeActivity: BaseActivity() {

    @ViewInject(R.id.rfl_list) lateinit var rflList: SmartRefreshLayout
    @ViewInject(R.id.rv_list) lateinit var rvList: RecyclerView

    @ViewInject(R.id.ll_search_number) lateinit var llSearchNumber: LinearLayout
    @ViewInject(R.id.sv_search_number) lateinit var svSearchNumber: SearchView
    @ViewInject(R.id.iv_search_go) lateinit var ivSearchGo: ImageView

    @ViewInject(R.id.ll_area_screen) lateinit var llAreaScreen: LinearLayout
    @ViewInject(R.id.ll_build_screen) lateinit var llBuildScreen: LinearLayout
    @ViewInject(R.id.ll_floor_screen) lateinit var llFloorScreen: LinearLayout
    @ViewInject(R.id.ll_room_screen) lateinit var llRoomScreen: LinearLayout

    @ViewInject(R.id.tv_area_screen) lateinit var tvAreaScreen: TextView
    @ViewInject(R.id.tv_build_screen) lateinit var tvBuildScreen: TextView
    @ViewInject(R.id.tv_floor_screen) lateinit var tvFloorScreen: TextView
    @ViewInject(R.id.tv_room_screen) lateinit var tvRoomScreen: TextView
    // 加载中（区域、楼宇、楼层、房间列表）对话框
    private lateinit var loadingDialog: AlertDialog
    // 筛选对话框
    private lateinit var recyclerViewDialog: ListDialog
    // 选择类型。0:区域；1:楼宇；2:楼层；3:房间
    private var selectedType = 0
    // 区域加载状态。0:未加载；1:正在加载；2:加载完成；3:加载失败；4:无数据
    private var areaLoadState = 0
    // 区域列表
    private var areaList: List<CommonInfo?>? = null
    // 选中的区域
    private var area: CommonInfo? = null
    // 楼宇加载状态。0:未加载；1:正在加载；2:加载完成；3:加载失败；4:无数据
    private var buildLoadState = 0
    // 楼宇列表
    private var buildingList: List<CommonInfo?>? = null
    // 选中的楼宇
    private var building: CommonInfo? = null
    // 楼层加载状态。0:未加载；1:正在加载；2:加载完成；3:加载失败；4:无数据
    private var floorLoadState = 0
    // 楼层列表
    private var floorList: List<CommonInfo?>? = null
    // 选中的楼层
    private var floor: CommonInfo? = null
    // 房间加载状态。0:未加载；1:正在加载；2:加载完成；3:加载失败；4:无数据
    private var roomLoadState = 0
    // 房间列表
    private var roomList: List<CommonInfo?>? = null
    // 选中的房间
    private var room: CommonInfo? = null
    // 卫生打分记录适配器
    private lateinit var sanitationAdapter: SanitationRecordAdapter
    // 房间号
    private var roomNo = ""
    // 区域编号
    private var areaId = ""
    // 楼宇编号
    private var buildingId = ""
    // 楼层编号
    private var floorNum = ""
    // 房间编号
    private var roomId = ""
    // 页码
    private var pageNum = 1

    // 重置当前选择类型之下的筛选条件
    private fun resetScreens() {
        // selectedType is the level just picked, and the <= tests make the reset cascade: picking
        // an area (0) clears building, floor and room, picking a floor (2) clears only room, and
        // the ids are blanked too so requestRecords stops sending stale lower filters.
        if (selectedType <= 0) {
            tvBuildScreen.text = "楼宇"
            buildingList = null
            building = null
            buildingId = ""
            buildLoadState = 0
        }
        if (selectedType <= 1) {
            tvFloorScreen.text = "楼层"
            floorList = null
            floor = null
            floorNum = ""
            floorLoadState = 0
        }
        if (selectedType <= 2) {
            tvRoomScreen.text = "房间"
            roomList = null
            room = null
            roomId = ""
            roomLoadState = 0
        }
    }

    // 隐藏键盘
    private fun hideKeyboard() {
        // When self is null nothing is done and the keyboard stays open.
        self?.let {
            val mgr = it.getSystemService(INPUT_METHOD_SERVICE)
                    as InputMethodManager
            mgr.hideSoftInputFromWindow(svSearchNumber.windowToken, 0)
        }
    }

    override fun initView() {
        setTitleText("卫生成绩")
        setBackVisible(true)
        initLoadViews()
        KeyboardUtil.styleSearchText(self, svSearchNumber)
        initAdapter()
        initDialog()
    }

    // 初始化对话框
    private fun initDialog() {
        // One ListDialog and one CommonTextAdapter serve all four levels; each screen button swaps
        // in its own list and sets selectedType before showing it, so the item click knows which
        // level it belongs to.
        recyclerViewDialog = ListDialog(self)
        recyclerViewDialog.setAdapter(CommonTextAdapter(self, null))
    }

    override fun onPreInit() {
        // Created here so the dialog already exists when onPostInit shows it.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    override fun onPostInit() {
        // Area options are fetched only when never loaded (0) or after a failed attempt (3); a
        // finished or empty load is not repeated.
        if (areaLoadState == 0 || areaLoadState == 3) {
            loadingDialog.show()
            areaLoadState = 1
            requestAreas()
        }
        // Records reload on start when never loaded, or when the failure was on page 1; a failure
        // on a later page keeps the rows already shown.
        if (loadState == 0 || (loadState == 3 && pageNum == 1)) {
            setLoadState(1)
            requestRecords()
        }
    }

    override fun initData() {
        // While a record request is in flight (1), the pull only closes the indicator, so two
        // responses cannot race over the same pageNum.
        rflList.setOnRefreshListener { refreshLayout: RefreshLayout ->
            if (loadState != 1) {
                loadState = 1
                pageNum = 1
                requestRecords()
            } else {
                refreshLayout.finishRefresh()
            }
        }
        rflList.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
            if (loadState != 1) {
                // With no rows on screen there is nothing to append to, so paging falls back to
                // page 1 and closes without a request.
                if (sanitationAdapter.data.isEmpty()) {
                    pageNum = 1
                    refreshLayout.finishLoadMore()
                } else {
                    loadState = 1
                    // pageNum moves ahead before the request; showEmpty and showLoadFailed step it
                    // back, so if page 3 comes back empty pageNum returns to 2 and the next pull
                    // asks for page 3 again.
                    ++pageNum
                    requestRecords()
                }
            } else {
                refreshLayout.finishLoadMore()
            }
        }
        reloadButton.setOnClickListener {
            pageNum = 1
            setLoadState(1)
            requestRecords()
        }
        // 单击对话框条目
        recyclerViewDialog.adapter.setOnItemClickListener { position: Int ->
            recyclerViewDialog.dismiss()
            // The cast relies on the dialog only ever holding CommonInfo lists, which is what all
            // four setData calls in this class supply.
            val info = recyclerViewDialog.adapter.getItem(position)
                    as CommonInfo
            when (selectedType) {
                0 -> {
                    area = info
                    areaId = info.id
                    tvAreaScreen.text = area?.name
                    // The reset runs after the new area is stored, and the building state is set
                    // to 1 before the request, so the other screen buttons only reshow the loading
                    // dialog rather than starting a second fetch.
                    resetScreens()
                    loadingDialog.show()
                    buildLoadState = 1
                    requestBuildings()
                }
                1 -> {
                    building = info
                    buildingId = info.id
                    tvBuildScreen.text = building?.name
                    resetScreens()
                    loadingDialog.show()
                    floorLoadState = 1
                    requestFloors()
                }
                2 -> {
                    floor = info
                    // The floor's id is stored as floorNum and sent under that key by requestRooms
                    // and requestRecords.
                    floorNum = info.id
                    tvFloorScreen.text = floor?.name
                    resetScreens()
                    loadingDialog.show()
                    roomLoadState = 1
                    requestRooms()
                }
                // Room is the last level, so nothing below it is reset and no further options are
                // fetched.
                3 -> {
                    room = info
                    roomId = info.id
                    tvRoomScreen.text = room?.name
                }
            }
            // Every pick at any level also reloads records from page 1 with the updated ids,
            // running alongside the options fetch started above.
            pageNum = 1
            setLoadState(1)
            requestRecords()
        }
        // 条件筛选：区域
        llAreaScreen.setOnClickListener {
            // Order of checks: a running record load blocks the tap; a running options fetch just
            // reshows the loading dialog, which that fetch's callback dismisses; a null list
            // (never loaded, or last parse failed) is fetched again; an empty list gives a toast;
            // only a filled list opens the picker.
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (buildLoadState == 1 || areaLoadState == 1
                    || floorLoadState == 1 || roomLoadState == 1) {
                loadingDialog.show()
            } else if (areaList == null) {
                loadingDialog.show()
                areaLoadState = 1
                requestAreas()
            } else if (areaList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选区域")
            } else {
                selectedType = 0
                (recyclerViewDialog.adapter as CommonTextAdapter).setData(areaList)
                recyclerViewDialog.show()
            }
        }
        // 条件筛选：楼宇
        llBuildScreen.setOnClickListener {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (area == null) {
                ToastUtil.showToastMessage("请先选择区域")
            } else if (buildLoadState == 1 || areaLoadState == 1
                    || floorLoadState == 1 || roomLoadState == 1) {
                loadingDialog.show()
            } else if (buildingList == null) {
                loadingDialog.show()
                buildLoadState = 1
                requestBuildings()
            } else if (buildingList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼宇")
            } else {
                selectedType = 1
                (recyclerViewDialog.adapter as CommonTextAdapter).setData(
                        buildingList)
                recyclerViewDialog.show()
            }
        }
        // 条件筛选：楼层
        llFloorScreen.setOnClickListener {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (building == null) {
                ToastUtil.showToastMessage("请先选择楼宇")
            } else if (buildLoadState == 1 || areaLoadState == 1
                    || floorLoadState == 1 || roomLoadState == 1) {
                loadingDialog.show()
            } else if (floorList == null) {
                loadingDialog.show()
                floorLoadState = 1
                requestFloors()
            } else if (floorList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼层")
            } else {
                selectedType = 2
                (recyclerViewDialog.adapter as CommonTextAdapter).setData(
                        floorList)
                recyclerViewDialog.show()
            }
        }
        // 条件筛选：房间
        llRoomScreen.setOnClickListener {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else if (floor == null) {
                ToastUtil.showToastMessage("请先选择楼层")
            } else if (buildLoadState == 1 || areaLoadState == 1
                    || floorLoadState == 1 || roomLoadState == 1) {
                loadingDialog.show()
            } else if (roomList == null) {
                loadingDialog.show()
                roomLoadState = 1
                requestRooms()
            } else if (roomList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选房间")
            } else {
                selectedType = 3
                (recyclerViewDialog.adapter as CommonTextAdapter).setData(roomList)
                recyclerViewDialog.show()
            }
        }
        // 显示标记记录：查找房间
        svSearchNumber.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            // Returning false lets the SearchView carry out its default submit action after the
            // records are requested.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    // roomNo is separate from the picked filters: resetScreens never clears it,
                    // and it is sent together with them on every record request.
                    roomNo = query.trim()
                    pageNum = 1
                    setLoadState(1)
                    requestRecords()
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        // 显示标记记录：查找房间
        ivSearchGo.setOnClickListener {
            hideKeyboard()
            // Unlike a keyboard submit, a tap during a running load is ignored without a toast;
            // the text is read straight from the search view.
            if (loadState != 1) {
                roomNo = svSearchNumber.query.toString().trim()
                pageNum = 1
                setLoadState(1)
                requestRecords()
            }
        }
        // 单击卫生成绩记录条目
        sanitationAdapter.setOnItemClickListener { position: Int ->
            hideKeyboard()
            // Moves focus off the search view onto its container before leaving the screen.
            llSearchNumber.requestFocus()
            val info = sanitationAdapter.getItem(position) as SanitationRecordInfo
            val intent = Intent(self, MarkRecordDetailActivity::class.java)
            // The record's checkId is passed under the key "id" to the detail screen.
            intent.putExtra("id", info.checkId)
            startActivity(intent)
        }
    }

    // 初始化适配器
    private fun initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(self, rvList)
        sanitationAdapter = SanitationRecordAdapter(self, null)
        rvList.adapter = sanitationAdapter
    }

    // 获取所有区域
    private fun requestAreas() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllArea"))
        // The area list takes no parameters; AreaListCallback stores the result in areaList.
        HttpClient.getInstance().httpGet(url, null, AreaListCallback())
    }

    // 根据区域获取所有楼宇
    private fun requestBuildings() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"))
        val params = HashMap<String, String?>()
        // Reads the selected area directly; every caller sets area before requesting buildings.
        params["areaId"] = area?.id
        HttpClient.getInstance().httpGet(url, params, BuildingListCallback())
    }

    // 根据楼宇获取所有楼层
    private fun requestFloors() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllFloor"))
        val params = HashMap<String, String?>()
        params["buildingId"] = building?.id
        HttpClient.getInstance().httpGet(url, params, FloorListCallback())
    }

    // 根据楼宇和楼层获取所有房间
    private fun requestRooms() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllRoomByFloor"))
        val params = HashMap<String, String?>()
        // Rooms are looked up by building id and floor id together.
        params["buildingId"] = building?.id
        params["floorNum"] = floor?.id
        HttpClient.getInstance().httpGet(url, params, RoomListCallback())
    }

    // 获取卫生成绩记录
    private fun requestRecords() {
        // The paged URL variant is used, and all five filters go out on every call, with unset
        // ones sent as empty strings, plus the current pageNum.
        val url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "cdhealthCheckList"))
        val params = HashMap<String, String?>()
        params["areaId"] = areaId
        params["buildingId"] = buildingId
        params["floorNum"] = floorNum
        params["roomId"] = roomId
        params["roomNo"] = roomNo
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(url, params, RecordListCallback())
    }

    // 处理卫生成绩记录
    private fun handleRecords(records: List<SanitationRecordInfo>?) {
        // A null list counts as a failed load, a non-empty list is shown, and an empty list means
        // no data.
        when {
            records == null -> showLoadFailed()
            records.isNotEmpty() -> showRecords(records)
            else -> showEmpty()
        }
    }

    // 显示卫生成绩记录为空
    private fun showEmpty() {
        // An empty later page means the end was reached: finishLoadMore(0, true, true) closes at
        // once as a success with no more data, and pageNum steps back. An empty first page clears
        // the adapter and also marks that there is no more data.
        if (pageNum > 1) {
            loadState = 4
            rflList.finishLoadMore(0, true, true)
            --pageNum
        } else {
            setLoadState(4)
            sanitationAdapter.setData(null)
            rflList.finishRefresh(true)
            rflList.finishLoadMoreWithNoMoreData()
        }
    }

    // 显示卫生成绩记录加载失败
    private fun showLoadFailed() {
        // A failed later page keeps the existing rows and steps pageNum back so the next pull
        // retries it; a failed first page sets state 3 through the base class. The message is
        // shown in both cases.
        if (pageNum > 1) {
            loadState = 3
            rflList.finishLoadMore(false)
            --pageNum
        } else {
            setLoadState(3)
            rflList.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    // 显示卫生成绩记录
    private fun showRecords(records: List<SanitationRecordInfo>) {
        // Later pages are appended to the adapter, while page 1 replaces its contents.
        if (pageNum > 1) {
            loadState = 2
            sanitationAdapter.addAll(records)
            rflList.finishLoadMore(true)
        } else {
            setLoadState(2)
            sanitationAdapter.setData(records)
            rflList.finishRefresh(true)
        }
    }

    // 获取所有区域回调
    inner class AreaListCallback: ResultCallback {
        /**
         * Every path dismisses the loading dialog; state 3 lets the next area tap or onPostInit
         * retry the fetch.
         */
        override fun onError(error: Throwable, showMessage: Boolean) {
            loadingDialog.dismiss()
            areaLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A null parse result is a failure (3) and leaves areaList null, so the next tap
            // fetches again; an empty list is stored as no data (4), and the button then shows a
            // toast instead of refetching.
            areaList = JSON.parseArray(result, CommonInfo::class.java)
            if (areaList != null) {
                areaLoadState = if (areaList!!.isNotEmpty()) 2 else 4
            } else {
                areaLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    // 根据区域获取所有楼宇回调
    inner class BuildingListCallback: ResultCallback {
        override fun onError(error: Throwable, showMessage: Boolean) {
            loadingDialog.dismiss()
            buildLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Same handling as the area list: null means failure and a later retry, empty means no
            // data.
            buildingList = JSON.parseArray(result, CommonInfo::class.java)
            if (buildingList != null) {
                buildLoadState = if (buildingList!!.isNotEmpty()) 2 else 4
            } else {
                buildLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    // 根据楼宇获取所有楼层回调
    inner class FloorListCallback: ResultCallback {
        override fun onError(error: Throwable, showMessage: Boolean) {
            loadingDialog.dismiss()
            floorLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Same pattern for floors; an empty list makes the floor button show "暂无可选楼层".
            floorList = JSON.parseArray(result, CommonInfo::class.java)
            if (floorList != null) {
                floorLoadState = if (floorList!!.isNotEmpty()) 2 else 4
            } else {
                floorLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    // 根据楼宇和楼层获取所有房间回调
    inner class RoomListCallback: ResultCallback {
        override fun onError(error: Throwable, showMessage: Boolean) {
            loadingDialog.dismiss()
            roomLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Same pattern for rooms; because rooms are the last level, a successful result only
            // fills roomList for the room picker.
            roomList = JSON.parseArray(result, CommonInfo::class.java)
            if (roomList != null) {
                roomLoadState = if (roomList!!.isNotEmpty()) 2 else 4
            } else {
                roomLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    // 获取卫生成绩记录结果回调
    inner class RecordListCallback: ResultCallback {
        /**
         * Both paths end in the same pageNum-aware handlers, so a network error and a null parse
         * are treated alike.
         */
        override fun onError(error: Throwable, showMessage: Boolean) {
            showLoadFailed()
        }

        override fun onSuccess(result: String) {
            val records = JSON.parseArray(result, SanitationRecordInfo::class.java)
            handleRecords(records)
        }
    }
}
