/*
 * Shows a paged list of suite orders for one order type, optionally filtered by a start and end
 * date, and lets the user open, pay for, cancel or confirm an order. Loading runs through
 * loadOrders, whose callback hands the parsed list to onOrdersLoaded, which picks the failure,
 * empty or append path depending on whether pageNum is the first page. The inherited status field
 * tracks list loading: this code sets 1 while a request is in flight, then 2, 3 or 4 for data,
 * failure or empty. actionState separately tracks the cancel and confirm requests, so a second
 * action is refused while one runs. setQueryParams must run before initView, because initView
 * reads needPay and suiteType to configure the adapter and the date bar.
 */
package app.apartment.choosebuild

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.ChooseSuitePayActivity
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.SuiteOrderDetailActivity
import com.gardavan.smartlogistics.entity.SuiteOrderInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.adapter.SuiteOrderAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil

class ChooseSuiteOrderFragment : BaseStatusFragment() {
    private lateinit var mRflList: SmartRefreshLayout
    private lateinit var mLlChooseDate: LinearLayout
    private lateinit var mLlStartDate: LinearLayout
    private lateinit var mTvStartDate: TextView
    private lateinit var mLlEndDate: LinearLayout
    private lateinit var mTvEndDate: TextView
    private lateinit var mRvList: RecyclerView
    private lateinit var mOrderAdapter: SuiteOrderAdapter

    /**
     * Passed to the adapter as its footer flag and forwarded to the detail screen; it changes only
     * through setQueryParams.
     */
    private var needPay = true
    /**
     * Sent as the type query parameter; the value 3 enables the date filter bar and the special
     * detail state in onOrderItemClick.
     */
    private var suiteType = 1
    private var startDate: String? = null//开始时间
    private var endDate: String? = null//结束时间
    private var dateDialog: AlertDialog? = null

    /**
     * One-based page requested by loadOrders; it is incremented before a load-more and rolled back
     * on failure or an empty page, so the next attempt asks for the same page again.
     */
    private var pageNum = 1
    /**
     * Set to 1 just before a reset or confirm request is sent and to 2 or 3 by its callback; while
     * it is 1, every item action and item click is refused.
     */
    private var actionState = 0//0初始化，1处理中，2成功，3失败

    private var dateTarget = 0//0开始时间，1结束时间

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_choose_suite_order, container, false)
        mRflList = view.findViewById(R.id.rfl_list)
        mLlChooseDate = view.findViewById(R.id.ll_choose_date)
        mLlStartDate = view.findViewById(R.id.ll_start_date)
        mTvStartDate = view.findViewById(R.id.tv_start_date)
        mLlEndDate = view.findViewById(R.id.ll_end_date)
        mTvEndDate = view.findViewById(R.id.tv_end_date)
        mRvList = view.findViewById(R.id.rv_list)
        return view
    }

    /**
     * mOrderAdapter is created in initView, so this has to run after it or the lateinit access
     * throws.
     */
    override fun initListener() {
        mRflList.setOnRefreshListener { onRefreshList(it) }
        mRflList.setOnLoadMoreListener { onLoadMoreList(it) }
        reloadButton.setOnClickListener { onRetryClick(it) }
        mLlStartDate.setOnClickListener { onStartDateClick(it) }
        mLlEndDate.setOnClickListener { onEndDateClick(it) }
        mOrderAdapter.setOnItemClickListener { onOrderItemClick(it) }
        mOrderAdapter.setListener(object : SuiteOrderAdapter.SuiteOrderListener {
            override fun onCancel(position: Int) {
                // While a reset or confirm request is pending, the loading dialog is shown again
                // instead of starting another action.
                if (actionState == 1) {
                    ToastUtil.showToastMessage("操作执行中，请稍后...")
                    loadingDialog.show()
                    return
                }
                val item = mOrderAdapter.getItem(position) as SuiteOrderInfo
                // leftSelectNum is the remaining number of cancellations; at zero or below no
                // dialog is offered.
                if (item.leftSelectNum <= 0) {
                    ToastUtil.showToastMessage("您没有撤销机会了！")
                    return
                }
                showCancelSuiteDialog(item.leftSelectNum)
            }

            override fun onPay(position: Int) {
                if (actionState == 1) {
                    ToastUtil.showToastMessage("操作执行中，请稍后...")
                    loadingDialog.show()
                    return
                }
                val item = mOrderAdapter.getItem(position) as SuiteOrderInfo
                val intent = Intent(activity, ChooseSuitePayActivity::class.java)
                intent.putExtra("orderId", item.id)
                startActivity(intent)
            }

            override fun onConfirm(position: Int) {
                if (actionState == 1) {
                    ToastUtil.showToastMessage("操作执行中，请稍后...")
                    loadingDialog.show()
                    return
                }
                val item = mOrderAdapter.getItem(position) as SuiteOrderInfo
                loadingDialog.show()
                // actionState is set before the request so taps arriving before the callback are
                // blocked.
                actionState = 1
                confirmAsset(item.id)
            }
        })
    }

    override fun initView() {
        initStatusViews()
        // The date filter is only offered for suiteType 3.
        if (suiteType == 3) {
            mLlChooseDate.visibility = View.VISIBLE
        } else {
            mLlChooseDate.visibility = View.GONE
        }
        RecyclerViewUtil.setLinearLayoutManager(activity, mRvList)
        mOrderAdapter = SuiteOrderAdapter(activity, null)
        mOrderAdapter.setShowFooter(needPay)
        mOrderAdapter.setState(suiteType)
        mRvList.adapter = mOrderAdapter
        // Status 0 marks the list as not yet loaded, which onLazyLoad checks to start the first
        // fetch.
        setStatus(0)
    }

    /**
     * 查询参数设置
     */
    fun setQueryParams(needPay: Boolean, suiteType: Int) {
        this.needPay = needPay
        this.suiteType = suiteType
    }

    override fun onLazyLoad() {
        // Parsed as status == 0 || (status == 3 && pageNum == 1): it loads when nothing was loaded
        // yet or when the first page failed. Refresh and load-more stay disabled until
        // appendOrders re-enables them after a non-empty first page.
        if (status == 0 || status == 3 && pageNum == 1) {
            lazyLoad = false
            mRflList.setEnableRefresh(false)
            mRflList.setEnableLoadMore(false)
            setStatus(1)
            loadOrders()
        }
    }

    /**
     * Starts over from page 1 unless a load is already running; used by the retry button and after
     * both dates are chosen.
     */
    override fun onReload() {
        if (status != 1) {
            mRflList.setEnableRefresh(false)
            mRflList.setEnableLoadMore(false)
            pageNum = 1
            setStatus(1)
            loadOrders()
        }
    }

    /**
     * Resets to the unloaded state and empties the list without fetching; the next onLazyLoad sees
     * status 0 and loads page 1.
     */
    override fun onRefreshData() {
        if (status != 1) {
            pageNum = 1
            setStatus(0)
            mOrderAdapter.clearData()
        }
    }

    /**
     * Pull-to-refresh reloads page 1 unless a load is in flight, in which case the indicator is
     * closed at once.
     */
    private fun onRefreshList(layout: RefreshLayout) {
        if (status != 1) {
            status = 1
            pageNum = 1
            loadOrders()
        } else {
            mRflList.finishRefresh()
        }
    }

    private fun onLoadMoreList(layout: RefreshLayout) {
        if (status != 1) {
            val orders = mOrderAdapter.getData()
            // With an empty list there is no next page to ask for, so the indicator is closed and
            // paging restarts from 1.
            if (orders == null || orders.isEmpty()) {
                pageNum = 1
                mRflList.finishLoadMore()
                return
            }
            status = 1
            // pageNum advances before the request; onNoMoreOrders and onLoadFailed decrement it
            // again if this page brings nothing.
            pageNum++
            loadOrders()
        } else {
            mRflList.finishLoadMore()
        }
    }

    private fun onRetryClick(view: View) {
        onReload()
    }

    /**
     * Date pickers are blocked during a list load because a confirmed date can trigger onReload.
     */
    private fun onStartDateClick(view: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }
        dateTarget = 0
        showDatePicker()
    }

    private fun onEndDateClick(view: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }
        dateTarget = 1
        showDatePicker()
    }

    /**
     * The dialog is built once and reused when it already exists and is hidden; its confirm
     * handler stays bound to the DatePicker created with it, and dateTarget tells the handler
     * which bound to set.
     */
    private fun showDatePicker() {
        if (dateDialog != null && !dateDialog!!.isShowing) {
            dateDialog!!.show()
            return
        }
        val dialogView = layoutInflater.inflate(R.layout.alert_choose_date, null)
        val dateLayout = dialogView.findViewById<LinearLayout>(R.id.ll_date_pick)
        val confirmButton = dialogView.findViewById<TextView>(R.id.tv_confirm)

        dateDialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dateDialog!!.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))
        )

        // Year, month and day are cut from fixed positions 0-3, 5-6 and 8-9, so getCurrentDateTime
        // must begin in a yyyy-MM-dd layout.
        val currentTimeString = DateUtils.getCurrentDateTime()
        val curYear = currentTimeString.substring(0, 4).toInt()
        val curMonth = currentTimeString.substring(5, 7).toInt()
        val selectedDay = currentTimeString.substring(8, 10).toInt()
        val divideColor = ContextCompat.getColor(activity, R.color.color_00)
        val whiteColor = ContextCompat.getColor(activity, R.color.color_ff)

        val datePicker = DatePicker(activity, 0)
        datePicker.setOffset(2)
        datePicker.setTextSize(15)
        datePicker.setTextColor(divideColor)
        datePicker.setDividerColor(whiteColor)
        datePicker.setLabelTextColor(whiteColor)
        // The selectable range runs from January 1 four years before the current year up to today,
        // and today is preselected.
        datePicker.setRangeStart(curYear - 4, 1, 1)
        datePicker.setRangeEnd(curYear, curMonth, selectedDay)
        datePicker.setSelectedItem(curYear, curMonth, selectedDay)
        dateLayout.addView(datePicker.getContentView(), 0)

        dateDialog!!.show()

        confirmButton.setOnClickListener { onDateConfirmClick(datePicker, it) }
    }

    private fun onDateConfirmClick(datePicker: DatePicker, view: View) {
        if (dateDialog!!.isShowing) {
            dateDialog!!.dismiss()
        }
        // The chosen date is compared as text with the other bound; a start later than the end, or
        // an end earlier than the start, is rejected with a toast and nothing changes.
        val selectedDate = "${datePicker.getSelectedYear()}-${datePicker.getSelectedMonth()}-${datePicker.getSelectedDay()}"
        if (dateTarget == 0) {
            //选中开始时间
            if (!TextUtils.isEmpty(endDate) && selectedDate.compareTo(endDate!!) > 0) {
                ToastUtil.showToastMessage("开始日期必须小于或等于结束日期")
            } else {
                startDate = selectedDate
                mTvStartDate.text = selectedDate
                // A new query is sent only once both bounds are set.
                if (!TextUtils.isEmpty(endDate)) {
                    onReload()
                }
            }
        } else {
            //选中结束时间
            if (!TextUtils.isEmpty(startDate) && selectedDate.compareTo(startDate!!) < 0) {
                if (selectedDate.compareTo(startDate!!) <= 0) {
                    ToastUtil.showToastMessage("结束日期必须大于或等于开始日期")
                    return
                }
            }
            endDate = selectedDate
            mTvEndDate.text = selectedDate
            if (!TextUtils.isEmpty(startDate)) {
                onReload()
            }
        }
    }

    private fun onOrderItemClick(position: Int) {
        if (actionState == 1) {
            ToastUtil.showToastMessage("操作执行中，请稍后...")
            loadingDialog.show()
            return
        }
        val item = mOrderAdapter.getItem(position) as SuiteOrderInfo
        val intent = Intent(activity, SuiteOrderDetailActivity::class.java)
        intent.putExtra("orderId", item.id)
        intent.putExtra("needPay", needPay)
        // For suiteType 3, the detail screen gets state 4 when the order has no bedId or when
        // isapply, compared as a string, is at least "4" or at most "0". For example, isapply "2"
        // with a bedId passes both checks, so the screen gets state 3.
        if (suiteType == 3
            && (TextUtils.isEmpty(item.bedId)
                    || item.isapply >= "4"
                    || item.isapply <= "0")
        ) {
            intent.putExtra("state", 4)
        } else {
            intent.putExtra("state", suiteType)
        }
        startActivity(intent)
    }

    private fun loadOrders() {
        val path = String.format("buildsx/api/%s", "myOrders")
        val url = NetworkUtils.buildUserPagedUrl(path)
        val params = HashMap<String, String?>()
        params["type"] = suiteType.toString()
        // startTime and endTime stay null when no date was chosen and are put into the map as they
        // are.
        params["startTime"] = startDate
        params["endTime"] = endDate
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(url, params, OrderListCallback())
    }

    private fun onOrdersLoaded(data: List<SuiteOrderInfo>?) {
        // A null list is treated as a failure; an empty list means the requested page has no
        // orders.
        when {
            data == null -> {
                onLoadFailed()
            }
            data.isEmpty() -> {
                onNoMoreOrders()
            }
            else -> {
                appendOrders(data)
            }
        }
    }

    private fun onNoMoreOrders() {
        // On a later page, finishLoadMore(0, true, true) marks the footer as having no more data
        // and pageNum steps back. On page 1 the list is cleared and the no-more-data flag is
        // reset, so a later refresh can page again.
        if (pageNum > 1) {
            status = 4
            mRflList.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            mOrderAdapter.setData(null)
            mRflList.finishRefresh(true)
            mRflList.resetNoMoreData()
        }
    }

    private fun onLoadFailed() {
        // Steps pageNum back on a later page so the next load-more retries it; on page 1 the whole
        // view switches to the failed status, where the retry button calls onReload.
        if (pageNum > 1) {
            status = 3
            mRflList.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(3)
            mRflList.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun appendOrders(data: List<SuiteOrderInfo>) {
        // Later pages are appended; page 1 replaces the adapter data and turns refresh and
        // load-more back on after onLazyLoad or onReload had turned them off.
        if (pageNum > 1) {
            status = 2
            mOrderAdapter.addAll(data)
            mRflList.finishLoadMore(true)
        } else {
            mRflList.setEnableRefresh(true)
            mRflList.setEnableLoadMore(true)
            setStatus(2)
            mOrderAdapter.setData(data)
            mRflList.finishRefresh(true)
        }
    }

    /**
     * count is the number of cancellations left, shown to the user before they confirm.
     */
    private fun showCancelSuiteDialog(count: Int) {
        val dialogView = layoutInflater.inflate(R.layout.alert_cancel_suite_order, null)
        val countDesText = dialogView.findViewById<TextView>(R.id.tv_count_des)
        val affirmView = dialogView.findViewById<TextView>(R.id.tv_affirm)
        val cancelView = dialogView.findViewById<TextView>(R.id.tv_cancel)

        val dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00))
        )
        dialog.show()

        countDesText.text = "（注：请谨慎选房，您共有${count}次撤销机会）"
        affirmView.setOnClickListener { onResetConfirmClick(dialog, it) }
        cancelView.setOnClickListener { onDismissDialogClick(dialog, it) }
    }

    private fun onResetConfirmClick(dialog: AlertDialog, view: View) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        loadingDialog.show()
        actionState = 1
        // resetSmallRoom sends its request with no parameters, so no order id is passed for the
        // cancellation.
        resetSmallRoom()
    }

    private fun resetSmallRoom() {
        val path = String.format("buildsx/api/%s", "resetSmallRoom")
        val url = NetworkUtils.buildUserUrl(path)
        HttpClient.getInstance().httpGet(url, null, ResetRoomCallback())
    }

    private fun onDismissDialogClick(dialog: AlertDialog, view: View) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun confirmAsset(id: String) {
        val path = String.format("buildsx/api/%s", "assetConfirm")
        val url = NetworkUtils.buildUserUrl(path)
        val params = HashMap<String, String?>()
        params["rpId"] = id
        HttpClient.getInstance().httpGet(url, params, AssetConfirmCallback())
    }

    inner class OrderListCallback : HttpClient.ResultCallback {
        override fun onSuccess(response: String) {
            val resultInfo = JSON.parseObject(
                response, object : TypeReference<ResultListInfo<SuiteOrderInfo>>() {}
            )
            // A null parse result or a null data field reaches onOrdersLoaded as null and is
            // handled as a failure.
            val data = resultInfo?.data
            onOrdersLoaded(data)
        }

        override fun onError(error: Throwable, fromCache: Boolean) {
            onLoadFailed()
        }
    }

    inner class ResetRoomCallback : HttpClient.ResultCallback {
        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(response, ResultInfo::class.java)
            var msg = ""
            // This local status holds the response errorCode and shadows the fragment's load
            // status; only 1 counts as success, and a null result leaves it at 0, which takes the
            // failure path.
            var status = 0
            if (resultInfo != null) {
                msg = resultInfo.errorMessage
                status = resultInfo.errorCode
            }
            if (status == 1) {
                actionState = 2
                NetworkUtils.showNetworkMessage("套间取消成功")
                // On success the host activity is told through onDataChanged, and a broadcast with
                // this action announces the change to any receiver registered for it.
                activity.onDataChanged()
                BroadcastUtil.sendBroadcast(activity, "byx.intent.action.CHOOSE_ROOM_ORDER_SUBMIT")
            } else {
                actionState = 3
                // The server message is preferred; the generic text is used only when that message
                // is empty.
                if (TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage("套间取消失败")
                } else {
                    NetworkUtils.showNetworkMessage(msg)
                }
            }
        }

        /**
         * Network errors also close the loading dialog and set actionState to 3, so actions can be
         * tried again.
         */
        override fun onError(error: Throwable, fromCache: Boolean) {
            loadingDialog.dismiss()
            actionState = 3
            NetworkUtils.showNetworkMessage("套间取消失败")
        }
    }

    inner class AssetConfirmCallback : HttpClient.ResultCallback {
        /**
         * Result handling matches ResetRoomCallback, except that success sends no broadcast.
         */
        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(response, ResultInfo::class.java)
            var msg = ""
            var status = 0
            if (resultInfo != null) {
                msg = resultInfo.errorMessage
                status = resultInfo.errorCode
            }
            if (status == 1) {
                actionState = 2
                NetworkUtils.showNetworkMessage("资产确认成功")
                activity.onDataChanged()
            } else {
                actionState = 3
                if (TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage("资产确认失败")
                } else {
                    NetworkUtils.showNetworkMessage(msg)
                }
            }
        }

        override fun onError(error: Throwable, fromCache: Boolean) {
            loadingDialog.dismiss()
            actionState = 3
            NetworkUtils.showNetworkMessage("资产确认失败")
        }
    }

}
