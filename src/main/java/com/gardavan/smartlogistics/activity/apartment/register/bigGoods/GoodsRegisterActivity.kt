/*
 * Shows a two-tab screen where one tab registers goods and the other lists registration records,
 * switching tabs by swapping the matching fragment into the fl_navigation container. initView
 * builds the tabs and the fragment list and shows the first fragment, and initData attaches the
 * tab listener that sets the title and swaps fragments by tab index. Both fragments lazy-load and
 * share one loading dialog built from this activity. onDataChanged touches only the record
 * fragment: it reloads that fragment when it is visible and otherwise refreshes its data.
 */
package com.gardavan.smartlogistics.activity.apartment.register.bigGoods

import android.annotation.SuppressLint

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.goods.register.GoodsRegisterFragment
import app.goods.register.GoodsRegisterRecordFragment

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
 * 登记管理页面
 */
@ContentView(R.layout.activity_bottom_icon_navigation)
@SuppressLint("NonConstantResourceId")
class GoodsRegisterActivity : BaseActivity() {

    @ViewInject(R.id.pnv_navigation)
    lateinit var pageNavigationView: PageNavigationView

    private lateinit var navigationController: NavigationController
    private lateinit var fragmentManager: FragmentManager
    //Fragment集合
    private lateinit var fragmentList: MutableList<BaseStatusFragment>

    /**
     * Only index 1, the record list, reacts here. For example, with tab 0 selected it gets
     * refreshData, and with tab 1 selected it gets reloadView.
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

        // One builder is handed to both fragments, so they share the same loading dialog instance.
        val builder = LoadingDialogHelper.createLoadingDialog(self)

        val f1 = GoodsRegisterFragment()
        f1.setLazyLoad(true)
        f1.setLoadingDialog(builder)

        val f2 = GoodsRegisterRecordFragment()
        f2.setLazyLoad(true)
        f2.setLoadingDialog(builder)

        // List order must match the tab order in initNavigation, because onSelected, onRepeat and
        // onDataChanged use the tab index to look up fragmentList.
        fragmentList.add(f1)
        fragmentList.add(f2)

        // The registration fragment is shown first, and onSelected does every later swap.
        fragmentManager.beginTransaction()
            .replace(R.id.fl_navigation, fragmentList[0])
            .commit()
    }

    private fun initNavigation() {
        navigationController = pageNavigationView.custom()
            .addItem(createTabItem(R.mipmap.goods_register_gray, R.mipmap.goods_register_blue, "物品登记"))
            .addItem(createTabItem(R.mipmap.record_gray, R.mipmap.record_blue, "登记记录"))
            .build()
    }

    /**
     * Builds one bottom tab whose icon switches from resIcon to checkedResIcon when selected, and
     * whose label color switches from color_92 to color_primary.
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
        setTitleText("物品登记")
        setBackVisible(true)

        // navigationController and fragmentList are lateinit, so onDataChanged or initData throw if
        // they run before these two calls.
        initNavigation()
        initFragments()
    }

    override fun initData() {
        navigationController.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            // i is the newly selected tab index. Only two tabs are built, so it is 0 or 1 and the
            // when needs no else branch.
            override fun onSelected(i: Int, i1: Int) {
                when(i) {
                    0 -> {
                        setTitleText("物品登记")
                    }

                    1 -> {
                        setTitleText("登记记录")
                    }
                }

                // replace removes whatever fragment is in the container and adds the chosen one,
                // reusing the instance kept in fragmentList.
                fragmentManager.beginTransaction().replace(
                    R.id.fl_navigation, fragmentList[i]
                ).commit()
            }

            // Both steps act on the visible fragment. The second step differs by tab: tab 0
            // re-runs its lazy load and tab 1 reloads its view.
            override fun onRepeat(i: Int) {
                //重复选择当前界面时，刷新当前页面数据
                fragmentList[i].notifyRetry()

                when(i) {
                    0 -> {
                        //若当前选中的是登记页面则重新加载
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
