/*
 * Shows the majors of one faculty under a header of that faculty's counts, optionally filtered by
 * a major name, and opens the class screen for a tapped major. onPreInit takes the education id,
 * the faculty id and the full faculty entry from the extras the faculty screen sends, and initView
 * fills the header from that entry and builds the list. onPostInit turns off pull refresh, sets
 * load state 1 and sends the majorList request. ProfessionListCallback parses the reply, and
 * notifyLoaded chooses between rows, an empty list and an error. Searches and reloads all go back
 * through onPostInit, and state 1 blocks a new search until the current request ends.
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
import com.gardavan.smartlogistics.entity.AcademyWindowProfessionInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.adapter.ProfessionWindowAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.KeyboardUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(value = R.layout.activity_academy_window_profession)
class AcademyWindowProfessionActivity : BaseActivity() {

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
    @ViewInject(value = R.id.tv_academy_name)
    private lateinit var mTvAcademyName: TextView
    @ViewInject(value = R.id.tv_profession_count)
    private lateinit var mTvProfessionCount: TextView
    @ViewInject(value = R.id.tv_class_count)
    private lateinit var tvClassCount: TextView
    @ViewInject(value = R.id.tv_student_count)
    private lateinit var tvStudentCount: TextView
    @ViewInject(value = R.id.tv_stay_count)
    private lateinit var tvStayCount: TextView
    @ViewInject(value = R.id.tv_un_stay_count)
    private lateinit var tvUnStayCount: TextView

    private lateinit var mAcademyWindowProfessionAdapter: ProfessionWindowAdapter
    /**
     * Taken from the "id" extra and sent as facultyId, so the server limits the majors to this
     * faculty.
     */
    private var facultyId: String? = null
    private var educationId: String? = null
    /**
     * Name filter; it is null until the first search, and an empty trimmed query then sends an
     * empty string.
     */
    private var majorName: String? = null
    /**
     * Faculty entry from the "info" extra, used only for the header; the header is filled once and
     * the majorList request never updates it.
     */
    private var academyInfo: AcademyWindowFacultyInfo? = null

    override fun initView() {
        setTitleText("院系视窗-专业")
        setBackVisible(true)
        mRflList.setEnableLoadMore(false)
        KeyboardUtil.styleSearchText(self, mSvSearchName)

        // Relies on onPreInit having already set academyInfo; if it is still null here, the header
        // keeps its layout text.
        bindAcademyInfo()
        initLoadViews()
        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        mAcademyWindowProfessionAdapter = ProfessionWindowAdapter(self, null)
        mRvList.adapter = mAcademyWindowProfessionAdapter
    }

    override fun onPreInit() {
        val intent = intent
        educationId = intent.getStringExtra("educationId")
        facultyId = intent.getStringExtra("id")
        // Cast straight to the faculty entity, which matches what the faculty screen's item click
        // puts under "info".
        academyInfo = intent.getSerializableExtra("info") as AcademyWindowFacultyInfo
    }

    override fun onPostInit() {
        // Refresh is off while a load runs and only showProfessionData turns it back on, so after
        // an empty or failed reply the list reloads only through the reload button or a search.
        mRflList.setEnableRefresh(false)
        setLoadState(1)
        requestProfessionList()
    }

    override fun initData() {
        // A pull refresh requests data only when loadState is not 1, and resets it to 1 first.
        // When it is already 1, no request is made.
        mRflList.setOnRefreshListener {
            if (loadState != 1) {
                loadState = 1
                requestProfessionList()
            } else {
                mRflList.finishRefresh()
            }
        }

        // Retries the full load and keeps the current majorName filter.
        reloadButton.setOnClickListener { onPostInit() }

        // Search is refused with a wait message while loadState is 1. Otherwise the trimmed query
        // becomes majorName and the list reloads. Returning false keeps SearchView's default
        // submit handling.
        mSvSearchName.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成")
                } else {
                    majorName = query.trim()
                    onPostInit()
                }
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        // Follows the submit rule but hides the keyboard first and reads the query straight from
        // the SearchView.
        mTvSearchGo.setOnClickListener {
            hideKeyboard()
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成")
            } else {
                majorName = mSvSearchName.query.toString().trim()
                onPostInit()
            }
        }

        mAcademyWindowProfessionAdapter.setOnItemClickListener {
            hideKeyboard()
            // Moves focus from the search box to its container before opening the next screen.
            mLlSearchName.requestFocus()

            // A tapped major is passed on the same way this screen was opened: educationId
            // unchanged, its zyId as "id" and the whole entry as "info".
            val data = mAcademyWindowProfessionAdapter.getItem(it) as AcademyWindowProfessionInfo
            val intent = Intent(self, AcademyWindowClassActivity::class.java)
            intent.putExtra("educationId", educationId)
            intent.putExtra("id", data.zyId)
            intent.putExtra("info", data)
            startActivity(intent)
        }
    }

    private fun hideKeyboard() {
        val imm = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mSvSearchName.windowToken, 0)
    }

    /**
     * Copies the faculty's name and five counts into the header as given, with no formatting; with
     * a null entry, nothing is set.
     */
    private fun bindAcademyInfo() {
        academyInfo?.let {
            mTvAcademyName.text = it.yxName
            mTvProfessionCount.text = it.majorCount
            tvClassCount.text = it.classCount
            tvStudentCount.text = it.stuCount
            tvStayCount.text = it.bedHaveCount
            tvUnStayCount.text = it.bedNoHaveCount
        }
    }

    private fun requestProfessionList() {
        // Builds the majorList path, which buildUserUrl turns into the full request URL.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "majorList"))
        val params = HashMap<String, String?>()
        params["educationId"] = educationId
        params["facultyId"] = facultyId
        // All three keys are always put in the map, even when their values are null.
        params["majorName"] = majorName
        HttpClient.getInstance().httpGet(url, params, ProfessionListCallback())
    }

    private inner class ProfessionListCallback : HttpClient.ResultCallback {
        override fun onSuccess(body: String) {
            // fastjson reads the body as an array of major entries; notifyLoaded sends a null
            // result to the error display.
            val list = JSON.parseArray(body, AcademyWindowProfessionInfo::class.java)
            notifyLoaded(list)
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            showLoadError()
        }
    }

    /**
     * A non-empty list shows rows (state 2), an empty list clears them (state 4), and null counts
     * as a failure (state 3); for example, a search matching no major returns [] and ends in
     * showEmptyState.
     */
    private fun notifyLoaded(list: List<AcademyWindowProfessionInfo>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                showProfessionData(list)
            } else {
                showEmptyState()
            }
        } else {
            showLoadError()
        }
    }

    private fun showEmptyState() {
        setLoadState(4)
        // Drops earlier rows so an unmatched search does not keep showing the last results.
        mAcademyWindowProfessionAdapter.setData(null)
        mRflList.finishRefresh(true)
        mRflList.resetNoMoreData()
    }

    private fun showLoadError() {
        // Earlier rows stay in the adapter on failure; only the state and a failure message
        // change.
        setLoadState(3)
        mRflList.finishRefresh(false)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showProfessionData(list: List<AcademyWindowProfessionInfo>) {
        // Turns pull refresh back on after onPostInit turned it off, so later pulls can reload
        // this filter.
        mRflList.setEnableRefresh(true)
        setLoadState(2)
        mAcademyWindowProfessionAdapter.setData(list)
        mRflList.finishRefresh(true)
    }
}
