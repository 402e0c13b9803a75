/*
 * Lists education levels from the "facultyEducationList" endpoint and opens the faculty screen for
 * the level that is tapped. initView builds the list and onPostInit marks the screen as loading
 * and sends the request. handleEducationList then chooses the data, empty or error display.
 * Pull-to-refresh and the reload button repeat the same request, and the refresh listener skips it
 * while a load is already running.
 */
package com.gardavan.smartlogistics.activity.apartment.window.academyWindow

import android.annotation.SuppressLint
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ApartmentWindowEducationInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.EducationAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class AcademyWindowEducationActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    private lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: EducationAdapter

    fun requestEducationList() {
        val urlString = String.format("buildsx/api/%s", "facultyEducationList")
        val url = NetworkUtils.buildUserUrl(urlString)
        // No query parameters are sent, so every load asks for the same full list.
        HttpClient.getInstance().httpGet(url, null, object : HttpClient.ResultCallback {
            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                showLoadError()
            }

            override fun onSuccess(result: String) {
                // A null parse result is shown as a load error; an empty list is shown as the
                // empty state.
                val list = JSON.parseArray(result, ApartmentWindowEducationInfo::class.java)
                handleEducationList(list)
            }
        })
    }

    /**
     * 数据处理展示
     * @param dataList 数据
     */
    private fun handleEducationList(dataList: MutableList<ApartmentWindowEducationInfo>?) {
        // Null goes to the error state, an empty list to the empty state, and anything else is
        // displayed.
        if (dataList != null) {
            if (dataList.isNotEmpty()) {
                showEducationData(dataList)
            } else {
                showEmptyState()
            }
        } else {
            showLoadError()
        }
    }

    /**
     * 空状态显示
     */
    fun showEmptyState() {
        setLoadState(4)
        // Clearing the adapter removes the rows of an earlier successful load.
        adapter.setData(null)
        refreshLayout.finishRefresh(true)
        refreshLayout.resetNoMoreData()
    }

    /**
     * 加载失败状态显示
     */
    private fun showLoadError() {
        setLoadState(3)
        // Unlike the empty state, this keeps the current rows and marks the refresh as failed.
        refreshLayout.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    fun showEducationData(dataList: MutableList<ApartmentWindowEducationInfo>) {
        setLoadState(2)
        adapter.setData(dataList)
        refreshLayout.finishRefresh(true)
    }

    override fun initView() {
        setTitleText("院系视窗-学历")
        setBackVisible(true)
        refreshLayout.setEnableLoadMore(false)
        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView)
        adapter = EducationAdapter(self, null)
        recyclerView.adapter = adapter
    }

    override fun onPostInit() {
        // Unlike the class screen, pull-to-refresh is not turned off here, so the refresh
        // listener's loadState check is what prevents overlapping requests.
        setLoadState(1)
        requestEducationList()
    }

    override fun initData() {
        // loadState 为 1 表示正在加载
        refreshLayout.setOnRefreshListener {
            // While state 1 (loading) is set, a pull only stops the spinner; otherwise it marks
            // loading and requests the list again.
            if (loadState != 1) {
                loadState = 1
                requestEducationList()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        reloadButton.setOnClickListener { onPostInit() }

        adapter.setOnItemClickListener { position ->
            val info = adapter.getItem(position) as ApartmentWindowEducationInfo
            val intent = Intent(self, AcademyWindowFacultyActivity::class.java)
            // Only the education id is passed to the faculty screen, under the key "id".
            intent.putExtra("id", info.id)
            startActivity(intent)
        }
    }
}
