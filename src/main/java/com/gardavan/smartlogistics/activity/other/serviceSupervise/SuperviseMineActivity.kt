/*
 * Lists the user's own supervision posts in pages, with pull-to-refresh, load-more, a filter by
 * check type and a link to a search screen. Post loading follows a cycle: requestMyPosts sends
 * pageNumber and checkTypeId, MineListCallback parses the reply, and showList routes it to
 * showData, showEmpty or showLoadError, where page 1 replaces the list and later pages append.
 * Check types are fetched separately, and their progress is tracked in filterState using the same
 * codes as loadState. The filter button reads that state to decide between showing the loading
 * dialog, retrying the fetch, showing a toast or opening the dialog. mLoadingDialog must be
 * created in onPreInit before any click handler can run.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise

import android.annotation.SuppressLint
import android.content.Intent
import app.adapter.CommonTextAdapter
import app.adapter.ServiceSuperviseAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.ListDialog
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 我的发布
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class SuperviseMineActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    lateinit var mRflList: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    lateinit var mRvList: RecyclerView

    /**
     * Shown when the filter button is tapped before check types are ready, and dismissed by
     * CheckTypeCallback.
     */
    lateinit var mLoadingDialog: AlertDialog
    var filterDialog: ListDialog? = null
    // 检查类型状态：0 未请求，1 加载中，2 成功，3 失败，4 无数据
    var filterState = 0

    /**
     * Stays null until a fetch succeeds with a parseable body.
     */
    var checkTypes: List<CommonInfo>? = null

    lateinit var mServiceSuperviseAdapter: ServiceSuperviseAdapter
    /**
     * Sent unchanged on every post request until a type is picked in the filter dialog.
     */
    var checkTypeId = ""
    /**
     * Raised before a load-more request and lowered again if that page is empty or fails.
     */
    var pageNumber = 1

    /**
     * Fetches all check types in one request with no paging or parameters.
     */
    private fun requestCheckTypes() {
        val url = NetworkUtils.buildUserUrl(String.format("supervision/api/%s", "findCheckType"))
        HttpClient.getInstance().httpGet(url, null, CheckTypeCallback())
    }

    private fun requestMyPosts() {
        val url = NetworkUtils.buildUserPagedUrl(String.format("supervision/api/%s", "myPostData"))
        val params = HashMap<String, String>()
        params["checkTypeId"] = checkTypeId
        params["pageNumber"] = pageNumber.toString()
        HttpClient.getInstance().httpGet(url, params, MineListCallback())
    }

    // 加载状态：1 加载中，2 成功，3 失败，4 无数据
    private fun showList(mines: List<ServiceSuperviseInfo>?) {
        if (mines != null) {
            if (mines.isNotEmpty()) {
                showData(mines)
            } else {
                showEmpty()
            }
        } else {
            showLoadError()
        }
    }

    /**
     * For a later page, an empty reply marks no more data and restores the previous page number.
     * For page 1, it clears the list and re-enables load-more.
     */
    private fun showEmpty() {
        if (pageNumber > 1) {
            loadState = 4
            mRflList.finishLoadMore(0, true, true)
            pageNumber--
        } else {
            setLoadState(4)
            mServiceSuperviseAdapter.setData(null)
            mRflList.finishRefresh(true)
            mRflList.resetNoMoreData()
        }
    }

    /**
     * Both branches end with the same failure message.
     */
    private fun showLoadError() {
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

    private fun showData(mines: List<ServiceSuperviseInfo>) {
        if (pageNumber > 1) {
            loadState = 2
            mServiceSuperviseAdapter.addAll(mines)
            mRflList.finishLoadMore(true)
        } else {
            setLoadState(2)
            mServiceSuperviseAdapter.setData(mines)
            mRflList.finishRefresh(true)
        }
    }

    override fun initView() {
        setTitleText("我的发布")
        setBackVisible(true)

        setRightImageVisible(true)
        showRightSecondButton()
        rightImageButton.setImageResource(R.mipmap.paixu2)
        rightSecondButton.setImageResource(R.mipmap.searchsm)

        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        mServiceSuperviseAdapter = ServiceSuperviseAdapter(self, null)
        mRvList.adapter = mServiceSuperviseAdapter
    }

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    override fun onPostInit() {
        // filterState is set to 1 before the request, so a tap during the fetch only shows the
        // spinner.
        filterState = 1
        requestCheckTypes()

        setLoadState(1)
        requestMyPosts()
    }

    override fun initData() {
        mRflList.setOnRefreshListener {
            // Refresh is skipped while a request is in flight, which keeps pageNumber from
            // changing under a pending reply.
            if (loadState != 1) {
                loadState = 1
                pageNumber = 1
                requestMyPosts()
            } else {
                mRflList.finishRefresh()
            }
        }
        mRflList.setOnLoadMoreListener {
            if (loadState != 1) {
                val items = mServiceSuperviseAdapter.getData()
                // An empty list gives no base to page from, so load-more just closes.
                if (items == null || items.size == 0) {
                    pageNumber = 1
                    mRflList.finishLoadMore()
                } else {
                    loadState = 1
                    pageNumber++
                    requestMyPosts()
                }
            } else {
                mRflList.finishLoadMore()
            }
        }
        reloadButton.setOnClickListener {
            pageNumber = 1
            setLoadState(1)
            requestMyPosts()
        }
        rightImageButton.setOnClickListener {
            // The order of checks matters. An in-flight fetch only shows the spinner, a null list
            // (never fetched or failed) triggers a retry, an empty list gives a toast, and only a
            // non-empty list opens the dialog.
            when {
                filterState == 1 -> {
                    mLoadingDialog.show()
                }
                checkTypes == null -> {
                    mLoadingDialog.show()
                    filterState = 1
                    requestCheckTypes()
                }
                checkTypes!!.isEmpty() -> {
                    //数据获取完毕 没有检查类型
                    ToastUtil.showToastMessage("暂无筛选条件")
                }
                else -> {
                    showFilterDialog()
                }
            }
        }
        rightSecondButton.setOnClickListener {
            startActivity(Intent(self, SuperviseMineSearchActivity::class.java))
        }

        mServiceSuperviseAdapter.setOnItemClickListener { position ->
            val info = mServiceSuperviseAdapter.getItem(position) as ServiceSuperviseInfo
            val intent = Intent(self, ServiceSuperviseDetailActivity::class.java)
            intent.putExtra("id", info.id)
            startActivity(intent)
        }
    }

    private fun showFilterDialog() {
        // The dialog is built once and reused. Its adapter is given the checkTypes list as it
        // stood at the first opening.
        if (filterDialog == null) {
            filterDialog = ListDialog(self)
            filterDialog!!.setAdapter(CommonTextAdapter(self, checkTypes))
            filterDialog!!.getAdapter().setOnItemClickListener { position ->
                //选择检查类型
                filterDialog!!.dismiss()
                val info = filterDialog!!.getAdapter().getItem(position) as CommonInfo
                // Picking a type restarts paging at page 1 and reloads the list with the new
                // filter.
                checkTypeId = info.id
                pageNumber = 1
                setLoadState(1)
                requestMyPosts()
            }
        }
        filterDialog!!.show()
    }

    inner class CheckTypeCallback : HttpClient.ResultCallback {
        override fun onSuccess(body: String) {
            // Dismissed in both outcomes, because a filter tap may have shown it while the fetch
            // was running.
            mLoadingDialog.dismiss()
            checkTypes = JSON.parseArray(body, CommonInfo::class.java)
            // Maps the parse result to a state: null gives 3 (failed), a non-empty list gives 2,
            // and an empty list gives 4.
            filterState = when {
                checkTypes == null -> {
                    3
                }
                checkTypes!!.isNotEmpty() -> {
                    2
                }
                else -> {
                    4
                }
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            // Leaves checkTypes as it was; if it is still null, the next filter tap retries the
            // fetch.
            filterState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    inner class MineListCallback : HttpClient.ResultCallback {
        override fun onSuccess(body: String) {
            val list = JSON.parseArray(body, ServiceSuperviseInfo::class.java)
            showList(list)
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            showLoadError()
        }
    }
}
