/*
 * Shows invitation approvals in three tabs of one fragment type (pending, approved and rejected)
 * inside a ViewPager bound to a SlidingTabLayout. initView builds the fragments, reusing any the
 * FragmentManager restored, and gives each its title, approve state and selectability;
 * ApprovePagerAdapter serves them by position. initData registers ApproveDoneReceiver once, and
 * each approval-done broadcast runs onDataChanged, which reloads the visible tab and refreshes the
 * others. onDestroy unregisters the receiver and clears the field, keeping registration paired.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import androidx.fragment.app.FragmentPagerAdapter

import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout

import app.invitation.approve.InvitationApproveFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 描述: 邀约审批
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class InvitationApproveActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager

    /**
     * An index in this list is both the pager and tab position; every callback looks fragments up
     * by it.
     */
    private lateinit var mFragmentList: MutableList<InvitationApproveFragment>
    /**
     * Null while no receiver is registered; set in initData and cleared in onDestroy.
     */
    private var approveDoneReceiver: ApproveDoneReceiver? = null

    /**
     * Unlike the application screen, no tab switch follows, so the user stays on the current tab
     * while every page updates.
     */
    override fun onDataChanged() {
        for ((i, fragment) in mFragmentList.withIndex()) {
            if (i == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
    }

    /**
     * Reuses the fragment FragmentPagerAdapter saved under its android:switcher:<pager
     * id>:<position> tag, so a recreated activity does not add a duplicate for that position.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("邀约审批")
        setBackVisible(true)
        // The array order fixes positions 0 to 2, and the when below ties each position to its
        // approve state.
        val titleArray = arrayOf("待审批", "已通过", "已驳回")
        mFragmentList = ArrayList()
        for ((i, title) in titleArray.withIndex()) {
            val fragment = findOrCreateFragment(i) { InvitationApproveFragment() }
            // Only the pending tab at index 0 loads lazily, allows selection and owns the loading
            // dialog.
            fragment.lazyLoad = (i == 0)
            fragment.pageTag = title
            fragment.setSelectable(i == 0)
            // Position 0 passes approve state 1, position 1 passes 2, and any later position
            // passes 0.
            when (i) {
                0 -> {
                    fragment.setApproveState(1)
                    fragment.loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
                }
                1 -> fragment.setApproveState(2)
                else -> fragment.setApproveState(0)
            }
            mFragmentList.add(fragment)
        }

        val applyAdapter = ApprovePagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = applyAdapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The block runs only when a receiver was registered, so destroying before initData skips
        // unregistering.
        approveDoneReceiver?.let {
            BroadcastUtil.unregisterReceiver(self, it)
            approveDoneReceiver = null
        }
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Each page change lazily loads the selected tab, then runs initData on all three
                // fragments.
                mFragmentList[position].lazyLoad()
                for (fragment in mFragmentList) {
                    fragment.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The null check keeps repeated initData calls from registering a second receiver.
        // onDestroy unregisters it and clears the field. The action string must match the one
        // InvitationApproveFragment and InvitationDetailActivity broadcast after a successful approval.
        if (approveDoneReceiver == null) {
            approveDoneReceiver = ApproveDoneReceiver()
            BroadcastUtil.registerReceiver(
                self, approveDoneReceiver,
                "byx.intent.action.INVITATION_APPROVE_DONE"
            )
        }
    }

    /**
     * Inner so it can call the hosting activity's onDataChanged. The intent and its state extra
     * are ignored, so any broadcast with the action refreshes all tabs.
     */
    inner class ApproveDoneReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }

    /**
     * Behavior 1 resumes only the current page; count, items and titles all read mFragmentList.
     */
    inner class ApprovePagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, 1) {
        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentList[position].pageTag
        }
    }
}
