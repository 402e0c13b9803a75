/*
 * Shows a tabbed dormitory approval screen whose tabs, titles and per-tab filters all depend on
 * the integer approveType read from the launching intent. initView builds an ordered list of
 * DormRelateApproveFragment pages. It configures each page with the type, a tab label, a state
 * number, an optional mark, pass/reject permissions and a loading dialog, then hands the list to
 * ApprovePagerAdapter, which feeds the ViewPager and SlidingTabLayout. That list is the shared
 * state: the adapter, the page-change listener and onDataChanged all index into it by page
 * position. A broadcast receiver registered in initData and removed in onDestroy triggers
 * onDataChanged, which reloads the visible page and refreshes the others.
 */
package com.gardavan.smartlogistics.activity.apartment.dormRelated

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import app.base.BaseStatusFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.dorm.relate.approve.DormRelateApproveFragment
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 调宿、外宿、回宿、退宿、延缓退宿、假期、入住申请审批界面
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
class DormRelatedApproveActivity : BaseActivity() {

    /**
     * Selects the title and tab setup; it defaults to 1 when the "modelType" extra is absent, and
     * 1 falls into the generic approve/pass/reject layout.
     */
    private var approveType = 1

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var viewPager: ViewPager
    @ViewInject(R.id.stl_tab_pager)
    private lateinit var tabLayout: SlidingTabLayout

    /**
     * Kept so that initData registers at most one receiver and onDestroy can unregister it; it is
     * nulled afterwards.
     */
    private var receiver: ApproveReceiver? = null
    /**
     * Page order here must match ViewPager positions, since the adapter, the page listener and the
     * refresh loop all look pages up by index.
     */
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    override fun onPreInit() {
        approveType = intent.getIntExtra("modelType", 1)
    }

    /**
     * Any broadcast with the dorm-related action refreshes every page through onDataChanged.
     */
    inner class ApproveReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }

    /**
     * The visible page is rebuilt with reloadView while hidden pages only get refreshData; e.g.
     * with page 1 showing, page 1 reloads and pages 0 and 2 refresh.
     */
    override fun onDataChanged() {
        for ((tagIndex, display) in fragmentList.withIndex()) {
            if (tagIndex == viewPager.currentItem) {
                display.reloadView()
            } else {
                display.refreshData()
            }
        }
    }

    /**
     * Looks up the tag FragmentPagerAdapter gives a page, "android:switcher:<pager
     * id>:<position>", so a fragment the fragment manager restored after recreation is reused
     * rather than duplicated; if no fragment has that tag, or it is not a T, the create lambda
     * builds a new one.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position") as? T ?: create()

    override fun initView() {
        // A non-empty "modelName" extra overrides the built-in titles; an approveType not listed
        // below leaves the title unchanged.
        val title = intent.getStringExtra("modelName")
        if (TextUtils.isEmpty(title)) {
            when (approveType) {
                1 -> setTitleText("调宿审批")
                2 -> setTitleText("调宿分配")
                4 -> setTitleText("外宿审批")
                6 -> setTitleText("回宿审批")
                8 -> setTitleText("退宿审批")
                10 -> setTitleText("延缓退宿审批")
                12 -> setTitleText("假期审批")
                13 -> setTitleText("假期分配")
                15 -> setTitleText("入住审批")
                16 -> setTitleText("入住分配")
                17 -> setTitleText("入住确认")
                18 -> setTitleText("入住发钥匙")
                19 -> setTitleText("调宿确认")
                20 -> setTitleText("调宿收发钥匙")
                21 -> setTitleText("外宿收钥匙")
                22 -> setTitleText("外宿确认")
                23 -> setTitleText("退宿确认")
                24 -> setTitleText("退宿收钥匙")
            }
        } else {
            setTitleText(title)
        }
        setBackVisible(true)

        val array: MutableList<BaseStatusFragment> = ArrayList()
        fragmentList = array
        // First tab is the pending list for this type, and it is the only page marked for lazy
        // loading; key-handling types 18, 20, 21 and 24 get no loading dialog here.
        run {
            val display = findOrCreateFragment(0) { DormRelateApproveFragment() }
            display.setLazyLoad(true)
            display.setModelType(approveType)
            // E.g. approveType 22 gives label "待确认", state 3, mark 1 and pass allowed, while 23
            // gives the same label and pass permission but state 2 and no mark.
            when (approveType) {
                23, 22 -> {
                    display.setPageTag("待确认")
                    if (approveType == 22) {
                        display.setState(3)
                        display.setMark(1)
                    } else {
                        display.setState(2)
                    }
                    display.setCanPass(true)
                    display.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))
                }
                17 -> {
                    display.setPageTag("待确认")
                    display.setState(2)
                    display.setCanPass(true)
                    display.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))
                }
                19 -> {
                    display.setPageTag("待确认")
                    display.setState(2)
                    display.setCanPass(true)
                    display.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))
                }
                18, 20 -> {
                    if (approveType == 20) {
                        display.setMark(1)
                    }
                    display.setPageTag("待发钥匙")
                    display.setState(3)
                }
                21, 24 -> {
                    display.setPageTag("待收钥匙")
                    if (approveType == 21) {
                        display.setState(2)
                    } else {
                        display.setState(3)
                    }
                }
                // Allocation types may reject but are not given pass permission on this tab.
                2, 13, 16 -> {
                    display.setPageTag("待分配")
                    display.setState(1)
                    display.setCanReject(true)
                    display.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))
                }
                else -> {
                    display.setPageTag("待审批")
                    display.setState(1)
                    display.setCanPass(true)
                    display.setCanReject(true)
                    display.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))
                }
            }
            array.add(display)
        }
        // Second tab is the handled list; none of its branches enable pass, reject or a loading
        // dialog.
        run {
            val display = findOrCreateFragment(1) { DormRelateApproveFragment() }
            display.setModelType(approveType)
            when (approveType) {
                // Confirmation types show "已确认" with state 3; only type 22 also sets mark 2,
                // pairing with mark 1 on its first tab.
                23, 22, 17, 19 -> {
                    if (approveType == 22) {
                        display.setMark(2)
                    }
                    display.setPageTag("已确认")
                    display.setState(3)
                }
                18 -> {
                    display.setPageTag("已发钥匙")
                    display.setState(4)
                }
                // For type 20 the second tab is also a pending-key list with state 3, like the
                // first tab, told apart only by mark 2 versus mark 1.
                20 -> {
                    display.setPageTag("待收钥匙")
                    display.setState(3)
                    display.setMark(2)
                }
                21, 24 -> {
                    display.setPageTag("已收钥匙")
                    display.setState(4)
                }
                2, 13, 16 -> {
                    display.setPageTag("已分配")
                    display.setState(2)
                }
                else -> {
                    display.setPageTag("已通过")
                    display.setState(2)
                }
            }
            array.add(display)
        }
        // Among the confirmation and key types, only 20 gets a third tab ("已收发钥匙", state 4), so
        // e.g. type 22 ends with two tabs. Every other type gets a rejected tab with state 0; e.g.
        // type 4 ends with "待审批", "已通过", "已驳回".
        when (approveType) {
            19, 22, 17, 23, 20, 21, 18, 24 -> {
                if (approveType == 20) {
                    val display = findOrCreateFragment(2) { DormRelateApproveFragment() }
                    display.setModelType(approveType)
                    display.setPageTag("已收发钥匙")
                    display.setState(4)
                    array.add(display)
                }
            }
            else -> {
                val display = findOrCreateFragment(2) { DormRelateApproveFragment() }
                display.setModelType(approveType)
                display.setPageTag("已驳回")
                display.setState(0)
                array.add(display)
            }
        }

        // The list is complete before the adapter is attached, since getCount reads its size and
        // setViewPager builds the tabs from getPageTitle.
        val adapter = ApprovePagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
    }

    /**
     * Unregisters only if initData registered a receiver, then clears the reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != receiver) {
            BroadcastUtil.unregisterReceiver(self, receiver!!)
            receiver = null
        }
    }

    override fun initData() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Starts the deferred load of the selected page, then calls initData on every page in
            // the list, not only the selected one.
            override fun onPageSelected(position: Int) {
                fragmentList[position].lazyLoad()
                for (fragment in fragmentList) {
                    fragment.initData()
                }
            }
        })
        // The null check stops a repeated initData from registering a second receiver.
        if (null == receiver) {
            receiver = ApproveReceiver()
            BroadcastUtil.registerReceiver(self, receiver!!, "byx.intent.action.DORM_RELATED")
        }
    }

    /**
     * Behavior flag 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
     * visible page is moved to the resumed state.
     */
    inner class ApprovePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Tab labels come from the pageTag each page was given in initView.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentList[position].pageTag
        }
    }
}
