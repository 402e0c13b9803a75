/*
 * Declares a screen that inflates the shared list layout through its content annotation; its view
 * setup body is empty.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated

import android.annotation.SuppressLint
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView

@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
class MyInitiateNewActivity : BaseActivity() {
    override fun initView() {

    }
}
