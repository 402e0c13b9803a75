/*
 * Shows a paged, filterable list of register records fetched over HTTP, and opens a detail screen
 * when a record is tapped. Each filter change (state from a drop-down popup, start or end time
 * from a picker dialog) ends in onReload, which goes back to page 1 and calls requestRecords.
 * RecordCallback parses the JSON reply, and onRecordsLoaded sends it to showRecords, loadEmpty or
 * loadError. Each of those branches on pageNum to either append and finish load-more, or replace
 * and finish refresh. The inherited status field works as a lock: while it is STATUS_LOADING,
 * refresh and load-more gestures are closed without a request, and the filter controls only show a
 * wait toast.
 */
package app.apartment.keyrecord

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
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.qqtheme.framework.picker.DateTimePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.register.borrowKey.KeyRegisterDetailActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.RegisterInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.RegisterRecordAdapter
import app.adapter.SelectTextAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.common.util.DateUtils
import app.ui.popup.PopupListWindow
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout

class BorrowKeyRecordFragment : BaseStatusFragment() {
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var llStartTime: LinearLayout
    private lateinit var tvStartTime: TextView
    private lateinit var llEndTime: LinearLayout
    private lateinit var tvEndTime: TextView
    private lateinit var registerRecordAdapter: RegisterRecordAdapter
    private var popupList: PopupListWindow? = null
    /**
     * The tag last picked in the state popup; state holds its name, not its id.
     */
    private var selectedInfo: CommonInfo? = null
    /**
     * Sent as the "state" query parameter; an empty string means no state filter has been chosen.
     */
    private var state: String? = ""
    /**
     * Both bounds are strings built by onDateTimeConfirm and compared as text; empty means that
     * bound is unset.
     */
    private var startDate: String? = ""
    private var endDate: String? = ""
    /**
     * Tells onDateTimeConfirm which bound a confirmed pick goes to, because a single dialog serves
     * both bounds.
     */
    private var pickMode = 0 // 0: start time, 1: end time
    private var dateTimeDialog: AlertDialog? = null
    /**
     * One-based page index sent with each request; it is moved back by one when a later page fails
     * or is empty, so the next load-more asks for the same page again.
     */
    private var pageNum = 1

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.fragment_dorm_related_record, container, false)
        llStartTime = contentView.findViewById(R.id.ll_start_time)
        tvStartTime = contentView.findViewById(R.id.tv_start_time)
        llEndTime = contentView.findViewById(R.id.ll_end_time)
        tvEndTime = contentView.findViewById(R.id.tv_end_time)
        refreshLayout = contentView.findViewById(R.id.rfl_list)
        recyclerView = contentView.findViewById(R.id.rv_list)
        return contentView
    }

    override fun initView() {
        initStatusViews()

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        registerRecordAdapter = RegisterRecordAdapter(activity, null)
        registerRecordAdapter.setRecordType(1)
        recyclerView.adapter = registerRecordAdapter
    }

    override fun onLazyLoad() {
        // Because && binds tighter than ||, this loads when status is STATUS_DEFAULT, or when it
        // is STATUS_FAILED on the first page; a failed later page is not reloaded here.
        if (status == STATUS_DEFAULT || status == STATUS_FAILED && pageNum == 1) {
            setStatus(STATUS_LOADING)
            requestRecords()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { onRefreshRefresh(it) }

        refreshLayout.setOnLoadMoreListener { onLoadMoreRequested(it) }

        reloadButton.setOnClickListener { onSearchClick(it) }

        activity.rightTextView.setOnClickListener { onRightActionClick(it) }

        llStartTime.setOnClickListener { onStartTimeClick(it) }

        llEndTime.setOnClickListener { onEndTimeClick(it) }

        registerRecordAdapter.setOnItemClickListener { openRecordDetail(it) }
    }

    /**
     * Clears every filter and drops the cached popup and dialog so they are rebuilt on next use;
     * it starts no request itself.
     */
    override fun onRetry() {
        popupList = null
        selectedInfo = null
        state = ""
        pickMode = 0
        dateTimeDialog = null
        startDate = ""
        endDate = ""
        tvStartTime.text = ""
        tvEndTime.text = ""
    }

    /**
     * Leaves status at STATUS_DEFAULT with an empty list so that the next onLazyLoad call fetches
     * page 1 again.
     */
    override fun onRefreshData() {
        if (status != STATUS_LOADING) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(STATUS_DEFAULT)
            registerRecordAdapter.clearData()
        }
    }

    /**
     * Shared entry point for the search button and every filter change; while a request is in
     * flight it only closes the refresh indicator, so the new filter is not applied until the user
     * reloads again.
     */
    override fun onReload() {
        if (status != STATUS_LOADING) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(STATUS_LOADING)
            requestRecords()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Status is set directly instead of through setStatus. The guard keeps two page requests from
     * running at once.
     */
    private fun onRefreshRefresh(refreshLayout: RefreshLayout) {
        if (status != STATUS_LOADING) {
            status = STATUS_LOADING
            pageNum = 1
            requestRecords()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    private fun onLoadMoreRequested(refreshLayout: RefreshLayout) {
        if (status != STATUS_LOADING) {
            // With no rows shown there is nothing to extend, so the pager is reset to page 1 and
            // the gesture is closed without a request.
            if (registerRecordAdapter.data == null || registerRecordAdapter.data.isEmpty()) {
                pageNum = 1
                refreshLayout.finishLoadMore()
            } else {
                status = STATUS_LOADING
                // For example, pageNum 2 becomes 3 here; if page 3 fails, loadError sets it back
                // to 2.
                pageNum++
                requestRecords()
            }
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    private fun onSearchClick(v: View) {
        onReload()
    }

    private fun onRightActionClick(v: View) {
        if (status == STATUS_LOADING) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        if (popupList == null) {
            showStatePopup()
        } else {
            // Converts RIGHT_Y_OFF from dp to pixels; at a density of 2.0, -5 dp becomes -10 px,
            // lifting the popup slightly toward its anchor.
            val yOff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_Y_OFF.toFloat(), resources.displayMetrics).toInt()

            popupList!!.showDropDown(activity.rightTextView, yOff, 0)
        }
    }

    private fun onStartTimeClick(v: View) {
        if (status == STATUS_LOADING) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        pickMode = 0
        showDateTimePicker()
    }

    private fun onEndTimeClick(v: View) {
        if (status == STATUS_LOADING) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        pickMode = 1
        showDateTimePicker()
    }

    private fun openRecordDetail(position: Int) {
        // The adapter item is passed as the "info" extra, and "approve" is false, so the detail
        // screen is opened without approval.
        val info = registerRecordAdapter.getItem(position) as RegisterInfo?
        val intent = Intent(activity, KeyRegisterDetailActivity::class.java)
        intent.putExtra("info", info)
        intent.putExtra("approve", false)
        startActivity(intent)
    }

    private fun requestRecords() {
        // The endpoint name is used exactly as written; the query sends every filter, including
        // empty ones, so the server receives all four keys on every request.
        val url = NetworkUtils.buildStudentPagedUrl(String.format("buildsx/api/%s", "borroKeySerach"))

        val params: MutableMap<String, String?> = HashMap()
        params["pageNum"] = pageNum.toString()
        params["state"] = state
        params["startDate"] = startDate
        params["endDate"] = endDate

        HttpClient.getInstance().httpGet(url, params, RecordCallback())
    }

    private fun showRecords(records: List<RegisterInfo>) {
        // Pages after the first are appended and close the load-more footer; the first page
        // replaces the list and closes the pull-to-refresh header.
        if (pageNum > 1) {
            status = STATUS_SUCCESS
            registerRecordAdapter.addAll(records)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(STATUS_SUCCESS)
            registerRecordAdapter.setData(records)
            refreshLayout.finishRefresh(true)
        }
    }

    private fun loadError() {
        // For a later page, the rows already loaded stay visible and pageNum steps back so a retry
        // asks for the failed page again; a first-page failure switches the whole view to the
        // failed status.
        if (pageNum > 1) {
            status = STATUS_FAILED
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(STATUS_FAILED)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun loadEmpty() {
        // An empty later page closes load-more with the no-more-data flag set; an empty first page
        // clears the list and resets that flag so that load-more stays usable after new filters.
        if (pageNum > 1) {
            status = STATUS_EMPTY
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(STATUS_EMPTY)
            registerRecordAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    private fun showDateTimePicker() {
        // Reuses the built dialog only when it is not currently showing; the reused dialog keeps
        // the picker and its last selection, and pickMode decides which bound the confirm button
        // fills.
        if (dateTimeDialog != null && !dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.show()
            return
        }

        val dialogView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val llDateTimePick = dialogView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_confirm)

        dateTimeDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        val window = dateTimeDialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        }

        val curTimeString = DateUtils.getCurrentDateTime()
        // The fixed offsets read a "yyyy-MM-dd HH:mm..." layout: characters 0–3 are the year, 5–6
        // the month, 8–9 the day, 11–12 the hour and 14–15 the minute.
        val curYear = curTimeString.substring(0, 4).toInt()
        val curMonth = curTimeString.substring(5, 7).toInt()
        val curDay = curTimeString.substring(8, 10).toInt()
        val curHour = curTimeString.substring(11, 13).toInt()
        val curMinute = curTimeString.substring(14, 16).toInt()

        val textColor = ContextCompat.getColor(activity, R.color.color_00)
        val borderColor = ContextCompat.getColor(activity, R.color.color_ff)

        val dateTimePicker = DateTimePicker(activity, 3)
        dateTimePicker.setOffset(2)
        dateTimePicker.setTextSize(15)
        dateTimePicker.setTextColor(textColor)
        dateTimePicker.setDividerColor(borderColor)
        dateTimePicker.setLabelTextColor(borderColor)
        // Selectable dates run from January 1 four years back up to today; if the current year is
        // Y, years Y-4 through Y can be picked, so future days cannot be chosen.
        dateTimePicker.setDateRangeStart(curYear - 4, 1, 1)
        dateTimePicker.setDateRangeEnd(curYear, curMonth, curDay)
        dateTimePicker.setTimeRangeEnd(23, 59)
        dateTimePicker.setSelectedItem(curYear, curMonth, curDay, curHour, curMinute)
        val picker = dateTimePicker.getContentView()
        llDateTimePick.addView(picker, 0)

        dateTimeDialog!!.show()

        // The listener holds this picker instance, so the confirm action always reads the picker
        // that was built together with the dialog.
        tvConfirm.setOnClickListener { v ->
            onDateTimeConfirm(dateTimePicker, v)
        }
    }

    private fun showStatePopup() {
        popupList = PopupListWindow(activity)

        // POPUP_LIST_WIDTH is in dp; at a density of 2.0 the popup is 200 px wide.
        val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_LIST_WIDTH.toFloat(), resources.displayMetrics).toInt()
        popupList!!.setWidth(width)

        val tags: MutableList<CommonInfo> = ArrayList()

        // The two fixed tags are listed in order with ids "0" and "1", but it is the name that is
        // copied into state and sent.
        val info2 = CommonInfo()
        info2.setName("待归还")
        info2.setId("0")
        tags.add(info2)

        val info3 = CommonInfo()
        info3.setName("已归还")
        info3.setId("1")
        tags.add(info3)

        val tagAdapter = SelectTextAdapter(activity, tags)
        popupList!!.setAdapter(tagAdapter)
        val yOff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_Y_OFF.toFloat(), resources.displayMetrics).toInt()
        popupList!!.showDropDown(activity.rightTextView, yOff, 0)

        // Selecting and toggling an item act the same way: close the popup, store the tag, and
        // reload page 1 with the new state.
        tagAdapter.setListener(object : SelectTextAdapter.OnItemSelectListener {
            override fun onItemSelected(pos: Int) {
                popupList!!.dismiss()
                selectedInfo = tagAdapter.getItem(pos) as CommonInfo?
                state = selectedInfo?.getName()
                onReload()
            }

            override fun onItemToggled(pos: Int, checked: Boolean) {
                popupList!!.dismiss()
                selectedInfo = tagAdapter.getItem(pos) as CommonInfo?
                state = selectedInfo?.getName()
                onReload()
            }
        })
    }

    private fun onDateTimeConfirm(dateTimePicker: DateTimePicker, v: View) {
        if (dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.dismiss()
        }

        val year = dateTimePicker.getSelectedYear()
        val month = dateTimePicker.getSelectedMonth()
        val day = dateTimePicker.getSelectedDay()
        val hour = dateTimePicker.getSelectedHour()
        val minute = dateTimePicker.getSelectedMinute()
        // The picker gives zero-padded parts: year 2024, month 3, day 5, 9:07 gives
        // "2024-03-05 09:07". All range checks below compare these strings character by character.
        val dateTime = "$year-$month-$day $hour:$minute"

        if (pickMode == 0) { //choose start time
            // Only the first 16 characters, up to the minute, are compared; a start equal to the
            // current minute is accepted, and one minute later is rejected.
            val curTimeString = DateUtils.getCurrentDateTime()
            val curTimeMinutes = curTimeString.substring(0, 16)
            if (dateTime.compareTo(curTimeMinutes) > 0) { //start later now
                ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                return
            }

            // The start is checked against the end only once an end has been chosen; equal values
            // pass.
            if (!TextUtils.isEmpty(endDate)) {
                if (dateTime.compareTo(endDate!!) > 0) { //start later end
                    ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                    return
                }
            }
            startDate = dateTime
            tvStartTime.text = dateTime

            onReload()
        } else { //choose end time
            // The end is checked only against a chosen start, not against the current time, so an
            // end bound can be any date the picker range allows.
            if (!TextUtils.isEmpty(startDate)) {
                if (dateTime.compareTo(startDate!!) < 0) { //end earlier start
                    ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                    return
                }
            }
            endDate = dateTime
            tvEndTime.text = dateTime

            onReload()
        }
    }

    /**
     * A null list counts as a failure, an empty list as no data, and anything else is shown.
     */
    private fun onRecordsLoaded(response: List<RegisterInfo>?) {
        if (response == null) {
            loadError()
        } else if (response.isEmpty()) {
            loadEmpty()
        } else {
            showRecords(response)
        }
    }

    private inner class RecordCallback : HttpClient.ResultCallback {
        override fun onSuccess(json: String) {
            val response = JSON.parseArray(json, RegisterInfo::class.java)
            onRecordsLoaded(response)
        }

        /**
         * Every transport error goes through the same page-aware failure path as a null parse
         * result.
         */
        override fun onError(throwable: Throwable, responseCreated: Boolean) {
            loadError()
        }
    }

    companion object {
        private const val POPUP_LIST_WIDTH = 100
        private const val RIGHT_Y_OFF = -5

        /**
         * Status values are stored in the inherited status field; STATUS_LOADING is the only value
         * that blocks new requests and the filter controls.
         */
        private const val STATUS_DEFAULT = 0
        private const val STATUS_LOADING = 1
        private const val STATUS_SUCCESS = 2
        private const val STATUS_FAILED = 3
        private const val STATUS_EMPTY = 4
    }
}
