/*
 * Shows two tab pages, an apply page and a record page, in a ViewPager bound to a
 * SlidingTabLayout. initView reuses fragments the FragmentManager already holds, or creates new
 * ones, and builds the adapter. initData then wires the page listener and the filter button.
 * Selecting a page lazy-loads it, calls initData on every fragment, and shows the filter button
 * only off the apply page. onDataChanged reloads the visible page, refreshes the others and moves
 * from the apply tab to the record tab.
 */
package com.gardavan.smartlogistics.activity.apartment.bradeNex.apply

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.bradenex.apply.BradeNexApplyFragment
import app.bradenex.apply.BradeNexRecordFragment
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class BradeNexApplyActivity : BaseActivity() {

    //------------------------------variable区域--------------------------------

    //注解方式取View
    @ViewInject(R.id.stl_tab_pager)
    lateinit var tabLayout: SlidingTabLayout

    //注解方式取View
    @ViewInject(R.id.vp_tab_pager)
    lateinit var viewPager: ViewPager

    //子fragment列表
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    //----------------------------ViewPager适配器-------------------------------

    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        // FragmentPagerAdapter calls this only when it holds no fragment under its switcher tag
        // for the position, which is why initView first looks those tags up.
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        // The tab titles come from the pageTag values set in initView.
        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentList[position].pageTag
        }
    }

    //----------------------方法区域----------------------------

    override fun onDataChanged() {
        //刷新数据并更新已加载的Fragment, 切换到申请时情况申请记录Fragment数据
        for ((index, fragment) in fragmentList.withIndex()) {
            // Only the visible page rebuilds its view; the hidden pages just refresh their data.
            if (index == viewPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
        // After a change on the apply page (index 0), this switches to the record tab with
        // scrolling, which in turn runs onPageSelected(1).
        if (viewPager.currentItem == 0) {
            tabLayout.setCurrentTab(1, true)
        }
    }

    /**
     * The button is visible only when the record page is selected, so the button goes to index 1;
     * the cast depends on the order of fragmentList set in initView.
     */
    private fun onScreenClick(view: View) {
        val fragment = fragmentList[1] as BradeNexRecordFragment
        fragment.openApplyScreen()
    }

    /**
     * The tag matches FragmentPagerAdapter's default "android:switcher:<viewPagerId>:<position>",
     * so after recreation the restored instance is configured and shown. If the tag is absent or
     * the type does not match, a fresh fragment is created.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("活动室申请")
        setBackVisible(true)
        //初始化未加载数据,初始化筛选图标
        setRightImageVisible(false)
        // The button starts hidden because the first selected page is the apply page.
        rightImageButton.setImageResource(R.mipmap.screen)
        val loadingDialog: AlertDialog? = LoadingDialogHelper.createLoadingDialog(self)
        //构建fragment列表
        fragmentList = ArrayList()
        val applyFragment: BradeNexApplyFragment = findOrCreateFragment(0) { BradeNexApplyFragment() }
        // The apply page loads when selected, while the record page loads at once; only the apply
        // page receives the loading dialog.
        applyFragment.lazyLoad = true
        applyFragment.pageTag = "活动室申请"
        applyFragment.loadingDialog = loadingDialog
        fragmentList.add(applyFragment)
        val recordFragment = findOrCreateFragment(1) { BradeNexRecordFragment() }
        recordFragment.lazyLoad = false
        recordFragment.pageTag = "活动室申请记录"
        fragmentList.add(recordFragment)

        //初始化ViewPager
        val tabPagerAdapter: TabPagerAdapter = TabPagerAdapter(supportFragmentManager)
        viewPager.adapter = tabPagerAdapter
        //将tab与pager绑定
        tabLayout.setViewPager(viewPager)
    }

    private fun onPageSelected(pos: Int) {
        //加载数据
        fragmentList[pos].lazyLoad()
        //通知fragment数据发生变化
        for (fragment in fragmentList) {
            fragment.initData()
        }
        // Position 0 is the apply page, so the filter button appears only on the record page.
        setRightImageVisible(pos != 0)
    }

    override fun initData() {
        //tab状态监听
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                this@BradeNexApplyActivity.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        //初始化按钮监听
        rightImageButton.setOnClickListener { view -> onScreenClick(view) }
    }
}
