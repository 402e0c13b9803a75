/*
 * Loads the campus list from the buildCampusList endpoint with no query parameters and shows it in
 * a list. Tapping a campus opens ApartmentWindowAreaActivity for it. onPostInit sets load state 1
 * and calls fetchCampuses, and CampusListCallback passes the parsed array to handleCampusList,
 * which picks showCampuses, showEmpty or showError. A pull-to-refresh starts another fetch unless
 * state 1 shows a load is already running, and the retry button repeats onPostInit.
 */
package com.gardavan.smartlogistics.activity.apartment.window.apartmentWindow

import android.annotation.SuppressLint
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ApartmentWindowCampusInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.ApartmentCampusAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class ApartmentWindowCampusActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    /**
     * Created in initView with no data. initData registers its click listener, so initView must
     * run first or the lateinit access throws.
     */
    lateinit var adapter: ApartmentCampusAdapter

    override fun initView() {
        setTitleText("公寓视窗-校区")
        setBackVisible(true)
        refreshLayout.setEnableLoadMore(false)
        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView)
        adapter = ApartmentCampusAdapter(self, null)
        recyclerView.adapter = adapter
    }

    /**
     * Refresh is never disabled on this screen. A pull during the first load is therefore closed
     * at once by the listener's state check.
     */
    override fun onPostInit() {
        setLoadState(1)
        fetchCampuses()
    }

    private fun fetchCampuses() {
        val serverTime =
            NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "buildCampusList"))
        HttpClient.getInstance().httpGet(serverTime, null, CampusListCallback())
    }

    override fun initData() {
        // Pull-to-refresh reloads only when no load is already running
        refreshLayout.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                fetchCampuses()
            } else {
                refreshLayout.finishRefresh()
            }
        }
        reloadButton.setOnClickListener {
            onPostInit()
        }
        adapter.setOnItemClickListener { position ->
            val area = adapter.getItem(position) as ApartmentWindowCampusInfo
            val intent = Intent(self, ApartmentWindowAreaActivity::class.java)
            // The id is sent on its own and also inside the whole campus object under info. The
            // object overload of putExtra requires ApartmentWindowCampusInfo to be Serializable or
            // Parcelable.
            intent.putExtra("id", area.id)
            intent.putExtra("info", area)
            startActivity(intent)
        }
    }

    /**
     * Each outcome of a request ends in a show method, and each of those finishes the refresh.
     */
    private inner class CampusListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            showError()
        }

        override fun onSuccess(result: String?) {
            val campusList = JSON.parseArray(result, ApartmentWindowCampusInfo::class.java)
            handleCampusList(campusList)
        }
    }

    /**
     * A null parse result is treated as a failure and an empty array as a valid empty list. For
     * example, [] ends in showEmpty with state 4.
     */
    private fun handleCampusList(campusList: List<ApartmentWindowCampusInfo>?) {
        if (campusList != null) {
            if (campusList.isNotEmpty()) {
                showCampuses(campusList)
            } else {
                showEmpty()
            }
        } else {
            showError()
        }
    }

    /**
     * Clears old campuses so none stay visible beneath the empty state.
     */
    private fun showEmpty() {
        setLoadState(4)
        adapter.setData(null)
        refreshLayout.finishRefresh(true)
        refreshLayout.resetNoMoreData()
    }

    /**
     * Keeps whatever list was shown before and marks the refresh as failed.
     */
    private fun showError() {
        setLoadState(3)
        refreshLayout.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showCampuses(campusList: List<ApartmentWindowCampusInfo>) {
        setLoadState(2)
        adapter.setData(campusList)
        refreshLayout.finishRefresh(true)
    }
}
