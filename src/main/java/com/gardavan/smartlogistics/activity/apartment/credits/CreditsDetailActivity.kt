/*
 * Shows one credit application, either personal or dormitory, and lets an approver pass or reject
 * it. onPreInit reads the launch extras (mode, id, type and state) and builds the shared loading
 * dialog. initView then uses those values to choose which panels and buttons appear and attaches
 * four lists to their adapters. onPostInit starts two separate GET requests, one for the
 * application detail and one for its approval flow. LoadDetailCallback fills the screen and stores
 * creditsRelatedInfo, which the pass and reject buttons need before they open CreditsReasonDialog,
 * whose confirm sends the approval request handled by ApproveCallback.
 */
package com.gardavan.smartlogistics.activity.apartment.credits

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CreditsRelatedInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.entity.ScoreInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo

import app.adapter.DormCreditsAdapter
import app.adapter.FlowInfoAdapter
import app.adapter.ScoreAdapter
import app.image.HttpClient
import app.image.HttpClient.ResultCallback
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.RecyclerViewUtil
import app.util.LoadingDialogHelper
import app.util.ToastUtil
import app.pay.dialog.CreditsReasonDialog

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 积分申请详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_credits_detail)
class CreditsDetailActivity : BaseActivity() {

    /**
     * Launch extra "mode", defaulting to 0; only mode 1 together with state 1 makes initView show
     * the approve buttons.
     */
    private var mode = 0
    /**
     * Sent as recordId in the detail request, as ids in the pass or reject request, and as flowId
     * in the flow request.
     */
    private var recordId: String? = "" // 记录id
    /**
     * Compared with the personal-credits string in initView and LoadDetailCallback; any other
     * value, null included, takes the dormitory branch. It is also sent as flowType and handed to
     * CreditsReasonDialog.
     */
    private var type: String? = "" // 积分类型，宿舍积分或个人积分

    // 审批按钮
    @ViewInject(R.id.ll_approve_button)
    private lateinit var llApproveButton: LinearLayout
    @ViewInject(R.id.btn_pass)
    private lateinit var btnPass: Button
    @ViewInject(R.id.btn_reject)
    private lateinit var btnReject: Button

    // 加载弹窗
    private lateinit var loadingDialog: AlertDialog

    // 记录状态
    private var state = 0

    // 积分信息
    private var creditsRelatedInfo: CreditsRelatedInfo? = null

    @ViewInject(R.id.tv_credits_type)
    private lateinit var tvCreditsType: TextView // 积分类型

    // 个人积分
    @ViewInject(R.id.ll_person_credits)
    private lateinit var llPersonCredits: LinearLayout
    @ViewInject(R.id.tv_number)
    private lateinit var tvNumber: TextView // 学号
    @ViewInject(R.id.tv_name)
    private lateinit var tvName: TextView // 姓名
    @ViewInject(R.id.tv_sex)
    private lateinit var tvSex: TextView // 性别
    @ViewInject(R.id.tv_grade)
    private lateinit var tvGrade: TextView // 年级
    @ViewInject(R.id.tv_politics)
    private lateinit var tvPolitics: TextView // 政治面貌
    @ViewInject(R.id.tv_credits)
    private lateinit var tvCredits: TextView // 个人积分
    @ViewInject(R.id.tv_academy)
    private lateinit var tvAcademy: TextView // 院系班级
    @ViewInject(R.id.tv_bed)
    private lateinit var tvBed: TextView // 宿舍床位

    // 宿舍积分
    @ViewInject(R.id.ll_dorm_credits)
    private lateinit var llDormCredits: LinearLayout
    @ViewInject(R.id.tv_room_info)
    private lateinit var tvRoomInfo: TextView // 宿舍信息
    @ViewInject(R.id.tv_room_sex)
    private lateinit var tvRoomSex: TextView // 宿舍性别
    @ViewInject(R.id.rv_dorm_credits)
    private lateinit var rvDormCredits: RecyclerView
    /**
     * Created in initView, which must run before LoadDetailCallback calls setData on it; the same
     * holds for the other lateinit adapters.
     */
    private lateinit var dormCreditsAdapter: DormCreditsAdapter
    @ViewInject(R.id.tv_dorm_credits)
    private lateinit var tvDormCredits: TextView // 宿舍积分

    // 积分与行为
    @ViewInject(R.id.tv_source)
    private lateinit var tvSource: TextView
    @ViewInject(R.id.tv_credits_name)
    private lateinit var tvCreditsName: TextView // 积分名称
    @ViewInject(R.id.rv_behavior_type)
    private lateinit var rvBehaviorType: RecyclerView
    private lateinit var behaviorKingAdapter: ScoreAdapter
    @ViewInject(R.id.tv_behavior_score)
    private lateinit var tvBehaviorScore: TextView // 分数

    // 备注
    @ViewInject(R.id.tv_remark)
    private lateinit var tvRemark: TextView

    // 附件
    @ViewInject(R.id.rv_accessory)
    private lateinit var rvAccessory: RecyclerView
    private lateinit var mediaAdapter: MediaPreviewAdapter

    // 流程
    @ViewInject(R.id.rv_flow)
    private lateinit var rvFlow: RecyclerView
    private var flowLoadState = 0 // 流程加载状态 0 默认 1 加载中 2 加载成功 3 加载失败 4 无数据
    private lateinit var flowAdapter: FlowInfoAdapter

    /**
     * Blocks a second submission: the confirm handler sets it to 1 before sending, and
     * ApproveCallback moves it to 2 or 3, so a confirm while it is 1 only shows the loading dialog
     * again.
     */
    private var approveState = 0 // 审批状态 0 默认 1 进行中 2 成功 3 失败

    /**
     * 审批回调
     */
    private inner class ApproveCallback(private val action: Int) : ResultCallback {
        /**
         * On a network error the request is over, so the state becomes 3 and a later confirm may
         * retry; action 0 gets the pass-failure text and any other action gets the reject-failure
         * text.
         */
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            approveState = 3
            if (action == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            val errorCode = resultInfo?.errorCode
            val errorMessage = resultInfo?.errorMessage
            // Only errorCode 1 counts as success, and a null body or null code is a failure. For
            // example, errorCode 0 with an empty errorMessage shows the generic pass or reject
            // failure text.
            if (errorCode == null || errorCode != 1) {
                approveState = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    if (action == 0) {
                        NetworkUtils.showNetworkMessage("通过失败")
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败")
                    }
                }
            } else {
                approveState = 2
                if (action == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // Announces the approval change with this action string and closes the screen; on
                // failure the screen stays open so the user can try again.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.CREDITS_APPROVE_CHANGE")
                finish()
            }
        }
    }

    /**
     * 显示原因对话框
     */
    private fun showReasonDialog(action: Int) {
        // Safe to force here because both button listeners in initData call this only once the
        // detail has been stored.
        val info = creditsRelatedInfo!!
        // True when the record's current process step equals its first step; passed to
        // CreditsReasonDialog together with type and isPerson.
        val isFirstProce = TextUtils.equals(info.proceId, info.firstProceId)
        val dialog = CreditsReasonDialog(self, action, type, isFirstProce, info.isPerson)
        dialog.show()
        dialog.setReasonClickListener(object : CreditsReasonDialog.ReasonClickListener {
            override fun onCancel() {
            }

            override fun onConfirm(alertDialog: AlertDialog, cbChecked: CheckBox, editText: EditText) {
                // A submission is already under way, so this closes the reason dialog and shows
                // the loading dialog instead of sending a second request.
                if (approveState == 1) {
                    alertDialog.dismiss()
                    loadingDialog.show()
                    return
                }
                val reason = editText.text.toString().trim()
                // A reject needs a reason, so the dialog stays open when it is blank, while a pass
                // may be sent without one; because of the trim, a reason made only of spaces
                // counts as empty.
                if (action == 1 && TextUtils.isEmpty(reason)) {
                    ToastUtil.showToastMessage("请输入驳回原因")
                    return
                }
                alertDialog.dismiss()
                // 提交审批
                loadingDialog.show()
                // Set before the request starts so that a confirm made during the call hits the
                // guard above.
                approveState = 1
                val url: String
                if (action == 0) {
                    // Action 0 calls the integralApplyPass endpoint and every other action calls
                    // integralApplyReject, both under the same buildsx/api path.
                    url = String.format("buildsx/api/%s", "integralApplyPass")
                } else {
                    url = String.format("buildsx/api/%s", "integralApplyReject")
                }
                val fullUrl = NetworkUtils.buildUserUrl(url)
                val map = HashMap<String, String?>()
                map["ids"] = recordId
                // The checkbox state is sent as one of two fixed strings for yes and no, not as a
                // boolean.
                map["isPerson"] = if (cbChecked.isChecked) "是" else "否"
                map["reason"] = reason
                HttpClient.getInstance().httpGet(fullUrl, map, ApproveCallback(action))
            }
        })
    }

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        // Reads mode and state, which onPreInit sets, so onPreInit has to run before this method.
        llApproveButton.visibility = if (mode == 1 && state == 1) View.VISIBLE else View.GONE
        // Only an exact match on the personal-credits string shows the personal panel; every other
        // type shows the dormitory panel, the same split LoadDetailCallback uses when it fills the
        // fields.
        if (TextUtils.equals(type, "个人积分")) {
            llPersonCredits.visibility = View.VISIBLE
            llDormCredits.visibility = View.GONE
        } else {
            llPersonCredits.visibility = View.GONE
            llDormCredits.visibility = View.VISIBLE
        }

        // 宿舍积分
        rvDormCredits.isNestedScrollingEnabled = false
        // Each list starts with a null data set and stays empty until a load callback passes data
        // to its adapter.
        RecyclerViewUtil.setLinearLayoutManager(self, rvDormCredits)
        dormCreditsAdapter = DormCreditsAdapter(self, null)
        rvDormCredits.adapter = dormCreditsAdapter

        // 行为类型
        rvBehaviorType.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, rvBehaviorType)
        behaviorKingAdapter = ScoreAdapter(self, null)
        // Behaviours are shown read-only, with no selection and no dividers.
        behaviorKingAdapter.setSelectable(false)
        behaviorKingAdapter.setShowDivider(false)
        rvBehaviorType.adapter = behaviorKingAdapter

        // 附件
        rvAccessory.isNestedScrollingEnabled = false
        // Attachments are laid out three to a row.
        RecyclerViewUtil.setGridLayoutManager(self, rvAccessory, 3)
        mediaAdapter = MediaPreviewAdapter(self, null)
        rvAccessory.adapter = mediaAdapter

        // 流程
        rvFlow.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, rvFlow)
        flowAdapter = FlowInfoAdapter(self, null)
        rvFlow.adapter = flowAdapter
    }

    override fun initData() {
        // While the detail is still loading, a tap only shows the loading dialog again. If the
        // detail failed or never arrived, the tap reloads it instead of opening the reason dialog,
        // so showReasonDialog gets a non-null creditsRelatedInfo.
        btnPass.setOnClickListener {
            if (loadState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            } else if (creditsRelatedInfo == null) {
                loadingDialog.show()
                loadState = 1
                loadDetail()
                return@setOnClickListener
            }
            showReasonDialog(0)
        }

        // Same guard as the pass button, then opens the reason dialog with action 1 for reject.
        btnReject.setOnClickListener {
            if (loadState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            } else if (creditsRelatedInfo == null) {
                loadingDialog.show()
                loadState = 1
                loadDetail()
                return@setOnClickListener
            }
            showReasonDialog(1)
        }
    }

    /**
     * Creates the loading dialog that every callback dismisses and stores the launch extras that
     * initView reads.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mode = intent.getIntExtra("mode", 0)
        recordId = intent.getStringExtra("id")
        type = intent.getStringExtra("type")
        state = intent.getIntExtra("state", 0)
    }

    /**
     * Both requests start together and share one loading dialog, so whichever callback returns
     * first dismisses it.
     */
    override fun onPostInit() {
        // 加载积分详情信息
        loadingDialog.show()
        loadState = 1
        loadDetail()
        // 加载流程信息
        flowLoadState = 1
        loadFlowDetail()
    }

    /**
     * 加载详情
     */
    private fun loadDetail() {
        // The response is parsed directly into CreditsRelatedInfo, not into a ResultInfo wrapper,
        // as LoadDetailCallback shows.
        val url = String.format("buildsx/api/%s", "integralApplyDetail")
        val fullUrl = NetworkUtils.buildUserUrl(url)
        val map = HashMap<String, String?>()
        map["recordId"] = recordId
        HttpClient.getInstance().httpGet(fullUrl, map, LoadDetailCallback())
    }

    /**
     * 加载流程详情
     */
    private fun loadFlowDetail() {
        // The flow list is looked up by the credits type and the record id.
        val url = String.format("buildsx/api/%s", "flowDetailList")
        val fullUrl = NetworkUtils.buildUserUrl(url)
        val map = HashMap<String, String?>()
        map["flowType"] = type
        map["flowId"] = recordId
        HttpClient.getInstance().httpGet(fullUrl, map, LoadFlowCallback())
    }

    /**
     * 加载积分详情回调
     */
    private inner class LoadDetailCallback : ResultCallback {
        /**
         * Setting loadState to 3 makes the next pass or reject tap reload the detail.
         */
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The result is stored even when parsing gives null, which keeps the buttons in reload
            // mode.
            creditsRelatedInfo = JSON.parseObject(result, CreditsRelatedInfo::class.java)
            val info = creditsRelatedInfo
            if (info != null) {
                loadState = 2
                tvCreditsType.text = info.getiType()
                // A personal record fills the student fields. Any other record fills the room
                // info, hands the member list to the dorm adapter and shows the dorm total.
                if (TextUtils.equals(type, "个人积分")) {
                    tvNumber.text = info.getS_id()
                    tvName.text = info.getStudentName()
                    tvSex.text = info.getS_sex()
                    tvGrade.text = info.getGrade()
                    tvPolitics.text = info.getPoliticalStatus()
                    tvCredits.text = info.getIntegral()
                    tvAcademy.text = info.getClassInfo()
                    tvBed.text = info.getBedinfo()
                } else {
                    tvRoomInfo.text = info.getRoomInfo()
                    tvRoomSex.text = info.getS_sex()
                    dormCreditsAdapter.setData(info.getStuList())
                    tvDormCredits.text = info.getIntegral()
                }
                tvSource.text = info.getResource()
                tvCreditsName.text = info.getiName()

                // 行为
                val behaviorNames = info.getBehaviorNames()
                // Behaviour names arrive as one comma-separated string. For example, "a,,b" splits
                // into "a", "" and "b"; the empty piece is dropped, leaving two ScoreInfo rows. A
                // null string leaves the list null.
                val behaviorArr = behaviorNames?.split(",")
                var behaviorList: ArrayList<ScoreInfo>? = null
                if (behaviorArr != null) {
                    val filterList = ArrayList<String>()
                    for (item in behaviorArr) {
                        if (!TextUtils.isEmpty(item)) {
                            filterList.add(item)
                        }
                    }
                    behaviorList = ArrayList()
                    for (behavior in filterList) {
                        val scoreInfo = ScoreInfo()
                        scoreInfo.setIexplain(behavior)
                        behaviorList.add(scoreInfo)
                    }
                }
                behaviorKingAdapter.setData(behaviorList)
                // The score is shown with the points character appended, so 5 displays as "5分".
                tvBehaviorScore.text = "${info.getScore()}分"
                tvRemark.text = info.getRemark()

                // 附件
                var mediaList: ArrayList<MediaInfo>? = null
                // Each attachment URL becomes a MediaInfo whose type comes from
                // MediaUtils.getFileType, so three URLs fill one row of the three-column grid.
                val attachList = info.getAttachList()
                if (attachList != null) {
                    mediaList = ArrayList()
                    for (attach in attachList) {
                        val mediaInfo = MediaInfo()
                        mediaInfo.type = MediaUtils.getFileType(attach)
                        mediaInfo.url = attach
                        mediaList.add(mediaInfo)
                    }
                }
                mediaAdapter.setData(mediaList)
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * 加载流程回调
     */
    private inner class LoadFlowCallback : ResultCallback {
        /**
         * A flow failure is handled apart from the detail request and shows its own toast.
         */
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            flowLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The flow response is read as a ResultListInfo of FlowInfo, and only its data list is
            // used.
            val info = JSON.parseObject(result, object : TypeReference<ResultListInfo<FlowInfo>>() {})
            val dataList = info?.data
            // A null list is treated as a failure and shows a toast, while an empty list gives
            // state 4 with no message and leaves the adapter unchanged.
            if (dataList != null) {
                if (!dataList.isEmpty()) {
                    flowAdapter.setData(dataList)
                    flowLoadState = 2
                } else {
                    flowLoadState = 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                flowLoadState = 3
            }
        }
    }
}
