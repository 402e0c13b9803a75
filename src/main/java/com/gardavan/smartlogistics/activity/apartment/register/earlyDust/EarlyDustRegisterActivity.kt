/*
 * Hosts a three-tab pager for early-out and late-return registration: one form page followed by
 * two list pages. initView builds the shared fragments list, reusing any fragment the
 * FragmentManager already holds. It gives every page one loading dialog and its tab title, then
 * binds the adapter and the tab strip. The adapter reads that same list, so list order fixes
 * positions 0 to 2. initData adds a page listener that loads the selected page. onDataChanged
 * reloads the visible page and refreshes the others.
 */
package com.gardavan.smartlogistics.activity.apartment.register.earlyDust

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentPagerAdapter
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import app.base.BaseFragment
import app.util.LoadingDialogHelper
import app.dormitory.register.EarlyDustRegisterFragment
import app.dormitory.register.RegisterListFragment
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * @className   EarlyDustRegisterActivity
 * @description 早出晚归登记
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class EarlyDustRegisterActivity : BaseActivity() {

    // 1：仅当前页面的 Fragment 进入 RESUMED 状态
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        /**
         * Returns the prebuilt instance and never constructs one, so every page must be in
         * fragments before the pager asks for it.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Uses the tag set in initView; for example, position 1 gives "早出记录".
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return fragments[position].getPageTag()
        }
    }

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var tabLayout: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var viewPager: ViewPager

    /**
     * Lateinit; initView must fill it before the adapter, the page listener or onDataChanged read
     * it.
     */
    private lateinit var fragments: MutableList<BaseFragment>

    override fun onDataChanged() {
        // cur tracks the index alongside forEach. With currentItem 2, the first two fragments get
        // refreshData and the third gets reloadView.
        var cur: Int = 0
        fragments.forEach {
            if (cur == viewPager.currentItem) {
                it.reloadView()
            } else {
                it.refreshData()
            }
            ++cur
        }
    }

    /**
     * FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager id>:<position>"
     * and reuses a fragment found under that tag instead of calling getItem. Looking up the same
     * tag keeps the list holding the instances the pager really shows after recreation. A tagged
     * fragment of the wrong type casts to null, and a new one is created.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("早出晚归登记")
        setBackVisible(true)
        // A single dialog is shared by all three pages.
        val loadingDialog: AlertDialog = LoadingDialogHelper.createLoadingDialog(self)
        fragments = ArrayList()
        val registerFragment: EarlyDustRegisterFragment = findOrCreateFragment(0) { EarlyDustRegisterFragment() }
        registerFragment.setLoadingDialog(loadingDialog)
        registerFragment.setPageTag("增加记录")
        fragments.add(registerFragment)
        val registerEarly: RegisterListFragment = findOrCreateFragment(1) { RegisterListFragment() }
        registerEarly.setLoadingDialog(loadingDialog)
        registerEarly.setPageTag("早出记录")
        fragments.add(registerEarly)
        // The same class as position 1; the two list pages differ here only by their page tag.
        val registerLate: RegisterListFragment = findOrCreateFragment(2) { RegisterListFragment() }
        registerLate.setLoadingDialog(loadingDialog)
        registerLate.setPageTag("晚归记录")
        fragments.add(registerLate)
        val fm: FragmentManager = supportFragmentManager
        val adapter: TabPagerAdapter = TabPagerAdapter(fm)
        // The adapter is set only after the list is filled, because getCount reads its size.
        viewPager.adapter = adapter
        // Bound after the adapter is set, so the tabs can read getPageTitle.
        tabLayout.setViewPager(viewPager)
    }

    override fun initData() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The selected page gets lazyLoad, then every fragment, the selected one included,
                // gets initData.
                fragments[position].lazyLoad()
                fragments.forEach {
                    it.initData()
                }
            }
        })
    }
}
