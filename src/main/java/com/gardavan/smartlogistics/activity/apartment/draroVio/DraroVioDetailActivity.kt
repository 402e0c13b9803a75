/*
 * Shows the details of one application fetched by its id, along with its approval flow, and lets
 * the user pass, reject or confirm it, or record a returned key, depending on the modelType and
 * state passed in the intent. onPreInit reads those extras, initView chooses which sections and
 * buttons are visible and creates the adapters, and onPostInit starts the detail and flow
 * requests. DetailCallback fills the views and, for some modes, starts a room goods request whose
 * result feeds the goods grid. The integer state fields and loadState guard against duplicate
 * requests, and every request shares one loading dialog. A successful audit or key submission
 * sends a broadcast and closes the screen.
 */
package com.gardavan.smartlogistics.activity.apartment.draroVio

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
import app.core.AppConfig
import app.adapter.CommonSelectAdapter2
import app.adapter.FlowInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.core.init.UserInfoStore
import app.media.MediaPreviewAdapter
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.MediaChooseDialog
import app.pay.dialog.ReasonDialog
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * Views are bound through xUtils annotations, so every lateinit view field below is set by the
 * framework before initView and initData touch it.
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_out_dorm_detail)
class DraroVioDetailActivity : BaseActivity() {

    @ViewInject(R.id.iv_user_head)
    lateinit var mIvUserHead: ImageView

    @ViewInject(R.id.tv_user_name)
    lateinit var mTvUserName: TextView

    @ViewInject(R.id.tv_user_number)
    lateinit var mTvUserNumber: TextView

    @ViewInject(R.id.tv_user_sex)
    lateinit var mTvUserSex: TextView

    @ViewInject(R.id.tv_user_nation)
    lateinit var mTvUserNation: TextView

    @ViewInject(R.id.tv_user_academy)
    lateinit var mTvUserAcademy: TextView

    @ViewInject(R.id.tv_user_profession)
    lateinit var mTvUserProfession: TextView

    @ViewInject(R.id.tv_user_class)
    lateinit var mTvUserClass: TextView

    @ViewInject(R.id.tv_user_grade)
    lateinit var mTvUserGrade: TextView

    @ViewInject(R.id.tv_user_phone)
    lateinit var mTvUserPhone: TextView

    @ViewInject(R.id.tv_user_dorm)
    lateinit var mTvUserDorm: TextView

    @ViewInject(R.id.tv_submit_original)
    lateinit var mTvSubmitOriginal: TextView

    @ViewInject(R.id.iv_state)
    lateinit var mIvState: ImageView

    @ViewInject(R.id.tv_type)
    lateinit var mTvType: TextView

    @ViewInject(R.id.tv_start_time)
    lateinit var mTvStartTime: TextView

    /**
     * The bed retain row and its divider are hidden together when the detail has no bedHold value.
     */
    @ViewInject(R.id.ll_bed_retain)
    lateinit var mLlBedRetain: LinearLayout

    @ViewInject(R.id.v_bed_retain)
    lateinit var mVBedRetain: View

    @ViewInject(R.id.tv_bed_retain)
    lateinit var mTvBedRetain: TextView

    @ViewInject(R.id.tv_parent_name)
    lateinit var mTvParentName: TextView

    @ViewInject(R.id.tv_home_phone)
    lateinit var mTvHomePhone: TextView

    @ViewInject(R.id.tv_apply_time)
    lateinit var mTvApplyTime: TextView

    @ViewInject(R.id.tv_source)
    lateinit var mTvSource: TextView

    /**
     * Only one of the home and off-campus sections is shown, chosen by applyType in initView; the
     * matching fields are filled in DetailCallback.
     */
    @ViewInject(R.id.ll_out_home)
    lateinit var mLlOutHome: LinearLayout

    @ViewInject(R.id.tv_home_address)
    lateinit var mTvHomeAddress: TextView

    @ViewInject(R.id.ll_out_school)
    lateinit var mLlOutSchool: LinearLayout

    @ViewInject(R.id.tv_security_permission)
    lateinit var mTvSecurityPermission: TextView

    @ViewInject(R.id.tv_landlord_name)
    lateinit var mTvLandlordName: TextView

    @ViewInject(R.id.tv_landlord_phone)
    lateinit var mTvLandlordPhone: TextView

    @ViewInject(R.id.tv_landlord_street)
    lateinit var mTvLandlordStreet: TextView

    @ViewInject(R.id.tv_landlord_address)
    lateinit var mTvLandlordAddress: TextView

    @ViewInject(R.id.tv_reason)
    lateinit var mTvReason: TextView

    @ViewInject(R.id.rv_image)
    lateinit var mRvImage: RecyclerView

    /**
     * The receive section is made visible only for modelType 21; for other modes it keeps its
     * layout visibility.
     */
    @ViewInject(R.id.ll_receive)
    lateinit var mLlReceive: LinearLayout

    @ViewInject(R.id.tv_receive_indicator)
    lateinit var mTvReceiveIndicator: TextView

    /**
     * The Pass button's click handler refuses to submit a key return until this box is checked; in
     * read-only mode initView checks and disables it.
     */
    @ViewInject(R.id.cb_receive_key)
    lateinit var mCbReceiveKey: CheckBox

    @ViewInject(R.id.ll_receive_key)
    lateinit var mLlReceiveKey: LinearLayout

    @ViewInject(R.id.rv_receive_goods)
    lateinit var mRvReceiveGoods: RecyclerView

    @ViewInject(R.id.rv_receive_image)
    lateinit var mRvReceiveImage: RecyclerView

    @ViewInject(R.id.ll_receive_show)
    lateinit var mLlReceiveShow: LinearLayout

    @ViewInject(R.id.tv_receive_show)
    lateinit var mTvReceiveShow: TextView

    @ViewInject(R.id.ll_receive_edit)
    lateinit var mLlReceiveEdit: LinearLayout

    /**
     * Remark typed here is sent as the remark parameter of the key submission; a watcher mirrors
     * its length into mTvReasonCount.
     */
    @ViewInject(R.id.et_receive_edit)
    lateinit var mEtReceiveEdit: EditText

    @ViewInject(R.id.tv_reason_count)
    lateinit var mTvReasonCount: TextView

    @ViewInject(R.id.rv_flow)
    lateinit var mRvFlow: RecyclerView

    /**
     * The button bar is shown only for combinations that allow an action: modelType 4 with state
     * "1", modelType 21 with state "4", and any unlisted modelType with state "3".
     */
    @ViewInject(R.id.ll_approve_button)
    lateinit var mLlApproveButton: LinearLayout

    @ViewInject(R.id.btn_reject)
    lateinit var mBtnReject: Button

    @ViewInject(R.id.btn_pass)
    lateinit var mBtnPass: Button

    /**
     * The lateinit adapters below are created only in the initView branches that need them, so
     * code that touches them must run only under the same modelType and state conditions.
     */
    private lateinit var mMediaAdapter: MediaPreviewAdapter

    private lateinit var mReceiveGoodsAdapter: CommonSelectAdapter2

    /**
     * Editable image picker used only in key-return mode; its buildUploadParams output becomes the
     * file part of the upload.
     */
    private lateinit var mReceiveChooseAdapter: MediaSelectAdapter

    /**
     * Read-only preview of images already attached to a finished key return, filled from goodImgs.
     */
    private lateinit var mReceiveShowAdapter: MediaPreviewAdapter

    private lateinit var mDormRelatedFlowAdapter: FlowInfoAdapter

    /**
     * The default 3 matches the default used by getIntExtra in onPreInit.
     */
    private var modelType: Int = 3
    /**
     * onPreInit overwrites this with getStringExtra, which can return null; a null state falls
     * into the else branches of the when blocks and fails every TextUtils.equals check.
     */
    private var state: String? = "0"
    private var id: String? = ""
    /**
     * Only 0 and 1 are handled; any other value leaves both address sections at their layout
     * visibility and fills neither.
     */
    private var applyType: Int = 0

    /**
     * 宿舍相关人员变动的基本信息，获取详情的时候初始化，收钥匙的时候需要此数据
     */
    private var mDormRelatedInfo: DormRelatedInfo? = null

    /**
     * 流程信息的状态：0-未请求，1-进行中，2-请求成功，3-请求失败，4-暂无数据
     */
    private var flowState: Int = 0

    /**
     * 房间物品的状态：0-未请求，1-进行中，2-请求成功，3-请求失败，4-暂无数据
     */
    private var roomGoodsState: Int = 0

    /**
     * 审核/收钥匙的状态：0-未请求，1-进行中，2-成功，3-失败
     */
    private var keyState: Int = 0

    /**
     * One dialog is shared by all requests, and each callback dismisses it when its response
     * arrives.
     */
    private lateinit var mLoadingDialog: AlertDialog

    /**
     * Visibility is decided from modelType and state, which must already hold the intent values;
     * the adapters created here must exist before DetailCallback, GoodsCallback or FlowCallback
     * call setData on them.
     */
    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        when (modelType) {
            3 -> {
                mLlApproveButton.visibility = View.GONE
                // For modelType 3, states "1", "2" and "4" show no stamp, "5" shows the finished
                // key-return section read-only, and anything else shows the reject stamp.
                when (state) {
                    "1", "2", "4" -> {
                        mIvState.visibility = View.GONE
                    }
                    "5" -> {
                        mIvState.visibility = View.GONE
                        mLlReceiveKey.visibility = View.VISIBLE
                        mLlReceiveShow.visibility = View.VISIBLE
                        mLlReceiveEdit.visibility = View.GONE
                    }
                    else -> {
                        mIvState.visibility = View.VISIBLE
                        mIvState.setImageResource(R.mipmap.reject)
                    }
                }
            }
            // State "1" is the only one that offers both Reject and Pass; "2" shows the passed
            // stamp and every other state shows the reject stamp.
            4 -> {
                when (state) {
                    "1" -> {
                        mLlApproveButton.visibility = View.VISIBLE
                        mBtnReject.visibility = View.VISIBLE
                        mBtnPass.visibility = View.VISIBLE
                        mIvState.visibility = View.GONE
                    }
                    "2" -> {
                        mLlApproveButton.visibility = View.GONE
                        mIvState.visibility = View.VISIBLE
                        mIvState.setImageResource(R.mipmap.passed)
                    }
                    else -> {
                        mLlApproveButton.visibility = View.GONE
                        mIvState.visibility = View.VISIBLE
                        mIvState.setImageResource(R.mipmap.reject)
                    }
                }
            }
            // State "4" turns the screen into an editable key-return form with only the Pass
            // button relabelled; any other state shows the recorded return read-only.
            21 -> {
                if (state == "4") {
                    mLlApproveButton.visibility = View.VISIBLE
                    mBtnReject.visibility = View.GONE
                    mBtnPass.visibility = View.VISIBLE
                    mIvState.visibility = View.GONE
                    mBtnPass.text = "收钥匙"
                    mLlReceiveKey.visibility = View.VISIBLE
                    mLlReceiveShow.visibility = View.GONE
                    mLlReceiveEdit.visibility = View.VISIBLE
                    mLlReceive.visibility = View.VISIBLE
                } else {
                    mLlApproveButton.visibility = View.GONE
                    mIvState.visibility = View.VISIBLE
                    mIvState.setImageResource(R.mipmap.receive_key)
                    mLlReceiveKey.visibility = View.VISIBLE
                    mLlReceiveShow.visibility = View.VISIBLE
                    mLlReceiveEdit.visibility = View.GONE
                    mLlReceive.visibility = View.VISIBLE
                    mTvReceiveIndicator.visibility = View.INVISIBLE
                    mCbReceiveKey.isEnabled = false
                    mCbReceiveKey.isChecked = true
                }
            }
            else -> {
                // Every modelType not listed above lands here; only state "3" offers a single
                // confirm button, and the receive rows are shown read-only in either case.
                if (state == "3") {
                    mLlApproveButton.visibility = View.VISIBLE
                    mBtnReject.visibility = View.GONE
                    mBtnPass.visibility = View.VISIBLE
                    mIvState.visibility = View.GONE
                    mBtnPass.text = "确认"
                } else {
                    mLlApproveButton.visibility = View.GONE
                    mIvState.visibility = View.VISIBLE
                    mIvState.setImageResource(R.mipmap.confirm)
                }
                mLlReceiveKey.visibility = View.VISIBLE
                mLlReceiveShow.visibility = View.VISIBLE
                mLlReceiveEdit.visibility = View.GONE
            }
        }

        when (applyType) {
            0 -> {
                mLlOutSchool.visibility = View.VISIBLE
                mLlOutHome.visibility = View.GONE
            }
            1 -> {
                mLlOutHome.visibility = View.VISIBLE
                mLlOutSchool.visibility = View.GONE
            }
        }

        // The attachment grid shows three items per row and starts empty until DetailCallback
        // supplies the image list.
        RecyclerViewUtil.setGridLayoutManager(self, mRvImage, 3)
        mMediaAdapter = MediaPreviewAdapter(self, null)
        mRvImage.adapter = mMediaAdapter

        RecyclerViewUtil.setLinearLayoutManager(self, mRvFlow)
        mDormRelatedFlowAdapter = FlowInfoAdapter(self, null)
        mRvFlow.adapter = mDormRelatedFlowAdapter

        // This condition matches the editable branch of submit handling in initData and the room
        // goods branch in DetailCallback, so the three places must change together.
        if (modelType == 21 &&
            TextUtils.equals(state, "4")
        ) {
            initReceiveGoods(true)

            RecyclerViewUtil.setGridLayoutManager(self, mRvReceiveImage, 3)
            mReceiveChooseAdapter = MediaSelectAdapter(self, null)
            mRvReceiveImage.adapter = mReceiveChooseAdapter
            // Tapping the add cell opens the media chooser, and the chosen media come back through
            // onActivityResult into this adapter.
            mReceiveChooseAdapter.setAddListener {
                MediaChooseDialog(self, null, mReceiveChooseAdapter).show()
            }

            mEtReceiveEdit.addTextChangedListener(object : TextWatcher {
                // Shows the current length against the limit of 100, for example "abc" gives
                // "3/100".
                override fun afterTextChanged(editable: Editable?) {
                    val length = editable?.length ?: 0
                    mTvReasonCount.text = "$length/100"
                }

                override fun beforeTextChanged(s: CharSequence?, i1: Int, i2: Int, i3: Int) {
                    /* Do nothing */
                }

                override fun onTextChanged(s: CharSequence?, i1: Int, i2: Int, i3: Int) {
                    /* Do nothing */
                }
            })
        } else {
            // Read-only key-return data is shown for modelType 3 or 21 in state "5", and always
            // for modelType 22.
            if (((modelType == 3 ||
                        modelType == 21) &&
                        TextUtils.equals(state, "5")) ||
                modelType == 22
            ) {
                initReceiveGoods(false)

                RecyclerViewUtil.setGridLayoutManager(self, mRvReceiveImage, 3)
                mReceiveShowAdapter = MediaPreviewAdapter(self, null)
                mRvReceiveImage.adapter = mReceiveShowAdapter
            }
        }
    }

    override fun initData() {
        // In key-return mode the Pass button submits the key return instead of opening the audit
        // dialog; in every other mode it opens the dialog as a pass, action 0.
        mBtnPass.setOnClickListener {
            if (modelType == 21 &&
                TextUtils.equals(state, "4")
            ) {
                if (mCbReceiveKey.isChecked) {
                    submitReceiveKey()
                } else {
                    ToastUtil.showToastMessage("请先勾选收回钥匙选项")
                }
            } else {
                showAuditDialog(0)
            }
        }
        // Reject uses action 1, which makes the dialog demand a non-empty reason.
        mBtnReject.setOnClickListener { showAuditDialog(1) }
    }

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        // These extras drive every later branch, so they must be read before initView runs.
        modelType = intent.getIntExtra("modelType", 3)
        state = intent.getStringExtra("state")
        id = intent.getStringExtra("id")
        applyType = intent.getIntExtra("applyType", 0)
    }

    /**
     * Each load starts only if it has not started yet or previously failed, which keeps a repeated
     * call from firing the same request twice.
     */
    override fun onPostInit() {
        if (loadState == 0 || loadState == 3) {
            mLoadingDialog.show()
            loadState = 1
            loadDetail()
        }
        if (flowState == 0 || flowState == 3) {
            mLoadingDialog.show()
            flowState = 1
            loadFlow()
        }
    }

    /**
     * editable switches the goods grid between a selectable checklist for a new key return and a
     * read-only list that shows earlier selections.
     */
    private fun initReceiveGoods(editable: Boolean) {
        RecyclerViewUtil.setGridLayoutManager(self, mRvReceiveGoods, 3)
        mReceiveGoodsAdapter = CommonSelectAdapter2(self, null)
        mReceiveGoodsAdapter.setShowDivider(false)
        mReceiveGoodsAdapter.setSelectable(editable)
        mRvReceiveGoods.adapter = mReceiveGoodsAdapter
    }

    /**
     * The application id is sent as spId; the response is handled by DetailCallback.
     */
    private fun loadDetail() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "sleepOutDetailInfo"))
        val paramsMap: MutableMap<String, String?> = HashMap()
        paramsMap["spId"] = id
        HttpClient.getInstance().httpGet(url, paramsMap, DetailCallback())
    }

    /**
     * The same id serves as flowId, with a fixed flowType label that selects the flow kind on the
     * server.
     */
    private fun loadFlow() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "flowDetailList"))
        val paramsMap: MutableMap<String, String?> = HashMap()
        paramsMap["flowType"] = "外宿申请"
        paramsMap["flowId"] = id
        HttpClient.getInstance().httpGet(url, paramsMap, FlowCallback())
    }

    /**
     * ids, when given, is a comma-separated list of goods ids to show as already selected; it is
     * passed to the callback and not sent to the server.
     */
    private fun loadRoomGoods(hrId: String?, ids: String? = null) {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "roomGoods"))
        val paramsMap: MutableMap<String, String?> = HashMap()
        paramsMap["hrId"] = hrId
        HttpClient.getInstance().httpGet(url, paramsMap, GoodsCallback(ids))
    }

    /**
     * action 0 means pass or confirm and action 1 means reject; the dialog's confirm handler sends
     * the matching request and AuditCallback reports the outcome.
     */
    private fun showAuditDialog(action: Int) {
        val dialog = ReasonDialog(self, action)
        dialog.show()
        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onCancel() {
                /* Do nothing */
            }

            override fun onConfirm(alertDialog: AlertDialog, editText: EditText) {
                // While a submission is still running, confirming again only closes the dialog and
                // shows the loading indicator, so no second request is sent.
                if (keyState == 1) {
                    alertDialog.dismiss()
                    mLoadingDialog.show()
                } else {
                    val content: String = editText.text.toString().trim()
                    // A reject needs a reason, while a pass may be sent with an empty one.
                    if (action == 1 && TextUtils.isEmpty(content)) {
                        ToastUtil.showToastMessage("请输入驳回原因")
                    } else {
                        alertDialog.dismiss()
                        mLoadingDialog.show()
                        keyState = 1
                        var uri: String
                        // A pass uses sleepoutAuditPassS only for modelType 4 and
                        // batchAuditConfirmSp for every other mode; a reject always uses
                        // sleepoutRejectS.
                        if (action == 0) {
                            uri = if (modelType == 4) {
                                String.format("buildsx/api/%s", "sleepoutAuditPassS")
                            } else {
                                String.format("buildsx/api/%s", "batchAuditConfirmSp")
                            }
                        } else {
                            uri = String.format("buildsx/api/%s", "sleepoutRejectS")
                        }
                        val url = NetworkUtils.buildUserUrl(uri)
                        val paramsMap: MutableMap<String, String?> = HashMap()
                        // The single id is sent under the plural name ids, together with the
                        // trimmed reason text.
                        paramsMap["ids"] = id
                        paramsMap["reason"] = content
                        HttpClient.getInstance().httpGet(url, paramsMap, AuditCallback(action))
                    }
                }
            }
        })
    }

    /**
     * Checks run in order: a running detail or key request only shows the loading indicator; a
     * running goods request does the same; missing detail data reloads the detail; a failed goods
     * load retries it; otherwise the return is uploaded, including when goods returned no data
     * (state 4).
     */
    private fun submitReceiveKey() {
        if (keyState == 1 || loadState == 1) {
            mLoadingDialog.show()
        } else if (roomGoodsState == 1) {
            mLoadingDialog.show()
        } else if (mDormRelatedInfo == null) {
            mLoadingDialog.show()
            loadState = 1
            loadDetail()
        } else if (roomGoodsState == 3) {
            mLoadingDialog.show()
            roomGoodsState = 1
            loadRoomGoods(mDormRelatedInfo?.hrId)
        } else {
            mLoadingDialog.show()
            keyState = 1
            val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "auditGetKeySimpleSp"))
            val paramsMap: MutableMap<String, String?> = HashMap()
            paramsMap["userId"] = UserInfoStore.getToken()
            paramsMap["spId"] = id
            val list = mReceiveGoodsAdapter.selectedData
            // Selected goods are joined by commas, so ids "3" and "7" become "3,7"; an empty
            // selection sends an empty string.
            val ids = list.joinToString(",") { info -> info.id }
            paramsMap["goodIds"] = ids
            paramsMap["remark"] = mEtReceiveEdit.text.toString()
            val fileMap = mReceiveChooseAdapter.buildUploadParams()
            HttpClient.getInstance().uploadFiles(url, paramsMap, fileMap, ReceiveKeyCallback())
        }
    }

    /**
     * Forwards picker results into the key-return image adapter, which receives what
     * MediaChooseDialog picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        MediaUtils.handleActivityResult(requestCode, resultCode, data, mReceiveChooseAdapter)
    }

    /**
     * Stores the parsed detail, fills every section, builds the image lists and, for key-return
     * modes, chains the room goods request.
     */
    private inner class DetailCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultBeanInfo<DormRelatedInfo>? = JSON.parseObject(result,
                object : TypeReference<ResultBeanInfo<DormRelatedInfo>>() {})
            if (resultInfo != null) {
                mDormRelatedInfo = resultInfo.data
            }
            // A response without data keeps any earlier mDormRelatedInfo, so a later failed reload
            // still shows the previous detail.
            val info = mDormRelatedInfo
            if (info != null) {
                loadState = 2

                /* 基本信息 */
                HttpClient.getInstance().loadPlaceholderImage(
                    info.img_url, R.mipmap.def_head, mIvUserHead
                )
                mTvUserName.text = info.s_name
                mTvUserNumber.text = info.s_id
                mTvUserSex.text = info.s_sex
                mTvUserNation.text = info.nation_name
                mTvUserAcademy.text = info.yxName
                mTvUserProfession.text = info.zyName
                mTvUserClass.text = info.bjName
                mTvUserGrade.text = info.grade
                mTvUserPhone.text = info.mobile
                mTvUserDorm.text = info.bedInfo
                mTvSubmitOriginal.text = info.source

                /* 事项内容 */
                mTvType.text = info.outType
                mTvStartTime.text = info.outTime
                // bedHold "1" shows 是 and any other non-empty value shows 否; an empty value hides
                // the row and its divider.
                if (!TextUtils.isEmpty(info.bedHold)) {
                    mTvBedRetain.text = if (info.bedHold == "1") "是" else "否"
                } else {
                    mLlBedRetain.visibility = View.GONE
                    mVBedRetain.visibility = View.GONE
                }
                mTvParentName.text = info.parentName
                mTvHomePhone.text = info.parentMobile
                mTvApplyTime.text = info.applyTime
                mTvSource.text = info.source
                when (applyType) {
                    0 -> {
                        // allow "1" and "0" become 是 and 否, and any other value is shown as
                        // received.
                        when (info.allow) {
                            "1" -> mTvSecurityPermission.text = "是"
                            "0" -> mTvSecurityPermission.text = "否"
                            else -> mTvSecurityPermission.text = info.allow
                        }
                        mTvLandlordName.text = info.letName
                        mTvLandlordPhone.text = info.letMobile
                        mTvLandlordStreet.text = info.areaAddress
                        mTvLandlordAddress.text = info.minuteAddress
                    }
                    1 -> {
                        mTvHomeAddress.text = info.houseAddress
                    }
                }
                mTvReason.text = info.reason
                // Image paths are comma-separated, and empty entries from doubled or trailing
                // commas are dropped.
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    val items = info.imageUrl.split(",").filter {
                        !TextUtils.isEmpty(it)
                    }.map {
                        val mediaInfo = MediaInfo()
                        // Full URLs are kept as they are; relative paths get AppConfig.baseUrl in
                        // front, plus "buildsx" when the path does not already contain it, so
                        // "/up/a.jpg" becomes baseUrl + "buildsx/up/a.jpg".
                        if (it.contains("http")) {
                            mediaInfo.type = MediaUtils.getFileType(it)
                            mediaInfo.url = it
                        } else {
                            val url =
                                if (it.contains("buildsx")) AppConfig.baseUrl + it else AppConfig.baseUrl + "buildsx" + it
                            mediaInfo.type = MediaUtils.getFileType(url)
                            mediaInfo.url = url
                        }
                        mediaInfo
                    }
                    mMediaAdapter.setData(items)
                }
                // In editable key-return mode goods load with nothing preselected; in read-only
                // modes goodIds marks the items recorded earlier.
                if (modelType == 21 &&
                    TextUtils.equals(state, "4")
                ) {
                    mLoadingDialog.show()
                    roomGoodsState = 1
                    loadRoomGoods(info.hrId)
                } else if (((modelType == 3 ||
                            modelType == 21) &&
                            TextUtils.equals(state, "5")) ||
                    modelType == 22
                ) {
                    mLoadingDialog.show()
                    roomGoodsState = 1
                    loadRoomGoods(info.hrId, info.goodIds)

                    // Uses the same URL rules as the attachment images above; mReceiveShowAdapter
                    // exists here because initView created it under the same condition.
                    if (!TextUtils.isEmpty(info.goodImgs)) {
                        val items = info.goodImgs.split(",").filter {
                            !TextUtils.isEmpty(it)
                        }.map {
                            val mediaInfo = MediaInfo()
                            if (it.contains("http")) {
                                mediaInfo.type = MediaUtils.getFileType(it)
                                mediaInfo.url = it
                            } else {
                                val url =
                                    if (it.contains("buildsx")) AppConfig.baseUrl + it else
                                        AppConfig.baseUrl + "buildsx" + it
                                mediaInfo.type = MediaUtils.getFileType(url)
                                mediaInfo.url = url
                            }
                            mediaInfo
                        }
                        mReceiveShowAdapter.setData(items)
                    }
                    mTvReceiveShow.text = info.ideaContent
                }
            } else {
                // A parsed response without data counts as a failure, so loadState 3 lets a later
                // onPostInit or submit retry the load.
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * An empty but valid flow list sets state 4 without a message; only a missing list or a
     * network error counts as failure.
     */
    private inner class FlowCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultListInfo<FlowInfo>? = JSON.parseObject(result,
                object : TypeReference<ResultListInfo<FlowInfo>>() {})
            if (resultInfo != null && resultInfo.data != null) {
                val data = resultInfo.data
                if (data.isNotEmpty()) {
                    flowState = 2
                    mDormRelatedFlowAdapter.setData(data)
                } else {
                    flowState = 4
                }
            } else {
                flowState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            flowState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * An empty goods list is reported as no goods to check (state 4), which submitReceiveKey
     * treats as ready to upload.
     */
    private inner class GoodsCallback(private val ids: String?) : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultListInfo<CommonInfo>? = JSON.parseObject(result,
                object : TypeReference<ResultListInfo<CommonInfo>>() {})
            if (resultInfo != null && resultInfo.data != null && resultInfo.data.isNotEmpty()) {
                roomGoodsState = 2
                val data = resultInfo.data
                // An item is selected when its id equals one of the comma-separated entries in
                // the ids string.
                if (!ids.isNullOrEmpty()) {
                    // Entries are trimmed, so "3, 5" marks the items with id "3" and "5"; the
                    // match is exact string equality.
                    val idList = ids.split(",").map { it.trim() }
                    for (info in data) {
                        if (idList.contains(info.id)) {
                            info.isSelected = true
                        }
                    }
                }
                mReceiveGoodsAdapter.setData(data)
            } else {
                roomGoodsState = 4
                NetworkUtils.showNetworkMessage("暂无清查物品")
            }
        }

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            roomGoodsState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Shared by pass, confirm and reject; the success and failure messages depend on both action
     * and modelType.
     */
    private inner class AuditCallback(private val action: Int) : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultInfo? = JSON.parseObject(result, ResultInfo::class.java)
            // A response that cannot be parsed keeps code 0, so it is handled as a failure with
            // the default message.
            var code = 0
            var message: String? = null
            if (resultInfo != null) {
                code = resultInfo.errorCode
                message = resultInfo.errorMessage
            }
            // Only errorCode 1 counts as success.
            if (code == 1) {
                keyState = 2
                if (action == 0) {
                    when (modelType) {
                        21 -> {
                            NetworkUtils.showNetworkMessage("发钥匙成功")
                        }
                        22 -> {
                            NetworkUtils.showNetworkMessage("确认成功")
                        }
                        else -> {
                            NetworkUtils.showNetworkMessage("通过成功")
                        }
                    }
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // Other screens listening for this action can refresh their lists before this
                // screen closes.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                // keyState 3 unblocks the dialog so the user can confirm again.
                keyState = 3
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message)
                } else {
                    if (action == 0) {
                        when (modelType) {
                            21 -> {
                                NetworkUtils.showNetworkMessage("发钥匙失败")
                            }
                            22 -> {
                                NetworkUtils.showNetworkMessage("确认失败")
                            }
                            else -> {
                                NetworkUtils.showNetworkMessage("通过失败")
                            }
                        }
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败")
                    }
                }
            }
        }

        /**
         * A network error only separates pass from reject, with no per-modelType message.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            keyState = 3
            if (action == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }
    }

    /**
     * Handles the result of the key-return upload in the same way as AuditCallback, with one fixed
     * success and failure message.
     */
    private inner class ReceiveKeyCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String?) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultInfo? = JSON.parseObject(result, ResultInfo::class.java)
            var code = 0
            var message: String? = null
            if (resultInfo != null) {
                code = resultInfo.errorCode
                message = resultInfo.errorMessage
            }
            // On success keyState 2 is set and the screen closes, so no further submission can
            // start from this instance.
            if (code == 1) {
                keyState = 2
                NetworkUtils.showNetworkMessage("收钥匙成功")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                keyState = 3
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message)
                } else {
                    NetworkUtils.showNetworkMessage("收钥匙失败")
                }
            }
        }

        /**
         * Resets keyState to 3 so the next tap on the Pass button tries the upload again.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            keyState = 3
            NetworkUtils.showNetworkMessage("收钥匙失败")
        }
    }
}
