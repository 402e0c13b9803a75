/*
 * Filter screen that collects a start time, an end time and a set of room types and hands them
 * back to the caller as result extras. onPreInit creates the loading dialog, initView sets up a
 * three-column TextSelectAdapter, and onPostInit starts the type request whose ListLoadCallback
 * fills the adapter and updates loadState. Tapping a time row sets pickMode and opens a shared
 * date-time dialog, whose confirm handler checks the choice against the other bound and the
 * current time. Confirm joins the selected ids and finishes with RESULT_OK, while cancel finishes
 * without setting a result.
 */
package com.gardavan.smartlogistics.activity.apartment.bradeNex.apply

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TextSelectAdapter
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 活动室申请筛选页面
 */
@ContentView(R.layout.activity_events_room_apply_screen)
@SuppressLint("NonConstantResourceId")
class BradeNexApplyScreenActivity : BaseActivity() {

    /**
     * 0 means the start time is being picked and 1 the end time; onDateConfirmClick reads it to
     * choose the field and the checks.
     */
    private var pickMode = 0

    /**
     * Kept between taps, so a re-shown dialog keeps the picker and the selection it was built
     * with.
     */
    private var dateDialog: AlertDialog? = null

    //加载状态: 0未加载, 1加载中, 2已加载, 3加载失败, 4无数据
    private var loadState = 0

    private lateinit var typeAdapter: TextSelectAdapter

    private lateinit var loadingDialog: AlertDialog

    @ViewInject(R.id.ll_start_time)
    lateinit var startTimeLayout: LinearLayout

    @ViewInject(R.id.tv_start_time)
    lateinit var startTimeView: TextView

    @ViewInject(R.id.ll_end_time)
    lateinit var endTimeLayout: LinearLayout

    @ViewInject(R.id.tv_end_time)
    lateinit var endTimeView: TextView

    @ViewInject(R.id.rv_events_room_type)
    lateinit var typeRecycler: RecyclerView

    @ViewInject(R.id.btn_confirm)
    lateinit var confirmButton: Button

    @ViewInject(R.id.btn_cancel)
    lateinit var cancelButton: Button

    /**
     * Empty means not chosen; that skips the bound check against it and is returned as an empty
     * extra.
     */
    private var startTime: String = ""

    private var endTime: String = ""

    // 加载活动室类型
    private fun loadBradeNexTypes() {
        // 获取所有能申请的活动室, 并显示
        val loadUrl: String = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findByType"))
        val params: MutableMap<String, String> = HashMap()
        // The request is a GET to buildsx/api/findByType with type=active_room_type.
        params["type"] = "active_room_type"
        val httpClient: HttpClient = HttpClient.getInstance()
        httpClient.httpGet(loadUrl, params, ListLoadCallback())
    }

    override fun initView() {
        setTitleText("筛选")
        setBackVisible(true)
        //构建数据相关
        RecyclerViewUtil.setGridLayoutManager(self, typeRecycler, 3)
        // Starts with no items; onSuccess assigns the list later.
        typeAdapter = TextSelectAdapter(self, null)
        typeRecycler.adapter = typeAdapter
    }

    override fun onPreInit() {
        //初始化加载相关
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    override fun onPostInit() {
        //初始化加载
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show()
            loadState = 1
            //加载活动室类型信息
            loadBradeNexTypes()
        }
    }

    fun onStartTimeClick(view: View) {
        pickMode = 0
        //显示日期时间选择弹框
        showDateTimePicker()
    }

    fun onEndTimeClick(view: View) {
        pickMode = 1
        //显示日期时间选择弹框
        showDateTimePicker()
    }

    private fun showDateTimePicker() {
        // A new dialog and picker are built when none exists or the current one is showing;
        // otherwise the hidden existing dialog is shown again with its earlier picker and confirm
        // listener.
        if (dateDialog == null || dateDialog!!.isShowing) {
            //显示弹框
            val dateView: View =
                layoutInflater.inflate(R.layout.alert_choose_date_time, null)
            val layout = dateView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
            val confirmView: TextView = dateView.findViewById(R.id.tv_confirm)
            dateDialog = AlertDialog.Builder(self).setView(dateView).create()
            val window = dateDialog!!.window
            window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))

            //赋值
            val curTimeStr = DateUtils.getCurrentDateTime()
            //获取年月日
            val year = curTimeStr.substring(0, 4).toInt()
            // The fixed substring offsets assume the "yyyy-MM-dd HH:mm" layout, with separators at
            // indexes 4, 7, 10 and 13; other text makes toInt throw.
            val month = curTimeStr.substring(5, 7).toInt()
            val day = curTimeStr.substring(8, 10).toInt()
            val hour = curTimeStr.substring(11, 13).toInt()
            val minute = curTimeStr.substring(14, 16).toInt()
            val textColor: Int = ContextCompat.getColor(self, R.color.color_00)
            val lineColor: Int = ContextCompat.getColor(self, R.color.color_ff)
            val picker = DateTimePicker(self, 3)
            //初始化设置
            picker.setOffset(2)
            picker.setTextSize(15)
            picker.setTextColor(textColor)
            picker.setDividerColor(lineColor)
            picker.setLabelTextColor(lineColor)
            //初始化设置
            picker.setDateRangeStart(year - 4, 1, 1)
            picker.setDateRangeEnd(year, month, day)
            // The picker opens on the current date and time.
            picker.setSelectedItem(year, month, day, hour, minute)
            //添加到布局中
            layout.addView(picker.getContentView(), 0)
            //显示
            dateDialog!!.show()
            //初始化按钮监听
            confirmView.setOnClickListener { view -> onDateConfirmClick(picker, view) }
        } else {
            dateDialog!!.show()
        }
    }

    private fun onDateConfirmClick(dateTimePicker: DateTimePicker, view: View) {
        // The dialog closes before validation, so a rejected choice leaves it closed and the field
        // unchanged.
        if (dateDialog!!.isShowing) {
            dateDialog!!.dismiss()
        }
        //获取时间
        val year = dateTimePicker.getSelectedYear()
        val month = dateTimePicker.getSelectedMonth()
        val day = dateTimePicker.getSelectedDay()
        val hour = dateTimePicker.getSelectedHour()
        val minute = dateTimePicker.getSelectedMinute()
        // The picker gives zero-padded parts, so the checks below compare these strings directly
        // as text.
        val newTime = "$year-$month-$day $hour:$minute"
        // The start time is checked only against an end time already chosen; it is never compared
        // with the current time.
        if (pickMode == 0) {
            //开始时间判断
            if (!TextUtils.isEmpty(endTime)) {
                // Under this text comparison, a start of "…-5 11:00" against an end of "…-5 10:00"
                // fails and shows the toast.
                if (newTime > endTime) {
                    ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                    return
                }
            }
            startTime = newTime
            startTimeView.text = newTime
        } else {
            //结束时间判断
            val curTime = DateUtils.getCurrentDateTime()
            // The current time is cut to its first 16 characters, to the minute, so an end time in
            // the current minute still passes.
            val curMinTime = curTime.substring(0, 16)
            if (newTime > curMinTime) {
                ToastUtil.showToastMessage("结束时间必须小于或等于当前时间")
                return
            }
            // An end time earlier than an already chosen start is rejected, and the old end time
            // is kept.
            if (!TextUtils.isEmpty(startTime)) {
                if (newTime < startTime) {
                    ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                    return
                }
            }
            endTime = newTime
            endTimeView.text = newTime
        }
    }

    override fun initData() {
        //初始化监听
        startTimeLayout.setOnClickListener { view -> onStartTimeClick(view) }
        endTimeLayout.setOnClickListener { view -> onEndTimeClick(view) }
        confirmButton.setOnClickListener { view -> onConfirmClick(view) }
        cancelButton.setOnClickListener { view -> onCancelClick(view) }
    }

    private fun onConfirmClick(view: View) {
        //构建筛选数据
        val selectedData = typeAdapter.selectedItems
        var types = ""
        var index = 0
        for (info in selectedData) {
            // The ids are joined with commas, with none after the last: ids 3, 7 and 9 give
            // "3,7,9", and no selection gives "".
            types += if (index != selectedData.size - 1) {
                //未到最后, 添加","
                info.id.toString() + ","
            } else {
                //已到最后, 不添加","
                info.id.toString()
            }
            ++index
        }
        //返回筛选数据
        val intent = intent
        //赋值
        intent.putExtra("startTime", startTime)
        // Extras are added to this activity's own launching intent; the end time goes under the
        // key "startEnd".
        intent.putExtra("startEnd", endTime)
        intent.putExtra("bradeNexTypeId", types)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    /**
     * 数据请求返回回调
     */
    inner class ListLoadCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, isNetworkError: Boolean) {
            //取消弹框
            loadingDialog.dismiss()
            // Setting 3 lets the next onPostInit retry the request.
            loadState = 3
            //显示错误消息
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            //赋值后刷新数据
            val resultInfo: ResultListInfo<CommonInfo>? =
                JSON.parseObject(response, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            val data = resultInfo?.data
            // Null data, including a null parse result, counts as a failure (3) with a message; an
            // empty list becomes 4 with no message; a non-empty list becomes 2 and fills the
            // adapter.
            if (data != null) {
                if (!data.isNullOrEmpty()) {
                    loadState = 2
                    typeAdapter.data = data
                } else {
                    loadState = 4
                }
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }
}
