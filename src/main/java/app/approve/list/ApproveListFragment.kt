/*
 * Shows a paged, searchable list of approval requests fetched over HTTP and lets the user pass or
 * reject checked items in bulk. requestList sends pageNum, searchText and approveState, and
 * ListCallback sends the parsed result to showList, showEmptyList or handleLoadFailure, which
 * update the adapter, the refresh layout and the inherited status value. Refresh and search set
 * pageNum back to 1, load-more raises it, and an empty or failed later page lowers it again. Bulk
 * actions run from showBatchDialog to showConfirmDialog to submitApproval, and submitStatus holds
 * off a second submit while one is pending.
 */
package app.approve.list

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BradeNexApproveAdapter
import app.common.util.KeyboardUtil
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.core.init.UserInfoStore
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.bradeNex.BradeNexDetailActivity
import com.gardavan.smartlogistics.entity.BradeNexInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 功能描述:通用-审批列表
 * 列表状态 status: 0 初始, 1 加载中, 2 有数据, 3 加载失败, 4 无(更多)数据
 */
class ApproveListFragment : BaseStatusFragment() {
    /**
     * 审批搜索
     */
    private lateinit var llSearchInput: LinearLayout
    private lateinit var searchView: SearchView
    private lateinit var searchGoIcon: ImageView
    /**
     * 列表信息
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var approveAdapter: BradeNexApproveAdapter // 列表适配器
    /**
     * 全选操作
     */
    private lateinit var llCheckedView: LinearLayout
    private lateinit var btnAllPass: Button
    private lateinit var btnAllReject: Button
    private lateinit var llAllChecked: LinearLayout
    private lateinit var cbAllChecked: CheckBox
    /**
     * 状态
     */
    private var approveState = 0
    /**
     * Read only in initView and initRecyclerView, so setSelectable must be called before the view
     * is set up for the bulk bar and checkboxes to appear.
     */
    private var selectable = false
    /**
     * 请求参数
     */
    private var searchText: String = ""
    /**
     * 1-based page index; values above 1 mean the last request was a load-more, which the result
     * handlers use to choose between appending and replacing.
     */
    private var pageNum = 1
    /**
     * 提交数据
     */
    private var submitStatus = 0 // 当前提交数据状态: 1 提交中, 2 成功, 3 失败

    /**
     * Binds each lateinit view field except the adapter; initView and initListener read these
     * fields, so this must run before them.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_approve_list, container, false)
        llSearchInput = rootView.findViewById(R.id.ll_search_input)
        searchView = rootView.findViewById(R.id.sv_search_input)
        searchGoIcon = rootView.findViewById(R.id.iv_search_go)
        refreshLayout = rootView.findViewById(R.id.rfl_list)
        recyclerView = rootView.findViewById(R.id.rv_list)
        llCheckedView = rootView.findViewById(R.id.ll_checked_view)
        btnAllPass = rootView.findViewById(R.id.btn_all_pass)
        btnAllReject = rootView.findViewById(R.id.btn_all_reject)
        llAllChecked = rootView.findViewById(R.id.ll_all_checked)
        cbAllChecked = rootView.findViewById(R.id.cb_all_checked)
        return rootView
    }

    override fun initView() {
        KeyboardUtil.styleSearchText(activity, searchView)
        initStatusViews()
        setStatus(0)
        initRecyclerView()
        // The bulk pass/reject bar stays hidden unless selectable was set beforehand.
        llCheckedView.visibility = if (selectable) View.VISIBLE else View.GONE
    }

    private fun requestList() {
        val requestUrl = NetworkUtils
                .buildPagedUrl(String.format("buildsx/api/%s", "activeRoomApplySearchList"))
        val params = HashMap<String, String>()
        params["pageNum"] = pageNum.toString()
        params["userId"] = UserInfoStore.getToken()
        params["state"] = approveState.toString()
        params["stuInfo"] = searchText
        HttpClient.getInstance().httpGet(requestUrl, params, ListCallback())
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    private fun showEmptyList() {
        // On a later page an empty result keeps the loaded rows, marks no more data and steps
        // pageNum back, e.g. an empty page 3 leaves pageNum at 2 so the next load-more asks for
        // page 3 again.
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            // An empty first page clears the adapter and the select-all box, then resets the
            // no-more-data flag so a later refresh can load more again.
            cbAllChecked.isChecked = false
            setStatus(4)
            approveAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    override fun onReload() {
        // Skipped while status is 1 so a reload cannot start a second request on top of one in
        // flight.
        if (status != 1) {
            cbAllChecked.isChecked = false
            approveAdapter.clearData()
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(1)
            requestList()
        } else refreshLayout.finishRefresh()
    }

    private fun handleLoadFailure() {
        // A failed later page keeps the existing rows and steps pageNum back so a retry asks for
        // the same page; a failed first page clears the list.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            cbAllChecked.isChecked = false
            approveAdapter.clearData()
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    fun setApproveState(approveState: Int) {
        this.approveState = approveState
    }

    /**
     * 处理列表数据
     */
    private fun handleList(list: List<BradeNexInfo>?) {
        // A null list is handled as a failure, an empty list as end of data, and anything else is
        // shown.
        if (list != null) if (list.isNotEmpty()) showList(list) else showEmptyList()
        else handleLoadFailure()
    }

    /**
     * 展示列表界面
     */
    private fun showList(list: List<BradeNexInfo>) {
        cbAllChecked.isChecked = false
        // Later pages are appended to the adapter; page 1 replaces its data. The select-all box is
        // cleared in both cases because new rows start unchecked.
        if (pageNum > 1) {
            status = 2
            approveAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            approveAdapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    /**
     * 显示再次确定对话框
     */
    private fun showConfirmDialog(approveType: Int, title: String, content: String) {
        val alertView = layoutInflater.inflate(R.layout.alert_again, null)

        val tvTitle = alertView.findViewById<TextView>(R.id.tv_title)
        val tvContent = alertView.findViewById<TextView>(R.id.tv_content)
        val tvCancel = alertView.findViewById<TextView>(R.id.tv_cancel)
        val tvAffirm = alertView.findViewById<TextView>(R.id.tv_affirm)

        val alertJump = AlertDialog.Builder(activity)
                .setView(alertView)
                .create()
        alertJump.window?.setBackgroundDrawable(ColorDrawable(ContextCompat
                .getColor(activity, R.color.color_00_00)))
        alertJump.show()

        tvTitle.text = title
        tvContent.text = content
        tvCancel.setOnClickListener {
            if (alertJump.isShowing) {
                alertJump.dismiss()
            }
        }
        // Sets submitStatus to 1 before sending, so pressing a bulk button again only re-shows the
        // loading dialog until ApproveCallback sets it to 2 or 3.
        tvAffirm.setOnClickListener {
            alertJump.dismiss()
            loadingDialog.show()
            submitStatus = 1
            submitApproval(approveType)
        }
    }

    /**
     * 批量处理操作
     */
    private fun showBatchDialog(approveType: Int) {
        // While a submit is pending, the loading dialog is shown again and no new confirmation is
        // opened.
        if (submitStatus == 1) {
            loadingDialog.show()
            return
        }
        val checkedList = approveAdapter.getCheckedItems()
        // Nothing checked stops here with a toast, so submitApproval is only reached with a
        // non-empty selection.
        if (checkedList == null || checkedList.size <= 0) {
            ToastUtil.showToastMessage("请选择需要${if (approveType == 0) "批量通过" else "批量驳回"}的数据")
            return
        }
        showConfirmDialog(approveType,
                if (approveType == 0) "批量通过" else "批量驳回",
                if (approveType == 0) "是否确定批量通过？" else "是否确定批量驳回？")
    }

    /**
     * 提交审核
     */
    private fun submitApproval(approveType: Int) {
        // approveType 0 calls the pass endpoint and any other value calls the reject endpoint.
        val requestUrl = NetworkUtils.buildUserUrl(
                if (approveType == 0) String.format("buildsx/api/%s", "activeRoomApplyPass")
                else String.format("buildsx/api/%s", "activeRoomApplyReject"))
        val checkedList = approveAdapter.getCheckedItems()
        var ids = ""
        // Joins the checked ids with commas and no trailing comma, e.g. ids 5, 7 and 9 give
        // "5,7,9".
        for ((position, bradeNexInfo) in checkedList.withIndex()) {
            ids += if (position != checkedList.size - 1) "${bradeNexInfo.id}," else "${bradeNexInfo.id}"
        }
        val params = HashMap<String, String>()
        params["ids"] = ids
        HttpClient.getInstance().httpGet(requestUrl, params, ApproveCallback(approveType))
    }

    private fun initRecyclerView() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        approveAdapter = BradeNexApproveAdapter(activity, null)
        approveAdapter.setCheckable(selectable)
        recyclerView.adapter = approveAdapter // 设置RecyclerView的适配器
    }

    /**
     * Only resets the state and does not request; leaving status at 0 lets the condition in
     * onLazyLoad pass on its next call.
     */
    override fun onRefreshData() {
        if (status != 1) {
            cbAllChecked.isChecked = false
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(0)
            approveAdapter.clearData()
        }
    }

    override fun onLazyLoad() {
        // Reads as status 0, or status 3 on page 1: a fresh list or a failed first page loads,
        // while a failed load-more does not.
        if (status == 0 || status == 3 && pageNum == 1) {
            lazyLoad = false
            setStatus(1)
            requestList()
        }
    }

    override fun initListener() {
        //刷新监听
        refreshLayout.setOnRefreshListener { refreshlayout ->
            if (status != 1) {
                // Assigns status directly and keeps the adapter rows, so the old list stays
                // visible until showList replaces it.
                status = 1
                pageNum = 1
                requestList()
            } else refreshlayout.finishRefresh()
        }
        //上拉加载监听
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            if (status != 1) {
                val data = approveAdapter.getData()
                // With no rows loaded there is nothing to page from, so pageNum goes back to 1 and
                // the load-more ends without a request.
                if (data == null || data.isEmpty()) {
                    pageNum = 1
                    refreshlayout.finishLoadMore()
                    return@setOnLoadMoreListener
                }
                status = 1
                pageNum++
                requestList()
            } else refreshlayout.finishLoadMore()
        }
        //重新加载
        reloadButton.setOnClickListener {
            // Asks for the current pageNum, which handleLoadFailure has already stepped back after
            // a failed later page.
            setStatus(1)
            requestList()
        }
        //搜索列表
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (status == 1) ToastUtil
                        .showToastMessage("请等待数据加载完成")
                else {
                    searchText = query.trim()
                    pageNum = 1
                    setStatus(1)
                    requestList()
                }
                // Returns false, so the SearchView still applies its own default submit handling
                // after the request starts.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        searchGoIcon.setOnClickListener {
            onInitData()
            if (status == 1) ToastUtil
                    .showToastMessage("请等待数据加载完成")
            else {
                searchText = searchView.query.toString().trim()
                pageNum = 1
                setStatus(1)
                requestList()
            }
        }
        //列表选择监听
        approveAdapter.setCheckListener { _, _ ->
            val checkedItems = approveAdapter.getCheckedItems()
            val data = approveAdapter.getData()
            // The select-all box follows whether every loaded row is checked; it is set by
            // comparing the checked count with the row count.
            cbAllChecked.isChecked = checkedItems.size == data.size
        }
        llAllChecked.setOnClickListener {
            if (status == 1) ToastUtil
                    .showToastMessage("请等待数据加载完成")
            else {
                val data = approveAdapter.getData()
                if (data != null && data.isNotEmpty()) {
                    // Reads the box before toggling it: an unchecked box checks all rows, a
                    // checked box unchecks them.
                    val checked = cbAllChecked.isChecked
                    cbAllChecked.isChecked = !checked
                    if (!checked) approveAdapter.checkAll() else approveAdapter.uncheckAll()
                } else ToastUtil.showToastMessage("暂无可选数据")
            }
        }
        //批量操作
        btnAllPass.setOnClickListener {
            if (status == 1) ToastUtil
                    .showToastMessage("请等待数据加载完成")
            else showBatchDialog(0)
        }
        btnAllReject.setOnClickListener {
            if (status == 1) ToastUtil
                    .showToastMessage("请等待数据加载完成")
            else showBatchDialog(1)
        }
        // 跳转至详情
        approveAdapter.setOnItemClickListener { position ->
            val item = approveAdapter.getItem(position) as BradeNexInfo
            // Opens the detail screen with mode 1, the item id and the current approveState.
            val intent = Intent(activity, BradeNexDetailActivity::class.java)
            intent.putExtra("mode", 1)
            intent.putExtra("id", item.id)
            intent.putExtra("state", approveState)
            startActivity(intent)
        }
    }

    /**
     * 提交审核完成回调
     */
    private inner class ApproveCallback(private val approveType: Int) : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, flag: Boolean) {
            loadingDialog.dismiss()
            submitStatus = 3
            if (approveType == 0) NetworkUtils.showNetworkMessage("通过失败")
            else NetworkUtils.showNetworkMessage("驳回失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val resultObj = JSON.parseObject(result, ResultInfo::class.java)
            val resultCode = resultObj?.errorCode
            val resultMessage = resultObj?.errorMessage
            // Only errorCode 1 counts as success; a null parse result leaves resultCode null and
            // takes the failure branch.
            if (resultCode == 1) {
                submitStatus = 2
                if (approveType == 0) NetworkUtils.showNetworkMessage("通过成功")
                else NetworkUtils.showNetworkMessage("驳回成功")
                // Sends a broadcast with this action after a successful pass or reject.
                BroadcastUtil.sendBroadcast(
                        activity, "byx.intent.action.CREDITS_APPROVE_CHANGE")
            } else {
                // Shows the server message when there is one, otherwise a generic pass or reject
                // failure text.
                submitStatus = 3
                if (resultMessage.isNullOrEmpty()) {
                    if (approveType == 0) NetworkUtils.showNetworkMessage("通过失败")
                    else NetworkUtils.showNetworkMessage("驳回失败")
                } else NetworkUtils.showNetworkMessage(resultMessage)
            }
        }
    }

    /**
     * 列表获取数据的回调
     */
    private inner class ListCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, flag: Boolean) {
            handleLoadFailure()
        }

        override fun onSuccess(result: String?) {
            // Parses the body as a JSON array of BradeNexInfo and hands it on, where a null result
            // counts as a load failure.
            handleList(JSON.parseArray(result, BradeNexInfo::class.java))
        }
    }
}
