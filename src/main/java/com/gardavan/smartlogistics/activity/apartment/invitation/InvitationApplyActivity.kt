/*
 * Hosts two tabs in a ViewPager bound to a SlidingTabLayout: invitation application at position 0
 * and its records at position 1. initView fills mFragmentList, reusing restored fragments, and
 * hands it to ApplyPagerAdapter before initData or onDataChanged use it. Selecting a page retitles
 * the screen and toggles the right text. onDataChanged reloads the visible page, refreshes the
 * other, and moves the user from the application page to the records tab.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import androidx.fragment.app.FragmentPagerAdapter

import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout

import app.base.BaseStatusFragment
import app.invitation.approve.InvitationApplyFragment
import app.invitation.approve.InvitationCheckFragment
import app.util.LoadingDialogHelper

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class InvitationApplyActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager

    private lateinit var mFragmentList: MutableList<BaseStatusFragment>

    /**
     * Only the fragment at the pager's current index is reloaded; the rest get refreshData.
     * Starting from index 0, fragment 0 reloads and fragment 1 refreshes, then the tab switch
     * below shows index 1.
     */
    override fun onDataChanged() {
        for ((i, fragment) in mFragmentList.withIndex()) {
            if (i == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
        if (mVpTabPager.currentItem == 0) {
            // 当前在邀约申请页时切换到申请记录页
            mStlTabPager.setCurrentTab(1, true)
        }
    }

    /**
     * FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager id>:<position>,
     * so after recreation this returns the restored instance rather than building a second one. A
     * missing tag or a fragment of another type falls through to create.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("邀约申请")
        setBackVisible(true)

        // Hidden at first because position 0 shows first; onPageSelected makes it visible on
        // position 1.
        setRightTextVisible(false)
        rightTextView.text = "状态"

        // The list order fixes the positions that onDataChanged, onPageSelected and the adapter
        // rely on.
        mFragmentList = ArrayList()
        // 邀约申请
        val fragment1 = findOrCreateFragment(0) { InvitationApplyFragment() }
        // Only the application page defers its load and owns a loading dialog; the records page
        // loads eagerly.
        fragment1.lazyLoad = true
        fragment1.pageTag = "邀约申请"
        fragment1.loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList.add(fragment1)
        // 邀约申请记录
        val fragment2 = findOrCreateFragment(1) { InvitationCheckFragment() }
        fragment2.lazyLoad = false
        fragment2.pageTag = "邀约申请记录"
        mFragmentList.add(fragment2)

        // The adapter is attached before setViewPager because the tab layout builds its tabs from
        // it.
        val applyAdapter = ApplyPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = applyAdapter
        mStlTabPager.setViewPager(mVpTabPager)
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
                when (position) {
                    0 -> {
                        // 邀约申请
                        setTitleText("邀约申请")
                        setRightTextVisible(false)
                    }
                    1 -> {
                        // 邀约申请记录
                        setTitleText("邀约申请记录")
                        setRightTextVisible(true)
                    }
                }
                // Each page change lazily loads the selected page, then runs initData on every
                // fragment, selected or not.
                mFragmentList[position].lazyLoad()
                for (fragment: BaseStatusFragment in mFragmentList) {
                    fragment.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Behavior 1 resumes only the current page. Count, items and titles all come from
     * mFragmentList, which initView fills before attaching this adapter.
     */
    internal inner class ApplyPagerAdapter(fm: FragmentManager) :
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
