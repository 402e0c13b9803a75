/*
 * Fetches the building list from the isinPlan endpoint, shows it as a two-column grid, and opens
 * the floor screen for a tapped building. initView builds the grid and adapter before initData
 * attaches listeners to them, and onPostInit starts the first request. Every fetch goes through
 * requestBuilds and BuildListCallback, which parses a JSON array and routes it to showBuilds,
 * handleEmpty or handleFailure. Those three share pageIndex and loadState: on page 1 they replace
 * the list and finish the refresh, and on later pages they append rows and finish load-more.
 */
package com.gardavan.smartlogistics.activity.apartment.exchangeDorm

import android.annotation.SuppressLint
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.BuildInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.BuildListAdapter
import app.image.NetworkUtils
import app.image.HttpClient
import app.util.RecyclerViewUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

// Load states: 1 loading, 2 success, 3 failure, 4 empty
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class ExchangeDormOnlineActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    lateinit var adapter: BuildListAdapter

    /**
     * Page being loaded; it starts at 1, goes up on load-more and goes back down when a later page
     * comes back empty or fails.
     */
    private var pageIndex = 1

    override fun initView() {
        setTitleText("网上调宿")
        setBackVisible(true)

        initLoadViews()
        recyclerView?.let {
            // Both pull gestures start disabled, so the listeners set in initData only fire if
            // something enables them later.
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            RecyclerViewUtil.setGridLayoutManager(self, it, 2)
            // The adapter starts with no data and must exist before initData, which registers its
            // click listener.
            adapter = BuildListAdapter(self, null)
            it.adapter = adapter
        }
    }

    override fun onPostInit() {
        setLoadState(1)
        requestBuilds()
    }

    override fun initData() {
        refreshLayout?.setOnRefreshListener { refreshLayout ->
            if (loadState != 1) {
                // When loadState is already 1 a request is in flight, so the gesture is just
                // closed instead of sending a second one.
                loadState = 1
                pageIndex = 1
                requestBuilds()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            if (loadState != 1) {
                val infoList = adapter.data
                // Load-more only goes ahead when rows are already shown; with an empty list the
                // page resets to 1 and the gesture is closed.
                if (infoList != null && infoList.size != 0) {
                    loadState = 1
                    pageIndex++
                    requestBuilds()
                } else {
                    pageIndex = 1
                    refreshLayout.finishLoadMore()
                }
            } else {
                refreshLayout.finishLoadMore()
            }
        }

        reloadButton?.setOnClickListener {
            pageIndex = 1
            setLoadState(1)
            requestBuilds()
        }

        adapter.setOnItemClickListener { position ->
            val buildInfo = adapter.getItem(position) as BuildInfo
            // Passes the tapped building's name and id as extras.
            val intent = Intent(self, ExchangeDormFloorActivity::class.java)
            intent.putExtra("buildName", buildInfo.name)
            intent.putExtra("buildId", buildInfo.id)
            startActivity(intent)
        }
    }

    private fun requestBuilds() {
        val url = String.format("buildsx/api/%s", "isinPlan")
        val domain = NetworkUtils.buildFullUrl(url)
        val client = HttpClient.getInstance()
        // pageIndex is not sent; it only decides below whether the result replaces the list or
        // extends it.
        val params = null
        val callback = BuildListCallback()
        client.httpGet(domain, params, callback)
    }

    private fun onBuildsLoaded(buildInfoList: MutableList<BuildInfo>?) {
        if (buildInfoList != null) {
            if (!buildInfoList.isEmpty()) {
                showBuilds(buildInfoList)
            } else {
                handleEmpty()
            }
        } else {
            handleFailure()
        }
    }

    private fun handleEmpty() {
        if (pageIndex > 1) {
            loadState = 4
            refreshLayout.finishLoadMore(0, true, true)
            // Example: an empty page 3 sets pageIndex back to 2, so the next load-more asks for
            // page 3 again.
            pageIndex--
        } else {
            setLoadState(4)
            // On the first page, an empty response clears old rows and marks that there is nothing
            // more to load.
            adapter.data = null
            refreshLayout.finishRefresh(true)
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun handleFailure() {
        if (pageIndex > 1) {
            loadState = 3
            refreshLayout.finishLoadMore(false)
            pageIndex--
        } else {
            setLoadState(3)
            refreshLayout.finishRefresh(false)
        }
        // Shown on both paths, including when the callback's onError ends up here.
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showBuilds(buildInfoList: MutableList<BuildInfo>?) {
        if (pageIndex > 1) {
            loadState = 2
            adapter.addAll(buildInfoList)
            refreshLayout.finishLoadMore(true)
        } else {
            setLoadState(2)
            adapter.data = buildInfoList
            refreshLayout.finishRefresh(true)
        }
    }

    private inner class BuildListCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            // onBuildsLoaded treats a null parse result as a failure and an empty list as no data.
            val buildInfoList: MutableList<BuildInfo>? = JSON.parseArray(result, BuildInfo::class.java)
            onBuildsLoaded(buildInfoList)
        }

        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            handleFailure()
        }
    }

}
