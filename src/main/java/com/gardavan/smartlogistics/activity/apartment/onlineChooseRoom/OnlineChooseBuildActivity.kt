/*
 * Runs an online room choice as a stack of fragments in fl_choose: the building list first, then
 * the rooms of a chosen building, then the suites of a chosen room. showFragment hides the current
 * top and adds the next fragment, pushing it and its title onto two parallel lists. onBackPressed
 * pops both lists, shows the previous fragment again and restores its title, and closes the screen
 * only when the first fragment alone is left. A receiver registered in initData reloads the top
 * fragment when an order broadcast arrives, and onDestroy unregisters it.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.apartment.choosebuild.BuildChooseFragment
import app.apartment.choosebuild.ChooseRoomFragment
import app.apartment.choosebuild.ChooseSuiteFragment
import app.base.BaseStatusFragment
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.NavigationUtil
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView

/**
 * 网上选房: build → floor/room → suite, one fragment on top of the other in fl_choose.
 */
@ContentView(R.layout.activity_online_choose_build)
@SuppressLint("NonConstantResourceId")
class OnlineChooseBuildActivity : BaseActivity() {

    /**
     * Created once in initView and handed to every fragment, so all of them share one dialog;
     * showFragment reads it, so it must exist before the first showFragment call.
     */
    private lateinit var mLoadingDialog: AlertDialog

    /**
     * Parallel to titleList: index i of each belongs to the same step, and the last entry is the
     * visible fragment.
     */
    private val fragmentList = ArrayList<BaseStatusFragment>()
    private val titleList = ArrayList<String?>()

    /**
     * Kept so that only one receiver is registered and onDestroy can unregister that same
     * instance.
     */
    private var orderReceiver: OrderSubmitReceiver? = null

    override fun initView() {
        setBackVisible(true)
        // Back steps down one fragment before it closes the screen.
        backButton.setOnClickListener { onBackPressed() }
        setRightTextVisible(true)
        rightTextView.text = "我的订单"
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        // Fragments restored after a recreation no longer know the build or room they were shown
        // for, so they are removed and the choice starts again from the buildings.
        val restored = supportFragmentManager.fragments.filter { it.id == R.id.fl_choose }
        if (restored.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            for (fragment in restored) {
                transaction.remove(fragment)
            }
            transaction.commit()
        }
        showFragment("网上选房", BuildChooseFragment())
    }

    override fun initData() {
        rightTextView.setOnClickListener {
            NavigationUtil.startActivity(self, ChooseSuiteOrderActivity::class.java)
        }
        // The null check stops a second call of initData from registering a second receiver.
        if (orderReceiver == null) {
            orderReceiver = OrderSubmitReceiver()
            BroadcastUtil.registerReceiver(self, orderReceiver, "byx.intent.action.CHOOSE_ROOM_ORDER_SUBMIT")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (orderReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, orderReceiver)
            // Cleared so that a later onDestroy does not unregister the receiver a second time.
            orderReceiver = null
        }
    }

    /**
     * 选择了楼栋: shows its floors and rooms
     */
    fun showBuildFragment(buildName: String?, buildId: String) {
        val fragment = ChooseRoomFragment()
        fragment.setBuildId(buildId)
        showFragment(buildName, fragment)
    }

    /**
     * 选择了房间: shows its suites
     */
    fun showRoomFragment(title: String?, roomId: String) {
        val fragment = ChooseSuiteFragment()
        fragment.setParams(roomId, "", "")
        showFragment(title, fragment)
    }

    private fun showFragment(title: String?, fragment: BaseStatusFragment) {
        fragment.setLazyLoad(true)
        fragment.setLoadingDialog(mLoadingDialog)
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding rather than removing keeps the earlier fragment and its state alive, so back can
        // show it again without rebuilding it.
        if (fragmentList.isNotEmpty()) {
            transaction.hide(fragmentList.last())
        }
        transaction.add(R.id.fl_choose, fragment).commit()
        // The lists are updated at once even though commit runs later, so they already describe
        // the stack before the transaction executes.
        fragmentList.add(fragment)
        titleList.add(title)
        setTitleText(title)
    }

    override fun onBackPressed() {
        // With [buildings, rooms, suites] the suites fragment is removed, rooms is shown with the
        // building title, and the size drops to 2; at size 1 the activity closes.
        if (fragmentList.size > 1) {
            val fragment = fragmentList.removeAt(fragmentList.size - 1)
            titleList.removeAt(titleList.size - 1)
            supportFragmentManager.beginTransaction().remove(fragment).show(fragmentList.last()).commit()
            setTitleText(titleList.last())
        } else {
            super.onBackPressed()
        }
    }

    // 订单提交或取消后重新加载当前页
    override fun onDataChanged() {
        // Only the top fragment is reloaded; hidden fragments below it keep their earlier data
        // until they reload themselves.
        fragmentList.last().reloadView()
    }

    /**
     * Inner so that onReceive can call the activity's onDataChanged; the action it listens for
     * must match the one the sender broadcasts.
     */
    inner class OrderSubmitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }
    }
}
