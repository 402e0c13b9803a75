/*
 * Shows the activity-room approvals as three approval-list tabs (pending, approved, rejected) in a
 * ViewPager with a sliding tab strip. initView builds the fragment list, reusing fragments the
 * fragment manager already holds, and passes it to TabPagerAdapter. initData wires page changes
 * and registers a broadcast receiver. When a page is selected or an approve-change broadcast
 * arrives, every fragment is told to refresh. onDestroy unregisters the receiver.
 */
package com.gardavan.smartlogistics.activity.apartment.bradeNex.approve

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout

import app.base.BaseStatusFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.approve.list.ApproveListFragment

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 活动室审批
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class BradeNexApproveActivity : BaseActivity() {
    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout
    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager
    /**
     * Shared by the adapter, the page listener and onDataChanged, and indexed by ViewPager page
     * position, so initView must fill it before the adapter is set.
     */
    private lateinit var mFragmentList: MutableList<BaseStatusFragment>
    private var approveReceiver: ApproveChangeReceiver? = null

    private inner class ApproveChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with the approve-change action refreshes all three tabs through
            // onDataChanged.
            onDataChanged()
        }
    }

    override fun onDataChanged() {
        var current = 0
        for (fragment in mFragmentList) {
            // Only the page on screen is rebuilt with reloadView, and the others just refresh
            // their data; for example, with page 1 shown, fragments 0 and 2 get refreshData and
            // fragment 1 gets reloadView.
            if (current++ == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
    }

    /**
     * FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager id>:<position>,
     * and when the activity is recreated it reuses the restored fragment with that tag instead of
     * calling getItem. Looking the tag up here keeps mFragmentList pointing at the fragments
     * actually attached, and a new one is made only when none exists.
     */
    private fun findOrCreateFragment(position: Int): ApproveListFragment =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position")
            as? ApproveListFragment ?: ApproveListFragment()

    override fun initView() {
        setBackVisible(true)
        setTitleText("活动室审批")
        mFragmentList = ArrayList()
        val fragment1 = findOrCreateFragment(0)
        // The add order fixes the page index used by onDataChanged and onPageSelected: 0 is pending
        // (state 1), 1 approved (state 2), 2 rejected (state 0). Only the pending tab loads
        // lazily, is selectable and gets a loading dialog.
        fragment1.lazyLoad = true
        fragment1.pageTag = "待审批"
        fragment1.setApproveState(1)
        fragment1.setSelectable(true)
        fragment1.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))
        mFragmentList.add(fragment1)
        val fragment2 = findOrCreateFragment(1)
        fragment2.lazyLoad = false
        fragment2.pageTag = "已通过"
        fragment2.setApproveState(2)
        fragment2.setSelectable(false)
        mFragmentList.add(fragment2)
        val fragment3 = findOrCreateFragment(2)
        fragment3.lazyLoad = false
        fragment3.pageTag = "已驳回"
        fragment3.setApproveState(0)
        fragment3.setSelectable(false)
        mFragmentList.add(fragment3)
        val adapter = TabPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = adapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    /**
     * Serves fragments straight from mFragmentList, so tab titles come from each fragment's
     * pageTag; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is moved to the
     * resumed state.
     */
    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentList[position].pageTag
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                arg0: Int,
                arg1: Float,
                arg2: Int
            ) {
            }

            override fun onPageSelected(arg0: Int) {
                // The selected page first gets its lazy load, then every fragment, including the
                // selected one, runs initData again.
                mFragmentList[arg0].lazyLoad()
                // 切换页面时，进行刷新
                for (other in mFragmentList) {
                    other.initData()
                }
            }

            override fun onPageScrollStateChanged(arg0: Int) {}
        })
        // The null check keeps a repeated initData from registering a second receiver; onDestroy
        // unregisters it and clears the field so the pair stays balanced.
        if (approveReceiver == null) {
            approveReceiver = ApproveChangeReceiver()
            BroadcastUtil.registerReceiver(
                self,
                approveReceiver!!,
                "byx.intent.action.CREDITS_APPROVE_CHANGE"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (approveReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, approveReceiver!!)
            approveReceiver = null
        }
    }
}
