/*
 * Shows the rooms of one class as a grouped list fetched from the classRoomList endpoint, and
 * opens a bed detail screen when a bed row is tapped. The intent extras read in onPreInit fix the
 * state, educationId and classId sent with every request. A keyword entered in the SearchView is
 * sent as stuNum. Each load runs from onPostInit to fetchRooms, and RoomListCallback passes the
 * parsed result to showRooms, showEmpty or showError, which set the load state and end any
 * refresh. New searches and refreshes are refused while the load state is 1.
 */
package com.gardavan.smartlogistics.activity.apartment.window.academyWindow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.activity.apartment.window.WindowWindowBedActivity
import com.gardavan.smartlogistics.entity.AcademyWindowBedInfo
import com.gardavan.smartlogistics.entity.AcademyWindowRoomInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.adapter.WindowRoomAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.KeyboardUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_academy_window_room)
@SuppressLint("NonConstantResourceId")
class AcademyWindowRoomActivity : BaseActivity() {
    @ViewInject(R.id.rfl_list)
    lateinit var refreshLayout: SmartRefreshLayout

    @ViewInject(R.id.ll_search_name)
    lateinit var searchLayout: LinearLayout

    @ViewInject(R.id.sv_search_name)
    lateinit var searchView: SearchView

    @ViewInject(R.id.tv_search_go)
    lateinit var searchGoView: TextView

    @ViewInject(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    lateinit var roomAdapter: WindowRoomAdapter
    /**
     * Trimmed text of the last accepted search, sent as stuNum on every later load. It is null
     * until the first search and an empty string after a blank submit.
     */
    private var searchKeyword: String? = null
    /**
     * Each of these three is copied from an intent extra (educationId, id, state) and stays null
     * if the launching intent lacks that extra.
     */
    private var educationId: String? = null
    private var classId: String? = null
    private var state: String? = null

    override fun onPreInit() {
        educationId = intent.getStringExtra("educationId")
        classId = intent.getStringExtra("id")
        state = intent.getStringExtra("state")
    }

    override fun initView() {
        setTitleText("院系视窗")
        setBackVisible(true)
        refreshLayout.setEnableLoadMore(false)
        KeyboardUtil.styleSearchText(self, searchView)
        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView)
        roomAdapter = WindowRoomAdapter(self, null)
        recyclerView.adapter = roomAdapter
    }

    override fun onPostInit() {
        // Every load started here disables refresh, and only showRooms turns it back on. After a
        // search or retry that ends empty or failed, the list cannot be pulled to refresh.
        refreshLayout.setEnableRefresh(false)
        setLoadState(1)
        fetchRooms()
    }

    private fun fetchRooms() {
        // Every request carries all four parameters, with null for any extra or keyword that is
        // not set.
        val serverTime = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "classRoomList"))
        val params = HashMap<String, String?>()
        params["state"] = state
        params["educationId"] = educationId
        params["classId"] = classId
        params["stuNum"] = searchKeyword
        HttpClient.getInstance().httpGet(serverTime, params, RoomListCallback())
    }

    override fun initData() {
        // Pull-to-refresh reloads only when no load is already running
        refreshLayout.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                fetchRooms()
            } else {
                refreshLayout.finishRefresh()
            }
        }
        // The retry button reruns the full first-load path, which also disables refresh again.
        reloadButton.setOnClickListener {
            onPostInit()
        }

        // Keyboard submit and the Go view behave alike. While loadState is 1 both refuse with a
        // wait message; otherwise they store the trimmed text as the keyword and restart the load.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    searchKeyword = query.trim()
                    onPostInit()
                }
                // Returning false leaves SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        searchGoView.setOnClickListener {
            // The Go view hides the soft keyboard first, even when the search is then refused.
            hideKeyboard()
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                searchKeyword = searchView.query.toString().trim()
                onPostInit()
            }
        }

        // groupPosition picks the room from the adapter and childPosition indexes that room's
        // bedList. Focus moves to the search layout so the SearchView gives it up before the next
        // screen opens.
        roomAdapter.setOnRoomClickListener { groupPosition, childPosition ->
            hideKeyboard()
            searchLayout.requestFocus()
            val room = roomAdapter.getItem(groupPosition) as AcademyWindowRoomInfo
            val bed = room.bedList[childPosition] as AcademyWindowBedInfo
            val intent = Intent(self, WindowWindowBedActivity::class.java)
            intent.putExtra("studentId", bed.studentId)
            // studentId is always passed, but bedId only when it is neither null nor empty, so for
            // such beds the next screen receives no bedId extra at all.
            if (!TextUtils.isEmpty(bed.bedId)) intent.putExtra("bedId", bed.bedId)
            startActivity(intent)
        }
    }

    fun hideKeyboard() {
        val imm = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    /**
     * Receives the raw response text, which fastjson parses as an array of AcademyWindowRoomInfo.
     * Each outcome ends in a show method that finishes the refresh.
     */
    private inner class RoomListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            showError()
        }

        override fun onSuccess(result: String?) {
            val roomList = JSON.parseArray(result, AcademyWindowRoomInfo::class.java)
            handleRoomList(roomList)
        }
    }

    /**
     * A null list counts as a failure and an empty list as a valid result. For example, a response
     * of [] reaches showEmpty and sets state 4, while a null parse result shows the error toast
     * with state 3.
     */
    private fun handleRoomList(roomList: List<AcademyWindowRoomInfo>?) {
        if (roomList != null) {
            if (roomList.isNotEmpty()) {
                showRooms(roomList)
            } else {
                showEmpty()
            }
        } else {
            showError()
        }
    }

    /**
     * Clears the adapter so rows from an earlier search do not stay visible under the empty state,
     * and reports the refresh as successful.
     */
    private fun showEmpty() {
        setLoadState(4)
        roomAdapter.setData(null)
        refreshLayout.finishRefresh(true)
        refreshLayout.resetNoMoreData()
    }

    /**
     * Keeps the adapter's previous rows and reports the refresh as failed.
     */
    private fun showError() {
        setLoadState(3)
        refreshLayout.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showRooms(roomList: List<AcademyWindowRoomInfo>) {
        // Turns pull-to-refresh back on after onPostInit disabled it.
        refreshLayout.setEnableRefresh(true)
        setLoadState(2)
        roomAdapter.setData(roomList)
        refreshLayout.finishRefresh(true)
    }
}
