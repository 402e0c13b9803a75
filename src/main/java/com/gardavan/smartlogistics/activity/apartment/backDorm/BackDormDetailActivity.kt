/*
 * Shows one dormitory-return request (student profile, return type, time, reason, attached media)
 * with its approval flow, and lets an approver pass or reject it. Intent extras decide the mode
 * and the stored state, and initView uses them to choose between the approve buttons and a passed
 * or rejected stamp. onPostInit starts the detail request and the flow-list request side by side,
 * each tracked by its own status field: 1 while running, 2 loaded, 3 failed, and 4 for an empty
 * flow list. Pass and reject go through a ReasonDialog, then a GET request, then ApproveCallback,
 * which broadcasts an action and closes the screen on success.
 */
package com.gardavan.smartlogistics.activity.apartment.backDorm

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
import app.core.AppConfig
import app.adapter.FlowInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.ReasonDialog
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
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_back_dorm_detail)
@SuppressLint("NonConstantResourceId")
class BackDormDetailActivity : BaseActivity() {
    /**
     * These are lateinit, so reading any of them before view injection has run throws
     * UninitializedPropertyAccessException.
     */
    @ViewInject(R.id.iv_user_head)
    lateinit var userHeadView: ImageView
    @ViewInject(R.id.tv_user_name)
    lateinit var nameView: TextView
    @ViewInject(R.id.tv_user_number)
    lateinit var numberView: TextView
    @ViewInject(R.id.tv_user_sex)
    lateinit var sexView: TextView
    @ViewInject(R.id.tv_user_nation)
    lateinit var nationView: TextView
    @ViewInject(R.id.tv_user_academy)
    lateinit var academyView: TextView
    @ViewInject(R.id.tv_user_profession)
    lateinit var professionView: TextView
    @ViewInject(R.id.tv_user_class)
    lateinit var classView: TextView
    @ViewInject(R.id.tv_user_grade)
    lateinit var gradeView: TextView
    @ViewInject(R.id.tv_user_phone)
    lateinit var phoneView: TextView
    @ViewInject(R.id.tv_user_dorm)
    lateinit var dormView: TextView

    @ViewInject(R.id.iv_state)
    lateinit var stateImage: ImageView
    @ViewInject(R.id.tv_type)
    lateinit var typeView: TextView
    @ViewInject(R.id.tv_time)
    lateinit var timeView: TextView
    @ViewInject(R.id.tv_reason)
    lateinit var reasonView: TextView
    @ViewInject(R.id.rv_image)
    lateinit var imageRecycler: RecyclerView
    @ViewInject(R.id.rv_flow)
    lateinit var flowRecycler: RecyclerView

    @ViewInject(R.id.ll_approve_button)
    lateinit var approveLayout: LinearLayout
    @ViewInject(R.id.btn_reject)
    lateinit var rejectButton: Button
    @ViewInject(R.id.btn_pass)
    lateinit var passButton: Button

    /**
     * One dialog is shared by the detail, flow and approve requests, so whichever callback
     * finishes first dismisses it, even while another request is still running.
     */
    private lateinit var loadingDialog: AlertDialog
    private lateinit var mediaAdapter: MediaPreviewAdapter

    /**
     * Starts at 0 so that onPostInit sends the first flow request; the callbacks later set it to
     * 2, 3 or 4.
     */
    private var flowStatus = 0
    /**
     * Set to 1 while a pass or reject request is in flight, which blocks a second submission, then
     * to 2 on success or 3 on failure.
     */
    private var approveState = 0

    private lateinit var dormFlowAdapter: FlowInfoAdapter
    private var dormInfo: DormRelatedInfo? = null

    /**
     * Falls back to 5, the view-only mode, when the extra is missing; 6 is the approver mode.
     */
    private var modelType = 5
    /**
     * getStringExtra may return null, and a null state takes the else branches in initView, so it
     * shows the reject stamp.
     */
    private var state: String? = "0"
    /**
     * Sent as "id" to the detail and approve endpoints and as "flowId" to the flow endpoint; it is
     * null if the extra is missing.
     */
    private var recordId: String? = ""

    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        modelType = intent.getIntExtra("modelType", 5)
        state = intent.getStringExtra("state")
        recordId = intent.getStringExtra("id")
    }

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)

        // A modelType other than 5 or 6 changes no visibility, so the layout's defaults stay in
        // place.
        when (modelType) {
            5 -> {
                approveLayout.visibility = View.GONE
                // In view-only mode only state "1" hides the stamp: "2" shows passed, and anything
                // else shows reject.
                when (state) {
                    "1" -> {
                        stateImage.visibility = View.GONE
                    }
                    "2" -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.passed)
                    }
                    else -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.reject)
                    }
                }
            }
            6 -> {
                // Only a request still in state "1" gets the pass and reject buttons; a decided
                // request shows its stamp instead.
                when (state) {
                    "1" -> {
                        approveLayout.visibility = View.VISIBLE
                        stateImage.visibility = View.GONE
                    }
                    "2" -> {
                        approveLayout.visibility = View.GONE
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.passed)
                    }
                    else -> {
                        approveLayout.visibility = View.GONE
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.reject)
                    }
                }
            }
        }

        // Attached images and videos are laid out in a grid of three columns.
        RecyclerViewUtil.setGridLayoutManager(self, imageRecycler, 3)
        // Both adapters start with no data and are filled later by DetailCallback and
        // FlowCallback.
        mediaAdapter = MediaPreviewAdapter(self, null)
        imageRecycler.adapter = mediaAdapter

        RecyclerViewUtil.setLinearLayoutManager(self, flowRecycler)
        dormFlowAdapter = FlowInfoAdapter(self, null)
        flowRecycler.adapter = dormFlowAdapter
    }

    override fun onPostInit() {
        // Request only when nothing was loaded yet or the last attempt failed
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show()
            loadState = 1
            requestDetail()
        }

        // A flowStatus of 4, meaning an empty list, is not requested again, just like 2.
        if (flowStatus == 0 || flowStatus == 3) {
            loadingDialog.show()
            flowStatus = 1
            requestFlowList()
        }
    }

    override fun initData() {
        // Type 0 means pass and 1 means reject; the same code goes to ReasonDialog and then to
        // ApproveCallback.
        passButton.setOnClickListener {
            showApproveDialog(0)
        }

        rejectButton.setOnClickListener {
            showApproveDialog(1)
        }
    }

    /**
     * Handles the pass or reject response; approveType picks which success or failure text is
     * shown.
     */
    private inner class ApproveCallback(private val approveType: Int) : HttpClient.ResultCallback {

        override fun onError(error: Throwable, isNetwork: Boolean) {
            loadingDialog.dismiss()
            approveState = 3
            if (approveType == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // If parsing returns null, errorCode stays 0, so only an explicit errorCode of 1
            // counts as success.
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)

            var errorCode = 0
            var errorMessage: String? = null

            if (resultInfo != null) {
                errorCode = resultInfo.errorCode
                errorMessage = resultInfo.errorMessage
            }

            if (errorCode == 1) {
                approveState = 2

                if (approveType == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }

                // Sends the broadcast before finishing so that other screens can refresh after the
                // decision.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()

            } else {
                approveState = 3

                // The server's own message is shown when present; otherwise a generic pass-failed
                // or reject-failed text is used.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    if (approveType == 0) {
                        NetworkUtils.showNetworkMessage("通过失败")
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败")
                    }
                }
            }
        }
    }

    private fun requestDetail() {
        // This builds "buildsx/api/sleepBackDetailInfo", which buildUserUrl then turns into the
        // full URL.
        val methodPath = String.format("buildsx/api/%s", "sleepBackDetailInfo")
        val httpUrl = NetworkUtils.buildUserUrl(methodPath)

        val params = HashMap<String, String?>()
        params["id"] = recordId
        HttpClient.getInstance().httpGet(httpUrl, params, DetailCallback())
    }

    private fun requestFlowList() {
        val methodPath = String.format("buildsx/api/%s", "flowDetailList")
        val httpUrl = NetworkUtils.buildUserUrl(methodPath)

        val params = HashMap<String, String?>()
        // The flow list is filtered by this literal flow type together with the record id.
        params["flowType"] = "回宿申请"
        params["flowId"] = recordId
        HttpClient.getInstance().httpGet(httpUrl, params, FlowCallback())
    }

    /**
     * Opens the reason dialog; the listener is attached after show(), and each confirm may send
     * one pass or reject request.
     */
    private fun showApproveDialog(type: Int) {
        val dialog = ReasonDialog(self, type)
        dialog.show()

        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onConfirm(alertDialog: AlertDialog, editText: EditText) {
                // While a previous submission is still in flight, this closes the dialog and shows
                // the loading dialog again rather than sending a second request.
                if (approveState == 1) {
                    alertDialog.dismiss()
                    loadingDialog.show()
                    return
                }

                val remark = editText.text.toString().trim()

                // A reject needs a non-empty trimmed reason and leaves the dialog open until one
                // is given; a pass allows an empty reason, which is sent as "".
                if (type == 1) {
                    if (TextUtils.isEmpty(remark)) {
                        ToastUtil.showToastMessage("请输入驳回原因")
                        return
                    } else {
                        alertDialog.dismiss()
                    }
                } else {
                    alertDialog.dismiss()
                }

                loadingDialog.show()
                // This is marked before the request goes out so that a quick second confirm is
                // caught by the check above.
                approveState = 1

                val methodPath: String = if (type == 0) {
                    String.format("buildsx/api/%s", "backPassSimple")
                } else {
                    String.format("buildsx/api/%s", "backRejectSimple")
                }
                val httpUrl = NetworkUtils.buildUserUrl(methodPath)

                val params = HashMap<String, String?>()
                params["id"] = recordId
                params["reason"] = remark
                HttpClient.getInstance().httpGet(httpUrl, params, ApproveCallback(type))
            }

            override fun onCancel() {
            }
        })
    }

    private inner class DetailCallback : HttpClient.ResultCallback {

        override fun onError(error: Throwable, isNetwork: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The TypeReference keeps the generic argument, so data is parsed as DormRelatedInfo
            // rather than as a plain map.
            val dormDetailInfo = JSON.parseObject(result, object : TypeReference<ResultBeanInfo<DormRelatedInfo>>() {})
            if (dormDetailInfo != null) {
                dormInfo = dormDetailInfo.data
            }

            // If the response parses to null, dormInfo keeps any earlier value; it starts as null,
            // so a first response that fails to parse sets loadState to 3.
            if (dormInfo != null) {
                loadState = 2

                HttpClient.getInstance().loadPlaceholderImage(dormInfo!!.img_url, R.mipmap.def_head, userHeadView)
                nameView.text  = dormInfo!!.s_name
                numberView.text = dormInfo!!.s_id
                sexView.text  = dormInfo!!.s_sex
                nationView.text = dormInfo!!.nation_name
                academyView.text = dormInfo!!.yxName
                professionView.text = dormInfo!!.zyName
                classView.text = dormInfo!!.bjName
                gradeView.text = dormInfo!!.grade
                phoneView.text = dormInfo!!.mobile
                dormView.text = dormInfo!!.bedInfo

                typeView.text = dormInfo!!.backType
                timeView.text = dormInfo!!.outTime
                reasonView.text = dormInfo!!.reason

                if (!TextUtils.isEmpty(dormInfo!!.imageUrl)) {
                    val imageUrl = dormInfo!!.imageUrl
                    val urlStr = imageUrl.split(",")

                    val mediaList = ArrayList<MediaInfo>()
                    for (url in urlStr) {
                        if (!TextUtils.isEmpty(url)) {
                            val mediaInfo = MediaInfo()
                            // This is a substring test, so any piece containing "http" anywhere is
                            // treated as an absolute URL.
                            if (url.contains("http")) {
                                mediaInfo.type = MediaUtils.getFileType(url)
                                mediaInfo.url = url
                            } else {
                                val picUrl = AppConfig.baseUrl + url
                                mediaInfo.type = MediaUtils.getFileType(picUrl)
                                mediaInfo.url = picUrl
                            }
                            mediaList.add(mediaInfo)
                        }
                    }

                    // The adapter is only filled when imageUrl is non-empty; otherwise the grid
                    // stays empty.
                    mediaAdapter.setData(mediaList)
                }

            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * Loads the approval steps for this record into the flow list and records the outcome in
     * flowStatus.
     */
    private inner class FlowCallback : HttpClient.ResultCallback {

        override fun onError(error: Throwable, isNetwork: Boolean) {
            loadingDialog.dismiss()
            flowStatus = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<FlowInfo>>() {})
            // A null parse result and a missing data list both lead to the failure branch and
            // flowStatus 3.
            val data = resultInfo?.data
            if (data != null) {
                // 4 marks an empty flow list
                flowStatus = if (data.isNotEmpty()) {
                    dormFlowAdapter.setData(data)
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                flowStatus = 3
            }
        }
    }
}
