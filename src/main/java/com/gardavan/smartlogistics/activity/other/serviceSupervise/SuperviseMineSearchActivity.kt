/*
 * Shows a paged, keyword-filtered list of ServiceSuperviseInfo items, fetched by GET from the
 * supervision "myPostData" endpoint. Each request sends keyword as "title" along with pageNumber.
 * SearchCallback parses the reply and hands it to handleData, which picks showData, handleEmpty or
 * handleError. Each of these branches on pageNumber: page 1 replaces the list and finishes the
 * refresh, while later pages append and finish load-more. Every listener shares keyword,
 * pageNumber and loadState, and setting loadState to 1 before each request blocks a second request
 * while one is pending.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise

import android.annotation.SuppressLint
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.ServiceSuperviseAdapter
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_supervise_mine_search)
@SuppressLint("NonConstantResourceId")
class SuperviseMineSearchActivity : BaseActivity() {

    @ViewInject(R.id.ll_search_name)
    private lateinit var mLlSearchName: LinearLayout

    @ViewInject(R.id.sv_search_name)
    private lateinit var mSvSearchName: SearchView

    @ViewInject(R.id.tv_search_go)
    private lateinit var mTvSearchGo: TextView

    @ViewInject(R.id.rfl_list)
    private lateinit var mRflList: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    private lateinit var mRvList: RecyclerView

    private lateinit var mServiceSuperviseAdapter: ServiceSuperviseAdapter
    /**
     * Kept across refresh and load-more, so paging stays filtered; empty until a search sets it.
     */
    private var keyword = ""
    /**
     * One-based. Load-more raises it before requesting, and an empty or failed result lowers it
     * again, so the next load-more retries the same page: at page 2, load-more asks for 3, and an
     * empty reply resets it to 2.
     */
    private var pageNumber = 1

    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(mSvSearchName.windowToken, 0)
    }

    private fun requestData() {
        val url = NetworkUtils.buildUserUrl(String.format("supervision/api/%s", "myPostData"))

        val params = HashMap<String, String>()
        params["title"] = keyword
        params["pageNumber"] = pageNumber.toString()

        // Each request gets a new SearchCallback, so replies always route back into handleData or
        // handleError.
        HttpClient.getInstance().httpGet(url, params, SearchCallback())
    }

    override fun initView() {
        setTitleText("我的发布")

        setBackVisible(true)
        KeyboardUtil.styleSearchText(self, mSvSearchName)

        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)

        // Created here with null data because initData attaches listeners to it, so initView must
        // run before initData or the lateinit access throws.
        mServiceSuperviseAdapter = ServiceSuperviseAdapter(self, null)
        mRvList.adapter = mServiceSuperviseAdapter
    }

    /**
     * A null parse result counts as an error, and an empty array counts as no data.
     */
    private fun handleData(list: List<ServiceSuperviseInfo>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                showData(list)
            } else {
                handleEmpty()
            }
        } else {
            handleError()
        }
    }

    private fun handleEmpty() {
        // On a later page, empty means the end: finishLoadMore(0, true, true) flags no more data.
        // On page 1, the list is cleared and resetNoMoreData allows paging again.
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

    private fun handleError() {
        // Existing items are kept on failure, even on page 1, so only the refresh indicator stops.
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

    private fun showData(list: List<ServiceSuperviseInfo>) {
        // Later pages set the loadState field directly, while page 1 goes through setLoadState.
        if (pageNumber > 1) {
            loadState = 2
            mServiceSuperviseAdapter.addAll(list)
            mRflList.finishLoadMore(true)
        } else {
            setLoadState(2)
            mServiceSuperviseAdapter.setData(list)
            mRflList.finishRefresh(true)
        }
    }

    override fun onPostInit() {
        setLoadState(1)
        requestData()
    }

    override fun initData() {
        mRflList.setOnRefreshListener {
            // While a request is pending, the gesture only closes the indicator and sends nothing.
            if (loadState != 1) {
                loadState = 1
                pageNumber = 1
                requestData()
            } else {
                mRflList.finishRefresh()
            }
        }
        mRflList.setOnLoadMoreListener {
            if (loadState != 1) {
                val items = mServiceSuperviseAdapter.getData()
                // With no items loaded there is nothing to page from, so paging restarts at 1
                // without a request.
                if (items.isNullOrEmpty()) {
                    pageNumber = 1
                    mRflList.finishLoadMore()
                } else {
                    loadState = 1
                    pageNumber++
                    requestData()
                }
            } else {
                mRflList.finishLoadMore()
            }
        }

        // Retries from page 1 with the current keyword.
        reloadButton.setOnClickListener {
            pageNumber = 1
            setLoadState(1)
            requestData()
        }


        mSvSearchName.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    keyword = query.trim()
                    pageNumber = 1
                    setLoadState(1)
                    requestData()
                }

                // Returning false leaves the SearchView's own submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        mTvSearchGo.setOnClickListener {
            this.hideKeyboard()
            // The keyword is stored even when loading blocks the request, so the next refresh or
            // page already uses it.
            keyword = mSvSearchName.query.toString().trim()
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                pageNumber = 1
                setLoadState(1)
                requestData()
            }
        }
        mServiceSuperviseAdapter.setOnItemClickListener { position: Int ->
            this.hideKeyboard()
            // Moves focus off the search field onto its container.
            mLlSearchName.requestFocus()
            val bean = mServiceSuperviseAdapter.getItem(position)
            val intent = Intent(self, ServiceSuperviseDetailActivity::class.java)
            // The clicked item's id travels under the "id" extra; !! throws if getItem returns
            // null.
            intent.putExtra("id", bean!!.id)
            startActivity(intent)
        }
    }

    private inner class SearchCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, flag: Boolean) {
            this@SuperviseMineSearchActivity.handleError()
        }

        override fun onSuccess(json: String) {
            val list = JSON.parseArray(json, ServiceSuperviseInfo::class.java)
            this@SuperviseMineSearchActivity.handleData(list)
        }
    }
}
