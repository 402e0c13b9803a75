/*
 * Places one of two fragments in fl_navigation, chosen through a two-item bottom text navigation:
 * the apply form and the application history. initView builds the navigation adapter and the
 * fragment list, and initData attaches the selection listener to that adapter, so initView must
 * come first. The selected index is used as an index into mFragmentList and also sets the title,
 * and both follow the order in which the navigation items were added.
 */
package com.gardavan.smartlogistics.activity.apartment.civilizedDorm

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import app.adapter.BottomNavAdapter
import app.apartment.civilizeddorm.CivilizedApplyHistoryFragment
import app.apartment.civilizeddorm.CivilizedDormApplyFragment
import app.base.BaseFragment
import app.base.BaseStatusFragment
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_bottom_text_navigation)
class CivilizedDormApplyActivity : BaseActivity() {

    @ViewInject(R.id.rv_navigation)
    private lateinit var mRvNavigation: RecyclerView
    private lateinit var mNavigationAdapter: BottomNavAdapter

    private lateinit var mFragmentList: MutableList<BaseFragment>

    override fun initView() {
        setTitleText("文明寝室申请")
        setBackVisible(true)
        initNavigation()
        initFragments()
    }

    override fun initData() {
        mNavigationAdapter.setListener(object : BottomNavAdapter.OnNavigationSelectListener {
            override fun onSelected(index: Int) {
                when (index) {
                    // An index other than 0 or 1 leaves the title unchanged.
                    0 -> setTitleText("文明寝室申请")
                    1 -> setTitleText("申请记录")
                }
                val transaction = supportFragmentManager.beginTransaction()
                // replace swaps the same kept instances in and out, so the previous page is not
                // destroyed and rebuilt from scratch.
                transaction.replace(R.id.fl_navigation, mFragmentList[index]).commit()
            }

            override fun onReselected(index: Int) {}
        })
    }

    private fun initNavigation() {
        // A span count of 2 keeps both navigation items on a single row.
        RecyclerViewUtil.setGridLayoutManager(self, mRvNavigation, 2)
        val list = ArrayList<CommonInfo>()
        var info = CommonInfo()
        info.name = "文明寝室申请"
        list.add(info)
        info = CommonInfo()
        info.name = "申请记录"
        list.add(info)

        mNavigationAdapter = BottomNavAdapter(self, list)
        mRvNavigation.adapter = mNavigationAdapter
        mNavigationAdapter.setSelectedIndex(0)
    }

    private fun initFragments() {
        mFragmentList = ArrayList()
        var fragment: BaseStatusFragment
        fragment = CivilizedDormApplyFragment()
        fragment.setLazyLoad(true)
        // Only the apply fragment receives a loading dialog; the history fragment has none.
        fragment.loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mFragmentList.add(fragment)
        fragment = CivilizedApplyHistoryFragment()
        fragment.setLazyLoad(true)
        mFragmentList.add(fragment)

        val transaction = supportFragmentManager.beginTransaction()
        // The first fragment is committed here directly rather than through the selection
        // listener, which is attached later in initData.
        transaction.replace(R.id.fl_navigation, mFragmentList[0]).commit()
    }
}
