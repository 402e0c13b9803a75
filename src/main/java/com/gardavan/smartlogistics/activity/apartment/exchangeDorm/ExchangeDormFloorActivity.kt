/*
 * Lets the user pick a floor of the building passed in the intent, lists that floor's rooms, and
 * opens ExchangeDormRoomActivity for the tapped room. onPreInit reads buildName and buildId,
 * onPostInit starts the floor request, and FloorListCallback fills the floor grid. Selecting a
 * floor calls loadRooms, and RoomListCallback fills the room list. floorState and roomState track
 * each request and gate new ones, so a floor change is refused while rooms are still loading. One
 * shared loading dialog is shown before each request and dismissed in every callback.
 */
package com.gardavan.smartlogistics.activity.apartment.exchangeDorm

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.RoomInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity

import app.adapter.DormRoomAdapter
import app.adapter.SingleSelectAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 调换宿舍——楼层选择界面
 */
@ContentView(R.layout.activity_exchange_dorm_floor)
@SuppressLint("NonConstantResourceId")
class ExchangeDormFloorActivity : BaseActivity() {
    // 控件
    @ViewInject(R.id.rv_choose_floor)
    private lateinit var mRvChooseFloor: RecyclerView
    @ViewInject(R.id.rv_choose_room)
    private lateinit var mRvChooseRoom: RecyclerView
    private lateinit var mLoadingDialog: AlertDialog
    // 获取参数
    private var buildId: String? = null
    private var buildName: String? = null
    // 适配器
    private lateinit var mSelectFloorAdapter: SingleSelectAdapter
    private lateinit var mChooseRoomAdapter: DormRoomAdapter
    // 数据管理
    // 已选择的楼层位置
    private var selectedFloor = -1
    // 楼层数据请求状态。0：数据无效；1：取数中；2：数据有效；3：请求失败；4：空数据
    private var floorState = 0
    // 房间数据请求状态。0：数据无效；1：取数中；2：数据有效；3：请求失败；4：空数据
    private var roomState = 0

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        // 获取参数
        val intent = intent
        buildName = intent.getStringExtra("buildName")
        buildId = intent.getStringExtra("buildId")
    }

    override fun onPostInit() {
        // 请求接口数据
        if (floorState == 0 || floorState == 3) {
            mLoadingDialog.show()
            floorState = 1
            loadFloors()
        }
    }

    override fun initView() {
        if (TextUtils.isEmpty(buildName)) {
            setTitleText("调换宿舍")
        } else {
            setTitleText(buildName)
        }
        setBackVisible(true)
        mRvChooseFloor.isNestedScrollingEnabled = false
        // Floors appear in a four-column grid, and both lists start with no data until the
        // callbacks fill them.
        RecyclerViewUtil.setGridLayoutManager(self, mRvChooseFloor, 4)
        mSelectFloorAdapter = SingleSelectAdapter(self, null)
        mRvChooseFloor.adapter = mSelectFloorAdapter
        mRvChooseRoom.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, mRvChooseRoom)
        mChooseRoomAdapter = DormRoomAdapter(self, null)
        mRvChooseRoom.adapter = mChooseRoomAdapter
    }

    override fun initData() {
        mSelectFloorAdapter.setListener(object : SingleSelectAdapter.OnItemSelectListener {
            override fun onItemSelected(position: Int) {
                // The room list is cleared on every selection, including one that is refused
                // below.
                mChooseRoomAdapter.clearData()
                if (roomState == 1) {
                    // 已有数据请求中，屏蔽点击，并恢复点击楼层的选择
                    mLoadingDialog.show()
                    // Moves the highlight back to the floor whose rooms are loading, so the
                    // selected item still matches the pending request when RoomListCallback reads
                    // its name.
                    mSelectFloorAdapter.selectPosition(selectedFloor)
                } else {
                    // 更新选定的楼层位置
                    selectedFloor = mSelectFloorAdapter.selectedPosition
                    // 重新请求数据
                    mLoadingDialog.show()
                    roomState = 1
                    loadRooms()
                }
            }

            // Tapping the floor that is already selected retries only after a failure (state 3);
            // after a success or an empty result (states 2 or 4) it does nothing.
            override fun onItemReselected(position: Int) {
                if (roomState == 1) {
                    // 已有数据请求中，屏蔽点击
                    mLoadingDialog.show()
                } else if (roomState == 3) {
                    // 重试请求
                    mLoadingDialog.show()
                    roomState = 1
                    loadRooms()
                }
            }
        })
        mChooseRoomAdapter.setOnItemClickListener { position ->
            val item = mChooseRoomAdapter.getItem(position) as RoomInfo
            // 跳转到房间界面
            val intent = Intent(self, ExchangeDormRoomActivity::class.java)
            intent.putExtra("buildName", buildName)
            // The floor name comes from the current floor selection, not from the room item.
            intent.putExtra("floorName", mSelectFloorAdapter.selectedItem.name)
            intent.putExtra("roomName", item.name)
            intent.putExtra("roomId", item.id)
            startActivity(intent)
        }
    }

    /**
     * 初始化楼层数据
     */
    private fun loadFloors() {
        // Builds the path buildsx/api/findExchangeFloor under the student base URL; the map allows
        // a null buildId when the intent lacked one.
        val url = NetworkUtils.buildStudentUrl(
            String.format(
                "buildsx/api/%s",
                "findExchangeFloor"
            )
        )
        val map: MutableMap<String, String?> = HashMap()
        map["buildId"] = buildId
        HttpClient.getInstance().httpGet(url, map, FloorListCallback())
    }

    /**
     * 初始化房间数据
     */
    private fun loadRooms() {
        val url = NetworkUtils.buildStudentUrl(
            String.format(
                "buildsx/api/%s",
                "findExchangeRoom"
            )
        )
        val map: MutableMap<String, String> = HashMap()
        // The floor id is read when the request is made, from whichever floor is selected at that
        // moment.
        map["floorId"] = mSelectFloorAdapter.selectedItem.id
        HttpClient.getInstance().httpGet(url, map, RoomListCallback())
    }

    //----------------------网络请求回调start--------------------------------
    private inner class FloorListCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            // A null parse result counts as a failure (state 3). An empty list counts as empty
            // data (state 4) and still replaces the adapter contents.
            val resultList = JSON.parseArray(
                result, CommonInfo::class.java
            )
            if (resultList != null) {
                mSelectFloorAdapter.setData(resultList)
                floorState = if (resultList.size > 0) 2 else 4
            } else {
                // 更新状态
                floorState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            floorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private inner class RoomListCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultList = JSON.parseArray(
                result, RoomInfo::class.java
            )
            if (resultList != null) {
                // The name is read from the current selection; because selection changes are
                // refused while roomState is 1, it is the floor the rooms were requested for.
                mChooseRoomAdapter.setFloorName(mSelectFloorAdapter.selectedItem.name)
                mChooseRoomAdapter.setData(resultList)
                roomState = if (resultList.size > 0) 2 else 4
            } else {
                // 更新状态
                roomState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        /**
         * On failure the room list stays cleared, and tapping the same floor again retries through
         * onItemReselected.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            roomState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }
}
