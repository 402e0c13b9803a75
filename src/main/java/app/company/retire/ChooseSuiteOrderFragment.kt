/*
 * Shows one type of retire orders, loaded page by page from the myOrders endpoint and filtered by
 * a start and end date, and lets the user open an order's detail or confirm its assets. The status
 * field (1 loading, 2 data, 3 failed, 4 empty, 0 not yet loaded) gates every entry point: lazy
 * load, reload, pull-to-refresh and load-more each mark loading and call requestOrders.
 * OrderListCallback then hands the parsed list to handleListResult, which picks showOrders,
 * showEmptyState or showLoadFailure, each branching on whether pageNum is above 1. Asset
 * confirmation runs separately, with operateState blocking taps while a request is out.
 */
package app.company.retire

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
import app.adapter.CompanyRetireAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.companyRetireDorm.CompanyRetireDetailActivity
import com.gardavan.smartlogistics.entity.SuiteRetireInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.HashMap

/** 选择宿舍-退宿订单列表页面 */
class ChooseSuiteOrderFragment : BaseStatusFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var chooseDateLayout: LinearLayout
    private lateinit var startDateLayout: LinearLayout
    private lateinit var startDateText: TextView
    private lateinit var endDateLayout: LinearLayout
    private lateinit var endDateText: TextView
    private lateinit var recyclerView: RecyclerView

    private lateinit var retireAdapter: CompanyRetireAdapter

    /**
     * Sent as the type parameter on every request and passed to the detail screen, but the adapter
     * receives it only once in initView, so setOrderType must run before that for the list to
     * match.
     */
    private var orderType = 0

    /**
     * Tells onDatePicked which bound the shared dialog is setting; the click handlers set it
     * before opening the picker.
     */
    private var datePickMode = 0
    /**
     * Built on the first pick and reused afterwards, so both date fields share one picker.
     */
    private var dateDialog: AlertDialog? = null

    /**
     * Both bounds stay null until picked and are sent as is, so the first loads go out without a
     * date filter.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Page of the latest request; load-more raises it before asking, and empty or failed later
     * pages lower it again.
     */
    private var pageNum = 1

    /**
     * Only the loading value blocks item taps; success and failure leave taps open again just like
     * none.
     */
    private var operateState = OPERATE_STATE_NONE

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.fragment_choose_suite_order, container, false)
        refreshLayout = contentView.findViewById(R.id.rfl_list)
        chooseDateLayout = contentView.findViewById(R.id.ll_choose_date)
        startDateLayout = contentView.findViewById(R.id.ll_start_date)
        startDateText = contentView.findViewById(R.id.tv_start_date)
        endDateLayout = contentView.findViewById(R.id.ll_end_date)
        endDateText = contentView.findViewById(R.id.tv_end_date)
        recyclerView = contentView.findViewById(R.id.rv_list)
        return contentView
    }

    override fun initView() {
        initStatusViews()

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        retireAdapter = CompanyRetireAdapter(activity, null)
        retireAdapter.setStatus(orderType)
        recyclerView.adapter = retireAdapter

        setStatus(0)
    }

    override fun onReload() {
        // 状态：1 加载中，2 有数据，3 加载失败，4 无数据
        if (status != 1) {
            // Gestures stay off during the full-page load so they cannot start a second request;
            // only a successful first page turns them back on in showOrders.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            pageNum = 1
            setStatus(1)
            requestOrders()
        }
    }

    override fun onRefreshData() {
        // Dropping back to status 0 with page 1 and an empty adapter makes the next onLazyLoad
        // fetch from scratch.
        if (status != 1) {
            pageNum = 1
            setStatus(0)
            retireAdapter.clearData()
        }
    }

    override fun onLazyLoad() {
        // && binds before ||, so this loads when never loaded, or after a failure on page 1, but
        // not after a failed later page.
        if (status == 0 || status == 3 && pageNum == 1) {
            lazyLoad = false
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            setStatus(1)
            requestOrders()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { onRefreshOrders() }
        refreshLayout.setOnLoadMoreListener { onLoadMoreOrders() }
        reloadButton.setOnClickListener(this::onRefreshClick)
        startDateLayout.setOnClickListener(this::onStartDateClick)
        endDateLayout.setOnClickListener(this::onEndDateClick)
        retireAdapter.setOnItemClickListener(this::onItemClick)
        retireAdapter.setListener(this::onItemConfirmClick)
    }

    /** 请求订单列表 */
    private fun requestOrders() {
        val url = String.format("buildsx/api/%s", API_NAME)
        val requestUrl = NetworkUtils.buildUserUrl(url)
        // The map allows nulls because startTime and endTime are null until the user picks dates.
        val params = HashMap<String, String?>()
        params["type"] = orderType.toString()
        params["startTime"] = startDate
        params["endTime"] = endDate
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(requestUrl, params, OrderListCallback())
    }

    /** 设置订单类型 */
    fun setOrderType(type: Int) {
        this.orderType = type
    }

    /** 展示订单列表 */
    private fun showOrders(list: List<SuiteRetireInfo>) {
        // A later page only appends rows and sets the status field directly; page 1 goes through
        // setStatus, replaces the adapter data and re-enables the gestures switched off by
        // onReload and onLazyLoad.
        if (pageNum > 1) {
            status = 2
            retireAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            setStatus(2)
            retireAdapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    /** 展示空数据状态 */
    private fun showEmptyState() {
        if (pageNum > 1) {
            status = 4
            // Ends load-more with no delay, as a success, and with the no-more-data flag; pageNum
            // is then lowered so the next pull asks for the same page again, e.g. an empty page 3
            // leaves pageNum at 2.
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            retireAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            // A fresh empty first page clears any earlier no-more-data flag so the footer can load
            // again after a later refresh.
            refreshLayout.resetNoMoreData()
        }
    }

    /** 展示数据加载异常状态 */
    private fun showLoadFailure() {
        // A failed later page keeps the rows already shown and rolls pageNum back so the same page
        // is retried; a failed first page switches to the failure status instead.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    // 以下是点击事件处理
    /** 刷新页面 */
    private fun onRefreshClick(v: View) {
        onReload()
    }

    /** 开始日期点击事件处理 */
    private fun onStartDateClick(v: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
        } else {
            datePickMode = DATE_PICK_MODE_START
            showDatePicker()
        }
    }

    /** 结束日期点击事件处理 */
    private fun onEndDateClick(v: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
        } else {
            datePickMode = DATE_PICK_MODE_END
            showDatePicker()
        }
    }

    /** 下拉刷新处理 */
    private fun onRefreshOrders() {
        // Keeps the current rows and date filter until the response replaces them; if a request is
        // already running the header is closed at once, since no new request is sent for it.
        if (status != 1) {
            status = 1
            pageNum = 1
            requestOrders()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    /** 上拉加载更多处理 */
    private fun onLoadMoreOrders() {
        if (status != 1) {
            val orders = retireAdapter.getData()
            // With no rows there is nothing to page past, so the footer is closed and paging
            // restarts from 1.
            if (orders == null || orders.isEmpty()) {
                pageNum = 1
                refreshLayout.finishLoadMore()
            } else {
                status = 1
                // E.g. from 1 to 2 before the request; showEmptyState or showLoadFailure takes it
                // back to 1 if page 2 brings nothing.
                pageNum++
                requestOrders()
            }
        } else {
            refreshLayout.finishLoadMore()
        }
    }

    /** 列表项点击事件处理 */
    private fun onItemClick(position: Int) {
        // While a confirmation is pending, navigation is refused and the loading dialog is shown
        // again.
        if (operateState == OPERATE_STATE_LOADING) {
            ToastUtil.showToastMessage("操作执行中，请稍后...")
            loadingDialog.show()
        } else {
            val order = retireAdapter.getItem(position) as SuiteRetireInfo
            val intent = Intent(activity, CompanyRetireDetailActivity::class.java)
            intent.putExtra("orderId", order.id)
            intent.putExtra("type", orderType)
            startActivity(intent)
        }
    }

    /** 列表项确认按钮点击事件处理 */
    private fun onItemConfirmClick(position: Int) {
        if (operateState == OPERATE_STATE_LOADING) {
            ToastUtil.showToastMessage("操作执行中，请稍后...")
            loadingDialog.show()
        } else {
            val order = retireAdapter.getItem(position) as SuiteRetireInfo
            // operateState is set before the request goes out, and ConfirmCallback sets success or
            // failure, which unblocks the taps.
            loadingDialog.show()
            operateState = OPERATE_STATE_LOADING
            confirmAsset(order.id)
        }
    }

    /** 展示日期选择对话框 */
    private fun showDatePicker() {
        // The first call only builds the dialog because createDateDialog shows it itself; later
        // calls show the same dialog again.
        if (dateDialog != null && !dateDialog!!.isShowing) {
            dateDialog!!.show()
        } else {
            dateDialog = createDateDialog()
        }
    }

    /** 确认日期点击事件处理 */
    private fun onDatePicked(pickerView: DatePicker, confirmButton: View) {
        if (dateDialog!!.isShowing) {
            dateDialog!!.dismiss()
        }
        val year = pickerView.getSelectedYear().toString()
        val month = pickerView.getSelectedMonth().toString()
        val day = pickerView.getSelectedDay().toString()
        // Month and day are not zero-padded, so month 3 and day 5 end in -3-5; this exact string
        // is stored, shown and compared as a string with the other bound.
        val date = "$year-$month-$day"
        if (datePickMode == DATE_PICK_MODE_START) {
            // A start date is accepted only when no end is set or it sorts strictly before it; the
            // list reloads only once both bounds exist, so picking the start first just stores it.
            if (TextUtils.isEmpty(endDate) || date < endDate!!) {
                startDate = date
                startDateText.text = date
                if (!TextUtils.isEmpty(endDate)) {
                    onReload()
                }
            } else {
                ToastUtil.showToastMessage("开始日期必须小于结束日期")
            }
        } else {
            // The end must sort strictly after the start, so equal start and end dates are refused
            // from either side.
            if (TextUtils.isEmpty(startDate) || date > startDate!! && date > startDate!!) {
                endDate = date
                endDateText.text = date
                if (!TextUtils.isEmpty(startDate)) {
                    onReload()
                }
            } else {
                ToastUtil.showToastMessage("结束日期必须大于开始日期")
            }
        }
    }

    /** 创建日期选择对话框 */
    private fun createDateDialog(): AlertDialog {
        val datePickView = layoutInflater.inflate(R.layout.alert_choose_date, null)
        val datePickLayout: LinearLayout = datePickView.findViewById(R.id.ll_date_pick)
        val confirmButton: TextView = datePickView.findViewById(R.id.tv_confirm)

        val dialog = AlertDialog.Builder(activity).setView(datePickView).create()
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(
                    ContextCompat.getColor(activity, R.color.color_00_00)))
        }

        // Reads the year, month and day from fixed positions, so it depends on the string
        // beginning with a four-digit year and two-digit month and day split by one character
        // each.
        val now = DateUtils.getCurrentDateTime()
        val curYear = Integer.parseInt(now.substring(0, 4))
        val curMonth = Integer.parseInt(now.substring(5, 7))
        val curDay = Integer.parseInt(now.substring(8, 10))
        val lineColor = ContextCompat.getColor(activity, R.color.color_00)
        val textColor = ContextCompat.getColor(activity, R.color.color_ff)

        val datePickerView = DatePicker(activity, 0)
        datePickerView.setOffset(2)
        datePickerView.setTextSize(15)
        datePickerView.setTextColor(lineColor)
        datePickerView.setDividerColor(textColor)
        datePickerView.setLabelTextColor(textColor)
        // 可选范围：四年前的1月1日至今天
        datePickerView.setRangeStart(curYear - 4, 1, 1)
        datePickerView.setRangeEnd(curYear, curMonth, curDay)
        datePickerView.setSelectedItem(curYear, curMonth, curDay)
        val datePickView1 = datePickerView.getContentView()
        datePickLayout.addView(datePickView1, 0)

        // Shown before the listener is attached; the lambda keeps the picker so onDatePicked can
        // read its current selection.
        dialog.show()
        confirmButton.setOnClickListener {
            v -> onDatePicked(datePickerView, v)
        }
        return dialog
    }

    /** 网络请求回调 */
    private inner class OrderListCallback : HttpClient.ResultCallback {
        override fun onSuccess(responseBody: String) {
            // handleListResult treats a null list as a failure and an empty list as no data.
            val orders = JSON.parseArray(responseBody, SuiteRetireInfo::class.java)
            handleListResult(orders)
        }

        override fun onError(error: Throwable, requestError: Boolean) {
            showLoadFailure()
        }
    }

    /**
     * Non-empty goes to showOrders, empty to showEmptyState and null to showLoadFailure.
     */
    private fun handleListResult(orders: List<SuiteRetireInfo>?) {
        if (orders != null && !orders.isEmpty()) {
            showOrders(orders)
        } else if (orders != null) {
            showEmptyState()
        } else {
            showLoadFailure()
        }
    }

    private inner class ConfirmCallback : HttpClient.ResultCallback {
        override fun onSuccess(responseBody: String?) {
            loadingDialog.dismiss()
            // A null result keeps errorCode at 0, which counts as failure; only errorCode 1 counts
            // as success.
            val result = JSON.parseObject(responseBody, ResultInfo::class.java)
            var errorMessage = ""
            var errorCode = 0
            if (result != null) {
                errorMessage = result.errorMessage
                errorCode = result.errorCode
            }

            if (errorCode == 1) {
                operateState = OPERATE_STATE_SUCCESS
                NetworkUtils.showNetworkMessage("资产确认成功")
                // The host activity is told that data changed; the list here is not reloaded by
                // this callback.
                activity.onDataChanged()
            } else {
                operateState = OPERATE_STATE_FAILED
                // The server's message is shown when present, otherwise a generic failure text.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("资产确认失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        /**
         * Any request error ends the confirmation as failed, which lets item taps through again.
         */
        override fun onError(error: Throwable, networkError: Boolean) {
            loadingDialog.dismiss()
            operateState = OPERATE_STATE_FAILED
            NetworkUtils.showNetworkMessage("资产确认失败")
        }
    }

    /** 确认资产 */
    private fun confirmAsset(id: String) {
        // Sends the order id as rpId to the assetConfirm endpoint, with ConfirmCallback handling
        // the reply.
        val url = String.format("buildsx/api/%s", "assetConfirm")
        val requestUrl = NetworkUtils.buildUserUrl(url)
        val params = HashMap<String, String>()
        params["rpId"] = id
        HttpClient.getInstance().httpGet(requestUrl, params, ConfirmCallback())
    }

    companion object {
        private const val API_NAME = "myOrders"

        private const val DATE_PICK_MODE_START = 0
        private const val DATE_PICK_MODE_END = 1

        /**
         * Values for operateState; see the field for which of them block taps.
         */
        private const val OPERATE_STATE_NONE = 0
        private const val OPERATE_STATE_LOADING = 1
        private const val OPERATE_STATE_SUCCESS = 2
        private const val OPERATE_STATE_FAILED = 3
    }
}
