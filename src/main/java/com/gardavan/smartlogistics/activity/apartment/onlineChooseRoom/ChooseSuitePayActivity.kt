/*
 * Shows the payment screen for one suite order. It loads the order's amount, number and payment
 * deadline, counts down to that deadline, and on a button press asks the server for a WeChat or
 * Alipay order and hands the returned data to PermissionHelper. Control runs from onPostInit to
 * requestPayEndTime to PayEndTimeCallback, which stores orderInfo, sets payStatus to 2 and starts
 * OrderCountDownTimer. onPayClick then reads payStatus, the inherited loadState and
 * countDownMillis to decide whether to wait, retry, refuse or pay. Success ends in
 * showPaySuccessDialog, which broadcasts an order change and opens the order screen.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PayModeAdapter
import app.common.util.DateUtils
import app.common.util.MoneyFormatter
import app.image.HttpClient
import app.image.NetworkUtils
import permission.request.PermissionHelper
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.PayResultDialog
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.SuiteOrderInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import com.gardavan.smartlogistics.frame.pay.entity.AliPayInfo
import com.gardavan.smartlogistics.frame.pay.entity.WeChatPayInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_choose_suite_pay)
@SuppressLint("NonConstantResourceId")
class ChooseSuitePayActivity : BaseActivity() {

    @ViewInject(R.id.tv_time)
    private lateinit var mTvTime: TextView

    @ViewInject(R.id.tv_cost)
    private lateinit var mTvCost: TextView

    @ViewInject(R.id.tv_order_number)
    private lateinit var mTvOrderNumber: TextView

    @ViewInject(R.id.rv_pay_mode)
    private lateinit var mRvPayMode: RecyclerView

    @ViewInject(R.id.btn_pay)
    private lateinit var mBtnPay: Button

    /**
     * Read from the "orderId" extra, so it stays null if the extra is absent; it is sent as rpId
     * when loading the deadline and as attach in both pay requests.
     */
    private var orderId: String? = ""

    /**
     * 0 holds only until onPostInit sets 1; onPayClick treats 3 as a signal to reload rather than
     * to pay.
     */
    private var payStatus = 0 //订单数据状态：1加载中，2加载完成，3加载失败

    private var orderInfo: SuiteOrderInfo? = null

    private var countDownTimer: OrderCountDownTimer? = null
    /**
     * Overwritten on every tick and set to 0 when the timer finishes; onPayClick refuses to pay
     * once it is 0 or less.
     */
    private var countDownMillis = 900000L //15分钟

    private lateinit var mPayModeSelectAdapter: PayModeAdapter

    private lateinit var mLoadingDialog: AlertDialog

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        orderId = intent.getStringExtra("orderId")
    }

    override fun onPostInit() {
        // Status 1 is set before the request, so a tap that arrives during loading only re-shows
        // the dialog.
        mLoadingDialog.show()
        payStatus = 1
        requestPayEndTime()
    }

    override fun initView() {
        setTitleText("支付订单")
        setBackVisible(true)
        RecyclerViewUtil.setLinearLayoutManager(self, mRvPayMode)

        val payModeList: MutableList<CommonInfo> = ArrayList()
        val wechatPayInfo = CommonInfo()
        wechatPayInfo.resId = R.mipmap.pay_mode_wechat
        wechatPayInfo.name = "微信支付"
        payModeList.add(wechatPayInfo)

        val aliPayInfo = CommonInfo()
        aliPayInfo.resId = R.mipmap.pay_mode_ali
        aliPayInfo.name = "支付宝支付"
        aliPayInfo.isSelected = false
        payModeList.add(aliPayInfo)

        mPayModeSelectAdapter = PayModeAdapter(self, payModeList)
        // Index 0 is the WeChat entry added first; onPayClick routes on this index, so the list
        // order and that check must match.
        mPayModeSelectAdapter.setSelectedIndex(0)
        mRvPayMode.adapter = mPayModeSelectAdapter
    }

    override fun initData() {
        mBtnPay.setOnClickListener { onPayClick(it) }
    }

    /**
     * 支付
     */
    private fun onPayClick(view: View) {
        // loadState is set to 1 below before a pay request and to 2 or 3 by the callbacks, so a
        // second tap while a request is pending only re-shows the dialog.
        if (payStatus == 1 || loadState == 1) { //数据加载中或支付请求中
            mLoadingDialog.show()
            return
        }

        // Status 3 comes from a failed or empty deadline response, so this tap repeats the load
        // instead of paying.
        if (payStatus == 3) { //网络错误或参数错误，尝试重新请求
            mLoadingDialog.show()
            payStatus = 1
            requestPayEndTime()
            return
        }

        // Once the countdown has finished, no pay request is sent.
        if (countDownMillis <= 0) {
            ToastUtil.showToastMessage("订单已超时，请重新下单")
            return
        }

        // orderInfo is assigned in the same step that sets payStatus to 2, which the checks above
        // require; an empty payCount is treated as "0", giving 0.0.
        val totalCost = MoneyFormatter.format((if (TextUtils.isEmpty(orderInfo!!.payCount)) "0" else orderInfo!!.payCount).toDouble(), true)
        mLoadingDialog.show()
        loadState = 1
        if (mPayModeSelectAdapter.selectedIndex == 0) {
            //微信支付
            requestWeChatPayOrder(totalCost)
        } else {
            //支付宝
            requestAppPayOrder(totalCost)
        }
    }

    /**
     * 请求订单支付截止时间
     */
    private fun requestPayEndTime() {
        // Resolves to the path buildsx/api/payEndTime.
        val netUrl = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "payEndTime"))
        val map: MutableMap<String, String?> = HashMap()
        map["rpId"] = orderId
        HttpClient.getInstance().httpGet(netUrl, map, PayEndTimeCallback())
    }

    /**
     * 订单信息请求回调
     */
    private inner class PayEndTimeCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isRetry: Boolean) {
            mLoadingDialog.dismiss()
            // Leaving status 3 makes the next pay tap retry the load.
            payStatus = 3
            ToastUtil.showToastMessage("获取数据失败")
        }

        override fun onSuccess(json: String?) {
            mLoadingDialog.dismiss()
            // A null result or null data falls through to the else branch and sets status 3.
            val result = JSON.parseObject(json, object : TypeReference<ResultBeanInfo<SuiteOrderInfo>>() {})
            val orderInfo = result?.data
            if (orderInfo != null) {
                this@ChooseSuitePayActivity.orderInfo = orderInfo
                payStatus = 2
                val totalCost = MoneyFormatter.format((if (TextUtils.isEmpty(orderInfo.payCount)) "0" else orderInfo.payCount).toDouble(), true)
                mTvCost.text = "¥ $totalCost"
                mTvOrderNumber.text = "支付订单：${orderInfo.prNumber}"
                mBtnPay.text = "支付¥$totalCost"
                val expectTime = orderInfo.endTimes
                // endTimes is taken as epoch milliseconds; if it is 600000 ms after now, the
                // countdown runs 10 minutes, and if it has passed, the value is clamped to 0.
                var expectMillis = expectTime.toLong() - DateUtils.currentMillis()
                if (expectMillis < 0) { //结束时间早于当前时间
                    expectMillis = 0
                }
                // With 0 ms the timer finishes at once, which sets countDownMillis to 0 and blocks
                // payment.
                countDownTimer = OrderCountDownTimer(expectMillis, 1000L)
                countDownTimer!!.start()
            } else {
                payStatus = 3
                ToastUtil.showToastMessage("获取数据失败")
            }
        }
    }

    /**
     * 支付倒计时
     */
    private inner class OrderCountDownTimer(private val totalMillis: Long, countDownInterval: Long) : CountDownTimer(totalMillis, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            updateCountdown(totalMillis, millisUntilFinished)
        }

        override fun onFinish() {
            // Shows zero remaining time and then broadcasts so other screens refresh their order
            // data.
            updateCountdown(totalMillis, 0)
            //通知更新订单
            BroadcastUtil.sendBroadcast(self, "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE")
        }
    }

    /**
     * 刷新订单倒计时UI显示
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun updateCountdown(totalMillis: Long, remainingMillis: Long) {
        countDownMillis = remainingMillis
        var timeStr = DateUtils.formatMilliseconds(remainingMillis)
        // For a deadline 10 minutes away (600000 ms, below 3600000), the first three characters of
        // the formatted time are dropped; for 2 hours they are kept.
        if (totalMillis < 3600000L) {
            timeStr = timeStr.substring(3)
        }
        mTvTime.text = "支付剩余时间 $timeStr"
    }

    /**
     * 使用app接口请求支付宝订单
     */
    private fun requestAppPayOrder(totalAmount: String) {
        // Resolves to roomchoose/v1/payRecord/createAppOrder; totalAmount is the formatted string
        // built in onPayClick.
        val netUrl = NetworkUtils.buildUserUrl(String.format("roomchoose/v1/payRecord/%s", "createAppOrder"))
        val map: MutableMap<String, String?> = HashMap()
        map["attach"] = orderId //订单ID
        map["totalAmount"] = totalAmount //支付金额
        HttpClient.getInstance().httpGet(netUrl, map, AliPayOrderCallback())
    }

    /**
     * 请求支付宝支付回调
     */
    private inner class AliPayOrderCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isRetry: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("支付失败")
        }

        override fun onSuccess(json: String?) {
            mLoadingDialog.dismiss()
            // Unlike the WeChat path, no errorCode is checked; any non-null parse goes on to
            // payment.
            val info = JSON.parseObject(json, AliPayInfo::class.java)
            if (info != null) {
                payWithAliPay(info)
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("支付失败")
            }
        }
    }

    /**
     * 支付宝支付
     */
    private fun payWithAliPay(payInfo: AliPayInfo) {
        // The outcome reaches PayResultListener, which resets loadState.
        PermissionHelper.getInstance().requestPermission(self, payInfo.dataInfo, PayResultListener())
    }

    /**
     * 使用app接口请求微信支付订单
     */
    private fun requestWeChatPayOrder(totalAmount: String) {
        val netUrl = NetworkUtils.buildUserUrl(String.format("roomchoose/v1/payRecord/%s", "createAppWechat"))
        val map: MutableMap<String, String?> = HashMap()
        map["attach"] = orderId //订单ID
        map["totalAmount"] = totalAmount //支付金额
        HttpClient.getInstance().httpGet(netUrl, map, WeChatOrderCallback())
    }

    /**
     * 请求微信支付回调
     */
    private inner class WeChatOrderCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable?, isRetry: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("支付失败")
        }

        override fun onSuccess(json: String?) {
            mLoadingDialog.dismiss()
            val result = JSON.parseObject(json, object : TypeReference<ResultBeanInfo<WeChatPayInfo>>() {})
            val code = result?.errorCode
            val info = result?.data
            // Payment starts only when errorCode is 1 and data is present; anything else counts as
            // failure.
            if (code == 1 && info != null) {
                payWithWeChat(info)
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("支付失败")
            }
        }
    }

    /**
     * 微信支付
     */
    private fun payWithWeChat(payInfo: WeChatPayInfo) {
        PermissionHelper.getInstance().requestPermissionSet(self,
            payInfo.appId, payInfo.partnerId, payInfo.prepayId,
            payInfo.nonceStr, payInfo.timeStamp, payInfo.sign,
            PayResultListener())
    }

    /**
     * 支付结果回调
     */
    private inner class PayResultListener : PermissionHelper.PermissionCallback {
        override fun onSuccess() {
            loadState = 2
            showPaySuccessDialog()
        }

        override fun onFailure(code: Int, message: String?) {
            // Setting 3 lets the next tap send a new pay request, because only 1 blocks
            // onPayClick.
            loadState = 3
            ToastUtil.showToastMessage("支付失败：$message")
        }

        override fun onCancel() {
            loadState = 3
            ToastUtil.showToastMessage("取消了支付")
        }
    }

    /**
     * 显示付款成功提示弹框
     */
    private fun showPaySuccessDialog() {
        val dialog = PayResultDialog(self, R.mipmap.pay_success, "支付成功")
        dialog.show()
        // The listener is attached after show; the dialog's own click handling decides when
        // onHandleClick runs.
        dialog.setResultClickListener(object : PayResultDialog.ResultClickListener {
            override fun onHandleClick(dialog: Dialog) {
                //通知更新订单
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE")
                //跳转到订单页，传参是否需要支付
                val intent = Intent(self, ChooseSuiteOrderActivity::class.java)
                // needPay true is passed to ChooseSuiteOrderActivity.
                intent.putExtra("needPay", true)
                startActivity(intent)
                // Finishing removes this paid screen from the back stack.
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing to views of the destroyed activity.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }
}
