/*
 * A fragment form for applying to change accommodation: the user looks up a person by work number,
 * picks one of two fixed accommodation types, picks a move-in date and time, ticks at least one
 * application condition, then submits. Every server call goes through HttpClient.httpGet with its
 * own inner callback class. Three integer fields track the person lookup (status), the condition
 * list (conditionLoadState) and the submission (submitState); in each, 1 means a request is in
 * flight, so repeat taps only reshow the loading dialog. Conditions load on lazy load or on
 * demand, and the lookup runs on search. Submission needs a loaded person record with a non-empty
 * name, and a successful submit clears the form through onRetry. While the view exists, a daemon
 * timer writes the current time into the apply-date field once a second.
 */
package app.accommodation.replace

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.AccommodationInfo
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import app.adapter.CommonTextAdapter
import app.adapter.MultiSelectAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import java.util.Timer
import java.util.TimerTask

/**
 * 公寓调换申请
 */
class AccommodationReplaceApplyFragment : BaseStatusFragment() {
    private lateinit var searchNumberView: SearchView
    private lateinit var searchGoView: ImageView

    private lateinit var userNameView: TextView
    private lateinit var userSexView: TextView
    private lateinit var userCompanyView: TextView
    private lateinit var userDepartmentView: TextView
    private lateinit var enterDateView: TextView
    private lateinit var applyDateView: TextView
    private lateinit var userIdView: TextView
    private lateinit var userPhoneView: TextView
    private lateinit var userAddressView: TextView

    private lateinit var dormTypeLayout: LinearLayout
    private lateinit var dormTypeView: TextView

    private lateinit var dormDateLayout: LinearLayout
    private lateinit var dormDateView: TextView

    private lateinit var applyConditionView: TextView
    private lateinit var applyConditionList: RecyclerView

    private lateinit var remarkEdit: EditText

    private lateinit var submitButton: Button

    /** 公寓申请信息 */
    private var accommodationInfo: AccommodationInfo? = null

    /**
     * Created in onViewCreated and cancelled and nulled in onDestroyView, so at most one timer
     * runs per view.
     */
    private var refreshTimer: Timer? = null

    /**
     * Built lazily on the first tap of the type row and reused after that, together with
     * dormTypeAdapter, which onDormTypeSelected reads by position.
     */
    private var dormTypeDialog: ListDialog? = null
    private var dormTypeAdapter: CommonTextAdapter? = null

    private var selectedDormType: CommonInfo? = null

    /**
     * Built once in showDateDialog; later taps reshow the same dialog and picker, so the picker
     * keeps its last selection and the date range fixed when it was first built.
     */
    private var dateDialog: AlertDialog? = null

    /**
     * Holds the "year-month-day hour:minute" text built in onDateSelected; it is set only when the
     * chosen time passes the check against the current time.
     */
    private var dormDate: String? = null

    /**
     * 0 = not loaded, 1 = loading, 2 = loaded with items, 3 = failed, 4 = loaded but empty;
     * onLazyLoad retries only from 0 or 3.
     */
    private var conditionLoadState = 0
    private var conditionList: List<CommonInfo>? = null
    private lateinit var conditionAdapter: MultiSelectAdapter

    /**
     * 0 = idle, 1 = submitting, 2 = succeeded, 3 = failed; only 1 blocks a new submit.
     */
    private var submitState = 0

    /**
     * Work number sent as "no" by loadAccommodationInfo; it starts as an empty string, and onRetry
     * sets it to null.
     */
    private var workNo: String? = ""

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.fragment_accommodation_replace_apply,
            parent,
            false
        )
        searchNumberView = root.findViewById<SearchView>(R.id.sv_search_number)
        searchGoView = root.findViewById<ImageView>(R.id.iv_search_go)
        // 姓名
        userNameView = root.findViewById<TextView>(R.id.tv_user_name)
        // 性别
        userSexView = root.findViewById<TextView>(R.id.tv_user_sex)
        // 公司
        userCompanyView = root.findViewById<TextView>(R.id.tv_user_company)
        // 部门
        userDepartmentView = root.findViewById<TextView>(R.id.tv_user_department)
        // 入职时间
        enterDateView = root.findViewById<TextView>(R.id.tv_enter_date)
        // 申请日期
        applyDateView = root.findViewById<TextView>(R.id.tv_apply_date)
        // 身份证号
        userIdView = root.findViewById<TextView>(R.id.tv_user_id)
        // 联系电话
        userPhoneView = root.findViewById<TextView>(R.id.tv_user_phone)
        // 居住地址
        userAddressView = root.findViewById<TextView>(R.id.tv_user_address)
        // 公寓类型
        dormTypeLayout = root.findViewById<LinearLayout>(R.id.ll_dorm_type)
        dormTypeView = root.findViewById<TextView>(R.id.tv_dorm_type)
        // 入住日期
        dormDateLayout = root.findViewById<LinearLayout>(R.id.ll_dorm_date)
        dormDateView = root.findViewById<TextView>(R.id.tv_dorm_date)
        applyConditionView = root.findViewById<TextView>(R.id.tv_apply_condition)
        applyConditionList = root.findViewById<RecyclerView>(R.id.rv_apply_condition)
        remarkEdit = root.findViewById<EditText>(R.id.et_remark)
        submitButton = root.findViewById<Button>(R.id.btn_submit)
        return root
    }

    override fun initView() {
        KeyboardUtil.styleSearchText(activity, searchNumberView)

        RecyclerViewUtil.setLinearLayoutManager(activity, applyConditionList)

        // The adapter starts with no data; ConditionCallback fills it once the condition list
        // arrives.
        conditionAdapter = MultiSelectAdapter(activity, null).also {
            it.setSelectMode(1)
        }
        applyConditionList.adapter = conditionAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A daemon timer, so it never keeps the process alive; the first tick runs at once, then
        // every 1000 ms. It runs while the view is shown: onDestroyView cancels it.
        refreshTimer = Timer(true).apply {
            schedule(RefreshTimeTask(), 0, 1000)
        }
    }

    override fun onDestroyView() {
        refreshTimer?.cancel()
        refreshTimer = null
        super.onDestroyView()
    }

    override fun initListener() {
        searchNumberView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // The status field from BaseStatusFragment is 1 while a lookup is in flight, so a
                // second submit during loading is refused instead of starting a parallel request.
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                    return false
                }
                workNo = query?.trim()
                status = 1
                loadingDialog.show()
                loadAccommodationInfo()
                // Returning false lets SearchView run its default submit action after the lookup
                // has started.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

        })
        searchGoView.setOnClickListener { onSearchGoClick(it) }
        dormTypeLayout.setOnClickListener { onDormTypeClick(it) }
        dormDateLayout.setOnClickListener { onDormDateClick(it) }
        applyConditionView.setOnClickListener { onApplyConditionClick(it) }
        submitButton.setOnClickListener { onSubmitClick(it) }
    }

    override fun onInitData() {
        val inputManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Both windows are hidden because the search box or the remark field may hold focus; this
        // runs before a search and before a submit.
        inputManager.hideSoftInputFromWindow(searchNumberView.windowToken, 0)
        inputManager.hideSoftInputFromWindow(remarkEdit.windowToken, 0)
    }

    override fun onLazyLoad() {
        // State 4 (empty list) is left alone, so an empty result is not fetched again on every
        // lazy load.
        if (conditionLoadState == 0 || conditionLoadState == 3) {
            lazyLoad = false
            conditionLoadState = 1
            loadingDialog.show()
            loadApplyConditions()
        }
    }

    /**
     * Clears the lookup and the form inputs and resets status to 0 so the next search starts
     * fresh; conditionList and its load state are kept, so conditions are not fetched again.
     */
    override fun onRetry() {
        status = 0
        workNo = null
        accommodationInfo = null
        searchNumberView.setQuery("", false)
        userNameView.text = ""
        userSexView.text = ""
        userCompanyView.text = ""
        userDepartmentView.text = ""
        enterDateView.text = ""
        userIdView.text = ""
        userPhoneView.text = ""
        userAddressView.text = ""
        selectedDormType = null
        dormDate = null
        conditionAdapter.deselectAll()
        remarkEdit.setText("")
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////// region private method

    private fun onSearchGoClick(view: View) {
        onInitData()
        val search = searchNumberView.query.toString().trim()
        if (TextUtils.isEmpty(search)) {
            ToastUtil.showToastMessage("请输入工号")
            return
        }
        // Unlike the query listener, this path first rejects an empty work number, then applies
        // the same in-flight guard before starting the lookup.
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
        } else {
            workNo = search
            status = 1
            loadingDialog.show()
            loadAccommodationInfo()
        }
    }

    private fun onDormTypeClick(view: View) {
        showDormTypeDialog()
    }

    private fun onDormDateClick(view: View) {
        showDateDialog()
    }

    private fun onApplyConditionClick(view: View) {
        // While a condition load is running, the tap only reshows the loading dialog.
        if (conditionLoadState == 1) {
            loadingDialog.show()
            return
        }
        // A null list means nothing was loaded yet or the last load failed, so a tap on the
        // condition label starts the load directly.
        if (conditionList == null) {
            loadingDialog.show()
            conditionLoadState = 1
            loadApplyConditions()
            return
        }
        if (conditionList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选申请条件")
        }
    }

    private fun onSubmitClick(view: View) {
        submitApply()
    }

    private fun showDormTypeDialog() {
        if (dormTypeDialog == null) {
            dormTypeDialog = ListDialog(activity)
            val dormTypeList: MutableList<CommonInfo> = ArrayList<CommonInfo>()
            dormTypeList.add(CommonInfo().apply {
                name = "常住公寓"
            })
            dormTypeList.add(CommonInfo().apply { name = "值班公寓" })
            dormTypeAdapter = CommonTextAdapter(activity, dormTypeList).apply {
                setOnItemClickListener { position: Int -> onDormTypeSelected(position) }
            }
            dormTypeDialog!!.setAdapter(dormTypeAdapter)
        }
        dormTypeDialog!!.show()
    }

    private fun onDormTypeSelected(pos: Int) {
        dormTypeDialog?.dismiss()
        // Reads the item back from the adapter by position, so the stored object is the same
        // CommonInfo instance that the list shows.
        selectedDormType = dormTypeAdapter!!.getItem(pos) as CommonInfo
        dormTypeView.text = selectedDormType?.name
    }

    private fun showDateDialog() {
        // A dialog that already exists is only reshown, which keeps a second picker from being
        // added into timeLayout.
        if (dateDialog != null) {
            if (!dateDialog!!.isShowing) {
                dateDialog!!.show()
            }
            return
        }
        val contentView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val timeLayout = contentView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val confirmView = contentView.findViewById<TextView>(R.id.tv_confirm)
        dateDialog = AlertDialog.Builder(activity)
            .setView(contentView)
            .create()
        dateDialog?.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))
        )
        val cur = DateUtils.getCurrentDateTime()
        // The current time is read by fixed character positions, so DateUtils.getCurrentDateTime
        // must keep the year at 0–3, month at 5–6, day at 8–9, hour at 11–12 and minute at 14–15.
        val yearC = cur.substring(0, 4).toInt()
        val monthC = cur.substring(5, 7).toInt()
        val dayC = cur.substring(8, 10).toInt()
        val hour = cur.substring(11, 13).toInt()
        val min = cur.substring(14, 16).toInt()
        val colorBlack = ContextCompat.getColor(activity, R.color.color_00)
        val colorWhite = ContextCompat.getColor(activity, R.color.color_ff)
        // The selectable range runs from today to January 1 six years ahead; for example, if the
        // current year is 2030, the end is 2036-1-1. The initial selection is the current date and
        // time to the minute.
        val datePicker = DateTimePicker(activity, 3).apply {
            setOffset(2)
            setTextSize(15)
            setTextColor(colorBlack)
            setDividerColor(colorWhite)
            setLabelTextColor(colorWhite)
            setDateRangeStart(
                yearC,
                monthC,
                dayC
            )
            setDateRangeEnd(yearC + 6, 1, 1)
            setSelectedItem(yearC, monthC, dayC, hour, min)
        }
        // The picker's view goes in at index 0, ahead of the confirm row already in the inflated
        // layout.
        timeLayout.addView(datePicker.getContentView(), 0)
        dateDialog?.show()
        confirmView.setOnClickListener {
            onDateSelected(datePicker, it)
        }
    }

    private fun onDateSelected(picker: DateTimePicker, view: View) {
        // The dialog is dismissed before validation, so a rejected time closes the dialog and the
        // user must tap the date row again.
        if (dateDialog!!.isShowing) {
            dateDialog?.dismiss()
        }
        val selYear = picker.getSelectedYear()
        val selMonth = picker.getSelectedMonth()
        val selDay = picker.getSelectedDay()
        val selHour = picker.getSelectedHour()
        val selMin = picker.getSelectedMinute()
        val dateTime =
            "$selYear-$selMonth-$selDay $selHour:$selMin"
        val curTime = DateUtils.getCurrentDateTime()
        val curDateTime = curTime.substring(0, 16)
        if (dateTime < curDateTime) {
            ToastUtil.showToastMessage("入住时间必须大于或等于申请时间")
            return
        }
        dormDate = dateTime
        dormDateView.text = dateTime
    }

    private fun submitApply() {
        // A submit in flight blocks a second one; states 2 and 3 allow a new attempt.
        if (submitState == 1) {
            loadingDialog.show()
            return
        }
        if (status == 0) {
            val search: String = searchNumberView.query.toString().trim()
            if (TextUtils.isEmpty(search)) {
                ToastUtil.showToastMessage("请输入工号")
            }
            workNo = search
        }
        // A lookup still in flight, either already running or just started above, stops the submit
        // here.
        if (status == 1) {
            loadingDialog.show()
            return
        }
        // With no person loaded yet, submit starts the lookup and returns; the user has to tap
        // submit again once it finishes.
        if (accommodationInfo == null) {
            status = 1
            loadingDialog.show()
            loadAccommodationInfo()
            return
        }
        val dormCode = accommodationInfo!!.name
        if (TextUtils.isEmpty(dormCode)) {
            ToastUtil.showToastMessage("请输入正确工号")
            return
        }
        if (selectedDormType == null) {
            ToastUtil.showToastMessage("请选择公寓类型")
            return
        }
        if (TextUtils.isEmpty(dormDate)) {
            ToastUtil.showToastMessage("请选择入住时间")
            return
        }
        val applySelectedItems = conditionAdapter.getSelectedItems()
        if (applySelectedItems.isEmpty()) {
            ToastUtil.showToastMessage("请选择申请条件")
            return
        }
        onInitData()
        loadingDialog.show()
        submitState = 1
        val url = NetworkUtils.buildUserUrl(
            String.format("buildsx/api/%s", "accommodationReplaceSave")
        )
        // The request carries the work number from the loaded record rather than the text in the
        // search box, so later edits to the box are ignored until a new lookup succeeds.
        val params: MutableMap<String, String?> = HashMap()
        params["no"] = accommodationInfo!!.number
        params["dormType"] = selectedDormType!!.name
        params["dormTime"] = dormDate
        // Selected condition ids are joined with commas; for example, ids "4" and "7" give "4,7".
        params["applyCondition"] = applySelectedItems.joinToString(",") { it.id }
        params["remark"] = remarkEdit.text.toString()
        HttpClient.getInstance().httpGet(url, params, SubmitCallback())
    }

    private fun loadAccommodationInfo() {
        val url = NetworkUtils.buildUserUrl(
            String.format("buildsx/api/%s", "accommodationReplaceInfo")
        )
        val params: MutableMap<String, String?> = HashMap()
        params["no"] = workNo
        HttpClient.getInstance().httpGet(url, params, AccommodationCallback())
    }

    private fun loadApplyConditions() {
        val url = NetworkUtils.buildUserUrl(
            String.format("buildsx/api/%s", "accommodationCondition")
        )
        HttpClient.getInstance().httpGet(url, null, ConditionCallback())
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////// endregion

    private inner class ConditionCallback : HttpClient.ResultCallback {
        override fun onError(tr: Throwable?, connectError: Boolean) {
            loadingDialog.dismiss()
            conditionLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(res: String?) {
            loadingDialog.dismiss()
            // JSON.parseArray gives null for a null or empty response, and that case is treated as
            // a failure.
            conditionList = JSON.parseArray(res, CommonInfo::class.java)
            if (conditionList != null) {
                if (conditionList!!.isNotEmpty()) {
                    conditionAdapter.setData(conditionList)
                    // State 2 is set only when the list has items; an empty list is stored as it
                    // is, so onApplyConditionClick shows its "none available" toast.
                    conditionLoadState = 2
                } else {
                    conditionLoadState = 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                conditionLoadState = 3
            }
        }
    }

    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(tr: Throwable?, connectError: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败，请重试")
        }

        override fun onSuccess(res: String?) {
            loadingDialog.dismiss()
            val result = JSON.parseObject(res, ResultInfo::class.java)
            // A response that does not parse counts as errorCode 0, so only an explicit 1 counts
            // as success.
            val errorCode = result?.errorCode ?: 0
            val errorMessage = result?.errorMessage
            if (errorCode == 1) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                // onRetry clears the person and the form, so a second submit needs a fresh lookup.
                onRetry()
                activity.onDataChanged()
            } else {
                // The server's own message is preferred when present; otherwise a generic retry
                // message is shown.
                submitState = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试")
                }
            }
        }
    }

    private inner class AccommodationCallback : HttpClient.ResultCallback {
        override fun onError(tr: Throwable?, connectError: Boolean) {
            loadingDialog.dismiss()
            // Status 3 lets the next search or submit start a new lookup, since only 1 blocks one.
            status = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(res: String?) {
            loadingDialog.dismiss()
            accommodationInfo = JSON.parseObject(res, AccommodationInfo::class.java)
            val errorCode = accommodationInfo?.errorCode ?: 0
            val errorMessage = accommodationInfo?.errorMessage
            if (errorCode == 1) {
                // Only the name field is filled from the response; the other person fields keep
                // whatever text they held.
                status = 2
                userNameView.text = accommodationInfo?.name
            } else {
                status = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            }
        }
    }


    /**
     * TimerTask.run executes on the timer's background thread, and Android views may only be
     * changed on the UI thread, so the update is posted through runOnUiThread.
     */
    private inner class RefreshTimeTask : TimerTask() {
        override fun run() {
            activity.runOnUiThread { this.updateApplyDate() }
        }

        private fun updateApplyDate() {
            applyDateView.text = DateUtils.getCurrentDateTime()
        }
    }
}
