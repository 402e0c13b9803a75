/*
 * Shows one activity-room application and, for reviewers, lets it be passed or rejected. The
 * intent supplies the record id plus mode and state flags. initView sets up the attachment grid
 * and the flow list, then onPostInit starts the detail request and the approval-flow request
 * together. DetailCallback fills the text views and attachments and stores roomInfo, which the
 * pass and reject buttons need before they open ReasonDialog. A confirmed dialog sends a pass or
 * reject GET, and ApproveCallback broadcasts the change and closes the screen on success; in the
 * load, flow-list and submission states, 1, 2 and 3 mean pending, done and failed.
 */
package com.gardavan.smartlogistics.activity.apartment.bradeNex

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.BradeNexInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo

import app.adapter.FlowInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaUtils
import app.pay.dialog.ReasonDialog
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_events_room_detail)
class BradeNexDetailActivity : BaseActivity() {
    /**
     * Both flags come from the intent in onPreInit; the approve buttons are shown only when mode
     * is 1 and state is 1.
     */
    private var mode = 0
    private var state = 0
    /**
     * Sent as recordId to the detail request, as flowId to the flow request and as ids to the pass
     * or reject request; it is null if the intent has no "id" extra.
     */
    private var recordId: String? = ""
    /**
     * Created in onPreInit, so it exists before initView runs or any request starts; every
     * callback dismisses it.
     */
    private lateinit var loadingDialog: AlertDialog

    /** ------详情数据------  */
    @ViewInject(R.id.tv_events_room_type) lateinit var tvBradeNexType: TextView
    @ViewInject(R.id.tv_number) lateinit var tvNumber: TextView
    @ViewInject(R.id.tv_name) lateinit var tvName: TextView
    @ViewInject(R.id.tv_sex) lateinit var tvSex: TextView
    @ViewInject(R.id.tv_politics) lateinit var tvPolitics: TextView
    @ViewInject(R.id.tv_academy) lateinit var tvAcademy: TextView
    @ViewInject(R.id.tv_bed) lateinit var tvBed: TextView
    @ViewInject(R.id.tv_source) lateinit var tvSource: TextView
    @ViewInject(R.id.tv_remark) lateinit var tvRemark: TextView
    @ViewInject(R.id.tv_start_time) lateinit var tvStartTime: TextView
    @ViewInject(R.id.tv_end_time) lateinit var tvEndTime: TextView
    @ViewInject(R.id.tv_subscribe_count) lateinit var tvSubscribeCount: TextView
    @ViewInject(R.id.rv_accessory) lateinit var rvAccessory: RecyclerView
    /**
     * Grid of attachment previews, filled from the detail's attachList.
     */
    private lateinit var mediaAdapter: MediaPreviewAdapter
    @ViewInject(R.id.rv_flow) lateinit var rvFlow: RecyclerView
    /**
     * Lists the approval-flow steps and stays empty when the server returns no steps.
     */
    private lateinit var dormRelatedFlowAdapter: FlowInfoAdapter

    /** ------审批------  */
    @ViewInject(R.id.ll_approve_button) lateinit var llApproveButton: LinearLayout
    @ViewInject(R.id.btn_pass) lateinit var btnPass: Button
    @ViewInject(R.id.btn_reject) lateinit var btnReject: Button

    /* 状态 */
    private var roomInfo: BradeNexInfo? = null    // 活动室详情
    /**
     * Values are 1 pending, 2 steps shown, 3 failed and 4 empty list.
     */
    private var detailState = 0                     // 审批流程加载状态
    /**
     * Values are 1 while a pass or reject request is in flight, 2 after success and 3 after
     * failure, which allows another attempt.
     */
    private var approveState = 0                    // 审批流程提交状态


    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        // Missing extras give mode 0 and state 0, which hide the approve buttons.
        mode = intent.getIntExtra("mode", 0)
        recordId = intent.getStringExtra("id")
        state = intent.getIntExtra("state", 0)
    }

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        // Unless mode and state are both 1, the screen is read-only.
        llApproveButton.visibility = if (mode == 1 && state == 1) View.VISIBLE else View.GONE
        // Nested scrolling is off so the list scrolls with its parent.
        rvAccessory.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(self, rvAccessory, 3)
        mediaAdapter = MediaPreviewAdapter(self, null)
        rvAccessory.adapter = mediaAdapter
        rvFlow.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, rvFlow)
        dormRelatedFlowAdapter = FlowInfoAdapter(self, null)
        rvFlow.adapter = dormRelatedFlowAdapter
    }

    override fun onPostInit() {
        // Both requests start together and each callback dismisses this dialog, so the first
        // response to arrive hides it even if the other is still pending.
        loadingDialog.show()
        loadState = 1
        requestDetail()
        detailState = 1
        requestFlowList()
    }

    override fun initData() {
        // 通过申请
        btnPass.setOnClickListener {
            // While the detail is still loading, the tap only shows the spinner again and no
            // dialog opens.
            if (loadState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // A failed or empty detail leaves roomInfo null, so the tap retries the detail load
            // instead of opening the dialog.
            if (roomInfo == null) {
                loadingDialog.show()
                loadState = 1
                requestDetail()
                return@setOnClickListener
            }
            showReviewDialog(0)
        }
        // 驳回申请
        btnReject.setOnClickListener {
            if (loadState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (roomInfo == null) {
                loadingDialog.show()
                loadState = 1
                requestDetail()
                return@setOnClickListener
            }
            // Action 1 means reject, which requires a reason; action 0 above means pass.
            showReviewDialog(1)
        }
    }

    /**
     * 请求活动室申请详情
     */
    private fun requestDetail() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "activeRoomApplyDetail"))
        val params: MutableMap<String, String?> = HashMap()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(url, params, DetailCallback())
    }

    /**
     * 详情回调
     */
    private inner class DetailCallback: HttpClient.ResultCallback {
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // State 3 lets the next button tap retry the detail request.
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Parsed straight into BradeNexInfo, not wrapped in ResultInfo as the flow-list and
            // approval responses are.
            val respInfo: BradeNexInfo? = JSON.parseObject(result, BradeNexInfo::class.java)
            // Assigned even when parsing gives null, so the buttons keep retrying until a detail
            // loads.
            roomInfo = respInfo
            if (respInfo != null) {
                loadState = 2
                tvBradeNexType.text = respInfo.typeName
                tvNumber.text = respInfo.s_id
                tvName.text = respInfo.studentName
                tvSex.text = respInfo.s_sex
                tvPolitics.text = respInfo.politicalStatus
                tvAcademy.text = respInfo.classInfo
                tvBed.text = respInfo.bedinfo
                tvSource.text = respInfo.resource
                tvRemark.text = respInfo.remark
                tvStartTime.text = respInfo.start_time
                tvEndTime.text = respInfo.end_time
                tvSubscribeCount.text = respInfo.people_num
                // Each attachment URL becomes one MediaInfo typed by MediaUtils.getFileType, so
                // two URLs give two previews; a null attachList passes null to the adapter.
                val mediaList = respInfo.attachList?.map { attachFileUrl -> MediaInfo().apply { type = MediaUtils.getFileType(attachFileUrl); url = attachFileUrl } }
                mediaAdapter.setData(mediaList)
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * 请求审批流程
     */
    private fun requestFlowList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "flowDetailList"))
        val params: MutableMap<String, String?> = HashMap()
        // The fixed label selects activity-room applications, and flowId reuses the record id.
        params["flowType"] = "活动室申请"
        params["flowId"] = recordId
        HttpClient.getInstance().httpGet(url, params, FlowListCallback())
    }

    /**
     * 请求审批流程回调
     */
    private inner class FlowListCallback: HttpClient.ResultCallback {
        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            detailState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // FlowListTypeReference keeps the generic type so that data parses as a FlowInfo list;
            // a null response or null data counts as failure.
            val respInfo: ResultListInfo<FlowInfo>? = JSON.parseObject(result, FlowListTypeReference())
            val flowList = respInfo?.data
            // An empty list sets 4, shows no message and leaves the adapter empty.
            detailState = if (flowList != null) {
                if (flowList.isNotEmpty()) {
                    dormRelatedFlowAdapter.setData(flowList)
                    2
                } else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * shows review dialog
     */
    private fun showReviewDialog(action: Int) {
        // The dialog is shown before the listener is attached, and onCancel does nothing here.
        val dialog = ReasonDialog(self, action)
        dialog.show()
        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onCancel() {

            }

            override fun onConfirm(alertDialog: AlertDialog, editText: EditText) {
                // A second confirm while a submission is pending only closes the dialog and shows
                // the spinner, so no duplicate request is sent.
                if (approveState == 1) {
                    alertDialog.dismiss()
                    loadingDialog.show()
                    return
                }
                val reason = editText.text.toString().trim()
                // Only a rejection requires a reason, and the dialog stays open when the trimmed
                // text is blank; a pass may send an empty reason.
                if (action == 1 && TextUtils.isEmpty(reason)) {
                    ToastUtil.showToastMessage("请输入驳回原因")
                    return
                }
                alertDialog.dismiss()
                loadingDialog.show()
                // Set before the request goes out, so confirms made during it hit the guard above.
                approveState = 1
                // Action 0 calls activeRoomApplyPass, and any other value calls
                // activeRoomApplyReject.
                val url = NetworkUtils.buildUserUrl(if (action == 0) String.format("buildsx/api/%s", "activeRoomApplyPass") else String.format("buildsx/api/%s", "activeRoomApplyReject"))
                val params: MutableMap<String, String?> = HashMap()
                params["ids"] = recordId
                params["reason"] = reason
                HttpClient.getInstance().httpGet(url, params, ApproveCallback(action))
            }
        })
    }

    /**
     * 审批回调
     */
    private inner class ApproveCallback(private val mode: Int): HttpClient.ResultCallback {
        /**
         * Here mode is the action passed in, 0 for pass or 1 for reject, and it shadows the
         * activity's mode field.
         */
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val respInfo = JSON.parseObject(result, ResultInfo::class.java)
            val code = respInfo?.errorCode
            val errorMessage = respInfo?.errorMessage
            // Only errorCode 1 counts as success; a null response or any other code takes the
            // failure branch.
            if (code != null && code == 1) {
                approveState = 2
                if (mode == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // Broadcasts the change so listeners can react, then closes this screen.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.CREDITS_APPROVE_CHANGE")
                finish()
            } else {
                approveState = 3
                // The server's errorMessage is shown when present; otherwise the generic pass or
                // reject failure text is used.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    if (mode == 0) {
                        NetworkUtils.showNetworkMessage("通过失败")
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败")
                    }
                }
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // Moving approveState off 1 lets the user confirm again.
            approveState = 3
            if (mode == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }
    }
}
