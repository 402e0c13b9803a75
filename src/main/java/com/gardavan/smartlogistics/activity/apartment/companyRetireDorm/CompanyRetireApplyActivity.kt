/*
 * Builds the retire-application screen as five swipeable tabs: initView fills mFragmentList with
 * one RetireApplyFragment and four ChooseSuiteOrderFragment pages, each set up with a page tag, a
 * lazy-load flag and, for the last four, a distinct order type. It then hands the list to
 * TabPagerAdapter, binds the adapter to the ViewPager and links the sliding tab strip to that
 * pager. The adapter reads pages, page count and tab titles straight from mFragmentList, so the
 * list must be complete before the adapter is attached.
 */
package com.gardavan.smartlogistics.activity.apartment.companyRetireDorm

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.company.retire.ChooseSuiteOrderFragment
import app.company.retire.RetireApplyFragment
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * @className:    CompanyRetireApplyActivity
 * @description:  公寓生成退宿申请全部单据页面
 */
@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class CompanyRetireApplyActivity : BaseActivity() {
    /** 标签栏 */
    @ViewInject(R.id.stl_tab_pager)
    lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    lateinit var mVpTabPager: ViewPager

    /** fragment列表 */
    private lateinit var mFragmentList: MutableList<BaseStatusFragment>

    /**
     * The tag "android:switcher:<pager id>:<position>" matches the name FragmentPagerAdapter gives
     * each page when item ids are the default positions. A restored fragment of type T is reused,
     * and any other case calls create(). Reusing it matters because the adapter reattaches a
     * restored fragment by tag instead of calling getItem, so the list has to hold that same
     * instance.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("退宿申请")
        setBackVisible(true)

        //-----获取fragment-----
        val proDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList = ArrayList()
        val pendingApplyFragment = findOrCreateFragment(0) { RetireApplyFragment() }
        // Only the first page is marked for lazy loading; the other four pages pass false.
        pendingApplyFragment.setLazyLoad(true)
        pendingApplyFragment.setPageTag("退宿申请")
        pendingApplyFragment.loadingDialog = proDialog
        mFragmentList.add(pendingApplyFragment)

        val appliedFragment = findOrCreateFragment(1) { ChooseSuiteOrderFragment() }
        appliedFragment.setLazyLoad(false)
        appliedFragment.setPageTag("已退宿申请")
        // The four order pages differ only in page tag and order type, which run 0 to 3 in tab
        // order.
        appliedFragment.setOrderType(0)
        mFragmentList.add(appliedFragment)

        val checkedFragment = findOrCreateFragment(2) { ChooseSuiteOrderFragment() }
        checkedFragment.setLazyLoad(false)
        checkedFragment.setPageTag("已资产清查")
        checkedFragment.setOrderType(1)
        mFragmentList.add(checkedFragment)

        val feeConfirmedFragment = findOrCreateFragment(3) { ChooseSuiteOrderFragment() }
        feeConfirmedFragment.setLazyLoad(false)
        feeConfirmedFragment.setPageTag("已费用确认")
        feeConfirmedFragment.setOrderType(2)
        mFragmentList.add(feeConfirmedFragment)

        val retireConfirmedFragment = findOrCreateFragment(4) { ChooseSuiteOrderFragment() }
        retireConfirmedFragment.setLazyLoad(false)
        retireConfirmedFragment.setPageTag("已退宿确认")
        retireConfirmedFragment.setOrderType(3)
        mFragmentList.add(retireConfirmedFragment)

        // Tabs size to their titles with 10f padding instead of sharing the strip width equally.
        mStlTabPager.setTabSpaceEqual(false)
        mStlTabPager.setTabPadding(10f)
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = pagerAdapter
        // The tab strip takes its titles from the pager's adapter, so this call must come after
        // the adapter is assigned.
        mStlTabPager.setViewPager(mVpTabPager)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED, and the
     * other pages stop at STARTED. Positions index mFragmentList directly, so they run from 0 to
     * 4.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentList[position].getPageTag()
        }
    }
}
