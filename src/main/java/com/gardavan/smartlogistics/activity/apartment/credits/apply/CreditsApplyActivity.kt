/*
 * Shows two swipeable tabs for credit applications, one with the application form and one with the
 * application records. The fragments come from findOrCreateFragment and are kept in mFragmentList,
 * which drives both TabPagerAdapter and SlidingTabLayout. Changing pages triggers the lazy load of
 * the selected fragment and shows the filter button only on the record tab. onDataChanged reloads
 * the current fragment, refreshes the other one, and moves the user from the apply tab to the
 * record tab.
 */
package com.gardavan.smartlogistics.activity.apartment.credits.apply

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import credits.apply.CreditsApplyFragment
import credits.apply.CreditsApplyRecordFragment
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(value = R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class CreditsApplyActivity : BaseActivity() {


    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout
    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager
    // 页卡列表
    private lateinit var mFragmentList: MutableList<BaseStatusFragment>

    override fun onDataChanged() {
        // 刷新页卡列表数据
        var i = 0
        for (fragment in mFragmentList) {
            // i++ compares the value before the increment, so index 0 is the first fragment.
            if (i++ == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
        // 当前为申请页卡时切换到申请记录中
        if (mVpTabPager.currentItem == 0) {
            // After a change made on the apply tab, the user is moved to the record list.
            mStlTabPager.setCurrentTab(1, true)
        }
    }

    /**
     * Looks up the tag FragmentPagerAdapter gives its pages, so a fragment the FragmentManager
     * restored is reused; if the tag is missing or the type differs, as? yields null and create()
     * builds a new one.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("积分申请")
        setBackVisible(true)

        // The filter button starts hidden because the pager opens on the apply tab.
        setRightImageVisible(false)
        rightImageButton.setImageResource(R.mipmap.screen)
        // 初始化Fragment
        val alertDialog = LoadingDialogHelper.createLoadingDialog(self)
        // List order sets tab order, with apply at 0 and record at 1; onFilterClick and
        // onDataChanged rely on these indexes.
        mFragmentList = ArrayList()
        // 申请页卡
        val applyFragment = findOrCreateFragment(0) { CreditsApplyFragment() }
        applyFragment.setLazyLoad(true)
        applyFragment.setPageTag("积分申请")
        applyFragment.setLoadingDialog(alertDialog)
        mFragmentList.add(applyFragment)

        // 申请记录列表
        val recordFragment = findOrCreateFragment(1) { CreditsApplyRecordFragment() }
        // The record fragment is not lazy, so it loads without waiting to be selected.
        recordFragment.setLazyLoad(false)
        recordFragment.setPageTag("积分申请记录")
        mFragmentList.add(recordFragment)

        // 添加到视图适配器
        val adapter = TabPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = adapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun initData() {
        // 绑定页卡切换事件
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // 切换页卡上的数据初始化
                mFragmentList[position].lazyLoad()
                for (fragment in mFragmentList) {
                    fragment.initData()
                }
                // 根据页卡改变是否显示筛选
                setRightImageVisible(position != 0)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // 点击筛选按钮时打开筛选窗口
        rightImageButton.setOnClickListener {
            onFilterClick(it)
        }
    }

    private fun onFilterClick(view: View) {
        (mFragmentList[1] as CreditsApplyRecordFragment).openApplyScreen()
    }

    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
        fm, 1) {

        override fun getCount(): Int {
            // The number of pages and their order follow mFragmentList.
            return mFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position] as Fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Each fragment's pageTag becomes its tab title in SlidingTabLayout.
            return mFragmentList[position].pageTag
        }
    }
}
