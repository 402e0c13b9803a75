/*
 * Shows a list of students (UserInfo) from the findStuList endpoint, narrowed by a four-level
 * area, building, floor and room filter. Each level's options are fetched on demand into a list
 * that has its own load status. Choosing an item in a level's picker dialog clears every level
 * below it and fetches the options for the next level down. A student request is sent only when a
 * room is chosen, a pull-to-refresh runs or the reload button is pressed, and it uses the four
 * selected ID strings. While any of the five requests is in flight, taps on the filter bars only
 * show the loading dialog again.
 */
package app.illegal.list

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.illegalInspection.IllegalInspectionDetailActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.CommonTextAdapter
import app.adapter.IllegalInspectionAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil

/**
 * Holds one list, one selected item, one selected ID and one load status for each filter level;
 * the selected items gate the pickers and feed the option requests, while the ID strings are what
 * the student request sends.
 */
class IllegalInspectionFragment : BaseStatusFragment() {
    private lateinit var llAreaScreen: LinearLayout
    private lateinit var tvAreaScreen: TextView
    private lateinit var llBuildScreen: LinearLayout
    private lateinit var tvBuildScreen: TextView
    private lateinit var llFloorScreen: LinearLayout
    private lateinit var tvFloorScreen: TextView
    private lateinit var llRoomScreen: LinearLayout
    private lateinit var tvRoomScreen: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var inspectionAdapter: IllegalInspectionAdapter

    // Load status values: 0 idle, 1 loading, 2 loaded, 3 failed, 4 empty
    private var areaLoadStatus = 0
    /**
     * Null means not fetched yet, failed to parse, or cleared by a parent selection; a tap on the
     * area bar then requests the list instead of opening the picker.
     */
    private var areaList: List<CommonInfo?>? = null
    private var selectedArea: CommonInfo? = null

    private var buildingLoadStatus = 0
    private var buildingList: List<CommonInfo?>? = null
    private var selectedBuilding: CommonInfo? = null

    private var floorLoadStatus = 0
    private var floorList: List<CommonInfo?>? = null
    private var selectedFloor: CommonInfo? = null

    private var roomLoadStatus = 0
    private var roomList: List<CommonInfo?>? = null
    private var selectedRoom: CommonInfo? = null

    /**
     * These start as empty strings and are reset to empty strings, not null, when a parent level
     * changes, so the student request carries an empty string for each level not yet chosen.
     */
    private var selectedAreaId: String? = ""
    private var selectedBuildingId: String? = ""
    private var selectedFloorId: String? = ""
    private var selectedRoomId: String? = ""

    /**
     * Page counter for the student list; every shown path that sends a student request sets it to
     * 1 first, and the result handlers branch on whether it is above 1.
     */
    private var pageNo = 1

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_illegal_inspection, container, false)
        llAreaScreen = view.findViewById(R.id.ll_area_screen)
        tvAreaScreen = view.findViewById(R.id.tv_area_screen)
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

    override fun initView() {
        // Only pull-to-refresh is enabled here; load-more paging is switched off.
        refreshLayout.setEnableLoadMore(false)
        initStatusViews()
        initAdapter()
        // Starts in status 0; no student request is made until a room is chosen, a refresh is
        // pulled or reload is pressed.
        setStatus(0)
    }

    private fun initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        inspectionAdapter = IllegalInspectionAdapter(activity, null)
        recyclerView.adapter = inspectionAdapter
    }

    /**
     * Fetches areas only when they were never loaded (0) or the last attempt failed (3), so a
     * revisit after a success or an empty result does nothing; lazyLoad is cleared before the
     * request starts.
     */
    override fun onLazyLoad() {
        if (areaLoadStatus == 0 || areaLoadStatus == 3) {
            lazyLoad = false
            loadingDialog.show()
            areaLoadStatus = 1
            requestAreas()
        }
    }

    override fun initListener() {
        // A refresh while a student request is already running (status 1) only ends the pull
        // gesture, so it does not start a second request; otherwise the list restarts at page 1
        // with the current IDs.
        refreshLayout.setOnRefreshListener {
            if (status != 1) {
                status = 1
                pageNo = 1
                requestStudents()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        // Unlike refresh, reload does not check whether a student request is already running.
        reloadButton.setOnClickListener {
            pageNo = 1
            setStatus(1)
            requestStudents()
        }

        llAreaScreen.setOnClickListener {
            // Any request in flight blocks the picker; showing the loading dialog again keeps the
            // user waiting until that request's callback dismisses it.
            if (areaLoadStatus == 1 ||
                buildingLoadStatus == 1 ||
                floorLoadStatus == 1 ||
                roomLoadStatus == 1 ||
                status == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }

            val areas = areaList
            // A null list starts a fetch, and the picker opens only on a later tap, after the
            // callback has stored the list; an empty list shows a toast instead.
            if (areas == null) {
                loadingDialog.show()
                areaLoadStatus = 1
                requestAreas()
            } else if (areas.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选区域")
            } else {
                showAreaDialog()
            }
        }

        llBuildScreen.setOnClickListener {
            // Each lower level needs the level above it chosen first, because its options are
            // requested with the parent's id.
            if (selectedArea == null) {
                ToastUtil.showToastMessage("请先选择区域")
                return@setOnClickListener
            }

            if (areaLoadStatus == 1 ||
                buildingLoadStatus == 1 ||
                floorLoadStatus == 1 ||
                roomLoadStatus == 1 ||
                status == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }

            val buildings = buildingList
            if (buildings == null) {
                loadingDialog.show()
                buildingLoadStatus = 1
                requestBuildings()
            } else if (buildings.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼宇")
            } else {
                showBuildingDialog()
            }
        }

        llFloorScreen.setOnClickListener {
            if (selectedBuilding == null) {
                ToastUtil.showToastMessage("请先选择楼宇")
                return@setOnClickListener
            }

            if (areaLoadStatus == 1 ||
                buildingLoadStatus == 1 ||
                floorLoadStatus == 1 ||
                roomLoadStatus == 1 ||
                status == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }

            val floors = floorList
            if (floors == null) {
                loadingDialog.show()
                floorLoadStatus = 1
                requestFloors()
            } else if (floors.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼层")
            } else {
                showFloorDialog()
            }
        }

        llRoomScreen.setOnClickListener {
            if (selectedFloor == null) {
                ToastUtil.showToastMessage("请先选择楼层")
                return@setOnClickListener
            }

            if (areaLoadStatus == 1 ||
                buildingLoadStatus == 1 ||
                floorLoadStatus == 1 ||
                roomLoadStatus == 1 ||
                status == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }

            val rooms = roomList
            if (rooms == null) {
                loadingDialog.show()
                roomLoadStatus = 1
                requestRooms()
            } else if (rooms.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选房间")
            } else {
                showRoomDialog()
            }
        }

        // Items are cast to UserInfo, the type StudentCallback parses; the detail screen receives
        // the student's s_id under the id extra key.
        inspectionAdapter.setOnItemClickListener { position ->
            val student = inspectionAdapter.getItem(position) as UserInfo
            val intent = Intent(activity, IllegalInspectionDetailActivity::class.java)
            intent.putExtra("id", student.s_id)
            startActivity(intent)
        }
    }

    private fun showAreaDialog() {
        // Builds a new dialog over the current areaList each time it opens; clicking an item
        // records the choice, shows its name on the bar and closes the dialog.
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val listRecyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_list)
        val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        dialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, listRecyclerView)
        val adapter = CommonTextAdapter(activity, areaList)
        listRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { position ->
            selectedArea = adapter.getItem(position)
            selectedAreaId = selectedArea?.id
            tvAreaScreen.text = selectedArea?.name
            dialog.dismiss()

            // A new area makes every lower level invalid: labels go back to their default text,
            // lists become null and statuses return to 0. Buildings, floors or rooms from the
            // previous area then cannot be picked, and their IDs are not sent.
            tvBuildScreen.text = "楼宇"
            buildingList = null
            selectedBuilding = null
            selectedBuildingId = ""
            buildingLoadStatus = 0
            tvFloorScreen.text = "楼层"
            floorList = null
            selectedFloor = null
            selectedFloorId = ""
            floorLoadStatus = 0
            tvRoomScreen.text = "房间"
            roomList = null
            selectedRoom = null
            selectedRoomId = ""
            roomLoadStatus = 0

            // Building options for the new area are fetched at once; the student list is not
            // reloaded here.
            loadingDialog.show()
            buildingLoadStatus = 1
            requestBuildings()
        }
    }

    private fun showBuildingDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val listRecyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_list)
        val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        dialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, listRecyclerView)
        val adapter = CommonTextAdapter(activity, buildingList)
        listRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { position ->
            selectedBuilding = adapter.getItem(position)
            selectedBuildingId = selectedBuilding?.id
            tvBuildScreen.text = selectedBuilding?.name
            dialog.dismiss()

            // The same reset as for an area, one level down: floors and rooms are cleared, then
            // floors for the new building are fetched.
            tvFloorScreen.text = "楼层"
            floorList = null
            selectedFloor = null
            selectedFloorId = ""
            floorLoadStatus = 0
            tvRoomScreen.text = "房间"
            roomList = null
            selectedRoom = null
            selectedRoomId = ""
            roomLoadStatus = 0

            loadingDialog.show()
            floorLoadStatus = 1
            requestFloors()
        }
    }

    private fun showFloorDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val listRecyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_list)
        val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        dialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, listRecyclerView)
        val adapter = CommonTextAdapter(activity, floorList)
        listRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { position ->
            selectedFloor = adapter.getItem(position)
            selectedFloorId = selectedFloor?.id
            tvFloorScreen.text = selectedFloor?.name
            dialog.dismiss()

            // Only rooms depend on the floor, so only rooms are cleared before the rooms for this
            // floor are fetched.
            tvRoomScreen.text = "房间"
            roomList = null
            selectedRoom = null
            selectedRoomId = ""
            roomLoadStatus = 0

            loadingDialog.show()
            roomLoadStatus = 1
            requestRooms()
        }
    }

    private fun showRoomDialog() {
        val dialogView = activity.layoutInflater.inflate(R.layout.alert_list, null)
        val listRecyclerView = dialogView.findViewById<RecyclerView>(R.id.rv_list)
        val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        dialog.show()
        RecyclerViewUtil.setLinearLayoutManager(activity, listRecyclerView)
        val adapter = CommonTextAdapter(activity, roomList)
        listRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { position ->
            selectedRoom = adapter.getItem(position)
            selectedRoomId = selectedRoom?.id
            tvRoomScreen.text = selectedRoom?.name
            dialog.dismiss()

            // Choosing a room is the only picker step that reloads students, starting from page 1
            // with all four IDs.
            pageNo = 1
            setStatus(1)
            requestStudents()
        }
    }

    private fun requestAreas() {
        // Takes no parameters, because areas are the top of the filter chain.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllArea"))
        HttpClient.getInstance().httpGet(url, null, AreaCallback())
    }

    private fun requestBuildings() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"))
        val params = HashMap<String, String?>()
        params["areaId"] = selectedArea?.id
        // The building options depend only on the selected area's id.
        HttpClient.getInstance().httpGet(url, params, BuildingCallback())
    }

    private fun requestFloors() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllFloor"))
        val params = HashMap<String, String?>()
        params["buildingId"] = selectedBuilding?.id
        HttpClient.getInstance().httpGet(url, params, FloorCallback())
    }

    private fun requestRooms() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllRoomByFloor"))
        val params = HashMap<String, String?>()
        // Rooms are looked up by the building id together with the selected floor's id, which is
        // sent as floorNum.
        params["buildingId"] = selectedBuilding?.id
        params["floorNum"] = selectedFloor?.id
        HttpClient.getInstance().httpGet(url, params, RoomCallback())
    }

    private fun requestStudents() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findStuList"))
        val params = HashMap<String, String?>()
        // Sends the ID strings rather than the selected items, so levels cleared by a parent
        // change go out as empty strings.
        params["areaId"] = selectedAreaId
        params["buildingId"] = selectedBuildingId
        params["floorNum"] = selectedFloorId
        params["roomId"] = selectedRoomId
        HttpClient.getInstance().httpGet(url, params, StudentCallback())
    }

    /**
     * Both paths dismiss the loading dialog opened by the caller and move areaLoadStatus off 1,
     * which lets the filter bars respond to taps again.
     */
    private inner class AreaCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isGetCancel: Boolean) {
            loadingDialog.dismiss()
            areaLoadStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            areaList = JSON.parseArray(response, CommonInfo::class.java)
            // A parsed list with items maps to 2 and an empty one to 4; a null parse maps to 3 and
            // shows a message. For example, a response of [] gives an empty list and status 4, so
            // a later tap on the area bar shows the no-areas toast instead of a picker.
            areaLoadStatus = if (areaList != null) {
                if (areaList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * Follows the same steps as AreaCallback but writes buildingList and buildingLoadStatus; a
     * failure leaves buildingList null, so the next tap on the building bar fetches it again.
     */
    private inner class BuildingCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isGetCancel: Boolean) {
            loadingDialog.dismiss()
            buildingLoadStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            buildingList = JSON.parseArray(response, CommonInfo::class.java)
            buildingLoadStatus = if (buildingList != null) {
                if (buildingList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * Follows the same steps as AreaCallback but writes floorList and floorLoadStatus.
     */
    private inner class FloorCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isGetCancel: Boolean) {
            loadingDialog.dismiss()
            floorLoadStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            floorList = JSON.parseArray(response, CommonInfo::class.java)
            floorLoadStatus = if (floorList != null) {
                if (floorList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * Follows the same steps as AreaCallback but writes roomList and roomLoadStatus; success only
     * stores the rooms, and the student list waits until a room is picked.
     */
    private inner class RoomCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isGetCancel: Boolean) {
            loadingDialog.dismiss()
            roomLoadStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String?) {
            loadingDialog.dismiss()
            roomList = JSON.parseArray(response, CommonInfo::class.java)
            roomLoadStatus = if (roomList != null) {
                if (roomList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * Routes the student response: a request error goes to handleLoadFailure, and any parsed
     * result goes to handleStudentList.
     */
    private inner class StudentCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isGetCancel: Boolean) {
            handleLoadFailure()
        }

        override fun onSuccess(response: String?) {
            handleStudentList(JSON.parseArray(response, UserInfo::class.java))
        }
    }

    /**
     * Splits the result three ways: a list with items, an empty list, or a null parse, which is
     * treated the same as a network failure.
     */
    private fun handleStudentList(students: List<UserInfo>?) {
        if (students != null) {
            if (students.isNotEmpty()) {
                handleStudentData(students)
            } else {
                handleEmptyList()
            }
        } else {
            handleLoadFailure()
        }
    }

    private fun handleEmptyList() {
        // Above page 1 the rows already shown are kept, the load-more footer finishes with no more
        // data, and pageNo steps back by one.
        if (pageNo > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNo--
        } else {
            // On page 1 the old rows are cleared and the no-more-data flag is reset, so a later
            // footer starts fresh.
            setStatus(4)
            inspectionAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * A failure keeps whatever rows were already shown; only the status and the refresh or
     * load-more indicator change, and above page 1 pageNo steps back by one.
     */
    private fun handleLoadFailure() {
        if (pageNo > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNo--
        } else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        // The failure message is shown in both branches, including when a successful response
        // parses to null.
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * Page 1 replaces the adapter data and ends the refresh; later pages append to the existing
     * rows and end the load-more footer.
     */
    private fun handleStudentData(students: List<UserInfo?>) {
        if (pageNo > 1) {
            status = 2
            inspectionAdapter.addAll(students)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            inspectionAdapter.setData(students)
            refreshLayout.finishRefresh(true)
        }
    }
}
