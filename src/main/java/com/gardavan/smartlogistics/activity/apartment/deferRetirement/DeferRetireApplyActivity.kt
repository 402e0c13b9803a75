/*
 * Hosts two tabs in a ViewPager linked to a SlidingTabLayout: an apply form at position 0 and a
 * record list at position 1. onPreInit reads the intent extras that initView later uses for the
 * title and the record list's model type. initView fills mFragmentList, which the adapter and the
 * page listener both index by position. onDataChanged reloads the visible page, refreshes the
 * other one, and moves the user from the form to the record tab.
 */
package com.gardavan.smartlogistics.activity.apartment.deferRetirement

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.ui.deferapply.DeferRetireApplyFragment
import app.dorm.relate.approve.DormRelatedRecordFragment
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class DeferRetireApplyActivity : BaseActivity() {
    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager
    private lateinit var mFragmentList: MutableList<BaseStatusFragment>
    /**
     * Null when the intent has no such extra; null or empty makes initView use the default title.
     */
    private var modelName: String? = ""
    /**
     * Passed to the record fragment through setModelType; 9 is used both here and when the extra
     * is absent.
     */
    private var modelType: Int = 9

    override fun onDataChanged() {
        mFragmentList.forEachIndexed { index, fragment ->
            if (index == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }

        // Switch to the record tab
        if (mVpTabPager.currentItem == 0) {
            mStlTabPager.setCurrentTab(1, true)
        }
    }

    /**
     * FragmentPagerAdapter tags the fragments it adds with this android:switcher pattern, so after
     * recreation the restored instance is reused; a new one in the list would not be the one the
     * pager shows. A tagged fragment of another type falls back to create().
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        if (TextUtils.isEmpty(modelName)) {
            setTitleText("延缓退宿申请")
        } else {
            setTitleText(modelName)
        }
        setBackVisible(true)

        val loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList = ArrayList()
        run {
            val fragment = findOrCreateFragment(0) { DeferRetireApplyFragment() }
            // The form is set to load lazily and the record list is not; the page listener calls
            // lazyLoad() on whichever page gets selected.
            fragment.lazyLoad = true
            fragment.pageTag = "延缓退宿申请"
            fragment.loadingDialog = loadingDialog
            mFragmentList.add(fragment)

            val recordFragment = findOrCreateFragment(1) { DormRelatedRecordFragment() }
            recordFragment.lazyLoad = false
            recordFragment.pageTag = "延缓退宿记录"
            recordFragment.setModelType(modelType)
            recordFragment.setFragmentType("selectDelayAdjustApply")
            mFragmentList.add(recordFragment)
        }

        val adapter = TabPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = adapter
        // setViewPager runs after the adapter is attached, and the tab titles come from
        // getPageTitle, which returns the pageTag values set above.
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The selected page gets lazyLoad, then every page, selected or not, gets
                // notifyVisible.
                mFragmentList[position].lazyLoad()
                mFragmentList.forEach {
                    it.notifyVisible()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    override fun onPreInit() {
        modelName = intent.getStringExtra("modelName")
        modelType = intent.getIntExtra("modelType", 9)
    }

    /**
     * With this behaviour only the current page is resumed; the other pages are held at most at
     * the started state.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instance rather than creating one, so mFragmentList must be
            // filled before the adapter is attached.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentList[position].pageTag
        }
    }
}
