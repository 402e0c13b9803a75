/*
 * Shows a paged list of key-borrowing register records from the server, filtered by a search text
 * and an optional start/end date-time range. Each user action (pull to refresh, load more, search,
 * picking a date, reload) sets `pageNum`, marks `status` as loading (1), and calls `requestList`.
 * `requestList` sends the filters in a GET request. `RegisterListCallback` then routes the parsed
 * result to `showList`, `showEmptyList` or `showLoadError`. Those methods set `status`, replace or
 * append adapter data, close the refresh or load-more indicator, and step `pageNum` back when a
 * later page fails or comes back empty. While `status` is 1, most actions are refused, so only one
 * request runs at a time.
 */
package app.apartment.keyrecord

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.register.borrowKey.KeyRegisterDetailActivity
import com.gardavan.smartlogistics.entity.RegisterInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.RegisterManageAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil

class BorrowKeyManageFragment : BaseStatusFragment() {
    private lateinit var llSearchNumber: LinearLayout
    private lateinit var svSearchNumber: SearchView
    private lateinit var ivSearchGo: ImageView
    private lateinit var llStartTime: LinearLayout
    private lateinit var tvStartTime: TextView
    private lateinit var llEndTime: LinearLayout
    private lateinit var tvEndTime: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var registerAdapter: RegisterManageAdapter
    private var dateTimeDialog: AlertDialog? = null
    /**
     * Which field the shared date-time dialog fills: 0 for start time, 1 for end time. It is set
     * just before `showDateTimePicker` and read in the dialog's confirm handler.
     */
    private var pickTarget = 0
    /**
     * These three filters are sent with every request and are empty strings when unset. The dates
     * are compared as plain strings in the picker's confirm handler.
     */
    private var searchStuInfo = ""
    private var startDate = ""
    private var endDate = ""
    /**
     * 1-based page number sent to the server. Load-more increments it before requesting, and a
     * failed or empty later page decrements it, so the next load-more asks for the same page
     * again.
     */
    private var pageNum = 1

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_key_manage, container, false)
        llSearchNumber = view.findViewById(R.id.ll_search_number)
        svSearchNumber = view.findViewById(R.id.sv_search_number)
        ivSearchGo = view.findViewById(R.id.iv_search_go)
        llStartTime = view.findViewById(R.id.ll_start_time)
        tvStartTime = view.findViewById(R.id.tv_start_time)
        llEndTime = view.findViewById(R.id.ll_end_time)
        tvEndTime = view.findViewById(R.id.tv_end_time)
        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)
        return view
    }

    override fun initView() {
        KeyboardUtil.styleSearchText(activity, svSearchNumber)
        initStatusViews()
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        registerAdapter = RegisterManageAdapter(activity, null)
        recyclerView.adapter = registerAdapter
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            // Pull to refresh is ignored while a load is running; otherwise the list restarts from
            // page 1.
            if (status != 1) {
                pageNum = 1
                status = 1
                requestList()
            } else {
                it.finishRefresh()
            }
        }
        refreshLayout.setOnLoadMoreListener {
            if (status != 1) {
                // Load-more only requests a next page when the list already holds items. With an
                // empty list it resets to page 1 and just closes the footer.
                if (registerAdapter.data != null && !registerAdapter.data.isEmpty()) {
                    status = 1
                    pageNum += 1
                    requestList()
                } else {
                    pageNum = 1
                    it.finishLoadMore()
                }
            } else {
                it.finishLoadMore()
            }
        }
        reloadButton.setOnClickListener {
            onReload()
        }
        svSearchNumber.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting while loading only shows a toast. Returning false lets the SearchView
            // also run its default submit handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    searchStuInfo = query.trim()
                    pageNum = 1
                    setStatus(1)
                    requestList()
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean = false
        })
        ivSearchGo.setOnClickListener {
            // The keyboard is hidden first. A tap while loading is then dropped silently, unlike
            // submit, which shows a toast.
            onInitData()
            if (status != 1) {
                val searchText = svSearchNumber.query.toString()
                searchStuInfo = searchText.trim()
                pageNum = 1
                setStatus(1)
                requestList()
            }
        }
        // Date filters cannot change mid-load, because a new filter would restart paging while a
        // request is in flight.
        llStartTime.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
                return@setOnClickListener
            }
            pickTarget = 0
            showDateTimePicker()
        }
        llEndTime.setOnClickListener {
            if (status == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
                return@setOnClickListener
            }
            pickTarget = 1
            showDateTimePicker()
        }
        registerAdapter.setOnItemClickListener { position ->
            onInitData()
            // Hides the keyboard and moves focus off the search box before opening the detail
            // screen with the tapped record and approve set to true.
            llSearchNumber.requestFocus()
            val info = registerAdapter.getItem(position) as RegisterInfo
            val intent = Intent(activity, KeyRegisterDetailActivity::class.java)
            intent.putExtra("info", info)
            intent.putExtra("approve", true)
            startActivity(intent)
        }
    }


    //状态：0 未加载，1 加载中，2 加载完成，3 加载失败，4 无数据
    override fun onLazyLoad() {
        // && binds tighter than ||, so this loads on first display (0) or after a failed first
        // page (3 with page 1), but not after a failed load-more.
        if (status == 0 || status == 3 && pageNum == 1) {
            setStatus(1)
            requestList()
        }
    }

    override fun onReload() {
        if (status != 1) {
            // Clears the no-more-data footer state that `showEmptyList` sets when a later page is
            // empty, so paging works again from page 1.
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(1)
            requestList()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun onInitData() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(svSearchNumber.windowToken, 0)
    }

    override fun onRefreshData() {
        // Only returns to the unloaded state (0) and empties the adapter without requesting. The
        // next `onLazyLoad` then fetches page 1.
        if (status != 1) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(0)
            registerAdapter.clearData()
        }
    }

    override fun onRetry() {
        // Clears every filter and drops the cached dialog, so the next picker is rebuilt with
        // fresh date bounds. No request is made here.
        searchStuInfo = ""
        svSearchNumber.setQuery("", false)
        pickTarget = 0
        dateTimeDialog = null
        startDate = ""
        tvStartTime.text = ""
        endDate = ""
        tvEndTime.text = ""
    }

    private fun showDateTimePicker() {
        // A cached dialog that is not showing is reused as-is, keeping the range and selection
        // computed when it was built. If there is no dialog, or it is already showing, a new one
        // is built.
        if (dateTimeDialog != null && !dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.show()
        } else {
            val view = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
            val llDateTimePick = view.findViewById<LinearLayout>(R.id.ll_date_time_pick)
            val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
            dateTimeDialog = AlertDialog.Builder(activity)
                    .setView(view)
                    .create()
            //设置背景透明
            val window = dateTimeDialog!!.window
            window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
            //选择器数据设置
            val curTime = DateUtils.getCurrentDateTime()
            //截取前4位为年份
            val curYear = curTime.substring(0, 4).toInt()
            //截取第6、7位为月份
            val curMonth = curTime.substring(5, 7).toInt()
            val curDay = curTime.substring(8, 10).toInt()
            val curHour = curTime.substring(11, 13).toInt()
            val curMinute = curTime.substring(14, 16).toInt()
            val color00 = ContextCompat.getColor(activity, R.color.color_00)
            val colorFF = ContextCompat.getColor(activity, R.color.color_ff)
            val wheelDatePicker = DateTimePicker(activity, 3)
            wheelDatePicker.setOffset(2)
            wheelDatePicker.setTextSize(15)
            wheelDatePicker.setTextColor(color00)
            wheelDatePicker.setDividerColor(colorFF)
            wheelDatePicker.setLabelTextColor(colorFF)
            // Selectable range runs from January 1 four years before the current year up to today,
            // with times up to 23:59.
            wheelDatePicker.setDateRangeStart(curYear - 4, 1, 1)
            wheelDatePicker.setDateRangeEnd(curYear, curMonth, curDay)
            wheelDatePicker.setTimeRangeEnd(23, 59)
            wheelDatePicker.setSelectedItem(curYear, curMonth, curDay, curHour, curMinute)
            llDateTimePick.addView(wheelDatePicker.getContentView(), 0)
            dateTimeDialog!!.show()
            // The confirm handler dismisses the dialog before validating, so a rejected choice
            // closes it and the user must reopen it.
            tvConfirm.setOnClickListener {
                if (dateTimeDialog!!.isShowing) {
                    dateTimeDialog!!.dismiss()
                }
                // Builds "year-month-day hour:minute" from the picker. This value is checked
                // against now and the other bound with plain string comparison.
                val strBuilder = StringBuilder()
                strBuilder.append(wheelDatePicker.getSelectedYear())
                        .append("-")
                        .append(wheelDatePicker.getSelectedMonth())
                        .append("-")
                        .append(wheelDatePicker.getSelectedDay())
                        .append(" ")
                        .append(wheelDatePicker.getSelectedHour())
                        .append(":")
                        .append(wheelDatePicker.getSelectedMinute())
                val dateTime = strBuilder.toString()
                if (pickTarget == 0) {
                    // Current time is cut to 16 characters, down to the minute, so a start time in
                    // the current minute is still accepted.
                    val nowTime = DateUtils.getCurrentDateTime().substring(0, 16)
                    if (dateTime > nowTime) {
                        ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                        return@setOnClickListener
                    }
                    // The start may not exceed an end already chosen; with no end set, only the
                    // check against now applies.
                    if (!TextUtils.isEmpty(endDate) && dateTime > endDate) {
                        ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                        return@setOnClickListener
                    }
                    startDate = dateTime
                    tvStartTime.text = dateTime
                    // Applies the new filter by restarting from page 1. If a load is running,
                    // `onReload` only finishes the refresh, and the filter takes effect on the
                    // next request.
                    onReload()
                } else {
                    // The end time is only checked against a chosen start; the picker's range
                    // already stops at today.
                    if (!TextUtils.isEmpty(startDate) && dateTime < startDate) {
                        ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                        return@setOnClickListener
                    }
                    endDate = dateTime
                    tvEndTime.text = dateTime
                    onReload()
                }
            }
        }
    }

    private fun requestList() {
        var url = String.format("buildsx/api/%s", "borroKeySerach")
        url = NetworkUtils.buildUserPagedUrl(url)
        val params: MutableMap<String, String> = HashMap()
        params["pageNum"] = pageNum.toString()
        // The record state filter comes from the base class `pageTag`; empty search and date
        // values are still sent as empty parameters.
        params["state"] = pageTag
        params["stuInfo"] = searchStuInfo
        params["startDate"] = startDate
        params["endDate"] = endDate
        // The request is asynchronous, and its outcome reaches the fragment only through
        // `RegisterListCallback`.
        HttpClient.getInstance().httpGet(url, params, RegisterListCallback())
    }

    /**
     * An inner class, so results can update the fragment's paging state and views directly.
     */
    private inner class RegisterListCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, flag: Boolean) {
            // Every error flag leads to the same handling; the current `pageNum` decides whether
            // it counts as a first-page or load-more failure.
            showLoadError()
        }

        override fun onSuccess(response: String?) {
            // A parse exception thrown here is not caught in this callback; a null result is
            // handled as a load error by `onListResult`.
            val list = JSON.parseArray(response, RegisterInfo::class.java)
            onListResult(list)
        }
    }

    private fun onListResult(list: List<RegisterInfo>?) {
        // Null means failure, an empty list means no (more) data, and anything else is shown.
        if (list != null) {
            if (!list.isEmpty()) {
                showList(list)
            } else {
                showEmptyList()
            }
        } else {
            showLoadError()
        }
    }

    private fun showList(list: List<RegisterInfo>?) {
        // `pageNum` above 1 means this is a load-more result, so rows are appended. Page 1
        // replaces the adapter data and goes through `setStatus`.
        if (pageNum > 1) {
            status = 2
            registerAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            registerAdapter.data = list
            refreshLayout.finishRefresh(true)
        }
    }

    private fun showEmptyList() {
        if (pageNum > 1) {
            status = 4
            // The arguments are delay 0, success and no more data, so the footer stops offering
            // load-more. Example: page 3 comes back empty, so `pageNum` returns to 2 and paging
            // stays blocked until `resetNoMoreData` runs in `onReload` or `onRefreshData`.
            refreshLayout.finishLoadMore(0, true, true)
            pageNum -= 1
        } else {
            setStatus(4)
            // An empty first page clears any rows left from an earlier filter and resets the
            // footer.
            registerAdapter.data = null
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    private fun showLoadError() {
        // A failed later page keeps the rows already loaded and steps `pageNum` back so a retry
        // requests the same page. A failed first page keeps the old data and reports status 3. The
        // toast is shown in both cases.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum -= 1
        } else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }
}
