/*
 * Shows a holiday notice fetched from the server in a WebView and, after a countdown, lets the
 * user agree and move on to HolidayApplyActivity. requestRuleNotice issues a GET whose
 * RuleInfoCallback parses the reply, stores the HolidayRuleInfo in ruleInfo, renders its notice
 * HTML and starts ConfirmCountDownTimer, which keeps mBtnSubmit disabled until it finishes. The
 * submit button forwards modelName, modelType and the rule's name and id as extras, then closes
 * this screen. The reload button repeats the request after a failure.
 */
package com.gardavan.smartlogistics.activity.apartment.holiday

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Button
import app.image.HttpClient
import app.image.NetworkUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.HolidayRuleInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_holiday_rule)
@SuppressLint("NonConstantResourceId")
class HolidayRuleActivity : BaseActivity() {

    @ViewInject(R.id.wv_content)
    private lateinit var mWvContent: WebView

    @ViewInject(R.id.btn_submit)
    private lateinit var mBtnSubmit: Button

    private var ruleInfo: HolidayRuleInfo? = null

    private var modelName: String? = ""

    /**
     * Defaults to 11 when absent, and is only forwarded to the apply screen.
     */
    private var modelType = 11

    override fun onPreInit() {
        val intent = intent
        modelName = intent.getStringExtra("modelName")
        modelType = intent.getIntExtra("modelType", 11)
    }

    override fun initView() {
        setTitleText("承诺书")
        setBackVisible(true)
        initLoadViews()
        initWebView()
    }

    override fun onPostInit() {
        // 1: loading
        setLoadState(1)
        requestRuleNotice()
    }

    override fun initData() {
        // Retry path: returns to the loading state and sends the same request again.
        reloadButton.setOnClickListener {
            setLoadState(1)
            requestRuleNotice()
        }
        mBtnSubmit.setOnClickListener {
            val intent = Intent(self, HolidayApplyActivity::class.java)
            intent.putExtra("modelName", modelName)
            intent.putExtra("modelType", modelType)
            intent.putExtra("holidayType", ruleInfo?.name)
            intent.putExtra("holidayId", ruleInfo?.id)
            startActivity(intent)
            // finish() takes this page off the back stack, so going back from the apply screen
            // skips the notice.
            finish()
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = mWvContent.settings
        settings.javaScriptEnabled = true
    }

    /**
     * 申请前通知
     */
    private fun requestRuleNotice() {
        // Resolves to buildsx/api/findHolidayNotice before NetworkUtils.buildFullUrl turns it into
        // a full URL; the GET carries no parameters.
        val uri = String.format("buildsx/api/%s", "findHolidayNotice")
        val url = NetworkUtils.buildFullUrl(uri)
        HttpClient.getInstance().httpGet(url, null, RuleInfoCallback())
    }

    inner class RuleInfoCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String?) {
            var errorMessage = ""
            var errorCode = 0
            val resultBeanInfo = JSON.parseObject<ResultBeanInfo<HolidayRuleInfo?>>(response, RuleResultTypeReference())
            // A null parse result leaves errorCode at 0, which lands in the failure branch with
            // the default message.
            if (resultBeanInfo != null) {
                errorMessage = resultBeanInfo.errorMessage
                errorCode = resultBeanInfo.errorCode
            }
            // Only errorCode 1 counts as success; any other code shows the server's message, or
            // the default one when that message is empty.
            if (errorCode == 1) {
                // 2: success
                setLoadState(2)
                ruleInfo = resultBeanInfo?.data
                mBtnSubmit.isEnabled = false
                mBtnSubmit.text = "15s"
                // A null base URL is accepted, and a missing notice is replaced by an empty
                // string, so the page renders blank instead of failing.
                mWvContent.loadDataWithBaseURL(null, ruleInfo?.notice?:"", "text/html", "utf-8", null)
                // The timer runs 16000 ms with 1000 ms ticks; the first tick arrives just under
                // 16000 ms and prints 15999 / 1000 = 15, which matches the "15s" set above, and
                // the label counts down from there.
                val confirmTimer = ConfirmCountDownTimer(16000, 1000)
                confirmTimer.start()
            } else {
                // 3: failed
                setLoadState(3)
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            setLoadState(3)
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    /**
     * The subclass keeps the full generic type at runtime, so fastjson builds data as a
     * HolidayRuleInfo rather than a plain JSON object.
     */
    internal class RuleResultTypeReference : TypeReference<ResultBeanInfo<HolidayRuleInfo?>?>()

    /**
     * Keeps the agree button disabled until the countdown ends.
     */
    inner class ConfirmCountDownTimer : CountDownTimer {
        constructor(millisInFuture: Long, countDownInterval: Long) : super(millisInFuture, countDownInterval) {}

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 14300 ms shows as 14s.
            mBtnSubmit.text = "" + millisUntilFinished / 1000 + "s"
        }

        /**
         * Only here does the button become enabled, with its label switched to the agree text.
         */
        override fun onFinish() {
            mBtnSubmit.isEnabled = true
            mBtnSubmit.text = "同意"
        }

    }
}
