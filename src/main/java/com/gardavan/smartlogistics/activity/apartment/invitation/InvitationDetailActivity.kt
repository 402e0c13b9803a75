/*
 * Shows the detail of one visitor invitation record and, when opened in approval mode with state
 * "1", lets the user pass or reject it. onPreInit reads the mode, state and record id from the
 * intent, and initView depends on those values, so it must run after onPreInit. onPostInit starts
 * two independent requests: the detail request, whose callback chains into a student list request,
 * and the flow history request. The status fields loadState, visitorListStatus and approveStatus
 * mark each request as idle, loading, done or failed so that work is started again only from idle
 * or failed. A confirmed decision is sent to the server, and on success a broadcast goes out and
 * the screen closes.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation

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
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.entity.InvitationInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo

import app.adapter.FlowInfoAdapter
import app.adapter.VisitorAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.pay.dialog.ReasonDialog
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import java.util.HashMap

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_invitation_detail)
class InvitationDetailActivity : BaseActivity() {

    @ViewInject(R.id.tv_visitor_name)
    lateinit var mTvVisitorName : TextView
    @ViewInject(R.id.tv_visitor_mobile_title)
    lateinit var mTvVisitorMobileTitle : TextView
    @ViewInject(R.id.tv_visitor_mobile)
    lateinit var mTvVisitorMobile : TextView
    @ViewInject(R.id.iv_visitor_image)
    lateinit var mIvVisitorImage : ImageView
    @ViewInject(R.id.tv_academy_name)
    lateinit var mTvAcademyName : TextView
    @ViewInject(R.id.tv_build_name)
    lateinit var mTvBuildName : TextView
    @ViewInject(R.id.rv_visitor_list)
    lateinit var mRvVisitorList : RecyclerView
    @ViewInject(R.id.tv_visit_type)
    lateinit var mTvVisitType : TextView
    @ViewInject(R.id.tv_start_time)
    lateinit var mTvStartTime : TextView
    @ViewInject(R.id.tv_end_time)
    lateinit var mTvEndTime : TextView
    @ViewInject(R.id.tv_visitor_thing)
    lateinit var mTvVisitorThing : TextView
    @ViewInject(R.id.tv_remark)
    lateinit var mTvRemark : TextView
    @ViewInject(R.id.rv_flow)
    lateinit var mRvFlow : RecyclerView
    @ViewInject(R.id.ll_approve_button)
    lateinit var mLlApproveButton : LinearLayout
    @ViewInject(R.id.btn_pass)
    lateinit var mBtnPass : Button
    @ViewInject(R.id.btn_reject)
    lateinit var mBtnReject : Button

    private lateinit var mLoadingDialog: AlertDialog
    private var modelType = 0               //页面渲染的类型 0:查询，1:审批
    private lateinit var visitorListAdapter: VisitorAdapter
    /**
     * Despite its name, this tracks the flow history request: 0 not started, 1 loading, 2 loaded,
     * 3 failed, and 4 loaded but empty.
     */
    private var visitorListStatus = 0
    private lateinit var mDormRelatedFlowAdapter:FlowInfoAdapter
    private var approveStatus = 0           //操作的加载状态 0：没有操作过，1：正在处理中，2：处理成功，3：处理失败

    @ViewInject(R.id.v_indicator)
    lateinit var mVIndicator : View
    @ViewInject(R.id.tv_indicator_title)
    lateinit var mTvIndicatorTitle : TextView
    @ViewInject(R.id.tv_add_visitor)
    lateinit var mTvAddVisitor : TextView
    @ViewInject(R.id.tv_reduce_visitor)
    lateinit var mTvReduceVisitor : TextView
    @ViewInject(R.id.tv_must_fill)
    lateinit var mTvMustFill : TextView
    @ViewInject(R.id.tv_visitor_num_title)
    lateinit var mTvVisitorNumTitle : TextView
    @ViewInject(R.id.et_visitor_num)
    lateinit var mEtVisitorNum : EditText
    @ViewInject(R.id.tv_visitor_name_title)
    lateinit var mTvVisitorNameTitle : TextView
    /**
     * In approval mode, only the value "1" shows the pass and reject buttons.
     */
    private var state: String? = "0"
    /**
     * The same id is sent as recordId for the detail, as flowId for the flow list and, quoted, as
     * ids for the decision.
     */
    private var recordId: String? = ""

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        // A modelType other than 0 or 1 leaves the button row as the layout declares it.
        when (modelType) {
            0 -> {
                mLlApproveButton.visibility = View.GONE
            }
            1 -> {
                if (state == "1") {
                    mLlApproveButton.visibility = View.VISIBLE
                    mBtnReject.visibility = View.VISIBLE
                    mBtnPass.visibility = View.VISIBLE
                } else {
                    mLlApproveButton.visibility = View.GONE
                }
            }
        }

        // The shared visitor form is reused read-only for the person being visited. The add and
        // remove controls are hidden, and the required marker is made invisible but keeps its
        // space. The number field is disabled with no hint, so it only displays the s_id that
        // DetailCallback writes.
        mVIndicator.setBackgroundResource(R.drawable.shape_oval_pri)
        mTvIndicatorTitle.text = "被访人信息"
        mTvAddVisitor.visibility = View.GONE
        mTvReduceVisitor.visibility = View.GONE
        mTvMustFill.visibility = View.INVISIBLE
        mTvVisitorNumTitle.text = "被访人学号"
        mEtVisitorNum.isEnabled = false
        mEtVisitorNum.hint = ""
        mTvVisitorNameTitle.text = "被访人姓名"
        mTvVisitorMobileTitle.text = "被访人手机号"

        RecyclerViewUtil.setLinearLayoutManager(self, mRvVisitorList)
        // Both adapters start with no data and are filled later by VisitorListCallback and
        // FlowCallback.
        visitorListAdapter = VisitorAdapter(self, null)
        mRvVisitorList.adapter = visitorListAdapter

        RecyclerViewUtil.setLinearLayoutManager(self, mRvFlow)
        mDormRelatedFlowAdapter = FlowInfoAdapter(self, null)
        mRvFlow.adapter = mDormRelatedFlowAdapter
    }

    private fun loadDetail() {
        val url = String.format("buildsx/api/%s", "invitationCheckSerach")
        // The detail and student requests build their URL with buildFullUrl, while the flow and
        // decision requests use buildUserUrl.
        val newUrl = NetworkUtils.buildFullUrl(url)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(newUrl, params, DetailCallback())
    }

    /**
     * Both requests share one loading dialog, so whichever callback finishes first dismisses it,
     * even while the other request is still pending. Each guard lets its request start only when
     * idle (0) or failed (3). A later call therefore repeats only what failed and never what is
     * loading or done.
     */
    override fun onPostInit() {
        if (loadState == 0 || loadState == 3) {
            mLoadingDialog.show()
            loadState = 1
            loadDetail()
        }
        if (visitorListStatus == 0 || visitorListStatus == 3) {
            mLoadingDialog.show()
            visitorListStatus = 1
            loadFlowList()
        }
    }

    private fun loadFlowList() {
        val url = String.format("buildsx/api/%s", "flowDetailList")
        val newUrl = NetworkUtils.buildUserUrl(url)
        val params = HashMap<String, String?>()
        // The flow type is a fixed label that, together with the record id, selects this
        // invitation's approval history.
        params["flowType"] = "邀约申请"
        params["flowId"] = recordId
        HttpClient.getInstance().httpGet(newUrl, params, FlowCallback())
    }

    override fun initData() {
        // Type 0 means pass and 1 means reject. The same value goes into ReasonDialog and then
        // into ApproveCallback to pick the messages.
        mBtnPass.setOnClickListener { showApproveDialog(0) }
        mBtnReject.setOnClickListener { showApproveDialog(1) }
    }

    /**
     * This runs only from a successful detail response, with the detail's vids string passed
     * unchanged. loadState reaches 2 only here, so the detail counts as loaded only once its
     * visitor list has arrived.
     */
    private fun loadStudents(ids: String) {
        val url = String.format("buildsx/api/%s", "getStuList")
        val newUrl = NetworkUtils.buildFullUrl(url)
        val params = HashMap<String, String>()
        params["studentIds"] = ids
        HttpClient.getInstance().httpGet(newUrl, params, VisitorListCallback())
    }

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        modelType = intent.getIntExtra("modelType", 0)
        // getStringExtra yields null when the extra is absent, which replaces the "0" and ""
        // defaults, so state and recordId can be null.
        state = intent.getStringExtra("state")
        recordId = intent.getStringExtra("id")
    }

    fun showApproveDialog(type: Int) {
        val reasonDialog = ReasonDialog(self, type, modelType)
        reasonDialog.show()
        reasonDialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            // While a decision request is in flight (approveStatus 1), a further confirm just
            // closes the dialog and shows the loading dialog again instead of sending a second
            // request.
            override fun onConfirm(alertDialog: AlertDialog, editText: EditText) {
                if (approveStatus == 1) {
                    alertDialog.dismiss()
                    mLoadingDialog.show()
                    return
                }
                val reason = editText.text.toString().trim()
                // A rejection needs a non-empty trimmed reason, and the dialog stays open until
                // one is given. A pass may send an empty reason.
                if (type == 1) {
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtil.showToastMessage("请输入驳回原因")
                        return
                    }
                }
                alertDialog.dismiss()
                mLoadingDialog.show()
                // This is set before the request goes out so that any repeated confirm meets the
                // guard above.
                approveStatus = 1
                val url: String
                if (type == 0) {
                    url = String.format("buildsx/api/%s", "invitationPass")
                } else {
                    url = String.format("buildsx/api/%s", "invitationReject")
                }
                val newUrl = NetworkUtils.buildUserUrl(url)
                val params = HashMap<String, String>()
                // the id is sent wrapped in single quotes
                params["ids"] = "'$recordId'"
                params["reason"] = reason
                HttpClient.getInstance().httpGet(newUrl, params, ApproveCallback(type))
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Only the first element of the returned array is shown. On success, this callback neither
     * dismisses the dialog nor sets loadState, and leaves both to VisitorListCallback.
     */
    internal inner class DetailCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, showToast: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            val list1 = JSON.parseArray(response, InvitationInfo::class.java)
            if (list1 != null && list1.isNotEmpty()) {
                val info = list1[0]
                HttpClient.getInstance().loadRoundedImage(info.img_url, R.mipmap.def_image, 5, mIvVisitorImage)
                mEtVisitorNum.setText(info.s_id)
                mTvVisitorName.text = info.studentName
                mTvVisitorMobile.text = info.studentMobile
                mTvAcademyName.text = info.bjName
                mTvBuildName.text = info.bedinfo
                mTvVisitType.text = info.comeReason
                mTvStartTime.text = info.begin_time
                mTvEndTime.text = info.end_time
                mTvVisitorThing.text = info.carrying_articles
                mTvRemark.text = info.remarks
                loadStudents(info.vids)
            } else {
                mLoadingDialog.dismiss()
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * This callback updates loadState rather than visitorListStatus, so a failure here marks the
     * whole detail for reloading.
     */
    internal inner class VisitorListCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, showToast: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            mLoadingDialog.dismiss()
            val list = JSON.parseArray(response, UserInfo::class.java)
            if (list != null && list.isNotEmpty()) {
                loadState = 2
                visitorListAdapter.setData(list)
            } else {
                mLoadingDialog.dismiss()
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * The response is a wrapper object whose data field holds the list, not a bare array as in the
     * other two loads.
     */
    internal inner class FlowCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, showToast: Boolean) {
            mLoadingDialog.dismiss()
            visitorListStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            mLoadingDialog.dismiss()
            val result = JSON.parseObject<ResultListInfo<FlowInfo>>(response, object : TypeReference<ResultListInfo<FlowInfo>>() {

            })
            val list = result?.data
            if (list != null) {
                if (list.isNotEmpty()) {
                    mDormRelatedFlowAdapter.setData(list)
                    visitorListStatus = 2
                } else {
                    visitorListStatus = 4
                }
            } else {
                visitorListStatus = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * The type is kept so that success and failure messages name the right action.
     */
    internal inner class ApproveCallback(private val type: Int) : HttpClient.ResultCallback {
        override fun onError(error: Throwable, showToast: Boolean) {
            mLoadingDialog.dismiss()
            approveStatus = 3
            if (type == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(response: String) {
            mLoadingDialog.dismiss()
            val result = JSON.parseObject(response, ResultInfo::class.java)
            // If the response cannot be parsed, errorCode stays 0 and the failure branch runs with
            // the default message.
            var errorCode = 0
            var msg: String? = null
            if (result != null) {
                errorCode = result.errorCode
                msg = result.errorMessage
            }
            // Only errorCode 1 counts as success. The broadcast lets other screens react, and
            // finish closes this detail.
            if (errorCode == 1) {
                approveStatus = 2
                if (type == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.INVITATION_APPROVE_DONE")
                finish()
            } else {
                // Setting 3 lets the next confirm send the decision again. A non-empty server
                // errorMessage is shown in preference to the fixed text.
                approveStatus = 3
                if (!TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage(msg)
                } else {
                    if (type == 0) {
                        NetworkUtils.showNetworkMessage("通过失败")
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败")
                    }
                }
            }
        }
    }

}
