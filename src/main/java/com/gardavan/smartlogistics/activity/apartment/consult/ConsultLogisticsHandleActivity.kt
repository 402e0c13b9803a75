/*
 * Shows a paged list of logistics consultations fetched from the server, with pull-to-refresh,
 * load-more and a retry button. Every request goes through requestConsultList, which sends the
 * current pageNumber, and ConsultListCallback passes the parsed list to handleConsultList. That
 * method routes to showConsultList, showEmpty or showLoadError, and each of these checks
 * pageNumber > 1 to decide whether the result answers a load-more (append) or a first load or
 * refresh (replace). loadState is shared by all the handlers: value 1 blocks a second request
 * while one is running, and empty or failed load-more pages step pageNumber back.
 */
package com.gardavan.smartlogistics.activity.apartment.consult

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ConsultAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ConsultInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(value = R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class ConsultLogisticsHandleActivity : BaseActivity() {


    @ViewInject(R.id.rfl_list)
    private lateinit var mRflList: SmartRefreshLayout
    @ViewInject(R.id.rv_list)
    private lateinit var mRvList: RecyclerView
    // 适配器
    private lateinit var mConsultListAdapter: ConsultAdapter
    // 当前页码
    private var pageNumber = 1// 第一页

    override fun initView() {
        setTitleText("咨询后勤")
        setBackVisible(true)

        initLoadViews()
        initRecyclerView()
    }

    /**
     * Marks the page as loading before the first request so refresh and load-more gestures are
     * ignored until it answers.
     */
    override fun onPostInit() {
        setLoadState(1)
        requestConsultList()
    }

    override fun initData() {
        mRflList.setOnRefreshListener {
            onRefresh(it)
        }
        mRflList.setOnLoadMoreListener {
            onLoadMore(it)
        }

        reloadButton.setOnClickListener {
            onRetryClick(it)
        }

        mConsultListAdapter.setOnItemClickListener {
            onItemClick(it)
        }
    }

    private fun onRefresh(laytex: RefreshLayout) {
        // While a request is running, a refresh only closes the header, so requests never overlap
        // and pageNumber is not reset mid-request.
        if (loadState != 1) {
            loadState = 1
            pageNumber = 1
            requestConsultList()
        } else {
            laytex.finishRefresh() // 正在加载，停止下拉刷新
        }
    }

    private fun onLoadMore(listener: RefreshLayout) {
        if (loadState != 1) {
            // Load-more only runs when the list already has items; on an empty list the page stays
            // at 1 and the footer is closed.
            if (mConsultListAdapter.data != null && !mConsultListAdapter.data.isEmpty()) {
                loadState = 1 // 上拉加载中
                // For example page 2 becomes 3 here; if page 3 comes back empty or fails,
                // showEmpty or showLoadError sets it back to 2.
                pageNumber++
                requestConsultList()
            } else {
                pageNumber = 1
                listener.finishLoadMore()
            }
        } else {
            listener.finishLoadMore() // 正在加载，停止上拉加载
        }
    }

    private fun onRetryClick(view: View?) {
        setLoadState(1)
        requestConsultList()
    }

    private fun onItemClick(position: Int) {
        // position comes from the adapter's click listener and is assumed to index a ConsultInfo
        // item.
        val info = mConsultListAdapter.getItem(position) as ConsultInfo
        val intent = Intent(self, ConsultLogisticsDetailActivity::class.java)
        intent.putExtra("info", info)
        startActivity(intent)
    }

    /**
     * 初始化列表视图
     */
    private fun initRecyclerView() {
        // 初始化滚动列表视图
        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        // Starts with no data; showConsultList fills it after the first response.
        mConsultListAdapter = ConsultAdapter(self, null)
        mRvList.adapter = mConsultListAdapter
    }

    /**
     * 请求咨询列表
     */
    private fun requestConsultList() {
        // 请求咨询后勤列表
        val path = String.format("buildsx/api/%s", "consultingLogisticsList")
        val url = NetworkUtils.buildUserUrl(path)
        val params: MutableMap<String?, String?> = HashMap()
        params["tag"] = "0"
        // Pages are 1-based, matching the pageNumber reset value.
        params["pageNum"] = pageNumber.toString()
        // The answer arrives later through ConsultListCallback, which drives handleConsultList or
        // showLoadError.
        HttpClient.getInstance().httpGet(url, params, ConsultListCallback())
    }

    private fun handleConsultList(list: List<ConsultInfo>?) {
        // A null list is treated as a failure and an empty list as no data.
        if (list != null) {
            if (!list.isEmpty()) {
                // 当咨询列表不为空
                showConsultList(list)
            } else {
                // 暂无数据
                showEmpty()
            }
        } else {
            // 加载失败
            showLoadError()
        }
    }

    /**
     * 显示暂无数据
     */
    private fun showEmpty() {
        if (pageNumber > 1) {
            // 页码大于1，上拉加载更多
            loadState = 4 // 没有更多数据
            // Closes the footer with no delay, marks it successful and flags that there is no more
            // data, so further load-more is disabled.
            mRflList.finishLoadMore(0, true, true)
            pageNumber--
        } else {
            // 页码小于等于1，显示空数据
            setLoadState(4)
            mConsultListAdapter.setData(null)
            mRflList.finishRefresh(true)
            // Clears an earlier no-more-data flag so load-more works again after a refresh.
            mRflList.resetNoMoreData()
        }
    }

    /**
     * 显示加载错误
     */
    private fun showLoadError() {
        // A failed load-more keeps the items already shown and only rolls the page back; a failed
        // first page sets the error state.
        if (pageNumber > 1) {
            loadState = 3
            mRflList.finishLoadMore(false)
            pageNumber--
        } else {
            setLoadState(3)
            mRflList.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * 显示咨询后勤列表
     *
     * @param list 咨询后勤列表
     */
    private fun showConsultList(list: List<ConsultInfo>) {
        if (pageNumber > 1) {
            loadState = 2 // 加载完成
            // Load-more results are appended, while page 1 results replace the whole list.
            mConsultListAdapter.addAll(list)
            mRflList.finishLoadMore(true)
        } else {
            setLoadState(2)
            mConsultListAdapter.setData(list)
            mRflList.finishRefresh(true)
        }
    }

    private inner class ConsultListCallback : HttpClient.ResultCallback {
        override fun onSuccess(response: String) {
            // fastjson turns the response body into a list of ConsultInfo.
            val list = JSON.parseArray(response, ConsultInfo::class.java)
            handleConsultList(list)
        }

        /**
         * Network errors take the same path as a null parse result.
         */
        override fun onError(e: Throwable, showToast: Boolean) {
            showLoadError()
        }
    }
}
