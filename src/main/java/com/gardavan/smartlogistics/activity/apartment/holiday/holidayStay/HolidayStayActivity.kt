/*
 * Runs a holiday-stay application form. At start it fires two requests at once behind one shared
 * loading dialog: one for the student's number and name, one for the list of holidays. The user
 * then picks a holiday, a yes/no pass-card option, and start and end dates inside that holiday's
 * range, enters an optional reason and, for one school only, ticks a safety protocol. Integer
 * state fields keep a request from being sent twice while one is pending. Submission checks the
 * fields in a fixed order, sends them as query parameters, and closes the screen only when the
 * server answers errorCode 1.
 */
package com.gardavan.smartlogistics.activity.apartment.holiday.holidayStay

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.HolidayInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import app.adapter.CommonTextAdapter
import app.adapter.HolidayAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.core.init.PrefUtils
import app.core.init.UserInfoStore
import app.util.LoadingDialogHelper
import app.util.NavigationUtil
import app.util.ToastUtil
import app.pay.dialog.ListDialog

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 假期留校
 */
@ContentView(R.layout.activity_holiday_stay)
@SuppressLint("NonConstantResourceId")
class HolidayStayActivity : BaseActivity() {

    @ViewInject(R.id.tv_student_number)
    private lateinit var studentNumberText: TextView
    @ViewInject(R.id.tv_student_name)
    private lateinit var studentNameText: TextView
    @ViewInject(R.id.ll_holiday)
    private lateinit var holidayLayout: LinearLayout
    @ViewInject(R.id.tv_holiday)
    private lateinit var holidayText: TextView
    @ViewInject(R.id.ll_start_date)
    private lateinit var startDateLayout: LinearLayout
    @ViewInject(R.id.tv_start_date)
    private lateinit var startDateText: TextView
    @ViewInject(R.id.ll_end_date)
    private lateinit var endDateLayout: LinearLayout
    @ViewInject(R.id.tv_end_date)
    private lateinit var endDateText: TextView
    @ViewInject(R.id.ll_pass_card)
    private lateinit var passCardLayout: LinearLayout
    @ViewInject(R.id.tv_pass_card)
    private lateinit var passCardText: TextView
    @ViewInject(R.id.et_reason)
    private lateinit var reasonEdit: EditText
    @ViewInject(R.id.ll_protocol)
    private lateinit var protocolLayout: LinearLayout
    @ViewInject(R.id.cb_protocol)
    private lateinit var protocolCheckBox: CheckBox
    @ViewInject(R.id.tv_protocol)
    private lateinit var protocolText: TextView
    @ViewInject(R.id.btn_submit)
    private lateinit var submitButton: Button

    /**
     * Created in onPreInit and used by every request. Each callback dismisses it, so the first
     * startup response to arrive hides it even if the other request is still pending.
     */
    private lateinit var loadingDialog: AlertDialog
    /**
     * A single ListDialog serves both pickers. showPicker swaps its adapter depending on which row
     * was tapped.
     */
    private var pickerDialog: ListDialog? = null
    // 1 加载中, 2 成功, 3 失败, 4 无数据
    private var holidayState: Int = 0
    private var holidayAdapter: HolidayAdapter? = null
    /**
     * Null means the list was never loaded or could not be parsed, which triggers a refetch on
     * tap. An empty list means the server returned no holidays.
     */
    private var holidayList: List<HolidayInfo>? = null
    private var selectedHoliday: HolidayInfo? = null
    private var passCardAdapter: CommonTextAdapter? = null
    /**
     * Built on the first tap of the pass-card row with two fixed entries, "是" then "否". The chosen
     * entry's name is sent as enterCard.
     */
    private var passCardList: MutableList<CommonInfo>? = null
    private var selectedPassCard: CommonInfo? = null
    /**
     * 0 targets the start date and 1 the end date. showDatePicker reads it for the initial
     * selection and again when the user confirms.
     */
    private var pickTarget: Int = 0
    /**
     * Bounds of the selected holiday, used as the date picker's range. showDatePicker reads year,
     * month and day at fixed offsets, so the values must start in yyyy-MM-dd form.
     */
    private var holidayStartDate: String? = null
    private var holidayEndDate: String? = null
    /**
     * The dates the user chose. Picking a holiday resets them to the holiday's full range.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    // 1 提交中, 2 成功, 3 失败
    private var submitState: Int = 0
    /**
     * Read from preferences in onPreInit. Both initView and submitApplication test it to decide
     * whether the protocol row is shown and required.
     */
    private var schoolName: String = ""

    /** 隐藏虚拟键盘. */
    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // reasonEdit is the form's only text field, so its window token is used to close the
        // keyboard.
        imm.hideSoftInputFromWindow(reasonEdit.windowToken, 0)
    }

    override fun initView() {
        setTitleText("假期留校")
        setBackVisible(true)
        // 仅该学校需要同意安全协议
        if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院")) {
            protocolLayout.visibility = View.VISIBLE
        } else {
            protocolLayout.visibility = View.GONE
        }
    }

    fun fetchHolidayTypes() {
        // Holiday types come from a user-scoped URL, while student info below uses
        // buildStudentUrl, so the two requests can go to different bases.
        val path = String.format("buildsx/api/%s", "getHolidayApplyType")
        val url = NetworkUtils.buildUserUrl(path)
        HttpClient.getInstance().httpGet(url, null, HolidayTypesCallback())
    }

    fun fetchStudentInfo() {
        val path = String.format("Hall/api/%s", "getStudentIofo")
        val url = NetworkUtils.buildStudentUrl(path)
        HttpClient.getInstance().httpGet(url, null, StudentInfoCallback())
    }

    /**
     * Both states are set to 1 before their requests go out. The shared dialog is then dismissed
     * by whichever callback returns first.
     */
    override fun onPostInit() {
        loadingDialog.show()
        loadState = 1
        fetchStudentInfo()
        holidayState = 1
        fetchHolidayTypes()
    }

    override fun initData() {
        // Cases for this tap: a fetch in progress re-shows the dialog; a null list (never loaded
        // or failed) starts a new fetch; an empty list shows a toast; otherwise the holiday picker
        // opens.
        holidayLayout.setOnClickListener {
            if (holidayState == 1) {
                loadingDialog.show()
            } else {
                if (holidayList == null) {
                    loadingDialog.show()
                    holidayState = 1
                    fetchHolidayTypes()
                } else if (holidayList!!.isEmpty()) {
                    ToastUtil.showToastMessage("暂无可选假期")
                } else {
                    showPicker(0)
                }
            }
        }
        passCardLayout.setOnClickListener {
            if (passCardList == null) {
                passCardList = ArrayList()
                val yesInfo = CommonInfo()
                yesInfo.name = "是"
                passCardList!!.add(yesInfo)
                val noInfo = CommonInfo()
                noInfo.name = "否"
                passCardList!!.add(noInfo)
            }
            showPicker(1)
        }
        // The date picker's range comes from the selected holiday, so both date rows refuse to
        // open until a holiday is chosen.
        startDateLayout.setOnClickListener {
            if (selectedHoliday == null) {
                ToastUtil.showToastMessage("请选择假期")
            } else {
                pickTarget = 0
                showDatePicker()
            }
        }
        endDateLayout.setOnClickListener {
            if (selectedHoliday == null) {
                ToastUtil.showToastMessage("请选择假期")
            } else {
                pickTarget = 1
                showDatePicker()
            }
        }
        // Opens the security protocol page in a web view. Viewing the page does not tick the
        // checkbox.
        protocolText.setOnClickListener {
            val path = String.format("buildsx/api/%s", "securityProtocol")
            val url = NetworkUtils.buildFullUrl(path)
            NavigationUtil.openWebView(self, url, "安全协议", false, false)
        }
        submitButton.setOnClickListener { submitApplication() }
    }

    /**
     * Each adapter is created once, on its first use, and its item click routes back to
     * applyPickerSelection with the same panel id.
     */
    fun showPicker(panelId: Int) {
        if (pickerDialog == null) {
            pickerDialog = ListDialog(self)
        }
        when (panelId) {
            0 -> {
                if (holidayAdapter == null) {
                    holidayAdapter = HolidayAdapter(self, holidayList)
                    holidayAdapter!!.setOnItemClickListener { position: Int ->
                        applyPickerSelection(0, position)
                    }
                }
                // The adapter is set only when switching panels, so reopening the same picker
                // reuses the already bound adapter.
                if (pickerDialog!!.adapter != holidayAdapter) {
                    pickerDialog!!.setAdapter(holidayAdapter)
                }
            }
            1 -> {
                if (passCardAdapter == null) {
                    passCardAdapter = CommonTextAdapter(self, passCardList)
                    passCardAdapter!!.setOnItemClickListener { position: Int ->
                        applyPickerSelection(1, position)
                    }
                }
                if (pickerDialog!!.adapter != passCardAdapter) {
                    pickerDialog!!.setAdapter(passCardAdapter)
                }
            }
        }
        pickerDialog!!.show()
    }

    /**
     * Closes the picker before applying the choice. Picking a holiday overwrites both dates with
     * its full range, which discards any dates chosen earlier.
     */
    fun applyPickerSelection(panelId: Int, selected: Int) {
        pickerDialog!!.dismiss()
        when (panelId) {
            0 -> {
                selectedHoliday = holidayAdapter!!.getItem(selected) as HolidayInfo
                holidayText.text = selectedHoliday!!.name
                holidayStartDate = selectedHoliday!!.startDate
                holidayEndDate = selectedHoliday!!.endDate
                startDate = holidayStartDate
                startDateText.text = startDate
                endDate = holidayEndDate
                endDateText.text = endDate
            }
            1 -> {
                selectedPassCard = passCardAdapter!!.getItem(selected) as CommonInfo
                passCardText.text = selectedPassCard!!.name
            }
        }
    }

    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        schoolName = PrefUtils.getString2(self, "school_name", "")
    }

    fun showDatePicker() {
        val datePickView = layoutInflater.inflate(R.layout.alert_choose_date, null) as View
        val datePickLayout = datePickView.findViewById<LinearLayout>(R.id.ll_date_pick)
        val confirmView = datePickView.findViewById<TextView>(R.id.tv_confirm)
        val datePickDialog = AlertDialog.Builder(this).setView(datePickView).create()
        val dialogWindow = datePickDialog.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)))
        // Each field is parsed from a fixed position in the string. For example, "2024-01-20"
        // gives year 2024, month 1 and day 20.
        val sYear = holidayStartDate!!.substring(0, 4).toInt()
        val sMonth = holidayStartDate!!.substring(5, 7).toInt()
        val sDay = holidayStartDate!!.substring(8, 10).toInt()
        val eYear = holidayEndDate!!.substring(0, 4).toInt()
        val eMonth = holidayEndDate!!.substring(5, 7).toInt()
        val eDay = holidayEndDate!!.substring(8, 10).toInt()
        val color00 = ContextCompat.getColor(self, R.color.color_00)
        val colorFF = ContextCompat.getColor(self, R.color.color_ff)
        // The picker is limited to the holiday's range, so the user cannot choose a date outside
        // it.
        val oneDayPicker = DatePicker(this, 0)
        oneDayPicker.setOffset(2)
        oneDayPicker.setTextSize(15)
        oneDayPicker.setTextColor(color00)
        oneDayPicker.setDividerColor(colorFF)
        oneDayPicker.setLabelTextColor(colorFF)
        oneDayPicker.setRangeStart(sYear, sMonth, sDay)
        oneDayPicker.setRangeEnd(eYear, eMonth, eDay)
        // The initial selection is always the holiday's bound, not the date the user picked
        // before.
        if (pickTarget == 0) {
            oneDayPicker.setSelectedItem(sYear, sMonth, sDay)
        } else {
            oneDayPicker.setSelectedItem(eYear, eMonth, eDay)
        }
        // A new dialog and picker are built on every call. The picker's view is inserted as the
        // first child of the dialog's date layout.
        datePickLayout.addView(oneDayPicker.getContentView(), 0)
        datePickDialog.show()
        // The dialog closes on confirm even when the date is rejected, and a rejected date leaves
        // the old value unchanged.
        confirmView.setOnClickListener {
            if (datePickDialog.isShowing) {
                datePickDialog.dismiss()
            }
            // The picker's year, month and day are joined with dashes and compared as strings with
            // the other date. For example, a start of "2024-01-25" against an end of "2024-01-20"
            // compares greater than 0, so a toast is shown and startDate keeps its value.
            val date = "${oneDayPicker.getSelectedYear()}-${oneDayPicker.getSelectedMonth()}-${oneDayPicker.getSelectedDay()}"
            if (pickTarget == 0) {
                if (!TextUtils.isEmpty(endDate) && date.compareTo(endDate!!) > 0) {
                    ToastUtil.showToastMessage("开始日期必须小于或等于结束日期")
                } else {
                    startDate = date
                    startDateText.text = date
                }
            } else {
                if (!TextUtils.isEmpty(startDate) && date.compareTo(startDate!!) < 0) {
                    ToastUtil.showToastMessage("结束日期必须大于或等于开始日期")
                } else {
                    endDate = date
                    endDateText.text = date
                }
            }
        }
    }

    /**
     * The checks run in order and only the first failing one shows its toast, so a missing holiday
     * is reported before a missing date.
     */
    fun submitApplication() {
        if (submitState == 1) {
            loadingDialog.show()
        } else if (selectedHoliday == null) {
            ToastUtil.showToastMessage("请选择假期")
        } else if (TextUtils.isEmpty(startDate)) {
            ToastUtil.showToastMessage("请选择开始日期")
        } else if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showToastMessage("请选择结束日期")
        } else if (selectedPassCard == null) {
            ToastUtil.showToastMessage("请选择出入证")
        } else if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院") && !protocolCheckBox.isChecked) {
            ToastUtil.showToastMessage("请查看安全协议")
        } else {
            hideKeyboard()
            loadingDialog.show()
            submitState = 1
            val path = String.format("buildsx/api/%s", "saveHolidayApply")
            val url = NetworkUtils.buildFullUrl(path)
            // The reason is trimmed and may be empty, because no check above requires it.
            val params = HashMap<String, String?>()
            // student_id carries the value of UserInfoStore.getToken().
            params["student_id"] = UserInfoStore.getToken()
            params["holidayId"] = selectedHoliday!!.id
            params["startTime"] = startDate
            params["endTime"] = endDate
            params["enterCard"] = selectedPassCard!!.name
            params["applyResource"] = reasonEdit.text.toString().trim()
            HttpClient.getInstance().httpGet(url, params, SubmitCallback())
        }
    }

    /**
     * A response that cannot be parsed into UserInfo is treated as a failure, in the same way as a
     * network error.
     */
    inner class StudentInfoCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, networkError: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(json: String?) {
            loadingDialog.dismiss()
            val userInfo = JSON.parseObject(json, UserInfo::class.java)
            if (userInfo != null) {
                loadState = 2
                studentNumberText.text = userInfo.s_id
                studentNameText.text = userInfo.s_name
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    inner class HolidayTypesCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, networkError: Boolean) {
            loadingDialog.dismiss()
            holidayState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(json: String?) {
            loadingDialog.dismiss()
            // After parsing, a null list becomes state 3 and shows a message, an empty list
            // becomes state 4, and any other list becomes state 2.
            holidayList = JSON.parseArray(json, HolidayInfo::class.java)
            holidayState = if (holidayList != null) {
                if (holidayList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, networkError: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(json: String?) {
            loadingDialog.dismiss()
            // errorCode starts at 0, so a response that does not parse counts as a failure. Only
            // errorCode 1 counts as success.
            var errorCode = 0
            var errorMessage: String? = null
            val resultInfo = JSON.parseObject(json, ResultInfo::class.java)
            if (resultInfo != null) {
                errorCode = resultInfo.errorCode
                errorMessage = resultInfo.errorMessage
            }
            if (errorCode == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // After a successful submit the screen closes. On failure submitState becomes 3,
                // which allows the user to submit again.
                finish()
            } else {
                submitState = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败")
                }
            }
        }
    }
}
