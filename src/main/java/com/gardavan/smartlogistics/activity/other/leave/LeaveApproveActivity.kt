/*
 * Hosts three leave-approval list fragments in a swipeable pager with a sliding tab strip, one for
 * each leave state passed through setLeaveState. initView builds the fragment list and reuses any
 * instance the fragment manager already holds for a position. The adapter serves that same list,
 * so list index, pager position and tab title stay in step. initData wires page selection to lazy
 * loading, and onDataChanged passes a change on to all three lists.
 */
package com.gardavan.smartlogistics.activity.other.leave

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.leave.approval.LeaveApproveListFragment
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class LeaveApproveActivity : BaseActivity() {

    /**
     * After an approval the fragment at the pager's current item reloads; all others refresh
     * their data.
     */
    override fun onDataChanged() {
        for ((i, list) in mApproveFragmentList.withIndex()) {
            if (i == mVpTabPager.currentItem) {
                list.reloadView()
            } else {
                list.refreshData()
            }

        }
    }

    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager
    private lateinit var mApproveFragmentList: MutableList<LeaveApproveListFragment>

    /**
     * FragmentPagerAdapter stores each page under the tag "android:switcher:<pager id>:<position>"
     * and only calls getItem when no fragment has that tag. Looking the tag up first keeps the
     * list pointing at the instance actually shown after the activity is recreated. mVpTabPager
     * must already be injected when this runs.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("请假审核")
        setBackVisible(true)
        val loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mApproveFragmentList = ArrayList<LeaveApproveListFragment>()

        val unapprovedFragment = findOrCreateFragment(0) { LeaveApproveListFragment() }
        // Only this first page gets the loading dialog and the lazy-load flag; the other two pages
        // are given only a tag and a state.
        unapprovedFragment.setLoadingDialog(loadingDialog)
        unapprovedFragment.setLazyLoad(true)
        unapprovedFragment.setPageTag("待审核")
        unapprovedFragment.setLeaveState("未审核")
        mApproveFragmentList.add(unapprovedFragment)

        val approvedFragment = findOrCreateFragment(1) { LeaveApproveListFragment() }
        approvedFragment.setPageTag("已批准")
        approvedFragment.setLeaveState("已通过")
        mApproveFragmentList.add(approvedFragment)

        val disApprovedFragment = findOrCreateFragment(2) { LeaveApproveListFragment() }
        disApprovedFragment.setPageTag("已驳回")
        disApprovedFragment.setLeaveState("已驳回")
        mApproveFragmentList.add(disApprovedFragment)

        val adapter = ApproveFragmentAdapter(supportFragmentManager)
        mVpTabPager.adapter = adapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // ViewPager does not call onPageSelected for the initial page, so tab 0 gets no
                // lazyLoad here at start.
                mApproveFragmentList[position].lazyLoad()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches RESUMED, and
     * neighbouring pages stay at STARTED.
     */
    inner class ApproveFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return mApproveFragmentList[position]
        }

        override fun getCount(): Int {
            return mApproveFragmentList.size
        }

        /**
         * These titles become the tab strip's labels once setViewPager binds the strip to the
         * pager.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mApproveFragmentList[position].pageTag
        }
    }
}
