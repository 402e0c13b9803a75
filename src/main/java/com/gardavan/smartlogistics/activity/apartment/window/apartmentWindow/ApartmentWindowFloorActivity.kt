/*
 * Shows the floors of one apartment building: the building id and summary object come from the
 * launching Intent, the summary fills the header when present, and a GET request fills a
 * FloorAdapter-backed RecyclerView. The inherited loadState works as a busy flag: a search or pull
 * to refresh starts a new request only while no request is marked as running. Each search stores
 * its trimmed text in floor, and every later request sends it. The callback sends the parsed JSON
 * to the empty, error or list view, and tapping a floor row or one of its counts opens
 * ApartmentWindowRoomActivity with a state value.
 */
package com.gardavan.smartlogistics.activity.apartment.window.apartmentWindow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FloorAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.KeyboardUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ApartmentWindowBuildInfo
import com.gardavan.smartlogistics.entity.ApartmentWindowFloorInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_apartment_window_floor)
@SuppressLint("NonConstantResourceId")
class ApartmentWindowFloorActivity : BaseActivity() {

    private var buildId: String? = null
    /**
     * Floor filter sent with each request: null until the first search, then the trimmed search
     * text, which may be empty.
     */
    private var floor: String? = null
    private var buildInfo: ApartmentWindowBuildInfo? = null

    @ViewInject(R.id.rfl_list)
    private lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.rv_list)
    private lateinit var rvList: RecyclerView

    @ViewInject(R.id.ll_search_name)
    private lateinit var searchLayout: LinearLayout

    @ViewInject(R.id.sv_search_name)
    private lateinit var searchView: SearchView

    @ViewInject(R.id.tv_search_go)
    private lateinit var searchGoView: TextView

    @ViewInject(R.id.tv_build_name)
    private lateinit var buildNameView: TextView

    @ViewInject(R.id.tv_academy_count)
    private lateinit var academyCountView: TextView

    @ViewInject(R.id.tv_bed_count)
    private lateinit var bedCountView: TextView

    @ViewInject(R.id.tv_stay_count)
    private lateinit var stayCountView: TextView

    private lateinit var floorAdapter: FloorAdapter

    override fun initView() {
        setTitleText("公寓视窗-楼层")
        setBackVisible(true)

        // The request carries no paging parameters and returns the whole list, so only pull to
        // refresh is offered.
        refreshLayout.setEnableLoadMore(false)

        KeyboardUtil.styleSearchText(self, searchView)
        bindBuildInfo()

        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, rvList)
        floorAdapter = FloorAdapter(self, null)
        rvList.adapter = floorAdapter
    }

    override fun onPostInit() {
        // Refresh stays off until a non-empty list arrives, when showFloorList turns it back on;
        // each new search turns it off again.
        refreshLayout.setEnableRefresh(false)
        // setLoadState codes as used in this class: 1 while loading, 2 list shown, 3 load error, 4
        // empty result.
        setLoadState(1)
        requestFloorList()
    }

    override fun initData() {
        // state 1 means a request is still running
        refreshLayout.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                requestFloorList()
            } else {
                // A pull during a running request is closed at once, because that request's result
                // will not end this gesture.
                refreshLayout.finishRefresh()
            }
        }
        reloadButton.setOnClickListener { onPostInit() }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String) = false

            override fun onQueryTextSubmit(query: String): Boolean {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    floor = query.trim()
                    onPostInit()
                }

                // Returning false leaves the submit to SearchView's own handling.
                return false
            }
        })

        searchGoView.setOnClickListener {
            hideKeyboard()
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                floor = searchView.query.toString().trim()
                onPostInit()
            }
        }

        floorAdapter.setListener(object : FloorAdapter.FloorListener {
            // A row tap filters rooms by "emptyBed", the stay count by "haveBed", and the bed
            // count passes an empty state.
            override fun onItemClick(index: Int) = openRoom(index, "emptyBed")
            override fun onStayClick(index: Int) = openRoom(index, "haveBed")
            override fun onBedClick(index: Int) = openRoom(index, "")
        })
    }

    override fun onPreInit() {
        buildId = intent.getStringExtra("id")
        buildInfo = intent.getSerializableExtra("info") as ApartmentWindowBuildInfo
    }

    private fun hideKeyboard() {
        val manager = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    fun openRoom(index: Int, state: String) {
        hideKeyboard()
        // Moving focus to the search container takes it off the SearchView, together with hiding
        // the keyboard before leaving.
        searchLayout.requestFocus()
        val info = floorAdapter.getItem(index) as ApartmentWindowFloorInfo
        val intent = Intent(self, ApartmentWindowRoomActivity::class.java)
        // The building extra is the floor item's id, not this activity's buildId field.
        intent.putExtra("buildId", info.id)
        intent.putExtra("floorId", info.floorNum)
        intent.putExtra("state", state)
        startActivity(intent)
    }

    private fun bindBuildInfo() {
        buildInfo?.let { info ->
            buildNameView.text = info.name
            academyCountView.text = info.facultyCount
            bedCountView.text = info.bedCount
            stayCountView.text = info.bedHaveCount
        }
    }

    private fun requestFloorList() {
        val method = "buildFloorList"
        // With method "buildFloorList" the path becomes "buildsx/api/buildFloorList", which
        // buildUserUrl turns into the request URL.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", method))

        val param = HashMap<String, String?>()
        param["buildId"] = buildId
        param["floor"] = floor

        HttpClient.getInstance().httpGet(url, param, FloorResultCallback())
    }

    /**
     * A null list, which fastjson returns for a null body, counts as a failure; an empty list is a
     * valid empty result.
     */
    private fun handleFloorList(list: List<ApartmentWindowFloorInfo>?) {
        if (list == null) {
            showLoadError()
        } else {
            if (list.isNotEmpty()) {
                showFloorList(list)
            } else {
                showEmpty()
            }
        }
    }

    private fun showEmpty() {
        setLoadState(4)
        // Clearing the adapter stops floors from an earlier search from staying on screen under
        // the empty state.
        floorAdapter.setData(null)
        refreshLayout.finishRefresh(true)
        refreshLayout.resetNoMoreData()
    }

    private fun showLoadError() {
        setLoadState(3)
        refreshLayout.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showFloorList(list: List<ApartmentWindowFloorInfo>) {
        // This is the only place that turns refresh on, so pull to refresh works only after at
        // least one non-empty result.
        refreshLayout.setEnableRefresh(true)
        setLoadState(2)
        floorAdapter.setData(list)
        refreshLayout.finishRefresh(true)
    }

    inner class FloorResultCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            showLoadError()
        }

        override fun onSuccess(json: String?) {
            val list = JSON.parseArray(json, ApartmentWindowFloorInfo::class.java)
            handleFloorList(list)
        }
    }

}
