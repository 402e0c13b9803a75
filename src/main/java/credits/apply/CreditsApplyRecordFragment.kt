/*
 * Shows a paged, pull-to-refresh list of credit application records loaded from the server and
 * filtered by a date range, type and name picked on a screening screen. Reload, refresh,
 * load-more, retry and lazy loading all lead to requestList, whose RecordCallback passes the
 * parsed list to handleList, which branches to handleData, handleEmpty or handleError. Those
 * handlers read pageNum to decide between replacing the first page and appending or rolling back a
 * later page. The inherited status field, where 1 means a request is in flight, keeps a second
 * request from starting while one is pending.
 */
package credits.apply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ApplyRecordAdapter
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.credits.CreditsDetailActivity
import com.gardavan.smartlogistics.activity.apartment.credits.apply.CreditsApplyScreenActivity
import com.gardavan.smartlogistics.entity.CreditsRelatedInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CreditsApplyRecordFragment : BaseStatusFragment() {

    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var recordAdapter: ApplyRecordAdapter

    /**
     * Page to request next. It is 1 for a fresh list, rises on each load-more, and is lowered
     * again when a later page comes back empty or fails.
     */
    var pageNum = 1
    /**
     * Filters sent with every request. They start empty and are replaced only by the screening
     * result in onActivityResult, so they stay in effect across refreshes.
     */
    var startDate: String? = ""
    var endDate: String? = ""
    var creditsType: String? = ""
    var creditsName: String? = ""


    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)
        return view
    }

    override fun initView() {
        initStatusViews()
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        recordAdapter = ApplyRecordAdapter(activity, null)
        recyclerView.adapter = recordAdapter
        // 初始状态，等待懒加载请求
        setStatus(0)
    }

    /**
     * Restarts from page 1 unless a request is already pending. In that case it only stops the
     * refresh spinner, so the pending response still decides the list.
     */
    override fun onReload() {
        if (status != 1) {
            pageNum = 1
            setStatus(1)
            requestList()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { refreshAction(it) }
        refreshLayout.setOnLoadMoreListener { loadMoreAction(it) }
        reloadButton.setOnClickListener { retryClick(it) }
        recordAdapter.setOnItemClickListener { position: Int -> itemClick(position) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request code 0 matches the one used in openApplyScreen. The new filters trigger a full
        // reload, which replaces the list with page 1.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && intent != null) {
            startDate = intent.getStringExtra("startTime")
            endDate = intent.getStringExtra("startEnd")
            creditsType = intent.getStringExtra("creditsType")
            creditsName = intent.getStringExtra("creditsName")
            onReload()
        }
    }

    /**
     * Blocked while loading, because a screening result arriving mid-request would start a second
     * request for the same list.
     */
    fun openApplyScreen() {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
            return
        }
        val intent = Intent(activity, CreditsApplyScreenActivity::class.java)
        startActivityForResult(intent, 0)
    }

    // 刷新
    private fun refreshAction(refresh: RefreshLayout) {
        if (status != 1) {
            status = 1
            pageNum = 1
            requestList()
        } else {
            refresh.finishRefresh()
        }
    }

    // 加载更多
    private fun loadMoreAction(refresh: RefreshLayout) {
        if (status != 1) {
            // With nothing shown there is no next page to ask for, so the page number resets and
            // the load-more gesture just ends.
            if (recordAdapter.data == null || recordAdapter.data.isEmpty()) {
                // 当前列表没有数据，重置页码为1
                pageNum = 1
                refresh.finishLoadMore()
            } else {
                // 设置状态为正在加载中
                status = 1
                // 请求下一页数据
                pageNum++
                requestList()
            }
        } else {
            refresh.finishLoadMore()
        }
    }

    // 重试
    private fun retryClick(v: View) {
        onReload()
    }

    // item点击事件
    private fun itemClick(position: Int) {
        val item = recordAdapter.getItem(position)
        val intent = Intent(activity, CreditsDetailActivity::class.java)
        intent.putExtra("mode", 0)
        intent.putExtra("id", item.id)
        intent.putExtra("type", item.getiType())
        startActivity(intent)
    }

    /**
     * Sends the current page number, the stored token as studentId and all four filters. Filters
     * that were never set go out as null or empty values.
     */
    fun requestList() {
        val urlPreview = String.format("buildsx/api/%s", "integralApplySearchList")
        val url = NetworkUtils.buildPagedUrl(urlPreview)
        val parameters = HashMap<String, String?>()
        parameters["pageNum"] = pageNum.toString()
        parameters["studentId"] = UserInfoStore.getToken()
        parameters["startDate"] = startDate
        parameters["endDate"] = endDate
        parameters["iType"] = creditsType
        parameters["iName"] = creditsName
        HttpClient.getInstance().httpGet(url, parameters, RecordCallback())
    }

    /**
     * A null list, from a failed parse or server response, counts as an error. An empty list means
     * there are no more records.
     */
    fun handleList(recordList: List<CreditsRelatedInfo>?) {
        if (recordList != null) {
            if (recordList.isNotEmpty()) {
                // 有数据
                handleData(recordList)
            } else {
                // 加载到末尾，没有更多数据
                handleEmpty()
            }
        } else {
            // 加载失败
            handleError()
        }
    }

    fun handleEmpty() {
        // Example: on page 3 an empty reply sets pageNum back to 2, so the next load-more asks for
        // page 3 again. On page 1 the list is cleared and no-more-data is reset so a later refresh
        // can load more.
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            // 上拉加载没有更多数据，需要将页码减一
            pageNum--
        } else {
            setStatus(4)
            // 清空数据
            recordAdapter.setData(null)
            // 关闭正在加载中的状态
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    fun handleError() {
        // Same rollback as for an empty reply, so a failed page is requested again on the next
        // load-more.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            // 上拉加载请求更多失败，需要将页码减一
            pageNum--
        } else {
            setStatus(3)
            // 关闭正在刷新的状态
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    fun handleData(recordList: List<CreditsRelatedInfo>) {
        // Later pages are appended. Page 1 replaces whatever the adapter held, including results
        // from earlier filters.
        if (pageNum > 1) {
            status = 2
            // 追加更多数据到列表中
            recordAdapter.addAll(recordList)
            // 完成正在加载更多的事件
            refreshLayout.finishLoadMore(true)
        } else {
            // 将获取到的第一页数据重置到列表里
            setStatus(2)
            recordAdapter.setData(recordList)
            // 关闭正在刷新的状态
            refreshLayout.finishRefresh(true)
        }
    }

    inner class RecordCallback : HttpClient.ResultCallback {

        override fun onError(t: Throwable, be: Boolean) {
            handleError()
        }

        override fun onSuccess(result: String) {
            // Expects the body to be a JSON array of CreditsRelatedInfo.
            val recordList = JSON.parseArray(result, CreditsRelatedInfo::class.java)
            handleList(recordList)
        }
    }



    /**
     * Clears the list and returns to the waiting state, so the next lazy load fetches page 1. It
     * is skipped while a request is pending.
     */
    override fun onRefreshData() {
        if (status != 1) {
            pageNum = 1
            setStatus(0)
            recordAdapter.clearData()
        }
    }

    /**
     * Because && binds tighter than ||, this loads when nothing has been requested yet, or when
     * page 1 failed. A failed later page does not trigger it.
     */
    override fun onLazyLoad() {
        if (status == 0 || status == 3 &&
                pageNum == 1) {
            setLazyLoad(false)
            setStatus(1)
            requestList()
        }
    }
}
