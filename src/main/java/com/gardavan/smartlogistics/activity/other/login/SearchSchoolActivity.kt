/*
 * Lets the user search a list of schools handed over in the launching intent and pick one to log
 * in to. The list is read in onPreInit, the search panel slides in during initView, and initData
 * wires up the search field, the go icon, the index side bar and item clicks. Matching is a
 * substring test on school names, run only when a query is submitted or the go icon is tapped.
 * Picking a school that has a name and an address broadcasts both under the same action this
 * activity registers SchoolChooseReceiver for, and onDestroy unregisters that receiver.
 */
package com.gardavan.smartlogistics.activity.other.login

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SchoolAdapter
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.StatusBarHelper
import app.util.ToastUtil
import app.common.util.KeyboardUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.SchoolInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gjiazhe.wavesidebar.WaveSideBar
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 搜索学校
 */
@ContentView(R.layout.activity_search_school)
@SuppressLint("NonConstantResourceId")
class SearchSchoolActivity : BaseActivity() {

    @ViewInject(R.id.fl_search_school)
    private lateinit var mFlSearchSchool: FrameLayout

    @ViewInject(R.id.sv_search_name)
    private lateinit var mSvSearchName: SearchView

    @ViewInject(R.id.iv_search_go)
    private lateinit var mIvSearchGo: ImageView

    @ViewInject(R.id.rv_school)
    private lateinit var mRvSchool: RecyclerView

    @ViewInject(R.id.wsb_school)
    private lateinit var mWsbSchool: WaveSideBar

    private lateinit var mSchoolListAdapter: SchoolAdapter
    /**
     * Full list from the intent; filterSchools only reads it, so each search starts again from
     * every school.
     */
    private var schools: MutableList<SchoolInfo>? = null
    private var schoolChooseReceiver: SchoolChooseReceiver? = null

    /**
     * Finishes the search screen when a broadcast arrives for the action it is registered with
     * below, which is the same action the item click sends.
     */
    inner class SchoolChooseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onPreInit() {
        StatusBarHelper.setStatusBarColor(self, ContextCompat.getColor(self, R.color.color_ff), true)
        // Read once here so filterSchools can search it later.
        schools = (intent.getSerializableExtra("schoolList") as MutableList<SchoolInfo>)
    }

    override fun initView() {
        // Start offset as a fraction of the panel's own height, where the default 0 means no
        // slide; e.g. 0.5 starts the panel half its height lower and moves it up to its layout
        // position.
        val searchYRatio = intent.getFloatExtra("searchYRatio", 0f)
        //平移动画
        val translateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, searchYRatio,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
        )
        translateAnimation.duration = 200
        translateAnimation.fillAfter = false

        mFlSearchSchool.startAnimation(translateAnimation)

        val color_4d = ContextCompat.getColor(self, R.color.color_4d)
        setTitleText("搜索学校")
        titleView.setTextColor(color_4d)
        setBackVisible(true)
        backButton.setImageResource(R.mipmap.ico_back_black)
        // 11 dp converted to pixels and rounded to the nearest pixel; e.g. density 3.0 gives 33 +
        // 0.5 = 33.5, truncated to 33.
        val padding = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, resources.displayMetrics) + 0.5f).toInt()
        backButton.setPadding(padding, padding, padding, padding)
        setTitleBarColor(ContextCompat.getColor(self, R.color.color_ff))

        KeyboardUtil.styleSearchText(self, mSvSearchName)
        mSvSearchName.requestFocusFromTouch()

        initLoadViews()

        RecyclerViewUtil.setLinearLayoutManager(self, mRvSchool)
        // The adapter starts with no data, so rows appear only after the first search.
        mSchoolListAdapter = SchoolAdapter(self, null)
        mRvSchool.adapter = mSchoolListAdapter

        setLoadState(0)
    }

    override fun initData() {
        // Typing alone does nothing because onQueryTextChange returns false; filtering runs on
        // submit with the raw query, or from the go icon with the trimmed query.
        mSvSearchName.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(s: String?): Boolean {
                return false
            }

            override fun onQueryTextSubmit(s: String?): Boolean {
                filterSchools(s)
                // Returning false leaves SearchView's default submit handling in place.
                return false
            }
        })

        mIvSearchGo.setOnClickListener {
            hideKeyboard()

            val s = mSvSearchName.query.toString()
            filterSchools(s.trim())
        }

        // Scrolls to the first school in the current results whose index equals the tapped
        // side-bar entry and aligns it to the top; if no school carries that index, nothing
        // happens.
        mWsbSchool.setOnSelectIndexItemListener { index ->
            for ((i, schoolInfo) in mSchoolListAdapter.data.withIndex()) {
                if (TextUtils.equals(schoolInfo.index, index)) {
                    (mRvSchool.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, 0)
                    break
                }
            }
        }

        mSchoolListAdapter.setOnItemClickListener { i ->
            val schoolInfo = mSchoolListAdapter.getItem(i)
            // A school without a name or an address can't be used, so only a toast is shown.
            if (TextUtils.isEmpty(schoolInfo.name)
                || TextUtils.isEmpty(schoolInfo.address)
            ) {
                ToastUtil.showToastMessage("学校未配置相关信息，暂时无法选择！")
            } else {
                val intent = Intent("byx.intent.action.CHOOSE_LOGIN_SCHOOL")
                intent.putExtra("schoolName", schoolInfo.name)
                intent.putExtra("schoolHost", schoolInfo.address)
                // Sent with a receiver permission, so only receivers holding it get the school
                // name and host.
                sendBroadcast(
                    intent,
                    "byx.permission.smartlogistics.BROADCAST_PERMISSION"
                )
            }
        }

        // The null check keeps a repeated initData call from registering a second receiver.
        if (schoolChooseReceiver == null) {
            schoolChooseReceiver = SchoolChooseReceiver()
            BroadcastUtil.registerReceiver(
                self,
                schoolChooseReceiver!!, "byx.intent.action.CHOOSE_LOGIN_SCHOOL"
            )
        }
    }

    private fun hideKeyboard() {
        val inputMethodManager = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(mSvSearchName.windowToken, 0)
    }

    private fun filterSchools(keyword: String?) {
        // An empty or null keyword keeps no school, and neither does a school with an empty name;
        // matching is a case-sensitive substring test, e.g. keyword "Normal" keeps "City Normal
        // College".
        val newSchools = schools?.filter {
            !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(it.name) && it.name.contains(
                keyword!!
            )
        }?.toCollection(ArrayList())

        var data: MutableList<SchoolInfo>? = null
        // No matches, including a null school list, gives state 4 and clears the adapter with
        // null; any match gives state 2 with the filtered copy.
        if (newSchools?.isNotEmpty() == true) {
            data = newSchools
            setLoadState(2)
        } else {
            setLoadState(4)
        }
        mSchoolListAdapter.setData(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only what initData registered, then drops the reference so a repeat call is
        // skipped.
        if (schoolChooseReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, schoolChooseReceiver!!)
            schoolChooseReceiver = null
        }
    }

    override fun finish() {
        // This applies to every finish, including the one triggered by SchoolChooseReceiver.
        super.finish()
        // 去除页面切换动画
        overridePendingTransition(0, 0)
    }
}
