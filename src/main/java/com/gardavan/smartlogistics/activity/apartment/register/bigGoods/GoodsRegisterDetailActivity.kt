/*
 * Shows one goods registration record passed in through the intent. onPreInit pulls the record
 * from the "info" extra, and initView fills in the student's avatar, name, number, phone, academy
 * and dorm, plus the goods name, state, remark and time. If no record arrives, only the title and
 * back button are set.
 */
package com.gardavan.smartlogistics.activity.apartment.register.bigGoods

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import app.image.HttpClient
import app.common.util.TextLinkHelper

import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.RegisterInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 物品登记详情
 */
@ContentView(R.layout.activity_goods_register_detail)
@SuppressLint("NonConstantResourceId")
class GoodsRegisterDetailActivity : BaseActivity() {

    @ViewInject(R.id.iv_user_head)
    lateinit var userHeadView: ImageView

    @ViewInject(R.id.tv_user_name)
    lateinit var userNameView: TextView

    @ViewInject(R.id.tv_user_number)
    lateinit var userNumberView: TextView

    @ViewInject(R.id.tv_user_phone)
    lateinit var userPhoneView: TextView

    @ViewInject(R.id.tv_user_academy)
    lateinit var userAcademyView: TextView

    @ViewInject(R.id.tv_user_dorm)
    lateinit var userDormView: TextView

    @ViewInject(R.id.tv_goods_name)
    lateinit var goodsNameView: TextView

    @ViewInject(R.id.tv_state)
    lateinit var stateView: TextView

    @ViewInject(R.id.tv_remark)
    lateinit var remarkView: TextView

    @ViewInject(R.id.tv_time)
    lateinit var timeView: TextView

    private var info: RegisterInfo? = null


    override fun onPreInit() {
        // A missing extra yields null, while an extra of another type fails the cast and throws.
        info = intent.getSerializableExtra("info") as RegisterInfo?
    }

    override fun initView() {
        setTitleText("登记详情")
        setBackVisible(true)

        // Copying the field into a local gives a non-null value for the rest of the method. It
        // also ends the method early when there is no record, leaving the views with their layout
        // contents.
        val info = info ?: return

        //加载头像
        val httpClient = HttpClient.getInstance()
        httpClient.loadPlaceholderImage(info.img_url, R.mipmap.def_head, userHeadView)

        userNameView.text = info.studentName
        userNumberView.text = info.s_id
        userPhoneView.text = info.studentMobile
        // The mobile number is passed both as the shown text and as the link target.
        TextLinkHelper.linkifyText(self, userPhoneView, info.studentMobile, info.studentMobile)

        userAcademyView.text = info.yxName
        userDormView.text = info.bedinfo

        goodsNameView.text = info.goodsName
        stateView.text = info.state
        remarkView.text = info.remarks
        timeView.text = info.inputTime
    }
}
