/*
 * Shows the signed-in student's profile and submits a deferral application made of a type, an end
 * date-time, a reason text and attached media. On lazy load it starts two requests, the profile
 * and the type list, each tracked by its own state field (status and typeLoadState) and each
 * finished by an inner callback class. Both requests share the base loadingDialog. The type list
 * dialog and the date-time picker dialog are each built on first use and then reused. Submit
 * checks type and end time, uploads the form fields together with the media adapter's files,
 * tracks the request in submitState, and on success clears the form through onRetry.
 */
package app.ui.deferapply

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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

/**
 * mediaAdapter is lateinit and only set in initView, so initView must run before initListener and
 * before any result reaches onActivityResult.
 */
class DeferRetireApplyFragment : BaseStatusFragment() {

    private lateinit var ivUserHead: ImageView

    private lateinit var tvUserName: TextView

    private lateinit var tvUserNumber: TextView

    private lateinit var tvUserSex: TextView

    private lateinit var tvUserNation: TextView

    private lateinit var tvUserAcademy: TextView

    private lateinit var tvUserProfession: TextView

    private lateinit var tvUserClass: TextView

    private lateinit var tvUserGrade: TextView

    private lateinit var tvUserPhone: TextView

    private lateinit var tvUserDorm: TextView

    private lateinit var llDeferType: LinearLayout

    private lateinit var tvDeferType: TextView

    private lateinit var llEndTime: LinearLayout

    private lateinit var tvEndTime: TextView

    private lateinit var etReason: EditText

    private lateinit var rvImage: RecyclerView

    private lateinit var btnSubmit: Button

    /**
     * Holds the LOAD_* codes for the type request, kept apart from the base class status field,
     * which holds STATE_* codes for the profile.
     */
    private var typeLoadState: Int = LOAD_NONE

    private var deferTypeDialog: ListDialog? = null

    private var deferTypeAdapter: CommonTextAdapter? = null

    /**
     * Stays null until a response with data arrives; onDeferTypeClick treats null, empty and
     * non-empty as three different cases.
     */
    private var typeList: List<CommonInfo>? = null

    /**
     * Required before submitting; its id is sent as tsType.
     */
    private var selectedType: CommonInfo? = null

    /**
     * Built once by showDateTimePicker and kept, so the picker keeps its last selection between
     * openings.
     */
    private var dateDialog: AlertDialog? = null

    /**
     * Set only when a picked time passes the check in the confirm listener; required before
     * submitting and sent as yhzDate.
     */
    private var endTime: String? = null

    private lateinit var mediaAdapter: MediaSelectAdapter

    /**
     * While this is STATE_LOADING, further submit taps only re-show the loading dialog.
     */
    private var submitState: Int = STATE_NONE

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every view field is lateinit and bound here, so any code that touches them must run
        // after this method.
        val rootView = inflater.inflate(R.layout.fragment_defer_retire_apply, container, false)
        rootView.apply {
            ivUserHead = findViewById(R.id.iv_user_head)
            tvUserName = findViewById(R.id.tv_user_name)
            tvUserNumber = findViewById(R.id.tv_user_number)
            tvUserSex = findViewById(R.id.tv_user_sex)
            tvUserNation = findViewById(R.id.tv_user_nation)
            tvUserAcademy = findViewById(R.id.tv_user_academy)
            tvUserProfession = findViewById(R.id.tv_user_profession)
            tvUserClass = findViewById(R.id.tv_user_class)
            tvUserGrade = findViewById(R.id.tv_user_grade)
            tvUserPhone = findViewById(R.id.tv_user_phone)
            tvUserDorm = findViewById(R.id.tv_user_dorm)
            llDeferType = findViewById(R.id.ll_defer_type)
            tvDeferType = findViewById(R.id.tv_defer_type)
            llEndTime = findViewById(R.id.ll_end_time)
            tvEndTime = findViewById(R.id.tv_end_time)
            etReason = findViewById(R.id.et_reason)
            rvImage = findViewById(R.id.rv_image)
            btnSubmit = findViewById(R.id.btn_submit)
        }

        return rootView
    }

    override fun initView() {
        rvImage.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(activity, rvImage, 3)
        // Starts with no media; items come in through MediaChooseDialog and onActivityResult.
        mediaAdapter = MediaSelectAdapter(activity, null)
        rvImage.adapter = mediaAdapter
    }

    override fun onLazyLoad() {
        // The profile is requested only if it was never loaded or the last attempt failed.
        if (status == STATE_NONE || status == STATE_ERROR) {
            lazyLoad = false
            loadingDialog.show()
            status = STATE_LOADING
            loadStudentInfo()
        }

        // Both branches can show the same loadingDialog, and each callback dismisses it when its
        // own request finishes.
        if (typeLoadState == LOAD_NONE || status == STATE_ERROR) {
            loadingDialog.show()
            typeLoadState = LOAD_LOADING
            loadDeferTypes()
        }
    }

    /**
     * 请求学生信息
     */
    private fun loadStudentInfo() {
        // Takes no parameters; the server works out the student from the session held by
        // HttpClient or the URL builder.
        val url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"))
        HttpClient.getInstance().httpGet(url, null, StudentInfoCallback())
    }

    /**
     * 加载延缓类型
     */
    private fun loadDeferTypes() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findByType"))
        val paramsMap = HashMap<String, String>()
        // This value selects which list findByType returns.
        paramsMap["type"] = "yhts_type"
        HttpClient.getInstance().httpGet(url, paramsMap, DeferTypeCallback())
    }

    override fun initListener() {
        llDeferType.setOnClickListener(this::onDeferTypeClick)
        llEndTime.setOnClickListener(this::onEndTimeClick)
        mediaAdapter.setAddListener(this::onMediaItemClick)
        btnSubmit.setOnClickListener(this::onSubmitClick)
    }

    private fun onDeferTypeClick(v: View) {
        // While a type request is in flight, a tap re-shows the loading dialog instead of starting
        // a second request.
        if (typeLoadState == LOAD_LOADING) {
            loadingDialog.show()
            return
        }

        // Null means nothing has loaded yet, so a tap retries the request; an empty list only
        // shows a toast.
        if (typeList == null) {
            loadingDialog.show()
            typeLoadState = LOAD_LOADING
            loadDeferTypes()
        } else if (typeList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选调宿类型")
        } else {
            showDeferTypeDialog()
        }
    }

    private fun showDeferTypeDialog() {
        // The dialog and adapter are built around typeList on the first display and reused after
        // that.
        if (deferTypeDialog == null) {
            deferTypeDialog = ListDialog(activity)
            deferTypeAdapter = CommonTextAdapter(activity, typeList)
            deferTypeDialog!!.setAdapter(deferTypeAdapter)
            deferTypeAdapter!!.setOnItemClickListener(this::onDeferTypeSelected)
        }

        deferTypeDialog!!.show()
    }

    private fun onDeferTypeSelected(position: Int) {
        deferTypeDialog?.dismiss()
        // The dialog is dismissed first, then the adapter item at the tapped position is cast to
        // CommonInfo and its name is shown.
        selectedType = deferTypeAdapter!!.getItem(position) as CommonInfo
        tvDeferType.text = selectedType?.name
    }

    private fun onEndTimeClick(v: View) {
        showDateTimePicker()
    }

    private fun onMediaItemClick(position: Int) {
        // A new chooser is made on each tap; it gets this fragment, so picked media come back
        // through onActivityResult.
        MediaChooseDialog(activity, this, mediaAdapter).show()
    }

    private fun onSubmitClick(v: View) {
        submitApply()
    }

    private fun submitApply() {
        if (submitState == STATE_LOADING) {
            loadingDialog.show()
            return
        }

        // Checks run in order: type, then end time. The first missing value shows a toast and
        // stops before any request is sent.
        if (selectedType == null) {
            ToastUtil.showToastMessage("请选择延缓退宿类型")
            return
        }

        if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showToastMessage("请选择延缓结束时间")
            return
        }

        onInitData()
        loadingDialog.show()
        submitState = STATE_LOADING
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "addDelayApply"))
        val paramsMap = HashMap<String, String?>()
        // userId carries the stored token from UserInfoStore.
        paramsMap["userId"] = UserInfoStore.getToken()
        paramsMap["tsType"] = selectedType!!.id
        paramsMap["yhzDate"] = endTime
        // The reason is trimmed and may be empty; nothing requires it.
        paramsMap["reason"] = etReason.text.toString().trim()
        // The attached files come from the media adapter and go in the same multipart upload as
        // the text fields.
        val fileMap = mediaAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, paramsMap, fileMap, SubmitCallback())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed on to MediaUtils with mediaAdapter, with no request code filter
        // here.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mediaAdapter)
    }

    override fun onRetry() {
        // Clears every input; SubmitCallback calls this after a successful submit. The dialogs and
        // the picker's selection are kept.
        selectedType = null
        tvDeferType.text = ""
        tvEndTime.text = ""
        endTime = null
        etReason.setText("")
        mediaAdapter.clearData()
    }

    private fun showDateTimePicker() {
        // A dialog that already exists is shown again, or left alone if it is still showing.
        if (dateDialog != null) {
            if (!dateDialog!!.isShowing) {
                dateDialog?.show()
            }
            return
        }

        val dateDialogView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val llDateTime = dateDialogView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = dateDialogView.findViewById<TextView>(R.id.tv_confirm)
        dateDialog = AlertDialog.Builder(activity)
                .setView(dateDialogView)
                .create()
        dateDialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        // expected format: yyyy-MM-dd HH:mm
        val currentDate = DateUtils.getCurrentDateTime()
        // The fixed substring offsets depend on the format noted above: year 0–4, month 5–7, day
        // 8–10, hour 11–13, minute 14–16. A shorter or differently laid out string throws here.
        val currentYear = Integer.parseInt(currentDate.substring(0, 4))
        val currentMonth = Integer.parseInt(currentDate.substring(5, 7))
        val currentDay = Integer.parseInt(currentDate.substring(8, 10))
        val currentHour = Integer.parseInt(currentDate.substring(11, 13))
        val currentMinute = Integer.parseInt(currentDate.substring(14, 16))
        val colorStart = ContextCompat.getColor(activity, R.color.color_00)
        val colorEnd = ContextCompat.getColor(activity, R.color.color_ff)
        val dateTimePicker = DateTimePicker(activity, 3)
        dateTimePicker.setOffset(2)
        dateTimePicker.setTextSize(15)
        dateTimePicker.setTextColor(colorStart)
        dateTimePicker.setDividerColor(colorEnd)
        dateTimePicker.setLabelTextColor(colorEnd)
        // selectable range: from now until the end of the year four years ahead
        dateTimePicker.setDateRangeStart(currentYear, currentMonth, currentDay)
        // Hours from midnight are offered even on the start day; the comparison in the confirm
        // listener is the only later check on the chosen time.
        dateTimePicker.setTimeRangeStart(0, 0)
        dateTimePicker.setDateRangeEnd(currentYear + 4, 12, 31)
        // The initial selection is the current moment.
        dateTimePicker.setSelectedItem(currentYear, currentMonth, currentDay, currentHour, currentMinute)
        // The picker view goes in at index 0, ahead of the layout's existing children such as the
        // confirm text.
        llDateTime.addView(dateTimePicker.getContentView(), 0)
        dateDialog?.show()
        // Set once, because the dialog is built once; it closes the dialog before checking the
        // value.
        tvConfirm.setOnClickListener {
            if (dateDialog!!.isShowing) {
                dateDialog?.dismiss()
            }

            // Built from the picker getters as year-month-day hour:minute, with no zero padding
            // added here.
            val endTime = "${dateTimePicker.getSelectedYear()}-${dateTimePicker.getSelectedMonth()}-${dateTimePicker.getSelectedDay()} ${dateTimePicker.getSelectedHour()}:${dateTimePicker.getSelectedMinute()}"
            // Compares the two values as plain strings. currentDate was captured when the dialog
            // was first built, not when confirm is tapped.
            if (currentDate.compareTo(endTime) >= 0) {
                ToastUtil.showToastMessage("结束时间必须大于当前时间")
            } else {
                // Writes the field; the local endTime in this lambda hides the property.
                this.endTime = endTime
                tvEndTime.text = endTime
            }
        }
    }

    private inner class StudentInfoCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A null parse result is treated as a failed load.
            val userInfo = JSON.parseObject(result, UserInfo::class.java)
            if (userInfo != null) {
                status = STATE_SHOW
                HttpClient.getInstance().loadPlaceholderImage(userInfo.getImgUrl(), R.mipmap.def_head, ivUserHead)
                tvUserName.text = userInfo.s_name
                tvUserNumber.text = userInfo.s_id
                tvUserSex.text = userInfo.s_sex
                tvUserNation.text = userInfo.nationals
                tvUserAcademy.text = userInfo.facultyName
                tvUserProfession.text = userInfo.zName
                tvUserClass.text = userInfo.className
                tvUserGrade.text = userInfo.grade
                tvUserPhone.text = userInfo.mobile

                // Newlines are removed from the bed info and written back to userInfo before it is
                // displayed.
                if (!TextUtils.isEmpty(userInfo.getBedInfor())) {
                    val bedInfor = userInfo.getBedInfor()
                    userInfo.bedInfor = bedInfor.replace("\n", "")
                }
                tvUserDorm.text = userInfo.getBedInfor()
            } else {
                status = STATE_ERROR
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            status = STATE_ERROR
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private inner class DeferTypeCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The TypeReference keeps the generic type, so fastjson fills data with CommonInfo
            // items.
            val typeInfo = JSON.parseObject<ResultListInfo<CommonInfo>>(result, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            // If parsing gives null, typeList keeps its previous value, so an earlier successful
            // load still counts below.
            if (typeInfo != null) {
                typeList = typeInfo.getData()
            }

            if (typeList != null) {
                // An empty list records LOAD_COMPLETE_NULL, so later taps only show the "no types"
                // toast and do not reload.
                typeLoadState = if (typeList!!.isEmpty()) LOAD_COMPLETE_NULL else LOAD_COMPLETE
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                typeLoadState = LOAD_ERROR
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            typeLoadState = LOAD_ERROR
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private inner class SubmitCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            var message: String? = ""
            var code = 0
            // code defaults to 0, and only 1 counts as success, so an unparseable body is handled
            // as a failure.
            val info = JSON.parseObject(result, ResultInfo::class.java)
            if (info != null) {
                message = info.getErrorMessage()
                code = info.getErrorCode()
            }
            if (code == 1) {
                submitState = STATE_SHOW
                ToastUtil.showToastMessage("提交成功")
                // The form is cleared first, then the hosting activity is told that the data
                // changed.
                onRetry()
                activity.onDataChanged()
            } else {
                submitState = STATE_ERROR
                // The server's message is shown when there is one; otherwise a generic failure
                // text is shown.
                if (TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(message)
                }
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            submitState = STATE_ERROR
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }

    companion object {

        /**
         * LOAD_* codes are for typeLoadState only; LOAD_COMPLETE_NULL means the load succeeded but
         * the list is empty.
         */
        private const val LOAD_NONE: Int = 0

        private const val LOAD_LOADING: Int = 1

        private const val LOAD_COMPLETE: Int = 2

        private const val LOAD_ERROR: Int = 3

        private const val LOAD_COMPLETE_NULL: Int = 4

        /**
         * STATE_* codes are used by both status and submitState; STATE_SHOW marks success.
         */
        private const val STATE_NONE: Int = 0

        private const val STATE_LOADING: Int = 1

        private const val STATE_SHOW: Int = 2

        private const val STATE_ERROR: Int = 3
    }
}
