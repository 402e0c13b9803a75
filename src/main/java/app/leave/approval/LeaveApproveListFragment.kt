/*
 * Shows a paged list of leave requests filtered by a state value and lets the user approve or
 * reject each entry. requestList sends the query, ListCallback parses the JSON reply into
 * LeaveApproveInfo rows, and onListResult passes them to showList, showEmpty or showLoadError.
 * Each of these branches on pageNum to tell a first page from an appended one. The inherited
 * status field also works as a busy flag: every entry point that starts a load sets it to 1 and
 * does nothing new while it is 1. Approve and reject go through submitApproval and
 * ApproveCallback, guarded by actionState.
 */
package app.leave.approval

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.LeaveApproveInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.LeaveApproveAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout

class LeaveApproveListFragment : BaseStatusFragment() {
    private lateinit var mRvList: RecyclerView
    private lateinit var mApproveAdapter: LeaveApproveAdapter
    private lateinit var mRflList: SmartRefreshLayout
    /**
     * This is the page sent to the server, starting at 1. Load-more raises it before the request,
     * and the empty and error handlers step it back, so afterwards it again names the last page
     * that loaded.
     */
    private var pageNum = 1
    /**
     * requestList reads this on every call, so a value set after a load only affects later
     * requests.
     */
    private var leaveState: String? = null
    // 1 while an approve/reject request runs, 2 after success, 3 after failure
    private var actionState = 0

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        mRflList = view.findViewById<View>(R.id.rfl_list) as SmartRefreshLayout
        mRvList = view.findViewById(R.id.rv_list)
        return view
    }

    // page status: 0 idle, 1 loading, 2 content, 3 error, 4 empty
    override fun initView() {
        initStatusViews()
        setupAdapter()
        setStatus(0)
    }

    /**
     * This restarts from page 1 unless a load is already running. In that case it only stops the
     * refresh indicator.
     */
    override fun onReload() {
        if (status != 1) {
            pageNum = 1
            setStatus(1)
            requestList()
        } else {
            mRflList.finishRefresh()
        }
    }

    override fun onRefreshData() {
        // A hidden page is reset, so its next lazy load asks again.
        if (status != 1) {
            mRflList.resetNoMoreData()
            pageNum = 1
            setStatus(0)
            // Clearing the rows also makes onPullLoadMore treat the list as empty and fall back to
            // page 1.
            mApproveAdapter.clearData()
        }
    }

    private fun setupAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, mRvList)
        mApproveAdapter = LeaveApproveAdapter(activity, null)
        mApproveAdapter.setStatus(pageTag)
        mRvList.adapter = mApproveAdapter
    }

    private fun requestList() {
        // A null leaveState is still put into the map as the state entry.
        val path = String.format("buildsx/api/%s", "leavecheckList")
        val url = NetworkUtils.buildUserPagedUrl(path)
        val params: MutableMap<String, String?> = HashMap()
        params["state"] = leaveState
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(url, params, ListCallback())
    }

    /**
     * A null list is handled as a load error, while an empty list means the server had no rows for
     * this page.
     */
    private fun onListResult(data: List<LeaveApproveInfo>?) {
        if (data != null) {
            if (!data.isEmpty()) {
                showList(data)
            } else {
                showEmpty()
            }
        } else {
            showLoadError()
        }
    }

    private fun showEmpty() {
        // Past page 1, an empty page means the list has ended. finishLoadMore with noMoreData true
        // stops further paging, and pageNum steps back. For example, if pages 1 to 3 loaded and
        // page 4 comes back empty, pageNum returns to 3.
        if (pageNum > 1) {
            status = 4
            mRflList.finishLoadMore(0, true, true)
            pageNum--
        } else {
            // On page 1 the adapter is emptied and any earlier no-more-data mark is cleared, so a
            // later refresh can page again.
            setStatus(4)
            mApproveAdapter.setData(null)
            mRflList.finishRefresh(true)
            mRflList.resetNoMoreData()
        }
    }

    private fun showLoadError() {
        // This uses the same rollback as showEmpty but sets no no-more-data mark, so pulling up
        // again retries the same page.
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

    fun setLeaveState(leaveState: String?) {
        this.leaveState = leaveState
    }

    private fun showList(data: List<LeaveApproveInfo>) {
        // Appended pages keep the existing rows, while page 1 replaces them.
        if (pageNum > 1) {
            status = 2
            mApproveAdapter.addAll(data)
            mRflList.finishLoadMore(true)
        } else {
            setStatus(2)
            mApproveAdapter.setData(data)
            mRflList.finishRefresh(true)
        }
    }

    private fun submitApproval(type: Int, leaveId: String) {
        // Type 0 selects the pass endpoint and any other value selects the reject endpoint.
        // ApproveCallback gets the same type to choose its message label.
        val path = if (type == 0) {
            String.format("buildsx/api/%s", "leavePassApply")
        } else {
            String.format("buildsx/api/%s", "leaveRejectApply")
        }
        val url = NetworkUtils.buildUserUrl(path)
        val params: MutableMap<String, String?> = HashMap()
        params["id"] = leaveId
        HttpClient.getInstance().httpGet(url, params, ApproveCallback(type))
    }

    override fun onLazyLoad() {
        // && binds tighter than ||, so the pageNum check only limits the error case. A load starts
        // from idle, or after an error while on page 1.
        if (status == 0 || status == 3 && pageNum == 1) {
            lazyLoad = false
            setStatus(1)
            requestList()
        }
    }

    override fun initListener() {
        mRflList.setOnRefreshListener { layout -> onPullRefresh(layout) }
        mRflList.setOnLoadMoreListener { layout -> onPullLoadMore(layout) }
        reloadButton.setOnClickListener { view -> onRetryClick(view) }
        mApproveAdapter.setListener(object : LeaveApproveAdapter.OnApproveListener {
            override fun onApprove(position: Int) {
                // While a request is in flight, a tap only shows the dialog again. No second
                // request goes out until the callback sets actionState to 2 or 3.
                if (actionState == 1) {
                    loadingDialog.show()
                    return
                }
                val info = mApproveAdapter.getItem(position) as LeaveApproveInfo
                loadingDialog.show()
                actionState = 1
                submitApproval(0, info.id)
            }

            override fun onReject(position: Int) {
                if (actionState == 1) {
                    loadingDialog.show()
                    return
                }
                val info = mApproveAdapter.getItem(position) as LeaveApproveInfo
                loadingDialog.show()
                actionState = 1
                submitApproval(1, info.id)
            }
        })
    }

    private fun onPullRefresh(layout: RefreshLayout) {
        // Unlike onReload, this sets the status field directly instead of calling setStatus.
        if (status != 1) {
            status = 1
            pageNum = 1
            requestList()
        } else {
            layout.finishRefresh()
        }
    }

    private fun onPullLoadMore(layout: RefreshLayout) {
        if (status != 1) {
            // Paging needs a first page. With no rows it resets to page 1 and only stops the
            // indicator.
            val oldData = mApproveAdapter.getData()
            if (oldData != null && oldData.size != 0) {
                status = 1
                pageNum++
                requestList()
            } else {
                pageNum = 1
                layout.finishLoadMore()
            }
        } else {
            layout.finishLoadMore()
        }
    }

    /**
     * Unlike the other entry points, this does not check for a running load. It reloads the
     * current pageNum, which the error handlers have already stepped back.
     */
    private fun onRetryClick(view: View) {
        setStatus(1)
        requestList()
    }

    private inner class ListCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            showLoadError()
        }

        override fun onSuccess(result: String) {
            val data = JSON.parseArray(result, LeaveApproveInfo::class.java)
            onListResult(data)
        }
    }

    private inner class ApproveCallback(type: Int) : HttpClient.ResultCallback {
        private var resultLabel = ""

        init {
            // The label picked by type is reused in every success and failure message.
            resultLabel =
                if (type == 0) "批准" else "驳回"
        }

        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            actionState = 3
            NetworkUtils.showNetworkMessage(resultLabel + "失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            // A null result object yields code 0 and takes the failure branch. Only errorCode 1
            // counts as success.
            val code = resultInfo?.errorCode ?: 0
            val message = resultInfo?.errorMessage ?: ""
            if (code == 1) {
                actionState = 2
                NetworkUtils.showNetworkMessage(resultLabel + "成功")
                // The list is not reloaded here directly; activity.onDataChanged is called
                // instead.
                activity.onDataChanged()
            } else {
                actionState = 3
                // When the server sends a message, it is put before the failure label.
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage("${message}：${resultLabel}失败")
                } else {
                    NetworkUtils.showNetworkMessage(resultLabel + "失败")
                }
            }
        }
    }
}
