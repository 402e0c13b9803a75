/*
 * Shows one logistics consultation passed through the "info" intent extra, lists its replies and
 * lets the user post a new reply. onPreInit creates the loading dialog and reads the title and
 * type, initView fills the header and an empty reply list, and onPostInit starts the first
 * loadReplies. The dialog and adapter are lateinit, so those steps must run before any callback
 * touches them. Loading uses the inherited loadState and posting uses submitState, where 1 means
 * busy, 2 success and 3 failure, and loadState also uses 4 for an empty list. A successful post
 * calls onDataChanged to reload the replies.
 */
package com.gardavan.smartlogistics.activity.apartment.consult

import android.annotation.SuppressLint
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ConsultListAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.core.init.UserInfoStore
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ConsultInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * @className:    ConsultLogisticsDetailActivity
 * @description:  后勤咨询详情页面
 */
@ContentView(R.layout.activity_consult_logistics_detail)
@SuppressLint("NonConstantResourceId")
class ConsultLogisticsDetailActivity : BaseActivity() {
    /** 评论回复适配器 */
    private lateinit var mConsultReplyAdapter: ConsultListAdapter
    /** 提交状态：0-空闲；1-提交中；2-提交成功；3-提交失败 */
    private var submitState = 0
    /** 加载对话框 */
    private lateinit var mLoadingDialog: AlertDialog

    /** 传递的咨询信息 */
    private var consultInfo: ConsultInfo? = null
    /** 咨询标题 */
    private var mTitle: String? = ""
    /** 咨询类型 */
    private var mContype: String? = ""

    /** 图片 */
    @ViewInject(R.id.iv_image)
    lateinit var mIvImage: ImageView
    /** 用户名称 */
    @ViewInject(R.id.tv_name)
    lateinit var mTvName: TextView
    /** 时间 */
    @ViewInject(R.id.tv_time)
    lateinit var mTvTime: TextView
    /** 内容 */
    @ViewInject(R.id.tv_content)
    lateinit var mTvContent: TextView
    /** 回复数量 */
    @ViewInject(R.id.tv_reply_count)
    private lateinit var mTvReplyCount: TextView
    /** 回复列表 */
    @ViewInject(R.id.rv_reply)
    lateinit var mRvReply: RecyclerView
    /** 回复输入框 */
    @ViewInject(R.id.et_reply_input)
    lateinit var mEtReplyInput: EditText
    /** 回复提交按钮 */
    @ViewInject(R.id.tv_reply_submit)
    lateinit var mTvReplySubmit: TextView

    /**
     * While a load is in flight (loadState 1), this only brings the dialog back instead of sending
     * a second request.
     */
    override fun onDataChanged() {
        if (loadState == 1) {
            mLoadingDialog.show()
            return
        }

        mLoadingDialog.show()
        loadState = 1
        loadReplies()
    }

    override fun initView() {
        setTitleText("咨询回复")
        setBackVisible(true)

        // Header views are filled only when an info object is present; otherwise they keep their
        // layout defaults.
        consultInfo?.let {
            HttpClient.getInstance().loadRoundedImage(it.imgUrl, R.mipmap.def_image, 4, mIvImage)
            mTvName.text = it.s_name
            mTvTime.text = it.inputTime
            mTvContent.text = it.zcontent
        }
        initReplyList()
    }

    /** 隐藏键盘 */
    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = mEtReplyInput
        // Hides the keyboard through the reply field's window token, with no extra flags.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 初始化回复列表 */
    fun initReplyList() {
        RecyclerViewUtil.setLinearLayoutManager(self, mRvReply)
        // The adapter starts with no data and is filled by LoadRepliesCallback through setData.
        mConsultReplyAdapter = ConsultListAdapter(self, null)
        mRvReply.adapter = mConsultReplyAdapter
    }

    override fun onPostInit() {
        mLoadingDialog.show()
        // Setting loadState to 1 before the request makes an onDataChanged call during this first
        // load wait instead of starting a parallel request.
        loadState = 1
        loadReplies()
    }

    /** 加载回复 */
    fun loadReplies() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "consultingLogisticsConback"))
        val params: MutableMap<String, String?> = HashMap()
        // Replies are looked up by the consultation's title and type taken in onPreInit, and
        // either value can be null.
        params["title"] = mTitle
        params["type"] = mContype
        HttpClient.getInstance().httpGet(url, params, LoadRepliesCallback())
    }

    inner class LoadRepliesCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isSilent: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(content: String?) {
            mLoadingDialog.dismiss()
            // A null parse result counts as failure (loadState 3). Otherwise the count label shows
            // the list size, for example three replies give "评论回复（3）", and an empty list sets 4
            // instead of 2.
            val contentList = JSON.parseArray<ConsultInfo?>(content, ConsultInfo::class.java)
            loadState = if (contentList != null) {
                mTvReplyCount.text = "评论回复（${contentList.size}）"
                mConsultReplyAdapter.setData(contentList)
                if (contentList.isEmpty()) 4 else 2
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    override fun initData() {
        // The submit listener is attached in initData rather than initView.
        mTvReplySubmit.setOnClickListener { view: View? -> onReplySubmitClick() }
    }

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        // The extra under "info" is expected to be a serialized ConsultInfo, and its title and
        // contype feed both loading and replying.
        consultInfo = intent.getSerializableExtra("info") as ConsultInfo
        if (consultInfo != null) {
            mTitle = consultInfo!!.title
            mContype = consultInfo!!.contype
        }
    }

    private fun onReplySubmitClick() {
        // submitState 1 blocks repeat taps while a post is pending; the tap only re-shows the
        // dialog.
        if (submitState == 1) {
            mLoadingDialog.show()
            return
        }
        // Input is trimmed first, so text made only of spaces is rejected like empty text.
        val content = mEtReplyInput.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtil.showToastMessage("请输入回复内容")
            return
        }
        hideKeyboard()
        mLoadingDialog.show()
        submitState = 1
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "consultingLogisticsReply"))
        val params: MutableMap<String, String?> = HashMap()
        // The reply author is sent as the stored user token rather than a separate user id.
        params["replyUserId"] = UserInfoStore.getToken()
        params["replyContent"] = content
        params["title"] = mTitle
        params["contype"] = mContype
        // Both ids become null when no consultation info was passed.
        params["sId"] = consultInfo?.getsId()
        params["dxUserId"] = consultInfo?.dxUserId
        HttpClient.getInstance().httpGet(url, params, ReplySubmitCallback())
    }

    inner class ReplySubmitCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isSilent: Boolean) {
            mLoadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败，请重试")
        }

        override fun onSuccess(content: String?) {
            mLoadingDialog.dismiss()
            val result = JSON.parseObject(content, ResultInfo::class.java)
            // A missing result or missing code falls back to 0, and only code 1 counts as success,
            // so a response of {"errorCode":0} is a failure.
            val errorCode = result?.errorCode ?: 0
            val errorMessage = result?.errorMessage
            if (errorCode == 1) {
                submitState = 2
                NetworkUtils.showNetworkMessage("提交成功")
                // Reloading through onDataChanged makes the new reply and the updated count show
                // up.
                onDataChanged()
            } else {
                submitState = 3
                // The server's own message is shown when it is non-empty; otherwise a generic
                // retry prompt is shown.
                if (!errorMessage.isNullOrEmpty()) {
                    NetworkUtils.showNetworkMessage(errorMessage)
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试")
                }
            }
        }
    }
}
