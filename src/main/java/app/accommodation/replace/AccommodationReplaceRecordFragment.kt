/*
 * Shows a paged, searchable list of accommodation replacement records fetched over HTTP. A search,
 * a refresh or a reload sets pageNum to 1 and calls requestList. HttpListCallback passes the
 * response through handleListData to showListData, handleEmptyList or handleFailure. Each of those
 * branches on pageNum: on page 1 it replaces the rows and finishes a refresh, and on later pages
 * it appends and finishes a load-more. The status field is set to 1 before a request and most
 * entry points check it so a second request is not started while one is pending; 2, 3 and 4 are
 * set after data, failure and an empty result.
 */
package app.accommodation.replace

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AccommodationAdapter
import app.base.BaseStatusFragment
import app.common.util.KeyboardUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.accommodation.AccommodationApproveDetailActivity
import com.gardavan.smartlogistics.entity.AccommodationInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 住宿替换记录页
 */
class AccommodationReplaceRecordFragment : BaseStatusFragment() {
    private lateinit var llSearchNumber: LinearLayout
    private lateinit var svSearchNumber: SearchView
    private lateinit var ivSearchGo: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AccommodationAdapter

    /**
     * Sent as the "no" parameter and kept across page loads, so load-more stays within the last
     * search; it is empty until a search is made.
     */
    private var searchNo: String = ""
    /**
     * One-based page to request. It is raised before a load-more and lowered again when that page
     * fails or comes back empty, so it always names the last page that loaded.
     */
    private var pageNum: Int = 1

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_accommodation_replace_record, container, false)
        llSearchNumber = view.findViewById(R.id.ll_search_number)
        svSearchNumber = view.findViewById(R.id.sv_search_number)
        ivSearchGo = view.findViewById(R.id.iv_search_go)
        refreshLayout = view.findViewById(R.id.rfl_list)
        recyclerView = view.findViewById(R.id.rv_list)
        return view
    }

    override fun initView() {
        KeyboardUtil.styleSearchText(activity, svSearchNumber)

        initStatusViews()
        initRecyclerView()
        // Status 0 leaves the first request to onLazyLoad.
        setStatus(0)
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        adapter = AccommodationAdapter(activity, null)
        recyclerView.adapter = adapter
    }

    /**
     * 请求List数据
     */
    private fun requestList() {
        // searchNo and pageNum are read at call time, so callers must set both before calling
        // this.
        val url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "accommodationReplaceRecord"))
        val params = HashMap<String, String>()
        params["no"] = searchNo
        params["pageNum"] = pageNum.toString()
        HttpClient.getInstance().httpGet(url, params, HttpListCallback())
    }

    /**
     * 处理List数据
     */
    private fun handleListData(list: List<AccommodationInfo>?) {
        // A null list is handled like a network failure, and an empty list is treated as the end
        // of the data.
        if (list != null) {
            if (list.isNotEmpty()) {
                showListData(list)
            } else {
                handleEmptyList()
            }
        } else {
            handleFailure()
        }
    }

    /**
     * 处理List为空时
     */
    private fun handleEmptyList() {
        // A page above 1 means this was a load-more. For example, if page 3 comes back empty, the
        // footer is marked as having no more data and pageNum drops back to 2. An empty first page
        // clears the rows and re-enables load-more.
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            adapter.setData(null)
            refreshLayout.finishRefresh(true)
            refreshLayout.resetNoMoreData()
        }
    }

    /**
     * 处理请求失败
     */
    private fun handleFailure() {
        // A failed later page keeps the shown rows and rolls pageNum back, so a retry asks for the
        // same page. A failed first page leaves status 3, which onLazyLoad retries.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(3)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    /**
     * 显示List数据
     */
    private fun showListData(list: List<AccommodationInfo>) {
        // Later pages are appended to the adapter; page 1 replaces its data.
        if (pageNum > 1) {
            status = 2
            adapter.addAll(list)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            adapter.setData(list)
            refreshLayout.finishRefresh(true)
        }
    }

    override fun onInitData() {
        // Hides the soft keyboard from the search field's window; the search button and item
        // clicks also call this.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(svSearchNumber.windowToken, 0)
    }

    override fun onLazyLoad() {
        // && binds tighter than ||, so this loads when status is 0, or when status is 3 and
        // pageNum is 1. A failed load of page 2 rolls pageNum back to 1 and sets status 3, so that
        // case also qualifies.
        if (status == 0 || status == 3 && pageNum == 1) {
            setStatus(1)
            requestList()
        }
    }

    override fun onReload() {
        // While a request is pending, this only stops the refresh spinner.
        if (status != 1) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(1)
            requestList()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun onRefreshData() {
        // A hidden page is reset, so its next lazy load asks again.
        if (status != 1) {
            refreshLayout.resetNoMoreData()
            pageNum = 1
            setStatus(0)
            // With the adapter emptied, onLoadMoreList will not request more pages until new data
            // arrives.
            adapter.clearData()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { onRefreshList(it) }
        refreshLayout.setOnLoadMoreListener { onLoadMoreList(it) }
        reloadButton.setOnClickListener { onResetClick(it) }
        svSearchNumber.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(queryText: String): Boolean {
                // Uses the same in-flight guard as the search button.
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    searchNo = queryText.trim()
                    pageNum = 1
                    setStatus(1)
                    requestList()
                }
                // Returning false keeps the SearchView's default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String) = false
        })
        ivSearchGo.setOnClickListener { onSearchGoClick(it) }
        adapter.setOnItemClickListener { onAdapterItemClick(it) }
    }

    private fun onRefreshList(layout: RefreshLayout) {
        if (status != 1) {
            // Pull-to-refresh restarts at page 1 with the current searchNo.
            status = 1
            pageNum = 1
            requestList()
        } else {
            layout.finishRefresh()
        }
    }

    private fun onLoadMoreList(layout: RefreshLayout) {
        if (status != 1) {
            // With no rows to append to, load-more ends without a request and the counter is
            // reset.
            if (adapter.getData().isEmpty()) {
                pageNum = 1
                layout.finishLoadMore()
            } else {
                status = 1
                // Raised before the request; handleEmptyList and handleFailure lower it again if
                // this page does not load.
                pageNum++
                requestList()
            }
        } else {
            layout.finishLoadMore()
        }
    }

    private fun onResetClick(v: View?) {
        // Unlike the other entry points, this does not check status before requesting.
        pageNum = 1
        setStatus(1)
        requestList()
    }

    private fun onSearchGoClick(v: View?) {
        // The keyboard is hidden even when the guard then shows the wait message.
        onInitData()
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
        } else {
            // Reads the query from the view instead of the submit callback, trimmed the same way.
            searchNo = svSearchNumber.query.toString().trim()
            pageNum = 1
            setStatus(1)
            requestList()
        }
    }

    private fun onAdapterItemClick(position: Int) {
        onInitData()
        // Moves focus to the search row before the detail screen opens.
        llSearchNumber.requestFocus()

        val intent = Intent(activity, AccommodationApproveDetailActivity::class.java)
            .putExtra("type", 0)
            .putExtra("mode", 1)
        startActivity(intent)
    }

    private inner class HttpListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable, flag: Boolean) {
            // Errors on any page go through handleFailure, which uses pageNum to choose between
            // the refresh and load-more paths.
            handleFailure()
        }

        override fun onSuccess(s: String) {
            // Parses the body as an array of AccommodationInfo; a null result reaches
            // handleFailure through handleListData.
            val list = JSON.parseArray(s, AccommodationInfo::class.java)
            handleListData(list)
        }
    }
}
