/*
 * Shows the retire detail page with a title and back button and relabels the bottom submit button,
 * and no click handling is attached to that button here.
 */
package com.gardavan.smartlogistics.activity.apartment.companyRetireDorm

import android.annotation.SuppressLint
import android.widget.Button
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * @className:    CompanyRetireDetailActivity
 * @description:  公寓生成退宿详情页面
 */
@ContentView(R.layout.activity_company_retire_detail)
@SuppressLint("NonConstantResourceId")
class CompanyRetireDetailActivity : BaseActivity() {
    /** 底部提交按钮 */
    @ViewInject(R.id.btn_submit)
    lateinit var mBtnSubmit: Button

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        mBtnSubmit.text = "费用确认"
    }
}
