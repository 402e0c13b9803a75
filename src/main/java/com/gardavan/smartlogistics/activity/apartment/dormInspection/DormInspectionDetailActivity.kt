/*
 * Shows one dorm inspection record, either a discipline violation (type 0) or a sanitation check
 * (any other type), and lets an approver pass it. onPreInit reads the intent extras. initView uses
 * those values to set the titles and the item adapter, and to decide whether the opinion section
 * and pass button are shown. onPostInit shows one shared loading dialog and starts four GET
 * requests by record id. Their callbacks fill in the dorm label, score, remark, deduction items,
 * photos and approval flow. submit sends the pass request; on success it sends a broadcast and
 * closes the page.
 */
package com.gardavan.smartlogistics.activity.apartment.dormInspection

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.DormInspectionRecordInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.entity.IllegalScoreInfo
import com.gardavan.smartlogistics.entity.SanitationScoreInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo

import app.adapter.DormInspectionItemAdapter
import app.adapter.FlowInfoAdapter
import app.adapter.SanitationScoreAdapter2
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper.createLoadingDialog
import app.util.RecyclerViewUtil

import androidx.appcompat.app.AlertDialog

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

import java.util.HashMap

/**
 * 宿舍检查详情页面
 */
@ContentView(R.layout.activity_dorm_inspection_detail)
@SuppressLint("NonConstantResourceId")
class DormInspectionDetailActivity : BaseActivity() {

    /**
     * Read from the "approve" extra. The opinion section and pass button appear only when this is
     * true and state is 0.
     */
    private var approve = false
    /**
     * Read from the int extra "type", which defaults to 0. Any value other than 0 takes the
     * sanitation branch everywhere: title, labels, adapter, endpoints and item parsing.
     */
    private var type = 0//0 违纪，1 卫生
    private var state = 0//0是待处理
    /**
     * Sent as the "recordId" parameter of all five requests. It is null when the "id" extra is
     * missing.
     */
    private var recordId: String? = ""
    /**
     * One dialog is shared by the four loads and submit. Every callback dismisses it, so the first
     * response to arrive hides it while other loads may still be running.
     */
    private lateinit var mLoadingDialog: AlertDialog
    /**
     * Only one of the two item adapters is initialised, depending on type. Reading the other one
     * would throw UninitializedPropertyAccessException, so ItemsCallback must branch on the same
     * type value.
     */
    private lateinit var mIllegalItemAdapter: DormInspectionItemAdapter
    private lateinit var mSanitationItemAdapter: SanitationScoreAdapter2
    private lateinit var mMediaAdapter: MediaPreviewAdapter
    private lateinit var mDormRelatedFlowAdapter: FlowInfoAdapter

    @ViewInject(R.id.tv_dorm)
    private lateinit var mTvDorm: TextView//宿舍

    @ViewInject(R.id.tv_inspection_name)
    private lateinit var mTvInspectionName: TextView//检查项

    @ViewInject(R.id.rv_inspection_list)
    private lateinit var mRvInspectionList: RecyclerView

    @ViewInject(R.id.tv_score_name)
    private lateinit var mTvScoreName: TextView//成绩

    @ViewInject(R.id.tv_inspection_score)
    private lateinit var mTvInspectionScore: TextView//检查得分

    @ViewInject(R.id.rv_image)
    private lateinit var mRvImage: RecyclerView

    @ViewInject(R.id.tv_remark)
    private lateinit var mTvRemark: TextView//备注

    @ViewInject(R.id.ll_opinion)
    private lateinit var mLlOpinion: LinearLayout

    @ViewInject(R.id.rv_flow)
    private lateinit var mRvFlow: RecyclerView

    @ViewInject(R.id.btn_pass)
    private lateinit var mBtnPass: Button

    override fun initView() {
        setTitleText(if (type == 0) "违纪详情" else "卫生详情")
        setBackVisible(true)
        // This reads approve and state, so onPreInit must already have filled them. For example,
        // approve = true with state "1" hides both views.
        if (approve && state == 0) {
            mLlOpinion.visibility = View.VISIBLE
            mBtnPass.visibility = View.VISIBLE
        } else {
            mLlOpinion.visibility = View.GONE
            mBtnPass.visibility = View.GONE
        }

        RecyclerViewUtil.setLinearLayoutManager(self, mRvInspectionList)
        if (type == 0) {
            mTvInspectionName.text = "违纪扣分项"
            mTvScoreName.text = "违纪成绩"
            // Both adapters start with no data. ItemsCallback fills whichever one matches the
            // type.
            mIllegalItemAdapter = DormInspectionItemAdapter(self, null)
            mRvInspectionList.adapter = mIllegalItemAdapter
        } else {
            mTvInspectionName.text = "卫生扣分项"
            mTvScoreName.text = "卫生成绩"
            mSanitationItemAdapter = SanitationScoreAdapter2(self, null)
            mRvInspectionList.adapter = mSanitationItemAdapter
        }

        // Photos are shown in a three-column grid.
        RecyclerViewUtil.setGridLayoutManager(self, mRvImage, 3)
        mMediaAdapter = MediaPreviewAdapter(self, null)
        mRvImage.adapter = mMediaAdapter

        RecyclerViewUtil.setLinearLayoutManager(self, mRvFlow)
        mDormRelatedFlowAdapter = FlowInfoAdapter(self, null)
        mRvFlow.adapter = mDormRelatedFlowAdapter
    }

    override fun initData() {
        // Wires the pass button only. Repeat taps are handled by submitState inside submit.
        mBtnPass.setOnClickListener { submit() }
    }

    override fun onPreInit() {
        approve = intent.getBooleanExtra("approve", false)
        type = intent.getIntExtra("type", 0)
        // A missing or non-numeric extra falls back to 0, which counts as pending. For example,
        // "abc" gives 0 and shows the pass button when approve is set, while "2" hides it.
        state = intent.getStringExtra("state")?.toIntOrNull() ?: 0 // the lists send approval_state as a String
        recordId = intent.getStringExtra("id")
        // The dialog is created here because onPostInit and every callback use the lateinit field.
        mLoadingDialog = createLoadingDialog(self)
    }

    override fun onPostInit() {
        // The dialog is shown once for all four requests. Each request's success or error callback
        // dismisses it.
        mLoadingDialog.show()
        loadRecord()
        loadItems()
        loadMediaList()
        loadProcess()
    }

    fun loadRecord() {
        // Every endpoint is "buildsx/api/" plus an action name. For example, type 0 gives
        // "buildsx/api/getBreachRecord", and any other type gives "buildsx/api/getHygieneRecord".
        val action = if (type == 0) String.format("buildsx/api/%s", "getBreachRecord") else String.format("buildsx/api/%s", "getHygieneRecord")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(url, params, RecordCallback())
    }

    fun loadItems() {
        // Violation items come from getBreachItem, and sanitation items come from getRule.
        // ItemsCallback parses the response into the matching entity type.
        val action = if (type == 0) String.format("buildsx/api/%s", "getBreachItem") else String.format("buildsx/api/%s", "getRule")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(url, params, ItemsCallback())
    }

    fun loadMediaList() {
        // This uses the same photo endpoint for both types, unlike the other loads.
        val action = String.format("buildsx/api/%s", "getHygienePic")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(url, params, MediaCallback())
    }

    fun loadProcess() {
        val action = if (type == 0) String.format("buildsx/api/%s", "getBreachProc") else String.format("buildsx/api/%s", "getHygieneProc")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(url, params, FlowCallback())
    }

    /**
     * Only the value 1 is checked. Values 2 and 3 are recorded, but they do not block another
     * submit.
     */
    private var submitState = 0//0 是初始状态，1是提交中，2是提交成功，3是提交失败

    fun submit() {
        // While a request is in flight, a second tap only shows the dialog again and sends
        // nothing. After a failure (3), a tap sends the request again.
        if (submitState == 1) {
            mLoadingDialog.show()
            return
        }

        mLoadingDialog.show()

        // This is set before the request goes out, so a tap that arrives before the callback is
        // caught by the check above.
        submitState = 1
        val action = String.format("buildsx/api/%s", "passApprovalRecord")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(url, params, SubmitCallback())
    }

    inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(t: Throwable, isOnCallback: Boolean) {
            submitState = 3
            mLoadingDialog.dismiss()
            NetworkUtils.showNetworkMessage("提交失败，请重试")
        }

        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()

            // If parsing returns null, errorCode stays 0 and the result is handled as a failure.
            // Only errorCode 1 counts as success.
            val data = JSON.parseObject(result, ResultInfo::class.java)
            var errorCode = 0
            var errorMessage: String? = null
            if (data != null) {
                errorCode = data.errorCode
                errorMessage = data.errorMessage
            }

            if (errorCode == 1) {
                submitState = 2
                NetworkUtils.showNetworkMessage("提交成功")
                // The broadcast is sent before finish, with the action
                // "byx.intent.action.DORM_INSPECTION_APPROVE".
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_INSPECTION_APPROVE")
                finish()
            } else {
                submitState = 3
                // A server message is shown when present; otherwise a generic retry prompt is
                // used.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试")
                }
            }
        }
    }

    inner class RecordCallback : HttpClient.ResultCallback {
        override fun onError(t: Throwable, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()

            // Non-empty location parts are joined with "-". For example, campus "A", an empty
            // area, building "B3", floor "2" and room "201" give "A-B3-2-201".
            val record = JSON.parseObject(result, DormInspectionRecordInfo::class.java)
            if (record != null) {
                val sb = StringBuilder()
                if (!TextUtils.isEmpty(record.campus_name)) {
                    sb.append(record.campus_name).append("-")
                }
                if (!TextUtils.isEmpty(record.area_name)) {
                    sb.append(record.area_name).append("-")
                }
                if (!TextUtils.isEmpty(record.build_name)) {
                    sb.append(record.build_name).append("-")
                }
                if (!TextUtils.isEmpty(record.floor)) {
                    sb.append(record.floor).append("-")
                }
                if (!TextUtils.isEmpty(record.room_name)) {
                    sb.append(record.room_name)
                }
                mTvDorm.text = sb.toString()

                // Score and remark are assigned as they come back, without any formatting.
                mTvInspectionScore.text = record.score

                mTvRemark.text = record.remark
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    inner class ItemsCallback : HttpClient.ResultCallback {
        override fun onError(t: Throwable, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()

            // This must use the same type test as initView, because only that branch's adapter was
            // initialised.
            if (type == 0) {//违纪
                val illegalScoreInfos = JSON.parseArray(result, IllegalScoreInfo::class.java)
                if (illegalScoreInfos != null) {
                    for (info in illegalScoreInfos) {
                        // Every nested entry is marked isSelected = true before it is handed to
                        // the adapter. A null parse result shows an error and leaves the list
                        // empty.
                        for (bean in info.list) {
                            bean.isSelected = true
                        }
                    }
                    mIllegalItemAdapter.setData(illegalScoreInfos)
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            } else {
                val sanitationScoreInfos = JSON.parseArray(result, SanitationScoreInfo::class.java)
                if (sanitationScoreInfos != null) {
                    for (item in sanitationScoreInfos) {
                        // Sanitation data is nested one level deeper: groups, then rules, then
                        // entries.
                        for (ruleInfo in item.rules) {
                            for (bean in ruleInfo.list) {
                                bean.isSelected = true
                            }
                        }
                    }
                    mSanitationItemAdapter.setData(sanitationScoreInfos)
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            }
        }
    }

    inner class MediaCallback : HttpClient.ResultCallback {
        /**
         * A failed photo load only hides the dialog and shows no message, unlike the record and
         * item loads.
         */
        override fun onError(t: Throwable, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
        }

        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()

            val list = JSON.parseArray(result, MediaInfo::class.java)
            if (list != null && list.isNotEmpty()) {
                for (mediaInfo in list) {
                    // pic_url is copied into url for each item. setData is still called when the
                    // list is null or empty.
                    mediaInfo.url = mediaInfo.pic_url
                }
            }
            mMediaAdapter.setData(list)
        }
    }

    inner class FlowCallback : HttpClient.ResultCallback {
        override fun onError(t: Throwable, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()
        }

        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()

            // The parse result goes straight to the adapter with no null check and no error
            // message.
            val list = JSON.parseArray(result, FlowInfo::class.java)
            mDormRelatedFlowAdapter.setData(list)
        }
    }
}
