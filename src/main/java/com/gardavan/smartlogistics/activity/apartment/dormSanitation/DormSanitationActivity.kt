/*
 * Shows a two-page screen for entering sanitation scores and browsing past score records, with a
 * SegmentTabLayout above a ViewPager. initView creates or reuses the two fragments, gives both the
 * same loading dialog, and stores them in fragmentList, which the adapter and the listeners index
 * by position. initData links the tab strip and the pager both ways, so either one moves the
 * other, and selecting a page starts that page's deferred load.
 */
package com.gardavan.smartlogistics.activity.apartment.dormSanitation

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.sanitation.mark.MarkRecordFragment
import app.sanitation.mark.SanitationMarkFragment
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 卫生打分及记录界面
 */
@ContentView(R.layout.activity_dorm_sanitation)
@SuppressLint("NonConstantResourceId")
class DormSanitationActivity : BaseActivity() {

    @ViewInject(R.id.tl_indicate)
    private lateinit var segmentTabLayout: SegmentTabLayout
    @ViewInject(R.id.vp_tab_pager)
    private lateinit var viewPager: ViewPager

    /**
     * Used both as segment tab labels and as page tags, so its order must match fragmentList.
     */
    private val titles = arrayOf("卫生打分", "打分记录")
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    override fun onPreInit() {}

    /**
     * The current page reloads its view; the other page only refreshes its data.
     */
    override fun onDataChanged() {
        for ((tagIndex, display) in fragmentList.withIndex()) {
            if (tagIndex == viewPager.currentItem) {
                display.reloadView()
            } else {
                display.refreshData()
            }
        }
    }

    /**
     * Reuses a fragment that the fragment manager restored under FragmentPagerAdapter's tag for
     * that position; otherwise it builds one with create.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        setBackVisible(true)

        segmentTabLayout.setTabData(titles)

        // One dialog instance is handed to both pages.
        val dialog = LoadingDialogHelper.createLoadingDialog(self)
        val array: MutableList<BaseStatusFragment> = ArrayList()
        fragmentList = array

        run {
            val display = findOrCreateFragment(0) { SanitationMarkFragment() }
            display.setLazyLoad(true)
            display.setPageTag(titles[0])
            display.setLoadingDialog(dialog)
            array.add(display)
        }
        run {
            val record = findOrCreateFragment(1) { MarkRecordFragment() }
            record.setPageTag(titles[1])
            record.setLoadingDialog(dialog)
            array.add(record)
        }

        // This adapter supplies no page titles; the segment labels come only from setTabData.
        viewPager.adapter = SanitationPagerAdapter(supportFragmentManager)
    }

    override fun initData() {
        // Tapping a segment moves the pager, and the page listener below moves the highlighted
        // segment when the pager is swiped, keeping the two in step.
        segmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {}
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                segmentTabLayout.setCurrentTab(position)
                // Starts the selected page's deferred load; only the scoring page was marked lazy
                // in initView.
                fragmentList[position].lazyLoad()
            }
        })
    }

    /**
     * Behavior flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
     * resumed.
     */
    inner class SanitationPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }
}
