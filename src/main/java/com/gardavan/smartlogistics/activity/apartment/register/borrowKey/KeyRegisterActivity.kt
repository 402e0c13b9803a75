/*
 * Shows a key-borrowing form on one tab and the borrowing record list on the other, swapping
 * fragments in fl_navigation by tab index. initView prepares the title bar, tabs and fragments,
 * with a right-hand "状态" text hidden at first. The listener from initData sets the title and shows
 * that text only on the record tab. Both fragments lazy-load and share one loading dialog, and
 * onDataChanged affects only the record fragment.
 */
package com.gardavan.smartlogistics.activity.apartment.register.borrowKey

import android.annotation.SuppressLint

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.apartment.keyrecord.BorrowKeyRecordFragment
import app.apartment.keyrecord.KeyRegisterFragment

import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_bottom_icon_navigation)
@SuppressLint("NonConstantResourceId")
class KeyRegisterActivity : BaseActivity() {

    @ViewInject(R.id.pnv_navigation)
    lateinit var pageNavigationView: PageNavigationView

    private lateinit var navigationController: NavigationController
    private lateinit var fragmentManager: FragmentManager
    //Fragment集合
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    /**
     * Only the record list at index 1 reacts here: it gets reloadView when its tab is selected and
     * refreshData when tab 0 is showing.
     */
    override fun onDataChanged() {
        if (navigationController.selected == 1) {
            fragmentList[1].reloadView()
        } else  {
            fragmentList[1].refreshData()
        }
    }

    private fun initFragments() {
        fragmentManager = supportFragmentManager
        fragmentList = ArrayList()

        // The same builder goes to both fragments, so they share one loading dialog.
        val builder = LoadingDialogHelper.createLoadingDialog(self)

        val f1 = KeyRegisterFragment()
        f1.setLazyLoad(true)
        f1.setLoadingDialog(builder)

        val f2 = BorrowKeyRecordFragment()
        f2.setLazyLoad(true)
        f2.setLoadingDialog(builder)

        fragmentList.add(f1)
        fragmentList.add(f2)

        fragmentManager.beginTransaction()
            .replace(R.id.fl_navigation, fragmentList[0])
            .commit()
    }

    private fun initNavigation() {
        navigationController = pageNavigationView.custom()
            .addItem(createTabItem(R.mipmap.borrow_key_gray, R.mipmap.borrow_key_blue, "借钥匙"))
            .addItem(createTabItem(R.mipmap.record_gray, R.mipmap.record_blue, "借钥匙记录"))
            .build()
    }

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
        setTitleText("借钥匙")
        setBackVisible(true)
        // The label is set now while it is hidden, so onSelected only needs to toggle visibility.
        // It stays hidden on the form tab, which is shown first.
        setRightTextVisible(false)
        rightTextView.text = "状态"

        initNavigation()
        initFragments()
    }

    override fun initData() {
        navigationController.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            // i is the new tab index, 0 or 1, and the right text's visibility follows it. For
            // example, selecting 1 sets the record title and shows "状态".
            override fun onSelected(i: Int, i1: Int) {
                when(i) {
                    0 -> {
                        setTitleText("借钥匙")
                        setRightTextVisible(false)
                    }

                    1 -> {
                        setTitleText("借钥匙记录")
                        setRightTextVisible(true)
                    }
                }

                // replace drops the fragment currently in the container and puts the instance kept
                // at fragmentList[i] in its place.
                fragmentManager.beginTransaction().replace(
                    R.id.fl_navigation, fragmentList[i]
                ).commit()
            }

            // notifyRetry runs on the visible fragment first. Then the form at index 0 re-runs
            // lazyLoad, while the record list at index 1 reloads its view.
            override fun onRepeat(i: Int) {
                //重复选择当前界面时，刷新当前页面数据
                fragmentList[i].notifyRetry()

                when(i) {
                    0 -> {
                        //若当前选中的是借钥匙页面则重新加载
                        fragmentList[i].lazyLoad()
                    }

                    1 -> {
                        //若当前选中的是记录则刷新记录页面
                        fragmentList[i].reloadView()
                    }
                }
            }
        })
    }
}
