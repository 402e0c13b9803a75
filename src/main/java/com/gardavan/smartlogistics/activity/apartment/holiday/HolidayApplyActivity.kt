/*
 * Hosts a two-tab pager: tab 0 is a HolidayApplyFragment set up with the holiday type and id from
 * the launching intent, and tab 1 is a DormRelatedRecordFragment filtered by modelType. The pager
 * adapter, the page listener and onDataChanged all index mFragmentList by position, so the order
 * of that list defines the tabs. Selecting a page lazy-loads that page and re-runs initData on
 * every page. A data change reloads the visible page, refreshes the others, and moves the user
 * from the apply tab to the record tab.
 */
package com.gardavan.smartlogistics.activity.apartment.holiday

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.holiday.apply.HolidayApplyFragment
import app.dorm.relate.approve.DormRelatedRecordFragment
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class HolidayApplyActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    lateinit var mVpTabPager: ViewPager

    /**
     * Filled in initView, where each list position matches its pager position.
     */
    private lateinit var mFragmentList: MutableList<BaseStatusFragment>

    private var modelName: String? = ""

    /**
     * Defaults to 11 when the intent carries no modelType, and is handed to the record page.
     */
    private var modelType = 11

    private var holidayType: String? = ""

    private var holidayId: String? = ""

    override fun onPreInit() {
        val intent = intent
        modelName = intent.getStringExtra("modelName")
        modelType = intent.getIntExtra("modelType", 11)
        holidayType = intent.getStringExtra("holidayType")
        holidayId = intent.getStringExtra("holidayId")
    }
    
    /**
     * Reuses a fragment that the FragmentManager restored after recreation, looked up by the tag
     * FragmentPagerAdapter gives its items (android:switcher:<pager id>:<position>), so the list
     * holds the instances that are actually attached; a missing tag, or a fragment of another
     * type, falls through to create().
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        // A null or empty modelName falls back to the fixed title.
        if (TextUtils.isEmpty(modelName)) {
            setTitleText("假期申请")
        } else {
            setTitleText(modelName)
        }
        setBackVisible(true)
        val loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList = ArrayList()
        val applyFragment = findOrCreateFragment(0) { HolidayApplyFragment() }
        applyFragment.setLazyLoad(true)
        applyFragment.setPageTag("假期申请")
        applyFragment.setHolidayTypeAndId(holidayType, holidayId)
        applyFragment.setLoadingDialog(loadingDialog)
        // Index 0 must stay the apply page and index 1 the record page, because onDataChanged
        // switches from tab 0 to tab 1.
        mFragmentList.add(applyFragment)
        val recordFragment = findOrCreateFragment(1) { DormRelatedRecordFragment() }
        recordFragment.setLazyLoad(false)
        recordFragment.setPageTag("假期申请记录")
        recordFragment.setModelType(modelType)
        recordFragment.setFragmentType("holidayApplySerach")
        mFragmentList.add(recordFragment)

        val adapter = HolidayApplyPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = adapter
        // The tab labels come from the adapter's getPageTitle, which is each fragment's page tag.
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The newly shown page lazy-loads first, then every page, visible or not, re-runs
                // initData.
                mFragmentList[position].lazyLoad()
                for (fragment in mFragmentList) {
                    fragment.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onDataChanged() {
        var i = 0
        for (fragment in mFragmentList) {
            // Index i tracks the list position; for example, with currentItem 1 the apply page
            // gets refreshData and the record page gets reloadView.
            if (i == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
            i++
        }
        // switch from the apply page to the record page
        if (mVpTabPager.currentItem == 0) {
            mStlTabPager.setCurrentTab(1, true)
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while the
     * other page stays at most STARTED.
     */
    inner class HolidayApplyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Returns the existing list entries rather than new instances, so these positions must
         * agree with the ones passed to findOrCreateFragment.
         */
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
