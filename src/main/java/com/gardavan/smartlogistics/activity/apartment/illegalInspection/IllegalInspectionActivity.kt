/*
 * Shows a three-tab pager of inspection pages: one IllegalInspectionFragment and two
 * IllegalListFragment instances that differ only by API segment, all sharing one loading dialog.
 * initView fills mFragmentList, and the inner adapter reads that list for each page, the page
 * count and the tab titles. initData adds a page-change listener and registers a receiver whose
 * broadcasts lead to onDataChanged. onDestroy unregisters the receiver. Because mFragmentList is
 * lateinit, initView must run before any page change or broadcast uses it.
 */
package com.gardavan.smartlogistics.activity.apartment.illegalInspection

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.illegal.list.IllegalInspectionFragment
import app.illegal.list.IllegalListFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class IllegalInspectionActivity : BaseActivity() {
    @ViewInject(R.id.stl_tab_pager)
    lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    lateinit var mVpTabPager: ViewPager

    private var receiver: InspectionReceiver? = null
    lateinit var mFragmentList: MutableList<BaseStatusFragment>

    // 当前页重新加载，其余页刷新数据
    override fun onDataChanged() {
        // Pager positions match list indexes because the adapter's getItem returns
        // mFragmentList[position].
        mFragmentList.forEachIndexed { index, fragment ->
            if (index == mVpTabPager.currentItem) fragment.reloadView()
            else fragment.refreshData()
        }

    }


    /**
     * FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pagerId>:<position>".
     * After the activity is recreated, the restored fragment is reused, so the list holds the same
     * instances the pager shows. For example, position 1 looks up the tag ending in ":1". If
     * nothing is found, or the tagged fragment is not a T, a new one is created.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        setTitleText("违章检查")
        setBackVisible(true)

        // One dialog instance is handed to all three fragments.
        val dialog = LoadingDialogHelper.createLoadingDialog(self)

        mFragmentList = mutableListOf()
        // List order sets tab order and titles: index 0 is the check page, 1 unhandled, 2 handled.
        // Only this page sets lazyLoad.
        mFragmentList.add(findOrCreateFragment(0) { IllegalInspectionFragment() }.apply {
            lazyLoad = true
            pageTag = "检查"
            loadingDialog = dialog
        })
        mFragmentList.add(findOrCreateFragment(1) { IllegalListFragment() }.apply {
            pageTag = "未处理"
            setApiSegment("electricalUnCheckList")
            loadingDialog = dialog
        })
        mFragmentList.add(findOrCreateFragment(2) { IllegalListFragment() }.apply {
            pageTag = "已处理"
            setApiSegment("electricalCheckList")
            loadingDialog = dialog
        })

        // 为ViewPager设置适配器
        mVpTabPager.adapter = TabPagerAdapter(supportFragmentManager)
        // 将TabLayout和ViewPager进行关联
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Setting receiver back to null lets a later initData call register a fresh receiver.
        receiver?.let {
            BroadcastUtil.unregisterReceiver(self, it)
            receiver = null
        }
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The selected page gets lazyLoad, and then initData runs on every page, so each
                // page change calls initData on all three fragments.
                mFragmentList[position].lazyLoad()
                mFragmentList.forEach {
                    it.initData()
                }
            }

            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        // 更新页面
        if (receiver == null) {
            // The null check above keeps one receiver registered per activity until onDestroy.
            val inspectionReceiver = InspectionReceiver()
            receiver = inspectionReceiver
            BroadcastUtil.registerReceiver(self, inspectionReceiver, "byx.intent.action.ILLEGAL_INSPECTION")
        }
    }


    /**
     * With this behavior only the current page reaches RESUMED, and the other pages stop at
     * STARTED.
     */
    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentList[position].pageTag
        }

    }

    /**
     * As an inner class, the receiver holds a reference to the activity until onDestroy
     * unregisters it.
     */
    inner class InspectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with this action refreshes every page through onDataChanged, whatever
            // extras it carries.
            onDataChanged()
        }
    }
}
