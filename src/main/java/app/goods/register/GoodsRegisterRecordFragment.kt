/*
 * Shows a paged list of goods registration records from the server, filtered by direction (take
 * out or bring in), goods name and a start/end time window. Each filter control opens either one
 * shared list dialog or a date-time dialog, and each accepted choice goes back to page 1 and calls
 * requestRecords. RecordCallback passes the parsed list to handleRecordList, which picks
 * appendOrSetRecords, showEmptyRecords or showLoadFailed based on pageNum. One status field (0
 * default, 1 loading, 2 success, 3 failed, 4 empty) blocks most filter clicks and refresh gestures
 * while a record request is running. The goods-name options load separately through
 * requestStateTypes and are tracked by goodsListStatus.
 */
package app.goods.register

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
import com.gardavan.smartlogistics.activity.apartment.register.bigGoods.GoodsRegisterDetailActivity
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.RegisterInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.adapter.CommonTextAdapter
import app.adapter.RegisterRecordAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.DateUtils
import app.pay.dialog.ListDialog

class GoodsRegisterRecordFragment : BaseStatusFragment() {

    private lateinit var llState: LinearLayout
    private lateinit var tvState: TextView
    private lateinit var llGoodsName: LinearLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var llStartTime: LinearLayout
    private lateinit var tvStartTime: TextView
    private lateinit var llEndTime: LinearLayout
    private lateinit var tvEndTime: TextView
    private lateinit var rflList: SmartRefreshLayout
    private lateinit var rvList: RecyclerView

    private lateinit var recordAdapter: RegisterRecordAdapter
    private lateinit var recyclerViewDialog: ListDialog

    /**
     * inOutTypes holds the two fixed direction options built in initView. goodsList stays null
     * until a goods response parses, so null means "not loaded yet" and an empty list means the
     * server returned no options; onGoodsNameClick handles these cases differently.
     */
    private var inOutTypes: List<CommonInfo>? = null
    private var goodsList: List<CommonInfo>? = null

    // 已选中的状态和物品
    private var selectedState: CommonInfo? = null
    private var selectedGoods: CommonInfo? = null

    // 0-选状态，1-选物品
    private var pickMode = 0
    // 0-选开始时间，1-选结束时间
    private var dateTarget = 0
    /**
     * Built lazily by showDateDialog and reused after that; onRetry sets it to null so the next
     * open rebuilds the picker around the current time.
     */
    private var dateDialog: AlertDialog? = null

    // 物品列表加载状态：0默认、1加载中、2成功、3失败、4无数据（与列表状态取值相同）
    private var goodsListStatus = 0

    // 分页加载
    private var pageNum = 1

    // 已选条件保存
    private var stateName = ""
    /**
     * stateName stores the option's display name, not its id, and requestRecords sends that name
     * as the state parameter.
     */
    private var goodsName = ""
    /**
     * Both times use the "year-month-day hour:minute" text built in onDatePicked, and onDatePicked
     * checks their order by plain string comparison.
     */
    private var startTime = ""
    private var endTime = ""

    /**
     * Assigns every lateinit view field, so initView, initListener and all the handlers depend on
     * this having run first.
     */
    override fun createContentView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = layoutInflater.inflate(R.layout.fragment_goods_register_record, parent, false).apply {
        llState = findViewById(R.id.ll_state)
        tvState = findViewById(R.id.tv_state)
        llGoodsName = findViewById(R.id.ll_goods_name)
        tvGoodsName = findViewById(R.id.tv_goods_name)
        llStartTime = findViewById(R.id.ll_start_time)
        tvStartTime = findViewById(R.id.tv_start_time)
        llEndTime = findViewById(R.id.ll_end_time)
        tvEndTime = findViewById(R.id.tv_end_time)
        rflList = findViewById(R.id.rfl_list)
        rvList = findViewById(R.id.rv_list)
    }

    override fun initView() {
        initStatusViews()
        RecyclerViewUtil.setLinearLayoutManager(activity, rvList)
        // Record type 0 is passed to the adapter; the list starts with no data until the first
        // page arrives.
        recordAdapter = RegisterRecordAdapter(activity, null)
        recordAdapter.setRecordType(0)
        rvList.adapter = recordAdapter

        // Builds the direction options in a fixed order: "带出" with id "0" and "带入" with id "1".
        val outIn = ArrayList<CommonInfo>()
        CommonInfo().apply {
            name = "带出"
            id = "0"
            outIn.add(this)
        }
        CommonInfo().apply {
            name = "带入"
            id = "1"
            outIn.add(this)
        }
        inOutTypes = outIn

        // One dialog serves both the state picker and the goods picker; pickMode tells
        // onOptionPicked which list was showing.
        recyclerViewDialog = ListDialog(activity)
        recyclerViewDialog.setAdapter(CommonTextAdapter(activity, null))
    }

    override fun initListener() {
        rflList.setOnRefreshListener(this::onRefreshRecords)
        rflList.setOnLoadMoreListener(this::onLoadMoreRecords)
        reloadButton.setOnClickListener(this::onReloadClick)

        llState.setOnClickListener(this::onStateClick)
        llGoodsName.setOnClickListener(this::onGoodsNameClick)
        // recyclerViewDialog is only assigned in initView, so initView must run before this
        // method.
        recyclerViewDialog.adapter.setOnItemClickListener(this::onOptionPicked)
        llStartTime.setOnClickListener(this::onStartTimeClick)
        llEndTime.setOnClickListener(this::onEndTimeClick)
        recordAdapter.setOnItemClickListener(this::onRecordClick)
    }

    /**
     * Clears every filter and the cached date dialog. It does not reset pageNum and does not start
     * a request.
     */
    override fun onRetry() {
        // 清空已选条件
        selectedState = null
        stateName = ""
        tvState.text = ""
        selectedGoods = null
        goodsName = ""
        tvGoodsName.text = ""
        dateTarget = 0
        dateDialog = null
        startTime = ""
        endTime = ""
        tvStartTime.text = ""
        tvEndTime.text = ""
    }

    /**
     * If a load is already running, it only closes the pull indicator. Otherwise it clears the
     * no-more-data flag, goes back to page 1 and requests records. The reload button and
     * onDatePicked both go through this method.
     */
    override fun onReload() {
        if (status == 1) {
            rflList.finishRefresh()
            return
        }

        rflList.resetNoMoreData()
        pageNum = 1
        setStatus(1)
        requestRecords()
    }

    /**
     * Puts the list back to default status (0) and empties it without making a request, so the
     * next onLazyLoad sees status 0 and fetches page 1.
     */
    override fun onRefreshData() {
        if (status == 1) {
            return
        }

        setStatus(0)
        pageNum = 1
        rflList.resetNoMoreData()
        recordAdapter.clearData()
    }

    /**
     * The goods options load when they have never loaded or the last attempt failed. The loading
     * dialog shown here is dismissed only by StateCallback.
     */
    override fun onLazyLoad() {
        if (goodsListStatus == 0 || goodsListStatus == 3) {
            goodsListStatus = 1
            loadingDialog.show()
            requestStateTypes()
        }

        // The && binds tighter than ||, so this reads as status 0, or status 3 on page 1. After a
        // failed load-more from page 2, showLoadFailed rolls pageNum back to 1 and leaves status
        // 3, so this branch requests page 1 again.
        if (status == 0 || status == 3 && pageNum == 1) {
            setStatus(1)
            requestRecords()
        }
    }

//--点击事件----------------------------------------------------------------------------------------

    private fun onRefreshRecords(refreshLayout: RefreshLayout) {
        if (status == 1) {
            refreshLayout.finishRefresh()
            return
        }

        // Sets status directly instead of through setStatus, which is the same way the load-more
        // paths in the result handlers update it.
        status = 1
        pageNum = 1
        requestRecords()
    }

    private fun onLoadMoreRecords(refreshLayout: RefreshLayout) {
        if (status == 1) {
            refreshLayout.finishLoadMore()
            return
        }

        val data = recordAdapter.data
        // With nothing loaded there is no next page, so the indicator just closes.
        if (data.isNullOrEmpty()) {
            pageNum = 1
            refreshLayout.finishLoadMore()
            return
        } else {
            status = 1
            // If this page comes back empty or fails, showEmptyRecords or showLoadFailed
            // decrements pageNum, so the next load-more asks for the same page again.
            pageNum++
            requestRecords()
        }
    }

    private fun onReloadClick(view: View) {
        onReload()
    }

    private fun onStateClick(view: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        pickMode = 0
        // The non-null assertion depends on initView having filled inOutTypes.
        recyclerViewDialog.adapter.data = inOutTypes!!
        recyclerViewDialog.show()
    }

    private fun onGoodsNameClick(view: View) {
        if (goodsListStatus == 1 || status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        val goodsList = this.goodsList
        // A null list starts a new goods request instead of opening the picker, so the user has to
        // tap again once it has loaded.
        if (goodsList == null) {
            goodsListStatus = 1
            loadingDialog.show()
            requestStateTypes()
        } else if (goodsList.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选物品名称")
        } else {
            pickMode = 1
            recyclerViewDialog.adapter.data = this.goodsList
            recyclerViewDialog.show()
        }
    }

    /**
     * Handles a pick from either list. Any pick restarts at page 1, but unlike onReload it does
     * not call resetNoMoreData.
     */
    private fun onOptionPicked(position: Int) {
        recyclerViewDialog.dismiss()

        // The cast holds because both lists given to this adapter contain only CommonInfo items.
        val commonInfo = recyclerViewDialog.adapter.getItem(position) as CommonInfo
        when (pickMode) {
            0 -> {
                selectedState = commonInfo
                stateName = commonInfo.name
                tvState.text = commonInfo.name
            }

            1 -> {
                selectedGoods = commonInfo
                goodsName = commonInfo.name
                tvGoodsName.text = commonInfo.name
            }
        }

        pageNum = 1
        setStatus(1)
        requestRecords()
    }

    private fun onStartTimeClick(view: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        dateTarget = 0
        showDateDialog()
    }

    private fun onEndTimeClick(view: View) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }

        dateTarget = 1
        showDateDialog()
    }

    /**
     * Joins the picker fields into one string and checks its order against the other bound and the
     * current time by string comparison. A start time that fails a check is not saved, and the
     * dialog stays closed.
     */
    private fun onDatePicked(dateTimePicker: DateTimePicker, view: View) {
        if (dateDialog!!.isShowing) dateDialog!!.dismiss()
        val year: String = dateTimePicker.getSelectedYear()
        val month: String = dateTimePicker.getSelectedMonth()
        val day: String = dateTimePicker.getSelectedDay()
        val hour: String = dateTimePicker.getSelectedHour()
        val minute: String = dateTimePicker.getSelectedMinute()
        val dateTime = "$year-$month-$day $hour:$minute"
        // 时间选择：开始<=当前，开始<=结束，结束>=开始
        if (dateTarget == 0) {
            val now = DateUtils.getCurrentDateTime()
            // The first 16 characters of the current time drop anything after the minutes, so both
            // sides have the same minute precision.
            if (dateTime > now.substring(0, 16)) {
                ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                return
            }

            if (endTime.isNotEmpty() && dateTime > endTime) {
                ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                return
            }

            startTime = dateTime
            tvStartTime.text = dateTime
            // onReload does nothing but close the pull indicator if a load is running, so the new
            // filter is saved and shown but not queried until the next request.
            onReload()
        } else {
            // An end time is only checked against the start time. The picker itself does not offer
            // dates after today.
            if (startTime.isNotEmpty() && dateTime < startTime) {
                ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                return
            }

            endTime = dateTime
            tvEndTime.text = dateTime
            onReload()
        }
    }

    private fun onRecordClick(position: Int) {
        val info = recordAdapter.getItem(position) as RegisterInfo
        val intent = Intent(activity, GoodsRegisterDetailActivity::class.java)
        // The detail screen receives the whole record under the "info" key.
        intent.putExtra("info", info)
        startActivity(intent)
    }

//--接口调用----------------------------------------------------------------------------------------

    /**
     * 获取物品列表
     */
    fun requestStateTypes() {
        // Fetches the goods-name options with type "stu_goods". The URL is built through
        // buildFullUrl, while records use buildStudentPagedUrl.
        val url: String = NetworkUtils.buildFullUrl(
            String.format("buildsx/api/%s", "findByType")
        )

        val params = HashMap<String, String>()
        params["type"] = "stu_goods"
        HttpClient.getInstance().httpGet(url, params, StateCallback())
    }

    /**
     * 请求登记记录
     */
    fun requestRecords() {
        val url: String = NetworkUtils.buildStudentPagedUrl(
            String.format("buildsx/api/%s", "bigGoodsSerach")
        )

        // All five filters are sent on every request; when a filter is unset, its parameter goes
        // out as an empty string.
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        params["state"] = stateName
        params["goodsName"] = goodsName
        params["startDate"] = startTime
        params["endDate"] = endTime
        HttpClient.getInstance().httpGet(url, params, RecordCallback())
    }

    /**
     * Parses a ResultListInfo wrapper and takes its data as goodsList. A non-empty list sets
     * status 2 and an empty list sets status 4. If the list is still null, it shows an error and
     * sets status 3.
     */
    inner class StateCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val typesReult: ResultListInfo<CommonInfo>? = JSON.parseObject(
                result, object : TypeReference<ResultListInfo<CommonInfo>>() {}
            )

            // When parsing returns null, goodsList keeps its earlier value, and the status check
            // below uses that earlier value.
            typesReult?.apply { goodsList = data }

            val stateStatus = if (goodsList != null) {
                if (goodsList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
            goodsListStatus = stateStatus
        }

        override fun onError(throwable: Throwable, isOnSuccess: Boolean) {
            getLoadingDialog().dismiss()
            // Status 3 lets onLazyLoad retry, and onGoodsNameClick also retries as long as
            // goodsList is null.
            goodsListStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    /**
     * 登记记录查询回调
     */
    inner class RecordCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String) {
            // The record response is parsed directly as a JSON array of RegisterInfo, unlike the
            // wrapped goods response. Parse exceptions are not caught here.
            val recordList = JSON.parseArray(result, RegisterInfo::class.java)
            handleRecordList(recordList)
        }

        override fun onError(throwable: Throwable, isOnSuccess: Boolean) {
            showLoadFailed()
        }

    }

//--处理结果----------------------------------------------------------------------------------------

    private fun handleRecordList(recordList: List<RegisterInfo>?) {
        if (recordList != null) {
            if (recordList.isNotEmpty()) {
                appendOrSetRecords(recordList)
            } else {
                showEmptyRecords()
            }
        } else {
            showLoadFailed()
        }
    }

    /**
     * 展示空记录或加载更多完成
     */
    private fun showEmptyRecords() {
        // An empty page after page 1 marks the end of the data: finishLoadMore(0, true, true)
        // closes the load-more indicator at once as successful with no more data, and pageNum goes
        // back to the last page that had rows.
        if (pageNum > 1) {
            status = 4
            rflList.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            // An empty first page clears the adapter and the no-more-data flag so later pulls
            // still work.
            recordAdapter.data = null
            rflList.finishRefresh(true)
            rflList.resetNoMoreData()
        }
    }

    /**
     * 展示记录，判定是加载更多或刷新 列表数据
     */
    private fun appendOrSetRecords(recordList: List<RegisterInfo>) {
        // Pages after the first are appended to the list; page 1 replaces it.
        if (pageNum > 1) {
            status = 2
            recordAdapter.addAll(recordList)
            rflList.finishLoadMore(true)
        } else {
            setStatus(2)
            recordAdapter.data = recordList
            rflList.finishRefresh(true)
        }
    }

    /**
     * 登记记录查询失败回调
     */
    private fun showLoadFailed() {
        // A failed load-more rolls pageNum back so the next attempt asks for the same page. A
        // failed first page changes the status but leaves the adapter's data as it was.
        if (pageNum > 1) {
            status = 3
            rflList.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(3)
            rflList.finishRefresh(false)
        }

        NetworkUtils.showNetworkMessage("获取数据失败")
    }

//--日期时间对话框----------------------------------------------------------------------------------

    private fun showDateDialog() {
        // An existing dialog that is not showing is reopened unchanged. If there is no dialog, or
        // the existing one is showing, a new one is built, and that replaces the stored reference.
        if (dateDialog != null && !dateDialog!!.isShowing) {
            dateDialog!!.show()
        } else {
            val dateView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
            val llDateTimePick: LinearLayout = dateView.findViewById(R.id.ll_date_time_pick)
            val tvConfirm: TextView = dateView.findViewById(R.id.tv_confirm)

            val builder = AlertDialog.Builder(activity)
            builder.setView(dateView)
            dateDialog = builder.create()

            dateDialog!!.window?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(activity!!, R.color.color_00_00))
            )
            //获取系统时间
            val nowDate: String = DateUtils.getCurrentDateTime()
            // These offsets need getCurrentDateTime to return at least "yyyy-MM-dd HH:mm" with
            // fixed-width fields.
            val year = nowDate.substring(0, 4).toInt()
            val month = nowDate.substring(5, 7).toInt()
            val day = nowDate.substring(8, 10).toInt()
            val hour = nowDate.substring(11, 13).toInt()
            val minute = nowDate.substring(14, 16).toInt()
            val themeFont = ContextCompat.getColor(activity!!, R.color.color_00)
            val themeBack = ContextCompat.getColor(activity!!, R.color.color_ff)
            val dateTimePicker = DateTimePicker(activity, 3)
            dateTimePicker.setOffset(2)
            dateTimePicker.setTextSize(15)
            dateTimePicker.setTextColor(themeFont)
            dateTimePicker.setDividerColor(themeBack)
            dateTimePicker.setLabelTextColor(themeBack)
            // The picker covers January 1 four years before the current year through today, with
            // times up to 23:59, and starts at the current minute. For example, if the current
            // year is 10, the range starts at year 6.
            dateTimePicker.setDateRangeStart(year - 4, 1, 1)
            dateTimePicker.setDateRangeEnd(year, month, day)
            dateTimePicker.setTimeRangeEnd(23, 59)
            dateTimePicker.setSelectedItem(year, month, day, hour, minute)
            llDateTimePick.addView(dateTimePicker.getContentView(), 0)
            dateDialog!!.show()
            // Each new dialog's confirm button is tied to its own picker instance, so a rebuilt
            // dialog never reads from an old picker.
            tvConfirm.setOnClickListener { view: View -> onDatePicked(dateTimePicker, view) }
        }
    }
}
