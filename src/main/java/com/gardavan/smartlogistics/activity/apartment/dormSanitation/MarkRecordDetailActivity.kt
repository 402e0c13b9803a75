/*
 * Shows the details of one sanitation score record identified by the "id" intent extra. initView
 * prepares a linear list of deduction items and a three-column image grid. onPostInit shows a
 * loading dialog and sends a GET request. RecordDetailCallback parses the JSON reply, fills the
 * header text views and both adapters, and closes the dialog on success or error. defLoadState
 * follows the request through loading, loaded and failed.
 */
package com.gardavan.smartlogistics.activity.apartment.dormSanitation

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.SanitationRecordDetailInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import app.adapter.DeductScoreAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 打分记录详情界面
 */
@ContentView(R.layout.activity_mark_record_detail)
@SuppressLint("NonConstantResourceId")
class MarkRecordDetailActivity : BaseActivity() {

    private lateinit var loadingDialog: AlertDialog
    private var recordId: String? = null
    /**
     * Stays 0 until onPostInit starts loading; the callback then sets it to 2 or 3.
     */
    private var defLoadState = 0

    @ViewInject(R.id.tv_room_number)
    private lateinit var roomNumberView: TextView
    @ViewInject(R.id.tv_mark_time)
    private lateinit var markTimeView: TextView
    @ViewInject(R.id.tv_sanitation_score)
    private lateinit var sanitationScoreView: TextView
    @ViewInject(R.id.tv_room_address)
    private lateinit var roomAddressView: TextView

    @ViewInject(R.id.rv_deduct_list)
    private lateinit var deductListView: RecyclerView
    @ViewInject(R.id.rv_image)
    private lateinit var imageListView: RecyclerView

    private lateinit var deductAdapter: DeductScoreAdapter
    private lateinit var mediaAdapter: MediaPreviewAdapter

    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        // May be null if the extra is missing; it is sent unchanged as the request parameter.
        recordId = intent.getStringExtra("id")
    }

    override fun initView() {
        setTitleText("记录详情")
        setBackVisible(true)

        RecyclerViewUtil.setLinearLayoutManager(self, deductListView)
        // Both adapters start with null data and are filled by the callback.
        deductAdapter = DeductScoreAdapter(self, null)
        deductListView.adapter = deductAdapter

        // Three columns per row for the record's pictures.
        RecyclerViewUtil.setGridLayoutManager(self, imageListView, 3)
        mediaAdapter = MediaPreviewAdapter(self, null)
        imageListView.adapter = mediaAdapter
    }

    override fun onPostInit() {
        // 加载中
        defLoadState = 1
        loadingDialog.show()
        requestRecordDetail()
    }

    private fun requestRecordDetail() {
        // The formatted path is "buildsx/api/cdhealthCheckDetail".
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "cdhealthCheckDetail"))
        val params = HashMap<String, String?>()
        params["healthCheckId"] = recordId
        // The result comes back through RecordDetailCallback, which also closes the dialog shown
        // in onPostInit.
        HttpClient.getInstance().httpGet(url, params, RecordDetailCallback())
    }

    inner class RecordDetailCallback : HttpClient.ResultCallback {

        override fun onSuccess(response: String?) {
            // Dismissed first so the dialog closes whatever the reply contains.
            loadingDialog.dismiss()

            var errorCode = 0
            var errorMessage: String? = null
            // If parsing yields null, errorCode stays 0 and the failure branch below runs with the
            // generic message.
            val detailInfo = JSON.parseObject(response, SanitationRecordDetailInfo::class.java)
            if (null != detailInfo) {
                errorCode = detailInfo.getErrorCode()
                errorMessage = detailInfo.getErrorMessage()
                // Header fields are filled only when a detail object is present; the two lists go
                // to their adapters even when null.
                if (null != detailInfo.getDetail()) {
                    roomNumberView.text = detailInfo.getDetail().getRoomNo()
                    markTimeView.text = detailInfo.getDetail().getCheckDate()
                    sanitationScoreView.text = detailInfo.getDetail().getTotalPoint()
                    roomAddressView.text = detailInfo.getDetail().getRoomInfor()
                }
                deductAdapter.setData(detailInfo.getListKfItem())
                if (null != detailInfo.getListPicture()) {
                    // Copies each picture's imgUrl into its url field before the list is passed to
                    // the media adapter.
                    for (mediaInfo in detailInfo.getListPicture()) {
                        mediaInfo.setUrl(mediaInfo.getImgUrl())
                    }
                }
                mediaAdapter.setData(detailInfo.getListPicture())
            }
            // Only errorCode 1 counts as success. Any other code, including 0 from an unparsable
            // reply, shows the server message, or "获取数据失败" when that message is empty.
            if (errorCode == 1) {
                // 加载完成
                defLoadState = 2
            } else {
                // 加载失败
                defLoadState = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            }
        }

        /**
         * A transport failure or a cancellation leaves the views unchanged and shows the generic
         * message.
         */
        override fun onError(throwable: Throwable?, cancelled: Boolean) {
            loadingDialog.dismiss()
            defLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }
}
