/*
 * Shows one room's beds and sends an exchange request for a bed the user confirms. onPreInit reads
 * the building, floor and room names and the room id from the launching intent and creates the
 * loading dialog that later steps rely on. initView shows the joined room name and sets up the bed
 * list, onPostInit loads the room detail, and RoomDetailCallback passes the beds to showBeds,
 * handleEmpty or handleFailure. Tapping an eligible bed opens a confirmation dialog whose confirm
 * button calls requestExchange, and ExchangeApplyCallback closes the screen on success. applyState
 * guards this flow, so a tap while a request is pending only shows the loading dialog again.
 */
package com.gardavan.smartlogistics.activity.apartment.exchangeDorm

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.BedInfo
import com.gardavan.smartlogistics.entity.RoomInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.DormBedAdapter
import app.image.NetworkUtils
import app.image.HttpClient
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

// Load states: 1 loading, 2 success, 3 failure, 4 empty
@ContentView(R.layout.activity_exchange_dorm_room)
@SuppressLint("NonConstantResourceId")
class ExchangeDormRoomActivity : BaseActivity() {
    @ViewInject(R.id.tv_room_name)
    lateinit var roomNameView: TextView

    @ViewInject(R.id.iv_room_image)
    lateinit var roomImageView: ImageView

    @ViewInject(R.id.rv_bed_list)
    lateinit var bedListView: RecyclerView

    @ViewInject(R.id.rfl_list)
    lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Shared by the room-detail load and the exchange request; each callback dismisses it on both
     * success and error.
     */
    private lateinit var loadingDialog: AlertDialog

    private lateinit var bedAdapter: DormBedAdapter

    /**
     * Each of these can become null when the intent lacks that extra, and the TextUtils.isEmpty
     * checks handle that.
     */
    private var buildName: String? = ""
    private var floorName: String? = ""
    private var roomName: String? = ""
    private var roomId: String? = ""

    // 1 applying, 2 applied, 3 apply failed
    private var applyState = 0

    override fun onPreInit() {
        // Created first because onPostInit shows it right away.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        buildName = intent.getStringExtra("buildName")
        floorName = intent.getStringExtra("floorName")
        roomName = intent.getStringExtra("roomName")
        roomId = intent.getStringExtra("roomId")
    }

    override fun initView() {
        // Falls back to a fixed title when no room name was passed.
        if (TextUtils.isEmpty(roomName)) {
            setTitleText("调换宿舍")
        } else {
            setTitleText(roomName)
        }
        setBackVisible(true)

        // Joins the non-empty name parts with dashes.
        val roomNameBuilder = StringBuilder()
        if (!TextUtils.isEmpty(buildName)) {
            roomNameBuilder.append(buildName)
            roomNameBuilder.append("-")
        }
        if (!TextUtils.isEmpty(floorName)) {
            roomNameBuilder.append(floorName)
            roomNameBuilder.append("-")
        }
        if (!TextUtils.isEmpty(roomName)) {
            roomNameBuilder.append(roomName)
        }
        var name = roomNameBuilder.toString()
        // Example: building A, floor 2 and no room name give A-2- here, which is trimmed to A-2;
        // only one trailing dash is removed.
        if (!TextUtils.isEmpty(name) && name.endsWith("-")) {
            name = name.substring(0, name.length - 1)
        }
        roomNameView.text = name

        // Only pull-to-refresh is used; the bed list comes from a single request with no paging.
        refreshLayout.setEnableLoadMore(false)
        setupBedList()
    }

    override fun onPostInit() {
        // Marks a request as in flight, so a pull-to-refresh before the answer arrives does not
        // start another.
        loadState = 1
        loadingDialog.show()
        requestRoomDetail()
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                requestRoomDetail()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        bedAdapter.setOnItemClickListener { position ->
            if (applyState == 1) {
                // An exchange request is pending, so the tap only brings back the loading dialog
                // instead of opening another confirmation.
                loadingDialog.show()
            } else {
                val bedInfo = bedAdapter.getItem(position) as BedInfo
                // Only beds whose state equals this exact literal can be chosen; any other state,
                // including null, shows a toast and stops.
                if (!TextUtils.equals(bedInfo.state, "已入住")) {
                    ToastUtil.showToastMessage("当前床位暂不可调宿")
                    return@setOnItemClickListener
                }
                showExchangeDialog(bedInfo)
            }
        }
    }

    private fun requestRoomDetail() {
        val url = String.format("buildsx/api/%s", "findRoomDetail")
        val domain = NetworkUtils.buildFullUrl(url)
        val client = HttpClient.getInstance()
        val params = HashMap<String, String?>()
        // roomId is null here if the intent did not carry it.
        params["roomId"] = roomId
        val callback = RoomDetailCallback()
        client.httpGet(domain, params, callback)
    }

    private fun requestExchange(bedInfo: BedInfo) {
        val url = String.format("buildsx/api/%s", "exchangeBed")
        val domain = NetworkUtils.buildFullUrl(url)
        val client = HttpClient.getInstance()
        val params = HashMap<String, String>()
        // The chosen bed's id is the only parameter of the exchange request.
        params["bedId"] = bedInfo.id
        val callback = ExchangeApplyCallback()
        client.httpGet(domain, params, callback)
    }

    private fun setupBedList() {
        RecyclerViewUtil.setLinearLayoutManager(self, bedListView)
        bedAdapter = DormBedAdapter(self, null)
        bedListView.adapter = bedAdapter
    }

    private fun onBedsLoaded(bedInfoList: MutableList<BedInfo>?) {
        if (bedInfoList != null) {
            if (!bedInfoList.isEmpty()) {
                showBeds(bedInfoList)
            } else {
                handleEmpty()
            }
        } else {
            handleFailure()
        }
    }

    private fun handleEmpty() {
        loadState = 4
        // Clears beds left from an earlier load, so a refresh that returns nothing empties the
        // list.
        bedAdapter.data = null
        refreshLayout.finishRefresh(true)
        refreshLayout.finishLoadMoreWithNoMoreData()
    }

    private fun handleFailure() {
        loadState = 3
        // On failure the old rows stay in the adapter; only the refresh indicator and the load
        // state change.
        refreshLayout.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showBeds(bedInfoList: MutableList<BedInfo>?) {
        loadState = 2
        bedAdapter.data = bedInfoList
        refreshLayout.finishRefresh(true)
    }

    private fun showExchangeDialog(bedInfo: BedInfo) {
        val dialogView = layoutInflater.inflate(R.layout.alert_exchange_dorm, null)
        val studentNameView = dialogView.findViewById<TextView>(R.id.tv_student_name)
        val studentClassView = dialogView.findViewById<TextView>(R.id.tv_student_class)
        val affirmView = dialogView.findViewById<TextView>(R.id.tv_affirm)
        val cancelView = dialogView.findViewById<TextView>(R.id.tv_cancel)

        val builder = AlertDialog.Builder(self)
        builder.setView(dialogView)
        val alertDialog = builder.create()

        alertDialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
        }
        alertDialog.show()

        // The dialog shows the student and organization recorded on the chosen bed.
        studentNameView.text = bedInfo.studentName
        studentClassView.text = bedInfo.organizeName

        affirmView.setOnClickListener {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            // Set before the request is sent, so taps on other beds in the meantime only reopen
            // the loading dialog.
            applyState = 1
            loadingDialog.show()
            requestExchange(bedInfo)
        }
        cancelView.setOnClickListener {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }
    }

    private inner class RoomDetailCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            // The first character decides the response shape: an object is read as RoomInfo with
            // an image and a bed list, and anything else is read as a bare bed array.
            var firstChar = ""
            if (!TextUtils.isEmpty(result)) {
                firstChar = result.substring(0, 1)
            }
            var bedInfoList: MutableList<BedInfo>? = null
            if (TextUtils.equals("{", firstChar)) {
                val roomInfo = JSON.parseObject(result, RoomInfo::class.java)
                if (roomInfo != null) {
                    HttpClient.getInstance().loadImage(
                        roomInfo.roomImage,
                        R.mipmap.def_image,
                        roomImageView
                    )
                    // A null RoomInfo leaves bedInfoList null, which onBedsLoaded reports as a
                    // failure.
                    bedInfoList = roomInfo.bedInfo
                }
            } else {
                bedInfoList = JSON.parseArray(result, BedInfo::class.java)
            }
            onBedsLoaded(bedInfoList)
        }

        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            handleFailure()
        }
    }

    private inner class ExchangeApplyCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()

            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            // With these defaults, a response that parses to null counts as a failure and shows
            // the generic message.
            var code = 0
            var msg = ""
            resultInfo?.let {
                code = it.errorCode
                msg = it.errorMessage
            }
            // Only errorCode 1 means success, and the screen then closes.
            if (code == 1) {
                applyState = 2
                NetworkUtils.showNetworkMessage("调宿申请成功")
                finish()
            } else {
                applyState = 3
                if (TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage("调宿申请失败")
                } else {
                    NetworkUtils.showNetworkMessage(msg)
                }
            }
        }

        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // Setting the state to 3 lets the user tap a bed and try again.
            applyState = 3
            NetworkUtils.showNetworkMessage("调宿申请失败")
        }
    }
}
