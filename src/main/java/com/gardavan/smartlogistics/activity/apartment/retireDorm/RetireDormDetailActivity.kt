/*
 * Shows one dorm check-out application in detail and, depending on the module type and state
 * passed in the launching Intent, lets the user view it, approve or reject it, confirm it, or
 * record the key return with chosen items, a remark and photos. onPreInit reads the Intent,
 * initView decides which sections are visible and builds the adapters, and onPostInit starts the
 * detail and flow requests. The detail callback then chains a room-goods request whenever the key
 * section is shown. Each request tracks its progress in an integer status field where 1 means in
 * flight and 3 means failed, and one shared loading dialog is shown before a request and dismissed
 * at the start of its callbacks. A successful approval or key submission broadcasts an action and
 * finishes the activity.
 */
package com.gardavan.smartlogistics.activity.apartment.retireDorm

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConfig
import app.adapter.CommonSelectAdapter2
import app.adapter.FlowInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.core.init.UserInfoStore
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.MediaChooseDialog
import app.pay.dialog.ReasonDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.DormRelatedInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * Description:退宿详情
 */
@ContentView(R.layout.activity_retire_dorm_detail)
@SuppressLint("NonConstantResourceId")
class RetireDormDetailActivity : BaseActivity() {
    @JvmField
    @ViewInject(R.id.iv_user_head)//头像
    var ivUserHead: ImageView? = null

    @JvmField
    @ViewInject(R.id.tv_user_name)//姓名
    var tvUserName: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_number)//学号
    var tvUserNumber: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_sex)//性别
    var tvUserSex: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_nation)//民族
    var tvUserNation: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_academy)//学院
    var tvUserAcademy: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_profession)//专业
    var tvUserProfession: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_class)//班级
    var tvUserClass: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_grade)//年级
    var tvUserGrade: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_phone)//电话
    var tvUserPhone: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_user_dorm)//宿舍号
    var tvUserDorm: TextView? = null

    //详情
    @JvmField
    @ViewInject(R.id.tv_submit_original)//提交来源
    var tvSubmitOriginal: TextView? = null

    @JvmField
    @ViewInject(R.id.iv_state)//状态
    var ivState: ImageView? = null

    @JvmField
    @ViewInject(R.id.tv_type)//申请类型
    var tvType: TextView? = null

    @JvmField
    @ViewInject(R.id.tv_reason)//申请原因
    var tvReason: TextView? = null

    @JvmField
    @ViewInject(R.id.rv_image)//图片
    var rvImage: RecyclerView? = null
    /**
     * Read-only preview of the application's own images. It is created empty in initView and
     * filled by DormInfoCallback from the comma-separated imageUrl field.
     */
    private var mediaAdapter: MediaPreviewAdapter? = null

    //收钥匙
    @JvmField
    @ViewInject(R.id.ll_receive)//收钥匙布局
    var llReceive: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.tv_receive_indicator)//收钥匙指示
    var tvReceiveIndicator: TextView? = null

    @JvmField
    @ViewInject(R.id.cb_receive_key)//确认收钥匙
    var cbReceiveKey: CheckBox? = null

    @JvmField
    @ViewInject(R.id.ll_receive_key)//钥匙收到布局
    var llReceiveKey: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.rv_receive_goods)//钥匙列表
    var rvReceiveGoods: RecyclerView? = null
    /**
     * Uses the same codes as keyStatus, plus 4 when the goods request succeeds with an empty list.
     * submitReceiveKey retries the load only on 3 and waits while it is 1.
     */
    private var receiveStatus = 0//钥匙列表加载状态
    /**
     * Built by setupReceiveGoods only in the two key-showing cases. In submitReceiveKey, its
     * selectedData supplies the ids sent as goodIds.
     */
    private var receiveGoodsAdapter: CommonSelectAdapter2? = null

    @JvmField
    @ViewInject(R.id.rv_receive_image)//图片
    var rvReceiveImage: RecyclerView? = null
    /**
     * Exists only for module 24 in state "4". onActivityResult hands media picks to it, and
     * submitReceiveKey uploads its files.
     */
    private var receiveChooseAdapter: MediaSelectAdapter? = null
    /**
     * Exists only in state "5" for modules 7 and 24, and shows the photos recorded when the key
     * was received.
     */
    private var receiveShowAdapter: MediaPreviewAdapter? = null

    @JvmField
    @ViewInject(R.id.ll_receive_show)//处理说明
    var llReceiveShow: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.tv_receive_show)
    var tvReceiveShow: TextView? = null

    @JvmField
    @ViewInject(R.id.ll_receive_edit)//办理意见
    var llReceiveEdit: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.et_receive_edit)
    var etReceiveEdit: EditText? = null

    @JvmField
    @ViewInject(R.id.tv_reason_count)//字数
    var tvReasonCount: TextView? = null

    //审批流程
    @JvmField
    @ViewInject(R.id.rv_flow)//流程详情
    var rvFlow: RecyclerView? = null
    /**
     * 0 not started, 1 loading, 2 loaded, 3 failed, 4 loaded but empty. onPostInit starts a load
     * only on 0 or 3.
     */
    private var flowStatus = 0//流程状态
    private var dormFlowAdapter: FlowInfoAdapter? = null

    @JvmField
    @ViewInject(R.id.ll_approve_button)//审批布局
    var llApproveButton: LinearLayout? = null

    @JvmField
    @ViewInject(R.id.btn_reject)//驳回
    var btnReject: Button? = null

    @JvmField
    @ViewInject(R.id.btn_pass)//通过
    var btnPass: Button? = null

    /**
     * Falls back to 7 when the extra is missing. A value matching none of the companion constants
     * makes initView change no section visibility.
     */
    private var modelType = 7//模块类型 7退宿申请 8调整床位审批 23重办退宿凭证审批 24收回钥匙审批
    /**
     * Compared as a string against "1" to "5". A missing extra gives null, which reaches the else
     * branches or matches no branch at all.
     */
    private var state: String? = "0"//状态
    /**
     * The same id is sent as oapId, flowId or ids, depending on the request.
     */
    private var oapId: String? = ""//退宿id
    /**
     * One dialog serves every request: show() is called before each call and dismiss() at the
     * start of each callback.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Set from the detail response. submitReceiveKey will not submit while it is null, because the
     * goods list needs its hrId.
     */
    private var dormInfo: DormRelatedInfo? = null
    /**
     * Guards both the approve dialog and the key submission against a second request while one is
     * pending. Only 1 blocks; 2 and 3 allow another attempt.
     */
    private var keyStatus = 0//审批，收钥匙状态,0初始状态，1正在审批，2审批成功，3审批失败

    /**
     * Reads the launch extras. initView and every request rely on modelType, state and oapId being
     * set here.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        modelType = intent.getIntExtra("modelType", 7)
        state = intent.getStringExtra("state")
        oapId = intent.getStringExtra("id")
    }

    /**
     * Starts the detail and flow requests side by side, each only when it has not run (0) or last
     * failed (3), so a call while a load is in flight or done sends nothing new. loadState is not
     * declared in this class but follows the same codes.
     */
    override fun onPostInit() {
        if (loadState == 0 || loadState == 3) {
            loadingDialog!!.show()
            loadState = 1
            loadDormInfo()
        }
        if (flowStatus == 0 || flowStatus == 3) {
            loadingDialog!!.show()
            flowStatus = 1
            loadFlowList()
        }
    }

    /**
     * Chooses the visible sections from modelType and state. Example: modelType 24 with state "4"
     * shows the pass button labelled for key receipt, the checkbox row, a selectable key grid and
     * the remark box. The same module in state "5" shows them read-only, with the checkbox ticked
     * and disabled.
     */
    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        when (modelType) {
            TYPE_RETIRE_DORM -> {//退宿申请
                llApproveButton!!.visibility = View.GONE
                // For plain applications, states "1" to "4" show no stamp and "5" shows the
                // key-received stamp with the key details. Any other value, null included, shows
                // the rejected stamp.
                when (state) {
                    "1", "2", "3", "4" -> ivState!!.visibility = View.GONE
                    "5" -> {
                        //已收回钥匙 下面显示钥匙信息和图片
                        ivState!!.visibility = View.VISIBLE
                        ivState!!.setImageResource(R.mipmap.receive_key)
                        llReceiveKey!!.visibility = View.VISIBLE//显示钥匙状态
                        llReceiveShow!!.visibility = View.VISIBLE//显示处理说明
                        llReceiveEdit!!.visibility = View.GONE//隐藏办理意见
                    }

                    else -> {
                        //已拒绝
                        ivState!!.visibility = View.VISIBLE
                        ivState!!.setImageResource(R.mipmap.reject)
                    }
                }
            }

            TYPE_ADJUST_APPROVE -> {//调整床位审批
                // For bed adjustment, only state "1" offers the buttons; "2" shows the passed
                // stamp, and anything else shows the rejected stamp.
                when (state) {
                    "1" -> {
                        llApproveButton!!.visibility = View.VISIBLE
                        ivState!!.visibility = View.GONE
                    }

                    "2" -> {
                        llApproveButton!!.visibility = View.GONE
                        ivState!!.visibility = View.VISIBLE
                        ivState!!.setImageResource(R.mipmap.passed)
                    }

                    else -> {
                        llApproveButton!!.visibility = View.GONE
                        ivState!!.visibility = View.VISIBLE
                        ivState!!.setImageResource(R.mipmap.reject)
                    }
                }
            }

            TYPE_RETIRE_APPROVE -> {//退宿凭证审批
                // Only "3" and "4" are handled; other values keep the layout defaults. In "3" the
                // reject button is hidden, so pass acts as a single confirm, which
                // showApproveDialog(0) sends to auditAdjustConfirmS.
                when (state) {
                    "3" -> {//待处理
                        llApproveButton!!.visibility = View.VISIBLE
                        btnPass!!.visibility = View.VISIBLE
                        btnReject!!.visibility = View.GONE
                        ivState!!.visibility = View.GONE
                        btnPass!!.text = "确认"
                    }

                    "4" -> {//已办理
                        llApproveButton!!.visibility = View.GONE
                        ivState!!.visibility = View.VISIBLE
                        ivState!!.setImageResource(R.mipmap.confirm)
                    }
                }
            }

            TYPE_RECEIVE_APPROVE -> {//收回钥匙审批
                // Only "4" (pending) and "5" (done) are handled. Other states keep the layout
                // defaults.
                when (state) {
                    "4" -> {//待处理
                        llApproveButton!!.visibility = View.VISIBLE
                        btnPass!!.visibility = View.VISIBLE
                        btnReject!!.visibility = View.GONE
                        ivState!!.visibility = View.GONE
                        btnPass!!.text = "收钥匙"
                        llReceiveKey!!.visibility = View.VISIBLE//显示钥匙状态
                        llReceiveShow!!.visibility = View.GONE//隐藏处理说明
                        llReceiveEdit!!.visibility = View.VISIBLE//显示办理意见输入框
                        llReceive!!.visibility = View.VISIBLE//显示收钥匙
                    }

                    "5" -> {//已办理
                        llApproveButton!!.visibility = View.GONE
                        ivState!!.visibility = View.VISIBLE
                        ivState!!.setImageResource(R.mipmap.receive_key)
                        llReceiveKey!!.visibility = View.VISIBLE//显示钥匙状态
                        llReceiveShow!!.visibility = View.VISIBLE//显示处理说明
                        llReceiveEdit!!.visibility = View.GONE//隐藏办理意见
                        llReceive!!.visibility = View.VISIBLE//显示收钥匙
                        // INVISIBLE keeps the indicator's space in the layout while hiding it.
                        tvReceiveIndicator!!.visibility = View.INVISIBLE//隐藏指示
                        cbReceiveKey!!.isEnabled = false//禁用
                        cbReceiveKey!!.isChecked = true//勾选
                    }
                }
            }
        }

        //初始化
        RecyclerViewUtil.setGridLayoutManager(self, rvImage!!, 3)
        // Created with no data; DormInfoCallback supplies the list once the detail arrives.
        mediaAdapter = MediaPreviewAdapter(self, null)
        rvImage!!.adapter = mediaAdapter

        RecyclerViewUtil.setLinearLayoutManager(self, rvFlow!!)
        dormFlowAdapter = FlowInfoAdapter(self, null)
        rvFlow!!.adapter = dormFlowAdapter

        // The key adapters are built for exactly the two cases that show key data.
        // DormInfoCallback dereferences receiveGoodsAdapter and receiveShowAdapter with !! under
        // the same conditions, so the two sets of conditions must stay identical.
        if (modelType == TYPE_RECEIVE_APPROVE && state == "4") {
            //钥匙收
            setupReceiveGoods(true)
            //图片
            RecyclerViewUtil.setGridLayoutManager(self, rvReceiveImage!!, 3)
            receiveChooseAdapter = MediaSelectAdapter(self, null)
            rvReceiveImage!!.adapter = receiveChooseAdapter
            // Tapping the add cell opens a chooser bound to this adapter. Picked media return
            // through onActivityResult.
            receiveChooseAdapter!!.setAddListener {
                val mDialog = MediaChooseDialog(self, null, receiveChooseAdapter!!)
                mDialog.show()
            }
            //办理意见
            etReceiveEdit!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Shows the current length over 100; for example, 37 characters displays "37/100".
                // The 100 is only displayed here.
                override fun afterTextChanged(s: Editable?) {
                    val length = s?.length ?: 0
                    tvReasonCount!!.text = "$length/100"
                }
            })
        } else if ((modelType == TYPE_RETIRE_DORM || modelType == TYPE_RECEIVE_APPROVE) && state == "5") {
            // Read-only grid. Its ticks come from the server's goodIds through GoodsCallback.
            setupReceiveGoods(false)
            //已办理图片
            RecyclerViewUtil.setGridLayoutManager(self, rvReceiveImage!!, 3)
            receiveShowAdapter = MediaPreviewAdapter(self, null)
            rvReceiveImage!!.adapter = receiveShowAdapter
        }
    }

    override fun initData() {
        // Pass has two meanings. In key-receipt mode it requires the checkbox and submits the key
        // form directly; otherwise it opens the reason dialog with flag 0.
        btnPass!!.setOnClickListener {
            //通过/收钥匙
            if (modelType == TYPE_RECEIVE_APPROVE && state == "4") {
                //钥匙收回
                if (!cbReceiveKey!!.isChecked) {
                    ToastUtil.showToastMessage("请先勾选收回钥匙选项")
                    return@setOnClickListener
                }
                //提交审批
                submitReceiveKey()
            } else {
                showApproveDialog(0)
            }
        }
        // Reject always goes through the dialog with flag 1, which requires a non-empty reason.
        btnReject!!.setOnClickListener { showApproveDialog(1) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands picked media to receiveChooseAdapter, the only adapter on this screen that takes
        // new files.
        MediaUtils.handleActivityResult(requestCode, resultCode, data, receiveChooseAdapter!!)
    }

    /**
     * 获取审批详情
     */
    private fun loadDormInfo() {
        // Endpoint names are formatted under the buildsx/api path before the URL is built.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "checkOutApplyInfo"))
        val params: MutableMap<String, String?> = HashMap()
        params["oapId"] = oapId
        // The reply goes to DormInfoCallback, which fills the screen and may chain the goods
        // request.
        HttpClient.getInstance().httpGet(url, params, DormInfoCallback())
    }

    /**
     * 流程
     */
    private fun loadFlowList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "flowDetailList"))
        val params: MutableMap<String, String?> = HashMap()
        // The flow list is requested with the same fixed flow type for every module type and is
        // keyed by oapId.
        params["flowType"] = "退宿申请"
        params["flowId"] = oapId
        HttpClient.getInstance().httpGet(url, params, FlowCallback())
    }

    /**
     * 加载钥匙列表
     */
    private fun loadRoomGoods(hrId: String?, goodIds: String? = null) {
        // goodIds is not sent to the server. It is carried to GoodsCallback, which uses it to
        // pre-tick items.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "roomGoods"))
        val params: MutableMap<String, String?> = HashMap()
        params["hrId"] = hrId
        HttpClient.getInstance().httpGet(url, params, GoodsCallback(goodIds))
    }

    /**
     * 审批
     */
    private fun showApproveDialog(approveFlag: Int) {
        // The flag (0 pass, 1 reject) is passed to the dialog and reused below to choose the
        // endpoint and messages.
        val dialog = ReasonDialog(self, approveFlag)
        dialog.show()
        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onConfirm(dialog: AlertDialog, editText: EditText) {
                // A confirm while a request is pending only closes the dialog and re-shows the
                // spinner, instead of sending again.
                if (keyStatus == 1) {
                    //正在提交
                    dialog.dismiss()
                    loadingDialog!!.show()
                    return
                }
                val reason = editText.text.toString().trim()
                // A reason is optional for pass but required for reject. It is trimmed first, so
                // whitespace alone counts as empty.
                if (approveFlag == 1 && TextUtils.isEmpty(reason)) {
                    ToastUtil.showToastMessage("请输入驳回原因")
                    return
                }
                dialog.dismiss()
                loadingDialog!!.show()
                // Set before sending so that repeated confirms are blocked; ApproveCallback moves
                // it to 2 or 3.
                keyStatus = 1

                val method: String
                if (approveFlag == 0) {
                    // Pass goes to auditAdjustPassS for bed adjustment and to auditAdjustConfirmS
                    // for every other module, so module 23 in state "3" confirms through
                    // auditAdjustConfirmS. Reject always goes to rejectApply.
                    val urlPath = if (modelType == TYPE_ADJUST_APPROVE) "auditAdjustPassS" else "auditAdjustConfirmS"
                    method = String.format("buildsx/api/%s", urlPath)
                } else {
                    method = String.format("buildsx/api/%s", "rejectApply")
                }

                val url = NetworkUtils.buildUserUrl(method)
                val params: MutableMap<String, String?> = HashMap()
                // The parameter is named ids but carries only this one oapId.
                params["ids"] = oapId
                params["reason"] = reason
                HttpClient.getInstance().httpGet(url, params, ApproveCallback(approveFlag))
            }

            override fun onCancel() {}
        })
    }

    /**
     * 初始化钥匙列表
     */
    private fun setupReceiveGoods(selectable: Boolean) {
        // Three-column grid. With selectable true the user ticks items in state "4"; with false it
        // only shows the server's selection.
        RecyclerViewUtil.setGridLayoutManager(self, rvReceiveGoods!!, 3)
        receiveGoodsAdapter = CommonSelectAdapter2(self, null)
        receiveGoodsAdapter!!.showDivider = false
        receiveGoodsAdapter!!.setSelectable(selectable)
        rvReceiveGoods!!.adapter = (receiveGoodsAdapter)
    }

    /**
     * 提交收钥匙
     */
    private fun submitReceiveKey() {
        // The checks run in order. Any pending request only re-shows the spinner. A missing detail
        // reloads it and stops, since hrId is needed. A failed goods load (3) retries it and
        // stops. After such a reload, the user must tap again to submit. An empty goods list (4)
        // or no ticks still submits, with an empty goodIds.
        if (keyStatus == 1 || loadState == 1 || receiveStatus == 1) {
            //正在提交或者正在加载
            loadingDialog!!.show()
            return
        }
        if (dormInfo == null) {
            loadingDialog!!.show()
            loadState = 1
            loadDormInfo()
            return
        }
        if (receiveStatus == 3) {
            loadingDialog!!.show()
            receiveStatus = 1
            loadRoomGoods(dormInfo!!.hrId)
            return
        }
        loadingDialog!!.show()
        keyStatus = 1
        //数据提交
        val method = String.format("buildsx/api/%s", "auditGetKeySimpleOap")
        val url = NetworkUtils.buildFullUrl(method)
        val params: MutableMap<String, String?> = HashMap()
        params["userId"] = UserInfoStore.getToken()
        params["oapId"] = oapId
        val list = receiveGoodsAdapter!!.selectedData
        var goodsId = ""
        // Joins the selected ids with commas and no trailing comma. Ids 3, 8 and 11 give "3,8,11";
        // no selection gives an empty string.
        for (i in list.indices) {
            val info = list[i]
            goodsId = if (i != list.size - 1) {
                goodsId + info.id + ","
            } else {
                goodsId + info.id
            }
        }
        params["goodIds"] = goodsId

        //办理意见
        val reason = etReceiveEdit!!.text.toString()
        params["remark"] = reason

        //图片
        val fileParams = receiveChooseAdapter!!.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, fileParams, ReceiveKeyCallback())
    }

    //详情回调
    private inner class DormInfoCallback : HttpClient.ResultCallback {
        /**
         * If parsing yields null, any earlier dormInfo is kept, so a detail loaded before still
         * counts as a success here.
         */
        override fun onSuccess(response: String?) {
            loadingDialog!!.dismiss()
            val resultInfo = JSON.parseObject(response, object : TypeReference<ResultBeanInfo<DormRelatedInfo>>() {})
            if (resultInfo != null) {
                dormInfo = resultInfo.data
            }
            val info = dormInfo
            if (info != null) {
                loadState = 2
                //头像
                HttpClient.getInstance().loadPlaceholderImage(info.img_url, R.mipmap.def_head, ivUserHead!!)
                tvUserName!!.text = info.s_name
                tvUserNumber!!.text = info.s_id
                tvUserSex!!.text = info.s_sex
                tvUserNation!!.text = info.nation_name
                tvUserAcademy!!.text = info.yxName
                tvUserProfession!!.text = info.zyName
                tvUserClass!!.text = info.bjName
                tvUserGrade!!.text = info.grade

                //联系电话等
                tvUserPhone!!.text = info.mobile
                tvUserDorm!!.text = info.bedInfo

                //提交来源、申请类型、申请原因、图片
                tvSubmitOriginal!!.text = info.source
                tvType!!.text = info.tsType
                tvReason!!.text = info.reason

                // Empty pieces from doubled commas are dropped. Entries containing "http" are used
                // as they are; others get AppConfig.baseUrl prefixed, with "buildsx" inserted when
                // absent. Example: "/upload/a.jpg" becomes baseUrl + "buildsx/upload/a.jpg".
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    val mediaArray = info.imageUrl.split(",").filter { !TextUtils.isEmpty(it) }
                    val dataList: MutableList<MediaInfo> = ArrayList()
                    for (mediaUrl in mediaArray) {
                        val media = MediaInfo()
                        var realUrl = mediaUrl
                        if (mediaUrl.contains("http")) {
                            media.type = MediaUtils.getFileType(mediaUrl)
                            media.url = mediaUrl
                        } else {
                            realUrl = if (mediaUrl.contains("buildsx")) AppConfig.baseUrl + realUrl else AppConfig.baseUrl + "buildsx" + realUrl
                            media.type = MediaUtils.getFileType(realUrl)
                            media.url = realUrl
                        }
                        dataList.add(media)
                    }
                    mediaAdapter!!.setData(dataList)
                }

                // The goods request can only start here, because it needs hrId from the detail.
                // Setting receiveStatus to 1 makes submitReceiveKey wait until the request ends.
                if (modelType == TYPE_RECEIVE_APPROVE && state == "4") {
                    //收钥匙 加载钥匙
                    loadingDialog!!.show()
                    receiveStatus = 1
                    loadRoomGoods(info.hrId)
                } else if ((modelType == TYPE_RETIRE_DORM || modelType == TYPE_RECEIVE_APPROVE) && state == "5") {
                    //已办理 加载已选中钥匙
                    loadingDialog!!.show()
                    receiveStatus = 1
                    // Passing goodIds makes the items recorded at receipt come back ticked.
                    loadRoomGoods(info.hrId, info.goodIds)
                    //图片
                    if (!TextUtils.isEmpty(info.goodImgs)) {
                        // Key photos get the same URL handling as the application images above.
                        val goodsArray = info.goodImgs.split(",").filter { !TextUtils.isEmpty(it) }
                        val goodUrls: MutableList<MediaInfo> = ArrayList()
                        for (mediaUrl in goodsArray) {
                            val media = MediaInfo()
                            var realUrl = mediaUrl
                            if (mediaUrl.contains("http")) {
                                media.type = MediaUtils.getFileType(mediaUrl)
                                media.url = mediaUrl
                            } else {
                                realUrl = if (mediaUrl.contains("buildsx")) AppConfig.baseUrl + realUrl else AppConfig.baseUrl + "buildsx" + realUrl
                                media.type = MediaUtils.getFileType(realUrl)
                                media.url = realUrl
                            }
                            goodUrls.add(media)
                        }
                        receiveShowAdapter!!.setData(goodUrls)
                    }
                    // ideaContent fills the read-only handling note, shown instead of the remark
                    // box in state "5".
                    tvReceiveShow!!.text = info.ideaContent
                }
            } else {
                //数据获取失败
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(error: Throwable?, canceled: Boolean) {
            loadingDialog!!.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    //钥匙列表回调
    private inner class GoodsCallback(private val selectedIds: String?) : HttpClient.ResultCallback {
        override fun onSuccess(response: String?) {
            loadingDialog!!.dismiss()
            // A null response or null data both lead to the empty branch below.
            val data = JSON.parseObject(response, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            val result = data?.data

            // A null or empty list sets 4, not 3, so submitReceiveKey does not retry and submits
            // without goods.
            if (result != null && result.isNotEmpty()) {
                //数据获取成功
                receiveStatus = 2
                // selectedIds is only given in state "5". Example: goodIds "1,12" ticks items 1
                // and 12 but not 2.
                if (!TextUtils.isEmpty(selectedIds)) {
                    for (info in result) {
                        // Preselection matches whole ids: an item is marked when its id equals
                        // one of the entries in the comma-separated goodIds string.
                        if (selectedIds!!.split(",").contains(info.id)) {
                            info.isSelected = true
                        }
                    }
                }
                // The ticks are set on the items before setData, so the adapter receives them
                // already marked.
                receiveGoodsAdapter!!.setData(result)
            } else {
                receiveStatus = 4
                NetworkUtils.showNetworkMessage("暂无物品")
            }
        }

        override fun onError(error: Throwable?, canceled: Boolean) {
            loadingDialog!!.dismiss()
            receiveStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    //流程回调
    private inner class FlowCallback : HttpClient.ResultCallback {
        /**
         * A null list is a failure (3), which onPostInit retries. An empty list is 4 and is shown
         * as an empty flow with no message.
         */
        override fun onSuccess(response: String?) {
            loadingDialog!!.dismiss()
            val data = JSON.parseObject(response, object : TypeReference<ResultListInfo<FlowInfo>>() {})
            val list = data?.data
            if (list != null) {
                if (list.isNotEmpty()) {
                    //数据获取成功
                    flowStatus = 2
                    dormFlowAdapter!!.setData(list)
                } else {
                    flowStatus = 4
                }
            } else {
                flowStatus = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(error: Throwable?, canceled: Boolean) {
            loadingDialog!!.dismiss()
            flowStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * 审批回调
     */
    private inner class ApproveCallback(private val approveFlag: Int) : HttpClient.ResultCallback {
        /**
         * Only errorCode 1 is success. An unparsable response leaves the code at 0 and is treated
         * as a failure, and a server message is shown in preference to the generic text.
         */
        override fun onSuccess(response: String?) {
            loadingDialog!!.dismiss()
            val info = JSON.parseObject(response, ResultInfo::class.java)
            var errorCode = 0
            var errorMessage: String? = null
            if (info != null) {
                errorCode = info.errorCode
                errorMessage = info.errorMessage
            }
            if (errorCode == 1) {
                keyStatus = 2
                if (approveFlag == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // Broadcasts the dorm-related action so that registered receivers can react, then
                // closes this screen.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                keyStatus = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    if (approveFlag == 0)
                        NetworkUtils.showNetworkMessage("通过失败")
                    else
                        NetworkUtils.showNetworkMessage("驳回失败")
                }
            }
        }

        /**
         * keyStatus 3 lets the user confirm again.
         */
        override fun onError(error: Throwable?, canceled: Boolean) {
            loadingDialog!!.dismiss()
            keyStatus = 3
            if (approveFlag == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }
    }

    //收钥匙回调
    private inner class ReceiveKeyCallback : HttpClient.ResultCallback {
        /**
         * Same rule as the approval callback: only errorCode 1 is success, and the server's
         * message is shown first when present.
         */
        override fun onSuccess(response: String?) {
            loadingDialog!!.dismiss()
            val info = JSON.parseObject(response, ResultInfo::class.java)
            var errorCode = 0
            var errorMessage: String? = null
            if (info != null) {
                errorCode = info.errorCode
                errorMessage = info.errorMessage
            }
            if (errorCode == 1) {
                keyStatus = 2
                NetworkUtils.showNetworkMessage("收钥匙成功")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                keyStatus = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    NetworkUtils.showNetworkMessage("收钥匙失败")
                }
            }
        }

        /**
         * keyStatus 3 lets the pass button submit again; the chosen goods, remark and photos stay
         * in place.
         */
        override fun onError(error: Throwable?, canceled: Boolean) {
            loadingDialog!!.dismiss()
            keyStatus = 3
            NetworkUtils.showNetworkMessage("收钥匙失败")
        }
    }

    /**
     * These values match the modelType extra read in onPreInit.
     */
    companion object {
        private const val TYPE_RETIRE_DORM = 7//退宿申请
        private const val TYPE_ADJUST_APPROVE = 8//调整床位审批
        private const val TYPE_RETIRE_APPROVE = 23//重办退宿凭证审批
        private const val TYPE_RECEIVE_APPROVE = 24//收回钥匙审批
    }
}
