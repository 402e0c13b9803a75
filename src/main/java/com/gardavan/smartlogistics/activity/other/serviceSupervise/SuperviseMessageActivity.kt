/*
 * Shows the signed-in user's supervision messages as a paged list with pull-to-refresh and
 * load-more. A request for the current pageNumber goes out, and MessageListCallback parses the
 * reply and hands it to showList. showList then picks showData, showEmpty or showLoadError. Each
 * of those branches on pageNumber: page 1 replaces the adapter contents and finishes the refresh,
 * while later pages append and finish the load-more. The refresh, load-more and reload handlers
 * share pageNumber and the inherited loadState, and they skip a new request while loadState is 1
 * (loading). Tapping a row opens ServiceSuperviseDetailActivity with that item's id.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise

import android.annotation.SuppressLint
import android.content.Intent
import app.adapter.ServiceSuperviseAdapter2
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class SuperviseMessageActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    lateinit var mRflList: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    lateinit var mRvList: RecyclerView

    lateinit var mSuperviseMessageAdapter: ServiceSuperviseAdapter2

    /**
     * Page sent with the next request. Load-more raises it before the request, and an empty or
     * failed later page lowers it again, so the next pull asks for the same page.
     */
    var pageNumber = 1

    private fun requestMessages() {
        val url = NetworkUtils.buildUserPagedUrl(String.format("supervision/api/%s", "myMesageData"))
        val params = HashMap<String, String>()
        params["pageNumber"] = pageNumber.toString()
        HttpClient.getInstance().httpGet(url, params, MessageListCallback())
    }

    // 加载状态：1 加载中，2 成功，3 失败，4 无数据
    private fun showList(replies: List<ServiceSuperviseInfo>?) {
        // A null list is treated as a failed load, and an empty list as no data.
        if (replies != null) {
            if (replies.isNotEmpty()) {
                showData(replies)
            } else {
                showEmpty()
            }
        } else {
            showLoadError()
        }
    }

    private fun showEmpty() {
        // For a later page, an empty reply finishes load-more with the no-more-data flag. It also
        // undoes the increment: for example, if page 3 comes back empty, pageNumber returns to 2.
        if (pageNumber > 1) {
            loadState = 4
            mRflList.finishLoadMore(0, true, true)
            pageNumber--
        } else {
            // If the first page is empty, the list is cleared and the no-more-data flag is reset,
            // so load-more can fire again after a later refresh.
            setLoadState(4)
            mSuperviseMessageAdapter.setData(null)
            mRflList.finishRefresh(true)
            mRflList.resetNoMoreData()
        }
    }

    private fun showLoadError() {
        // Rolls back the page on a failed load-more, just as showEmpty does.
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

    private fun showData(replies: List<ServiceSuperviseInfo>) {
        // On later pages the rows are added to the list already shown and only loadState changes.
        // setLoadState is used only for the first page.
        if (pageNumber > 1) {
            loadState = 2
            mSuperviseMessageAdapter.addAll(replies)
            mRflList.finishLoadMore(true)
        } else {
            setLoadState(2)
            mSuperviseMessageAdapter.setData(replies)
            mRflList.finishRefresh(true)
        }
    }

    override fun initView() {
        setTitleText("消息")

        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        mSuperviseMessageAdapter = ServiceSuperviseAdapter2(self, null)
        mRvList.adapter = mSuperviseMessageAdapter
    }

    override fun onPostInit() {
        setLoadState(1)
        requestMessages()
    }

    override fun initData() {
        mRflList.setOnRefreshListener {
            // Ignores the pull while a request is in flight, but still ends the refresh animation.
            if (loadState != 1) {
                loadState = 1
                pageNumber = 1
                requestMessages()
            } else {
                mRflList.finishRefresh()
            }
        }
        mRflList.setOnLoadMoreListener {
            if (loadState != 1) {
                val items = mSuperviseMessageAdapter.getData()
                // With nothing shown there is no page to continue from, so no request is made and
                // paging stays at 1.
                if (items == null || items.size == 0) {
                    pageNumber = 1
                    mRflList.finishLoadMore()
                } else {
                    loadState = 1
                    pageNumber++
                    requestMessages()
                }
            } else {
                mRflList.finishLoadMore()
            }
        }
        // Restarts from page 1 after the load-state screen.
        reloadButton.setOnClickListener {
            pageNumber = 1
            setLoadState(1)
            requestMessages()
        }

        mSuperviseMessageAdapter.setOnItemClickListener { position ->
            val info = mSuperviseMessageAdapter.getItem(position) as ServiceSuperviseInfo
            val intent = Intent(self, ServiceSuperviseDetailActivity::class.java)
            intent.putExtra("id", info.id)
            startActivity(intent)
        }
    }

    inner class MessageListCallback : HttpClient.ResultCallback {
        override fun onSuccess(body: String) {
            // A null parse result reaches showList's error branch.
            val list = JSON.parseArray(body, ServiceSuperviseInfo::class.java)
            showList(list)
        }

        /**
         * Any transport or callback error is handled the same as an unparseable reply.
         */
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            showLoadError()
        }
    }
}
