/*
 * Shows room and bed occupancy figures for one building, looked up by the "id" extra of the
 * launching intent. onPreInit creates the loading dialog and reads the id. onPostInit shows the
 * dialog, sets loadState to 1 and sends one GET request. BuildInfoCallback dismisses the dialog
 * and then sets state 2 or 3. On success it copies the raw counts into the views and derives empty
 * rooms, empty beds and the two percentages from them, and the dialog must exist before onPostInit
 * or either callback runs.
 */
package com.gardavan.smartlogistics.activity.other.scanCode

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.image.HttpClient
import app.image.NetworkUtils
import app.common.util.MoneyFormatter
import app.util.LoadingDialogHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.BuildInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_build_detail)
class BuildDetailActivity : BaseActivity() {

    @ViewInject(R.id.tv_campus_name)
    lateinit var mTvCampusName: TextView
    @ViewInject(R.id.tv_area_name)
    lateinit var mTvAreaName: TextView
    @ViewInject(R.id.tv_build_name)
    lateinit var mTvBuildName: TextView
    @ViewInject(R.id.tv_floor_name)
    lateinit var mTvFloorName: TextView
    @ViewInject(R.id.tv_build_sex)
    lateinit var mTvBuildSex: TextView
    @ViewInject(R.id.tv_bed_count)
    lateinit var mTvBedCount: TextView
    @ViewInject(R.id.tv_check_bed)
    lateinit var mTvCheckBed: TextView
    @ViewInject(R.id.tv_empty_bed)
    lateinit var mTvEmptyBed: TextView
    @ViewInject(R.id.tv_check_rate)
    lateinit var mTvCheckRate: TextView
    @ViewInject(R.id.tv_empty_rate)
    lateinit var mTvEmptyRate: TextView
    @ViewInject(R.id.tv_room_count)
    lateinit var mTvRoomCount: TextView
    @ViewInject(R.id.tv_check_room)
    lateinit var mTvCheckRoom: TextView
    @ViewInject(R.id.tv_empty_room)
    lateinit var mTvEmptyRoom: TextView
    @ViewInject(R.id.tv_check_academy)
    lateinit var mTvCheckAcademy: TextView

    lateinit var mLoadingDialog: AlertDialog

    /**
     * Null if the intent has no "id" extra; it is then sent as is under the buildId key.
     */
    var buildId: String? = ""

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        buildId = intent.getStringExtra("id")
    }

    override fun initView() {
        setTitleText("楼宇信息")
        setBackVisible(true)
    }

    override fun onPostInit() {
        mLoadingDialog.show()
        // 1: loading
        loadState = 1

        loadBuildInfo()
    }

    private fun loadBuildInfo() {
        // Produces the relative path buildsx/api/buildInfoById for buildUserUrl.
        val relativeUrl = String.format("buildsx/api/%s", "buildInfoById")
        val url = NetworkUtils.buildUserUrl(relativeUrl)
        val bodyMap: MutableMap<String, String?> = HashMap()
        bodyMap["buildId"] = buildId
        HttpClient.getInstance().httpGet(url, bodyMap, BuildInfoCallback())
    }

    inner class BuildInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(resultJson: String?) {
            mLoadingDialog.dismiss()

            val info =
                JSON.parseObject<ResultBeanInfo<BuildInfo>>(resultJson, BuildInfoResultType())
            // A null parse result maps to errorCode 0, which is treated as failure below.
            val errorCode = info?.errorCode ?: 0
            val errorMsg = info?.errorMessage
            if (errorCode == 1) {
                val data = info?.data
                if (data != null) {
                    // 2: loaded
                    loadState = 2

                    mTvCampusName.text = data.campusName
                    mTvAreaName.text = data.areaName
                    mTvBuildName.text = data.buildName
                    mTvFloorName.text = data.mainHigh
                    mTvBuildSex.text = data.sex
                    mTvRoomCount.text = data.roomTotal
                    mTvCheckRoom.text = data.roomHaveTotal
                    // Counts arrive as integer strings, and empty rooms is the total minus the
                    // occupied rooms, so "40" and "31" show 9. Empty beds two lines down use the
                    // same subtraction.
                    mTvEmptyRoom.text = (data.roomTotal.toInt() - data.roomHaveTotal.toInt()).toString()
                    mTvBedCount.text = data.reBedTotal
                    mTvCheckBed.text = data.reHaveBedTotal
                    mTvEmptyBed.text = (data.reBedTotal.toInt() - data.reHaveBedTotal.toInt()).toString()
                    // share of occupied beds
                    val rate = data.reHaveBedTotal.toDouble() / data.reBedTotal.toDouble()
                    // With 150 of 200 beds occupied the rate is 0.75, so the two views show the
                    // formatted values of 75 and 25, each with a percent sign appended.
                    mTvCheckRate.text = MoneyFormatter.format((rate * 100), true) + "%"
                    mTvEmptyRate.text = MoneyFormatter.format(((1 - rate) * 100), true) + "%"

                    // The faculty name is read from the response envelope itself, not from data.
                    mTvCheckAcademy.text = info?.facultyName

                    // Returning skips the failure state and message below.
                    return
                }
            }

            // 3: failed
            loadState = 3
            // An empty server message is replaced by a fixed generic failure text.
            if (TextUtils.isEmpty(errorMsg)) {
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else {
                NetworkUtils.showNetworkMessage(errorMsg!!)
            }
        }

        /**
         * Request failures get the same state 3 and generic message as an unsuccessful response.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * Subclassing TypeReference keeps the type ResultBeanInfo<BuildInfo> visible to fastjson
         * at runtime, so data is built as BuildInfo.
         */
        inner class BuildInfoResultType : TypeReference<ResultBeanInfo<BuildInfo>>()
    }
}
