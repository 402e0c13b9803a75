/*
 * Hosts a ChooseSuiteFragment for one room, passing it the room id, default suite id and default
 * start date taken from the launching intent, plus this activity's loading dialog; the activity
 * makes no requests of its own.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import app.util.LoadingDialogHelper
import app.apartment.choosebuild.ChooseSuiteFragment
import androidx.appcompat.app.AlertDialog
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView

@ContentView(R.layout.activity_online_choose_build)
@SuppressLint("NonConstantResourceId")
class ExtensionSuiteActivity : BaseActivity() {

    private lateinit var mLoadingDialog: AlertDialog

    private var roomId: String? = null
    private var defaultSuiteId: String? = null
    private var defaultStartDate: String? = null

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        val intent = intent
        // Each extra is read once; an absent extra leaves its field null.
        roomId = intent.getStringExtra("roomId")
        defaultSuiteId = intent.getStringExtra("defaultSuiteId")
        defaultStartDate = intent.getStringExtra("defaultStartDate")
    }

    override fun initView() {
        setBackVisible(true)
        setTitleText("套间信息")
        // replace also drops a fragment restored after a recreation, which has lost its params.
        supportFragmentManager.beginTransaction().replace(R.id.fl_choose, ChooseSuiteFragment().also {
            it.setLoadingDialog(mLoadingDialog)
            it.setLazyLoad(true)
            // Null values are replaced with empty strings before they reach the fragment.
            it.setParams(roomId ?: "", defaultSuiteId ?: "", defaultStartDate
                ?: "")
        }).commit()
    }
}
