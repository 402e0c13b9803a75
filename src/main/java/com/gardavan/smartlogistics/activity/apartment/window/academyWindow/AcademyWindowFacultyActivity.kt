/*
 * Shows the faculties under one education id as a list, optionally filtered by a faculty name, and
 * opens the profession screen for a tapped faculty. onPreInit reads the education id from the "id"
 * extra, initView builds the list and its adapter, and onPostInit turns off pull refresh, sets
 * load state 1 and sends the request. initData wires up refresh, reload, search and item taps.
 * FacultyListCallback parses the reply, and notifyLoaded sends it to the rows, empty or error
 * display. Every search and reload goes back through onPostInit, so state 1 also blocks a second
 * search while a request is still out.
 */
package com.gardavan.smartlogistics.activity.apartment.window.academyWindow

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.AcademyWindowFacultyInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.AcademyWindowAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.KeyboardUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(value = R.layout.activity_academy_window_faculty)
class AcademyWindowFacultyActivity : BaseActivity() {

    @ViewInject(value = R.id.rfl_list)
    private lateinit var mRflList: SmartRefreshLayout
    @ViewInject(value = R.id.ll_search_name)
    private lateinit var mLlSearchName: LinearLayout
    @ViewInject(value = R.id.sv_search_name)
    private lateinit var mSvSearchName: SearchView
    @ViewInject(value = R.id.tv_search_go)
    private lateinit var mTvSearchGo: TextView
    @ViewInject(value = R.id.rv_list)
    private lateinit var mRvList: RecyclerView

    private lateinit var mApartmentWindowFacultyAdapter: AcademyWindowAdapter
    /**
     * Name filter sent as facultyName; it stays null until a search is made, and an empty trimmed
     * query then sends an empty string rather than null.
     */
    private var facultyName: String? = null
    /**
     * Taken from the "id" extra; it is sent with each request and passed on to the profession
     * screen as "educationId".
     */
    private var educationId: String? = null

    override fun initView() {
        setTitleText("院系视窗-院系")
        setBackVisible(true)
        // The request carries no page parameter and the whole list arrives in one reply, so only
        // pull refresh is used.
        mRflList.setEnableLoadMore(false)
        KeyboardUtil.styleSearchText(self, mSvSearchName)

        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        // The adapter starts with no rows; showFacultyData fills it and showEmptyState clears it.
        mApartmentWindowFacultyAdapter = AcademyWindowAdapter(self, null)
        mRvList.adapter = mApartmentWindowFacultyAdapter
    }

    override fun onPostInit() {
        // Refresh stays off during each load and only showFacultyData turns it back on, so after
        // an empty or failed result the list reloads only through the reload button or a search.
        mRflList.setEnableRefresh(false)
        setLoadState(1)
        requestFacultyList()
    }

    override fun onPreInit() {
        val intent = intent
        educationId = intent.getStringExtra("id")
    }

    override fun initData() {
        // A pull refresh requests data only when loadState is not 1, and resets it to 1 first.
        // When it is already 1, no request is made.
        mRflList.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                requestFacultyList()
            } else {
                mRflList.finishRefresh()
            }
        }

        // Retries by running the full load again and keeps the current facultyName filter.
        reloadButton.setOnClickListener { onPostInit() }

        // Search is refused with a wait message while loadState is 1. Otherwise the trimmed query
        // becomes the filter and the list reloads. Returning false keeps SearchView's default
        // submit handling.
        searchView@ mSvSearchName.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    facultyName = query.trim()
                    onPostInit()
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        // Follows the same rule as the submit path, but hides the keyboard first and reads the
        // query from the SearchView itself.
        mTvSearchGo.setOnClickListener {
            hideKeyboard()
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                facultyName = mSvSearchName.query.toString().trim()
                onPostInit()
            }
        }

        mApartmentWindowFacultyAdapter.setOnItemClickListener {
            hideKeyboard()
            // Moves focus off the search box onto its container before leaving the screen.
            mLlSearchName.requestFocus()

            // The adapter returns an untyped item, cast here to the faculty entity; the whole
            // entry goes along as "info" so the profession screen can fill its header without
            // another request.
            val data = mApartmentWindowFacultyAdapter.getItem(it) as AcademyWindowFacultyInfo
            val intent = Intent(self, AcademyWindowProfessionActivity::class.java)
            intent.putExtra("educationId", educationId)
            intent.putExtra("id", data.yxId)
            intent.putExtra("info", data)
            startActivity(intent)
        }
    }

    private fun hideKeyboard() {
        val imm = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mSvSearchName.windowToken, 0)
    }

    private fun requestFacultyList() {
        // Builds the facultyList path, which buildUserUrl turns into the full request URL.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "facultyList"))
        val params = HashMap<String, String?>()
        params["educationId"] = educationId
        params["facultyName"] = facultyName
        HttpClient.getInstance().httpGet(url, params, FacultyListCallback())
    }

    private inner class FacultyListCallback : HttpClient.ResultCallback {
        override fun onSuccess(body: String) {
            // fastjson reads the body as an array of faculty entries; notifyLoaded routes a null
            // result to the error display.
            val list = JSON.parseArray(body, AcademyWindowFacultyInfo::class.java)
            notifyLoaded(list)
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            showLoadError()
        }
    }

    /**
     * Splits the outcome three ways: a non-empty list shows rows (state 2), an empty list clears
     * rows (state 4), and null shows the error (state 3); for example, a reply of [] ends in
     * showEmptyState.
     */
    private fun notifyLoaded(list: List<AcademyWindowFacultyInfo>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                showFacultyData(list)
            } else {
                showEmptyState()
            }
        } else {
            showLoadError()
        }
    }

    private fun showEmptyState() {
        setLoadState(4)
        // Clears the old rows so a search with no match does not leave the previous results on
        // screen.
        mApartmentWindowFacultyAdapter.setData(null)
        mRflList.finishRefresh(true)
        mRflList.resetNoMoreData()
    }

    /**
     * Rows from an earlier load stay in the adapter; only the state changes and a failure message
     * appears.
     */
    private fun showLoadError() {
        setLoadState(3)
        mRflList.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showFacultyData(list: List<AcademyWindowFacultyInfo>) {
        mRflList.setEnableRefresh(true)
        setLoadState(2)
        mApartmentWindowFacultyAdapter.setData(list)
        mRflList.finishRefresh(true)
    }
}
