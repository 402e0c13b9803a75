/*
 * Shows a paged, searchable list of invitation records for review, lets the user open one, and
 * lets the user pass or reject several at once. Filters go into requestList together with the
 * current page; the filters are a trimmed search text and start and end times picked in a dialog.
 * ListCallback hands the parsed list to onListReceived, which shows rows, an empty view or an
 * error. The inherited status field gates the actions so that only one list request runs at a
 * time, and pageNum rolls back when a later page fails or is empty. Batch actions pass through a
 * confirm dialog into submitApprove, and ApproveCallback reports the outcome and sends a broadcast
 * on success.
 */
package app.invitation.approve

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.invitation.InvitationDetailActivity
import com.gardavan.smartlogistics.entity.InvitationInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.InvitationApproveAdapter
import app.base.BaseStatusFragment
import app.common.util.DateUtils
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import cn.qqtheme.framework.picker.DateTimePicker

/**
 * Status values used here: 1 while a list request is pending, 2 after rows are shown, 3 after a
 * failed load and 4 after an empty result; 0 is set in initView and onRefreshData, and onLazyLoad
 * treats it as not loaded yet.
 */
class InvitationApproveFragment : BaseStatusFragment() {

    //模式（审核、批量操作）
    private  var approveState = 0
    /**
     * Read only when initView runs, to show or hide the select-all bar and to build the adapter,
     * so setSelectable has to be called before then to have any effect.
     */
    private var selectable: Boolean = false

    //搜索
    private lateinit var llSearchNumber: LinearLayout
    private lateinit var svSearchNumber: SearchView
    private lateinit var ivSearchGo: ImageView
    private lateinit var llStartTime: LinearLayout
    private lateinit var tvStartTime: TextView
    private lateinit var llEndTime: LinearLayout
    private lateinit var tvEndTime: TextView

    //列表
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvList: RecyclerView
    private lateinit var rlAllSelected: RelativeLayout
    private lateinit var llAllSelected: LinearLayout
    private lateinit var ivAllSelected: ImageView
    private lateinit var btnAllPass: Button
    private lateinit var btnAllReject: Button

    //控件
    var dateTimeTarget = 0
    /**
     * Built on the first call to showDateTimePicker and reused afterwards, so the wheels keep
     * their last positions between openings.
     */
    private var dateTimeDialog: AlertDialog? = null

    //适配器
    private lateinit var approveAdapter: InvitationApproveAdapter
    /**
     * Batch submission state: 1 while a pass or reject request is pending, 2 after success, 3
     * after failure; only 1 blocks onBatchAction.
     */
    private var requestState = 0

    /**
     * The filters are sent with every list request, and empty strings go out as blank parameters;
     * startDate and endDate hold the text built in the picker's confirm handler.
     */
    private var stuInfoQuery = ""
    private var startDate = ""
    private var endDate = ""

    /**
     * One-based page index, raised by load-more before the request and lowered again by
     * showEmptyList or showLoadError, so if page 3 fails the next load-more asks for page 3 again.
     */
    private var pageNum = 1

    /**
     * Only inflates and binds views; initListener uses approveAdapter, which initView creates, so
     * initView must run before initListener.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.fragment_invitation_approve, container, false)
        llSearchNumber = contentView.findViewById(R.id.ll_search_number)
        svSearchNumber = contentView.findViewById(R.id.sv_search_number)
        ivSearchGo = contentView.findViewById(R.id.iv_search_go)
        llStartTime = contentView.findViewById(R.id.ll_start_time)
        tvStartTime = contentView.findViewById(R.id.tv_start_time)
        llEndTime = contentView.findViewById(R.id.ll_end_time)
        tvEndTime = contentView.findViewById(R.id.tv_end_time)
        refreshLayout = contentView.findViewById(R.id.rfl_list)
        rvList = contentView.findViewById(R.id.rv_list)
        rlAllSelected = contentView.findViewById(R.id.rl_all_selected)
        llAllSelected = contentView.findViewById(R.id.ll_all_selected)
        ivAllSelected = contentView.findViewById(R.id.iv_all_selected)
        btnAllPass = contentView.findViewById(R.id.btn_all_pass)
        btnAllReject = contentView.findViewById(R.id.btn_all_reject)
        return contentView
    }

    /**
     * Starts at status 0 so that the first onLazyLoad fetches page 1.
     */
    override fun initView() {
        KeyboardUtil.styleSearchText(activity, svSearchNumber)
        initStatusViews()
        setStatus(0)
        initAdapter()
        rlAllSelected.visibility = if(selectable) View.VISIBLE else View.GONE
    }

    /**
     * Full reload used after a time filter changes: unless a request is running, it clears rows
     * and the select-all mark, re-enables load-more and fetches page 1; while loading it only ends
     * the refresh animation.
     */
    override fun onReload() {
        if(status != 1){
            ivAllSelected.isSelected = false
            approveAdapter.clearData()
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(1)
            requestList()
        }else{
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Resets to the idle state without sending a request; since status becomes 0, the next
     * onLazyLoad does the fetch.
     */
    override fun onRefreshData() {
        if(status != 1){
            ivAllSelected.isSelected = false
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(0)
            approveAdapter.clearData()
        }
    }

    /**
     * Loads when nothing has been fetched yet or when page 1 failed, and switches lazy loading off
     * first so it does not fire again while this request is out.
     */
    override fun onLazyLoad() {
        if(status == 0 || (status == 3 && pageNum == 1)){
            setLazyLoad(false)
            setStatus(1)
            requestList()
        }
    }

    override fun initListener() {
        //下拉刷新
        refreshLayout.setOnRefreshListener { refreshlayout ->
            if(status != 1){
                // The adapter is not cleared here, so existing rows remain until page 1 arrives
                // and showApproveList replaces them.
                status = 1
                pageNum = 1
                requestList()
            }else{
                refreshlayout.finishRefresh()
            }
        }

        //上拉加载
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            //正在加载中，不请求
            if(status != 1){
                // Moves to the next page only when rows are already listed; with an empty list it
                // puts pageNum back to 1 and just closes the footer.
                if(approveAdapter.data != null && !approveAdapter.data.isEmpty()){
                    status = 1
                    pageNum++
                    requestList()
                }else{//第一页也没有数据
                    //恢复pageNum
                    pageNum = 1
                    refreshlayout.finishLoadMore()
                }
            }else{
                refreshlayout.finishLoadMore()
            }
        }

        //重新加载
        reloadButton.setOnClickListener { view ->
            pageNum = 1
            // Retries page 1 with the current filters, for example after the error view.
            setStatus(1)
            requestList()
        }

        // Keyboard submit trims the text, stores it as the search filter and refetches page 1;
        // returning false leaves the SearchView to run its default submit handling.
        svSearchNumber.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                if(status == 1){
                    ToastUtil.showToastMessage("请等待数据加载完成")
                }else{
                    stuInfoQuery = query.trim()
                    pageNum = 1
                    setStatus(1)
                    requestList()
                }
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        ivSearchGo.setOnClickListener { view ->
            onInitData()
            if(status == 1){
                ToastUtil.showToastMessage("请等待数据加载完成")
            }else{
                // Same as the keyboard submit, but reads the query straight from the SearchView.
                stuInfoQuery = svSearchNumber.query.toString().trim()
                pageNum = 1
                setStatus(1)
                requestList()
            }
        }
        llStartTime.setOnClickListener { view ->
            if(status == 1){
                ToastUtil.showToastMessage("请等待数据加载完成")
            }else{
                // Tells the picker's confirm handler which bound to set: 0 for start, 1 for end.
                dateTimeTarget = 0
                showDateTimePicker()
            }
        }
        llEndTime.setOnClickListener { view ->
            if(status == 1){
                ToastUtil.showToastMessage("请等待数据加载完成")
            }else{
                dateTimeTarget = 1
                showDateTimePicker()
            }
        }
        //点击item
        approveAdapter.setOnItemClickListener {tempPosition ->
            val info = approveAdapter.getItem(tempPosition) as InvitationInfo
            // Opens the detail screen with modelType 1 and the row's state, which showApproveList
            // has overwritten with approveState.
            val intent = Intent(activity, InvitationDetailActivity::class.java)
            intent.putExtra("modelType", 1)
            intent.putExtra("state", info.state)
            intent.putExtra("id", info.id)
            startActivity(intent)
        }

        //项目选中状态变化
        approveAdapter.setSelectListener { tempPosition, chosen ->
            val selectedItems = approveAdapter.selectedItems
            // The select-all mark follows the selection and is on only when every row is selected,
            // for example 5 of 5.
            ivAllSelected.isSelected = selectedItems.size == approveAdapter.data.size
        }
        llAllSelected.setOnClickListener { view ->
            //当前没有任何数据，不允许操作
            val data = approveAdapter.data
            // Flips the icon and the adapter selection together so they stay in step; an empty
            // list only shows a toast.
            if (data == null || data.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选数据")
            } else {
                val selected = ivAllSelected.isSelected
                ivAllSelected.isSelected = !selected
                if (!selected) {
                    approveAdapter.selectAll()
                } else {
                    approveAdapter.deselectAll()
                }
            }
        }
        // actionType 0 passes the selected rows and 1 rejects them.
        btnAllPass.setOnClickListener { view ->
            onBatchAction(0)
        }
        btnAllReject.setOnClickListener { view ->
            onBatchAction(1)
        }
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setApproveState(approveState: Int) {
        // Read on each requestList as the state parameter and stamped onto every received row, so
        // a change applies from the next request on.
        this.approveState = approveState
    }

    private fun initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, rvList)
        // The adapter starts with no data and receives the selectable flag once, here.
        approveAdapter = InvitationApproveAdapter(activity, null, selectable)
        rvList.adapter = approveAdapter
    }

    /**
     * 请求邀请审核列表
     */
    private fun requestList() {
        // Filters and the page index travel as query parameters of a GET request, whose response
        // goes to ListCallback.
        val url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "invitationCheckSerach"))
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        params["state"] = approveState.toString()
        params["startDate"] = startDate
        params["endDate"] = endDate
        params["stuInfo"] = stuInfoQuery
        HttpClient.getInstance().httpGet(url, params, ListCallback())
    }

    /**
     * 显示审核列表
     */
    private fun showApproveList(list: List<InvitationInfo>) {
        for (info in list) {
            // Every row's state is replaced by the current approveState, which the item click then
            // passes to the detail screen.
            info.state = approveState.toString()
        }
        ivAllSelected.isSelected = false
        // Page 1 replaces the adapter data and ends the pull refresh, and later pages append and
        // end the load-more footer; select-all is cleared because unselected rows have arrived.
        if (pageNum > 1) {
            status = 2
            approveAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            approveAdapter.data = list
            refreshLayout.finishRefresh(true)
        }
    }

    private fun onListReceived(list: List<InvitationInfo>?){
        // A null list means the response did not parse into a list and is treated as a failure; an
        // empty list means no matches.
        if(list!= null){
            if(!list.isEmpty()){
                showApproveList(list)
            }else{//数据为空
                showEmptyList()
            }
        }else{//加载失败
            showLoadError()
        }
    }

    /**
     * 显示空列表
     */
    private fun showEmptyList() {
        //当前请求页不为1，恢复pageNum
        if (pageNum > 1) {
            // An empty later page means the end: the footer finishes with success and no more
            // data, and pageNum steps back so it still names the last filled page.
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            // An empty first page clears the rows and resets the no-more-data flag so load-more
            // works again after the next filter.
            ivAllSelected.isSelected = false
            setStatus(4)
            approveAdapter.data = null
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * 显示错误
     */
    private fun showLoadError() {
        //当前请求页不为1，恢复pageNum
        if (pageNum > 1) {
            // A failure on a later page keeps the rows, marks status 3 and steps pageNum back; a
            // failure on the first page clears the list and shows the error state, which lets
            // onLazyLoad retry.
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            ivAllSelected.isSelected = false
            approveAdapter.clearData()
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * 显示日期时间选择
     */
    private fun showDateTimePicker() { //显示弹窗
        // A built dialog that is hidden is shown again as it was, wheel positions included.
        if (dateTimeDialog != null && !dateTimeDialog!!.isShowing) {
            dateTimeDialog!!.show()
            return
        }
        //日期时间选择控件
        val context: Context = activity
        val dateTimeView = layoutInflater.inflate(R.layout.alert_choose_date_time, null)
        val wheelContainer = dateTimeView.findViewById<LinearLayout>(R.id.ll_date_time_pick)
        val confirmBtn = dateTimeView.findViewById<TextView>(R.id.tv_confirm)
        dateTimeDialog = AlertDialog.Builder(context).setView(dateTimeView).create()
        val window = dateTimeDialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_00_00)))

        //获取当前日期
        val currentDateTime = DateUtils.getCurrentDateTime()
        // The substrings expect the current time laid out as year-month-day hour:minute with fixed
        // widths: characters 0–3 year, 5–6 month, 8–9 day, 11–12 hour, 14–15 minute.
        val currentYear = currentDateTime.substring(0, 4).toInt()
        val currentMonth = currentDateTime.substring(5, 7).toInt()
        val currentDay = currentDateTime.substring(8, 10).toInt()
        val currentHour = currentDateTime.substring(11, 13).toInt()
        val currentMinute = currentDateTime.substring(14, 16).toInt()
        val color00 = ContextCompat.getColor(context, R.color.color_00)
        val colorFf = ContextCompat.getColor(context, R.color.color_ff)
        val wheelDatePicker = DateTimePicker(activity, 3)
        wheelDatePicker.setOffset(2)
        wheelDatePicker.setTextSize(15)
        wheelDatePicker.setTextColor(color00)
        wheelDatePicker.setDividerColor(colorFf)
        wheelDatePicker.setLabelTextColor(colorFf)
        //设置开始日期
        wheelDatePicker.setDateRangeStart(currentYear - 4, 1, 1)
        //设置结束日期
        wheelDatePicker.setDateRangeEnd(currentYear, currentMonth, currentDay)
        wheelDatePicker.setTimeRangeEnd(23, 59)
        //默认选中
        wheelDatePicker.setSelectedItem(currentYear, currentMonth, currentDay, currentHour, currentMinute)
        wheelContainer.addView(wheelDatePicker.getContentView(), 0)
        dateTimeDialog!!.show()
        // Attached once when the dialog is built; it reads dateTimeTarget at click time, so the
        // same dialog serves both start and end picks.
        confirmBtn.setOnClickListener { view ->
            //隐藏弹窗
            if(dateTimeDialog!!.isShowing){
                dateTimeDialog!!.dismiss()
            }
            val strYear = wheelDatePicker.getSelectedYear()
            val strMonth = wheelDatePicker.getSelectedMonth()
            val strDay = wheelDatePicker.getSelectedDay()
            val strHour = wheelDatePicker.getSelectedHour()
            val strMinute = wheelDatePicker.getSelectedMinute()
            //选择的日期时间
            val selectDateTime = strYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute
            if(dateTimeTarget == 0){
                //选择的时间不能大于当前时间
                val strTime = DateUtils.getCurrentDateTime().substring(0, 16)
                if(selectDateTime.compareTo(strTime) > 0){
                    ToastUtil.showToastMessage("开始时间必须小于或等于当前时间")
                    return@setOnClickListener
                }
                //选择的日期不能晚于结束日期
                if(!TextUtils.isEmpty(endDate)){
                    if(selectDateTime.compareTo(endDate) > 0){
                        ToastUtil.showToastMessage("开始时间必须小于或等于结束时间")
                        return@setOnClickListener
                    }
                }
                startDate = selectDateTime
                tvStartTime.text = selectDateTime
                // Refetches page 1 with the new bound.
                onReload()
            }else{
                //选择的日期不能早于开始日期
                if(!TextUtils.isEmpty(startDate)){
                    if(selectDateTime.compareTo(startDate) < 0){
                        ToastUtil.showToastMessage("结束时间必须大于或等于开始时间")
                        return@setOnClickListener
                    }
                }
                endDate = selectDateTime
                tvEndTime.text = selectDateTime
                onReload()
            }
        }
    }

    /**
     * 批量审核
     */
    private fun onBatchAction(actionType: Int) {
        //状态：正在请求
        if(requestState == 1) {
            // A second tap while a submission is pending only shows the loading dialog again, so
            // one pass or reject request is out at a time.
            loadingDialog.show()
            return
        }
        //没有数据或者没有选中的数据
        val selectedItems = approveAdapter.selectedItems
        if (selectedItems == null || selectedItems.isEmpty()) {
            ToastUtil.showToastMessage("请选择需要" + (if (actionType == 0) "批量通过" else "批量驳回") + "的数据")
            return
        }
        showBatchDialog(actionType)
    }

    /**
     * 显示弹窗
     *
     * @param actionType 通过：0  驳回：1
     */
    private fun showBatchDialog(actionType: Int) {
        // Only the affirm button sets requestState to 1 and submits; cancel just closes the dialog
        // and changes nothing.
        val confirmView = layoutInflater.inflate(R.layout.alert_again, null)
        val tvTitle = confirmView.findViewById<TextView>(R.id.tv_title)
        val tvContent = confirmView.findViewById<TextView>(R.id.tv_content)
        val tvCancel = confirmView.findViewById<TextView>(R.id.tv_cancel)
        val tvAffirm = confirmView.findViewById<TextView>(R.id.tv_affirm)
        val dialog: Dialog = AlertDialog.Builder(activity).setView(confirmView).create()
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)))
        dialog.show()
        if (actionType == 0) {
            tvTitle.text = "批量通过"
            tvContent.text = "是否确定通过所选数据？"
        } else {
            tvTitle.text = "批量驳回"
            tvContent.text = "是否确定驳回所选数据？"
        }
        tvCancel.setOnClickListener { view -> dialog.dismiss() }
        tvAffirm.setOnClickListener { view ->
            dialog.dismiss()
            loadingDialog.show()
            requestState = 1
            submitApprove(actionType)
        }
    }

    /**
     * 提交通过或驳回所选申请
     */
    private fun submitApprove(approveType: Int) {
        // approveType picks the endpoint: 0 the pass path, anything else the reject path.
        val approveUrl = NetworkUtils.buildUserUrl((if(approveType == 0) String.format("buildsx/api/%s", "invitationPass") else String.format("buildsx/api/%s", "invitationReject")))
        val selectedApprove = approveAdapter.selectedItems
        val selectedBuilder = StringBuilder()
        // Each id is quoted and the ids are joined with commas: ids 7 and 9 become '7','9' once
        // the trailing comma is removed.
        selectedApprove.forEach{ item ->
            selectedBuilder.append("'").append(item.id).append("'").append(",")
        }
        var ids = selectedBuilder.toString()
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length - 1)
        }
        val approveParams = HashMap<String, String>()
        approveParams.put("ids", ids)
        //提交
        HttpClient.getInstance().httpGet(approveUrl, approveParams, ApproveCallback(approveType))
    }

    /** 列表请求回调 */
    inner class ListCallback: HttpClient.ResultCallback{
        override fun onSuccess(result: String?) {
            val list = JSON.parseArray(result, InvitationInfo::class.java)
            onListReceived(list)
        }
        override fun onError(e: Throwable?, fromCache: Boolean) {
            showLoadError()
        }
    }

    /** 提交通过或驳回回调 */
    inner class ApproveCallback(private val approveType: Int): HttpClient.ResultCallback{
        override fun onSuccess(result: String) {
            getLoadingDialog().dismiss()
            val info = JSON.parseObject(result, ResultInfo::class.java)
            // A missing result object gives errorCode 0 and takes the failure branch; only
            // errorCode 1 counts as success.
            val errorCode = info?.errorCode ?: 0
            val errorMessage: String? = info?.errorMessage
            if (errorCode == 1) {
                requestState = 2
                if (approveType == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                }else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                //审批完成，广播通知
                BroadcastUtil.sendBroadcast(activity, "byx.intent.action.INVITATION_APPROVE_DONE")
            }else{
                requestState = 3
                // The server's message is preferred, and a generic pass or reject failure text is
                // the fallback.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }else if (approveType == 0) {
                    NetworkUtils.showNetworkMessage("通过失败")
                }else {
                    NetworkUtils.showNetworkMessage("驳回失败")
                }
            }
        }
        override fun onError(e: Throwable?, fromCache: Boolean) {
            getLoadingDialog().dismiss()
            // A network failure also leaves requestState at 3, which lets a new batch be
            // submitted.
            requestState = 3
            if (approveType == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            }else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }
    }
}
