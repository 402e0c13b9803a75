/*
 * Builds a seven-tab weekly timetable with one CourseScheduleFragment per weekday, shown in a
 * ViewPager through a FragmentPagerAdapter and labelled by a SlidingTabLayout. Fragments are taken
 * back from the FragmentManager by the tag the pager gives them, so instances restored after
 * recreation are set up again instead of duplicated. Only the first page is created with
 * setLazyLoad(true). Each later page selection calls lazyLoad on that page's fragment, and all
 * pages share one loading dialog.
 */
package com.gardavan.smartlogistics.activity.other

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.leave.approval.CourseScheduleFragment
import androidx.fragment.app.FragmentPagerAdapter
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class CourseScheduleActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var tabLayout: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var viewPager: ViewPager

    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<itemId>", with itemId equal
     * to position by default; for example, page 3 is found under "android:switcher:<pagerId>:3". A
     * missing fragment or one of another type gives null, and then create() runs.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("课程表")
        setBackVisible(true)

        fragmentList = ArrayList()
        val dialog = LoadingDialogHelper.createLoadingDialog(self)

        val tabs = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
        for (i in 0 until 7) {
            val tab = tabs[i]
            val fragment = findOrCreateFragment(i) { CourseScheduleFragment() }
            fragment.setLazyLoad(i == 0)
            fragment.setPageTag(tab)
            fragment.setLoadingDialog(dialog)
            fragmentList.add(fragment)
        }

        // With seven tabs this always holds, so tabs size to their titles with 15 padding instead
        // of sharing the width equally.
        if (fragmentList.size > 4) {
            tabLayout.setTabSpaceEqual(false)
            tabLayout.setTabPadding(15f)
        }

        val adapter = TabPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
    }

    override fun initData() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p: Int, p1: Float, p2: Int) = Unit

            override fun onPageScrollStateChanged(p: Int) = Unit

            override fun onPageSelected(position: Int) {
                // The page shown at start is not reported through this listener, so only later
                // selections reach here.
                fragmentList[position].lazyLoad()
            }
        })
    }

    /**
     * The 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches the resumed
     * state.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getCount() = fragmentList.size

        override fun getPageTitle(position: Int) = fragmentList[position].getPageTag()
    }

}
