/*
 * Shows one key-borrowing record passed in through the intent and, when the screen is opened for
 * approval on a record still awaiting return, lets the user mark the key as returned. onPreInit
 * reads the record and the approve flag and builds the loading dialog. initView copies the record
 * into the views and decides whether the submit button appears. The button calls returnKey, which
 * sends a GET with the record id; ReturnCallback then updates the record, the views and loadState.
 * loadState is shared by returnKey and the callback so that a request in flight is never sent
 * twice.
 */
package com.gardavan.smartlogistics.activity.apartment.register.borrowKey

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.RegisterInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.common.util.TextLinkHelper
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * @className   KeyRegisterDetailActivity
 * @description 借钥匙 - 登记详情
 */
@ContentView(R.layout.activity_key_register_detail)
@SuppressLint("NonConstantResourceId")
class KeyRegisterDetailActivity : BaseActivity() {

    @ViewInject(R.id.iv_user_head)
    private lateinit var userHeadImage: ImageView

    @ViewInject(R.id.tv_user_name)
    private lateinit var userNameText: TextView

    @ViewInject(R.id.tv_user_number)
    private lateinit var userNumberText: TextView

    @ViewInject(R.id.tv_user_phone)
    private lateinit var userPhoneText: TextView

    @ViewInject(R.id.tv_user_academy)
    private lateinit var userAcademyText: TextView

    @ViewInject(R.id.tv_user_dorm)
    private lateinit var userDormText: TextView

    @ViewInject(R.id.tv_state)
    private lateinit var stateText: TextView

    @ViewInject(R.id.tv_pledge_goods)
    private lateinit var pledgeGoodsText: TextView

    @ViewInject(R.id.tv_return_time)
    private lateinit var returnTimeText: TextView

    @ViewInject(R.id.tv_remark)
    private lateinit var remarkText: TextView

    @ViewInject(R.id.tv_time)
    private lateinit var timeText: TextView

    @ViewInject(R.id.btn_submit)
    private lateinit var submitButton: TextView

    /**
     * Lateinit, so onPreInit must have run before returnKey or either callback method touches it.
     */
    private lateinit var loadingDialog: AlertDialog
    private var registerInfo: RegisterInfo? = null

    /**
     * 是否审批界面
     */
    private var approve: Boolean = false

    override fun onPreInit() {
        // The cast is to a nullable type, so a missing extra leaves registerInfo null; initView
        // then fills nothing and returnKey sends a null recordId.
        registerInfo = intent.getSerializableExtra("info") as RegisterInfo?
        approve = intent.getBooleanExtra("approve", false)
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    override fun initView() {
        setTitleText("借钥匙详情")
        setBackVisible(true)
        registerInfo?.let {
            HttpClient.getInstance()
                .loadPlaceholderImage(it.img_url, R.mipmap.def_head, userHeadImage)
            userNameText.text = it.studentName
            userNumberText.text = it.s_id
            userPhoneText.text = it.studentMobile
            // The mobile number is passed both as the shown text and as the link value.
            TextLinkHelper.linkifyText(self, userPhoneText, it.studentMobile, it.studentMobile)
            userAcademyText.text = it.yxName
            userDormText.text = it.bedinfo
            stateText.text = it.state
            // The button is revealed only when both hold: the approve extra is true and the state
            // is exactly "待归还" (awaiting return). For example, approve true with state "已归还"
            // leaves visibility as the layout sets it.
            if (approve && TextUtils.equals(it.state, "待归还")) {
                submitButton.visibility = View.VISIBLE
            }
            pledgeGoodsText.text = it.collateral
            returnTimeText.text = it.estimatedTime
            remarkText.text = it.remarks
            timeText.text = it.keyDate
        }
    }

    override fun initData() {
        submitButton.setOnClickListener { returnKey() }
    }

    fun returnKey() {
        // 1：请求进行中，不重复提交
        if (loadState == 1) {
            loadingDialog.show()
            return
        }
        loadingDialog.show()
        loadState = 1
        // Formats to "buildsx/api/borroKeyBackSave", which buildUserUrl then turns into the full
        // URL.
        val servicePath: String = String.format("buildsx/api/%s", "borroKeyBackSave")
        val url: String = NetworkUtils.buildUserUrl(servicePath)
        val map: HashMap<String, String?> = HashMap()
        // The map allows null values, so a null registerInfo sends recordId as null rather than
        // failing here.
        map["recordId"] = registerInfo?.id
        HttpClient.getInstance().httpGet(url, map, ReturnCallback())
    }

    private inner class ReturnCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val resultInfo: ResultInfo? = JSON.parseObject(result, ResultInfo::class.java)
            // These defaults mean a null parse result falls into the failure branch, because 0 is
            // not the success code.
            var errorCode: Int = 0
            var errorMessage: String? = null
            resultInfo?.let {
                errorCode = it.errorCode
                errorMessage = it.errorMessage
            }
            // Only errorCode 1 counts as success; any other value, including the default 0, is a
            // failure.
            if (errorCode == 1) {
                // 2 after success and 3 after failure; neither equals 1, so returnKey is allowed
                // to run again after either outcome.
                loadState = 2
                NetworkUtils.showNetworkMessage("归还成功")
                registerInfo?.let {
                    // Updating the in-memory record as well keeps it consistent with the "已归还"
                    // (returned) label shown below.
                    it.state = "已归还"
                }
                stateText.text = "已归还"
                submitButton.visibility = View.GONE
                // Tells any receiver registered for this action that a key was returned.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.BORROW_BACK")
            } else {
                loadState = 3
                // A server message is preferred; when it is null or empty the generic "return
                // failed, please retry" text is shown.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("归还失败，请重试")
                }
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // A network error also sets 3, which clears the in-flight mark so the user can retry.
            loadState = 3
            NetworkUtils.showNetworkMessage("归还失败，请重试")
        }
    }
}
