/*
 * Hosts two bottom-navigation tabs for logistics consultation, one that publishes a consultation
 * and one that lists replies, each backed by a BaseStatusFragment. initView must build the
 * navigation before the fragments, and initData relies on that, since its tab listener uses
 * navigationController. The position of a fragment in fragments must match its tab index, because
 * tab selection swaps the container to fragments[index]. onDataChanged reloads the fragment of the
 * selected tab and refreshes all others.
 */
package com.gardavan.smartlogistics.activity.apartment.consult

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import app.consult.logistics.ConsultListFragment
import app.consult.logistics.ConsultPublishFragment
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import androidx.core.content.ContextCompat
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.item.NormalItemView
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(value = R.layout.activity_bottom_icon_navigation)
@SuppressLint("NonConstantResourceId")
class ConsultLogisticsPublishActivity : BaseActivity() {


    @ViewInject(R.id.pnv_navigation)
    private lateinit var mPnvNavigation: PageNavigationView
    // 导航控制类
    private var navigationController: NavigationController? = null
    // 导航页卡列表
    private var fragments: MutableList<BaseStatusFragment>? = null

    override fun onDataChanged() {
        // 刷新页卡列表数据
        var i = 0
        for (fragment in fragments!!) {
            // i++ compares the value before the increment, so the first fragment is compared with
            // index 0.
            if (i++ == navigationController!!.selected) {
                // 当前页卡重新加载视图
                fragment.reloadView()
            } else {
                // 非当前页卡刷新数据
                fragment.refreshData()
            }
        }
    }

    private fun initFragments() {
        fragments = ArrayList()

        val publishFragment = ConsultPublishFragment()
        publishFragment.setLazyLoad(true)
        // Only the publish fragment gets a loading dialog.
        publishFragment.setLoadingDialog(LoadingDialogHelper.createLoadingDialog(self))

        // 创建列表页卡
        val listFragment = ConsultListFragment()
        listFragment.setLazyLoad(true)

        // 添加到页卡列表集合
        fragments!!.add(publishFragment)
        fragments!!.add(listFragment)

        // Fills the container with the first fragment before any tab has been selected.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_navigation, fragments!![0])
            .commit()
    }

    private fun initNavigation() {
        // 构建底部导航
        navigationController =  mPnvNavigation.custom()
            .addItem(
                createTabItem(R.mipmap.dispatch_worker, R.mipmap.dispatch_worker_blue, "发布咨询"))
            .addItem(
                createTabItem(R.mipmap.look_options, R.mipmap.look_options_blue, "查看咨询回复"))
            .build()
    }

    // 根据图标以及文字创建按钮
    private fun createTabItem(rNormalId: Int, rSelId: Int, text: String): BaseTabItem {
        // Builds a tab that uses rNormalId and rSelId for the unselected and selected icons, with
        // gray and primary text colors.
        val tabItem = NormalItemView(self)
        // 加载图标
        tabItem.initialize(rNormalId, rSelId, text)
        // 设置字体颜色
        val textDefaultColor = ContextCompat.getColor(self, R.color.color_92)
        tabItem.setTextDefaultColor(textDefaultColor)
        // 字体选中颜色
        val textCheckedColor = ContextCompat.getColor(self, R.color.color_primary)
        tabItem.setTextCheckedColor(textCheckedColor)
        return tabItem
    }

    override fun initView() {
        setTitleText("咨询后勤")
        setBackVisible(true)

        initNavigation()
        initFragments()
    }

    override fun initData() {
        // 添加选择页卡的监听事件
        navigationController!!.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            // Selecting the current tab again does nothing.
            override fun onRepeat(index: Int) {}

            // Each switch replaces the container with the fragment at the chosen index, so the
            // order of the list decides which fragment a tab shows.
            override fun onSelected(index: Int, oldIndex: Int) {
                // 切换Fragment
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_navigation, fragments!![index] as Fragment)
                    .commit()
            }
        })
    }
}
