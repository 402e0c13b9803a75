/*
 * Shows a two-tab screen with a bottom navigation bar, and swaps one of two lazily loaded
 * fragments into a single container as tabs are picked. The starting tab comes from the
 * "modelType" intent extra, which is read before the views are built: 0 opens the first tab and
 * any other value opens the second. initView must build the navigation controller before the
 * fragment list, because the non-zero case selects tab 1 on that controller. The tab listener in
 * initData maps each tab position to the same index in the fragment list, so tab order and list
 * order have to stay aligned.
 */
package com.gardavan.smartlogistics.activity.other.commodity

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.tabpager.TabPagerFragment
import app.tabpager.TabPagerPlaceholderFragment
import app.base.BaseFragment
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
class  CommodityManageActivity() : BaseActivity() {
    /**
     * Set in onPreInit from the intent: 0 selects the first tab and any other value selects the
     * second.
     */
    private var modelType = 0

    override fun initView() {
        //默认展示的页面
        if (modelType === 0) {
            setTitleText("首页")
            setRightImageVisible(true)
        } else {
            setTitleText("订单")
            setRightImageVisible(false)
        }
        rightImageButton.setImageResource(R.mipmap.menu_sort)
        setBackVisible(true)
        initNavigation()
        initFragments()
    }

    override fun initData() {
        // Each selection sets the title and right-button visibility for that tab, then replaces
        // the container's content with the fragment at the same index. Only positions 0 and 1
        // change the title bar, but the replace runs for every position.
        mNavigationController.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            override fun onSelected(position: Int, oldPosition: Int) {
                when (position) {
                    0 -> {
                        setTitleText("首页")
                        setRightImageVisible(true)
                    }
                    1 -> {
                        setTitleText("订单")
                        setRightImageVisible(false)
                    }
                }
                mFragmentManager.beginTransaction().replace(R.id.fl_navigation, mFragmentList[position]).commit()
            }
            // Reselecting the tab that is already active does nothing.
            override fun onRepeat(position: Int) {
            }
        })
    }


    override fun onPostInit() {
    }

    override fun onPreInit() {
        modelType = intent.getIntExtra("modelType", 0)
    }


    @ViewInject(R.id.pnv_navigation)
    lateinit var mPnvNavigation: PageNavigationView
    lateinit var mNavigationController: NavigationController
    private lateinit var mFragmentManager: FragmentManager
    private lateinit var mFragmentList: MutableList<BaseFragment>

    private fun initFragments() {
        //初始化fragment数据
        mFragmentManager = supportFragmentManager
        // A new list with new fragment instances is built each time this runs.
        mFragmentList = ArrayList()
        val fragment01: BaseFragment = TabPagerFragment()
        fragment01.setLazyLoad(true)
        fragment01.pageTag = "首页"
        val fragment02: BaseFragment = TabPagerPlaceholderFragment()
        fragment02.setLazyLoad(true)
        fragment02.pageTag = "订单"
        mFragmentList.add(fragment01)
        mFragmentList.add(fragment02)
        //默认展示的页面
        if (modelType === 0) {
            mFragmentManager.beginTransaction().replace(R.id.fl_navigation, mFragmentList[0]).commit()
        } else {
            // Moves the bar's highlight to tab 1 so it matches the fragment shown on the next
            // line. This needs mNavigationController, which initNavigation has already built.
            mNavigationController.setSelect(1)
            mFragmentManager.beginTransaction().replace(R.id.fl_navigation, mFragmentList[1]).commit()
        }
    }

    private fun initNavigation() {
        val builder = mPnvNavigation.custom()
        val item1: BaseTabItem = newItem(R.mipmap.ico_main_unselected, R.mipmap.ico_main_selected, "首页")
        val item2: BaseTabItem = newItem(R.mipmap.order_unselected, R.mipmap.order_selected, "订单")
        mNavigationController = builder.addItem(item1)
            .addItem(item2)
            .build()
    }


    /**
     * Builds a tab item from an idle icon id, a selected icon id and a label, with color_92 text
     * when idle and color_primary text when checked.
     */
    private fun newItem(id: Int, selectedId: Int, text: String): BaseTabItem {
        val normalItemView = NormalItemView(self)
        normalItemView.initialize(id, selectedId, text)
        normalItemView.setTextDefaultColor(ContextCompat.getColor(self, R.color.color_92))
        normalItemView.setTextCheckedColor(ContextCompat.getColor(self, R.color.color_primary))
        return normalItemView
    }


}
