/*
 * Runs a booking form for an activity room: it loads the student's profile and the list of room
 * types over HTTP, checks the head count and the start and end times, then uploads the form
 * together with picked media files. onLazyLoad starts both loads, and their inner callbacks store
 * the results, fill the read-only profile fields and set the integer state fields. The user picks
 * a type from a ListDialog and times from one shared DateTimePicker dialog, which onWheelConfirm
 * validates, and submitApplication then posts everything through uploadFiles. The state fields
 * block repeat requests, and each callback dismisses the shared loadingDialog before it does
 * anything else.
 */
package app.bradenex.apply

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommonTextAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.pay.dialog.ListDialog
import app.pay.dialog.MediaChooseDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo

class BradeNexApplyFragment : BaseStatusFragment() {

    private lateinit var tvNumber: TextView
    private lateinit var tvName: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvPolitics: TextView
    private lateinit var tvAcademy: TextView
    private lateinit var tvBed: TextView
    private lateinit var llBradeNexType: LinearLayout
    private lateinit var tvBradeNexType: TextView
    private lateinit var etSubscribeCount: EditText
    private lateinit var llStartTime: LinearLayout
    private lateinit var tvStartTime: TextView
    private lateinit var llEndTime: LinearLayout
    private lateinit var tvEndTime: TextView
    private lateinit var etRemark: EditText
    private lateinit var tvRemarkCount: TextView
    private lateinit var rvAccessory: RecyclerView
    private lateinit var btnSubmit: Button

    /**
     * Null until UserInfoCallback parses a profile; submitApplication refetches it instead of
     * submitting while it is still null.
     */
    private var userInfo: UserInfo? = null

    // 0 idle, 1 loading, 2 loaded, 3 failed, 4 empty
    private var roomTypeState: Int = 0
    /**
     * Null means the list was never loaded or the last load failed; an empty list marks state 4
     * and still opens the picker, with no rows.
     */
    private var roomTypes: List<CommonInfo>? = null
    private var selectedRoomType: CommonInfo? = null

    /**
     * Null and "" both mean unset, so every check goes through isNullOrEmpty or TextUtils.isEmpty.
     */
    private var startTimeValue: String? = ""
    private var endTimeValue: String? = ""

    // 0 picks the start time, 1 the end time
    private var timeMode: Int = 0
    /**
     * Built on the first picker request and then reused, so its wheel keeps the date range worked
     * out at that moment.
     */
    private var dateTimeDialog: AlertDialog? = null

    // 0 idle, 1 submitting, 2 succeeded, 3 failed
    private var submitState: Int = 0
    /**
     * Assigned in initView; initListener, onRetry and onActivityResult all touch it, so initView
     * must run before them.
     */
    private lateinit var mediaAdapter: MediaSelectAdapter

    /**
     * Every lateinit view field is bound here, and later callbacks read them without null checks.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_events_room_apply, container, false)
        tvNumber = view.findViewById(R.id.tv_number)
        tvName = view.findViewById(R.id.tv_name)
        tvSex = view.findViewById(R.id.tv_sex)
        tvPolitics = view.findViewById(R.id.tv_politics)
        tvAcademy = view.findViewById(R.id.tv_academy)
        tvBed = view.findViewById(R.id.tv_bed)
        llBradeNexType = view.findViewById(R.id.ll_events_room_type)
        tvBradeNexType = view.findViewById(R.id.tv_events_room_type)
        etSubscribeCount = view.findViewById(R.id.et_subscribe_count)
        llStartTime = view.findViewById(R.id.ll_start_time)
        tvStartTime = view.findViewById(R.id.tv_start_time)
        llEndTime = view.findViewById(R.id.ll_end_time)
        tvEndTime = view.findViewById(R.id.tv_end_time)
        etRemark = view.findViewById(R.id.et_remark)
        tvRemarkCount = view.findViewById(R.id.tv_remark_count)
        rvAccessory = view.findViewById(R.id.rv_accessory)
        btnSubmit = view.findViewById(R.id.btn_submit)
        return view
    }

    override fun initView() {
        // Stops the attachment grid from scrolling on its own, so it moves with the enclosing
        // page.
        rvAccessory.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, rvAccessory, 3)

        mediaAdapter = MediaSelectAdapter(activity, null)
        rvAccessory.adapter = mediaAdapter
    }

    /**
     * Hides the soft keyboard for both edit fields; submitApplication calls it again just before
     * uploading.
     */
    override fun onInitData() {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .let {
                it.hideSoftInputFromWindow(etSubscribeCount.windowToken, 0)
                it.hideSoftInputFromWindow(etRemark.windowToken, 0)
            }
    }

    /**
     * Clears every input the user made, including attachments, but keeps the loaded profile, the
     * room-type list and every state value, so the form can be filled again right away.
     */
    override fun onRetry() {
        tvBradeNexType.text = ""
        selectedRoomType = null

        etSubscribeCount.setText("")

        tvStartTime.text = ""
        startTimeValue = ""

        tvEndTime.text = ""
        endTimeValue = ""

        etRemark.setText("")

        mediaAdapter.clearData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands media-picker results to the adapter; MediaChooseDialog gets this fragment, so its
        // results arrive here.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mediaAdapter)
    }

    override fun initListener() {
        // While a load is running the tap only shows the spinner again; with no list yet it starts
        // a load. RoomTypeCallback only stores the list, so the user taps again to open the
        // picker.
        llBradeNexType.setOnClickListener { view ->
            if (roomTypeState == 1) {
                loadingDialog!!.show()
            } else {
                if (roomTypes == null) {
                    roomTypeState = 1
                    loadingDialog!!.show()
                    requestRoomTypes()
                } else {
                    showRoomTypePicker()
                }
            }
        }

        etSubscribeCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Changing s in this method runs the watcher again, so each change settles over
            // several passes. "005" loses one leading zero per pass and ends as "5". "0" becomes
            // empty, shows a toast and becomes "1". "70" exceeds 50 and is replaced with "50". "1"
            // and "50" pass every check, which ends the recursion.
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                val text = s.toString().trim()
                if (text.isNullOrEmpty()) {
                    return
                }
                if (text.substring(0, 1) == "0") {
                    s.delete(0, 1)
                    // Keeps the cursor at the end after the edit moves it.
                    etSubscribeCount.setSelection(s.length)
                    if (s.toString().trim().isEmpty()) {
                        ToastUtil.showToastMessage("最少预约人数为1")

                        s.append("1")
                    }

                } else {
                    val intSubscribeCount = s.toString().trim().toInt()
                    if (intSubscribeCount < 1) {
                        ToastUtil.showToastMessage("最少预约人数为1")

                        s.replace(0, s.length, "1")
                        etSubscribeCount.setSelection(s.length)
                    } else if (intSubscribeCount > 50) {
                        ToastUtil.showToastMessage("最大预约人数为50")

                        s.replace(0, s.length, "50")
                        etSubscribeCount.setSelection(s.length)
                    }
                }
            }

        })

        // timeMode tells onWheelConfirm which field the shared dialog should write.
        llStartTime.setOnClickListener { view ->
            timeMode = 0
            showDateTimePicker()
        }

        llEndTime.setOnClickListener { view ->
            timeMode = 1
            showDateTimePicker()
        }

        etRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only updates the counter label; nothing in this watcher limits the length.
                tvRemarkCount.text = s?.let { "${s.length}/100" } ?: "0/100"
            }

        })

        // The clicked index is not used; every add tap opens the same chooser.
        mediaAdapter.setAddListener { i ->
            MediaChooseDialog(activity, this, mediaAdapter)
                .show()
        }

        btnSubmit.setOnClickListener { view ->
            submitApplication()
        }
    }

    /**
     * Both loads can start in the same call, each tracked by its own state value, and they share
     * one loadingDialog, so whichever answers first dismisses it while the other may still be
     * running. State 4, an empty list, is not reloaded here.
     */
    override fun onLazyLoad() {
        if (status == 0 || status == 3) {
            lazyLoad = false

            loadingDialog!!.show()
            status = 1
            requestUserInfo()
        }

        if (roomTypeState == 0 || roomTypeState == 3) {
            lazyLoad = false

            loadingDialog!!.show()
            roomTypeState = 1

            requestRoomTypes()
        }
    }

    /**
     * Builds a new dialog on every call. The cast expects every adapter item to be a CommonInfo
     * taken from roomTypes.
     */
    private fun showRoomTypePicker() {
        val dialog = ListDialog(activity)
        val adapter = CommonTextAdapter(activity, roomTypes)
        dialog.setAdapter(adapter)
        adapter.setOnItemClickListener { i ->
            dialog.dismiss()

            selectedRoomType = adapter.getItem(i) as CommonInfo
            tvBradeNexType.text = selectedRoomType?.name
        }

        dialog.show()
    }

    private fun requestRoomTypes() {
        // The path becomes "buildsx/api/findByType", with the type passed as a query parameter;
        // RoomTypeCallback handles the reply.
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findByType"))
        val params = HashMap<String, String?>()
        params["type"] = "active_room_type"

        HttpClient.getInstance().httpGet(url, params, RoomTypeCallback())
    }

    /**
     * A dialog that exists and is hidden is simply shown again, with its earlier wheel and its
     * earlier confirm listener. Only the first call, or a call made while the dialog is showing,
     * builds a new one.
     */
    private fun showDateTimePicker() {
        if (dateTimeDialog != null && !dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.show()
            return
        }

        val dateTimePickView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val llDatePick = dateTimePickView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = dateTimePickView.findViewById<TextView>(R.id.tv_confirm)

        dateTimeDialog = AlertDialog.Builder(activity)
                .setView(dateTimePickView)
                .create()
        if (dateTimeDialog!!.window != null) {
            dateTimeDialog!!.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        }

        val curDateTime = DateUtils.getCurrentDateTime()
        // The fixed offsets assume getCurrentDateTime() begins with "yyyy-MM-dd HH:mm": characters
        // 0-3 hold the year, 5-6 the month, 8-9 the day, 11-12 the hour and 14-15 the minute.
        val year = curDateTime.substring(0, 4).toInt()
        val month = curDateTime.substring(5, 7).toInt()
        val day = curDateTime.substring(8, 10).toInt()
        val hour = curDateTime.substring(11, 13).toInt()
        val minute = curDateTime.substring(14, 16).toInt()

        val textColor = ContextCompat.getColor(activity, R.color.color_00)
        val selectedTextColor = ContextCompat.getColor(activity, R.color.color_ff)

        val wheelDatePicker = DateTimePicker(activity, 3)
        wheelDatePicker.setOffset(2)
        wheelDatePicker.setTextSize(15)
        wheelDatePicker.setTextColor(textColor)
        wheelDatePicker.setDividerColor(selectedTextColor)
        wheelDatePicker.setLabelTextColor(selectedTextColor)
        // selectable range: from now until January 1st four years ahead
        wheelDatePicker.setDateRangeStart(year, month, day)
        wheelDatePicker.setDateRangeEnd(year + 4, 1, 1)
        // Preselects the current minute, so confirming right away passes the start-time check,
        // which uses greater-or-equal.
        wheelDatePicker.setSelectedItem(year, month, day, hour, minute)
        // Added at index 0, ahead of any children that llDatePick already holds.
        llDatePick.addView(wheelDatePicker.getContentView(), 0)

        dateTimeDialog!!.show()

        // Bound to this wheel instance, which a reused dialog keeps for later calls.
        tvConfirm.setOnClickListener { view ->
            onWheelConfirm(wheelDatePicker, view)
        }
    }

    private fun onWheelConfirm(wheelDatePicker: DateTimePicker, view: View) {
        // The dialog closes before validation, so after a rejected choice the user must open it
        // again.
        if (dateTimeDialog != null && dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.dismiss()
        }

        // The start/end checks compare these strings as text. That matches time order only while
        // every part is zero-padded in the same layout as DateUtils.getCurrentDateTime().
        val selectTime = wheelDatePicker.getSelectedYear() + "-" + wheelDatePicker.getSelectedMonth() + "-" +
                wheelDatePicker.getSelectedDay() + " " + wheelDatePicker.getSelectedHour() + ":" + wheelDatePicker.getSelectedMinute()

        if (timeMode == 0) {
            // Cuts the current time to "yyyy-MM-dd HH:mm", the same length as the built selection
            // string.
            val curTime = DateUtils.getCurrentDateTime().substring(0, 16)
            if (selectTime < curTime) {
                ToastUtil.showToastMessage("开始时间必须大于或等于当前时间")
                return
            }
            if (!endTimeValue.isNullOrEmpty()) {
                // Equal start and end times are rejected, so a booking always spans at least one
                // minute.
                if (selectTime >= endTimeValue!!) {
                    ToastUtil.showToastMessage("开始时间必须小于结束时间")
                    return
                }
            }

            startTimeValue = selectTime
            tvStartTime.text = selectTime
        } else {
            if (!startTimeValue.isNullOrEmpty()) {
                // Checked only against a start time that is already set; setting the end first
                // skips this check, and the start check above covers the order later.
                if (selectTime <= startTimeValue!!) {
                    ToastUtil.showToastMessage("结束时间必须大于开始时间")
                    return
                }
            }

            endTimeValue = selectTime
            tvEndTime.text = selectTime
        }
    }

    /**
     * The checks run in this order: an active profile load or submit, the missing profile, the
     * room type, the count, the start time and the end time. Remark and attachments are optional.
     */
    private fun submitApplication() {
        // A second tap during a request only shows the spinner again and does not send a
        // duplicate.
        if (status == 1 || submitState == 1) {
            loadingDialog!!.show()
            return
        }

        // Starts the profile fetch and returns; the user must tap submit again once it loads.
        if (userInfo == null) {
            loadingDialog!!.show()

            status = 1
            requestUserInfo()
            return
        }

        if (selectedRoomType == null) {
            ToastUtil.showToastMessage("请选择活动室类型")
            return
        }

        // The watcher keeps a non-empty count between 1 and 50, but the field can still be empty.
        val subscribeCount = etSubscribeCount.text.toString().trim()
        if (TextUtils.isEmpty(subscribeCount)) {
            ToastUtil.showToastMessage("请输入活动室类型")
            return
        }

        if (TextUtils.isEmpty(startTimeValue)) {
            ToastUtil.showToastMessage("请选择开始时间")
            return
        }

        if (TextUtils.isEmpty(endTimeValue)) {
            ToastUtil.showToastMessage("请选择结束时间")
            return
        }

        onInitData()
        loadingDialog!!.show()
        submitState = 1

        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "activeRoomApplySave"))
        val params = HashMap<String, String?>()
        // studentId gets the stored token, not the profile's s_id.
        params["studentId"] = UserInfoStore.getToken()
        params["studentName"] = userInfo!!.s_name
        params["typeId"] = selectedRoomType!!.id
        params["peopleNum"] = subscribeCount
        // Both times go in exactly as onWheelConfirm built them.
        params["startTime"] = startTimeValue
        params["endTime"] = endTimeValue
        params["remark"] = etRemark.text.toString()

        // Attachments travel in the same multipart request as the text fields.
        val fileParams = mediaAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, fileParams, ApplySubmitCallback())
    }

    private fun requestUserInfo() {
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "getStudentInfomation"))
        val params = HashMap<String, String?>()
        // With no stored user info, s_id is sent as a null entry.
        params["s_id"] = UserInfoStore.getUserInfo()?.s_id

        HttpClient.getInstance().httpGet(url, params, UserInfoCallback())
    }

    /**
     * State 3 lets onLazyLoad or the next tap retry the load. State 4, an empty list, is kept, and
     * a tap then opens an empty picker.
     */
    private inner class RoomTypeCallback : HttpClient.ResultCallback {
        override fun onSuccess(requestResult: String) {
            loadingDialog!!.dismiss()
            // A null parse result or null data both leave roomTypes null, which is treated as a
            // failure below.
            val requestListInfo = JSON.parseObject(requestResult, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            requestListInfo?.let { result ->
                roomTypes = result.data
            }

            if (roomTypes == null) {
                roomTypeState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else if (roomTypes!!.isNotEmpty()) {
                roomTypeState = 2
            } else {
                roomTypeState = 4
            }
        }

        override fun onError(e: Throwable, checkNetwork: Boolean) {
            loadingDialog!!.dismiss()

            roomTypeState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private inner class UserInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(requestResult: String?) {
            loadingDialog!!.dismiss()

            // The body is parsed straight into UserInfo, without the ResultInfo wrapper that the
            // submit reply uses.
            val resultUserInfo = JSON.parseObject<UserInfo>(requestResult, UserInfo::class.java)
            userInfo = resultUserInfo

            if (userInfo != null) {
                status = 2

                tvNumber.text = userInfo!!.s_id
                tvName.text = userInfo!!.s_name
                tvSex.text = userInfo!!.s_sex
                tvPolitics.text = userInfo!!.politicalStatus
                tvAcademy.text = userInfo!!.classinfo
                tvBed.text = userInfo!!.bedinfo
            } else {
                // State 3 lets onLazyLoad fetch the profile again.
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(e: Throwable, checkNetwork: Boolean) {
            loadingDialog!!.dismiss()

            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Success requires errorCode 1. A body that fails to parse leaves errorCode at 0 and
     * errorMessage empty, which gives the generic failure message.
     */
    private inner class ApplySubmitCallback : HttpClient.ResultCallback {
        override fun onSuccess(requestResult: String?) {
            loadingDialog!!.dismiss()

            val errorMessage: String
            var errorCode = 0
            val resultInfo = JSON.parseObject<ResultInfo>(requestResult, ResultInfo::class.java)
            if (resultInfo != null) {
                errorMessage = resultInfo.errorMessage
                errorCode = resultInfo.errorCode
            } else {
                errorMessage = ""
            }

            if (errorCode == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")

                // Clears the form for a new booking, then calls onDataChanged on the host
                // activity.
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = 3
                // A server message is shown when one is present; otherwise the generic failure
                // text appears.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        override fun onError(e: Throwable, checkNetwork: Boolean) {
            loadingDialog!!.dismiss()

            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }

}
