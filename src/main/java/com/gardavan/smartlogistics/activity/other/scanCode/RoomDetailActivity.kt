/*
 * Shows one dorm room's details, fetched from the server by id, and opens the dorm inspection
 * screen for that room when the server grants inspection rights. onPreInit creates the loading
 * dialog and reads the room id from the launching intent, and onPostInit then shows the dialog and
 * sends the request. RoomInfoCallback closes the dialog, fills the text views and sets the shared
 * loadState, roomInfo and canCheck. The check button reads that state to wait, retry the load,
 * start the inspection screen or refuse.
 */
package com.gardavan.smartlogistics.activity.other.scanCode

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.dormInspection.DormInspectionActivity
import com.gardavan.smartlogistics.entity.RoomInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.ToastUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_room_detail)
@SuppressLint("NonConstantResourceId")
class RoomDetailActivity : BaseActivity() {
    /**
     * Created in onPreInit, which must run before onPostInit and before any click, since both call
     * show on it.
     */
    private lateinit var loadingDialog: AlertDialog
    /**
     * Copied from the response's isCheck flag only on a successful load, so it stays false after
     * failures.
     */
    private var canCheck = false
    /**
     * Stays null until a response with errorCode 1 and non-null data arrives; the click handler
     * treats null as "not loaded, retry".
     */
    private var roomInfo: RoomInfo? = null
    /**
     * Filled from the intent extra "id" in onPreInit and sent as the roomId query parameter.
     */
    private var roomId = ""

    @ViewInject(R.id.tv_campus_name)
    private lateinit var campusNameView: TextView

    @ViewInject(R.id.tv_area_name)
    private lateinit var areaNameView: TextView

    @ViewInject(R.id.tv_build_name)
    private lateinit var buildNameView: TextView

    @ViewInject(R.id.tv_floor_name)
    private lateinit var floorNameView: TextView

    @ViewInject(R.id.tv_room_name)
    private lateinit var roomNameView: TextView

    @ViewInject(R.id.tv_sex)
    private lateinit var sexView: TextView

    @ViewInject(R.id.tv_standard)
    private lateinit var standardView: TextView

    @ViewInject(R.id.tv_active)
    private lateinit var activeView: TextView

    @ViewInject(R.id.tv_check_bed)
    private lateinit var checkBedView: TextView

    @ViewInject(R.id.tv_empty_bed)
    private lateinit var emptyBedView: TextView

    @ViewInject(R.id.btn_check)
    private lateinit var checkButton: Button

    override fun initView() {
        setTitleText("房间信息")
        setBackVisible(true)
    }

    override fun onPostInit() {
        loadingDialog.show()
        // Marks the request as in flight, so a click before the response only re-shows the dialog
        // instead of sending a second request.
        loadState = 1
        loadRoomInfo()
    }

    override fun initData() {
        // loadState: 1 loading, 2 loaded, 3 failed
        checkButton.setOnClickListener {
            if (loadState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // Reached after a failed load (loadState 3), so the click starts a new request instead
            // of opening the inspection screen.
            if (null == roomInfo) {
                loadingDialog.show()
                loadState = 1
                loadRoomInfo()
                return@setOnClickListener
            }
            if (canCheck) {
                val intent = Intent(self, DormInspectionActivity::class.java)
                intent.putExtra("campusName", roomInfo!!.campusName)
                intent.putExtra("campusId", roomInfo!!.campusId)
                intent.putExtra("areaName", roomInfo!!.areaName)
                intent.putExtra("areaId", roomInfo!!.areaId)
                intent.putExtra("buildName", roomInfo!!.buildName)
                intent.putExtra("buildId", roomInfo!!.buildId)
                intent.putExtra("floorName", roomInfo!!.floorNum)
                intent.putExtra("floorId", roomInfo!!.floorNum)
                intent.putExtra("roomName", roomInfo!!.roomName)
                intent.putExtra("roomId", roomInfo!!.roomId)
                startActivity(intent)
            } else {
                ToastUtil.showToastMessage("无检查权限")
            }
        }
    }

    fun loadRoomInfo() {
        // Expands to the path "buildsx/api/roomInfoById" before NetworkUtils builds the full
        // user-service URL.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "roomInfoById"))
        val params: MutableMap<String, String?> = HashMap()
        params["roomId"] = roomId
        HttpClient.getInstance().httpGet(url, params, RoomInfoCallback())
    }

    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        roomId = intent.getStringExtra("id")
    }

    internal inner class RoomInfoCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable?, silent: Boolean) {
            // roomInfo is left as it was, so if no room was loaded yet the next button click
            // retries the request.
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(body: String?) {
            loadingDialog.dismiss()
            // Defaults to 0 so that a body that parses to null falls through to the failure branch
            // below.
            var errorCode = 0
            var errorMessage: String? = null
            val bean: ResultBeanInfo<RoomInfo?>? =
                JSON.parseObject(body, object : TypeReference<ResultBeanInfo<RoomInfo?>?>() {})
            if (null != bean) {
                errorCode = bean.errorCode
                errorMessage = bean.errorMessage
            }
            // Success needs errorCode 1 and non-null data; for example, errorCode 1 with null
            // data, or errorCode 0, both end at loadState 3 with a message.
            if (errorCode == 1) {
                if (null != bean!!.data) {
                    loadState = 2
                    canCheck = bean.isCheck
                    roomInfo = bean.data
                    campusNameView.setText(bean.data!!.campusName)
                    areaNameView.setText(bean.data!!.areaName)
                    buildNameView.setText(bean.data!!.buildName)
                    floorNameView.setText(bean.data!!.floorNum)
                    roomNameView.setText(bean.data!!.roomName)
                    sexView.setText(bean.data!!.roomSex)
                    standardView.setText(bean.data!!.roomStand)
                    activeView.setText(bean.data!!.isUse)

                    checkBedView.setText(bean.data!!.reHaveBedTotal)
                    emptyBedView.setText(bean.data!!.reEmptyBedTotal)
                    // Skips the failure handling below once the views are filled.
                    return
                }
            }
            loadState = 3
            // Uses the generic failure text when the server sent no error message.
            if (TextUtils.isEmpty(errorMessage)) {
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else {
                NetworkUtils.showNetworkMessage(errorMessage!!)
            }
        }
    }
}
