/*
 * Shows a rental contract as HTML in a WebView, collects the user's handwritten signature, has the
 * server re-render the contract with it, and then submits the order. onPreInit reads the order
 * details from the intent, and onPostInit calls requestAgreement; because html is still empty,
 * that first call fetches the unsigned contract. The first button tap opens PaintActivity, and its
 * result goes back into requestAgreement, which now sends html plus the signature image.
 * AgreementCallback replaces html with each response, so a later tap submits that signed HTML
 * through submitOrder, and OrderSubmitCallback decides where to go next.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import android.content.Intent
import android.king.signature.PaintActivity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import app.core.init.UserInfoStore
import app.util.LoadingDialogHelper
import app.util.BroadcastUtil
import app.image.HttpClient
import app.image.NetworkUtils
import app.common.util.DateUtils
import app.common.util.WebViewUtils
import java.io.File
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 提交订单
 */
@ContentView(R.layout.activity_holiday_rule)
@SuppressLint("NonConstantResourceId")
class ChooseSuiteContractActivity : BaseActivity() {

    @ViewInject(R.id.wv_content)
    lateinit var mWvContent: WebView
    @ViewInject(R.id.btn_submit)
    lateinit var mBtnSubmit: Button

    /**
     * Page script reaches JsBridge under this name, for example by calling
     * JsCallJava.payType(...).
     */
    private val jsInterfaceName = "JsCallJava"
    private lateinit var mLoadingDialog: AlertDialog

    //3-订单提交失败 1-正在提交 2-提交成功
    private var submitState = 0
    /**
     * When non-empty, the order goes to the saveMyBedXgContinue endpoint and a successful submit
     * sends the ORDER_CHANGE broadcast; when empty or missing, it goes to saveMyBedXg and sends
     * ORDER_SUBMIT.
     */
    private var defaultSuiteId: String? = ""
    private var suiteId: String? = ""
    private var startDate: String? = ""
    private var endDate: String? = ""
    private var fee = 0.0
    private var unit: String? = ""
    private var suiteCost = 0.0
    private var deposit = 0.0
    /**
     * Only JsBridge.payType assigns this, so it stays empty unless the page script calls that
     * method.
     */
    private var payType = ""
    /**
     * Path of the image returned by PaintActivity; the click handler resets it to "" when the file
     * no longer exists.
     */
    private var signaturePath: String? = ""
    /**
     * Its emptiness picks the endpoint in requestAgreement, and after signing it holds the signed
     * contract sent as htmls.
     */
    private var html = ""

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // JavaScript must be enabled, or the page cannot call JsBridge.
        mWvContent.settings.javaScriptEnabled = true
        mWvContent.settings.setAppCacheEnabled(false)
        mWvContent.addJavascriptInterface(JsBridge(), jsInterfaceName)
    }

    private fun requestAgreement() {
        var url: String
        var data: MutableMap<String, String?>
        // An empty html means no contract has loaded yet, so the unsigned version is requested.
        // After any successful load, the signed render is requested instead.
        if (html.isNullOrEmpty()) {
            val key = String.format("buildsx/api/%s", "agreementHtml")
            url = NetworkUtils.buildUserUrl(key)
            data = HashMap()
            data["hsrId"] = suiteId
            data["startDate"] = startDate
            data["endDate"] = endDate
            data["fee"] = fee.toString()
            data["unit"] = unit
            data["feeAll"] = suiteCost.toString()
            data["margin"] = deposit.toString()
            // Both branches report to AgreementCallback, which overwrites html with whatever the
            // server returns.
            HttpClient.getInstance().uploadFilesWithQuery(url, data, null, null, AgreementCallback())
        } else {
            val key = String.format("buildsx/api/%s", "agreementHtmlImg")
            url = NetworkUtils.buildUserUrl(key)
            data = HashMap()
            data["userId"] = UserInfoStore.getToken()
            data["html"] = html
            val files: MutableMap<String, Any?> = HashMap()
            //条款签名文件
            if (!signaturePath.isNullOrEmpty() && File(signaturePath!!).exists()) {
                files["file"] = File(signaturePath ?: "")
            } else {
                files["file"] = null
            }
            HttpClient.getInstance().uploadFiles(url, data, files, AgreementCallback())
        }
    }

    private fun submitOrder() {
        WebViewUtils.addJsInterface(mWvContent, jsInterfaceName)
        // The endpoint depends on whether this order continues an existing suite (defaultSuiteId)
        // or is a new one.
        val key =
            if (defaultSuiteId.isNullOrEmpty()) {
                String.format("buildsx/api/%s", "saveMyBedXg")
            } else {
                String.format("buildsx/api/%s", "saveMyBedXgContinue")
            }
        val url = NetworkUtils.buildUserUrl(key)
        val data: MutableMap<String, String?> = HashMap()
        data["userId"] = UserInfoStore.getToken()
        data["hsrId"] = suiteId
        data["startDate"] = startDate
        data["endDate"] = endDate
        data["days"] = DateUtils.daysBetween(startDate, endDate).toString()
        data["feeUnit"] = fee.toString()
        data["unit"] = unit
        data["feeAll"] = suiteCost.toString()
        data["deposit"] = deposit.toString()
        data["payType"] = payType // 支付方式
        // This is the HTML from the last successful AgreementCallback, which is the signed render
        // once a signature exists.
        data["htmls"] = html
        val files: MutableMap<String, Any?> = HashMap()
        // The order request sends the "file" key with no file attached.
        files["file"] = null
        HttpClient.getInstance().uploadFiles(url, data, files, OrderSubmitCallback())
    }

    override fun initView() {
        setTitleText("租赁合同")
        setBackVisible(true)
        initLoadViews()
        initWebView()
        mBtnSubmit.text = "签名"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used when PaintActivity is launched in initData; a cancelled
        // signing leaves the state unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            signaturePath = data!!.getStringExtra("path")
            mBtnSubmit.text = "确定"
            // html is already non-empty here, so requestAgreement takes the agreementHtmlImg
            // branch and uploads the signature.
            setLoadState(1)
            requestAgreement()
        }
    }

    override fun onPostInit() {
        // The first load fetches the unsigned contract, because html starts empty.
        setLoadState(1)
        requestAgreement()
    }

    override fun initData() {
        reloadButton.setOnClickListener {
            setLoadState(1)
            requestAgreement()
        }
        mBtnSubmit.setOnClickListener {
            // 加载状态: 1-加载中 2-加载成功 3-加载失败
            when (loadState) {
                // While the contract is still loading, the tap only shows the dialog and does
                // nothing else.
                1 -> {
                    mLoadingDialog.show()
                    return@setOnClickListener
                }
                // After a failed load, the tap retries the load instead of moving on to signing.
                3 -> {
                    setLoadState(1)
                    requestAgreement()
                    return@setOnClickListener
                }
            }
            // Without a usable signature file, the tap starts signing instead of submitting.
            if (signaturePath.isNullOrEmpty() || !File(signaturePath!!).exists()) {
                signaturePath = ""
                mBtnSubmit.text = "签名"
                val intentPaint = Intent(this, PaintActivity::class.java)
                intentPaint.putExtra("crop", true)
                intentPaint.putExtra("format", "PNG")
                startActivityForResult(intentPaint, 100)
                return@setOnClickListener;
            }
            mBtnSubmit.text = "确定"

            //签名提交
            if (submitState == 1) {
                mLoadingDialog.show()
                return@setOnClickListener
            }
            mLoadingDialog.show()
            submitState = 1
            submitOrder()
        }
    }

    override fun onPreInit() {
        // mLoadingDialog is lateinit, and every show and dismiss in this class relies on it being
        // created here.
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        defaultSuiteId = intent.getStringExtra("defaultSuiteId")
        suiteId = intent.getStringExtra("suiteId")
        startDate = intent.getStringExtra("startDate")
        endDate = intent.getStringExtra("endDate")
        // Missing double extras default to 0.0, which is then sent as "0.0".
        fee = intent.getDoubleExtra("fee", 0.0)
        unit = intent.getStringExtra("unit")
        suiteCost = intent.getDoubleExtra("suiteCost", 0.0)
        deposit = intent.getDoubleExtra("deposit", 0.0)
    }

    /**
     * Lets the contract page report the payment method chosen inside the HTML.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun payType(type: String) {
            payType = type
        }
    }

    /**
     * Shared by the unsigned and signed agreement requests. A null or empty body counts as a
     * failure (load state 3); otherwise the body becomes the new html and is rendered.
     */
    inner class AgreementCallback :
        HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            if (result.isNullOrEmpty()) {
                setLoadState(3)
                NetworkUtils.showNetworkMessage("获取数据失败")
                return
            }
            setLoadState(2)
            html = result ?: ""
            // With a null base URL, the page is rendered from the string alone.
            mWvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            setLoadState(3)
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * errorCode 1 and 3 count as success, and any other code is a failure. A null result, or one
     * that parses to null, keeps errorCode 0 and so counts as a failure.
     */
    inner class OrderSubmitCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            var message = ""
            var errorCode = 0
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            if (resultInfo != null) {
                message = resultInfo.errorMessage
                errorCode = resultInfo.errorCode
            }
            if (errorCode == 1 || errorCode == 3) {
                submitState = 2
                // With code 3, errorMessage holds the order id, which is passed to the payment
                // page. With code 1, the order list opens without the paid tab.
                if (errorCode == 3) {
                    val intent = Intent(self, ChooseSuitePayActivity::class.java)
                    intent.putExtra("orderId", message)
                    startActivity(intent)
                } else {
                    val intent = Intent(self, ChooseSuiteOrderActivity::class.java)
                    intent.putExtra("needPay", false)
                    startActivity(intent)
                }
                // ChooseSuiteOrderActivity listens for ORDER_CHANGE and refreshes its tabs when it
                // arrives.
                if (!defaultSuiteId.isNullOrEmpty()) {
                    BroadcastUtil.sendBroadcast(
                        self,
                        "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE"
                    )
                } else {
                    BroadcastUtil.sendBroadcast(
                        self,
                        "byx.intent.action.CHOOSE_ROOM_ORDER_SUBMIT"
                    )
                }
                finish()
            } else {
                // State 3 lets the next button tap submit again.
                submitState = 3
                if (message.isNullOrEmpty()) {
                    NetworkUtils.showNetworkMessage("订单提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(message)
                }
            }
        }

        override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("订单提交失败")
        }
    }

}
