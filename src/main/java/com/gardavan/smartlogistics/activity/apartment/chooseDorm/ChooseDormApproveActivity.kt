/*
 * Shows three DormApplyFragment pages in a ViewPager, with the SlidingTabLayout taking its tab
 * titles from the adapter. initView builds mFragmentList, and TabPagerAdapter and the page-change
 * listener read that same list by position, so initView has to run before initData. Selecting a
 * page calls lazyLoad on that fragment. onDataChanged reloads the visible page and tells the
 * others to refresh their data.
 */
package com.gardavan.smartlogistics.activity.apartment.chooseDorm

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import app.base.BaseFragment
import app.util.LoadingDialogHelper
import dorm.apply.DormApplyFragment
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_tab_pager)
class ChooseDormApproveActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout
    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager

    /**
     * Holds the pages in tab order, and the adapter serves exactly these instances, so a pager
     * position is also an index into this list.
     */
    private lateinit var mFragmentList: MutableList<BaseFragment>

    /**
     * The tag has the form FragmentPagerAdapter uses when it adds a page, so after the activity is
     * recreated the fragment the FragmentManager restored is reused rather than duplicated. If
     * nothing is found, or the found fragment is not a T, create() builds a new one. mVpTabPager
     * must already be injected, because its id is part of the tag.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("选房审核")
        setBackVisible(true)

        // A single loading dialog is created here, and only the first page is given it.
        val dialog = LoadingDialogHelper.createLoadingDialog(self)

        mFragmentList = ArrayList()
        val fragment1 = findOrCreateFragment(0) { DormApplyFragment() }
        fragment1.loadingDialog = dialog
        fragment1.setLazyLoad(true)
        fragment1.pageTag = "待审核"
        // The state values follow the tab order as 1, 2, 0, so tab position and state differ. For
        // example, the third tab, at position 2, queries state 0.
        fragment1.state = 1
        mFragmentList.add(fragment1)
        val fragment2 = findOrCreateFragment(1) { DormApplyFragment() }
        fragment2.pageTag = "已批准"
        fragment2.state = 2
        mFragmentList.add(fragment2)
        val fragment3 = findOrCreateFragment(2) { DormApplyFragment() }
        fragment3.pageTag = "已驳回"
        fragment3.state = 0
        mFragmentList.add(fragment3)

        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = pagerAdapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The position indexes mFragmentList directly because the adapter serves the same
                // list.
                mFragmentList[position].lazyLoad()
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    override fun onDataChanged() {
        // The page on screen is reloaded, the other pages only refresh their data
        var i = 0
        for (fragment in mFragmentList) {
            // i is compared before it is incremented, so the first fragment is checked against
            // currentItem 0.
            if (i++ == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
    }

    /**
     * Behavior flag 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
     * visible page reaches the resumed state.
     */
    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, 1) {

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentList[position].getPageTag()
        }
    }
}
