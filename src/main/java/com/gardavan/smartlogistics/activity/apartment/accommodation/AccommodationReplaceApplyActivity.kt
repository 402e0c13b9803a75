/*
 * Hosts two tab fragments for replacement accommodation applications in a ViewPager tied to a
 * sliding tab layout. initView fills fragmentList in tab order, reusing fragments the
 * FragmentManager already holds under the pager's generated tags, so after recreation the list and
 * the pager share the same instances. The adapter, the page listener and onDataChanged all index
 * fragmentList by pager position. A data change reloads the visible page and refreshes the others,
 * and each page switch lazily loads the chosen page and then calls initData on every page.
 */
package com.gardavan.smartlogistics.activity.apartment.accommodation

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import app.accommodation.replace.AccommodationReplaceApplyFragment
import app.accommodation.replace.AccommodationReplaceRecordFragment
import app.base.BaseFragment
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 代入驻申请Activity
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class AccommodationReplaceApplyActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var tabLayout: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var viewPager: ViewPager

    /** 标签页Fragment列表 */
    private lateinit var fragmentList: MutableList<BaseFragment>

    override fun onDataChanged() {
        // Only the page at currentItem is reloaded, and every other page gets refreshData instead.
        for ((i, f) in fragmentList.withIndex()) {
            if (i == viewPager.currentItem) f.reloadView()
            else f.refreshData()
        }
    }

    /**
     * The tag matches FragmentPagerAdapter's naming, "android:switcher:<pager id>:<position>", so
     * a restored fragment is reused, and a missing or differently typed one gets the lambda's new
     * instance.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("代入驻申请")
        setBackVisible(true)

        fragmentList = ArrayList()
        val apply = findOrCreateFragment(0) { AccommodationReplaceApplyFragment() }
        // The two pages take opposite lazyLoad settings.
        apply.lazyLoad = true
        apply.pageTag = "待入住申请"
        apply.loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        fragmentList.add(apply)
        val record = findOrCreateFragment(1) { AccommodationReplaceRecordFragment() }
        record.lazyLoad = false
        record.pageTag = "待入住申请记录"
        fragmentList.add(record)

        // The adapter is attached only after the list is complete, because getCount and getItem
        // read fragmentList.
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // Tab titles come from each fragment's pageTag through getPageTitle.
        tabLayout.setViewPager(viewPager)
    }

    override fun initData() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The position indexes fragmentList directly, which works because the adapter
                // serves pages in that same order.
                fragmentList[position].lazyLoad()
                for (f in fragmentList) f.initData()
            }

            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        })
    }

    /**
     * Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the current page reaches the
     * resumed state.
     */
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        override fun getItem(position: Int) = fragmentList[position]

        override fun getCount() = fragmentList.size

        override fun getPageTitle(position: Int) = fragmentList[position].pageTag
    }
}
