/*
 * Shows a paged, time-filtered list of the current user's records for one dormitory application
 * module, and opens the matching detail screen when a row is tapped. The host sets the module
 * number and the request path segment through setModelType and setFragmentType before loading
 * starts. Lazy load, pull-to-refresh, load-more, the reload button and a confirmed date all lead
 * to requestList, whose result goes through dispatchList to appendList, showEmpty or showError.
 * status 1 marks a request in flight, which blocks overlapping requests and date picking, and
 * pageNum moves back one step when a later page fails or comes back empty.
 */
package app.dorm.relate.approve

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.backDorm.BackDormDetailActivity
import com.gardavan.smartlogistics.activity.apartment.changeDorm.ChangeDormDetailActivity
import com.gardavan.smartlogistics.activity.apartment.checkIn.CheckInDetailActivity
import com.gardavan.smartlogistics.activity.apartment.deferRetirement.DeferRetireDetailActivity
import com.gardavan.smartlogistics.activity.apartment.holiday.HolidayDetailActivity
import com.gardavan.smartlogistics.activity.apartment.draroVio.DraroVioDetailActivity
import com.gardavan.smartlogistics.activity.apartment.retireDorm.RetireDormDetailActivity
import com.gardavan.smartlogistics.entity.DormRelatedInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.DormRecordAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil

/**
 * 记录页面
 */
class DormRelatedRecordFragment : BaseStatusFragment() {

    lateinit var llStartTime : LinearLayout

    lateinit var tvStartTime : TextView

    lateinit var llEndTime : LinearLayout

    lateinit var tvEndTime : TextView

    lateinit var refreshLayout: SmartRefreshLayout

    lateinit var rvList : RecyclerView

    lateinit var recordAdapter : DormRecordAdapter

    /**
     * Decides the request parameter names, the tag set on each record and the detail screen opened
     * on click; the click handler covers 0, 3, 5, 7, 9, 11 and 14.
     */
    private var modelType = 0  //模块类型

    // 0 : start 1 : end
    private var pickTarget = 0   //选择的目标

    /**
     * 日期和时间选择对话框
     */
    private var dateTimeDialog: AlertDialog? = null

    /**
     * Both bounds hold "year-month-day hour:minute" built in onDateConfirm; an empty string means
     * no bound, but it is still sent as an empty parameter.
     */
    private var startTime = ""   // 开始时间
    private var endTime = ""     // 结束时间

    /**
     * Becomes the last segment of the request path, so "records" would give "buildsx/api/records".
     */
    private var fragmentType = ""   // fragment type

    /**
     * One-based page index, raised before a load-more request and lowered again when that page
     * fails or is empty.
     */
    private var pageNum = 1

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_dorm_related_record, container,
            false
        )
        // These views are bound here, so initView and initListener can only use them after this
        // method has run.
        llStartTime = view.findViewById(R.id.ll_start_time)
        tvStartTime = view.findViewById(R.id.tv_start_time)
        llEndTime = view.findViewById(R.id.ll_end_time)
        tvEndTime = view.findViewById(R.id.tv_end_time)
        refreshLayout = view.findViewById(R.id.rfl_list)
        rvList = view.findViewById(R.id.rv_list)
        return view
    }

    override fun initView() {
        initStatusViews()
        RecyclerViewUtil.setLinearLayoutManager(activity, rvList)
        // The adapter starts with no data; rows arrive only through appendList.
        recordAdapter = DormRecordAdapter(activity, null)
        rvList.adapter = recordAdapter
        // Status 0 means nothing has been loaded yet, which is the state onLazyLoad waits for
        // before it fetches.
        setStatus(0)
    }

    override fun initListener() {
        // Pull-to-refresh always restarts at page 1; while a request is running it only stops the
        // spinner so that no second request starts.
        refreshLayout.setOnRefreshListener {
            if(status != 1){
                status = 1
                pageNum = 1
                requestList()
            }else {
                it.finishRefresh()
            }
        }

        refreshLayout.setOnLoadMoreListener {
            if(status != 1){
                // With no rows loaded there is nothing to page after, so the spinner stops and the
                // index goes back to 1 without a request.
                if (recordAdapter.data.isNullOrEmpty()) {
                    pageNum = 1
                    it.finishLoadMore()
                }else {
                    // The page is raised before the request; showError or showEmpty undo the
                    // increase if the page fails or is empty.
                    status = 1
                    pageNum ++
                    requestList()
                }
            }else {
                it.finishLoadMore()
            }
        }

        reloadButton.setOnClickListener {
            onReload()
        }

        llStartTime.setOnClickListener {
            // Picking is blocked while loading because a confirmed date calls onReload, which does
            // nothing while status is 1.
            if(status == 1){
                ToastUtil.showToastMessage("请等待数据加载完成")
                return@setOnClickListener
            }
            pickTarget = 0
            showDateTimePicker()
        }

        llEndTime.setOnClickListener {
            if(status == 1){
                ToastUtil.showToastMessage("请等待数据加载完成")
                return@setOnClickListener
            }
            pickTarget = 1
            showDateTimePicker()
        }

        recordAdapter.setOnItemClickListener { position ->
            val intent = Intent()
            val data = recordAdapter.getItem(position) as DormRelatedInfo
            // Each module picks its own detail screen and the record field that serves as its "id"
            // extra.
            when (modelType) {
                0 -> { // 换宿申请
                    intent.setClass(activity, ChangeDormDetailActivity::class.java)
                   intent.putExtra("id", data.egaId)
                }

                3 -> { // 外宿申请
                    intent.setClass(activity, DraroVioDetailActivity::class.java)
                    intent.putExtra("id", data.spId)
                    // applyType is 0 only when outType is exactly "校外住宿"; any other value, null
                    // included, gives 1.
                    intent.putExtra("applyType", if (TextUtils.equals(data.outType, "校外住宿")) {
                        0
                    } else {
                        1
                    })
                }

                7 ->{ // 退宿申请
                    intent.setClass(activity, RetireDormDetailActivity::class.java)
                    intent.putExtra("id", data.oapId)
                }

                5 -> {// 回宿申请
                    intent.setClass(activity, BackDormDetailActivity::class.java)
                    intent.putExtra("id", data.backId)
                }

                9 -> { // 缓退申请
                    intent.setClass(activity, DeferRetireDetailActivity::class.java)
                    intent.putExtra("id", data.dlaId)
                }

                11 -> { // 离校申请
                    intent.setClass(activity, HolidayDetailActivity::class.java)
                    intent.putExtra("id", data.id)
                }

                14 -> { // 入宿申请
                    intent.setClass(activity, CheckInDetailActivity::class.java)
                    intent.putExtra("id", data.id)
                }
            }
            // These extras are added for every module, after the branch above has set the target.
            intent.putExtra("modelType", modelType)
            intent.putExtra("state", data.isapply)
            startActivity(intent)
        }
    }

    /**
     * Clears the rows and returns to status 0 so that the next onLazyLoad fetches page 1 again; it
     * is ignored while a request runs.
     */
    override fun onRefreshData() {
        if (status != 1){
            pageNum = 1
            setStatus(0)
            recordAdapter.clearData()
        }
    }

    override fun onLazyLoad() {
        // Fetches when nothing has been loaded or when the first page failed; after a failed later
        // page pageNum is above 1, so no lazy reload happens.
        if (status == 0 || (status == 3 && pageNum == 1)) {
            setLazyLoad(false)
            setStatus(1)
            requestList()
        }
    }

    /**
     * Used by the reload button and by every accepted date, and always fetches page 1 with the
     * current bounds.
     */
    override fun onReload() {
        if (status != 1){
            pageNum = 1
            setStatus(1)
            requestList()
        }else {
            refreshLayout.finishRefresh()
        }
    }

    /**
     * 设置模块类型
     */
    fun setModelType(modelType: Int){
        this.modelType = modelType
    }

    /**
     * 设置类型
     */
    fun setFragmentType(fragmentType: String) {
        this.fragmentType = fragmentType
    }

    /**
     * 加载数据
     */
    private fun requestList(){
        val url = NetworkUtils.buildPagedUrl(String.format("buildsx/api/%s", fragmentType))
        val params = HashMap<String,String>()
        params["pageNum"] = pageNum.toString()
        // Module 11 sends studentId, startDate and endDate; every other module sends userId,
        // startTime and endTime; both send the stored token as the identity.
        if (modelType == 11) {
            params["studentId"] = UserInfoStore.getToken()
            params["startDate"] = startTime
            params["endDate"] = endTime
        }else {
            params["userId"] = UserInfoStore.getToken()
            params["startTime"] = startTime
            params["endTime"] = endTime
        }
        HttpClient.getInstance().httpGet(url, params, object:HttpClient.ResultCallback{
            override fun onSuccess(body: String?) {
                // The first character picks the format: "{" means a wrapper object whose data list
                // is used, and anything else, an empty body included, is parsed as a bare array.
                val subResult = if (!TextUtils.isEmpty(body)) { body!!.substring(0,1) }else("")
                val list : List<DormRelatedInfo>? = if (TextUtils.equals("{",subResult)){
                    JSON.parseObject<ResultListInfo<DormRelatedInfo>>(body, object: TypeReference<ResultListInfo<DormRelatedInfo>>(){})?.data
                }else {
                    JSON.parseArray(body, DormRelatedInfo::class.java)
                }
                dispatchList(list)
            }

            override fun onError(throwable: Throwable?, isNetWorkError: Boolean) {
                showError()
            }
        })
    }

    /**
     * 加载成功分发数据
     */
    private fun dispatchList(list: List<DormRelatedInfo>?){
        // A null list counts as a failure, an empty list as no data, and anything else is shown.
        if (list == null) {
            showError()
        }else {
            if (list.isNotEmpty()) {
                appendList(list)
            }else {
                showEmpty()
            }
        }
    }

    /**
     * 展示空数据界面
     */
    private fun showEmpty(){
        // An empty later page stops load-more and marks that there is no more data, and it moves
        // the index back, so page 3 empty leaves pageNum at 2.
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        }else {
            setStatus(4)
            // An empty first page clears the rows and resets the no-more-data flag, so load-more
            // works again after the next fill.
            recordAdapter.data = null
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * 展示错误界面
     */
    private fun showError(){
        // A failed later page keeps the rows already shown; only the first page switches the whole
        // fragment to the error state.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        }else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * 加载成功附加数据
     */
    private fun appendList(list: List<DormRelatedInfo>){
        // Every record gets the module number before it reaches the adapter.
        for (i in list.indices) {
            list[i].setModelType(modelType)
        }
        // Later pages are appended, while page 1 replaces whatever was shown.
        if (pageNum > 1) {
            status = 2
            recordAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        }else {
            setStatus(2)
            recordAdapter.data = list
            refreshLayout.finishRefresh(true)
        }
    }

    /**
     * 时间选择对话框
     */
    private fun showDateTimePicker() {

        // A dialog that was built before is shown again as it is, so the picker, its last
        // selection and its confirm listener from the first build are reused.
        if (dateTimeDialog != null && !dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.show()
            return
        }

        val alertLayout = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val dateTimePickLayout: LinearLayout = alertLayout.findViewById(R.id.ll_date_time_pick)
        val confirmText: TextView = alertLayout.findViewById(R.id.tv_confirm)

        dateTimeDialog = AlertDialog.Builder(activity)
            .setView(alertLayout)
            .create()
        dateTimeDialog!!.window
            ?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))

        // The current time is read at fixed character positions: year 0–4, month 5–7, day 8–10,
        // hour 11–13 and minute 14–16.
        val currentTime = DateUtils.getCurrentDateTime()
        val minYear = currentTime.substring(0, 4).toInt()
        val minMonth = currentTime.substring(5, 7).toInt()
        val minDay = currentTime.substring(8, 10).toInt()

        val hour = currentTime.substring(11, 13).toInt()
        val minute = currentTime.substring(14, 16).toInt()

        val color00 = ContextCompat.getColor(activity, R.color.color_00)
        val colorFF = ContextCompat.getColor(activity, R.color.color_ff)


        val dateTimePicker = DateTimePicker(activity, 3)
        dateTimePicker.setOffset(2)
        dateTimePicker.setTextSize(15)
        dateTimePicker.setTextColor(color00)
        dateTimePicker.setDividerColor(colorFF)
        dateTimePicker.setLabelTextColor(colorFF)

        // The selectable range runs from January 1 four years before the current year up to today,
        // and the picker starts at the present moment.
        dateTimePicker.setDateRangeStart(minYear - 4, 1, 1)
        dateTimePicker.setDateRangeEnd(minYear, minMonth,minDay)
        dateTimePicker.setSelectedItem(minYear, minMonth, minDay, hour, minute)

        dateTimePickLayout.addView(dateTimePicker.getContentView(), 0)
        dateTimeDialog!!.show()


        confirmText.setOnClickListener { v -> onDateConfirm(dateTimePicker, v) }
    }

    private fun onDateConfirm(dateTimePicker: DateTimePicker, view: View?) {
        // The dialog closes before validation, so a rejected choice still closes it and leaves the
        // bounds and the list unchanged.
        if (dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.dismiss()
        }

        val year = dateTimePicker.getSelectedYear()
        val month = dateTimePicker.getSelectedMonth()
        val day = dateTimePicker.getSelectedDay()
        val hour = dateTimePicker.getSelectedHour()
        val minute = dateTimePicker.getSelectedMinute()

        // Parts are joined without zero padding, so month 3, day 5, hour 9 and minute 7 give
        // "year-3-5 9:7".
        val dateTime = "$year-$month-$day $hour:$minute"
        if (pickTarget == 0) {

            // The current time is cut to the length of "yyyy-MM-dd HH:mm", and the checks below
            // compare it as plain strings.
            val now = DateUtils.getCurrentDateTime().substring(0, "yyyy-MM-dd HH:mm".length)

            // A start is rejected if it comes after now, or after an end bound that is already
            // set.
            if (dateTime > now) {
                ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                return
            }

            if (!TextUtils.isEmpty(endTime) && dateTime > endTime) {
                ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                return
            }

            startTime = dateTime
            tvStartTime.text = startTime
            onReload()

        } else {
            // An end is checked only against a start bound that is set; the picker range is its
            // only other limit.
            if (!TextUtils.isEmpty(startTime) && dateTime < startTime) {
                ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                return
            }

            // An accepted end is shown and page 1 is fetched again with the new range.
            endTime = dateTime
            tvEndTime.text = endTime
            onReload()
        }
    }
}
