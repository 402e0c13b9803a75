/*
 * Collects an approval or rejection remark for one invitation and submits it. onPreInit reads type
 * and id from the launching intent and creates the loading dialog, which initView relies on to
 * choose title and hint and initData relies on to bind the right text as the confirm button.
 * onConfirmClick validates the remark, shows the dialog and sends type, id and remark by GET to
 * the approvalType endpoint. HandleCallback dismisses the dialog and reports the outcome; on
 * success it broadcasts the approval-done action and closes the screen.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import app.image.HttpClient
import app.image.NetworkUtils
import app.util.LoadingDialogHelper
import app.util.ToastUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 描述: 审批意见
 */
@ContentView(R.layout.activity_invitation_handle)
@SuppressLint("NonConstantResourceId")
class InvitationHandleActivity : BaseActivity() {

    @ViewInject(R.id.et_approve_reason)
    private lateinit var mEtApproveReason: EditText

    private lateinit var mLoadingDialog: AlertDialog
    /**
     * Read from the intent extra type with default 0; 0 selects the approval texts and any other
     * value the rejection texts.
     */
    private var type = 0
    /**
     * Comes from the id extra and becomes null when the intent lacks it.
     */
    private var approvalId: String? = ""
    /**
     * Follows the request: 1 while sending, 2 on success, 3 on either kind of failure.
     */
    private var state = 0

    private fun onConfirmClick(view: View?) {
        // While loadState is 1, a click only shows the dialog again and sends nothing.
        if (loadState == 1) {
            mLoadingDialog.show()
            return
        }
        val reason = mEtApproveReason.text.toString()
        // Trimming makes a remark of only spaces count as empty. The empty check applies only when
        // type is 2; otherwise an empty remark is sent.
        val remarks = reason.trim()
        if (type == 2 && TextUtils.isEmpty(remarks)) {
            ToastUtil.showToastMessage("请输入驳回意见")
            return
        }
        mLoadingDialog.show()
        state = 1
        // String.format only inserts approvalType, giving buildsx/api/approvalType, which is
        // passed to buildUserUrl.
        val url: String = NetworkUtils.buildUserUrl(
            String.format(
                "buildsx/api/%s",
                "approvalType"
            )
        )
        // Values are nullable because id is taken from the intent unchecked.
        val map: MutableMap<String, String?> = HashMap()
        map["type"] = type.toString()
        map["id"] = approvalId
        map["remarks"] = remarks
        /**
         * 参数 URL 接口
         * 参数 map  参数
         * 参数 callback 回调
         */
        HttpClient.getInstance().httpGet(url, map, HandleCallback())
    }

    override fun initView() {
        setBackVisible(true)
        // Relies on onPreInit having read type already; while type is still 0 the approval texts
        // show.
        if (type == 0) {
            setTitleText("通过意见")

            mEtApproveReason.hint = "请输入通过意见（非必填）"
        } else {
            setTitleText("驳回意见")

            mEtApproveReason.hint = "请输入驳回意见（必填）"
        }
        setRightTextVisible(true)
        rightTextView.text = "确定"
        rightTextView.setTextColor(ContextCompat.getColor(self, R.color.color_ff))
    }

    override fun initData() {
        // The right text, labelled 确定 in initView, acts as the confirm button.
        rightTextView.setOnClickListener { v: View? -> onConfirmClick(v) }
    }

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        type = intent.getIntExtra("type", 0)
        approvalId = intent.getStringExtra("id")
    }

    inner class HandleCallback :  HttpClient.ResultCallback {
        /**
         * A request failure sets state 3 and shows a type-specific message; the screen stays open
         * for another attempt.
         */
        override fun onError(throwable: Throwable?, flag: Boolean) {
            mLoadingDialog!!.dismiss()
            state = 3
            if (type == 0) {
                NetworkUtils.showNetworkMessage("审核通过失败")
            } else {
                NetworkUtils.showNetworkMessage("审核驳回失败")
            }
        }

        override fun onSuccess(s: String) {
            mLoadingDialog!!.dismiss()
            // A null parse result is treated as code 1 with no message, so it takes the failure
            // branch.
            val resultInfo = JSON.parseObject(s, ResultInfo::class.java)
            var code: Int
            var msg: String?
            if (resultInfo != null) {
                code = resultInfo.errorCode
                msg = resultInfo.errorMessage
            } else {
                code = 1
                msg = null
            }
            if (code == 0) {
                state = 2
                val intent = Intent()
                // InvitationApproveActivity registers for this action; the state extra carries the
                // outcome label matching its tab titles.
                intent.action = "byx.intent.action.INVITATION_APPROVE_DONE"
                if (type == 0) {
                    ToastUtil.showToastMessage("审核通过成功")
                    intent.putExtra("state", "已通过")
                } else {
                    ToastUtil.showToastMessage("审核驳回成功")
                    intent.putExtra("state", "已驳回")
                }
                // Only receivers holding this permission get the broadcast; finish then closes
                // this screen.
                sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION")
                finish()
            } else {
                state = 3
                // A server message, when present, replaces the generic failure text for that type.
                if (!TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage(msg)
                } else if (type == 0) {
                    NetworkUtils.showNetworkMessage("审核通过失败")
                } else {
                    NetworkUtils.showNetworkMessage("审核驳回失败")
                }
            }
        }
    }
}
