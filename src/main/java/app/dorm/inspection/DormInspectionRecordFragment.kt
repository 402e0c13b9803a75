/*
 * Shows a paged list of dorm inspection records for approval, filtered by a cascading building,
 * floor and room picker. The host sets the record type and approval state before the view is
 * built. onLazyLoad then fetches the building list and the first page of records. Each picker
 * level is fetched over HTTP on demand and cached in a list with a load-state code. Picking an
 * item clears the levels below it and reloads records from page one, and every record response
 * goes to the show, empty or error path, where pageNum tells a refresh from a load-more.
 */
package app.dorm.inspection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.dormInspection.DormInspectionDetailActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.DormInspectionRecordInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.CommonTextAdapter
import app.adapter.DormInspectionAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil

/**
 * 检查记录Fragment
 */
class DormInspectionRecordFragment : BaseStatusFragment() {
    //布局
    private lateinit var llBuildScreen : LinearLayout
    private lateinit var tvBuildScreen : TextView
    private lateinit var llFloorScreen: LinearLayout
    private lateinit var tvFloorScreen: TextView
    private lateinit var llRoomScreen: LinearLayout
    private lateinit var tvRoomScreen: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * recordType picks the endpoint in loadRecords and the adapter's scoreType. It is copied into
     * the adapter only once in initViews, so setRecordType must be called before the view is
     * initialised.
     */
    private var recordType : Int = 0 //0：违规记录 1：卫生记录
    private var approvalState : Int = 0
    /**
     * One dialog serves all three pickers, and pickerType records which list it holds so the item
     * click knows which level to update.
     */
    private lateinit var recyclerViewDialog : ListDialog
    private var pickerType : Int = 0 //0：楼宇 1：楼层 2：房间
    /**
     * Only 0 and 3 make onLazyLoad fetch buildings again, and 1 makes isLoading true so picker
     * taps are held back.
     */
    private var buildLoadState : Int = 0 //0：未加载 1：正在加载 2：完成加载 3：网络错误 4：楼宇为空
    private var buildingList : List<CommonInfo> ?= null
    private var selectedBuilding : CommonInfo? = null
    /**
     * buildingId, floorNum and roomId are sent with every record request. They stay empty until
     * their level is picked, and resetScreens sets them back to empty.
     */
    private var buildingId : String = ""
    private var floorLoadState : Int = 0 //0：未加载 1：正在加载 2：完成加载 3：网络错误 4：楼层为空
    private var floorList : List<CommonInfo> ?= null
    private var selectedFloor : CommonInfo? = null
    private var floorNum : String = ""
    private var roomLoadState : Int = 0 //0：未加载 1：正在加载 2：完成加载 3：网络错误 4：房间为空
    private var roomList : List<CommonInfo> ?= null
    private var selectedRoom : CommonInfo? = null
    private var roomId : String = ""
    private lateinit var recordAdapter: DormInspectionAdapter
    /**
     * pageNum is 1-based. It is raised before a load-more and stepped back when that page comes
     * back empty or fails, so the next attempt asks for the same page.
     */
    private var pageNum : Int = 1

    /**
     * 设置审批状态
     */
    fun setApprovalState(approvalState: Int) {
        // Read by loadRecords on each request, so a change takes effect at the next load.
        this.approvalState = approvalState
    }

    /**
     * 设置记录类型
     */
    fun setRecordType(recordType: Int) {
        this.recordType = recordType
    }

    /**
     * 创建内容视图
     */
    override fun createContentView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.fragment_list_build_screen,viewGroup, false)
        llBuildScreen = view.findViewById(R.id.ll_build_screen)
        tvBuildScreen = view.findViewById(R.id.tv_build_screen)
        llFloorScreen = view.findViewById(R.id.ll_floor_screen)
        tvFloorScreen = view.findViewById(R.id.tv_floor_screen)
        llRoomScreen = view.findViewById(R.id.ll_room_screen)
        tvRoomScreen = view.findViewById(R.id.tv_room_screen)
        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)
        return view
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        initStatusViews()
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // initListener registers listeners on both recyclerViewDialog and recordAdapter, which are
        // lateinit, so this must run before it.
        recyclerViewDialog = ListDialog(activity)
        recyclerViewDialog.setAdapter(CommonTextAdapter(activity, null))
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        recordAdapter = DormInspectionAdapter(activity, null)
        recordAdapter.scoreType = recordType
        recyclerView.adapter = recordAdapter
    }

    /**
     * 懒加载
     */
    override fun onLazyLoad() {
        // Buildings are fetched on first show and again only after a network error. An empty
        // result (state 4) is not retried here.
        if (buildLoadState == 0 || buildLoadState == 3){
            loadingDialog.show()
            buildLoadState = 1
            loadBuildings()
        }
        // Records load when nothing has loaded yet (status 0) or the first page failed. A failed
        // load-more is not retried here: if page 3 fails, pageNum falls back to 2 with status 3,
        // and this check skips it.
        if (status == 0 || (status == 3 && pageNum == 1)){
            lazyLoad = false
            setStatus(1)
            loadRecords()
        }
    }

    // The approval screen reloads the shown page and refreshes the other after a record's detail passes it.
    override fun onReload() {
        // Starts over from page 1 and keeps the current filters.
        pageNum = 1
        setStatus(1)
        loadRecords()
    }

    override fun onRefreshData() {
        // Sends no request itself. The next onLazyLoad sees status 0 and fetches page 1.
        pageNum = 1
        setStatus(0)
    }

    /**
     * 初始化视图监听器
     */
    override fun initListener() {
        // While a record request is in flight (status 1) a pull only closes the header, so no
        // second request starts.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            if (status != 1){
                status = 1
                pageNum = 1
                loadRecords()
            }else{
                refreshLayout.finishRefresh()
            }
        }
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            if (status != 1){
                // Load-more advances only when the list already has rows. On an empty list it
                // resets to page 1 and just closes the footer.
                val list : List<DormInspectionRecordInfo> ?= recordAdapter.getData()
                if (list != null && list.isNotEmpty()){
                    status = 1
                    pageNum++
                    loadRecords()
                }else{
                    pageNum = 1
                    refreshLayout.finishLoadMore()
                }
            }else{
                refreshLayout.finishLoadMore()
            }
        }
        // The retry button always restarts from page 1.
        reloadButton.setOnClickListener {
            pageNum = 1
            setStatus(1)
            loadRecords()
        }
        // Every choice reloads records from page 1 with the new filter values. A building or floor
        // choice also starts fetching the next level down. That fetch only fills the cache, so the
        // user taps that filter again to open its picker.
        recyclerViewDialog.adapter.setOnItemClickListener { position ->
            recyclerViewDialog.dismiss()
            val info = recyclerViewDialog.adapter.getItem(position) as CommonInfo
            when(pickerType){
                0 ->{
                    selectedBuilding = info
                    buildingId = info.id
                    tvBuildScreen.text = selectedBuilding?.name
                    // resetScreens reads pickerType, which the filter tap set before showing the
                    // dialog.
                    resetScreens()
                    loadingDialog.show()
                    floorLoadState = 1
                    loadFloors()
                }
                1 ->{
                    selectedFloor = info
                    floorNum = info.id
                    tvFloorScreen.text = selectedFloor?.name
                    resetScreens()
                    loadingDialog.show()
                    roomLoadState = 1
                    loadRooms()
                }
                2 ->{
                    selectedRoom = info
                    roomId = info.id
                    tvRoomScreen.text = selectedRoom?.name
                }
            }
            pageNum = 1
            setStatus(1)
            loadRecords()
        }
        llBuildScreen.setOnClickListener {
            // While any load is pending, a tap only shows the loading dialog again.
            if (isLoading()){
                loadingDialog.show()
            }else if (buildingList == null) {
                loadingDialog.show()
                buildLoadState = 1
                loadBuildings()
            } else if (buildingList!!.isEmpty()){
                ToastUtil.showToastMessage("暂无可选楼宇")
            } else {
                pickerType = 0
                recyclerViewDialog.adapter.setData(buildingList)
                recyclerViewDialog.show()
            }
        }
        llFloorScreen.setOnClickListener {
            // The floor picker needs a chosen building and the room picker a chosen floor.
            // resetScreens nulls the lower selections, so these checks follow the hierarchy.
            if (selectedBuilding == null){
                ToastUtil.showToastMessage("请先选择楼宇")
            }else if (isLoading()){
                loadingDialog.show()
            }else if (floorList == null) {
                loadingDialog.show()
                floorLoadState = 1
                loadFloors()
            } else if (floorList!!.isEmpty()){
                ToastUtil.showToastMessage("暂无可选楼层")
            } else {
                pickerType = 1
                recyclerViewDialog.adapter.setData(floorList)
                recyclerViewDialog.show()
            }
        }
        llRoomScreen.setOnClickListener {
            if (selectedFloor == null){
                ToastUtil.showToastMessage("请先选择楼层")
            }else if (isLoading()){
                loadingDialog.show()
            }else if (roomList == null) {
                loadingDialog.show()
                roomLoadState = 1
                loadRooms()
            } else if (roomList!!.isEmpty()){
                ToastUtil.showToastMessage("暂无可选房间")
            } else {
                pickerType = 2
                recyclerViewDialog.adapter.setData(roomList)
                recyclerViewDialog.show()
            }
        }
        recordAdapter.setOnItemClickListener { i ->
            val info: DormInspectionRecordInfo = recordAdapter.getItem(i) as DormInspectionRecordInfo
            val intent = Intent(activity, DormInspectionDetailActivity::class.java)
            intent.putExtra("approve", true) //审批
            intent.putExtra("type", recordType) //记录类型
            intent.putExtra("state", info.approval_state) //审批状态
            intent.putExtra("id", info.record_id) //记录id
            startActivity(intent)
        }
    }

    /**
     * 检查是否正在加载
     */
    private fun isLoading(): Boolean {
        // Status 1 is the record list's loading state, set before each loadRecords call, so record
        // loads also block the pickers.
        return buildLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || status == 1
    }

    /**
     * 加载楼宇
     */
    private fun loadBuildings() {
        // Buildings are requested with no query parameters.
        val url : String = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"))
        HttpClient.getInstance().httpGet(url, null, BuildingCallback() )
    }

    /**
     * 楼宇回调
     * 0：未加载 1：正在加载 2：完成加载 3：网络错误 4：楼宇为空
     */
    private inner class BuildingCallback : HttpClient.ResultCallback{
        override fun onError(e: Throwable?, isOnCache: Boolean) {
            loadingDialog.dismiss()
            buildLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            // A null parse result counts as a network error (3), an empty array as state 4, and
            // anything else as loaded (2).
            buildingList = JSON.parseArray(response, CommonInfo::class.java)
            buildLoadState = if (buildingList == null){
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }else if (buildingList!!.isEmpty()){
                4
            }else{
                2
            }
        }
    }

    /**
     * 加载楼层
     */
    private fun loadFloors() {
        val url : String = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllFloor"))
        val map : MutableMap<String,String?> = HashMap()
        // The floor filter tap checks selectedBuilding first, so this id is normally set.
        map["buildingId"] = selectedBuilding?.id
        HttpClient.getInstance().httpGet(url, map, FloorCallback() )
    }

    /**
     * 楼层回调
     * 0：未加载 1：正在加载 2：完成加载 3：网络错误 4：楼层为空
     */
    private inner class FloorCallback : HttpClient.ResultCallback{
        override fun onError(e: Throwable?, isOnCache: Boolean) {
            loadingDialog.dismiss()
            floorLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            // Uses the same state mapping as buildings: null gives 3, empty gives 4, otherwise 2.
            floorList = JSON.parseArray(response, CommonInfo::class.java)
            floorLoadState = if (floorList == null){
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }else if (floorList!!.isEmpty()){
                4
            }else{
                2
            }
        }
    }

    /**
     * 加载房间
     */
    private fun loadRooms() {
        val url : String = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllRoomByFloor"))
        val map : MutableMap<String,String?> = HashMap()
        map["buildingId"] = selectedBuilding?.id
        // The floorNum parameter carries the selected floor's id, which is the same value stored
        // in the floorNum field.
        map["floorNum"] = selectedFloor?.id
        HttpClient.getInstance().httpGet(url, map, RoomCallback() )
    }

    /**
     * 房间回调
     * 0：未加载 1：正在加载 2：完成加载 3：网络错误 4：房间为空
     */
    private inner class RoomCallback : HttpClient.ResultCallback{
        override fun onError(e: Throwable?, isOnCache: Boolean) {
            loadingDialog.dismiss()
            roomLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            // Uses the same mapping as the other pickers. Picking a room triggers no further
            // fetch.
            roomList = JSON.parseArray(response, CommonInfo::class.java)
            roomLoadState = if (roomList == null){
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }else if (roomList!!.isEmpty()){
                4
            }else{
                2
            }
        }
    }

    /**
     * 重置筛选条件
     * 0：楼宇 1：楼层 2：房间
     */
    private fun resetScreens() {
        // pickerType 0 clears both floor and room, and pickerType 1 clears only room. pickerType 2
        // clears nothing, and the room choice never calls this.
        if (pickerType <= 0){
            tvFloorScreen.text = "楼层"
            floorList = null
            selectedFloor = null
            floorNum = ""
            floorLoadState = 0
        }
        if (pickerType <= 1){
            tvRoomScreen.text = "房间"
            roomList = null
            selectedRoom = null
            roomId = ""
            roomLoadState = 0
        }
    }

    /**
     * 加载记录
     */
    private fun loadRecords() {
        val url : String
        // recordType 0 uses the breach endpoint and any other value the hygiene one, both through
        // the paged URL builder.
        url = if (recordType == 0) {
            NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "getBreachApprovalRecord"))
        } else {
            NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "getHygieneApprovalRecord"))
        }
        // All five parameters are always sent, and an unpicked filter goes as an empty string.
        val map : MutableMap<String,String> = HashMap()
        map["pageNum"] = pageNum.toString()
        map["approvalState"] = approvalState.toString()
        map["buildingId"] = buildingId
        map["floorNum"] = floorNum
        map["roomId"] = roomId
        HttpClient.getInstance().httpGet(url, map, RecordCallback())
    }

    /**
     * 检查记录回调
     */
    private inner class RecordCallback : HttpClient.ResultCallback{
        override fun onError(e: Throwable?, isOnCache: Boolean) {
            loadingDialog.dismiss()
            showLoadError()
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            // The parsed list, which may be null, is routed by handleRecords.
            val list : List<DormInspectionRecordInfo> ?= JSON.parseArray(response, DormInspectionRecordInfo::class.java)
            handleRecords(list)
        }
    }

    /**
     * 处理检查记录
     */
    private fun handleRecords(list: List<DormInspectionRecordInfo>?) {
        // A null list goes to the error path, an empty list to the empty path, and anything else
        // is shown.
        if (list != null) {
            if (list.isNotEmpty()) {
                showRecords(list)
            } else {
                showEmpty()
            }
        } else {
            showLoadError()
        }
    }

    /**
     * 展示数据
     */
    private fun showRecords(list: List<DormInspectionRecordInfo>?) {
        // A pageNum above 1 means load-more: rows are appended and status is assigned directly
        // rather than through setStatus. Page 1 replaces the rows and goes through setStatus.
        if (pageNum > 1){
            status = 2
            recordAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        }else{
            setStatus(2)
            recordAdapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    /**
     * 显示空页面
     */
    private fun showEmpty() {
        // An empty load-more page finishes the footer in no-more-data mode and steps pageNum back,
        // so an empty page 3 leaves pageNum at 2.
        if (pageNum > 1){
            status = 4
            refreshLayout.finishLoadMore(0,true,true)
            pageNum--
        }else{
            // An empty first page clears the rows and resets no-more-data, so a later load-more is
            // allowed again.
            setStatus(4)
            recordAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * 加载错误
     */
    private fun showLoadError() {
        // A failed load-more steps pageNum back so the next attempt asks for the same page. A
        // failed first page switches to error status, which onLazyLoad or the retry button
        // reloads.
        if (pageNum > 1){
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        }else{
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }
}
