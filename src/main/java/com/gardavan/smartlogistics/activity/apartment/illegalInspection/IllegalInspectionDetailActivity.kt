/*
 * Shows one student's details and a form for recording a rule violation against that student, then
 * uploads the form with photos as one multipart request. On start it loads the student record and
 * the list of violation items. Electric appliance types are fetched only when the electric
 * violation is chosen or their row is tapped. Each list, and the submission, tracks its own state
 * code (0 not loaded, 1 loading, 2 success, 3 failed, 4 empty), and click handlers branch on that
 * code. One loading dialog, created in onPreInit, is shared by every request. A one-second timer
 * keeps the inspection time current.
 */
package com.gardavan.smartlogistics.activity.apartment.illegalInspection

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommonTextAdapter
import app.common.util.DateUtils
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import java.util.Timer
import java.util.TimerTask
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * The layout comes from xUtils ContentView, and each ViewInject field below is bound from it, so
 * these lateinit views must not be read before that binding runs.
 */
@ContentView(R.layout.activity_illegal_inspection_detail)
@SuppressLint("NonConstantResourceId")
class IllegalInspectionDetailActivity : BaseActivity() {

    // 学生头像
    @ViewInject(R.id.iv_student_head)
    lateinit var ivStudentHead: ImageView
    // 学生姓名
    @ViewInject(R.id.tv_student_name)
    lateinit var tvStudentName: TextView
    // 学生班级
    @ViewInject(R.id.tv_student_class)
    lateinit var tvStudentClass: TextView
    // 学生床位
    @ViewInject(R.id.tv_student_address)
    lateinit var tvStudentAddress: TextView
    // 学生电话
    @ViewInject(R.id.tv_student_mobile)
    lateinit var tvStudentMobile: TextView

    /**
     * 违章事项
     */
    @ViewInject(R.id.ll_illegal_item)
    lateinit var llIllegalItem: LinearLayout
    /**
     * Holds the chosen violation item's name; resetForm sets it back to empty.
     */
    @ViewInject(R.id.tv_illegal_item)
    lateinit var tvIllegalItem: TextView

    /**
     * 电器类型
     */
    @ViewInject(R.id.ll_inspection_electric)
    lateinit var llInspectionElectric: LinearLayout
    /**
     * Tapping this row opens the appliance type picker. It sits inside llInspectionElectric, which
     * is visible only while the chosen item is named "电器违章".
     */
    @ViewInject(R.id.ll_electric_type)
    lateinit var llElectricType: LinearLayout
    @ViewInject(R.id.tv_electric_type)
    lateinit var tvElectricType: TextView

    /**
     * 功率
     */
    @ViewInject(R.id.et_electric_power)
    lateinit var etElectricPower: EditText

    /**
     * 检查时间
     */
    @ViewInject(R.id.tv_inspection_time)
    lateinit var tvInspectionTime: TextView

    /**
     * 检查人
     */
    @ViewInject(R.id.et_inspection_man)
    lateinit var etInspectionMan: EditText

    /**
     * 检查内容
     */
    @ViewInject(R.id.et_illegal_content)
    lateinit var etIllegalContent: EditText

    // 检查的图片
    @ViewInject(R.id.rv_inspection_image)
    lateinit var rvInspectionImage: RecyclerView

    /**
     * Every tap goes to submitInspection, which ignores the tap while a submission is pending.
     */
    @ViewInject(R.id.btn_submit)
    lateinit var btnSubmit: Button

    // 加载弹窗
    private lateinit var loadingDialog: AlertDialog
    // 定时任务
    private var timer: Timer? = null

    // 用户id
    private var studentId: String? = ""

    // 当前时间
    private var checkDate: String? = null

    // 获取违章事项状态(0 未加载, 1 加载中, 2 成功, 3 失败, 4 无数据)
    private var peccancyListState = 0
    // 违章事项
    private var peccancyList: List<CommonInfo>? = null
    // 选择的违章事项
    private var selectedPeccancy: CommonInfo? = null

    // 电器类型
    private var electricTypeState = 0
    /**
     * Null means not fetched yet, or the response did not parse; an empty list means the server
     * returned no types. The two cases lead to a re-request and a toast respectively.
     */
    private var electricTypeList: List<CommonInfo>? = null
    // 已选择的电器类型
    private var selectedElectricType: CommonInfo? = null

    // 媒体Adapter
    private lateinit var mediaAdapter: MediaSelectAdapter

    // 提交状态
    private var submitState = 0

    /**
     * Photos show in a three-column grid. The adapter starts with null data and is filled by
     * MediaUtils.selectPictures.
     */
    override fun initView() {
        setTitleText("检查详情")
        setBackVisible(true)
        // 初始化图片列表
        RecyclerViewUtil.setGridLayoutManager(self, rvInspectionImage, 3)
        mediaAdapter = MediaSelectAdapter(self, null)
        rvInspectionImage.adapter = mediaAdapter
    }

    /**
     * Cancelling the timer stops ClockTask from posting UI updates to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        timer?.cancel()
        timer = null
    }

    /**
     * Only states 0 (never tried) and 3 (failed) start a request, so coming back here while a
     * request is pending or done does not send it again.
     */
    override fun onPostInit() {
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show()
            loadState = 1
            requestStudentInfo()
        }

        if (peccancyListState == 0 || peccancyListState == 3) {
            loadingDialog.show()
            peccancyListState = 1
            requestPeccancyList()
        }
    }

    /**
     * Both rows use the same chain: while loading, only reshow the dialog; with a null list,
     * re-request; with an empty list, show a toast; otherwise open the picker. A request started
     * here does not open the picker when it finishes, so the user must tap again.
     */
    override fun initData() {
        llIllegalItem.setOnClickListener {
            if (peccancyListState == 1) {
                loadingDialog.show()
            } else if (peccancyList == null) {
                loadingDialog.show()
                peccancyListState = 1
                requestPeccancyList()
            } else if (peccancyList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选择的违章类型")
            } else {
                showPeccancyDialog()
            }
        }
        llElectricType.setOnClickListener {
            if (electricTypeState == 1) {
                loadingDialog.show()
            } else if (electricTypeList == null) {
                loadingDialog.show()
                electricTypeState = 1
                requestElectricTypes()
            } else if (electricTypeList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选电器类型")
            } else {
                showElectricTypeDialog()
            }
        }

        // The add tile opens photo selection, and the results go back into mediaAdapter.
        mediaAdapter.setAddListener { MediaUtils.selectPictures(this, null, mediaAdapter) }
        btnSubmit.setOnClickListener { submitInspection() }
    }

    /**
     * loadingDialog must exist before onPostInit or any click handler calls show(). If the "id"
     * extra is missing, studentId becomes null and is sent as s_id unchanged.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        studentId = intent.getStringExtra("id")

        // A daemon timer, first run with no delay and then every 1000 ms, so checkDate is set soon
        // after the screen opens.
        timer = Timer(true)
        timer!!.schedule(ClockTask(), 0, 1000)
    }

    /**
     * GET with the student id as s_id; StudentInfoCallback handles the reply.
     */
    private fun requestStudentInfo() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getStudentInfomation"))
        val params: MutableMap<String, String?> = HashMap()
        params["s_id"] = studentId
        HttpClient.getInstance().httpGet(url, params, StudentInfoCallback())
    }

    /**
     * Takes no parameters; the reply is parsed as a JSON array by PeccancyListCallback.
     */
    private fun requestPeccancyList() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getPeccancyList"))
        HttpClient.getInstance().httpGet(url, null, PeccancyListCallback())
    }

    private fun requestElectricTypes() {
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findEletricType"))
        HttpClient.getInstance().httpGet(url, null, ElectricTypeCallback())
    }

    /**
     * Opens a list dialog with a transparent window background. A pick closes it and decides
     * whether the electric fields apply.
     */
    private fun showPeccancyDialog() {
        val view = self.layoutInflater.inflate(R.layout.alert_list, null)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)

        val alert = AlertDialog.Builder(self).setView(view).create()
        alert.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
        alert.show()

        RecyclerViewUtil.setLinearLayoutManager(self, rvList)
        val commonTextAdapter = CommonTextAdapter(self, peccancyList)
        rvList.adapter = commonTextAdapter
        commonTextAdapter.setOnItemClickListener { position: Int ->
            selectedPeccancy = commonTextAdapter.getItem(position)
            tvIllegalItem.text = selectedPeccancy?.name
            alert.dismiss()

            // Exact text match on the item's name. Any other item hides the electric section and
            // clears its type and power, so they are sent as empty strings.
            if (TextUtils.equals(selectedPeccancy?.name, "电器违章")) {
                llInspectionElectric.visibility = View.VISIBLE
                // Types are fetched here ahead of time, but only if no request is pending and none
                // has produced a list.
                if (electricTypeState == 1) {
                    loadingDialog.show()
                } else if (electricTypeList == null) {
                    loadingDialog.show()
                    electricTypeState = 1
                    requestElectricTypes()
                }
            } else {
                llInspectionElectric.visibility = View.GONE

                selectedElectricType = null
                tvElectricType.text = ""
                etElectricPower.setText("")
            }
        }
    }

    /**
     * Same list dialog as the violation picker; a pick only stores the type and shows its name.
     */
    private fun showElectricTypeDialog() {
        val view = self.layoutInflater.inflate(R.layout.alert_list, null)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)

        val alert = AlertDialog.Builder(self).setView(view).create()
        alert.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
        alert.show()

        RecyclerViewUtil.setLinearLayoutManager(self, rvList)
        val commonTextAdapter = CommonTextAdapter(self, electricTypeList)
        rvList.adapter = commonTextAdapter
        commonTextAdapter.setOnItemClickListener { position: Int ->
            selectedElectricType = commonTextAdapter.getItem(position)
            val tvElectricType = findViewById<TextView>(R.id.tv_electric_type)
            tvElectricType.text = selectedElectricType?.name
            alert.dismiss()
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, for example: item "电器违章",
     * type chosen, power "  " trims to empty and shows "请输入电器功率". State 1 blocks a second upload
     * while one is pending; states 2 and 3 allow a new one.
     */
    private fun submitInspection() {
        if (submitState == 1) {
            loadingDialog.show()
            return
        }

        if (selectedPeccancy == null) {
            ToastUtil.showToastMessage("请选择违章事项")
            return
        }

        if (TextUtils.equals(selectedPeccancy!!.name, "电器违章")) {
            if (selectedElectricType == null) {
                ToastUtil.showToastMessage("请选择电器类型")
                return
            }
            val electricPower = etElectricPower.text.toString().trim()
            if (TextUtils.isEmpty(electricPower)) {
                ToastUtil.showToastMessage("请输入电器功率")
                return
            }
        }

        val inspectionMan = etInspectionMan.text.toString().trim()
        if (TextUtils.isEmpty(inspectionMan)) {
            ToastUtil.showToastMessage("请输入检查人" )
            return
        }

        val content = etIllegalContent.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入检查内容")
            return
        }

        val mediaList = mediaAdapter.selectedMedia
        if (mediaList == null || mediaList.isEmpty()) {
            ToastUtil.showToastMessage("请选择照片")
            return
        }

        // The keyboard is hidden before the loading dialog appears over the form.
        hideKeyboard()
        loadingDialog.show()
        submitState = 1

        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "savePeccancy"))
        val params: MutableMap<String, String?> = HashMap()
        params["s_id"] = studentId
        params["peccancyId"] = selectedPeccancy!!.id
        // When no type is selected, electricId is sent as an empty string rather than left out.
        params["electricId"] = selectedElectricType?.id ?: ""
        params["electricPower"] = etElectricPower.text.toString().trim()
        // This is the time last written by ClockTask, the same text shown in tvInspectionTime.
        params["checkDate"] = checkDate
        params["checkPerson"] = inspectionMan
        params["remarks"] = content
        val fileMap: Map<String, Any>? = mediaAdapter.buildUploadParams()
        HttpClient.getInstance().uploadFiles(url, params, fileMap, SubmitCallback())
    }

    /**
     * Called only after a successful submission. It clears the form, but keeps the student header
     * and the loaded lists so the next entry reuses them.
     */
    private fun resetForm() {
        selectedPeccancy = null
        tvIllegalItem.text = ""

        llInspectionElectric.visibility = View.GONE
        selectedElectricType = null
        tvElectricType.text = ""
        etElectricPower.setText("")

        etInspectionMan.setText("")
        etIllegalContent.setText("")
        mediaAdapter.clearData()
    }

    /**
     * 隐藏输入板
     */
    private fun hideKeyboard() {
        // The keyboard may be open for either text field, so a hide request is sent through each
        // one's window token.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etInspectionMan.windowToken, 0)
        imm.hideSoftInputFromWindow(etIllegalContent.windowToken, 0)
    }

    /**
     * A network error or an unparseable body sets loadState to 3, which lets onPostInit request
     * the data again.
     */
    inner class StudentInfoCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()

            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()

            // A null result from parsing counts as a failure, the same as a network error.
            val userInfo: UserInfo? = JSON.parseObject(result, UserInfo::class.java)
            if (userInfo == null) {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            } else {
                loadState = 2

                HttpClient.getInstance().loadRoundedImage(userInfo.imgUrl, R.mipmap.def_image, 4, ivStudentHead)
                tvStudentName.text = userInfo.s_name
                tvStudentClass.text = userInfo.classinfo
                tvStudentAddress.text = userInfo.bedinfo
                tvStudentMobile.text = userInfo.mobile
            }
        }
    }

    /**
     * Failures here show no message; state 3 lets onPostInit or a tap on the item row retry.
     */
    inner class PeccancyListCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            peccancyListState = 3
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()

            peccancyList = JSON.parseArray(result, CommonInfo::class.java)
            // Parse result to state: null gives 3, a non-empty list gives 2, and an empty array
            // "[]" gives 4, after which a tap shows the no-items toast.
            peccancyListState = if (peccancyList == null) {
                3
            } else if (peccancyList!!.isNotEmpty()) {
                2
            } else {
                4
            }
        }
    }

    /**
     * Uses the same state mapping as the violation list, applied to the appliance types.
     */
    inner class ElectricTypeCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            electricTypeState = 3
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()

            electricTypeList = JSON.parseArray(result, CommonInfo::class.java)
            electricTypeState = if (electricTypeList == null) {
                3
            } else if (electricTypeList!!.isNotEmpty()) {
                2
            } else {
                4
            }
        }
    }

    /**
     * Success requires errorCode == 1. A body that does not parse, or has no code, falls back to 0
     * and is handled as a failure.
     */
    inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()

            submitState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()

            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            if (1 == (resultInfo?.errorCode ?: 0)) {
                submitState = 2
                ToastUtil.showToastMessage("提交成功")
                resetForm()

                // Sends this action string after a successful save, so other screens can react to
                // the new record.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.ILLEGAL_INSPECTION")
            } else {
                submitState = 3
                NetworkUtils.showNetworkMessage("提交失败")
            }
        }
    }

    /**
     * Runs on the timer's background thread and moves to the UI thread before touching the view.
     * It sets checkDate and the shown text together, so the submitted time matches what the user
     * sees.
     */
    inner class ClockTask : TimerTask() {
        override fun run() {
            self.runOnUiThread {
                checkDate = DateUtils.getCurrentDateTime()
                tvInspectionTime.text = checkDate
            }
        }
    }
}
