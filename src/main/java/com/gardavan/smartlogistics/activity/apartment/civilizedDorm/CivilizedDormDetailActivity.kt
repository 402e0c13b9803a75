/*
 * Shows approval details and displays the approve buttons only when the intent's "state" extra is
 * 0. That is also the default when the extra is missing. initView relies on onPreInit having set
 * state beforehand.
 */
package com.gardavan.smartlogistics.activity.apartment.civilizedDorm

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_civilized_dorm_detail)
class CivilizedDormDetailActivity : BaseActivity() {

    @ViewInject(R.id.ll_approve_button)
    private lateinit var mLlApproveButton: LinearLayout

    /**
     * 0 is the only value that shows the approve buttons; any other value hides them.
     */
    private var state = 0

    override fun initView() {
        setTitleText("审批详情")
        setBackVisible(true)

        if (state == 0) {
            mLlApproveButton.visibility = View.VISIBLE
        } else {
            mLlApproveButton.visibility = View.GONE
        }
    }

    override fun onPreInit() {
        state = intent.getIntExtra("state", 0)
    }
}
