/*
 * Shows one supervision post fetched by its id and lets the user add a comment to it. After the
 * views are bound, onPostInit calls requestDetail, and its DetailCallback fills the header, media
 * grid, counters, official reply and comment list from the parsed ServiceSuperviseInfo.
 * onSubmitClick sends the typed comment, and CommentSubmitCallback then clears the input and calls
 * requestDetail again on success so the list refreshes. Both requests share mLoadingDialog, which
 * is shown before each call and dismissed in every callback branch, while mSubmitState blocks a
 * second submit while one is pending.
 */
package com.gardavan.smartlogistics.activity.other.serviceSupervise

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import app.adapter.SuperviseCommentAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_service_supervise_detail)
@SuppressLint("NonConstantResourceId")
class ServiceSuperviseDetailActivity : BaseActivity() {
    /**
     * This is assigned in onPreInit. Because it is lateinit, any use before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoadingDialog: AlertDialog

    /**
     * This is read from the "id" intent extra. It is null when the extra is absent, and that null
     * is then put into both request parameter maps.
     */
    private var mPostId: String? = null

    @ViewInject(R.id.iv_supervise_head)
    private lateinit var mIvSuperviseHead: ImageView

    @ViewInject(R.id.tv_supervise_user)
    private lateinit var mTvSuperviseUser: TextView

    @ViewInject(R.id.tv_supervise_state)
    private lateinit var mTvSuperviseState: TextView

    @ViewInject(R.id.tv_supervise_time)
    private lateinit var mTvSuperviseTime: TextView

    @ViewInject(R.id.tv_supervise_title)
    private lateinit var mTvSuperviseTitle: TextView

    @ViewInject(R.id.tv_supervise_ask)
    private lateinit var mTvSuperviseAsk: TextView

    @ViewInject(R.id.tv_supervise_content)
    private lateinit var mTvSuperviseContent: TextView

    @ViewInject(R.id.rv_media)
    private lateinit var mRvMedia: RecyclerView
    /**
     * This is built in initView with no data and is filled only by DetailCallback.
     */
    private lateinit var mMediaAdapter: MediaPreviewAdapter

    @ViewInject(R.id.tv_message_count)
    private lateinit var mTvMessageCount: TextView

    @ViewInject(R.id.tv_look_count)
    private lateinit var mTvLookCount: TextView

    @ViewInject(R.id.tv_official_reply)
    private lateinit var mTvOfficialReply: TextView

    @ViewInject(R.id.ll_reply_time)
    private lateinit var mLlReplyTime: LinearLayout

    @ViewInject(R.id.tv_reply_time)
    private lateinit var mTvReplyTime: TextView

    @ViewInject(R.id.rv_comment_list)
    private lateinit var mRvCommentList: RecyclerView
    private lateinit var mSuperviseCommentAdapter: SuperviseCommentAdapter

    @ViewInject(R.id.et_comment_input)
    private lateinit var mEtCommentInput: EditText

    @ViewInject(R.id.tv_comment_submit)
    private lateinit var mTvCommentSubmit: TextView

    /**
     * @see 0 初始状态
     * @see 1 发表中
     * @see 2 发表成功
     * @see 3 发表失败
     */
    private var mSubmitState: Int = 0

    /**
     * The dialog must exist before onPostInit and both callbacks call show or dismiss on it.
     */
    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        mPostId = intent.getStringExtra("id")
    }

    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        // The state label is hidden here, and nothing else in this class makes it visible again.
        mTvSuperviseState.visibility = View.GONE

        mRvMedia.isNestedScrollingEnabled = false
        // The grid has three columns, so five images lay out as one row of three and one row of
        // two.
        RecyclerViewUtil.setGridLayoutManager(self, mRvMedia, 3)
        mMediaAdapter = MediaPreviewAdapter(self, null)
        mRvMedia.adapter = mMediaAdapter

        mRvCommentList.isNestedScrollingEnabled = false
        RecyclerViewUtil.setLinearLayoutManager(self, mRvCommentList)
        mSuperviseCommentAdapter = SuperviseCommentAdapter(self, null)
        mRvCommentList.adapter = mSuperviseCommentAdapter
    }

    override fun initData() {
        mTvCommentSubmit.setOnClickListener { onSubmitClick(it) }
    }

    override fun onPostInit() {
        // loadState is set to 1 before every detail request, both here and after a successful
        // comment.
        mLoadingDialog.show()
        loadState = 1
        requestDetail()
    }

    /**
     * 获取详情数据
     */
    private fun requestDetail() {
        // This yields "supervision/api/postDetail", which buildUserUrl turns into the request URL.
        val api = String.format("supervision/api/%s", "postDetail")
        val url = NetworkUtils.buildUserUrl(api)
        val param = HashMap<String, String?>()
        param["id"] = mPostId
        HttpClient.getInstance().httpGet(url, param, DetailCallback())
    }

    inner class DetailCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            val info = JSON.parseObject(result, ServiceSuperviseInfo::class.java)
            // A null parse result takes the same path as a network error: loadState becomes 3 and
            // the same message is shown.
            if (info != null) {
                loadState = 2
                HttpClient.getInstance()
                    .loadPlaceholderImage(info.portrait_url, R.mipmap.def_head, mIvSuperviseHead)
                mTvSuperviseUser.text = info.studentName
                mTvSuperviseTime.text = info.createDate
                mTvSuperviseTitle.text = info.title
                mTvSuperviseAsk.text = info.checkType
                // Only the exact text "投诉" gets the red colour and background. Any other value,
                // including null, gets the primary colour.
                if (TextUtils.equals(info.checkType, "投诉")) {
                    mTvSuperviseAsk.setTextColor(ContextCompat.getColor(self, R.color.color_ff0000))
                    mTvSuperviseAsk.setBackgroundResource(R.drawable.shape_rect_st1ff0000_co3_ff)
                } else {
                    mTvSuperviseAsk.setTextColor(ContextCompat.getColor(self, R.color.color_primary))
                    mTvSuperviseAsk.setBackgroundResource(R.drawable.shape_rect_st1pri_co3_ff)
                }
                mTvSuperviseContent.text = info.content

                //图片列表
                info.listMsg?.forEach {
                    it.url = it.imgUrl
                }
                // Each item's imgUrl was copied into url just above. When listMsg is null, the
                // loop is skipped and setData receives null.
                mMediaAdapter.setData(info.listMsg)

                mTvMessageCount.text = info.thread_rate
                mTvLookCount.text = info.click_rate
                // TextUtils.isEmpty is true for both null and "", so either case shows the waiting
                // text instead of a reply.
                if (TextUtils.isEmpty(info.replyContent)) {
                    mTvOfficialReply.text = "请耐心等待官方回复"
                } else {
                    mTvOfficialReply.text = info.replyContent
                }
                //回复的时间
                if (TextUtils.isEmpty(info.replyDate)) {
                    // The whole reply-time row is hidden, not just its text, whenever replyDate is
                    // null or empty.
                    mLlReplyTime.visibility = View.GONE
                } else {
                    mLlReplyTime.visibility = View.VISIBLE
                    mTvReplyTime.text = info.replyDate
                }

                //评论列表
                mSuperviseCommentAdapter.setData(info.listGt)
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        /**
         * A failed request sets loadState to 3 and leaves the views as they were, so after a
         * refresh following a comment the old detail stays on screen.
         */
        override fun onError(throwable: Throwable, flag: Boolean) {
            mLoadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Only state 1 (posting) stops a new submit. After state 2 or 3, the next tap sends again, and
     * a tap during posting only re-shows the dialog.
     */
    fun onSubmitClick(view: View) {
        //发表中时不重复提交
        if (mSubmitState == 1) {
            mLoadingDialog.show()
            return
        }

        // Trimming makes whitespace-only input count as empty. For example, "   " becomes "" and
        // only shows a toast, with no request sent.
        val content = mEtCommentInput.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入评论内容")
            return
        }

        hideKeyboard()
        mLoadingDialog.show()
        //开始发布
        mSubmitState = 1
        // The submit goes to "supervision/api/saveThread" through httpGet, the same call used by
        // the detail request.
        val api = String.format("supervision/api/%s", "saveThread")
        val url = NetworkUtils.buildUserUrl(api)
        val param = HashMap<String, String?>()
        param["postId"] = mPostId
        param["theardcontent"] = content
        HttpClient.getInstance().httpGet(url, param, CommentSubmitCallback())
    }

    /**
     * 隐藏软键盘
     */
    fun hideKeyboard() {
        // hideSoftInputFromWindow uses the input field's window token, so it closes the keyboard
        // attached to that window.
        val manager = self.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(mEtCommentInput.windowToken, 0)
    }

    inner class CommentSubmitCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            val resultInfo: ResultInfo? = JSON.parseObject(result, ResultInfo::class.java)
            // If parsing returns null or the fields are missing, code defaults to 0 and message
            // defaults to "", which leads to the failure branch.
            val code: Int = resultInfo?.errorCode ?: 0
            val message: String = resultInfo?.errorMessage ?: ""
            // Only errorCode 1 counts as success. For example, {"errorCode":0,"errorMessage":""}
            // shows the generic failure toast, and a non-empty errorMessage is shown as it is.
            if (code == 1) {
                //发表成功
                mSubmitState = 2
                ToastUtil.showToastMessage("发表成功")
                //清空评论输入框的内容
                mEtCommentInput.setText("")
                //刷新列表
                loadState = 1
                // The whole post is fetched again so the new comment appears. requestDetail itself
                // does not show mLoadingDialog, which was dismissed above.
                requestDetail()
            } else {
                //发表失败
                mSubmitState = 3
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastMessage("发表失败")
                } else {
                    ToastUtil.showToastMessage(message)
                }
            }
        }

        /**
         * Setting state 3 lets the next tap resubmit, and the input text is kept so it can be sent
         * again.
         */
        override fun onError(throwable: Throwable, flag: Boolean) {
            mLoadingDialog.dismiss()
            mSubmitState = 3
            NetworkUtils.showNetworkMessage("发表失败")
        }
    }
}
