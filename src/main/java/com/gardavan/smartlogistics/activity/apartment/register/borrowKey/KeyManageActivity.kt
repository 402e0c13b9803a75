/*
 * Shows two tabs of borrowed keys, pending return and returned, each backed by its own
 * BorrowKeyManageFragment told apart by a page tag. initView builds the tabs and fragments and
 * shows the first one. initData attaches the tab listener and registers a broadcast receiver,
 * which onDestroy unregisters. A key-return broadcast runs onDataChanged, which reloads the
 * visible fragment and refreshes the other.
 */
package com.gardavan.smartlogistics.activity.apartment.register.borrowKey

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.base.BaseStatusFragment
import app.util.BroadcastUtil

import app.apartment.keyrecord.BorrowKeyManageFragment

import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 钥匙登记管理页面
 */
@ContentView(R.layout.activity_bottom_icon_navigation)
@SuppressLint("NonConstantResourceId")
class KeyManageActivity : BaseActivity() {

    @ViewInject(R.id.pnv_navigation)
    lateinit var pageNavigationView: PageNavigationView

    private lateinit var navigationController: NavigationController
    private lateinit var fragmentManager: FragmentManager
    //Fragment集合
    private lateinit var fragmentList: MutableList<BaseStatusFragment>
    //钥匙归还广播接收器
    private var returnReceiver: BorrowBackReceiver? = null


    /**
     * Walks both fragments by index. For example, with tab 1 selected, index 0 gets refreshData
     * and index 1 gets reloadView.
     */
    override fun onDataChanged() {
        for ((i, it) in fragmentList.withIndex()) {
            if (navigationController.selected == i) {
                it.reloadView()
            } else {
                it.refreshData()
            }
        }
    }

    private fun initFragments() {
        fragmentManager = supportFragmentManager
        fragmentList = ArrayList()

        // Both tabs use the same fragment class, and the page tag, whose text matches the tab
        // label, is what sets them apart.
        val f1 = BorrowKeyManageFragment()
        f1.setLazyLoad(true)
        f1.setPageTag("待归还")

        val f2 = BorrowKeyManageFragment()
        f2.setLazyLoad(true)
        f2.setPageTag("已归还")

        // Index order must match the tabs in initNavigation, because the listener and onDataChanged
        // look fragments up by tab index.
        fragmentList.add(f1)
        fragmentList.add(f2)

        // The pending-return fragment goes in first, and onSelected swaps the container contents
        // on later tab changes.
        fragmentManager.beginTransaction()
            .replace(R.id.fl_navigation, fragmentList[0])
            .commit()
    }

    private fun initNavigation() {
        navigationController = pageNavigationView.custom()
            .addItem(createTabItem(R.mipmap.un_return_gray, R.mipmap.un_return_blue, "待归还"))
            .addItem(createTabItem(R.mipmap.return_gray, R.mipmap.return_blue, "已归还"))
            .build()
    }

    /**
     * Gives the same tab styling as the other screens here: the gray icon and color_92 label when
     * unselected, the blue icon and color_primary label when selected.
     */
    private fun createTabItem(
        @DrawableRes resIcon: Int,
        @DrawableRes checkedResIcon: Int,
        text: String
    ): BaseTabItem {
        val normalItemView = NormalItemView(self)
        normalItemView.initialize(resIcon, checkedResIcon, text)
        normalItemView.setTextDefaultColor(ContextCompat.getColor(self, R.color.color_92))
        normalItemView.setTextCheckedColor(ContextCompat.getColor(self, R.color.color_primary))
        return normalItemView
    }

    override fun initView() {
        setTitleText("借钥匙管理")
        setBackVisible(true)

        initNavigation()
        initFragments()
    }

    /**
     * super.onDestroy runs first, then the receiver is unregistered and cleared. The let skips
     * this step when initData never registered a receiver.
     */
    override fun onDestroy() {
        super.onDestroy()

        //注销钥匙归还广播
        returnReceiver?.let {
            BroadcastUtil.unregisterReceiver(self, it)
            returnReceiver = null
        }
    }

    override fun initData() {
        navigationController.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            // i is the new tab index, 0 or 1, and it is used for both the title and the
            // fragmentList lookup.
            override fun onSelected(i: Int, i1: Int) {
                when(i) {
                    0 -> {
                        setTitleText("待归还")
                    }

                    1 -> {
                        setTitleText("已归还")
                    }
                }

                fragmentManager.beginTransaction().replace(
                    R.id.fl_navigation, fragmentList[i]
                ).commit()
            }

            // Unlike the registration screens, both tabs get the same treatment here: notifyRetry
            // followed by reloadView.
            override fun onRepeat(i: Int) {
                //重复选择当前界面时，刷新当前页面数据
                fragmentList[i].notifyRetry()
                fragmentList[i].reloadView()
            }
        })

        // The null check keeps a repeat call of initData from registering a second receiver, and
        // the !! below holds because the field was just assigned.
        if (returnReceiver == null) {
            returnReceiver = BorrowBackReceiver()
            // Only broadcasts with this action string trigger onDataChanged, so it must match the
            // action the sender uses.
            BroadcastUtil.registerReceiver(self, returnReceiver!!, "byx.intent.action.BORROW_BACK")
        }
    }

    /**
     * It is an inner class so it can call the activity's onDataChanged. Because it holds the activity,
     * onDestroy must unregister it.
     */
    inner class BorrowBackReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }
}
