/*
 * Runs an accommodation application screen where the user picks an apartment type and a move-in
 * time, adds a remark, and submits it with an HTTP request. The picker dialogs write their choices
 * into selectedDormType and selectedDate, and submitApplication reads both fields. submitState
 * blocks a second request while one is running, and the callbacks set it again when the request
 * ends. A one-second Timer keeps the shown application time current until onDestroy cancels it.
 * mLoadingDialog is lateinit, so onPreInit must run before onPostInit or any submit shows it.
 */
package com.gardavan.smartlogistics.activity.apartment.accommodation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import androidx.appcompat.app.AlertDialog

import cn.qqtheme.framework.picker.DateTimePicker

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.AccommodationInfo
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import app.adapter.CommonTextAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.ToastUtil
import app.common.util.DateUtils
import app.pay.dialog.ListDialog

import java.util.Timer
import java.util.TimerTask

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_accommodation_apply)
class AccommodationApplyActivity : BaseActivity() {
    /*
    公寓类型
     */
    private var typePopup: ListDialog? = null
    private var typeAdapter: CommonTextAdapter? = null
    private var selectedDormType: CommonInfo? = null

    /*
    日期布局
    */
    private var dateDialog: AlertDialog? = null

    //选中的日期及时间,格式yyyy-MM-dd HH:mm
    private var selectedDate: String? = null

    //提交状态
    // 0-未提交；1-正在提交；2-提交成功；3-提交失败
    private var submitState = 0

    /**
     * Shows the current time as the application time; ClockRefreshTask rewrites it once a second.
     */
    @ViewInject(R.id.tv_apply_date)
    lateinit var mTvApplyDate: TextView

    //公寓类型
    @ViewInject(R.id.ll_dorm_type)
    lateinit var mLlDormType: LinearLayout

    @ViewInject(R.id.tv_dorm_type)
    lateinit var mTvDormType: TextView

    //入住时间
    @ViewInject(R.id.ll_dorm_date)
    lateinit var mLlDormDate: LinearLayout

    //入住时间
    @ViewInject(R.id.tv_dorm_date)
    lateinit var mTvDormDate: TextView

    //备注
    @ViewInject(R.id.et_remark)
    lateinit var mEtRemark: EditText

    //确定
    @ViewInject(R.id.btn_submit)
    lateinit var mBtnSubmit: Button

    private lateinit var mLoadingDialog: AlertDialog

    /**
     * Created in initView with a daemon thread, so it does not keep the process alive, and
     * cancelled in onDestroy.
     */
    private var clockTimer: Timer? = null


    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    override fun initView() {
        setTitleText("入住申请")
        setBackVisible(true)
        clockTimer = Timer(true)
        // Zero delay fills the time text at once, then the 1000 ms period refreshes it every
        // second.
        clockTimer!!.schedule(ClockRefreshTask(), 0L, 1000L)
    }

    override fun initData() {
        mLlDormType.setOnClickListener { view: View -> onDormTypeClick(view) }
        mLlDormDate.setOnClickListener { view: View -> onDormDateClick(view) }
        mBtnSubmit.setOnClickListener { view: View -> onSubmitClick(view) }
    }

    override fun onPostInit() {
        // Set to 1 while loading; AccommodationInfoCallback sets 2 on success or 3 on failure.
        loadState = 1
        mLoadingDialog.show()
        loadAccommodationInfo()
    }

    /**
     * 公寓类型点击
     */
    fun onDormTypeClick(view: View?) {
        showDormTypePicker()
    }

    /**
     * 入住时间点击
     */
    fun onDormDateClick(view: View?) {
        showDateTimePicker()
    }

    /**
     * 确定点击事件
     */
    fun onSubmitClick(view: View?) {
        submitApplication()
    }

    /**
     * 日期时间布局确定事件
     */
    fun onDateConfirmClick(dateTimePicker: DateTimePicker, view: View?) {
        // The dialog is hidden before validation, so a rejected time makes the user open the
        // picker again.
        if (dateDialog!!.isShowing) {
            dateDialog!!.dismiss()
        }
        // The parts are joined as year-month-day hour:minute, and selectedDate keeps this string
        // exactly as built.
        val date = dateTimePicker.getSelectedYear().toString() + "-" + dateTimePicker.getSelectedMonth() + "-" + dateTimePicker.getSelectedDay() + " " + dateTimePicker.getSelectedHour() + ":" +
                dateTimePicker.getSelectedMinute()
        val curTime = DateUtils.getCurrentDateTime()
        // Keeps the first 16 characters of the current date-time, the date plus hours and minutes,
        // so both sides cover the same fields; a shorter string would throw here.
        val curMinute = curTime.substring(0, 16)
        // Plain string comparison; a result of 0, the same minute, is accepted, and only a
        // negative result rejects the choice.
        val compareTime1 = date.compareTo(curMinute)
        if (compareTime1 < 0) {
            ToastUtil.showToastMessage("入住时间必须大于或等于申请时间")
            return
        }
        selectedDate = date
        mTvDormDate.setText(date)
    }

    fun onDormTypeSelected(position: Int) {
        typePopup?.dismiss()
        // typeAdapter is created together with typePopup, so it is non-null whenever a list item
        // can be clicked.
        selectedDormType = typeAdapter!!.getItem(position) as CommonInfo
        mTvDormType.setText(selectedDormType?.name)
    }

    /**
     * 关闭键盘事件
     */
    fun hideKeyboard() {
        if (self != null) {
            val inputMethodManager = (self.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(mEtRemark.windowToken, 0)
        }
    }

    /**
     * 加载入住申请
     */
    protected fun loadAccommodationInfo() {
        // Produces the request path buildsx/api/accommodationApplyInfo.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "accommodationApplyInfo"))
        HttpClient.getInstance().httpGet(url, null, AccommodationInfoCallback())
    }

    /**
     * 日期时间布局
     */
    fun showDateTimePicker() {
        // The dialog is built once and reused, so the picker's range start stays at the date when
        // the dialog was first opened.
        if (dateDialog != null) {
            if (dateDialog!!.isShowing) {
                return
            }
            dateDialog!!.show()
            return
        }
        val view = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val llDateTimePick = view.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        dateDialog = AlertDialog.Builder(self).setView(view).create()
        dateDialog?.getWindow()?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
        val curDate = DateUtils.getCurrentDateTime()
        // The offsets assume the layout yyyy-MM-dd HH:mm; for example 2024-05-01 08:30 gives year
        // 2024, month 5, day 1, hour 8 and minute 30.
        val curYear = curDate.substring(0, 4).toInt()
        val curMonth = curDate.substring(5, 7).toInt()
        val curDay = curDate.substring(8, 10).toInt()
        val curHour = curDate.substring(11, 13).toInt()
        val curMinute = curDate.substring(14, 16).toInt()


        val picker = DateTimePicker(self, 3)
        picker.setOffset(2)
        picker.setTextSize(15)
        picker.setTextColor(ContextCompat.getColor(self, R.color.color_00))
        picker.setDividerColor(ContextCompat.getColor(self, R.color.color_ff))
        picker.setLabelTextColor(ContextCompat.getColor(self, R.color.color_ff))
        picker.setDateRangeStart(curYear, curMonth, curDay)
        // The range ends on January 1 six years ahead, so a start year of 2024 ends at 2030-01-01.
        picker.setDateRangeEnd(curYear + 6, 1, 1)
        // The picker opens on the current minute, which passes the check in onDateConfirmClick
        // because the strings compare as equal.
        picker.setSelectedItem(curYear, curMonth, curDay, curHour, curMinute)
        llDateTimePick.addView(picker.getContentView(), 0)
        dateDialog?.show()

        /**
         * 确定事件
         */
        tvConfirm.setOnClickListener {view -> onDateConfirmClick(picker, view) }
    }

    /**
     * 显示类型选择布局
     */
    protected fun showDormTypePicker() {
        // The list is built once with two fixed names, and the clicked position indexes into it.
        if (typePopup == null) {
            typePopup = ListDialog(self)
            val list: MutableList<CommonInfo> = ArrayList()
            val military = CommonInfo()
            military.name = "常住公寓"
            list.add(military)
            val support = CommonInfo()
            support.name = "值班公寓"
            list.add(support)
            typeAdapter = CommonTextAdapter(self, list)
            typePopup!!.setAdapter(typeAdapter)
            typeAdapter!!.setOnItemClickListener { position: Int -> onDormTypeSelected(position) }
        }
        typePopup!!.show()
    }

    /**
     * 刷新申请时间
     */
    inner class ClockRefreshTask : TimerTask() {
        override fun run() {
            // TimerTask runs on the Timer's background thread, and views may only be changed on
            // the UI thread, so the update is posted there.
            self.runOnUiThread { updateDateText() }
        }

        private fun updateDateText() {
            mTvApplyDate.setText(DateUtils.getCurrentDateTime())
        }
    }

    /**
     * 提交申请
     */
    fun submitApplication() {
        // A value of 1 means a request is still running, so the loading dialog is shown again and
        // no second request is sent; states 2 and 3 allow a new submit.
        if (submitState == 1) {
            mLoadingDialog.show()
            return
        }
        if (selectedDormType == null) {
            ToastUtil.showToastMessage("请选择公寓类型")
            return
        }
        if (TextUtils.isEmpty(selectedDate)) {
            ToastUtil.showToastMessage("请选择入住时间")
            return
        }
        // Hides the keyboard from the remark field so it does not stay over the loading dialog.
        hideKeyboard()
        mLoadingDialog.show()
        submitState = 1
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "accommodationApplySave"))
        val param: MutableMap<String?, String?> = HashMap()
        // The type's display name is sent, not its list position; the null check above guarantees
        // the non-null assertion.
        param["dormType"] = selectedDormType!!.name
        param["dormTime"] = selectedDate
        // An empty remark is sent as an empty string.
        param["remark"] = mEtRemark.text.toString()
        HttpClient.getInstance().httpGet(url, param, SubmitCallback())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later runs, so no refresh is posted after the activity is destroyed.
        if (clockTimer != null) {
            clockTimer!!.cancel()
        }
    }

    private inner class AccommodationInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            // Any response that parses to an object counts as a successful load; its fields are
            // not read here.
            val resultInfo = JSON.parseObject(result, AccommodationInfo::class.java)
            if (resultInfo != null) {
                //加载成功
                loadState = 2
            } else {
                // A null parse result, for example from a null or empty body, is treated the same
                // as a network error.
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result,ResultInfo::class.java)
            // A null result gives 0, so only an explicit errorCode of 1 counts as success.
            val success = if (resultInfo != null) resultInfo.errorCode else 0
            val message = if (resultInfo != null) resultInfo!!.errorMessage else null
            if (success == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // Closing the screen after success means a state of 2 is never seen by a later
                // submit.
                finish()
            } else {
                submitState = 3
                // The server's errorMessage is shown when present; otherwise a generic retry
                // message is used.
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message!!)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试")
                }
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            // Setting 3 ends the in-flight state, so the user can submit again.
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败，请重试")
        }
    }
}
