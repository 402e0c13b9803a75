/*
 * Loads the current user's paged booking records from the activeRoomApplySearchList endpoint,
 * filtered by dates and a type id picked on a separate screen, into a pull-to-refresh list. Lazy
 * load, reload, pull-to-refresh and load-more all set status to 1 and call requestRecords.
 * RecordCallback parses the response and routes it to showRecords, handleEmptyRecords or
 * handleLoadFailure, which update the adapter, the refresh layout and status. Each entry point
 * checks status 1 to avoid starting a second request while one is in flight, and pageNum records
 * which page the current request is for.
 */
package app.bradenex.apply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BradeNexApplyAdapter
import app.base.BaseStatusFragment
import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.bradeNex.BradeNexDetailActivity
import com.gardavan.smartlogistics.activity.apartment.bradeNex.apply.BradeNexApplyScreenActivity
import com.gardavan.smartlogistics.entity.BradeNexInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 活动室预约记录
 */
// status: 0 initial, 1 loading, 2 loaded, 3 error, 4 empty / no more data
class BradeNexRecordFragment : BaseStatusFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var recordAdapter: BradeNexApplyAdapter

    /**
     * One-based page index. Load-more raises it before the request, and an empty or failed later
     * page lowers it again, so the next load-more retries the same page.
     */
    private var pageNum = 1

    //筛选传参
    private var startDate: String? = ""
    /**
     * Starting values are empty strings. After the filter screen returns, each field takes
     * whatever getStringExtra gives, which is null for an extra the screen did not put.
     */
    private var endDate: String? = ""
    private var typeId: String? = ""

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        this.refreshLayout = view.findViewById(R.id.rfl_list)
        this.recyclerView = view.findViewById(R.id.rv_list)
        return view
    }

    override fun initView() {
        initStatusViews()
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView)
        recordAdapter = BradeNexApplyAdapter(activity, null)
        recyclerView.adapter = recordAdapter

        // Status 0 means nothing has loaded yet, which is the state onLazyLoad waits for before
        // making the first request.
        setStatus(0)
    }

    override fun onReload() {
        // While a request is loading, only stop the refresh indicator; no second request is
        // started.
        if (status != 1) {
            pageNum = 1
            setStatus(1)
            requestRecords()
        } else {
            refreshLayout.finishRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches openApplyScreen. The filters are replaced and page 1 reloaded
        // only for RESULT_OK with non-null data.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    startDate = data.getStringExtra("startTime")
                    endDate = data.getStringExtra("startEnd")
                    typeId = data.getStringExtra("bradeNexTypeId")
                    onReload()
                }
            }
        }
    }

    fun openApplyScreen() {
        // The filter screen opens only when no request is loading.
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成")
        } else {
            startActivityForResult(Intent(activity, BradeNexApplyScreenActivity::class.java), 0)
        }
    }

    private fun requestRecords() {
        val url = String.format(
            "buildsx/api/%s",
            "activeRoomApplySearchList"
        )
        val urlpage = NetworkUtils.buildPagedUrl(url)
        val params: MutableMap<String, String?> = HashMap()
        params["pageNum"] = pageNum.toString()
        params["studentId"] = UserInfoStore.getToken()
        params["startDate"] = startDate
        params["endDate"] = endDate
        params["typeId"] = typeId
        // RecordCallback is an inner class, so the response is handled with this fragment's
        // pageNum and adapter.
        HttpClient.getInstance().httpGet(urlpage, params, RecordCallback())
    }

    /**
     * A null list counts as a failure, and an empty list counts as no data.
     */
    private fun handleRecords(records: List<BradeNexInfo>?) {
        if (records != null) {
            if (!records.isEmpty()) {
                showRecords(records)
            } else {
                handleEmptyRecords()
            }
        } else {
            handleLoadFailure()
        }
    }

    private fun handleEmptyRecords() {
        // Example: if page 3 comes back empty, status becomes 4, load-more finishes with the
        // no-more-data flag, pageNum returns to 2 and the rows already shown stay. If page 1 is
        // empty, the list is cleared instead.
        if (pageNum > 1) {
            status = 4
            refreshLayout.finishLoadMore(0, true, true)
            pageNum--
        } else {
            setStatus(4)
            recordAdapter.setData(null)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.finishLoadMoreWithNoMoreData()
            refreshLayout.finishRefresh()
        }
    }

    private fun handleLoadFailure() {
        // A later page that fails keeps the rows already shown. A failure on page 1 shows the
        // error status and turns load-more off.
        if (pageNum > 1) {
            status = 3
            refreshLayout.finishLoadMore(false)
            pageNum--
        } else {
            setStatus(3)
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.finishRefresh(false)
        }
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showRecords(records: List<BradeNexInfo>) {
        // Later pages are appended, while page 1 replaces the whole list.
        if (pageNum > 1) {
            status = 2
            recordAdapter.addAll(records)
            refreshLayout.finishLoadMore(true)
        } else {
            setStatus(2)
            recordAdapter.setData(records)
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.finishRefresh()
        }
    }

    override fun onRefreshData() {
        // Back to page 1 and status 0 with an empty list, so the next onLazyLoad fetches again.
        if (status != 1) {
            pageNum = 1
            setStatus(0)
            recordAdapter.clearData()
        }
    }

    override fun onLazyLoad() {
        // && binds tighter than ||, so this runs for status 0, or for status 3 only on page 1. For
        // example, status 3 with pageNum 2 does not reload.
        if (status == 0 || status == 3 && pageNum == 1) {
            setLazyLoad(false)
            setStatus(1)
            requestRecords()
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            if (status != 1) {
                // Here status is set directly rather than through setStatus.
                status = 1
                pageNum = 1
                requestRecords()
            } else {
                it.finishRefresh()
            }
        }
        refreshLayout.setOnLoadMoreListener {
            if (status != 1) {
                // Load-more only fetches the next page when the list already has rows. Otherwise
                // it resets to page 1 and just ends the load.
                if (recordAdapter.data != null && !recordAdapter.data.isEmpty()) {
                    status = 1
                    pageNum++
                    requestRecords()
                } else {
                    pageNum = 1
                    it.finishLoadMore()
                }
            } else {
                it.finishLoadMore()
            }
        }
        reloadButton.setOnClickListener { onReload() }
        recordAdapter.setOnItemClickListener { position ->
            val info = recordAdapter.getItem(position) as BradeNexInfo
            val intent = Intent(activity, BradeNexDetailActivity::class.java)
            intent.putExtra("mode", 0)
            intent.putExtra(
                "id", info.id
            )
            startActivity(intent)
        }
    }

    private inner class RecordCallback : HttpClient.ResultCallback {

        /**
         * Any error, including a cancelled request, takes the failure path.
         */
        override fun onError(error: Throwable, cancelled: Boolean) {
            handleLoadFailure()
        }

        override fun onSuccess(response: String) {
            val records = JSON.parseArray(response, BradeNexInfo::class.java)
            handleRecords(records)
        }

    }


}
