/*
 * Shows a paged list of credit applications fetched from the server for one filter state and an
 * optional search keyword, and in check mode lets the user pass or reject the checked rows in one
 * batch. Refresh, load-more, search and reload each set pageNum and status and then call
 * requestList; ListLoadCallback parses the reply, and applyApproveList routes it to a show method
 * that either replaces or appends rows depending on pageNum. The inherited status field acts as a
 * guard, so most actions are refused while a list request is STATE_LOADING, and requestState
 * tracks the batch submission separately. setFilterState and setCheckMode only store values:
 * checkMode is read only in initView and initAdapter, while filterState is read on every request
 * and item click.
 */
package app.credits.approval

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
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
import app.adapter.CreditsApproveAdapter
import app.base.BaseStatusFragment
import app.common.util.KeyboardUtil
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.credits.CreditsDetailActivity
import com.gardavan.smartlogistics.entity.CreditsRelatedInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ApproveListFragment : BaseStatusFragment() {
    private lateinit var llSearchInput: LinearLayout
    private lateinit var svSearchInput: SearchView
    private lateinit var ivSearchGo: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvList: RecyclerView
    private lateinit var llCheckedView: LinearLayout
    private lateinit var btnAllPass: Button
    private lateinit var btnAllReject: Button
    private lateinit var llAllChecked: LinearLayout
    private lateinit var cbAllChecked: CheckBox
    /**
     * Sent as the "state" request parameter and passed to the detail screen; set from outside
     * through setFilterState.
     */
    private var filterState = 0
    /**
     * Decides whether the adapter shows checkboxes and whether the batch panel is visible; it only
     * takes effect if set before initView runs.
     */
    private var checkMode = false
    /**
     * Always stored trimmed and sent as "stuInfo"; an empty keyword is sent as an empty string.
     */
    private var searchKeyword: String = ""
    /**
     * One-based page index; load-more raises it before the request, and the empty and failure
     * handlers lower it again so a failed page can be requested again.
     */
    private var pageNum = 1
    /**
     * Batch submission state: 1 while a pass or reject request is running, 2 after success, 3
     * after failure; only 1 blocks a new batch.
     */
    private var requestState = 0
    private lateinit var approveAdapter: CreditsApproveAdapter

    /**
     * Binds every lateinit view from the inflated layout, so none of them may be touched before
     * this has run.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_approve_list, container, false).apply {
            llSearchInput = findViewById(R.id.ll_search_input)
            svSearchInput = findViewById(R.id.sv_search_input)
            ivSearchGo = findViewById(R.id.iv_search_go)
            refreshLayout = findViewById(R.id.rfl_list)
            rvList = findViewById(R.id.rv_list)
            llCheckedView = findViewById(R.id.ll_checked_view)
            btnAllPass = findViewById(R.id.btn_all_pass)
            btnAllReject = findViewById(R.id.btn_all_reject)
            llAllChecked = findViewById(R.id.ll_all_checked)
            cbAllChecked = findViewById(R.id.cb_all_checked)
        }

    override fun initView() {
        KeyboardUtil.styleSearchText(activity, svSearchInput)
        initStatusViews()
        setStatus(STATE_DEFAULT)
        initAdapter()
        // The pass, reject and select-all panel appears only in check mode.
        llCheckedView.visibility = if (checkMode) View.VISIBLE else View.GONE
    }

    /**
     * Only resets to page 1 and marks the list as STATE_DEFAULT without sending a request; onLazyLoad
     * makes the request while the status is still STATE_DEFAULT.
     */
    override fun onRefreshData() {
        if (status != STATE_LOADING) {
            // The select-all box is cleared because the rows it referred to are about to be
            // dropped.
            cbAllChecked.isChecked = false
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(STATE_DEFAULT)
            approveAdapter.clearData()
        }
    }

    // Clears the list and loads the first page again, unless a request is running
    override fun onReload() {
        if (status != STATE_LOADING) {
            cbAllChecked.isChecked = false
            approveAdapter.clearData()
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(STATE_LOADING)
            requestList()
        } else {
            // Ends the pull-to-refresh animation at once because a request is already running and
            // will report its own result.
            refreshLayout.finishRefresh()
        }
    }

    override fun onLazyLoad() {
        // Loads when nothing has been requested yet, or when the first page failed; a failed later
        // page does not trigger a lazy reload.
        if (status == STATE_DEFAULT
            || (status == STATE_ERROR && pageNum == 1)
        ) {
            lazyLoad = false
            setStatus(STATE_LOADING)
            requestList()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            if (status != STATE_LOADING) {
                // Only the field is assigned here, unlike the setStatus calls elsewhere, and a
                // first-page result will replace the adapter data.
                status = STATE_LOADING
                pageNum = 1
                requestList()
            } else {
                it.finishRefresh()
            }
        }

        refreshLayout.setOnLoadMoreListener {
            if (status != STATE_LOADING) {
                val data = approveAdapter.getData()
                // With no rows yet there is no next page to fetch, so the spinner just stops and
                // paging restarts from page 1.
                if (data == null || data.isEmpty()) {
                    pageNum = 1
                    it.finishLoadMore()
                } else {
                    status = STATE_LOADING
                    // Raised before the request; if page 3 fails, showListFailure moves it back to
                    // 2 so the next load-more asks for page 3 again.
                    pageNum++
                    requestList()
                }
            } else {
                it.finishLoadMore()
            }
        }
        reloadButton.setOnClickListener {
            setStatus(STATE_LOADING)
            requestList()
        }

        svSearchInput.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (status == STATE_LOADING) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    searchKeyword = query.trim()
                    pageNum = 1
                    setStatus(STATE_LOADING)
                    requestList()
                }
                // Returning false lets SearchView carry out its default submit handling as well.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }

        })
        ivSearchGo.setOnClickListener {
            onInitData()
            if (status == STATE_LOADING) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                val s = svSearchInput.query.toString()
                searchKeyword = s.trim()
                pageNum = 1
                setStatus(STATE_LOADING)
                requestList()
            }
        }
        // Keeps the select-all box in step with single checks: with 5 rows and all 5 checked it
        // becomes checked, and unchecking any one row clears it.
        approveAdapter.setListener { _, _ ->
            val checkedItems = approveAdapter.getCheckedItems()
            val data = approveAdapter.getData()
            cbAllChecked.isChecked = checkedItems.size == data.size
        }
        llAllChecked.setOnClickListener {
            if (status == STATE_LOADING) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                val data = approveAdapter.getData()
                if (data == null || data.isEmpty()) {
                    ToastUtil.showToastMessage("暂无可选数据")
                } else {
                    // Toggles from the box's current state; a checked box means every row gets
                    // unchecked.
                    val checked = cbAllChecked.isChecked
                    cbAllChecked.isChecked = !checked
                    if (!checked) {
                        approveAdapter.checkAll()
                    } else {
                        approveAdapter.uncheckAll()
                    }
                }
            }
        }

        btnAllPass.setOnClickListener {
            if (status == STATE_LOADING) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                // Type 0 is pass and type 1 is reject throughout batchApprove, submitApprove and
                // ApproveResultCallback.
                batchApprove(0)
            }
        }
        btnAllReject.setOnClickListener {
            if (status == STATE_LOADING) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                batchApprove(1)
            }
        }

        // Opens the detail screen in mode 1 with the row's id and type and the list's current
        // filter state.
        approveAdapter.setOnItemClickListener { position ->
            val data = approveAdapter.getItem(position) as CreditsRelatedInfo
            val intent = Intent(activity, CreditsDetailActivity::class.java)
            intent.putExtra("mode", 1)
            intent.putExtra("id", data.id)
            intent.putExtra("type", data.getiType())
            intent.putExtra("state", filterState)
            startActivity(intent)
        }
    }

    private fun requestList() {
        // Resolves to "buildsx/api/integralApplySearchList" before the paging helper builds the
        // full URL.
        val url = String.format("buildsx/api/%s", "integralApplySearchList")
        val requestUrl = NetworkUtils.buildPagedUrl(url)
        val params: MutableMap<String, String?> =
            HashMap()
        params["pageNum"] = pageNum.toString()
        params["userId"] = UserInfoStore.getToken()
        params["state"] = filterState.toString()
        params["stuInfo"] = searchKeyword
        HttpClient.getInstance().httpGet(requestUrl, params, ListLoadCallback())
    }

    private inner class ListLoadCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            // applyApproveList treats a null parse result as a failure.
            applyApproveList(JSON.parseArray(result, CreditsRelatedInfo::class.java))
        }

        override fun onError(throwable: Throwable?, isNetWorkError: Boolean) {
            showListFailure()
        }
    }

    /**
     * A null list counts as a failure, and an empty list counts as the end of the data.
     */
    private fun applyApproveList(list: List<CreditsRelatedInfo>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                showApproveList(list)
            } else {
                showEmptyList()
            }
        } else {
            showListFailure()
        }
    }

    /**
     * Later pages are appended and end the load-more; page 1 replaces the data and turns load-more
     * back on.
     */
    private fun showApproveList(list: List<CreditsRelatedInfo>) {
        cbAllChecked.isChecked = false
        if (pageNum > 1) {
            status = STATE_SUCCESS
            approveAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(STATE_SUCCESS)
            approveAdapter.setData(list)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.finishRefresh()
        }
    }

    private fun showEmptyList() {
        if (pageNum > 1) {
            status = STATE_EMPTY
            // SmartRefreshLayout's finishLoadMore(delay, success, noMoreData) stops without delay
            // and marks that no more data remains.
            refreshLayout.finishLoadMore(0, true, true)
            // Rolls back the page raised by load-more, since the empty page added nothing.
            pageNum--
        } else {
            cbAllChecked.isChecked = false
            setStatus(STATE_EMPTY)
            approveAdapter.setData(null)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.finishRefresh()
            // Clears any earlier no-more-data mark so paging can resume after a new first page.
            refreshLayout.resetNoMoreData()
        }
    }

    private fun showListFailure() {
        if (pageNum > 1) {
            status = STATE_ERROR
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            cbAllChecked.isChecked = false
            approveAdapter.clearData()
            setStatus(STATE_ERROR)
            // Load-more stays off until a first page succeeds, because showApproveList turns it on
            // again.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.finishRefresh(false)
        }
        // The failure message is shown for first pages and later pages alike.
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * When a batch request is already running it only shows the loading dialog again; otherwise it
     * checks that rows are selected and builds the confirm text.
     */
    private fun batchApprove(type: Int) {
        var titleRes: String?
        var contentRes: String
        if (requestState == 1) {
            loadingDialog.show()
        } else {
            val list = approveAdapter.getCheckedItems()
            // With nothing checked, only a toast naming the action is shown and no dialog opens.
            if (list != null && list.size > 0) {
                if (type == 0) {
                    val dormList: MutableList<CreditsRelatedInfo> = ArrayList()
                    for (info in list) {
                        // Rows are picked out by matching their type text exactly against one
                        // fixed label.
                        if (TextUtils.equals(info.getiType(), "寝室积分")) {
                            dormList.add(info)
                        }
                    }
                    val hasDormScore = dormList.isNotEmpty()
                    titleRes = "批量通过"
                    contentRes = "是否确定批量通过？"
                    if (hasDormScore) {
                        val info = dormList[0]
                        // Only the first matching row decides whether the extra note is added: it
                        // is appended when that row's proceId equals its firstProceId.
                        if (TextUtils.equals(info.proceId, info.firstProceId)) {
                            contentRes = "$contentRes\n（寝室积分批量通过默认不到个人）"
                        }
                    }
                } else {
                    titleRes = "批量驳回"
                    contentRes = "是否确定批量驳回？"
                }
                showConfirmDialog(type, titleRes, contentRes)
            } else {
                titleRes = if (type == 0) {
                    "批量通过"
                } else {
                    "批量驳回"
                }
                ToastUtil.showToastMessage("请选择需要${titleRes}的数据")
            }
        }
    }

    private fun showConfirmDialog(type: Int, title: String, message: String) {
        // Inflated with a null root, so the dialog view supplies its own layout params.
        val view = layoutInflater.inflate(R.layout.alert_again, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvAffirm = view.findViewById<TextView>(R.id.tv_affirm)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        val window = dialog.window
        // The window background is replaced with a drawable built from R.color.color_00_00, so the
        // inflated layout controls how the dialog looks.
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    activity,
                    R.color.color_00_00
                )
            )
        )
        dialog.show()
        tvTitle.text = title
        tvContent.text = message
        tvCancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        tvAffirm.setOnClickListener {
            // requestState is set to 1 before sending, so any tap on pass or reject during the
            // request only reopens the loading dialog.
            dialog.dismiss()
            loadingDialog.show()
            requestState = 1
            submitApprove(type)
        }
    }

    private fun submitApprove(type: Int) {
        val url: String = if (type == 0) {
            String.format("buildsx/api/%s", "integralApplyPass")
        } else {
            String.format("buildsx/api/%s", "integralApplyReject")
        }
        val requestUrl = NetworkUtils.buildUserUrl(url)
        val checkedItems = approveAdapter.getCheckedItems()
        var ids = ""
        // Joins the checked ids with commas and no trailing comma: ids 7, 9 and 12 give "7,9,12",
        // and a single id 7 gives "7".
        for ((index, item) in checkedItems.withIndex()) {
            ids = ids + if (index != checkedItems.size - 1) {
                item.id + ","
            } else {
                item.id
            }
        }
        val params: MutableMap<String, String?> =
            HashMap()
        params["ids"] = ids
        HttpClient.getInstance().httpGet(requestUrl, params, ApproveResultCallback(type))
    }

    private inner class ApproveResultCallback(private val approveType: Int) :
        HttpClient.ResultCallback {
        /**
         * Success needs an errorCode of exactly 1; an unparsable or null reply leaves code null
         * and counts as a failure.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            val code = resultInfo?.errorCode
            val msg = resultInfo?.errorMessage
            if (code == null || code != 1) {
                requestState = 3
                // A server message takes priority over the generic text for pass or reject.
                if (!TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage(msg)
                } else if (approveType == 0) {
                    NetworkUtils.showNetworkMessage("通过失败")
                } else {
                    NetworkUtils.showNetworkMessage("驳回失败")
                }
            } else {
                requestState = 2
                if (approveType == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // The list is not reloaded here; the only outward effect of a successful batch is
                // this broadcast.
                BroadcastUtil.sendBroadcast(activity, "byx.intent.action.CREDITS_APPROVE_CHANGE")
            }
        }

        override fun onError(throwable: Throwable?, isNetWorkError: Boolean) {
            loadingDialog.dismiss()
            requestState = 3
            if (approveType == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }
    }

    private fun initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, rvList)
        // Created with null data; rows arrive only through setData or addAll from the list
        // handlers.
        approveAdapter = CreditsApproveAdapter(activity, null)
        approveAdapter.setCheckable(checkMode)
        rvList.adapter = approveAdapter
    }

    /**
     * Takes effect on the next requestList and the next item click; it does not send a request
     * itself.
     */
    fun setFilterState(filterState: Int) {
        this.filterState = filterState
    }

    /**
     * Must be called before initView, since the adapter and panel read checkMode only there.
     */
    fun setCheckMode(checkMode: Boolean) {
        this.checkMode = checkMode
    }
}
