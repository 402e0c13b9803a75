/*
 * Shows the floors of one building in a four-column grid and the rooms of the selected floor in a
 * two-column grid, both fetched over HTTP. Floor loads start from onLazyLoad, onReload or
 * pull-to-refresh and go through requestFloorList to FloorListCallback. Selecting a floor goes
 * through loadRooms and requestRoomList to RoomListCallback, and tapping a room asks the host
 * activity to open that room. floorStatus and roomStatus use the 0–4 codes below and decide
 * whether a new load may start. Each load disables refresh, and its callback turns refresh back
 * on. setBuildId must be called before the first load because both requests send buildId.
 */
package app.apartment.choosebuild

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.OnlineChooseBuildActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.FloorInfo
import com.gardavan.smartlogistics.entity.RoomInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.RoomAdapter2
import app.adapter.SingleSelectAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil

class ChooseRoomFragment : BaseStatusFragment() {
    /**
     * Sent as hbdId in both requests; stays empty until setBuildId is called.
     */
    private var buildId: String = ""

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var floorRecyclerView: RecyclerView
    private lateinit var roomRecyclerView: RecyclerView

    // 状态值: 0 未加载, 1 加载中, 2 加载成功, 3 加载失败, 4 无数据
    private var floorStatus = 0  // 当前状态
    private lateinit var floorAdapter: SingleSelectAdapter

    private var roomStatus = 0  // 当前状态
    private lateinit var roomAdapter: RoomAdapter2

    /**
     * The floor whose rooms were last requested. A selection made during a room load is rolled
     * back to it, and it is reset to INVALID_POSITION whenever the floor list is cleared.
     */
    private var selectedFloorPosition: Int = AdapterView.INVALID_POSITION

    fun setBuildId(buildId: String) {
        this.buildId = buildId
    }

    /**
     * Only inflates the layout and binds the lateinit views, so it must run before initView and
     * initListener touch them.
     */
    override fun createContentView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_online_choose_floor_room, parent, false)

        refreshLayout = view.findViewById(R.id.rfl_list)
        floorRecyclerView = view.findViewById(R.id.rv_choose_floor)
        roomRecyclerView = view.findViewById(R.id.rv_choose_room)
        return view
    }

    override fun initView() {
        refreshLayout.setEnableLoadMore(false)

        floorRecyclerView.setNestedScrollingEnabled(false)
        RecyclerViewUtil.setGridLayoutManager(activity, floorRecyclerView, 4)
        // Both adapters start with no data; only the network callbacks fill them.
        floorAdapter = SingleSelectAdapter(activity, null)
        floorAdapter.setTextSize(14f)
        floorAdapter.setTextColor(
            ContextCompat.getColorStateList(
                activity, R.color.selector_color_66_ff
            )
        )
        floorAdapter.setBackgroundRes(R.drawable.selector_shape_rect_st1c0_ff_pri)
        floorRecyclerView.setAdapter(floorAdapter)

        roomRecyclerView.setNestedScrollingEnabled(false)
        RecyclerViewUtil.setGridLayoutManager(activity, roomRecyclerView, 2)
        roomAdapter = RoomAdapter2(activity, null)
        roomRecyclerView.setAdapter(roomAdapter)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { onFloorRefresh() }
        floorAdapter.setListener(object : SingleSelectAdapter.OnItemSelectListener {
            override fun onItemSelected(position: Int) {
                // The room list is emptied before the busy check, so it is cleared even when the
                // selection is refused below.
                roomAdapter.clearData()

                // While rooms are loading, the new selection is reverted to the previous floor and
                // the dialog is shown again. This keeps one room request at a time and keeps the
                // selection matched to the request in flight.
                if (roomStatus == 1) {
                    loadingDialog.show()
                    floorAdapter.selectPosition(selectedFloorPosition)
                    return
                }

                // Reads the position from the adapter rather than using the callback parameter;
                // requestRoomList later reads selectedItem from the same adapter.
                selectedFloorPosition = floorAdapter.selectedPosition
                loadRooms()
            }

            override fun onItemReselected(position: Int) {
            }
        })
        roomAdapter.setOnItemClickListener { position: Int -> onRoomItemClick(position) }
    }

    override fun onLazyLoad() {
        // Fetches only when floors were never loaded (0) or the last load failed (3). After
        // success (2) or an empty result (4), showing the page again does not refetch.
        if (floorStatus == 0 || floorStatus == 3) loadFloors()
    }

    /**
     * Clears floors, the selected floor and rooms, then loads again with the blocking dialog.
     */
    override fun onReload() {
        floorAdapter.clearData()
        selectedFloorPosition = AdapterView.INVALID_POSITION
        roomAdapter.clearData()
        loadFloors()
    }

    /**
     * The pull-to-refresh path. Unlike loadFloors it shows no dialog and leaves refresh enabled,
     * because the refresh header is already showing.
     */
    private fun onFloorRefresh() {
        // 有正在加载数据时不能刷新
        if (floorStatus == 1 || roomStatus == 1) {
            // Without finishRefresh the header would keep spinning after the refusal.
            refreshLayout.finishRefresh() // 关闭正在刷新
            return
        }

        floorAdapter.clearData()
        selectedFloorPosition = AdapterView.INVALID_POSITION
        roomAdapter.clearData()

        floorStatus = 1
        requestFloorList()
    }

    private fun onRoomItemClick(position: Int) {
        // A room with a null id opens with an empty string.
        val roomInfo = roomAdapter.getItem(position) as RoomInfo
        (activity as OnlineChooseBuildActivity).showRoomFragment(
            "套间信息", roomInfo.id ?: ""
        )
    }

    /********************************************* load *****************************************/
    private fun loadFloors() {
        // Refresh stays disabled until FloorListCallback turns it back on, so no pull-to-refresh
        // can start during this load.
        refreshLayout.setEnableRefresh(false)
        loadingDialog.show()

        floorStatus = 1
        requestFloorList()
    }

    private fun loadRooms() {
        refreshLayout.setEnableRefresh(false)
        loadingDialog.show()

        roomStatus = 1
        requestRoomList()
    }

    /********************************************* request *****************************************/
    private fun requestFloorList() {
        val url = NetworkUtils.buildUserUrl(
            String.format(
                "buildsx/api/%s", "myFloorNumList"
            )
        )
        val map = HashMap<String?, String?>()
        map["hbdId"] = buildId
        HttpClient.getInstance().httpGet(url, map, FloorListCallback())
    }

    private fun requestRoomList() {
        // Needs a selected floor; it is only reached from loadRooms after onItemSelected has run.
        val floorInfo: CommonInfo = floorAdapter.selectedItem

        val url = NetworkUtils.buildUserUrl(
            String.format(
                "buildsx/api/%s", "myFloorList"
            )
        )
        val map = HashMap<String?, String?>()
        map["hbdId"] = buildId
        // The selected floor item's id is sent as floorNum.
        map["floorNum"] = floorInfo.id
        HttpClient.getInstance().httpGet(url, map, RoomListCallback())
    }

    /********************************************* callback *****************************************/
    private inner class FloorListCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            refreshLayout.setEnableRefresh(true)
            loadingDialog.dismiss()

            // A null parse result counts as failure (status 3), and an empty list counts as no
            // floors (status 4). The adapter gets the list in both non-null cases.
            val floorList = JSON.parseArray(result, CommonInfo::class.java)
            if (floorList != null) {
                floorAdapter.setData(floorList)
                if (floorList.isEmpty()) {
                    refreshLayout.finishRefresh(true)
                    refreshLayout.resetNoMoreData()
                    floorStatus = 4
                    NetworkUtils.showNetworkMessage("暂无可选楼层")
                } else {
                    refreshLayout.finishRefresh(true)
                    floorStatus = 2
                }
            } else {
                refreshLayout.finishRefresh(false)
                floorStatus = 3
                NetworkUtils.showNetworkMessage("获取楼层数据失败")
            }
        }

        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            refreshLayout.setEnableRefresh(true)
            loadingDialog.dismiss()

            floorStatus = 3
            refreshLayout.finishRefresh(false)
            NetworkUtils.showNetworkMessage("获取楼层数据失败")
        }
    }

    private inner class RoomListCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            refreshLayout.setEnableRefresh(true)
            loadingDialog.dismiss()

            // Only the first FloorInfo's roomList is used. For example, [] gives an empty list and
            // status 4, while [{roomList: null}] leaves roomList null and gives status 3.
            val floorList = JSON.parseArray(result, FloorInfo::class.java)
            var roomList: MutableList<RoomInfo?>? = null
            if (floorList != null) {
                if (floorList.isEmpty()) roomList = ArrayList()
                else roomList = floorList[0].roomList
            }
            if (roomList != null) {
                roomAdapter.setData(roomList)
                if (roomList.isEmpty()) {
                    roomStatus = 4
                    NetworkUtils.showNetworkMessage("暂无可选房间")
                } else {
                    roomStatus = 2
                }
            } else {
                roomStatus = 3
                NetworkUtils.showNetworkMessage("获取房间数据失败")
            }
        }

        /**
         * Unlike the floor callback it calls no finishRefresh, because room loads start only from
         * loadRooms and never from pull-to-refresh.
         */
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            refreshLayout.setEnableRefresh(true)
            loadingDialog.dismiss()

            roomStatus = 3
            NetworkUtils.showNetworkMessage("获取房间数据失败")
        }
    }
}
