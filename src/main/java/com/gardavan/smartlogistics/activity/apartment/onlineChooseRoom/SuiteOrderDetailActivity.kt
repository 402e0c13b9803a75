/*
 * Shows the detail of one room-selection order and offers the next step for it. Order id, needPay
 * and state come from the intent. initView uses needPay and state to set up the bottom buttons,
 * then requestOrderDetail fetches the detail and OrderDetailCallback fills the room, member,
 * order, payment and flow views. Every tap handler first checks loadState and roomOrder: during a
 * load it only reshows the loading dialog, with no detail held it fetches again, and only with a
 * loaded order does it act. Asset confirmation and suite cancellation track their progress in
 * actionState, and on success they broadcast and finish the screen.
 */
package com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CheckInSuiteAdapter
import app.adapter.FlowAdapter
import app.adapter.PayInfoAdapter
import app.common.util.MoneyFormatter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.NavigationUtil
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.SuiteInfo
import com.gardavan.smartlogistics.entity.SuiteOrderDetailInfo
import com.gardavan.smartlogistics.entity.SuiteOrderInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 选房系统-选房订单详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_suite_order_detail)
class SuiteOrderDetailActivity : BaseActivity() {

    // 加载中对话框
    private lateinit var loadingDialog: AlertDialog
    /**
     * Pull-to-refresh is turned off during each guarded load and turned back on only in
     * OrderDetailCallback, so the user cannot start a second fetch while one is running.
     */
    @ViewInject(R.id.rfl_list) private lateinit var refreshLayout: SmartRefreshLayout;

    // 订单id
    private var orderId: String? = ""

    // 是否需要支付
    private var needPay = true

    // 订单状态
    private var orderStatus = 1

    // 订单详情信息
    private var roomOrder: SuiteOrderInfo? = null
    @ViewInject(R.id.iv_room_image) private lateinit var roomImageView: ImageView
    @ViewInject(R.id.iv_room_panorama) private lateinit var panoramaImageView: ImageView
    @ViewInject(R.id.tv_suite_number) private lateinit var suiteNumberText: TextView //房间号
    @ViewInject(R.id.tv_suite_sex) private lateinit var suiteSexText: TextView //性别
    @ViewInject(R.id.tv_suite_orientation) private lateinit var suiteOrientationText: TextView //朝向
    @ViewInject(R.id.tv_suite_bed) private lateinit var suiteBedText: TextView //床型
    @ViewInject(R.id.tv_cost_unit) private lateinit var costUnitText: TextView //费用单位
    @ViewInject(R.id.tv_suite_cost) private lateinit var suiteCostText: TextView //租金
    @ViewInject(R.id.tv_price_unit) private lateinit var priceUnitText: TextView //费用单位
    @ViewInject(R.id.tv_suite_price) private lateinit var suitePriceText: TextView //租金
    @ViewInject(R.id.tv_suite_type) private lateinit var suiteTypeText: TextView //房间类型
    @ViewInject(R.id.tv_suite_asset) private lateinit var suiteAssetText: TextView //资产类型
    @ViewInject(R.id.tv_room_asset) private lateinit var roomAssetText: TextView //资产类型
    @ViewInject(R.id.tv_apply_suite) private lateinit var applySuiteText: TextView //申请房间

    @ViewInject(R.id.ll_room_member) private lateinit var roomMemberLayout: LinearLayout
    @ViewInject(R.id.rv_room_member) private lateinit var roomMemberRecycler: RecyclerView //床位
    /**
     * Like payAdapter and flowAdapter, it starts with null data and gets its list in
     * OrderDetailCallback, which needs initView to have run first.
     */
    private lateinit var memberAdapter: CheckInSuiteAdapter

    // 订单信息
    @ViewInject(R.id.tv_apply_id) private lateinit var applyIdText: TextView //学号
    @ViewInject(R.id.tv_apply_name) private lateinit var applyNameText: TextView //姓名
    @ViewInject(R.id.tv_start_date) private lateinit var startDateText: TextView //开始日期
    @ViewInject(R.id.tv_end_date) private lateinit var endDateText: TextView //结束日期
    @ViewInject(R.id.tv_apply_duration) private lateinit var applyDurationText: TextView //住宿时长
    @ViewInject(R.id.tv_suite_total_cost) private lateinit var suiteTotalCostText: TextView //合计费用
    @ViewInject(R.id.tv_deposit) private lateinit var depositText: TextView //押金

    @ViewInject(R.id.ll_suite_contract) private lateinit var suiteContractLayout: LinearLayout //合同
    @ViewInject(R.id.ll_contract_click) private lateinit var contractClickLayout: LinearLayout
    @ViewInject(R.id.tv_suite_contract) private lateinit var suiteContractText: TextView //合同名称

    @ViewInject(R.id.tv_order_number) private lateinit var orderNumberText: TextView //订单号
    @ViewInject(R.id.tv_order_state) private lateinit var orderStateText: TextView //订单状态
    @ViewInject(R.id.rv_pay_info) private lateinit var payInfoRecycler: RecyclerView //支付记录
    private lateinit var payAdapter: PayInfoAdapter
    @ViewInject(R.id.rv_order_flow) private lateinit var orderFlowRecycler: RecyclerView //订单流水
    private lateinit var flowAdapter: FlowAdapter

    // 底部操作
    @ViewInject(R.id.ll_preform) private lateinit var preformLayout: LinearLayout
    @ViewInject(R.id.btn_cancel) private lateinit var cancelButton: Button
    @ViewInject(R.id.btn_confirm) private lateinit var confirmButton: Button

    /**
     * needPay and orderStatus must be read here before initView and the click handlers use them.
     */
    override fun onPreInit() {
        // 创建加载中对话框
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        // 获取订单id
        orderId = intent.getStringExtra("orderId")

        // 获取是否需要支付
        needPay = intent.getBooleanExtra("needPay", true)

        // 获取订单状态
        orderStatus = intent.getIntExtra("state", 1)
    }

    /**
     * Starts the first load with loadState 1 and refresh turned off, so taps during this load only
     * reshow the dialog until a callback ends it.
     */
    override fun onPostInit() {
        refreshLayout.setEnableRefresh(false)
        loadingDialog.show()
        roomOrder = null
        loadState = 1
        requestOrderDetail()
    }

    override fun initView() {
        setBackVisible(true)
        setTitleText("订单详情")

        // 判定是否需要支付
        if (needPay) {
            // With needPay, state 1 shows a pay button with cancel, 2 shows asset confirmation,
            // and 3 shows extension; 2 and 3 also hide cancel and show payments. Any other state
            // shows only the payment list, and the bottom bar keeps its layout visibility.
            when (orderStatus) {
                1 -> {
                    preformLayout.visibility = View.VISIBLE
                    confirmButton.text = "缴费"
                }
                2 -> {
                    payInfoRecycler.visibility = View.VISIBLE
                    preformLayout.visibility = View.VISIBLE
                    cancelButton.visibility = View.GONE
                    confirmButton.text = "资产确认"
                }
                3 -> {
                    payInfoRecycler.visibility = View.VISIBLE
                    preformLayout.visibility = View.VISIBLE
                    cancelButton.visibility = View.GONE
                    confirmButton.text = "续住"
                }
                else -> {
                    payInfoRecycler.visibility = View.VISIBLE
                }
            }
        } else {
            // Without needPay, state 1 gives asset confirmation with cancel, state 3 gives
            // extension, and every other state hides the bottom bar. This branch never shows the
            // payment list. Keep both tables in step with the confirm handler.
            when (orderStatus) {
                1 -> {
                    preformLayout.visibility = View.VISIBLE
                    confirmButton.text = "资产确认"
                }
                3 -> {
                    preformLayout.visibility = View.VISIBLE
                    cancelButton.visibility = View.GONE
                    confirmButton.text = "续住"
                }
                else -> {
                    preformLayout.visibility = View.GONE
                }
            }
        }


        refreshLayout.setEnableLoadMore(false)

        // 住宿人员
        roomMemberRecycler.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, roomMemberRecycler)
        // The adapter starts with no data, so the list is empty until a detail arrives.
        memberAdapter = CheckInSuiteAdapter(self, null)
        roomMemberRecycler.adapter = memberAdapter

        // 支付记录
        payInfoRecycler.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, payInfoRecycler)
        payAdapter = PayInfoAdapter(self, null)
        payInfoRecycler.adapter = payAdapter

        // 订单流水
        orderFlowRecycler.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, orderFlowRecycler)
        flowAdapter = FlowAdapter(self, null)
        orderFlowRecycler.adapter = flowAdapter
    }

    override fun initData() {

        refreshLayout.setOnRefreshListener {
            // A pull starts a new request only when none is in flight. During a load it calls
            // refreshLayout.finishRefresh() and sends nothing.
            if (loadState != 1) {
                loadState = 1
                roomOrder = null
                requestOrderDetail()
            } else {
                refreshLayout.finishRefresh()
            }
        }

        // 全景图
        panoramaImageView.setOnClickListener {
            // This is the same three-way guard the other image handler and both buttons use. For
            // example, after a network error loadState is 3 and roomOrder is null, so a tap shows
            // the dialog and sends a fresh request instead of opening anything.
            when {
                loadState == 1 -> {
                    loadingDialog.show()
                }
                roomOrder == null -> {
                    refreshLayout.setEnableRefresh(false)
                    loadingDialog.show()
                    roomOrder = null
                    loadState = 1
                    requestOrderDetail()
                }
                else -> {
                    // A null or empty allViewImgUrl gives a toast; otherwise the URL opens in a
                    // web view titled 全景图.
                    val imgUrl = roomOrder?.hsr?.allViewImgUrl
                    if (TextUtils.isEmpty(imgUrl)) {
                        ToastUtil.showToastMessage("暂无全景图")
                    } else {
                        NavigationUtil.openWebView(self, imgUrl, "全景图", false, false)
                    }
                }
            }
        }

        // 套间图片
        roomImageView.setOnClickListener {
            when {
                loadState == 1 -> {
                    loadingDialog.show()
                }
                roomOrder == null -> {
                    refreshLayout.setEnableRefresh(false)
                    loadingDialog.show()
                    roomOrder = null
                    loadState = 1
                    requestOrderDetail()
                }
                else -> {
                    // Builds a one-item list from the room's imgUrl, with type set to 1, and
                    // previews index 0 with roomImageView as the source view.
                    val mediaList: MutableList<MediaInfo> = ArrayList()
                    val mediaInfo = MediaInfo()
                    mediaInfo.type = 1
                    mediaInfo.url = roomOrder?.hsr?.imgUrl
                    mediaList.add(mediaInfo)
                    MediaUtils.previewPhoto(self, mediaList, 0, roomImageView)
                }
            }
        }

        // 合同文件
        contractClickLayout.setOnClickListener {
            // This handler has no load guard, so with no detail it passes an empty URL. The row
            // that holds it is visible only when the loaded agreementUrl is non-empty.
            val mediaInfo = MediaInfo()
            mediaInfo.url = roomOrder?.roomapply?.agreementUrl ?: ""
            MediaUtils.openMedia(self, mediaInfo)
        }

        // 取消套间机会
        cancelButton.setOnClickListener {
            // actionState 1 also blocks the button here, so a cancel or asset-confirm request
            // already in flight cannot be sent twice.
            if (loadState == 1 || actionState == 1) {
                loadingDialog.show()
            } else if (roomOrder == null) {
                refreshLayout.setEnableRefresh(false)
                loadingDialog.show()
                roomOrder = null
                loadState = 1
                requestOrderDetail()
            } else {
                // A null leftSelectNum counts as "0" and an empty one as 0. For example, "2" opens
                // the dialog with 2 chances, while "0" only shows the no-chances toast.
                val leftSelectNum = roomOrder?.roomapply?.leftSelectNum ?: "0"
                val leftNumber = if (leftSelectNum.isEmpty()) 0 else leftSelectNum.toInt()
                if (leftNumber <= 0) {
                    ToastUtil.showToastMessage("您没有撤销机会了！")
                } else {
                    showCancelDialog(leftNumber)
                }
            }
        }

        // 缴费、资产确认或续住
        confirmButton.setOnClickListener {
            // Has the same guard as cancel, including actionState, so repeated taps during a
            // request only reshow the dialog.
            if (loadState == 1 || actionState == 1) {
                loadingDialog.show()
            } else if (roomOrder == null) {
                refreshLayout.setEnableRefresh(false)
                loadingDialog.show()
                roomOrder = null
                loadState = 1
                requestOrderDetail()
            } else {
                // These branches mirror the initView tables. A state with no branch does nothing,
                // for example needPay false with state 2, whose bar initView hides anyway.
                if (needPay) {
                    when (orderStatus) {
                        1 -> {
                            openPayPage()
                        }
                        2 -> {
                            requestAssetConfirm()

                        }
                        3 -> {
                            openExtensionSuite()
                        }
                    }
                } else {
                    when (orderStatus) {
                        1 -> {
                            requestAssetConfirm()
                        }
                        3 -> {
                            openExtensionSuite()
                        }
                    }
                }
            }
        }
    }

    /**
     * 订单详情数据请求
     */
    private fun requestOrderDetail() {
        // A GET to buildsx/api/myOrdersDetail with the order id under "id".
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "myOrdersDetail"))
        val params = HashMap<String, String?>()
        params["id"] = orderId
        HttpClient.getInstance().httpGet(url, params, OrderDetailCallback())
    }

    /**
     * 订单详情数据解析
     */
    private inner class OrderDetailCallback : HttpClient.ResultCallback {
        /**
         * Both outcomes first turn refresh back on, stop the refresh animation and close the
         * dialog, so the screen never stays in a loading state.
         */
        override fun onSuccess(result: String) {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.finishRefresh()
            // 结束加载
            loadingDialog.dismiss()

            // A missing roomapply counts as a failure just like an unparsable body: loadState
            // becomes 3 and roomOrder stays null, so the next guarded tap fetches again.
            val detailInfo = JSON.parseObject(result, SuiteOrderInfo::class.java)
            val orderInfo: SuiteOrderDetailInfo? = detailInfo?.roomapply
            if (detailInfo == null || orderInfo == null) {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else {
                loadState = 2
                roomOrder = detailInfo

                // 房间信息
                val roomInfo: SuiteInfo? = detailInfo.hsr
                // Without hsr, the room views keep whatever text they already had.
                if (roomInfo != null) {
                    HttpClient.getInstance().loadImage(roomInfo.imgUrl, R.mipmap.def_suite, roomImageView)
                    suiteNumberText.text = roomInfo.name
                    val sex: String? = roomInfo.smallRoomSex
                    // Only 男 and 女 are shown as they are; null or any other value is shown as 无.
                    suiteSexText.text = when (sex) {
                        "男" -> {
                            "男"
                        }
                        "女" -> {
                            "女"
                        }
                        else -> {
                            "无"
                        }
                    }
                    suiteOrientationText.text = roomInfo.faceName
                    suiteBedText.text = roomInfo.bedTypeName
                    // Both unit labels get the same text, "套间费（" + feeUnit + "）".
                    val costUnit = "套间费（" + roomInfo.feeUnit + "）"
                    costUnitText.text = costUnit
                    priceUnitText.text = costUnit
                    val fee = roomInfo.fee
                    val feeVal = if (fee == null || fee.isEmpty()) "0" else fee
                    val feeInfo = MoneyFormatter.format(feeVal.toDouble(), true)
                    suiteCostText.text = feeInfo
                    suitePriceText.text = feeInfo
                    suiteTypeText.text = roomInfo.typeName
                    suiteAssetText.text = roomInfo.assetsName
                    roomAssetText.text = roomInfo.assetsNameRoom
                    applySuiteText.text = roomInfo.roomInfo
                }

                // 住宿人员
                val memberList: List<SuiteInfo>? = detailInfo.sbList
                // The members section is hidden when sbList is null or empty, but the adapter
                // receives the list either way.
                roomMemberLayout.visibility = if (memberList?.isNotEmpty() == true) View.VISIBLE else View.GONE
                memberAdapter.setData(memberList)

                // 订单信息
                applyIdText.text = orderInfo.stuSid
                applyNameText.text = orderInfo.stuName
                startDateText.text = orderInfo.startTime
                endDateText.text = orderInfo.endTime
                applyDurationText.text = orderInfo.days
                val feeAll = orderInfo.feeAll
                // Total and deposit use the same rule as the fee: null or empty is shown as a
                // formatted zero.
                val feeAllVal = if (feeAll == null || feeAll.isEmpty()) "0" else feeAll
                suiteTotalCostText.text = MoneyFormatter.format(feeAllVal.toDouble(), true)
                val deposit = orderInfo.deposit
                val depositVal = if (deposit == null || deposit.isEmpty()) "0" else deposit
                depositText.text = MoneyFormatter.format(depositVal.toDouble(), true)
                // 合同文件
                val contractUrl = orderInfo.agreementUrl
                // Hidden when agreementUrl is empty. The click handler reads the URL from
                // roomOrder again rather than from this view.
                suiteContractLayout.visibility = if (TextUtils.isEmpty(contractUrl)) View.GONE else View.VISIBLE
                suiteContractText.text = MediaUtils.getFileName(contractUrl)
                orderNumberText.text = orderInfo.rpNumber
                // The label comes from the intent state, not the response: 1 is submitted, 2 is
                // paid, 3 is asset confirmed, and any other value is shown as 已退宿.
                orderStateText.text = when (orderStatus) {
                    1 -> {
                        "已提交"
                    }
                    2 -> {
                        "已支付成功"
                    }
                    3 -> {
                        "已资产确认"
                    }
                    else -> {
                        "已退宿"
                    }
                }

                payAdapter.setData(detailInfo.orders)
                flowAdapter.setData(detailInfo.adList)
            }
        }

        /**
         * Ends like a failed parse: loadState 3 and a message. roomOrder is left null because it
         * was cleared before the request.
         */
        override fun onError(exception: Throwable, isOnCallback: Boolean) {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.finishRefresh()
            // 结束加载
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    // 资产确认
    private fun requestAssetConfirm() {
        // Sets actionState to 1 before sending, so both bottom buttons are blocked until
        // AssetConfirmCallback sets it to 2 or 3.
        loadingDialog.show()
        actionState = 1
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "assetConfirm"))
        val params = HashMap<String, String?>()
        params["rpId"] = orderId
        HttpClient.getInstance().httpGet(url, params, AssetConfirmCallback())
    }

    /**
     * 资产确认结果解析
     */
    private inner class AssetConfirmCallback : HttpClient.ResultCallback {
        /**
         * Only errorCode 1 counts as success. A null result or missing code falls back to 0 and is
         * a failure. On failure the server's errorMessage is shown when present, otherwise a
         * default text.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            val errorMessage = resultInfo?.errorMessage ?: ""
            val errorCode = resultInfo?.errorCode ?: 0
            if (errorCode == 1) {
                actionState = 2
                NetworkUtils.showNetworkMessage("资产确认成功")
                // Announces the order change through a broadcast, then closes this screen.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE")
                finish()
            } else {
                actionState = 3
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("资产确认失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        override fun onError(exception: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()

            actionState = 3
            NetworkUtils.showNetworkMessage("资产确认失败")
        }
    }

    /**
     * 操作状态，0-未操作，1-操作中，2-操作成功，3-操作失败
     */
    private var actionState = 0

    // 取消套间
    private fun requestResetSuite() {
        // Sends no order id or any other parameter. The caller, the dialog's confirm button, has
        // already shown the loading dialog and set actionState to 1.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "resetSmallRoom"))
        HttpClient.getInstance().httpGet(url, null, CancelSuiteCallback())
    }

    /**
     * 取消套间结果解析
     */
    private inner class CancelSuiteCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            // Follows the same success rule as asset confirmation. On success it sends both the
            // CHANGE and the SUBMIT order broadcasts before finishing.
            val errorMessage = if (resultInfo == null) "" else resultInfo.errorMessage
            val errorCode = resultInfo?.errorCode ?: 0
            if (errorCode == 1) {
                actionState = 2
                NetworkUtils.showNetworkMessage("套间取消成功")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.CHOOSE_ROOM_ORDER_CHANGE")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.CHOOSE_ROOM_ORDER_SUBMIT")
                finish()
            } else {
                actionState = 3
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("套间取消失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        override fun onError(exception: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            actionState = 3
            NetworkUtils.showNetworkMessage("套间取消失败")
        }
    }

    // 展示取消套间提示框
    private fun showCancelDialog(leftNumber: Int) {
        // Builds the dialog from a layout inflated with no parent. Confirm closes it, shows
        // loading, sets actionState to 1 and sends the reset request; cancel only closes it.
        val dialogView = layoutInflater.inflate(R.layout.alert_cancel_suite_order, null)
        val tvNum = dialogView.findViewById<TextView>(R.id.tv_count_des)
        val tvAffirm = dialogView.findViewById<TextView>(R.id.tv_affirm)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)

        val builder = AlertDialog.Builder(self)
        builder.setView(dialogView)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
        alertDialog.show()

        // For example, leftNumber 3 gives "（注：请谨慎选房，您共有3次撤销机会）".
        tvNum.text = "（注：请谨慎选房，您共有${leftNumber}次撤销机会）"

        tvAffirm.setOnClickListener {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
            loadingDialog.show()
            actionState = 1
            requestResetSuite()
        }

        tvCancel.setOnClickListener {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }
    }


    /**
     * Reached only after the guard has confirmed roomOrder is non-null. It passes the room's rId,
     * the suite id and the current stay's endTime as defaultStartDate.
     */
    private fun openExtensionSuite() {
        val intent = Intent(self, ExtensionSuiteActivity::class.java)
        intent.putExtra("roomId", roomOrder!!.hsr?.getrId())
        intent.putExtra("defaultSuiteId", roomOrder!!.hsr?.id)
        intent.putExtra("defaultStartDate", roomOrder!!.roomapply?.endTime)
        startActivity(intent)
    }

    // 打开支付界面
    private fun openPayPage() {
        // The payment page gets roomapply.id from the response as its orderId, not the orderId
        // from the intent.
        val intent = Intent(self, ChooseSuitePayActivity::class.java)
        intent.putExtra("orderId", roomOrder!!.roomapply?.id)
        startActivity(intent)
    }
}
