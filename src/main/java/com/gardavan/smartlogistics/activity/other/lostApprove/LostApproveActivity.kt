/*
 * Shows lost-property reports that are still waiting for review and lets the reviewer pass or
 * reject a selected batch. onPostInit fetches the list from Hall/api/lostUncheckList, showList
 * routes the parsed result to the data, empty or error display, and selection changes keep the
 * select-all icon and both buttons in step. Both buttons go through confirmApproval, which uses
 * pendingState to block repeat submits, and then submitApproval sends the selected ids to
 * Hall/api/lostCheckBatch. A successful review, or a LOST_REPORT_APPROVE broadcast, runs
 * onDataChanged, which clears the selection and reloads the list.
 */
package com.gardavan.smartlogistics.activity.other.lostApprove

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LostPropertyAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.LostPropertyInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 报失信息审核列表
 */
@ContentView(R.layout.activity_lost_approve)
@SuppressLint("NonConstantResourceId")
class LostApproveActivity : BaseActivity() {

    @ViewInject(R.id.rv_list)
    private lateinit var mRvList: RecyclerView

    @ViewInject(R.id.ll_all_selected)
    private lateinit var mLlAllSelected: LinearLayout

    @ViewInject(R.id.iv_all_selected)
    private lateinit var mIvAllSelected: ImageView

    @ViewInject(R.id.btn_approve_pass)
    private lateinit var mBtnApprovePass: Button

    @ViewInject(R.id.btn_approve_reject)
    private lateinit var mBtnApproveReject: Button

    private lateinit var mLostApproveListAdapter: LostPropertyAdapter
    /**
     * Shown while a review request is in flight and dismissed by both ApproveCallback outcomes.
     */
    private lateinit var mLoadingDialog: AlertDialog
    private var approveReceiver: ApproveReceiver? = null

    /**
     * 审核状态：1 审核中，2 审核成功，3 审核失败
     */
    private var pendingState = 0

    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    override fun initView() {
        setTitleText("报失审核")

        setBackVisible(true)

        initLoadViews()

        // Select-all stays off until a non-empty list is shown; showData turns it on and onDataChanged
        // turns it off again.
        mLlAllSelected.isEnabled = false

        RecyclerViewUtil.setLinearLayoutManager(self, mRvList)
        mLostApproveListAdapter = LostPropertyAdapter(self, null)
        mRvList.adapter = mLostApproveListAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        if (approveReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, approveReceiver!!)
            approveReceiver = null
        }
    }

    override fun onPostInit() {
        // State 1 is set before the request goes out; LoadListCallback replaces it with 2, 3 or 4
        // through showData, showLoadError or showEmpty.
        setLoadState(1)

        loadUncheckedList()
    }

    override fun initData() {
        // After each check change, the select-all icon is on only when every shown item is
        // selected, e.g. on for 3 of 3 and off for 2 of 3; the buttons need at least one
        // selection.
        mLostApproveListAdapter.setOnItemCheckListener { _, _ ->
            mIvAllSelected.isSelected = mLostApproveListAdapter.selectedItems.size == mLostApproveListAdapter.data.size
            setApproveButtonsEnabled(mLostApproveListAdapter.selectedItems.size != 0)
        }

        mLlAllSelected.setOnClickListener {
            // Toggling the icon drives the adapter's selection, and the buttons follow the icon's
            // new state.
            mIvAllSelected.isSelected = !mIvAllSelected.isSelected

            if (mIvAllSelected.isSelected) {
                mLostApproveListAdapter.selectAll()
            } else {
                mLostApproveListAdapter.deselectAll()
            }

            setApproveButtonsEnabled(mIvAllSelected.isSelected)
        }

        mBtnApprovePass.setOnClickListener {
            // The server receives 已审核 for pass and 驳回 for reject as the state, and ApproveCallback
            // maps these strings to its message label.
            confirmApproval("已审核")
        }

        mBtnApproveReject.setOnClickListener {
            confirmApproval("驳回")
        }

        // Opens the detail screen for the tapped report and passes the report as the info extra.
        mLostApproveListAdapter.setOnItemClickListener { position ->
            val lostPropertyInfo: LostPropertyInfo = mLostApproveListAdapter.getItem(position)
            val intent = Intent(self, LostApproveDetailActivity::class.java)
            intent.putExtra("info", lostPropertyInfo)
            startActivity(intent)
        }

        // Registered only once; a LOST_REPORT_APPROVE broadcast runs onDataChanged through
        // ApproveReceiver.
        if (approveReceiver == null) {
            approveReceiver = ApproveReceiver()
            BroadcastUtil.registerReceiver(
                self,
                approveReceiver!!,
                "byx.intent.action.LOST_REPORT_APPROVE"
            )
        }
    }

    private fun setApproveButtonsEnabled(enabled: Boolean) {
        mBtnApprovePass.isEnabled = enabled
        mBtnApproveReject.isEnabled = enabled
    }

    private fun confirmApproval(approveState: String) {
        // While a review is in flight, a further tap only shows the dialog again and sends
        // nothing; states 2 and 3 from a finished request allow a new submit.
        if (pendingState == 1) {
            mLoadingDialog.show()
            return
        }
        mLoadingDialog.show()

        // 审核中
        pendingState = 1

        submitApproval(approveState)
    }

    /**
     * 提交审核
     */
    private fun submitApproval(approveState: String) {
        // Resolves to Hall/api/lostCheckBatch before NetworkUtils turns it into the full user URL.
        val url = String.format("Hall/api/%s", "lostCheckBatch")
        val fullUrl: String = NetworkUtils.buildUserUrl(url)

        val params = HashMap<String, String>()
        params["state"] = approveState
        params["lostIdBatch"] = buildIdBatch()

        // The batch goes out as the GET parameters state and lostIdBatch.
        HttpClient.getInstance().httpGet(
            fullUrl,
            params,
            ApproveCallback(approveState)
        )
    }

    /**
     * 获取id批次
     */
    private fun buildIdBatch(): String {
        // Each id is single-quoted and the ids are comma-separated in selection order, e.g. ids 5
        // and 9 give '5','9'; an empty selection gives an empty string.
        val ids = StringBuilder()
        for ((index, propertyInfo) in mLostApproveListAdapter.selectedItems.withIndex()) {
            ids.append("'")
                .append(propertyInfo.id)
                .append("'")

            if (index != mLostApproveListAdapter.selectedItems.size - 1) {
                ids.append(",")
            }
        }
        return ids.toString()
    }

    /**
     * 获取未审核的报失列表
     */
    private fun loadUncheckedList() {
        val url = String.format("Hall/api/%s", "lostUncheckList")
        val fullUrl: String = NetworkUtils.buildUserUrl(url)
        // The list request has no query parameters.
        val params: Map<String, String>? = null

        HttpClient.getInstance().httpGet(fullUrl, params, LoadListCallback())
    }

    private fun showList(list: List<LostPropertyInfo>?) {
        // A null list means the response could not be parsed into a list and counts as a load
        // error, while an empty list shows the empty state.
        if (list != null) {
            if (list.isNotEmpty()) {
                showData(list)
            } else {
                showEmpty()
            }
        } else {
            showLoadError()
        }
    }

    private fun showEmpty() {
        setLoadState(4)
        // Clears any rows left from an earlier load.
        mLostApproveListAdapter.data = null
    }

    private fun showLoadError() {
        setLoadState(3)
        NetworkUtils.showNetworkMessage("获取数据失败")
    }

    private fun showData(list: List<LostPropertyInfo>) {
        setLoadState(2)

        mLostApproveListAdapter.data = list

        // Select-all becomes usable only once there are rows to select.
        mLlAllSelected.isEnabled = true
    }

    private inner class LoadListCallback : HttpClient.ResultCallback {

        override fun onSuccess(result: String?) {
            // The response body is parsed as a JSON array of LostPropertyInfo.
            val list: List<LostPropertyInfo>? =
                JSON.parseArray(result, LostPropertyInfo::class.java)
            showList(list)
        }

        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            showLoadError()
        }

    }

    private inner class ApproveCallback(state: String) :
        HttpClient.ResultCallback {

        private var actionLabel: String = ""

        init {
            // Any state other than 已审核 gets the 驳回 label, so messages read 审核通过成功, 审核驳回失败 and so
            // on.
            actionLabel = if (TextUtils.equals(state, "已审核")) "通过" else "驳回"
        }

        override fun onSuccess(result: String?) {
            // The dialog is dismissed first so every outcome below clears it.
            mLoadingDialog.dismiss()

            val resultInfo: ResultInfo? = JSON.parseObject(result, ResultInfo::class.java)
            // These defaults send a response that parses to null into the failure branch with the
            // generic message.
            var errorCode = 0
            var errorMsg = ""
            if (resultInfo != null) {
                errorCode = resultInfo.errorCode
                errorMsg = resultInfo.errorMessage
            }

            // Only errorCode 1 counts as success.
            if (errorCode == 1) {
                pendingState = 2
                // 审核成功
                NetworkUtils.showNetworkMessage("审核${actionLabel}成功")

                // Reloads the unchecked list and clears the old selection.
                onDataChanged()
            } else {
                pendingState = 3
                // 审核失败
                if (TextUtils.isEmpty(errorMsg)) {
                    NetworkUtils.showNetworkMessage("审核${actionLabel}失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMsg)
                }
            }
        }

        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            mLoadingDialog.dismiss()

            // State 3 lets confirmApproval send the request again.
            pendingState = 3

            NetworkUtils.showNetworkMessage("审核${actionLabel}失败")
        }

    }

    private inner class ApproveReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            onDataChanged()
        }

    }

    override fun onDataChanged() {
        // Selection, select-all and both buttons are reset before the reload, so nothing can be
        // submitted against rows that are about to be replaced.
        mLostApproveListAdapter.deselectAll()
        mIvAllSelected.isSelected = false

        mLlAllSelected.isEnabled = false
        setApproveButtonsEnabled(false)

        setLoadState(1)

        // 重新加载数据
        loadUncheckedList()
    }

}
