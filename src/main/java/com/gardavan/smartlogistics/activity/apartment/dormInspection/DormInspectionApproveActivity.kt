/*
 * Shows records of one kind, chosen by modelType, in two tabs built from the same fragment class:
 * position 0 uses approval state 0 and position 1 uses state 1. onPreInit stores modelType, and
 * initView uses it for the title, the page tags and fragment setup. initData attaches the page
 * listener and registers an ApproveReceiver, which onDestroy unregisters. A broadcast with the
 * approval action runs onDataChanged, which reloads the current page and refreshes the other one.
 */
package com.gardavan.smartlogistics.activity.apartment.dormInspection

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseStatusFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.dorm.inspection.DormInspectionRecordFragment
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_tab_pager_line)
@SuppressLint("NonConstantResourceId")
class DormInspectionApproveActivity : BaseActivity() {
    @ViewInject(R.id.stl_tab_pager)
    private lateinit var mStlTabPager: SlidingTabLayout

    @ViewInject(R.id.vp_tab_pager)
    private lateinit var mVpTabPager: ViewPager
    /**
     * Sets the record type of both fragments. 0 and 1 each pick a default title, and 0 picks the
     * first pair of tab tags while any other value picks the second pair.
     */
    private var modelType: Int = 0
    private lateinit var mFragmentList: MutableList<BaseStatusFragment>
    /**
     * Non-null only between registration in initData and onDestroy; the null check in initData
     * means a second call does not register another receiver.
     */
    private var receiver: ApproveReceiver? = null

    override fun onDataChanged() {
        mFragmentList.forEachIndexed { index, fragment ->
            if (index == mVpTabPager.currentItem) {
                fragment.reloadView()
            } else {
                fragment.refreshData()
            }
        }
    }

    /**
     * Reuses a fragment that the FragmentManager restored under the tag FragmentPagerAdapter gives
     * this position, so the adapter and mFragmentList hold the same instance after recreation.
     */
    private inline fun <reified T : Fragment> findOrCreateFragment(position: Int, create: () -> T): T =
        supportFragmentManager.findFragmentByTag("android:switcher:${mVpTabPager.id}:$position") as? T ?: create()

    override fun initView() {
        // Read straight from the intent here, while modelType is stored by onPreInit.
        val modelName = intent.getStringExtra("modelName")
        if (TextUtils.isEmpty(modelName)) {
            // Only 0 and 1 have a default title; any other type leaves the title as it was.
            when (modelType) {
                0 -> {
                    setTitleText("违纪审批")
                }
                1 -> {
                    setTitleText("卫生审批")
                }
            }
        } else {
            setTitleText(modelName)
        }
        setBackVisible(true)

        val loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList = ArrayList()
        run {
            val fragment = findOrCreateFragment(0) { DormInspectionRecordFragment() }
            fragment.loadingDialog = loadingDialog
            fragment.lazyLoad = true
            fragment.setRecordType(modelType)
            fragment.setApprovalState(0)
            // Any modelType other than 0 takes the second tag, even though the title switch has no
            // case for values above 1.
            if (modelType == 0) {
                fragment.pageTag = "违纪审批"
            } else {
                fragment.pageTag = "卫生审批"
            }
            mFragmentList.add(fragment)

            // lazyLoad is left at the fragment's own default.
            val recordFragment = findOrCreateFragment(1) { DormInspectionRecordFragment() }
            recordFragment.loadingDialog = loadingDialog
            recordFragment.setRecordType(modelType)
            // The approval state is the only setting that differs between the two pages; the
            // record type and the loading dialog are shared.
            recordFragment.setApprovalState(1)
            if (modelType == 0) {
                recordFragment.pageTag = "违纪记录"
            } else {
                recordFragment.pageTag = "卫生记录"
            }
            mFragmentList.add(recordFragment)
        }

        val adapter = ApprovePagerAdapter(supportFragmentManager)
        mVpTabPager.adapter = adapter
        mStlTabPager.setViewPager(mVpTabPager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // receiver is null if initData never registered it; clearing it afterwards stops a later
        // call from unregistering it a second time.
        if (receiver != null) {
            BroadcastUtil.unregisterReceiver(self, receiver)
            receiver = null
        }
    }

    override fun initData() {
        mVpTabPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Only the selected page loads lazily; notifyVisible is not sent here.
                mFragmentList[position].lazyLoad()
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        if (receiver == null) {
            receiver = ApproveReceiver()
            // onReceive calls onDataChanged, which walks mFragmentList and reads the pager's
            // current item, so both must be initialised before a broadcast arrives.
            BroadcastUtil.registerReceiver(self, receiver, "byx.intent.action.DORM_INSPECTION_APPROVE")
        }
    }

    override fun onPreInit() {
        // Defaults to 0 when the extra is missing, which selects the first title and the first tag
        // pair.
        modelType = intent.getIntExtra("modelType", 0)
    }

    /**
     * getItem returns the prebuilt list entries instead of new fragments, and only the current
     * page is resumed.
     */
    inner class ApprovePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentList[position].pageTag
        }
    }

    inner class ApproveReceiver : BroadcastReceiver() {
        /**
         * Any broadcast with the registered action reloads the visible page and refreshes the
         * other one; unlike onDataChanged in the apply screen, it does not switch tabs.
         */
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }
}
