/*
 * Shows a paged list of goods register records that can be filtered by state, goods name and a
 * start/end time, and opens a detail screen when a record is tapped. Every filter change,
 * pull-to-refresh or reload funnels into requestRecords, which sends pageNum plus the four filter
 * strings; RecordCallback then routes to showRecords, showEmptyRecords or onRecordsError, and each
 * of those branches on pageNum to either replace the list or append to it. Most handlers refuse to
 * act while loadState is 1, which keeps requests from overlapping. The goods-name options are
 * fetched separately with their own goodsNameLoadState, and onPreInit must create loadingDialog
 * before any path that shows it.
 */
package com.gardavan.smartlogistics.activity.apartment.register.bigGoods

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.RegisterInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.CommonTextAdapter
import app.adapter.RegisterRecordAdapter
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ListDialog
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import cn.qqtheme.framework.picker.DateTimePicker

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * Keeps two load-state counters, loadState for the record list and goodsNameLoadState for the name
 * options; in the code here 0 is the initial value, 1 means a request is in flight, 2 data
 * arrived, 3 the request failed and 4 the result was empty.
 */
@ContentView(R.layout.activity_goods_manage)
@SuppressLint("NonConstantResourceId")
class GoodsManageActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    private lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    private lateinit var recyclerView: RecyclerView

    /**
     * Shown only around the goods-name request and dismissed in both branches of
     * GoodsNameCallback.
     */
    private lateinit var loadingDialog: AlertDialog

    /**
     * Shared by both pickers; pickerType records which list it currently holds so the single
     * item-click handler knows which filter to set.
     */
    private lateinit var recyclerViewDialog: ListDialog

    /**
     * picker类型
     * 0: 带入带出选项
     * 1: 物品名称选项
     */
    private var pickerType = 0

    private lateinit var stateOptions: MutableList<CommonInfo>
    private var selectedState: CommonInfo? = null
    /**
     * Name of the chosen state option; it starts empty and is sent as the state parameter as is.
     */
    private var stateName = ""

    private var goodsNameLoadState = 0
    /**
     * Stays null until a goods-name request succeeds with data; while it is null, tapping the name
     * filter starts the request again.
     */
    private var goodsNameOptions: MutableList<CommonInfo>? = null
    private var selectedGoods: CommonInfo? = null
    private var goodsNameFilter = ""

    /**
     * 时间选择
     * 0: 开始时间
     * 1: 结束时间
     */
    private var dateTarget = 0
    /**
     * Built on first use and reused afterwards; dateTarget is read when confirm is pressed, so the
     * same dialog serves both the start and end fields.
     */
    private var dateTimeDialog: AlertDialog? = null
    /**
     * Holds picker text in the year-month-day hour:minute form built in the confirm handler, and
     * stays empty until a value passes validation.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    private lateinit var registerRecordAdapter: RegisterRecordAdapter

    /**
     * 1-based page of the record list; the empty and error paths step it back so a later load-more
     * asks for the same page again.
     */
    private var pageNum = 1

    @ViewInject(R.id.ll_state)
    private lateinit var stateLayout: LinearLayout

    @ViewInject(R.id.tv_state)
    private lateinit var stateText: TextView

    @ViewInject(R.id.ll_goods_name)
    private lateinit var goodsNameLayout: LinearLayout

    @ViewInject(R.id.tv_goods_name)
    private lateinit var goodsNameText: TextView

    @ViewInject(R.id.ll_start_time)
    private lateinit var startTimeLayout: LinearLayout

    @ViewInject(R.id.tv_start_time)
    private lateinit var startTimeText: TextView

    @ViewInject(R.id.ll_end_time)
    private lateinit var endTimeLayout: LinearLayout

    @ViewInject(R.id.tv_end_time)
    private lateinit var endTimeText: TextView

    override fun initView() {
        setTitleText("物品管理")
        setBackVisible(true)
        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView)

        // The adapter starts with no data, and record type 0 is set before it is attached.
        registerRecordAdapter = RegisterRecordAdapter(self, null)
        registerRecordAdapter.setRecordType(0)
        recyclerView.adapter = registerRecordAdapter

        // Only the name of an option is ever sent; the ids are set here and are not read by this
        // class.
        stateOptions = mutableListOf()

        val takeOutOption = CommonInfo()
        takeOutOption.name = "带出"
        takeOutOption.id = "0"
        stateOptions.add(takeOutOption)

        val deliveryOption = CommonInfo()
        deliveryOption.name = "带入"
        deliveryOption.id = "1"
        stateOptions.add(deliveryOption)

        recyclerViewDialog = ListDialog(self)
        recyclerViewDialog.setAdapter(CommonTextAdapter(self, null))
    }

    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    /**
     * Asks the findByType endpoint for options of type stu_goods; GoodsNameCallback stores the
     * result in goodsNameOptions and updates goodsNameLoadState.
     */
    private fun requestGoodsNames() {
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findByType"))
        val params: MutableMap<String, String> = HashMap()
        params["type"] = "stu_goods"
        HttpClient.getInstance().httpGet(url, params, GoodsNameCallback())
    }

    override fun onPostInit() {
        // Loads the names only if no load has happened yet or the last one failed, so a screen
        // that already has its options does not fetch them again.
        if (goodsNameLoadState == 0 || goodsNameLoadState == 3) {
            goodsNameLoadState = 1
            loadingDialog.show()
            requestGoodsNames()
        }
        // Because && binds tighter than ||, this fires when loadState is 0, or when it is 3 and
        // pageNum is 1.
        if (loadState == 0 || loadState == 3 && pageNum == 1) {
            setLoadState(1)
            requestRecords()
        }
    }

    /**
     * Used by the reload button and the date confirm handler: it starts again from page 1 unless a
     * request is running, in which case it only closes the refresh indicator.
     */
    override fun onDataChanged() {
        if (loadState != 1) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setLoadState(1)
            requestRecords()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun initData() {
        // Sets loadState directly rather than through setLoadState.
        refreshLayout.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                pageNum = 1
                requestRecords()
            } else {
                it.finishRefresh()
            }
        }

        // Asks for the next page only when the adapter already holds records; with an empty list
        // it resets to page 1 and just closes the indicator.
        refreshLayout.setOnLoadMoreListener {
            if (loadState != 1) {
                val list: List<*>? = registerRecordAdapter.data
                if (list != null && !list.isEmpty()) {
                    loadState = 1
                    pageNum++
                    requestRecords()
                } else {
                    pageNum = 1
                    it.finishLoadMore()
                }
            } else {
                it.finishLoadMore()
            }
        }

        reloadButton.setOnClickListener { onDataChanged() }

        stateLayout.setOnClickListener {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                pickerType = 0
                recyclerViewDialog.adapter.data = stateOptions
                recyclerViewDialog.show()
            }
        }

        goodsNameLayout.setOnClickListener {
            if (goodsNameLoadState == 1 || loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                // Three cases: null retries the request, an empty list only shows a toast, and a
                // list with items opens the picker.
                var list: List<*>? = goodsNameOptions
                if (list == null) {
                    goodsNameLoadState = 1
                    loadingDialog.show()
                    requestGoodsNames()
                } else if (list.isEmpty()) {
                    ToastUtil.showToastMessage("暂无可选物品名称")
                } else {
                    pickerType = 1
                    recyclerViewDialog.adapter.data = list
                    recyclerViewDialog.show()
                }
            }
        }

        // Every selection restarts from page 1; for example, picking 带入 sets stateName to 带入 and
        // refetches the first page with that state.
        recyclerViewDialog.adapter.setOnItemClickListener { position ->
            recyclerViewDialog.dismiss()
            val item = recyclerViewDialog.adapter.getItem(position) as CommonInfo
            when (pickerType) {
                0 -> {
                    selectedState = item
                    stateName = item.name
                    stateText.text = item.name
                }
                1 -> {
                    selectedGoods = item
                    goodsNameFilter = item.name
                    goodsNameText.text = item.name
                }
            }
            pageNum = 1
            setLoadState(1)
            requestRecords()
        }

        startTimeLayout.setOnClickListener {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                dateTarget = 0
                showDateTimeDialog()
            }
        }

        endTimeLayout.setOnClickListener {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                dateTarget = 1
                showDateTimeDialog()
            }
        }

        // Passes the tapped RegisterInfo under the key info.
        registerRecordAdapter.setOnItemClickListener { position ->
            val info = registerRecordAdapter.getItem(position) as RegisterInfo?
            val intent = Intent(self, GoodsRegisterDetailActivity::class.java)
            intent.putExtra("info", info)
            startActivity(intent)
        }
    }

    private fun showDateTimeDialog() {
        // The stored dialog is reused only when it exists and is not showing; otherwise a new
        // dialog and picker are built and replace the reference.
        if (dateTimeDialog != null && !dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.show()
        } else {
            val root = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
            val dateTimeLayout = root.findViewById<LinearLayout>(R.id.ll_date_time_pick)
            val confirmText = root.findViewById<TextView>(R.id.tv_confirm)
            dateTimeDialog = AlertDialog.Builder(self).setView(root).create()
            val window = dateTimeDialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
            }
            val currentDate = DateUtils.getCurrentDateTime()
            // Fixed substring offsets assume getCurrentDateTime() returns "yyyy-MM-dd HH:mm..." with
            // zero-padded fields. Any other layout breaks these parses.
            val currentYear = currentDate.substring(0, 4).toInt()
            val currentMonth = currentDate.substring(5, 7).toInt()
            val currentDay = currentDate.substring(8, 10).toInt()
            val currentHour = currentDate.substring(11, 13).toInt()
            val currentMinute = currentDate.substring(14, 16).toInt()
            val color00 = ContextCompat.getColor(self, R.color.color_00)
            val colorFF = ContextCompat.getColor(self, R.color.color_ff)
            val picker = DateTimePicker(self, 3)
            picker.setOffset(2)
            picker.setTextSize(15)
            picker.setTextColor(color00)
            picker.setDividerColor(colorFF)
            picker.setLabelTextColor(colorFF)
            // If the current year is Y, selectable dates run from January 1 of Y-4 up to today.
            picker.setDateRangeStart(
                currentYear - 4,
                1,
                1
            )
            picker.setDateRangeEnd(currentYear, currentMonth, currentDay)
            picker.setTimeRangeEnd(23, 59)
            // Opens on the current date and minute.
            picker.setSelectedItem(
                currentYear,
                currentMonth,
                currentDay,
                currentHour,
                currentMinute
            )
            // Index 0 places the picker before the layout's existing children.
            dateTimeLayout.addView(picker.getContentView(), 0)
            dateTimeDialog!!.show()

            // The dialog closes before validation, so a rejected value leaves it closed with the
            // previous filter unchanged.
            confirmText.setOnClickListener {
                if (dateTimeDialog!!.isShowing) {
                    dateTimeDialog!!.dismiss()
                }
                // The values are joined without zero padding, so month 3, day 5 at 9:07 gives
                // Y-3-5 9:7.
                val year = "" + picker.getSelectedYear()
                val month = "" + picker.getSelectedMonth()
                val day = "" + picker.getSelectedDay()
                val hour = "" + picker.getSelectedHour()
                val minute = "" + picker.getSelectedMinute()
                val pickResult = "$year-$month-$day $hour:$minute"
                if (dateTarget == 0) {
                    // A start time is checked as text against the first 16 characters of the
                    // current time and against any endDate already set.
                    val now = DateUtils.getCurrentDateTime()
                    val nowSimple = now.substring(0, 16)
                    if (pickResult.compareTo(nowSimple) > 0) {
                        ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                        return@setOnClickListener
                    }
                    if (!TextUtils.isEmpty(endDate) && pickResult.compareTo(endDate) > 0) {
                        ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                        return@setOnClickListener
                    }
                    startDate = pickResult
                    startTimeText.text = pickResult
                } else {
                    // An end time is checked only against startDate, and only if one has been set.
                    if (!TextUtils.isEmpty(startDate) && pickResult.compareTo(startDate) < 0) {
                        ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                        return@setOnClickListener
                    }
                    endDate = pickResult
                    endTimeText.text = pickResult
                }
                // onDataChanged() resets to page 1, so a new date range always reloads from the
                // first page.
                onDataChanged()
            }
        }
    }

    private fun requestRecords() {
        // Every request sends the current page and all four filter strings, including empty ones.
        val url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "bigGoodsSerach"))
        val params: MutableMap<String, String> = HashMap()
        params["pageNum"] = pageNum.toString()
        params["state"] = stateName
        params["goodsName"] = goodsNameFilter
        params["startDate"] = startDate
        params["endDate"] = endDate
        HttpClient.getInstance().httpGet(url, params, RecordCallback())
    }

    private inner class GoodsNameCallback : HttpClient.ResultCallback {
        /**
         * Dismisses the loading dialog before parsing; a non-empty list sets state 2, an empty
         * list 4, and a null list or null response 3 with an error message.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val info = JSON.parseObject<ResultListInfo<CommonInfo>>(
                result,
                object : TypeReference<ResultListInfo<CommonInfo>>() {}
            )
            if (info != null) {
                goodsNameOptions = info.data as MutableList<CommonInfo>?
            }
            val list: List<*>? = goodsNameOptions
            if (list != null) {
                if (list.isEmpty()) {
                    goodsNameLoadState = 4
                } else {
                    goodsNameLoadState = 2
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                goodsNameLoadState = 3
            }
        }

        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            goodsNameLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    private inner class RecordCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            // The body is parsed as a bare JSON array of RegisterInfo.
            val list = JSON.parseArray(result, RegisterInfo::class.java)
            onRecordsLoaded(list)
        }

        override fun onError(error: Throwable, flag: Boolean) {
            onRecordsError()
        }
    }

    /**
     * A null list is handled as a failure, while an empty list means no records.
     */
    private fun onRecordsLoaded(list: MutableList<RegisterInfo>?) {
        if (list != null) {
            if (!list.isEmpty()) {
                showRecords(list)
            } else {
                showEmptyRecords()
            }
        } else {
            onRecordsError()
        }
    }

    /**
     * Later pages are appended and close the load-more indicator; page 1 replaces the adapter data
     * and closes the refresh indicator.
     */
    private fun showRecords(list: MutableList<RegisterInfo>) {
        if (pageNum > 1) {
            loadState = 2
            registerRecordAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setLoadState(2)
            registerRecordAdapter.data = list
            refreshLayout.finishRefresh(true)
        }
    }

    /**
     * On a later page this closes load-more with the no-more-data flag and steps back, so an empty
     * page 3 leaves pageNum at 2; on page 1 it clears the list and resets the no-more-data flag
     * for the next refresh.
     */
    private fun showEmptyRecords() {
        if (pageNum > 1) {
            loadState = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setLoadState(4)
            registerRecordAdapter.data = null
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * A failed later page steps back, so a failed page 3 leaves pageNum at 2 and the next
     * load-more asks for page 3 again; page 1 keeps the current list and marks the refresh as
     * failed.
     */
    private fun onRecordsError() {
        if (pageNum > 1) {
            loadState = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setLoadState(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }
}
