/*
 * Shows a paged list of consultation records fetched by HTTP GET, driven by pull-to-refresh and
 * load-more on a SmartRefreshLayout. The shared pageIndex is reset to 1 by refresh and reload and
 * raised by load-more. It is stepped back when a later page comes back empty or fails, so the next
 * load-more asks for the same page. The status field guards requests: 1 while one is running, then
 * 2 for data, 3 for failure and 4 for empty. ListCallback parses the JSON array and handleResult
 * routes it to showList, handleEmpty or handleError, each of which either appends or replaces data
 * and ends the matching gesture.
 */
package app.consult.logistics

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.consult.ConsultLogisticsDetailActivity
import com.gardavan.smartlogistics.entity.ConsultInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.ConsultAdapter
import app.base.BaseStatusFragment
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil

/**
 * 咨询列表页面
 */
class ConsultListFragment : BaseStatusFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var listRecycler: RecyclerView

    private lateinit var consultAdapter: ConsultAdapter

    /**
     * One-based page number sent as pageNum with every request.
     */
    private var pageIndex = 1

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)

        refreshLayout = view.findViewById(R.id.rfl_list)
        listRecycler = view.findViewById(R.id.rv_list)

        return view
    }

    override fun initView() {
        initStatusViews()

        setupAdapter()

        // Status 0 marks the list as never loaded, which onLazyLoad uses to start the first fetch.
        setStatus(0)
    }

    override fun initListener() {
        // A pull while status is 1 only closes the spinner, so two requests never overlap.
        refreshLayout.setOnRefreshListener {
            // 1：加载中
            if (status != 1) {
                status = 1
                pageIndex = 1

                requestList()
            } else {
                it.finishRefresh()
            }
        }
        refreshLayout.setOnLoadMoreListener {
            if (status != 1) {
                // Load-more only runs once the list already holds items; with an empty list the
                // page resets to 1 and the gesture ends without a request.
                if (consultAdapter.data != null && !consultAdapter.data.isEmpty()) {
                    status = 1
                    // Raised before the request; handleEmpty and handleError undo this if that
                    // page yields nothing.
                    pageIndex++

                    requestList()
                } else {
                    pageIndex = 1
                    it.finishLoadMore()
                }
            } else {
                it.finishLoadMore()
            }
        }
        // Retries with the current pageIndex, without resetting it.
        reloadButton.setOnClickListener {
            setStatus(1)
            requestList()
        }
        consultAdapter.setOnItemClickListener { position ->
            val info = consultAdapter.getItem(position)

            val intent = Intent(activity, ConsultLogisticsDetailActivity::class.java)
            intent.putExtra("info", info)
            startActivity(intent)
        }
    }

    /**
     * Returns to the initial state of page 1, status 0 and an empty adapter, so the next
     * onLazyLoad fetches again.
     */
    override fun onRefreshData() {
        pageIndex = 1
        setStatus(0)

        consultAdapter.clearData()
    }

    override fun onReload() {
        if (status != 1) {
            pageIndex = 1
            setStatus(1)
            requestList()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun onLazyLoad() {
        // Because && binds tighter than ||, this means status == 0 || (status == 3 && pageIndex ==
        // 1). It loads when never loaded or when page 1 last failed, but not after a failed later
        // page.
        if (status == 0 || status == 3 && pageIndex == 1) {
            setStatus(1)
            requestList()
        }
    }

    private fun setupAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, listRecycler)

        consultAdapter = ConsultAdapter(activity, null)
        listRecycler.adapter = consultAdapter
    }

    /**
     * 加载咨询列表
     */
    private fun requestList() {
        val action = String.format("buildsx/api/%s", "consultingLogisticsList")
        val url = NetworkUtils.buildUserUrl(action)
        val params: MutableMap<String, String> = HashMap()
        params["tag"] = "1"
        params["pageNum"] = pageIndex.toString()

        HttpClient.getInstance().httpGet(url, params, ListCallback())
    }

    /**
     * 获取数据回调
     */
    private inner class ListCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String?) {
            // The parsed list may be null, which handleResult treats as a failure rather than as
            // an empty page.
            val list = JSON.parseArray(response, ConsultInfo::class.java)
            handleResult(list)
        }

        override fun onError(error: Throwable?, isParseError: Boolean) {
            handleError()
        }
    }

    private fun handleResult(list: MutableList<ConsultInfo>?) {
        if (list != null) {
            if (!list.isEmpty()) {
                showList(list)
            } else {
                handleEmpty()
            }
        } else {
            handleError()
        }
    }

    private fun showList(list: MutableList<ConsultInfo>) {
        // Later pages append and close the load-more gesture; page 1 replaces the adapter data and
        // closes the refresh gesture.
        if (pageIndex > 1) {
            status = 2
            consultAdapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            consultAdapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    private fun handleEmpty() {
        if (pageIndex > 1) {
            status = 4
            // Ends load-more at once as a success and marks that no more data exists. The page is
            // then stepped back, so an empty page 3 leaves pageIndex at 2.
            refreshLayout.finishLoadMore(0, true, true)
            pageIndex--
        } else {
            setStatus(4)
            consultAdapter.setData(null)
            refreshLayout.finishRefresh(true)
            // Clears the no-more-data flag so load-more works again after a fresh first page.
            refreshLayout.resetNoMoreData()
        }
    }

    private fun handleError() {
        // A failure on page 3 sets pageIndex back to 2, so the next load-more asks for page 3
        // again. On page 1 the adapter keeps whatever data it already shows.
        if (pageIndex > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageIndex--
        } else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }
}
