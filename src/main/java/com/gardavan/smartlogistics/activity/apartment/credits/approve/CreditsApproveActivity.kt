/*
 * Approval screen that shows three ApproveListFragment tabs in a ViewPager bound to a
 * SlidingTabLayout. Each fragment is either found under the pager's tag or created, given a filter
 * state, and added to fragmentList, which also backs the pager adapter. A broadcast receiver
 * registered in initData and removed in onDestroy calls onDataChanged, which reloads the visible
 * tab and refreshes the others. Selecting a page lazy-loads that page and then runs initData on
 * every tab.
 */
package com.gardavan.smartlogistics.activity.apartment.credits.approve

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.credits.approval.ApproveListFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class CreditsApproveActivity : BaseActivity() {
    @ViewInject(R.id.stl_tab_pager)
    lateinit var tabLayout: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    lateinit var viewPager: ViewPager

    private var changeReceiver: CreditsChangeReceiver? = null
    /**
     * List order sets the tab order and the index that onDataChanged matches against currentItem.
     */
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    /**
     * With this behaviour, only the current page reaches the resumed state.
     */
    private inner class CreditsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        // Tab titles come from each fragment's pageTag, which is set in initView.
        override fun getPageTitle(position: Int): CharSequence {
            return fragmentList[position].pageTag
        }
    }

    private inner class CreditsChangeReceiver : BroadcastReceiver() {
        /**
         * The intent's contents are ignored, so any matching broadcast triggers a refresh.
         */
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }

    /**
     * Reloads the visible page and refreshes every other tab, so all three react to one change.
     */
    override fun onDataChanged() {
        for ((i, fragment) in fragmentList.withIndex()) {
            if (i == viewPager.currentItem) {
                //reload当前可见页
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
    }

    /**
     * FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>. After the
     * activity is recreated, the restored fragment is reused instead of a second instance being
     * created.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        setBackVisible(true)
        setTitleText("\u79ef\u5206\u5ba1\u6279")

        // Rebuilt on each initView call; the add order below fixes the positions at 0, 1 and 2.
        fragmentList = ArrayList()
        //第一页 - 待审批
        val toBeApproved =
            findOrCreateFragment(0) { ApproveListFragment() }
        // Only this first tab lazy-loads, gets a loading dialog and runs in check mode.
        with(toBeApproved) {
            setLazyLoad(true)
            setPageTag("\u5f85\u5ba1\u6279")
            setFilterState(1) //0驳回，1待验证，2通过
            setCheckMode(true)
            loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
            fragmentList.add(this)
        }
        //第二页 - 已通过
        val alreadyApproved = findOrCreateFragment(1) { ApproveListFragment() }
        with(alreadyApproved) {
            setLazyLoad(false)
            setPageTag("\u5df2\u901a\u8fc7")
            setFilterState(2)
            setCheckMode(false)
            fragmentList.add(this)
        }
        //第三页 - 积分驳回
        val approveRejected = findOrCreateFragment(2) { ApproveListFragment() }
        with(approveRejected) {
            setLazyLoad(false)
            setPageTag("\u5df2\u9a73\u56de")
            setFilterState(0)
            setCheckMode(false)
            fragmentList.add(this)
        }
        viewPager.adapter = CreditsPagerAdapter(supportFragmentManager)
        tabLayout.setViewPager(viewPager)
    }

    /**
     * Unregistering only when a receiver exists avoids a call when initData never ran, and
     * clearing the field lets a later initData register again.
     */
    override fun onDestroy() {
        super.onDestroy()
        changeReceiver?.apply {
            BroadcastUtil.unregisterReceiver(self, this)
            changeReceiver = null
        }
    }

    override fun initData() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The selected page lazy-loads first, then initData runs on all three tabs, including
            // those not on screen.
            override fun onPageSelected(position: Int) {
                fragmentList[position].lazyLoad()
                for (f in fragmentList) {
                    f.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The null check stops repeated initData calls from registering a second receiver.
        if (changeReceiver == null) {
            changeReceiver = CreditsChangeReceiver()
            BroadcastUtil.registerReceiver(self, changeReceiver!!, "byx.intent.action.CREDITS_APPROVE_CHANGE")
        }
    }
}
