/*
 * Shows one illegal-inspection record for a student and, when the record is unhandled, lets the
 * user enter a handling method with pictures and submit it. onPreInit reads the intent extras and
 * builds the shared loading dialog. initView picks editable or read-only mode from type, so it
 * needs onPreInit to have run first. onPostInit starts two GET requests whose inner callbacks fill
 * the views, and submitHandle uploads the form and chosen files. The integer state fields use 0
 * before the first request, 1 while it is in flight, 2 after success and 3 after failure, which
 * prevents duplicate requests and lets failed ones be retried.
 */
package com.gardavan.smartlogistics.activity.apartment.illegalInspection

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.IllegalInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo

import app.core.init.UserInfoStore
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * Views are injected from the layout, and the screen talks to the server only through HttpClient
 * callbacks defined as inner classes so they can update these views and state fields.
 */
@ContentView(R.layout.activity_illegal_inspection_handle)
@SuppressLint("NonConstantResourceId")
class IllegalInspectionHandleActivity : BaseActivity() {
    // 资源ID
    @ViewInject(R.id.tv_student_number)
    lateinit var tvStudentNumber: TextView

    @ViewInject(R.id.iv_student_head)
    lateinit var ivStudentHead: ImageView

    @ViewInject(R.id.tv_student_name)
    lateinit var tvStudentName: TextView

    @ViewInject(R.id.tv_student_class)
    lateinit var tvStudentClass: TextView

    @ViewInject(R.id.tv_student_address)
    lateinit var tvStudentAddress: TextView

    @ViewInject(R.id.tv_student_mobile)
    lateinit var tvStudentMobile: TextView

    @ViewInject(R.id.tv_illegal_item)
    lateinit var tvIllegalItem: TextView

    @ViewInject(R.id.tv_inspection_time)
    lateinit var tvInspectionTime: TextView

    @ViewInject(R.id.tv_inspection_man)
    lateinit var tvInspectionMan: TextView

    @ViewInject(R.id.tv_illegal_content)
    lateinit var tvIllegalContent: TextView

    @ViewInject(R.id.rv_inspection_image)
    lateinit var rvInspectionImage: RecyclerView

    @ViewInject(R.id.et_handle_way)
    lateinit var etHandleWay: EditText

    @ViewInject(R.id.tv_handle_image)
    lateinit var tvHandleImage: TextView

    @ViewInject(R.id.rv_handle_image)
    lateinit var rvHandleImage: RecyclerView

    @ViewInject(R.id.btn_submit)
    lateinit var btnSubmit: Button

    // 等待Loading
    private lateinit var loadingDialog: AlertDialog

    // 参数
    private var studentId: String? = null
    /**
     * Sent as the "id" parameter both when loading the detail and when submitting the handling
     * result.
     */
    private var inspectionId: String? = null
    /**
     * Only "未处理" makes the screen editable, and only "已处理" fills in the stored handling result;
     * any other value, including null, gives a read-only screen with an empty handling section.
     */
    private var type: String? = null

    // 违章详情加载状态
    private var inspectionDetailState = 0

    // 适配器
    private lateinit var inspectionMediaAdapter: MediaPreviewAdapter
    /**
     * Created in every mode because initData attaches its add listener and submitHandle reads its
     * files, but it is shown only in unhandled mode.
     */
    private lateinit var mediaChooseAdapter: MediaSelectAdapter
    private lateinit var handleMediaAdapter: MediaPreviewAdapter

    /**
     * Same 0/1/2/3 meaning as inspectionDetailState; 1 blocks a second upload while one is
     * running.
     */
    private var submitState = 0

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setTitleText("违章处理")
        setBackVisible(true)

        // Both image lists use a three-column grid.
        RecyclerViewUtil.setGridLayoutManager(self, rvInspectionImage, 3)
        inspectionMediaAdapter = MediaPreviewAdapter(self, null)
        rvInspectionImage.adapter = inspectionMediaAdapter

        RecyclerViewUtil.setGridLayoutManager(self, rvHandleImage, 3)
        mediaChooseAdapter = MediaSelectAdapter(self, null)
        handleMediaAdapter = MediaPreviewAdapter(self, null)
        // The handling grid gets the picker adapter when editable and the preview adapter
        // otherwise, so the two adapters are never shown together.
        if (TextUtils.equals(type, "未处理")) {
            rvHandleImage.adapter = mediaChooseAdapter
        } else {
            // 禁用编辑控件
            etHandleWay.isEnabled = false
            // The hint is cleared and the height switched to wrap content so the disabled box fits
            // the handling text that the detail callback fills in later.
            etHandleWay.hint = ""
            val layoutParams = etHandleWay.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            etHandleWay.layoutParams = layoutParams
            // 隐藏按钮
            btnSubmit.visibility = View.GONE
            // 修改标题
            tvHandleImage.text = "处理图片"
            // 适配器修改
            rvHandleImage.adapter = handleMediaAdapter
        }
    }

    override fun onPreInit() {
        // Built here, before any request starts, because onPostInit, submitHandle and every
        // callback call show or dismiss on it.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        studentId = intent.getStringExtra("studentId")
        inspectionId = intent.getStringExtra("inspectionId")
        type = intent.getStringExtra("type")
    }

    override fun onPostInit() {
        // loadState 为基类中的界面加载状态
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show()
            loadState = 1
            requestStudentInfo()
        }
        // Only a request that was never started or that failed is sent again; one that is in
        // flight or finished is skipped, so calling onPostInit again retries failures without
        // duplicating requests.
        if (inspectionDetailState == 0 || inspectionDetailState == 3) {
            loadingDialog.show()
            inspectionDetailState = 1
            requestInspectionDetail()
        }
    }

    override fun initData() {
        // Selected pictures go straight into mediaChooseAdapter, which submitHandle later turns
        // into upload parameters.
        mediaChooseAdapter.setAddListener(MediaSelectAdapter.AddListener {
            MediaUtils.selectPictures(this, null, mediaChooseAdapter)
        })
        btnSubmit.setOnClickListener {
            submitHandle()
        }
    }

    /**
     * 隐藏输入法键盘
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding needs the window token of the focused input, so the handling-way field is used.
        imm.hideSoftInputFromWindow(etHandleWay.windowToken, 0)
    }

    /**
     * 获取学生信息
     */
    fun requestStudentInfo() {
        // This request uses buildUserUrl, while the submit uses buildFullUrl.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getStudentInfomation"))
        val params: MutableMap<String, String?> = HashMap()
        params["s_id"] = studentId
        HttpClient.getInstance().httpGet(url, params, StudentInfoCallback())
    }

    /**
     * 获取违章详情信息
     */
    fun requestInspectionDetail() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "electricalCheckDetail"))
        val params: MutableMap<String, String?> = HashMap()
        params["id"] = inspectionId
        HttpClient.getInstance().httpGet(url, params, InspectionDetailCallback())
    }

    /**
     * 提交处理方式
     */
    fun submitHandle() {
        // A tap while a submit is in flight only shows the dialog again instead of sending a
        // second upload; states 0, 2 and 3 go on to submit.
        if (submitState == 1) {
            loadingDialog.show()
            return
        }
        // Trimming means input made only of spaces counts as empty and is rejected with a toast.
        val handleWay = etHandleWay.text.toString().trim()
        if (TextUtils.isEmpty(handleWay)) {
            ToastUtil.showToastLong("请输入处理方式")
            return
        }
        hideKeyboard()
        loadingDialog.show()
        submitState = 1
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "electricalHander"))
        val params: MutableMap<String, String?> = HashMap()
        // The user's token from UserInfoStore is sent under the key userId.
        params["userId"] = UserInfoStore.getToken()
        params["id"] = inspectionId
        params["handleroption"] = handleWay
        // May hold no files if the user picked none; the text fields are still uploaded.
        val fileParams = mediaChooseAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, fileParams, SubmitHandleCallback())
    }

    /**
     * 获取学生的信息
     */
    inner class StudentInfoCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A response that parses to null is treated as a failure and sets loadState to 3, the
            // same as a network error.
            val studentInfo = JSON.parseObject(result, UserInfo::class.java)
            if (studentInfo != null) {
                loadState = 2
                tvStudentNumber.text = studentInfo.s_id
                HttpClient.getInstance().loadRoundedImage(studentInfo.imgUrl, R.mipmap.def_image, 4, ivStudentHead)
                tvStudentName.text = studentInfo.s_name
                tvStudentClass.text = studentInfo.classinfo
                tvStudentAddress.text = studentInfo.bedinfo
                tvStudentMobile.text = studentInfo.mobile
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * 获取违章详情
     */
    inner class InspectionDetailCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val illegalInfo = JSON.parseObject(result, IllegalInfo::class.java)
            if (illegalInfo != null) {
                inspectionDetailState = 2
                tvIllegalItem.text = illegalInfo.peccancyName
                tvInspectionTime.text = illegalInfo.checkDate
                tvInspectionMan.text = illegalInfo.checkPerson
                tvIllegalContent.text = illegalInfo.remarks
                // 违章图片
                val inspectionImageList: MutableList<MediaInfo> = ArrayList()
                // The URL array is preferred, and the single forenimgUrl is used only when the
                // array is null or empty; for example, an array of "a","b" with a single "c" shows
                // a and b, while a null array with "c" shows only c.
                if (illegalInfo.forenimgUrlArray != null) {
                    for (imageUrl in illegalInfo.forenimgUrlArray) {
                        val mediaInfo: MediaInfo = MediaInfo().apply { url=imageUrl }
                        inspectionImageList.add(mediaInfo)
                    }
                }
                if (!TextUtils.isEmpty(illegalInfo.forenimgUrl) && inspectionImageList.isEmpty()) {
                    val mediaInfo: MediaInfo = MediaInfo().apply { url=illegalInfo.forenimgUrl }
                    inspectionImageList.add(mediaInfo)
                }
                inspectionMediaAdapter.setData(inspectionImageList)
                // 如果是已处理
                if (TextUtils.equals(type, "已处理")) {
                    etHandleWay.setText(illegalInfo.handleroption)
                    // 处理图片
                    val handleImageList: MutableList<MediaInfo> = ArrayList()
                    if (illegalInfo.handerimgUrlArray != null) {
                        for (imageUrl in illegalInfo.handerimgUrlArray) {
                            val mediaInfo: MediaInfo = MediaInfo().apply { url=imageUrl }
                            handleImageList.add(mediaInfo)
                        }
                    }
                    // Same rule as the inspection images: the single handerimgUrl is only a
                    // fallback when the array gives nothing.
                    if (!TextUtils.isEmpty(illegalInfo.handerimgUrl) && handleImageList.isEmpty()) {
                        val mediaInfo: MediaInfo = MediaInfo().apply { url=illegalInfo.handerimgUrl }
                        handleImageList.add(mediaInfo)
                    }
                    handleMediaAdapter.setData(handleImageList)
                }
            } else {
                // A null parse result leaves the views as they were and marks the detail as failed
                // so onPostInit can request it again.
                inspectionDetailState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            inspectionDetailState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * 提交处理结果回调
     */
    inner class SubmitHandleCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            // Only errorCode 1 counts as success; a null parse result is read as 0 and handled as
            // a failure.
            if (1 == (resultInfo?.errorCode ?: 0)) {
                submitState = 2
                ToastUtil.showToastLong("提交成功")
                // Receivers registered for this action are notified before the screen closes.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.ILLEGAL_INSPECTION")
                finish()
            } else {
                // State 3 lets the next tap on submit send the form again.
                submitState = 3
                NetworkUtils.showNetworkMessage("提交失败")
            }
        }

        override fun onError(e: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            // Network errors also reset to state 3, so the user can retry with the same input and
            // pictures.
            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }
    }
}
