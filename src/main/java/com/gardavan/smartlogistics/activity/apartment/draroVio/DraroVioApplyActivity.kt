/*
 * Shows a pager with two tabs, linked to a SlidingTabLayout: an application form at position 0 and
 * a record list at position 1. Intent extras set the title and the model type given to the record
 * tab. initView fills mFragmentList, which the adapter, onDataChanged and the page listener all
 * index by position, so list order must match tab order.
 */
package com.gardavan.smartlogistics.activity.apartment.draroVio

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.dorm.relate.approve.DormRelatedRecordFragment
import app.drarovio.apply.DraroVioApplyFragment
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_tab_pager_line)
class DraroVioApplyActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    lateinit var mVpTabPager: ViewPager

    /**
     * Assigned only in initView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragmentList: MutableList<BaseStatusFragment>

    var modelName: String? = ""

    var modelType = 3

    override fun onPreInit() {
        // A missing extra gives null here, and initView then falls back to the default title.
        modelName = intent.getStringExtra("modelName")
        modelType = intent.getIntExtra("modelType", 3)
    }

    /**
     * Uses the tag that FragmentPagerAdapter gives its pages, so after the activity is recreated
     * the restored fragment is reused rather than a new one the adapter would never show; a
     * missing tag or a fragment of another type leads to create().
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        if (TextUtils.isEmpty(modelName)) {
            setTitleText("外宿申请")
        } else {
            setTitleText(modelName)
        }
        setBackVisible(true)
        val loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList = ArrayList()
        // 外宿申请 tab
        val dormPost = findOrCreateFragment(0) { DraroVioApplyFragment() }
        // The form tab is set to lazy load and the record tab is not; onPageSelected calls
        // lazyLoad on whichever tab is selected.
        dormPost.setLazyLoad(true)
        dormPost.setPageTag("外宿申请")
        dormPost.setLoadingDialog(loadingDialog)
        mFragmentList.add(dormPost)

        // 外宿申请记录 tab
        val dormRelatedRecordFragment = findOrCreateFragment(1) { DormRelatedRecordFragment() }
        dormRelatedRecordFragment.setLazyLoad(false)
        dormRelatedRecordFragment.setPageTag("外宿申请记录")
        dormRelatedRecordFragment.setModelType(modelType)
        dormRelatedRecordFragment.setFragmentType("selectSleepoutApply")
        mFragmentList.add(dormRelatedRecordFragment)

        mVpTabPager.adapter = TabPagerAdapter(supportFragmentManager)
        mStlTabPager.setViewPager(mVpTabPager)
    }

    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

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

    override fun onDataChanged() {
        for ((i, fragment) in mFragmentList.withIndex()) {
            // The visible tab is rebuilt with reloadView, while hidden tabs only get refreshData.
            if (i == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
        // From the form at 0, the view moves to the record list at 1 with animation.
        if (mVpTabPager.currentItem == 0) {
            mStlTabPager.setCurrentTab(1, true)
        }
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Each page change calls lazyLoad on the new page, then initData on every
                // fragment, hidden ones included.
                mFragmentList[position].lazyLoad()
                for (fragment in mFragmentList) {
                    fragment.initData()
                }
            }
        })
    }
}
