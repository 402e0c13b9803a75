/*
 * Shows one defer-retirement record (student identity, request summary, attachments and its
 * approval flow) and lets an approver pass or reject it. onPreInit reads modelType, state and id
 * from the intent, and initView uses the first two to set the approve buttons and state icon.
 * onPostInit starts the detail and flow GET requests, and their callbacks fill the views and set
 * each request's load-state field. Pass or reject opens a ReasonDialog, then sends an audit
 * request whose success sends a broadcast and closes the screen. One loading dialog is shared by
 * all requests.
 */
package com.gardavan.smartlogistics.activity.apartment.deferRetirement

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.DormRelatedInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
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

import java.util.ArrayList
import java.util.HashMap

// Defer-retirement review detail.
// Runs in two flavours distinguished by modelType:
//   10 - approver review (pass / reject)
//   9  - read-only detail
@ContentView(R.layout.activity_defer_retire_detail)
@SuppressLint("NonConstantResourceId")
class DeferRetireDetailActivity : BaseActivity() {

    @ViewInject(R.id.iv_user_head)      lateinit var headView: ImageView
    @ViewInject(R.id.tv_user_name)      lateinit var nameView: TextView
    @ViewInject(R.id.tv_user_number)    lateinit var numberView: TextView
    @ViewInject(R.id.tv_user_sex)       lateinit var sexView: TextView
    @ViewInject(R.id.tv_user_nation)    lateinit var nationView: TextView
    @ViewInject(R.id.tv_user_academy)   lateinit var academyView: TextView
    @ViewInject(R.id.tv_user_profession) lateinit var professionView: TextView
    @ViewInject(R.id.tv_user_class)     lateinit var classView: TextView
    @ViewInject(R.id.tv_user_grade)     lateinit var gradeView: TextView
    @ViewInject(R.id.tv_user_phone)     lateinit var phoneView: TextView
    @ViewInject(R.id.tv_user_dorm)      lateinit var dormView: TextView

    @ViewInject(R.id.iv_state)          lateinit var stateIcon: ImageView
    @ViewInject(R.id.tv_type)           lateinit var typeView: TextView
    @ViewInject(R.id.tv_end_time)       lateinit var endTimeView: TextView
    @ViewInject(R.id.tv_reason)         lateinit var reasonView: TextView

    @ViewInject(R.id.rv_flow)           lateinit var flowList: RecyclerView
    @ViewInject(R.id.ll_approve_button) lateinit var approveButtons: LinearLayout
    @ViewInject(R.id.btn_reject)        lateinit var rejectButton: Button
    @ViewInject(R.id.btn_pass)          lateinit var passButton: Button

    /**
     * Taken from the "id" extra, so it is null when that extra is absent; sent as id to the detail
     * and audit requests and as flowId to the flow request.
     */
    private var recordId: String? = ""
    /**
     * Status code from the intent: "1" shows the approve buttons under modelType 10, "2" the
     * passed icon, "3" the retired icon, and any other value, null included, the reject icon.
     */
    private var state: String? = "0"
    /**
     * Defaults to 0 when the extra is missing; then neither branch in initView matches and the
     * buttons and icon keep their layout visibility.
     */
    private var modelType: Int = 0

    /**
     * Per-request load states using the STATE_LOAD_ constants; onPostInit starts a load only from
     * NONE or FAILED, so a request already running or finished is not sent again.
     */
    private var detailState: Int = STATE_LOAD_NONE
    /**
     * Set to LOADING while a pass or reject request runs, which onConfirm checks to stop a second
     * submission.
     */
    private var auditState: Int = STATE_LOAD_NONE
    private var flowState: Int = STATE_LOAD_NONE

    /**
     * Built with null data in initView; DetailCallback replaces its data with the parsed
     * attachment list.
     */
    private lateinit var mediaAdapter: MediaPreviewAdapter
    private lateinit var flowAdapter: FlowInfoAdapter

    /**
     * Shared by the detail, flow and audit requests; every callback path dismisses it.
     */
    private lateinit var loadingDialog: AlertDialog

    companion object {
        private const val STATE_LOAD_NONE = 0
        private const val STATE_LOAD_LOADING = 1
        private const val STATE_LOAD_SUCCESS = 2
        private const val STATE_LOAD_FAILED = 3
        private const val STATE_LOAD_EMPTY = 4
    }

    /**
     * initView reads modelType and state from here, so this must run before it.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        modelType = intent.getIntExtra("modelType", 0)
        state = intent.getStringExtra("state")
        recordId = intent.getStringExtra("id")
    }

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)

        when {
            // Read-only mode: buttons are always hidden, only the state icon varies.
            modelType == 9 -> {
                // Read-only detail: hide approval controls.
                approveButtons.visibility = View.GONE
                when (state) {
                    "1" -> stateIcon.visibility = View.GONE
                    "2" -> {
                        stateIcon.visibility = View.VISIBLE
                        stateIcon.setImageResource(R.mipmap.passed)
                    }
                    "3" -> {
                        stateIcon.visibility = View.VISIBLE
                        stateIcon.setImageResource(R.mipmap.retired)
                    }
                    else -> {
                        stateIcon.visibility = View.VISIBLE
                        stateIcon.setImageResource(R.mipmap.reject)
                    }
                }
            }
            // Approver mode: buttons appear only for a pending record (state "1").
            modelType == 10 -> {
                when (state) {
                    "1" -> {
                        approveButtons.visibility = View.VISIBLE
                        stateIcon.visibility = View.GONE
                    }
                    "2" -> {
                        approveButtons.visibility = View.GONE
                        stateIcon.visibility = View.VISIBLE
                        stateIcon.setImageResource(R.mipmap.passed)
                    }
                    "3" -> {
                        stateIcon.visibility = View.VISIBLE
                        stateIcon.setImageResource(R.mipmap.retired)
                    }
                    else -> {
                        approveButtons.visibility = View.GONE
                        stateIcon.visibility = View.VISIBLE
                        stateIcon.setImageResource(R.mipmap.reject)
                    }
                }
            }
        }

        // Both adapters start with null data and receive lists from the callbacks later.
        RecyclerViewUtil.setLinearLayoutManager(self, flowList)
        flowAdapter = FlowInfoAdapter(self, null)
        flowList.adapter = flowAdapter
        mediaAdapter = MediaPreviewAdapter(self, null)
    }

    /**
     * The two loads go out back to back and share one dialog; a FAILED state lets a later call
     * retry only that request.
     */
    override fun onPostInit() {
        if (detailState == STATE_LOAD_NONE || detailState == STATE_LOAD_FAILED) {
            loadingDialog.show()
            detailState = STATE_LOAD_LOADING
            loadDetail()
        }
        if (flowState == STATE_LOAD_NONE || flowState == STATE_LOAD_FAILED) {
            loadingDialog.show()
            flowState = STATE_LOAD_LOADING
            loadFlow()
        }
    }

    /**
     * Pass maps to audit type 0 and reject to type 1; showAuditDialog and AuditCallback branch on
     * that number.
     */
    override fun initData() {
        passButton.setOnClickListener { showAuditDialog(0) }
        rejectButton.setOnClickListener { showAuditDialog(1) }
    }

    private fun loadDetail() {
        // Path "buildsx/api/delayAdjustInfo" is turned into a full URL by buildUserUrl; the answer
        // is handled by DetailCallback.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "delayAdjustInfo"))
        val params = HashMap<String, String?>()
        params["id"] = recordId

        HttpClient.getInstance().httpGet(url, params, DetailCallback())
    }

    private fun loadFlow() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "flowDetailList"))
        val params = HashMap<String, String?>()
        // flowType is a fixed label naming this kind of flow, and flowId is the record id, so the
        // server returns this record's steps.
        params["flowType"] = "延缓退宿"
        params["flowId"] = recordId

        HttpClient.getInstance().httpGet(url, params, FlowCallback())
    }

    /**
     * type 0 means pass; any other value is handled as reject.
     */
    private fun showAuditDialog(type: Int) {
        // type: 0 = pass, others = reject.
        val dialog = ReasonDialog(self, type)
        dialog.show()

        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onConfirm(dialog: AlertDialog, input: EditText) {
                // While an audit request is running, confirming again only closes the dialog and
                // shows the loading dialog; no second request is sent.
                if (auditState == STATE_LOAD_LOADING) {
                    dialog.dismiss()
                    loadingDialog.show()
                    return
                }

                // Reject needs a non-blank reason, but pass may send an empty one; on a blank
                // reject the early return leaves the dialog open for input.
                val trimmed = input.text.toString().trim()
                if (type == 1 && TextUtils.isEmpty(trimmed)) {
                    ToastUtil.showToastMessage("请输入驳回原因")
                    return
                }

                dialog.dismiss()
                loadingDialog.show()
                auditState = STATE_LOAD_LOADING

                // Type 0 picks the pass endpoint and any other type picks the reject endpoint,
                // each getting the same id and reason params.
                val path = if (type == 0) String.format("buildsx/api/%s", "delayAuditAdjustPassSimple")
                           else String.format("buildsx/api/%s", "delayAuditAdjustRejectSimple")
                val url = NetworkUtils.buildUserUrl(path)
                val params = HashMap<String, String?>()
                params["id"] = recordId
                params["reason"] = trimmed

                HttpClient.getInstance().httpGet(url, params, AuditCallback(type))
            }

            // Cancelling sends nothing and leaves auditState as it was.
            override fun onCancel() {
            }
        })
    }

    /**
     * auditType only picks the pass or reject wording of the result messages.
     */
    private inner class AuditCallback(private val auditType: Int) : HttpClient.ResultCallback {

        override fun onError(throwable: Throwable, msg: Boolean) {
            loadingDialog.dismiss()
            auditState = STATE_LOAD_FAILED
            if (auditType == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val info = JSON.parseObject(result, ResultInfo::class.java)
            val errorCode = if (info != null) info.errorCode else 1
            val errorMessage = if (info != null) info.errorMessage else null

            // errorCode 1 is handled as success; any other code goes to the failure branch.
            if (errorCode == 1) {
                auditState = STATE_LOAD_SUCCESS
                if (auditType == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // Sends a broadcast with this action, then closes the screen so the record is not
                // audited twice from here.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                // FAILED lets the user submit again; the server's errorMessage is shown when
                // present, otherwise a generic pass or reject failure text.
                auditState = STATE_LOAD_FAILED
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else if (auditType == 0) {
                    NetworkUtils.showNetworkMessage("通过失败")
                } else {
                    NetworkUtils.showNetworkMessage("驳回失败")
                }
            }
        }
    }

    /**
     * Fills the identity, summary and attachment views from the detail response.
     */
    private inner class DetailCallback : HttpClient.ResultCallback {

        override fun onError(throwable: Throwable, msg: Boolean) {
            loadingDialog.dismiss()
            detailState = STATE_LOAD_FAILED
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The TypeReference keeps the generic type, so fastjson parses data as a
            // DormRelatedInfo and not a plain map.
            val resultInfo = JSON.parseObject(result, object : TypeReference<ResultBeanInfo<DormRelatedInfo>>() {})
            val dormInfo = resultInfo?.data

            // A missing data object counts as FAILED, so a later onPostInit call asks for the
            // detail again.
            if (dormInfo != null) {
                detailState = STATE_LOAD_SUCCESS

                // Avatar + identity
                HttpClient.getInstance().loadPlaceholderImage(dormInfo.img_url, R.mipmap.def_head, headView)
                nameView.text = dormInfo.s_name
                numberView.text = dormInfo.s_id
                sexView.text = dormInfo.s_sex
                nationView.text = dormInfo.nation_name
                academyView.text = dormInfo.yxName
                professionView.text = dormInfo.zyName
                classView.text = dormInfo.bjName
                gradeView.text = dormInfo.grade
                phoneView.text = dormInfo.mobile
                dormView.text = dormInfo.bedInfo

                // Request summary
                typeView.text = dormInfo.tsType
                endTimeView.text = dormInfo.yhzDate
                reasonView.text = dormInfo.reason

                // Media attachments
                if (!TextUtils.isEmpty(dormInfo.imageUrl)) {
                    // imageUrl is comma-separated: "a.jpg,b.mp4" gives two MediaInfo items, each
                    // typed by MediaUtils.getFileType; a trailing comma adds an empty entry, and
                    // an empty imageUrl leaves the adapter untouched.
                    val urls = dormInfo.imageUrl.split(",")
                    val medias = ArrayList<MediaInfo>()
                    for (url in urls) {
                        val media = MediaInfo()
                        media.type = MediaUtils.getFileType(url)
                        media.url = url
                        medias.add(media)
                    }
                    mediaAdapter.data = medias
                }
            } else {
                detailState = STATE_LOAD_FAILED
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Loads the approval steps into flowAdapter.
     */
    private inner class FlowCallback : HttpClient.ResultCallback {

        override fun onError(throwable: Throwable, msg: Boolean) {
            loadingDialog.dismiss()
            flowState = STATE_LOAD_FAILED
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<FlowInfo>>() {})
            val flowInfoList = resultInfo?.data

            // Non-empty list sets SUCCESS and fills the adapter; empty list sets EMPTY with no
            // message, and onPostInit will not reload it; null data sets FAILED and shows an
            // error.
            if (flowInfoList != null) {
                if (!flowInfoList.isEmpty()) {
                    flowState = STATE_LOAD_SUCCESS
                    flowAdapter.data = flowInfoList
                } else {
                    flowState = STATE_LOAD_EMPTY
                }
            } else {
                flowState = STATE_LOAD_FAILED
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }
}
