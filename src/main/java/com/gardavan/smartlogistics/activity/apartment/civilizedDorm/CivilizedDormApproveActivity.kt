/*
 * Lists civilized-dorm approvals under three bottom text tabs: pending, approved and rejected.
 * Each tab has its own CivilizedDormListFragment. initView builds the navigation and the fragments
 * and shows the first fragment. initData then switches fl_navigation to the fragment whose index
 * the navigation reports, so initView must run first.
 */
package com.gardavan.smartlogistics.activity.apartment.civilizedDorm

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import app.adapter.BottomNavAdapter
import app.apartment.civilizeddorm.CivilizedDormListFragment
import app.base.BaseFragment
import app.util.RecyclerViewUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_bottom_text_navigation)
class CivilizedDormApproveActivity : BaseActivity() {

    @ViewInject(R.id.rv_navigation)
    private lateinit var mRvNavigation: RecyclerView
    private lateinit var mNavigationAdapter: BottomNavAdapter

    private lateinit var mFragmentList: MutableList<BaseFragment>

    override fun initView() {
        setTitleText("文明寝室审批")
        setBackVisible(true)
        initNavigation()
        initFragments()
    }

    override fun initData() {
        mNavigationAdapter.setListener(object : BottomNavAdapter.OnNavigationSelectListener {
            override fun onSelected(index: Int) {
                val transaction = supportFragmentManager.beginTransaction()
                // Reselecting the current tab does nothing, so the fragment is only replaced when
                // the index changes.
                transaction.replace(R.id.fl_navigation, mFragmentList[index]).commit()
            }

            override fun onReselected(index: Int) {}
        })
    }

    private fun initNavigation() {
        // The span count of 3 matches the three navigation items, so they share a single row.
        RecyclerViewUtil.setGridLayoutManager(self, mRvNavigation, 3)
        val list = ArrayList<CommonInfo>()
        var info = CommonInfo()
        info.name = "待审批"
        list.add(info)
        info = CommonInfo()
        info.name = "已通过"
        list.add(info)
        info = CommonInfo()
        info.name = "已驳回"
        list.add(info)

        mNavigationAdapter = BottomNavAdapter(self, list)
        mRvNavigation.adapter = mNavigationAdapter
        mNavigationAdapter.setSelectedIndex(0)
    }

    private fun initFragments() {
        mFragmentList = ArrayList()
        // Each fragment's state equals its tab index. For example, the "已驳回" tab at index 2 gets
        // state 2.
        for (i in 0..2) {
            val fragment = CivilizedDormListFragment()
            fragment.setLazyLoad(true)
            fragment.setState(i)
            mFragmentList.add(fragment)
        }

        // This shows the pending list at startup without waiting for a navigation selection.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_navigation, mFragmentList[0]).commit()
    }
}
