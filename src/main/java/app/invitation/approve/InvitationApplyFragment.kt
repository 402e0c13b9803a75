/*
 * Lets a student apply to invite visitors and send the application to the server. On lazy load it
 * fetches the student's own profile into a read-only header and fetches the list of visit reasons.
 * The user then fills visitor rows held by the adapter, picks a reason, start and end times and
 * carried items, the items coming back from a child activity as a serializable list. Three integer
 * states (status, visitReasonState, submitState) guard each request against duplicates and decide
 * when to retry, with one shared loading dialog shown while any request is in flight. A successful
 * submit clears the form through onRetry and notifies the host activity.
 */
package app.invitation.approve

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.invitation.InvitationThingActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.InvitationThingInfo
import com.gardavan.smartlogistics.entity.InvitationVisitorInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import app.adapter.CommonTextAdapter
import app.adapter.InvitationVisitorAdapter
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.common.util.DateUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * 申请邀请
 */
class InvitationApplyFragment : BaseStatusFragment() {

    //被访人头像
    private lateinit var mIvVisitorImage: ImageView
    //被访人学号
    private lateinit var mEtVisitorNum: EditText
    //被访人姓名
    private lateinit var mTvVisitorName: TextView
    //被访人手机号
    private lateinit var mTvVisitorMobile: TextView
    //专业班级
    private lateinit var mTvAcademyName: TextView
    //公寓楼栋
    private lateinit var mTvBuildName: TextView
    //来访人列表
    private lateinit var mRvVisitorList: RecyclerView

    //调宿类型
    private lateinit var mLlVisitType: LinearLayout
    private lateinit var mTvVisitType: TextView

    //来访时间
    private lateinit var mLlStartTime: LinearLayout
    private lateinit var mTvStartTime: TextView

    //结束时间
    private lateinit var mLlEndTime: LinearLayout
    private lateinit var mTvEndTime: TextView

    //访客携带物品
    private lateinit var mLlVisitorThing: LinearLayout
    private lateinit var mTvVisitorThing: TextView

    //备注
    private lateinit var mEtRemark: EditText
    //备注数量
    private lateinit var mTvRemarkCount: TextView

    //提交
    private lateinit var mBtnSubmit: Button

    //来访原因加载状态：0-未加载，1-加载中，2-加载成功，3-加载失败，4-无数据
    private var visitReasonState: Int = 0
    //访客类型弹窗
    private var visitTypeDialog: ListDialog? = null
    //访问原因列表
    private var visitReasons: List<CommonInfo>? = null
    //选择访问原因
    private var selectedVisitReason: CommonInfo? = null

    //日期选择类型
    private var dateType = 0
    //日期时间选择弹窗
    private var dateTimeDialog: AlertDialog? = null
    //开始日期
    private var startTime: String? = null
    //结束日期
    private var endTime: String? = null

    //探视物品
    private var visitorThings: MutableList<InvitationThingInfo>? = null

    //访客适配器
    private lateinit var mInvitationVisitorAdapter: InvitationVisitorAdapter

    //提交状态：0-未提交，1-提交中，2-提交成功，3-提交失败
    private var submitState = 0

    /**
     * Inflates the layout, binds every view and sets up a shared visitor-info block as the header
     * for the visited student, which is the logged-in user; the locals are only needed for this
     * one-time setup.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_invitation_apply,
            container, false)

        //序号指示点
        val vIndicator = rootView.findViewById<View>(R.id.v_indicator)
        //标题
        val tvIndicatorTitle = rootView.findViewById<TextView>(R.id.tv_indicator_title)
        //添加被访人
        val tvAddInviter = rootView.findViewById<TextView>(R.id.tv_add_visitor)
        //删除被访人
        val tvReduceInviter = rootView.findViewById<TextView>(R.id.tv_reduce_visitor)
        //标题必填
        val tvMustFill = rootView.findViewById<TextView>(R.id.tv_must_fill)
        //被访人头像
        mIvVisitorImage =
            rootView.findViewById(R.id.iv_visitor_image)
        //被访人学号标题
        val tvVisitorNumTitle = rootView.findViewById<TextView>(R.id.tv_visitor_num_title)
        //被访人学号
        mEtVisitorNum =
            rootView.findViewById(R.id.et_visitor_num)
        //被访人姓名标题
        val tvVisitorNameTitle = rootView.findViewById<TextView>(R.id.tv_visitor_name_title)
        //被访人姓名
        mTvVisitorName =
            rootView.findViewById(R.id.tv_visitor_name)
        //被访人手机号标题
        val tvVisitorMobileTitle = rootView.findViewById<TextView>(R.id.tv_visitor_mobile_title)
        //被访人手机号
        mTvVisitorMobile =
            rootView.findViewById(R.id.tv_visitor_mobile)
        //专业班级
        mTvAcademyName =
            rootView.findViewById(R.id.tv_academy_name)
        //公寓楼栋
        mTvBuildName =
            rootView.findViewById(R.id.tv_build_name)
        //来访人列表
        mRvVisitorList =
            rootView.findViewById(R.id.rv_visitor_list)
        //调宿类型
        mLlVisitType =
            rootView.findViewById(R.id.ll_visit_type)
        mTvVisitType =
            rootView.findViewById(R.id.tv_visit_type)
        //来访时间
        mLlStartTime =
            rootView.findViewById(R.id.ll_start_time)
        mTvStartTime =
            rootView.findViewById(R.id.tv_start_time)
        //结束时间
        mLlEndTime =
            rootView.findViewById(R.id.ll_end_time)
        mTvEndTime =
            rootView.findViewById(R.id.tv_end_time)
        //访客携带物品
        mLlVisitorThing =
            rootView.findViewById(R.id.ll_visitor_thing)
        mTvVisitorThing =
            rootView.findViewById(R.id.tv_visitor_thing)
        //备注
        mEtRemark = rootView.findViewById(R.id.et_remark)
        //备注数量
        mTvRemarkCount = rootView.findViewById(R.id.tv_remark_count)
        //提交
        mBtnSubmit = rootView.findViewById(R.id.btn_submit)

        // The add and remove buttons are hidden and the required-field mark is made invisible,
        // because this block always shows exactly one person, the applicant.
        vIndicator.setBackgroundResource(R.drawable.shape_oval_pri)
        tvIndicatorTitle.text = "被访人信息"
        tvAddInviter.visibility = View.GONE
        tvReduceInviter.visibility = View.GONE
        tvMustFill.visibility = View.INVISIBLE

        tvVisitorNumTitle.text = "被访人学号"
        // The number field is read-only with no hint because StudentInfoCallback fills it from the
        // server rather than the user typing it.
        mEtVisitorNum.isEnabled = false
        mEtVisitorNum.hint = ""
        tvVisitorNameTitle.text = "被访人姓名"
        tvVisitorMobileTitle.text = "被访人手机号"
        return rootView
    }

    /**
     * The adapter starts with one blank visitor entry so the form always shows at least one row to
     * fill. Each entry and the adapter get the loading dialog so they can show progress while
     * looking up a visitor.
     */
    override fun initView() {
        // With nested scrolling off, the visitor list scrolls together with the outer page instead
        // of on its own.
        mRvVisitorList.isNestedScrollingEnabled = false
        val visitors = ArrayList<InvitationVisitorInfo>()
        val visitor = InvitationVisitorInfo().apply {
            setLoadingDialog(loadingDialog)
        }
        visitors.add(visitor)
        RecyclerViewUtil.setLinearLayoutManager(activity, mRvVisitorList)
        mInvitationVisitorAdapter = InvitationVisitorAdapter(activity, visitors).apply {
            setLoadingDialog(loadingDialog)
        }
        mRvVisitorList.adapter = mInvitationVisitorAdapter
    }

    /**
     * Wires the four pickers, the remark counter and submit; each click handler only sets state
     * and delegates to the methods below.
     */
    override fun initListener() {
        mLlVisitType.setOnClickListener { onVisitTypeClick(it) }
        mLlStartTime.setOnClickListener { onStartTimeClick(it) }
        mLlEndTime.setOnClickListener { onEndTimeClick(it) }
        mLlVisitorThing.setOnClickListener { onVisitorThingClick(it) }
        mEtRemark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length over 100; for example, 37 typed characters
                // give "37/100". This code only updates the text and applies no cap.
                val len = s?.length ?: 0
                mTvRemarkCount.text = "$len/100"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mBtnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    /**
     * status comes from the base class and is only reloaded when it is never loaded (0) or failed
     * (3), so a loaded header is not fetched again.
     */
    override fun onLazyLoad() {
        //状态：0-未加载，1-加载中，2-加载成功，3-加载失败
        if (status == 0 || status == 3) {
            lazyLoad = false
            loadingDialog.show()
            status = 1
            requestStudentInfo()
        }
        // Visit reasons are requested when none has been requested yet, or when the student-info
        // status is 3. This is independent of the block above, so both requests can run at once
        // with the one dialog, and whichever callback finishes first dismisses it.
        if (visitReasonState == 0 || status == 3) {
            loadingDialog.show()
            visitReasonState = 1
            requestVisitReasons()
        }
    }

    /**
     * Clears every user-entered value and resets the visitor list to one fresh entry. The student
     * header and the loaded reason list are kept, so nothing is fetched again. Also called after a
     * successful submit.
     */
    override fun onRetry() {
        selectedVisitReason = null
        startTime = null
        endTime = null
        visitorThings = null

        mTvVisitType.text = ""
        mTvStartTime.text = ""
        mTvEndTime.text = ""
        mTvVisitorThing.text = ""

        // Setting empty text fires the remark watcher, so the counter resets to "0/100" as well.
        mEtRemark.setText("")
        val visitors = ArrayList<InvitationVisitorInfo>()
        val visitor = InvitationVisitorInfo().apply {
            setLoadingDialog(loadingDialog)
        }
        visitors.add(visitor)
        mInvitationVisitorAdapter.setData(visitors)
    }

    /**
     * Request code 0 matches the one used in onVisitorThingClick; a cancelled result leaves the
     * previous list and text unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The returned list replaces the whole previous list rather than merging with it.
                visitorThings = data.getSerializableExtra("things") as MutableList<InvitationThingInfo>
                val thingsText = StringBuilder()
                // lastIndex stops the separator after the final item; for example, items "pen" ×2
                // and "book" ×1 display as "pen×2 | book×1". An empty list gives -1 and an empty
                // text.
                val lastIndex = visitorThings?.size!! - 1
                visitorThings?.forEachIndexed { index, thing ->
                    thingsText.append(thing.thing_name).append("×" + thing.thing_num)
                    if (index != lastIndex) {
                        thingsText.append(" | ")
                    }
                }
                mTvVisitorThing.text = thingsText.toString()
            }
        }
    }

    /**
     * 调宿类型点击
     */
    private fun onVisitTypeClick(v: View) {
        // While the reason list is still loading, another tap only brings the dialog back instead
        // of sending a second request.
        if (visitReasonState == 1) {
            loadingDialog.show()
            return
        }
        // null means the list was never loaded or its data failed to parse, so a tap requests it
        // again.
        when (visitReasons) {
            null -> {
                loadingDialog.show()
                visitReasonState = 1
                requestVisitReasons()
            }
            // List equality compares elements, so this branch matches any loaded list with no
            // items, and the user is told there is nothing to choose.
            emptyList<CommonInfo>() -> {
                ToastUtil.showToastMessage("暂无可选调宿类型")
            }
            else -> {
                showVisitTypeDialog()
            }
        }
    }

    /**
     * 来访时间点击
     */
    private fun onStartTimeClick(v: View) {
        // The picker dialog is shared by both time fields, so dateType alone tells
        // onDateTimeConfirmed which one to fill: 0 for start, 1 for end.
        dateType = 0
        showDateTimePicker()
    }

    /**
     * 结束时间点击
     */
    private fun onEndTimeClick(v: View) {
        dateType = 1
        showDateTimePicker()
    }

    /**
     * 访客携带物品点击
     */
    private fun onVisitorThingClick(v: View) {
        val intent = Intent(activity, InvitationThingActivity::class.java)
        // The list is created empty on first use so the child activity always receives a list to
        // edit. It then stays non-null even if the user cancels, so submitApply sends carryGoods
        // as an empty string.
        if (visitorThings == null) {
            visitorThings = ArrayList()
        }
        intent.putExtra("things", visitorThings as Serializable)
        startActivityForResult(intent, 0)
    }

    /**
     * 提交点击
     */
    private fun onSubmitClick(v: View) {
        submitApply()
    }

    /**
     * 访客类型选择结果
     */
    private fun onVisitTypeSelected(commonInfoAdapter: CommonTextAdapter, position: Int) {
        // The dialog closes before the choice is stored. The chosen item's name is shown here and
        // later sent as visitReason.
        visitTypeDialog?.dismiss()
        selectedVisitReason = commonInfoAdapter.getItem(position) as CommonInfo
        mTvVisitType.text = selectedVisitReason?.name
    }

    /**
     * 日期时间选择确定
     */
    private fun onDateTimeConfirmed(dateTimePicker: DateTimePicker, v: View) {
        // The dialog closes before validation, so a rejected time shows a toast and the user must
        // reopen the picker.
        if (dateTimeDialog!!.isShowing) {
            dateTimeDialog?.dismiss()
        }
        // The picker values are joined into a "year-month-day hour:minute" string. Every check
        // below is a plain String comparison of such strings.
        val date = "${dateTimePicker.getSelectedYear()}-${dateTimePicker.getSelectedMonth()}-${dateTimePicker.getSelectedDay()} ${
            dateTimePicker.getSelectedHour()}:${dateTimePicker.getSelectedMinute()}"
        if (dateType == 0) {
            // The current time is cut to its first 16 characters before comparing it with the
            // picked value.
            val currentTime = DateUtils.getCurrentDateTime()
            val compareTime = currentTime.substring(0, 16)
            // A start time must not be before now and must be strictly before an end time if one
            // is already chosen, so a start equal to the end is rejected.
            if (date < compareTime) {
                ToastUtil.showToastMessage("开始时间必须大于或等于当前时间")
                return
            }
            if (!TextUtils.isEmpty(endTime) && date >= endTime!!) {
                ToastUtil.showToastMessage("开始时间必须小于结束时间")
                return
            }
            startTime = date
            mTvStartTime.text = startTime
        } else {
            // An end time must be strictly after an already chosen start. An end picked first is
            // not checked against the current time.
            if (!TextUtils.isEmpty(startTime) && date <= startTime!!) {
                ToastUtil.showToastMessage("结束时间必须大于开始时间")
                return
            }
            endTime = date
            mTvEndTime.text = endTime
        }
    }

    /**
     * 请求来访原因列表
     */
    private fun requestVisitReasons() {
        // Reasons are requested by type through the user URL builder; VisitReasonCallback stores
        // the result and sets visitReasonState.
        val path = String.format("buildsx/api/%s", "findByType")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String>()
        params["type"] = "stu_visit_reason"
        HttpClient.getInstance()
            .httpPost(url, params, VisitReasonCallback())
    }

    /**
     * 请求学生信息
     */
    private fun requestStudentInfo() {
        // This path goes through buildFullUrl, unlike the other two requests. s_id is only added
        // when a user is stored; otherwise the post carries no parameters.
        val path = String.format("buildsx/api/%s", "getStudentInfomation")
        val url = NetworkUtils.buildFullUrl(path)
        val params = HashMap<String, String>()
        val userInfo = UserInfoStore.getUserInfo()
        userInfo?.let {
            params["s_id"] = it.s_id
        }
        HttpClient.getInstance()
            .httpPost(url, params, StudentInfoCallback())
    }

    /**
     * 提交申请
     */
    private fun submitApply() {
        // A second tap while a submit is in flight only reshows the dialog. States 2 and 3 both
        // allow another submit.
        if (submitState == 1) {
            loadingDialog.show()
            return
        }
        // Rows with no visitor number are blank and ignored; at least one filled row is required.
        val visitors = ArrayList<InvitationVisitorInfo>()
        val orgVisitors = mInvitationVisitorAdapter.getData() as List<InvitationVisitorInfo>
        orgVisitors.forEach { invitationApplyInfo ->
            if (!TextUtils.isEmpty(invitationApplyInfo.visitor_num)) {
                visitors.add(invitationApplyInfo)
            }
        }
        if (visitors.size <= 0) {
            ToastUtil.showToastMessage("请填写来访人信息")
            return
        }
        var isInfoLoad = true
        val userInfo = UserInfoStore.getUserInfo()
        // Rows whose number equals the applicant's own s_id are skipped. A row still loading (1)
        // blocks the submit, and a failed row (3) starts a reload and blocks it too. Every row is
        // checked before returning, so all failed rows are retried in one pass, and the user taps
        // submit again once loading ends.
        visitors.forEach { visitor ->
            if (!TextUtils.equals(visitor.visitor_num, userInfo.s_id)) {
                //来访人信息加载中
                if (visitor.loadState == 1) {
                    loadingDialog.show()
                    isInfoLoad = false
                }
                //来访人信息加载失败，重新加载
                if (visitor.loadState == 3) {
                    loadingDialog.show()
                    visitor.loadVisitorInfo()
                    isInfoLoad = false
                }
            }
        }
        if (!isInfoLoad) {
            return
        }
        // A row is valid only if it is not the applicant and has a visitor name.
        val validVisitors = ArrayList<InvitationVisitorInfo>()
        visitors.forEach { visitor ->
            if (!TextUtils.equals(visitor.visitor_num, userInfo.s_id)
                && !TextUtils.isEmpty(visitor.visitor_name)) {
                validVisitors.add(visitor)
            }
        }
        if (validVisitors.size <= 0) {
            ToastUtil.showToastMessage("请填写来有效的来访人信息")
            return
        }
        // The checks run in this order, so the first missing field is the only one the toast
        // names.
        if (selectedVisitReason == null) {
            ToastUtil.showToastMessage("请选择来访原因")
            return
        }
        if (TextUtils.isEmpty(startTime)) {
            ToastUtil.showToastMessage("请选择来访时间")
            return
        }
        if (TextUtils.isEmpty(endTime)) {
            ToastUtil.showToastMessage("请选择结束时间")
            return
        }
        loadingDialog.show()
        submitState = 1
        val path = String.format("buildsx/api/%s", "invitationApplySave")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String?>()
        // The stored user's token is sent under the key studentId.
        params["studentId"] = userInfo.token
        // Visitor ids are joined by commas with no trailing comma; for example, ids 12 and 15 give
        // "12,15".
        val visitIds = StringBuilder()
        validVisitors.forEachIndexed { index, invitationVisitorInfo ->
            visitIds.append(invitationVisitorInfo.visitor_id)
            if (index != validVisitors.size - 1) {
                visitIds.append(",")
            }
        }
        params["visitIds"] = visitIds.toString()
        params["visitReason"] = selectedVisitReason?.name
        params["beginTime"] = startTime
        params["endTime"] = endTime
        // Each item is sent as name×count×remark, joined by " | "; for example, "pen×2×blue |
        // book×1×new". carryGoods is left out only when the item picker was never opened.
        visitorThings?.let {
            val thingsText = StringBuilder()
            val lastIndex = visitorThings?.size!! - 1
            visitorThings?.forEachIndexed { index, thing ->
                thingsText.append(thing.thing_name).append("×").append(thing.thing_num)
                    .append("×").append(thing.thing_remark)
                if (index != lastIndex) {
                    thingsText.append(" | ")
                }
            }
            params["carryGoods"] = thingsText.toString()
        }
        // Leading and trailing spaces are trimmed from the remark before it is sent.
        params["remarks"] = mEtRemark.text.toString().trim()
        HttpClient.getInstance()
            .httpPost(url, params, SubmitCallback())
    }

    /**
     * 显示日期时间选择器
     */
    private fun showDateTimePicker() {
        // The dialog is built once and then reused, so later calls only show it again. The
        // picker's range and first selection therefore stay as they were when it was first
        // created.
        if (dateTimeDialog != null) {
            if (!dateTimeDialog!!.isShowing) {
                dateTimeDialog?.show()
            }
            return
        }

        val dialogView = layoutInflater
            .inflate(R.layout.alert_choose_date_time, null)
        val llDateTimePick =
            dialogView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
        dateTimeDialog = AlertDialog
            .Builder(activity).setView(dialogView).create()

        // The dialog window's default background is replaced with a colour resource.
        dateTimeDialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        // Year, month, day, hour and minute are read from fixed character positions of the current
        // time string: 0–4, 5–7, 8–10, 11–13 and 14–16.
        val currentTimeString = DateUtils.getCurrentDateTime()
        val year = currentTimeString.substring(0, 4).toInt()
        val month = currentTimeString.substring(5, 7).toInt()
        val day = currentTimeString.substring(8, 10).toInt()
        val hour = currentTimeString.substring(11, 13).toInt()
        val minute = currentTimeString.substring(14, 16).toInt()
        val primaryColor = ContextCompat.getColor(activity, R.color.color_00)
        val textColor = ContextCompat.getColor(activity, R.color.color_ff)
        val dateTimePicker = DateTimePicker(activity, 3)
        dateTimePicker.setOffset(2)
        dateTimePicker.setTextSize(15)
        dateTimePicker.setTextColor(primaryColor)
        dateTimePicker.setDividerColor(textColor)
        dateTimePicker.setLabelTextColor(textColor)
        //可选范围：当前时间起至四年后
        dateTimePicker.setDateRangeStart(year, month, day)
        dateTimePicker.setTimeRangeStart(0, 0)
        dateTimePicker.setDateRangeEnd(year + 4, 1, 1)
        dateTimePicker.setSelectedItem(year, month, day, hour, minute)
        // Inserting at index 0 places the picker above the confirm button in the dialog layout.
        llDateTimePick.addView(dateTimePicker.getContentView(), 0)

        dateTimeDialog?.show()
        // The listener keeps this picker instance, so every later confirm reads from the same
        // picker.
        tvConfirm.setOnClickListener { onDateTimeConfirmed(dateTimePicker, it) }
    }

    /**
     * 显示访客类型弹窗
     */
    private fun showVisitTypeDialog() {
        // The dialog and its adapter are created once, from the visitReasons list as it is when
        // the dialog is first opened; later opens reuse them.
        if (visitTypeDialog == null) {
            visitTypeDialog = ListDialog(activity)
            val commonInfoAdapter = CommonTextAdapter(activity, visitReasons)
            visitTypeDialog?.setAdapter(commonInfoAdapter)
            commonInfoAdapter.setOnItemClickListener { position ->
                onVisitTypeSelected(commonInfoAdapter, position)
            }
        }
        visitTypeDialog?.show()
    }

    /**
     * 访问原因查询回调
     */
    inner class VisitReasonCallback : HttpClient.ResultCallback {
        /**
         * State 3 leaves visitReasons as it was, so if it is still null the next tap on the type
         * row requests it again.
         */
        override fun onError(error: Throwable, parsed: Boolean) {
            loadingDialog.dismiss()
            visitReasonState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * visitReasons is only replaced when the response parses. A non-empty list gives state 2,
         * an empty one 4, and no data gives 3 with an error message.
         */
        override fun onSuccess(text: String) {
            loadingDialog.dismiss()
            val originData = JSON.parseObject(text, object : TypeReference<ResultListInfo<CommonInfo>?>() {
            })
            originData?.let {
                visitReasons = it.data
            }
            val requestSuccess = visitReasons != null
            visitReasonState = when {
                requestSuccess -> {
                    if (visitReasons!!.isNotEmpty()) 2
                    else 4
                }
                else -> {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                    3
                }
            }
        }
    }

    /**
     * 学生信息查询回调
     */
    inner class StudentInfoCallback : HttpClient.ResultCallback {
        /**
         * status 3 lets onLazyLoad request the profile again the next time it runs.
         */
        override fun onError(error: Throwable, parsed: Boolean) {
            loadingDialog.dismiss()
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * A parsed profile fills the header: a rounded avatar with a default image, then number,
         * name, mobile, class and bed info. If the response does not parse, status becomes 3 so it
         * can be loaded again.
         */
        override fun onSuccess(text: String) {
            loadingDialog.dismiss()
            val userInfo = JSON.parseObject(text, UserInfo::class.java) //类型转换
            if (userInfo != null) {
                status = 2
                HttpClient.getInstance().loadRoundedImage(userInfo.imgUrl,
                    R.mipmap.def_image, 5, mIvVisitorImage)
                mEtVisitorNum.setText(userInfo.s_id)
                mTvVisitorName.text = userInfo.s_name
                mTvVisitorMobile.text = userInfo.mobile
                mTvAcademyName.text = userInfo.classinfo
                mTvBuildName.text = userInfo.bedinfo
            } else {
                status = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * 提交申请回调
     */
    inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, parsed: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败，请重试")
        }

        /**
         * Only errorCode 1 counts as success. Success clears the form, tells the host activity the
         * data changed and sets state 2. Otherwise the server's message is shown if there is one,
         * else a generic one, and state 3 allows another submit.
         */
        override fun onSuccess(text: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(text,
                ResultInfo::class.java)
            val isSubmitSuccess = resultInfo != null && resultInfo.errorCode == 1
            submitState = when {
                isSubmitSuccess -> {
                    NetworkUtils.showNetworkMessage("提交成功")
                    onRetry()
                    activity.onDataChanged()
                    2
                }
                !TextUtils.isEmpty(resultInfo?.errorMessage) -> {
                    NetworkUtils.showNetworkMessage(resultInfo?.errorMessage)
                    3
                }
                else -> {
                    NetworkUtils.showNetworkMessage("提交失败，请重试")
                    3
                }
            }
        }
    }
}
