/*
 * Shows one lost-property report passed in through the intent and lets a reviewer approve or
 * reject it with a written opinion. At startup the report fields and images are bound, then a
 * request asks whether the reporting user is a student, and its errorCode decides which profile
 * endpoint loadPersonInfo calls. UserInfoCallback then fills the number and organisation labels.
 * One loadingDialog stays up across both chained requests and is dismissed only when the chain
 * ends or fails. submitApprove sends the decision, and approveState keeps a second tap from
 * sending it again while a request is in flight.
 */
package com.gardavan.smartlogistics.activity.other.lostApprove

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.LostPropertyInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo

import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.TextLinkHelper

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@ContentView(R.layout.activity_lost_approve_detail)
@SuppressLint("NonConstantResourceId")
class LostApproveDetailActivity : BaseActivity() {

    /**
     * The xUtils annotations inject these views. They are lateinit, so touching any of them before
     * injection throws UninitializedPropertyAccessException.
     */
    @ViewInject(R.id.tv_lost_name)
    lateinit var tvLostName: TextView

    @ViewInject(R.id.tv_lost_title)
    lateinit var tvLostTitle: TextView

    @ViewInject(R.id.tv_lost_type)
    lateinit var tvLostType: TextView

    @ViewInject(R.id.tv_lost_time)
    lateinit var tvLostTime: TextView

    @ViewInject(R.id.tv_lost_location)
    lateinit var tvLostLocation: TextView

    @ViewInject(R.id.tv_lost_number_title)
    lateinit var tvLostNumberTitle: TextView

    @ViewInject(R.id.tv_lost_number)
    lateinit var tvLostNumber: TextView

    @ViewInject(R.id.tv_lost_info_title)
    lateinit var tvLostInfoTitle: TextView

    @ViewInject(R.id.tv_lost_info)
    lateinit var tvLostInfo: TextView

    @ViewInject(R.id.tv_contact_phone)
    lateinit var tvContactPhone: TextView

    @ViewInject(R.id.tv_contact_address)
    lateinit var tvContactAddress: TextView

    @ViewInject(R.id.tv_lost_des)
    lateinit var tvLostDes: TextView

    @ViewInject(R.id.rv_lost_image)
    lateinit var rvLostImage: RecyclerView

    @ViewInject(R.id.et_approve_opinion)
    lateinit var etApproveOpinion: EditText

    @ViewInject(R.id.btn_approve_pass)
    lateinit var btnApprovePass: Button

    @ViewInject(R.id.btn_approve_reject)
    lateinit var btnApproveReject: Button

    private lateinit var loadingDialog: Dialog

    /**
     * Null when the intent carries no "info" extra. Every ?. read below then yields null, so the
     * labels stay blank and the requests send a null id.
     */
    private var lostInfo: LostPropertyInfo? = null

    // 1 = submitting, 2 = succeeded, 3 = failed
    private var approveState = 0

    /**
     * Must run before initView and onPostInit, because those read lostInfo and loadingDialog,
     * which are set here.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        val pkgInfo = intent.getParcelableExtra<LostPropertyInfo>("info")
        lostInfo = pkgInfo
    }

    override fun initView() {
        setTitleText("报失详情")
        setBackVisible(true)
        bindLostInfo()
    }

    /**
     * The dialog shown here is not dismissed by TypeCheckCallback on success. It stays up until
     * UserInfoCallback finishes or either request fails.
     */
    override fun onPostInit() {
        loadingDialog.show()
        loadState = 1
        requestIsStudent()
    }

    @SuppressLint("SetTextI18n")
    private fun bindLostInfo() {
        tvLostName.text = lostInfo?.contactPerson
        tvLostTitle.text = lostInfo?.title
        tvLostType.text = lostInfo?.type
        tvLostTime.text = lostInfo?.createDate
        tvLostLocation.text = lostInfo?.place

        TextLinkHelper.linkifyText(self, tvContactPhone, lostInfo?.contactPhone, lostInfo?.contactPhone)
        tvContactAddress.text = lostInfo?.contactAddress

        tvLostDes.text = lostInfo?.goodsDescription

        // Copies each image's imgUrl into its url field before the list is handed to
        // MediaPreviewAdapter.
        lostInfo?.imgList?.forEach { it.url = it.imgUrl }
        // Nested scrolling is off, and the grid has 3 columns. For example, 7 images lay out as
        // rows of 3, 3 and 1.
        rvLostImage.isNestedScrollingEnabled = false
        RecyclerViewUtil.setGridLayoutManager(self, rvLostImage, 3)
        val imgAdapter = MediaPreviewAdapter(self, lostInfo?.imgList)
        rvLostImage.adapter = imgAdapter
    }

    private fun requestIsStudent() {
        // First request of the startup chain. Only its response starts loadPersonInfo.
        val reqUrl = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "isStudent"))
        val params = HashMap<String, String?>()
        params["userId"] = lostInfo?.lostUserId
        HttpClient.getInstance().httpGet(reqUrl, params, TypeCheckCallback())
    }

    // userType 1 loads staff details, anything else loads student details
    @SuppressLint("SetTextI18n")
    private fun loadPersonInfo(userType: Int) {
        // Assigned exactly once in each branch, which lets it be a val without an initial value.
        val reqUrl: String
        val params = HashMap<String, String?>()
        // The two branches differ in label text, endpoint and parameter key. Staff send userId and
        // students send studentId, both carrying the same lostUserId.
        if (userType == 1) {
            tvLostNumberTitle.text = "工号："
            tvLostInfoTitle.text = "部门信息："
            reqUrl = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "getPersonInformation"))
            params["userId"] = lostInfo?.lostUserId
        } else {
            tvLostNumberTitle.text = "学号："
            tvLostInfoTitle.text = "院系信息："
            reqUrl = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "getStudentIofo"))
            params["studentId"] = lostInfo?.lostUserId
        }
        HttpClient.getInstance().httpGet(reqUrl, params, UserInfoCallback(userType))
    }

    override fun initData() {
        btnApprovePass.setOnClickListener { submitApprove("已审核") }
        btnApproveReject.setOnClickListener { submitApprove("驳回") }
    }

    private fun submitApprove(stateStr: String) {
        // While a submission is in flight, a repeat tap only brings the dialog back and sends
        // nothing.
        if (approveState == 1) {
            loadingDialog.show()
            return
        }

        // Trimming first means an opinion of only spaces counts as empty and is rejected before
        // anything is sent.
        val checkOption = etApproveOpinion.text.toString().trim()
        if (TextUtils.isEmpty(checkOption)) {
            ToastUtil.showToastMessage("请输入审核意见")
            return
        }

        loadingDialog.show()
        // Set before the request goes out, so the guard above blocks taps that arrive before the
        // callback does.
        approveState = 1
        // Built with buildUserUrl, unlike the read-only requests, which use buildFullUrl.
        val url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "lostCheck"))
        val params = HashMap<String, String?>()
        params["lostId"] = lostInfo?.id
        params["state"] = stateStr
        params["checkOption"] = checkOption
        HttpClient.getInstance().httpGet(url, params, ApproveResultCallback(stateStr))
    }

    private inner class TypeCheckCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(s: String) {
            // A parsed ResultInfo of any kind moves on, and its errorCode becomes the userType.
            // Only a null parse ends the chain here.
            val info = JSON.parseObject(s, ResultInfo::class.java)
            if (info != null) {
                loadPersonInfo(info.errorCode)
            } else {
                loadingDialog.dismiss()
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private inner class UserInfoCallback(private val userType: Int) : HttpClient.ResultCallback {
        override fun onError(e: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * The dialog is dismissed before parsing, so it closes whether or not the body parses.
         */
        override fun onSuccess(s: String) {
            loadingDialog.dismiss()
            val info = JSON.parseObject(s, UserInfo::class.java)
            if (info != null) {
                loadState = 2
                val sb = StringBuilder()
                if (userType == 1) {
                    tvLostNumber.text = info.code
                    if (!TextUtils.isEmpty(info.organizeName)) {
                        sb.append(info.organizeName).append("-")
                    }
                    if (!TextUtils.isEmpty(info.zwName)) {
                        sb.append(info.zwName)
                    }
                } else {
                    tvLostNumber.text = info.s_id
                    if (!TextUtils.isEmpty(info.facultyName)) {
                        sb.append(info.facultyName).append("-")
                    }
                    if (!TextUtils.isEmpty(info.className)) {
                        sb.append(info.className).append("-")
                    }
                    if (!TextUtils.isEmpty(info.zName)) {
                        sb.append(info.zName)
                    }
                }
                // Each part is followed by "-" except the last, so a missing last part leaves a
                // trailing dash. For example, facultyName "A" with className and zName empty
                // builds "A-", which is cut to "A". If className alone is empty, "A" and zName "C"
                // give "A-C".
                var result = sb.toString()
                // If all parts are empty, result is "" and the label is simply cleared.
                if (!TextUtils.isEmpty(result) && result.endsWith("-")) {
                    result = result.substring(0, result.length - 1)
                }
                tvLostInfo.text = result
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    private inner class ApproveResultCallback(approveState: String) : HttpClient.ResultCallback {

        /**
         * Only "已审核" maps to "通过". Any other state string, including "驳回", maps to "驳回".
         */
        private val approveText = if (approveState == "已审核") "通过" else "驳回"

        override fun onError(e: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            // The constructor parameter is also called approveState, so the outer field has to be
            // qualified here.
            this@LostApproveDetailActivity.approveState = 3
            NetworkUtils.showNetworkMessage("审核" + approveText + "失败")
        }

        override fun onSuccess(s: String) {
            loadingDialog.dismiss()
            val info = JSON.parseObject(s, ResultInfo::class.java)
            // A null parse falls back to errorCode 0, which takes the failure branch below.
            val errorCode = info?.errorCode ?: 0
            val errorMessage = info?.errorMessage ?: ""
            // Only errorCode 1 counts as success. Every other code takes the failure branch and
            // leaves approveState at 3, so a later tap can submit again.
            if (errorCode == 1) {
                this@LostApproveDetailActivity.approveState = 2
                NetworkUtils.showNetworkMessage("审核" + approveText + "成功")

                // Sent before finish(), so other components listening for this action can react to
                // the approved or rejected report.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.LOST_REPORT_APPROVE")
                this@LostApproveDetailActivity.finish()
            } else {
                this@LostApproveDetailActivity.approveState = 3
                // The server's errorMessage is shown when present. Otherwise a generic message
                // built from approveText is shown.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("审核" + approveText + "失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }
    }
}
