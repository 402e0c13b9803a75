/*
 * Shows the five class periods of one weekday in a list, fills them from the server, lets the user
 * edit one period at a time in a dialog with a time picker, and sends every period that has both
 * times back as one encoded string. `initView` creates five blank `CourseScheduleInfo` rows, and
 * these same objects then flow through the whole class. `QueryCallback` merges server rows into
 * them, `showEditDialog` writes user edits into them, and `submitSchedule` reads them through the
 * adapter. `startTimeView`, `endTimeView` and `pickMode` are shared between the edit dialog and
 * the time picker, while `status` and `submitState` track loading and submitting.
 */
package app.leave.approval

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.adapter.CourseScheduleAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CourseScheduleInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import cn.qqtheme.framework.picker.TimePicker

/**
 * `pageTag` holds the weekday name for this page; it picks the `week` code for new rows and is
 * sent as the `week` query parameter.
 */
class CourseScheduleFragment: BaseStatusFragment() {
    //<editor-fold desc="Views">
    private lateinit var recyclerView: RecyclerView
    private lateinit var submitButton: Button
    //</editor-fold>
    //<editor-fold desc="私有变量">
    private lateinit var courseScheduleList: MutableList<CourseScheduleInfo>
    private lateinit var courseScheduleAdapter: CourseScheduleAdapter
    /**
     * Rebound every time `showEditDialog` runs, so the time picker always writes into the edit
     * dialog opened last.
     */
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView
    // pickMode, 0: 开始时间; 1: 结束时间
    private var pickMode: Int = 0
    /**
     * Created on the first `showTimePicker` call and reused afterwards, so the picker keeps its
     * last selection instead of resetting to the current time.
     */
    private var timeDialog: AlertDialog? = null
    // submitState, 0: 初始; 1: 提交中; 2: 提交成功; 3: 提交失败
    private var submitState: Int = 0
    //</editor-fold>
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_course_schedule, container, false)
        recyclerView = view.findViewById(R.id.rv_course_schedule)
        submitButton = view.findViewById(R.id.btn_submit)
        return view
    }

    override fun initView() {
        // Always five rows in period order; the adapter is given this list, and later code reaches
        // the rows through `courseScheduleAdapter.data`.
        courseScheduleList = ArrayList()
        val numList = arrayOf("第一节", "第二节", "第三节", "第四节", "第五节")
        // If `pageTag` matches none of the seven names, this code leaves `week` unset.
        numList.forEach { num ->
            CourseScheduleInfo().also { scheduleInfo ->
                //星期，1: 星期一。。。7: 星期天
                when (pageTag) {
                    "星期一" ->  scheduleInfo.week = "1"
                    "星期二" ->  scheduleInfo.week = "2"
                    "星期三" ->  scheduleInfo.week = "3"
                    "星期四" ->  scheduleInfo.week = "4"
                    "星期五" ->  scheduleInfo.week = "5"
                    "星期六" ->  scheduleInfo.week = "6"
                    "星期日" ->  scheduleInfo.week = "7"
                }
                scheduleInfo.classnum = num
                // Empty strings, not nulls, so the empty-time check in `submitSchedule` skips
                // periods the user never filled in.
                scheduleInfo.classname = ""
                scheduleInfo.jiaoshi = ""
                scheduleInfo.starttime = ""
                scheduleInfo.endtime = ""
                courseScheduleList.add(scheduleInfo)
            }
        }
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        courseScheduleAdapter = CourseScheduleAdapter(activity, courseScheduleList)
        recyclerView.adapter = courseScheduleAdapter
    }

    /**
     * Runs the query only on first load (0) or after an error (3), so later lazy-load calls during
     * loading (1), after data (2) or on empty (4) do nothing.
     */
    override fun onLazyLoad() {
        //status: 0 初始,第一次加载数据
        //status: 3 加载出错后重试加载数据
        if (status == 0 || status == 3) {
            lazyLoad = false
            // Setting status to 1 before the request stops a second call from starting a duplicate
            // query while this one is in flight.
            status = 1
            loadingDialog.show()
            queryCourseSchedule()
        }
    }

    override fun initListener() {
        // The dialog edits the list's own object in place, so confirming changes the row that the
        // next submit reads.
        courseScheduleAdapter.setOnItemClickListener { position ->
            val scheduleInfo = courseScheduleAdapter.getItem(position)
            showEditDialog(scheduleInfo)
        }
        submitButton.setOnClickListener {
            submitSchedule()
        }
    }
    //<editor-fold desc="网络数据查询">
    private inner class QueryCallback: HttpClient.ResultCallback {
        /**
         * Status 3 lets the next `onLazyLoad` retry the query.
         */
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Starts as 3, the error state; a non-empty list turns it into 2, an empty list into
            // 4, and a null parse keeps 3 and shows a message.
            var newStatus = 3
            val resultList = JSON.parseArray(result, CourseScheduleInfo::class.java)
            if (resultList != null) {
                if (resultList.isNotEmpty()) {
                    newStatus = 2
                    // Each server row is matched to a local row by `classnum`. For example, a
                    // result with classnum "第二节" overwrites the second row. A result with no
                    // matching local row is dropped, and `break` stops at the first match.
                    resultList.forEach { resultInfo ->
                        for (scheduleInfo in courseScheduleAdapter.data) {
                            if (TextUtils.equals(scheduleInfo.classnum, resultInfo.classnum)) {
                                scheduleInfo.week = resultInfo.week
                                scheduleInfo.classnum = resultInfo.classnum
                                scheduleInfo.classname = resultInfo.classname
                                scheduleInfo.jiaoshi = resultInfo.jiaoshi
                                scheduleInfo.starttime = resultInfo.starttime
                                scheduleInfo.endtime = resultInfo.endtime
                                scheduleInfo.id = resultInfo.id
                                scheduleInfo.studentId = resultInfo.studentId
                                break
                            }
                        }
                    }
                    courseScheduleAdapter.notifyDataSetChanged()
                } else {
                    newStatus = 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
            status = newStatus
        }
    }
    private fun queryCourseSchedule() {
        // The day is sent as the weekday name from `pageTag`, not as the numeric `week` code.
        val requestUrl = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "queryClassSchedule"))
        val params: MutableMap<String, String?> = HashMap()
        params["week"] = pageTag
        HttpClient.getInstance().httpGet(requestUrl, params, QueryCallback())
    }
    //</editor-fold>

    private fun showEditDialog(courseScheduleInfo: CourseScheduleInfo) {
        val view = layoutInflater.inflate(R.layout.alert_course_schedule, null)
        val courseNumView = view.findViewById<TextView>(R.id.tv_course_num)
        val courseNameView = view.findViewById<EditText>(R.id.et_course_name)
        val courseAddressView = view.findViewById<EditText>(R.id.et_course_address)
        // These go into fields rather than locals because the time picker's confirm handler in
        // `showTimePicker` reads and writes them.
        startTimeView = view.findViewById(R.id.tv_start_time)
        endTimeView = view.findViewById(R.id.tv_end_time)
        val cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        val confirmView = view.findViewById<TextView>(R.id.tv_affirm)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        // The dialog's window background is replaced with a drawable of the `color_00_00`
        // resource, so only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        dialog.show()
        courseNumView.text = courseScheduleInfo.classnum
        courseNameView.setText(courseScheduleInfo.classname)
        courseAddressView.setText(courseScheduleInfo.jiaoshi)
        startTimeView.text = courseScheduleInfo.starttime
        endTimeView.text = courseScheduleInfo.endtime
        startTimeView.setOnClickListener {
            // `pickMode` tells the shared picker which of the two time views its confirm should
            // fill.
            pickMode = 0
            showTimePicker()
        }
        endTimeView.setOnClickListener {
            pickMode = 1
            showTimePicker()
        }
        cancelView.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        confirmView.setOnClickListener {
            // The dialog closes before validation, so when a check fails only the toast shows and
            // the item keeps its previous values.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            val tempStartTime = startTimeView.text.toString().trim()
            if (TextUtils.isEmpty(tempStartTime)) {
                ToastUtil.showToastMessage("请输入开始时间")
                return@setOnClickListener
            }
            val tempEndTime = endTimeView.text.toString().trim()
            if (TextUtils.isEmpty(tempEndTime)) {
                ToastUtil.showToastMessage("请输入结束时间")
                return@setOnClickListener
            }
            // Times are compared as strings, character by character, not as parsed clock values.
            if (tempStartTime >= tempEndTime) {
                ToastUtil.showToastMessage("开始时间必须小于结束时间")
                return@setOnClickListener
            }
            // Values are copied into the item only after all three checks pass, then the whole
            // list is redrawn.
            courseScheduleInfo.classname = courseNameView.text.toString().trim()
            courseScheduleInfo.jiaoshi = courseAddressView.text.toString().trim()
            courseScheduleInfo.starttime = startTimeView.text.toString().trim()
            courseScheduleInfo.endtime = endTimeView.text.toString().trim()
            courseScheduleAdapter.notifyDataSetChanged()
        }
    }

    private fun showTimePicker() {
        // When the picker already exists it is only shown again, and `return` leaves
        // `showTimePicker` without building a second one.
        timeDialog?.also {
            if (!it.isShowing) {
                it.show()
            }
            return
        }
        val view = layoutInflater.inflate(R.layout.alert_choose_time, null)
        val llTimePick = view.findViewById<LinearLayout>(R.id.ll_time_pick)
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)
        timeDialog = AlertDialog.Builder(activity).setView(view).create()
        timeDialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        val currentTime = DateUtils.getCurrentDateTime()
        // These substrings expect the hour at characters 11–12 and the minute at 14–15 of the
        // date-time string, and `toInt` throws if they are not digits.
        val hourNum = currentTime.substring(11, 13).toInt()
        val minuteNum = currentTime.substring(14, 16).toInt()
        val colorBlack = ContextCompat.getColor(activity, R.color.color_00)
        val colorWhite = ContextCompat.getColor(activity, R.color.color_ff)
        val pickerView = TimePicker(activity, 3).apply {
            setOffset(2)
            setTextSize(15)
            setTopLineColor(colorBlack)
            setLabelTextColor(colorWhite)
            setTextColor(colorWhite)
            setSelectedItem(hourNum, minuteNum)
        }
        // Index 0 places the picker view first inside the container, ahead of the layout's
        // existing children.
        llTimePick.addView(pickerView.getContentView(), 0)
        timeDialog?.show()
        confirmView.setOnClickListener {
            if (timeDialog!!.isShowing) {
                timeDialog!!.dismiss()
            }
            // The picked hour and minute are joined with a colon in the form the picker returns
            // them.
            val selectTime = "${pickerView.selectedHour}:${pickerView.selectedMinute}"
            // The new value is checked against whatever the other time view already holds; when
            // that view is empty, any choice is accepted.
            if (pickMode == 0) {
                // 比较结束时间，开始时间必须小于结束时间
                val inputEndTime = endTimeView.text.toString().trim()
                if (!TextUtils.isEmpty(inputEndTime) && selectTime >= inputEndTime) {
                    ToastUtil.showToastMessage("开始时间必须小于结束时间")
                    return@setOnClickListener
                }
                startTimeView.text = selectTime
            } else {
                // 比较开始时间，结束时间必须大于开始时间
                val inputStartTime = startTimeView.text.toString().trim()
                if (!TextUtils.isEmpty(inputStartTime) && selectTime <= inputStartTime) {
                    ToastUtil.showToastMessage("结束时间必须大于开始时间")
                    return@setOnClickListener
                }
                endTimeView.text = selectTime
            }
        }
    }

    private fun submitSchedule() {
        // Only state 1, a request in flight, blocks a new submit; after success (2) or failure (3)
        // the user can submit again.
        if (submitState == 1) {
            return
        }
        loadingDialog.show()
        submitState = 1
        val requestUrl = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "addClassSchedule"))
        val params: MutableMap<String, String?> = HashMap()
        val dataList = courseScheduleAdapter.data
        val classBuilder = StringBuilder()
        // Only periods with both a start and an end time are encoded, as
        // `classname,start-end,jiaoshi,_week_period`. For example, the second row with "Math",
        // "08:00", "08:45", "A101" on week "1" becomes "Math,08:00-08:45,A101,_1_2", and entries
        // are joined by "*".
        dataList?.forEachIndexed { index, courseScheduleInfo ->
            if (!TextUtils.isEmpty(courseScheduleInfo.starttime) && !TextUtils.isEmpty(courseScheduleInfo.endtime)) {
                classBuilder.apply {
                    append(courseScheduleInfo.classname)
                    append(",")
                    append(courseScheduleInfo.starttime)
                    append("-")
                    append(courseScheduleInfo.endtime)
                    append(",")
                    append(courseScheduleInfo.jiaoshi)
                    append(",")
                    append("_")
                    append(courseScheduleInfo.week)
                    append("_")
                    append(index + 1)
                    // The separator is added after every encoded row except the last index, so
                    // when the fifth row is skipped the string ends with one stray "*". Skipped
                    // rows add nothing, so at most one trailing "*" can occur.
                    if (index != dataList.size - 1) {
                        append("*")
                    }
                }
            }
        }
        var cla = classBuilder.toString()
        if (!TextUtils.isEmpty(cla) && cla.endsWith("*")) {
            // 去除末尾拼接的*号
            cla = cla.substring(0, cla.length - 1)
        }
        // When no period has both times, `cla` is an empty string and is still sent.
        params["cla"] = cla
        HttpClient.getInstance().httpGet(requestUrl, params, SubmitCallback())
    }
    private inner class SubmitCallback: HttpClient.ResultCallback {
        /**
         * Failure sets state 3, which lets the submit button fire again.
         */
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            // If parsing yields null, the code stays 0 and the response is treated as a failure.
            var resultCode = 0
            var resultMessage: String? = null
            resultInfo?.also {
                resultCode = it.errorCode
                resultMessage = it.errorMessage
            }
            // Only `errorCode` 1 counts as success; any other code shows the server's message, or
            // a generic failure text when that message is empty.
            if (resultCode == 1) {
                submitState = 2
                NetworkUtils.showNetworkMessage("提交成功")
            } else {
                submitState = 3
                if (!TextUtils.isEmpty(resultMessage)) {
                    NetworkUtils.showNetworkMessage(resultMessage)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败")
                }
            }
        }
    }
}
