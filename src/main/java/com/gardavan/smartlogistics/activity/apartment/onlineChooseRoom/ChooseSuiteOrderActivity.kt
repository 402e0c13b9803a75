/*
 * Lists the user's room orders in a ViewPager of ChooseSuiteOrderFragment tabs joined to a
 * SlidingTabLayout. Tabs query status 1, then 2 (only when needPay is true), then 3, so there are
 * three tabs or two. mFragmentList is the single source for adapter pages, titles and refresh
 * loops, so its order must match tab positions. An ORDER_CHANGE broadcast receiver, registered in
 * initData and removed in onDestroy, triggers onDataChanged.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import app.apartment.choosebuild.ChooseSuiteOrderFragment
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.util.BroadcastUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class ChooseSuiteOrderActivity : BaseActivity() {

    @ViewInject(R.id.stl_tab_pager)
    lateinit var mStlTabPager: SlidingTabLayout
    @ViewInject(R.id.vp_tab_pager)
    lateinit var mVpTabPager: ViewPager

    /**
     * The index in this list equals the pager position; the adapter and onPageSelected both index
     * into it directly.
     */
    private lateinit var mFragmentList: ArrayList<BaseStatusFragment>
    private var orderReceiver: OrderChangeReceiver? = null
    /**
     * When the intent has no needPay extra, this defaults to true, which adds the "paid" tab.
     */
    private var needPay = true

    /**
     * The visible page is fully reloaded, and the other pages only refresh their data. For
     * example, with three tabs and currentItem 1, tab 1 reloads while tabs 0 and 2 refresh.
     */
    override fun onDataChanged() {
        var index = 0
        for (fragment in mFragmentList) {
            if (index == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
            index++
        }
    }

    /**
     * The tag "android:switcher:<pagerId>:<position>" is the one FragmentPagerAdapter gives its
     * fragments. Reusing a fragment the manager already restored keeps the list in step with what
     * the pager shows after the activity is recreated.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("我的订单")
        setBackVisible(true)
        val loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList = ArrayList()
        val orderFragment = findOrCreateFragment(0) { ChooseSuiteOrderFragment() }
        orderFragment.setPageTag("订单已提交")
        // Only the first tab defers loading until it is selected.
        orderFragment.setLazyLoad(true)
        orderFragment.setLoadingDialog(loadingDialog)
        orderFragment.setQueryParams(needPay, 1)
        mFragmentList.add(orderFragment)
        if (needPay) {
            val payFragment = findOrCreateFragment(1) { ChooseSuiteOrderFragment() }
            payFragment.setPageTag("已支付成功")
            payFragment.setLazyLoad(false)
            payFragment.setLoadingDialog(loadingDialog)
            payFragment.setQueryParams(needPay, 2)
            mFragmentList.add(payFragment)
        }
        // The position is the current list size: 2 when the paid tab exists, 1 when it does not.
        // This keeps the tag lookup aligned with the tab's real position.
        val confirmFragment = findOrCreateFragment(mFragmentList.size) { ChooseSuiteOrderFragment() }
        confirmFragment.setPageTag("已资产确认")
        confirmFragment.setLazyLoad(false)
        confirmFragment.setQueryParams(needPay, 3)
        mFragmentList.add(confirmFragment)
        val pageAdapter = OrderPagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = pageAdapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (orderReceiver != null) {
            // The receiver is registered in initData, so it is unregistered here and cleared to
            // avoid a leaked registration.
            BroadcastUtil.unregisterReceiver(self, orderReceiver)
            orderReceiver = null
        }
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            // Lazy loading is triggered for the newly selected page, and then initData runs on
            // every fragment.
            override fun onPageSelected(position: Int) {
                mFragmentList[position].lazyLoad()
                for (fragment in mFragmentList) {
                    fragment.initData()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The null check stops a second registration if initData runs again.
        if (orderReceiver == null) {
            orderReceiver = OrderChangeReceiver()
            BroadcastUtil.registerReceiver(
                self,
                orderReceiver,
                "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE"
            )
        }
    }

    override fun onPreInit() {
        needPay = intent.getBooleanExtra("needPay", true)
    }

    inner class OrderPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int) = mFragmentList[position]

        override fun getCount() = mFragmentList.size

        override fun getPageTitle(position: Int) = mFragmentList[position].getPageTag()
    }

    /**
     * Listens only for ORDER_CHANGE, so an ORDER_SUBMIT broadcast does not refresh this screen.
     */
    inner class OrderChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }

}
