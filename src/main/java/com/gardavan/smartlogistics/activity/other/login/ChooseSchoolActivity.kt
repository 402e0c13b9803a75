/*
 * Lists schools fetched from a platform endpoint so the user can pick one for login, with a letter
 * side bar for jumping through the list and a separate search screen. onPostInit marks the screen
 * as loading and posts the request. The callback parses the JSON into SchoolInfo items, fills
 * their indexes and sorts them on a worker thread, then hands the list to the adapter on the UI
 * thread. Picking a school sends a permission-protected broadcast with its name and address; this
 * activity listens for the same action and finishes when the broadcast arrives.
 */
package com.gardavan.smartlogistics.activity.other.login

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SchoolAdapter
import app.common.util.KeyboardUtil
import app.common.util.SchoolComparator
import app.common.util.SchoolInfoUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.StatusBarHelper
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.SchoolInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gjiazhe.wavesidebar.WaveSideBar
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject
import java.io.Serializable
import java.util.Collections

@ContentView(R.layout.activity_choose_school)
@SuppressLint("NonConstantResourceId")
class ChooseSchoolActivity : BaseActivity() {

    @ViewInject(R.id.tv_choose_school)
    private lateinit var mTvChooseSchool: TextView

    @ViewInject(R.id.fl_search_school)
    private lateinit var mFlSearchSchool: FrameLayout

    @ViewInject(R.id.tv_search_school)
    private lateinit var mTvSearchSchool: TextView

    @ViewInject(R.id.sv_search_name)
    private lateinit var mSvSearchName: SearchView

    @ViewInject(R.id.rv_school)
    private lateinit var mRvSchool: RecyclerView

    @ViewInject(R.id.wsb_school)
    private lateinit var mWsbSchool: WaveSideBar

    private var closeReceiver: CloseReceiver? = null
    private lateinit var mSchoolListAdapter: SchoolAdapter


    override fun initView() {
        setBackVisible(true)
        backButton.setImageResource(R.mipmap.ico_back_black)
        // Converts 11dp to pixels and adds 0.5 so truncation rounds to the nearest pixel. At
        // density 1.5, 16.5 + 0.5 gives 17px.
        val padding = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 11f, resources.displayMetrics
        ) + 0.5f).toInt()
        backButton.setPadding(padding, padding, padding, padding)
        setTitleBarColor(ContextCompat.getColor(self, R.color.color_ff))

        //默认搜索界面不可弹出输入法
        val editText = KeyboardUtil.styleSearchText(self, mSvSearchName)
        mSvSearchName.isEnabled = false
        editText.isEnabled = false
        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, mRvSchool)
        // The adapter starts with null data, which the search click treats as not yet loaded and
        // answers by retrying the request.
        mSchoolListAdapter = SchoolAdapter(self, null)
        mRvSchool.adapter = mSchoolListAdapter
    }

    override fun onPreInit() {
        StatusBarHelper.setStatusBarColor(self, ContextCompat.getColor(self, R.color.color_ff), true)
    }

    override fun onPostInit() {
        // 1: loading
        setLoadState(1)
        requestSchoolList()
    }

    override fun initData() {
        mTvSearchSchool.setOnClickListener {
            // State 1 means a request is already in flight, so a second one is not started.
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成！")
                return@setOnClickListener
            }
            val schoolList = mSchoolListAdapter.getData()
            // Null data means no list was ever set, for example after a failed first load, or that
            // the empty state cleared it. In that case the click retries the request instead of
            // opening search.
            if (schoolList == null) {
                setLoadState(1)
                requestSchoolList()
                return@setOnClickListener
            }
            if (schoolList.size <= 0) {
                ToastUtil.showToastMessage("无学校可搜索！")
                return@setOnClickListener
            }
            // searchYRatio is the title text's height divided by the search frame's height; for
            // example, 48px / 120px gives 0.4. overridePendingTransition(0, 0) removes the switch
            // animation.
            val height: Float = mTvChooseSchool.height * 1f
            val value: Float = height / mFlSearchSchool.height
            val intent = Intent(self, SearchSchoolActivity::class.java)
            intent.putExtra("schoolList", schoolList as Serializable)
            intent.putExtra("searchYRatio", value)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        // Retries the same request after an error.
        reloadButton.setOnClickListener {
            setLoadState(1)
            requestSchoolList()
        }
        mWsbSchool.setOnSelectIndexItemListener { index ->
            val schoolList = mSchoolListAdapter.getData() ?: return@setOnSelectIndexItemListener
            // Scrolls the first school whose index equals the tapped letter to the top of the
            // list. If no school matches, the list stays where it is.
            for ((i, schoolInfo) in schoolList.withIndex()) {
                if (TextUtils.equals(schoolInfo.index, index)) {
                    val manager = mRvSchool.layoutManager as LinearLayoutManager
                    manager.scrollToPositionWithOffset(i, 0)
                    break
                }
            }
        }
        mSchoolListAdapter.setOnItemClickListener { position ->
            val schoolInfo = mSchoolListAdapter.getItem(position)
            // Name and address are both required because they become the broadcast's schoolName
            // and schoolHost extras.
            if (TextUtils.isEmpty(schoolInfo.name) || TextUtils.isEmpty(schoolInfo.address)) {
                ToastUtil.showToastMessage("学校未配置相关信息，暂时无法选择！")
                return@setOnItemClickListener
            }
            val intent = Intent("byx.intent.action.CHOOSE_LOGIN_SCHOOL")
            intent.putExtra("schoolName", schoolInfo.name)
            intent.putExtra("schoolHost", schoolInfo.address)
            // Only receivers that hold this permission get the intent.
            sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION")
        }

        // The null check stops repeated initData calls from registering twice. The receiver
        // listens on the action sent on item click, so choosing a school also closes this screen.
        if (closeReceiver == null) {
            closeReceiver = CloseReceiver()
            BroadcastUtil.registerReceiver(self, closeReceiver, "byx.intent.action.CHOOSE_LOGIN_SCHOOL")
        }
    }

    private fun requestSchoolList() {
        val url = NetworkUtils.buildDemoUrl(String.format("byxplatform/api/%s", "schoolList"))
        val httpClient = HttpClient.getInstance()
        httpClient.httpPost(url, null, SchoolListCallback())
    }

    /**
     * A null result from parsing counts as a failed load, and an empty list shows the empty state.
     * Any other list is sorted off the UI thread.
     */
    private fun handleSchoolList(schoolList: List<SchoolInfo>?) {
        if (schoolList != null) {
            if (!schoolList.isEmpty()) {
                Thread(Runnable { sortSchoolList(schoolList) }).start()
            } else {
                showEmptyState()
            }
        } else {
            showLoadError()
        }
    }

    private fun showEmptyState() {
        // 4: empty data
        setLoadState(4)
        mSchoolListAdapter.setData(null)
    }

    private fun showLoadError() {
        // 3: load error
        setLoadState(3)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun sortSchoolList(schoolList: List<SchoolInfo>) {
        // Indexes are filled first, so the list set below carries the index values that the
        // side-bar lookup matches on.
        SchoolInfoUtil.fillIndexes(schoolList)
        Collections.sort(schoolList, SchoolComparator.comparator())
        // Sorting runs on the worker thread started in handleSchoolList, so the views are only
        // touched back on the UI thread.
        runOnUiThread {
            // 2: data loaded
            setLoadState(2)
            mSchoolListAdapter.setData(schoolList)
        }
    }

    private inner class SchoolListCallback : HttpClient.ResultCallback {
        override fun onSuccess(response: String) {
            val schoolList: List<SchoolInfo>? = JSON.parseArray(response, SchoolInfo::class.java)
            handleSchoolList(schoolList)
        }

        /**
         * Every error, whether a connection error or not, ends in the same error state.
         */
        override fun onError(error: Throwable, connectError: Boolean) {
            showLoadError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver and clears the field, so the receiver is released together with
        // this instance.
        if (closeReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, closeReceiver)
            closeReceiver = null
        }
    }

    private inner class CloseReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

}
