/*
 * Hosts a ViewPager with two tabbed pages: a check-in form and a record list set up for the
 * selectRoomApply type. onPreInit reads the title and modelType from the intent, and initView
 * builds or reuses both fragments and attaches the adapter and tabs. initData then adds the page
 * listener. fragmentList is shared by the adapter, the page listener and onDataChanged, and its
 * order matches the page positions.
 */
package com.gardavan.smartlogistics.activity.apartment.checkIn

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import dorm.checkin.apply.CheckInApplyFragment
import app.dorm.relate.approve.DormRelatedRecordFragment
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * A two-page screen: page 0 is the apply form and page 1 is the record list.
 */
@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class CheckInApplyActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    lateinit var tabLayout: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    lateinit var viewPager: ViewPager

    private var title: String? = ""
    /**
     * Defaults to 14 when the intent has no modelType, and only the record page receives it.
     */
    private var modelType = 14
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    override fun onPreInit() {
        // A missing or empty "modelName" falls back to the default title.
        title = intent.getStringExtra("modelName")
        modelType = intent.getIntExtra("modelType", 14)
    }

    /**
     * Looks up the fragment by the tag FragmentPagerAdapter gives it (android:switcher:<pager
     * id>:<position>), so after recreation the restored page, not an unshown new one, goes into
     * fragmentList. A fragment of another type under that tag falls back to create. viewPager must
     * be injected before this runs.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        if (TextUtils.isEmpty(title)) {
            setTitleText("入住申请")
        } else {
            setTitleText(title)
        }
        setBackVisible(true)

        // The loading dialog is handed to the form page only.
        val dialog = LoadingDialogHelper.createLoadingDialog(self)
        fragmentList = ArrayList()
        val checkInApplyFragment = findOrCreateFragment(0) { CheckInApplyFragment() }
        checkInApplyFragment.setLazyLoad(true)
        checkInApplyFragment.setPageTag("入住申请")
        checkInApplyFragment.setLoadingDialog(dialog)
        fragmentList.add(checkInApplyFragment)

        val dormRelatedRecordFragment = findOrCreateFragment(1) { DormRelatedRecordFragment() }
        dormRelatedRecordFragment.setLazyLoad(false)
        dormRelatedRecordFragment.setPageTag("入住申请记录")
        dormRelatedRecordFragment.setModelType(modelType)
        dormRelatedRecordFragment.setFragmentType("selectRoomApply")
        fragmentList.add(dormRelatedRecordFragment)

        // fragmentList must be filled before the adapter is attached, because getCount and getItem
        // read it.
        val adapter = FragmentTabAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // Linked after the adapter is set, because the tab layout creates its tabs from the
        // adapter's page count and titles.
        tabLayout.setViewPager(viewPager)
    }

    override fun initData() {
        // The page shown first does not get onPageSelected, so this listener runs only when the
        // user or code changes page.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The selected page runs its lazy load, then every page, including the unselected
                // ones, runs initData again.
                fragmentList[position].lazyLoad()
                for (baseStatusFragment in fragmentList) {
                    baseStatusFragment.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    // 当前页重新加载，其余页刷新数据；停在第一页时切到记录页
    override fun onDataChanged() {
        for ((i, baseStatusFragment) in fragmentList.withIndex()) {
            if (i == viewPager.currentItem) {
                baseStatusFragment.reloadView()
            } else {
                baseStatusFragment.refreshData()
            }
        }
        // Trace: a change reported on page 0 reloads the form, refreshes the records, and then
        // moves to page 1. That move fires onPageSelected(1), so the record page lazy-loads and
        // both pages run initData. On page 1, no switch happens.
        if (viewPager.currentItem == 0) {
            tabLayout.setCurrentTab(1, true)
        }
    }

    /**
     * With this behavior, only the current page reaches RESUMED. The other pages stop at STARTED.
     */
    private inner class FragmentTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            // Hands back the instance already in fragmentList, so the pager shows exactly the
            // objects this activity configured.
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Tab labels come from the page tags set in initView.
            return fragmentList[position].getPageTag()
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

    }
}
