/*
 * Shows a paged, pull-to-refresh list of invitation approval records that can be filtered by
 * approval state and by a start and end time picked in a dialog. Every refresh, reload, filter
 * change or load-more goes through requestList, which sends the current pageNum, stateFilter,
 * startDate and endDate. InvitationListCallback then passes the reply to handleResult or
 * handleError, and from there to handleEmpty or showList. The inherited status value is shared
 * state: it is set to 1 before each request, and while it is 1 further requests and filter clicks
 * are refused until a handler changes it to 2, 3 or 4.
 */
package app.invitation.approve

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.invitation.InvitationDetailActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.InvitationInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import com.scwang.smart.refresh.layout.api.RefreshLayout

import app.adapter.InvitationApproveAdapter
import app.adapter.SelectTextAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.ui.popup.PopupListWindow
import app.util.RecyclerViewUtil
import app.util.ToastUtil

/**
 *
 *     desc   : 邀请函审批
 *
 */
class InvitationCheckFragment : BaseStatusFragment() {
    private lateinit var startTimeLayout: LinearLayout
    private lateinit var startTimeView: TextView
    private lateinit var endTimeLayout: LinearLayout
    private lateinit var endTimeView: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Built by showDateTimeDialog and shown again while it exists; onRetry nulls it, so the next
     * open builds a new picker set to the current time.
     */
    private var dateTimeDialog: AlertDialog? = null
    private var selectedFilter: CommonInfo? = null
    /**
     * Built on the first state-filter click and reused after that; onRetry nulls it.
     */
    private var filterPopup: PopupListWindow? = null
    private lateinit var applyAdapter: InvitationApproveAdapter
    /**
     * Sent as the state parameter; starts empty and later holds the chosen CommonInfo id, and is
     * nullable because it is read through selectedFilter?.id.
     */
    private var stateFilter: String? = ""
    /**
     * Both bounds hold the text built in onDateTimeConfirmed and stay empty until a time is
     * confirmed.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * 1-based page sent with each request; refreshList and onReload set it back to 1.
     */
    private var pageNum = 1

    /**
     * 筛选模式
     * 0：按开始时间筛选；1：按结束时间筛选
     */
    private var timeMode: Int = 0

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dorm_related_record, container, false)

        startTimeLayout = view.findViewById(R.id.ll_start_time)
        startTimeView = view.findViewById(R.id.tv_start_time)

        endTimeLayout = view.findViewById(R.id.ll_end_time)
        endTimeView = view.findViewById(R.id.tv_end_time)

        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)

        return view
    }

    override fun initView() {
        initStatusViews()
        setStatus(0)
        val activity = activity

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)

        applyAdapter = InvitationApproveAdapter(activity, null, false)
        recyclerView.adapter = applyAdapter
    }

    override fun initListener() {
        // 设置刷新控件的刷新回调和加载更多回调
        refreshLayout.setOnRefreshListener { refreshList(it) }
        refreshLayout.setOnLoadMoreListener { loadMoreList(it) }

        // 设置重新加载按钮的点击事件
        reloadButton.setOnClickListener { onSearchClick(it) }

        // 设置标题栏右边文本按钮的点击事件
        val activity = activity
        activity.getRightTextView().setOnClickListener { onStateFilterClick(it) }

        // 设置开始时间值的点击事件
        startTimeLayout.setOnClickListener { onStartTimeClick(it) }

        // 设置结束时间值的点击事件
        endTimeLayout.setOnClickListener { onEndTimeClick(it) }

        // 设置邀请函申请项的点击事件监听器
        applyAdapter.setOnItemClickListener { position -> onItemClick(position) }
    }

    override fun onLazyLoad() {
        val status = status
        // Kotlin binds && tighter than ||, so this loads when status is 0, or when status is 3 and
        // the failure was on the first page.
        if (status == 0 ||
                status == 3 && pageNum == 1) {
            setStatus(1)
            requestList()
        }
    }

    override fun onRefreshData() {
        // Only when no request is in flight: drops back to page 1 and status 0 with an empty
        // adapter, without requesting, which matches the status 0 branch of onLazyLoad.
        if (status != 1) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(0)

            applyAdapter.clearData()
        }
    }

    override fun onReload() {
        if (status != 1) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            // 将页面设为正在请求数据状态
            setStatus(1)
            requestList()
        } else {
            // A request is already running, so only the refresh indicator is stopped and that
            // request is left to finish.
            refreshLayout.finishRefresh()
        }
    }

    override fun onRetry() {
        // Clears every filter without sending a request; nulling the popup and dialog makes the
        // next click rebuild them.
        filterPopup = null
        selectedFilter = null
        // 清空筛选状态
        stateFilter = ""

        timeMode = 0
        dateTimeDialog = null
        // 清空筛选的开始时间和结束时间
        startDate = ""
        endDate = ""
        startTimeView.text = ""
        endTimeView.text = ""
    }

    /**
     * 从服务器请求邀请函申请数据
     */
    private fun requestList() {
        // Resolves to "buildsx/api/invitationCheckSerach" before buildStudentPagedUrl turns it
        // into the request URL.
        val apiPath = String.format("buildsx/api/%s", "invitationCheckSerach")
        val url = NetworkUtils.buildStudentPagedUrl(apiPath)
        // 准备请求携带的各项参数
        val params = HashMap<String, String?>()
        params["pageNum"] = pageNum.toString()
        params["state"] = stateFilter
        params["startDate"] = startDate
        params["endDate"] = endDate

        // The reply reaches InvitationListCallback, and status stays 1 until one of the result
        // handlers changes it.
        HttpClient.getInstance().httpGet(url, params, InvitationListCallback())
    }

    /**
     * 处理请求邀请函申请列表的结果
     */
    private fun handleResult(list: List<InvitationInfo>?) {
        // A null list counts as a failure, and an empty one as no data.
        if (list != null) {
            if (list.isNotEmpty()) {
                // 向页面更新数据
                showList(list)
            } else {
                handleEmpty()
            }
        } else {
            handleError()
        }
    }

    private fun handleEmpty() {
        // A pageNum above 1 means a load-more: the footer is finished with noMoreData set, and
        // pageNum goes back one so the next load-more asks for the same page again.
        if (pageNum > 1) {
            // 显示没有更多数据
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            // 显示数据为空
            setStatus(4)
            // First page empty: rows left from an earlier filter are cleared, and the no-more-data
            // flag is reset so a later load-more is not blocked.
            applyAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    private fun handleError() {
        // A failed load-more keeps the rows already shown and rolls pageNum back, so page 3
        // failing leaves it at 2; a failed first page switches the whole view to status 3.
        if (pageNum > 1) {
            // 显示加载失败
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            // 显示加载失败
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        // 弹出错误提示消息
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showList(list: List<InvitationInfo>) {
        // Later pages are appended to the adapter; page 1 replaces its contents.
        if (pageNum > 1) {
            status = 2
            applyAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            applyAdapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    private fun onSearchClick(view: View?) {
        onReload()
    }

    private fun onStateFilterClick(view: View?) {
        // Each filter change ends in onReload, so the change is refused while status 1 marks a
        // request in flight.
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        var filterPopup = filterPopup
        if (filterPopup == null) {
            showStateFilterPopup()
        } else {
            // -5 dp is converted to pixels for the drop-down offset, the same value used when the
            // popup is first built.
            val yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5f,
                    resources.displayMetrics).toInt()
            filterPopup.showDropDown(activity.getRightTextView(), yOffset, 0)
        }
    }

    private fun onStartTimeClick(view: View?) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }
        // timeMode tells onDateTimeConfirmed which bound the picked value sets; 0 means the start.
        timeMode = 0
        showDateTimeDialog()
    }

    private fun onEndTimeClick(view: View?) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }
        timeMode = 1
        showDateTimeDialog()
    }

    /**
     * 处理邀请函申请数据刷新事件
     */
    private fun refreshList(refreshLayout: RefreshLayout) {
        // Unlike onReload, this assigns status directly and leaves the no-more-data flag as it is.
        if (status != 1) {
            status = 1
            pageNum = 1
            requestList()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    private fun loadMoreList(refreshLayout: RefreshLayout) {
        if (status != 1) {
            // Load-more only moves to the next page when rows already exist; with no rows, pageNum
            // is reset to 1 and the footer is just closed.
            if (applyAdapter.getData() != null &&
                    !applyAdapter.getData().isEmpty()) {
                status = 1
                pageNum++
                requestList()
                return
            }
            pageNum = 1
            refreshLayout.finishLoadMore()
            return
        }
        refreshLayout.finishLoadMore()
    }

    private fun showStateFilterPopup() {
        filterPopup = PopupListWindow(activity)

        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,
                resources.displayMetrics).toInt()
        filterPopup!!.setWidth(width)

        // The ids become stateFilter and are sent as the state parameter; "0" is listed last, so
        // the ids are not in numeric order.
        val list = ArrayList<CommonInfo>()

        var item = CommonInfo()
        item.name = "待审批"
        item.id = "1"
        list.add(item)

        item = CommonInfo()
        item.name = "已通过"
        item.id = "2"
        list.add(item)

        item = CommonInfo()
        item.name = "已驳回"
        item.id = "0"
        list.add(item)

        val adapter = SelectTextAdapter(activity, list)
        filterPopup!!.setAdapter(adapter)

        val yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5f,
                resources.displayMetrics).toInt()
        filterPopup!!.showDropDown(activity.getRightTextView(), yOffset, 0)

        // 设置菜单项的选择回调
        adapter.setListener(object : SelectTextAdapter.OnItemSelectListener {

            // Both callbacks do the same thing: close the popup, take the chosen item's id as
            // stateFilter and reload from page 1.
            override fun onItemSelected(position: Int) {
                val filterPopup = filterPopup
                filterPopup!!.dismiss()
                selectedFilter = adapter.getItem(position) as CommonInfo
                stateFilter = selectedFilter?.id
                onReload()
            }

            override fun onItemToggled(position: Int, isSelected: Boolean) {
                val filterPopup = filterPopup
                filterPopup!!.dismiss()
                selectedFilter = adapter.getItem(position) as CommonInfo
                stateFilter = selectedFilter?.id
                onReload()
            }
        })
    }

    private fun showDateTimeDialog() {
        var dialog = dateTimeDialog
        // A hidden dialog that already exists is shown again with its picker still at the last
        // selection; if there is none, or it is already showing, a new one is built below and
        // replaces dateTimeDialog.
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
            return
        }

        val view = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val datePickerArea = view.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)

        val activity = activity
        // 构造对话框
        dialog = AlertDialog.Builder(activity).setView(view).create()
        dateTimeDialog = dialog

        val window = dialog.window
        if (window != null) {
            // 使窗体背景透明
            window.setBackgroundDrawable(
                    ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        }

        val dateTime = DateUtils.getCurrentDateTime()

        // These offsets read year, month, day, hour and minute from characters 0–3, 5–6, 8–9,
        // 11–12 and 14–15 of getCurrentDateTime's result.
        val year = dateTime.substring(0, 4).toInt()
        val month = dateTime.substring(5, 7).toInt()
        val day = dateTime.substring(8, 10).toInt()
        val hour = dateTime.substring(11, 13).toInt()
        val minute = dateTime.substring(14, 16).toInt()

        val black = ContextCompat.getColor(activity, R.color.color_00)
        val white = ContextCompat.getColor(activity, R.color.color_ff)

        // 创建一个日期类型的滚轮控件
        val datePicker = DateTimePicker(activity, 3)
        datePicker.setOffset(2)
        datePicker.setTextSize(15)
        datePicker.setTextColor(black)
        datePicker.setDividerColor(white)
        datePicker.setLabelTextColor(white)
        // The picker allows January 1 of four years back up to today, with times up to 23:59, and
        // opens on the current moment.
        datePicker.setDateRangeStart(year - 4, 1, 1)
        datePicker.setDateRangeEnd(year, month, day)
        datePicker.setTimeRangeEnd(23, 59)
        datePicker.setSelectedItem(year, month, day, hour, minute)

        // 获取待添加到对话框中的视图
        val pickView = datePicker.getContentView()
        // Index 0 inserts the wheels before any children the picker area already has.
        datePickerArea.addView(pickView, 0)

        dateTimeDialog!!.show()

        // The listener captures this datePicker, so each rebuilt dialog reads its own wheels.
        confirmView.setOnClickListener { onDateTimeConfirmed(datePicker, it) }
    }

    private fun onDateTimeConfirmed(datePicker: DateTimePicker, view: View?) {
        if (dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.dismiss()
        }

        val year = datePicker.getSelectedYear()
        val month = datePicker.getSelectedMonth()
        val day = datePicker.getSelectedDay()
        val hour = datePicker.getSelectedHour()
        val minute = datePicker.getSelectedMinute()
        // The parts are joined without zero padding, so month 3, day 7 at 9:05 gives "year-3-7
        // 9:5"; the checks below compare these values as strings with the < and > operators.
        val selectedDate = "$year-$month-$day $hour:$minute"
        if (timeMode == 0) {
            val currentDate = DateUtils.getCurrentDateTime()
            // The current date-time is cut to its first 16 characters, which end at the minutes.
            val current = currentDate.substring(0, 16)
            if (selectedDate > current) {
                ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                return
            }
            // The start must not come after an end that is already set; if no end is set, only the
            // check against the current time applies.
            if (!TextUtils.isEmpty(endDate)) {
                if (selectedDate > endDate) {
                    ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                    return
                }
            }
            // An accepted value is stored, shown and passed to onReload, which starts again at
            // page 1 with the new bound.
            startDate = selectedDate
            startTimeView.text = selectedDate
            onReload()
        } else {
            // The end is not checked against the current time here; the picker's range already
            // stops at 23:59 today.
            if (!TextUtils.isEmpty(startDate)) {
                if (selectedDate < startDate) {
                    ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                    return
                }
            }
            endDate = selectedDate
            endTimeView.text = selectedDate
            onReload()
        }
    }

    private fun onItemClick(position: Int) {
        val info = applyAdapter.getItem(position) as InvitationInfo
        val intent = Intent(activity, InvitationDetailActivity::class.java)
        // The detail screen receives modelType 0 together with the row's approval state and id.
        intent.putExtra("modelType", 0)
        intent.putExtra("state", info.approval_state)
        intent.putExtra("id", info.id)
        startActivity(intent)
    }

    /**
     * 邀请函申请列表的网络请求回调类
     */
    inner class InvitationListCallback : HttpClient.ResultCallback {

        override fun onError(error: Throwable?, showError: Boolean) {
            handleError()
        }

        override fun onSuccess(result: String?) {
            // The reply body is parsed as a JSON array of InvitationInfo, and handleResult treats
            // a null list as an error.
            val list = JSON.parseArray(result, InvitationInfo::class.java)
            handleResult(list)
        }
    }
}
