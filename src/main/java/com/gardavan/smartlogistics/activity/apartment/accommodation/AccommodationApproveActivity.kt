/*
 * Shows a paged, searchable list of accommodation approvals loaded from the server. Each load
 * sends the current search number and page number, and the callback parses the JSON array and
 * sends it to the new-data, empty or error handler. Each handler either changes the list for a
 * later page or replaces it for page one, then closes the matching refresh or load-more indicator.
 * The refresh, load-more, reload and search handlers share pageNum and loadState, and state 1
 * blocks a second load while one is running. Tapping an item opens the detail screen.
 */
package com.gardavan.smartlogistics.activity.apartment.accommodation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AccommodationAdapter
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.AccommodationInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_accommodation_approve)
@SuppressLint("NonConstantResourceId")
class AccommodationApproveActivity : BaseActivity() {

    @ViewInject(R.id.ll_search_number)
    private lateinit var searchLayout: LinearLayout

    @ViewInject(R.id.sv_search_number)
    private lateinit var searchView: SearchView

    @ViewInject(R.id.iv_search_go)
    private lateinit var searchButton: ImageView

    @ViewInject(R.id.rfl_list)
    private lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    private lateinit var list: RecyclerView

    private lateinit var adapter: AccommodationAdapter
    /**
     * Sent as the "no" filter and empty until a search runs; paging and pull-to-refresh keep it,
     * so they stay filtered.
     */
    private var searchNumber = ""
    /**
     * One-based page to request: refresh, reload and search reset it to 1, and load-more
     * increments it.
     */
    private var pageNum = 1

    private fun hideKeyboard() {
        // Does nothing when self is null.
        self?.let {
            val manager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(searchView.windowToken, 0)
        }
    }

    private fun initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(self, list)
        adapter = AccommodationAdapter(self, null)
        list.adapter = adapter
    }

    override fun initView() {
        setTitleText("入住审批")
        setBackVisible(true)
        KeyboardUtil.styleSearchText(self, searchView)

        initLoadViews()
        initAdapter()
    }

    private fun loadData() {
        // Builds the path "buildsx/api/accommodationApproveList" before the paged user URL is made
        // from it.
        val path = String.format("buildsx/api/%s", "accommodationApproveList")
        val url = NetworkUtils.buildUserPagedUrl(path)
        val params = HashMap<String, String>()
        params["no"] = searchNumber
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(url, params, DataCallback())
    }

    private fun handleResult(list: List<AccommodationInfo>?) {
        // A null parse result counts as an error, while an empty list means no data.
        if (list != null) {
            if (list.isNotEmpty()) handleNewData(list) else handleEmpty()
        } else handleError()
    }

    private fun handleEmpty() {
        // For example, if page 3 comes back empty, load-more finishes with no-more-data set and
        // pageNum drops back to 2, so the shown rows stay the last loaded page.
        if (pageNum > 1) {
            loadState = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum --
        } else {
            setLoadState(4)
            // An empty first page clears the old rows and resets no-more-data, so load-more works
            // again after a later non-empty result.
            adapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    private fun handleError() {
        // A failed later page keeps the rows already shown and steps pageNum back, so the next
        // load-more asks for the same page again.
        if (pageNum > 1) {
            loadState = 3
            refreshLayout.finishLoadMore(false)
            pageNum --
        } else {
            setLoadState(3)
            refreshLayout.finishRefresh(false)
        }
        // The failure message shows for both first and later pages.
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun handleNewData(list: List<AccommodationInfo>) {
        // Later pages are appended to the adapter and first pages replace its contents.
        if (pageNum > 1) {
            loadState = 2
            adapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setLoadState(2)
            adapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    // 加载状态：1加载中 2有数据 3失败 4无数据
    override fun onPostInit() {
        // Starts the first fetch for page 1 with an empty search number.
        setLoadState(1)
        loadData()
    }

    override fun initData() {
        refreshLayout.setOnRefreshListener {
            // A pull during a running load only closes the indicator, so requests never overlap.
            if (loadState != 1) {
                loadState = 1
                pageNum = 1
                loadData()
            } else it.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            if (loadState != 1) {
                // With no rows there is nothing to page past, so the page stays at 1 and no
                // request is sent.
                if (adapter.data.isEmpty()) {
                    pageNum = 1
                    it.finishLoadMore()
                } else {
                    loadState = 1
                    pageNum ++
                    loadData()
                }
            } else it.finishLoadMore()
        }
        reloadButton.setOnClickListener {
            pageNum = 1
            setLoadState(1)
            loadData()
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) : Boolean {
                if (loadState == 1)
                    ToastUtil.showToastMessage("请等待数据加载完成")
                else {
                    // Trimmed, so an all-blank query clears the filter and loads the unfiltered
                    // first page.
                    searchNumber = query.trim()
                    pageNum = 1
                    setLoadState(1)
                    loadData()
                }
                // Returning false leaves the submit to the SearchView's default handling.
                return false
            }
            override fun onQueryTextChange(newText: String) = false
        })
        searchButton.setOnClickListener {
            hideKeyboard()
            if (loadState == 1)
                ToastUtil.showToastMessage("请等待数据加载完成")
            else {
                searchNumber = searchView.query.toString().trim()
                pageNum = 1
                setLoadState(1)
                loadData()
            }
        }
        adapter.setOnItemClickListener {
            hideKeyboard()
            // Moves focus off the search view before the detail screen opens.
            searchLayout.requestFocus()
            // Only type 1 is passed and no item data, so the detail screen shows its approval
            // layout.
            startActivity(Intent(self, AccommodationApproveDetailActivity::class.java).putExtra("type", 1))
        }
    }

    private inner class DataCallback : HttpClient.ResultCallback {

        /**
         * The flag is ignored, and every error goes through the same handler.
         */
        override fun onError(throwable: Throwable?, flag: Boolean) = handleError()

        override fun onSuccess(response: String?) {
            val list = JSON.parseArray(response, AccommodationInfo::class.java)
            handleResult(list)
        }
    }
}
