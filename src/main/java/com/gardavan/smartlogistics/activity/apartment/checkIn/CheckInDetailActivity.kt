/*
 * Shows one dorm check-in application, lets the current role pass, reject, confirm or hand out a
 * key, and in one mode assigns a bed through a chain of dependent pickers. onPreInit reads the
 * mode number, audit state, sex and record id from the intent. initView turns mode and state into
 * button and stamp visibility, onPostInit requests the record detail and the flow history, and
 * initData wires the buttons. Each network request has an integer state field, so a repeated tap
 * during a request only reopens the loading dialog. A successful submit sends a refresh broadcast
 * and closes the screen.
 */
package com.gardavan.smartlogistics.activity.apartment.checkIn

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.DormRelatedInfo
import com.gardavan.smartlogistics.entity.FlowInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo

import app.core.AppConfig
import app.adapter.CommonTextAdapter
import app.adapter.FlowInfoAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaPreviewAdapter
import app.media.MediaUtils
import app.util.BroadcastUtil
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.ListDialog
import app.pay.dialog.ReasonDialog

import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_check_in_detail)
class CheckInDetailActivity : BaseActivity() {

    /** 提交状态（0初始，1提交中，2提交成功，3提交失败） */
    private var submitState = 0

    /** 流程信息存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var flowState = 0

    /** 校区地区存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var campusState = 0

    /** 区域存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var areaState = 0

    /** 楼宇存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var buildingState = 0

    /** 楼层存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var floorState = 0

    /** 房间存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var roomState = 0

    /** 床位存储数据状态（0初始，1加载中，3加载失败，2数据不为空，4数据为空） */
    private var bedState = 0

    /**
     * Status stamp. initView chooses its drawable from modelType and state, and hides it whenever
     * the action buttons are shown.
     */
    @ViewInject(R.id.iv_state)
    private lateinit var stateImage: ImageView
    /**
     * DetailCallback loads the record's img_url into this view, with def_head as the placeholder
     * image.
     */
    @ViewInject(R.id.iv_user_head)
    private lateinit var headImage: ImageView
    @ViewInject(R.id.tv_user_name)
    private lateinit var nameText: TextView
    @ViewInject(R.id.tv_user_number)
    private lateinit var numberText: TextView
    @ViewInject(R.id.tv_user_sex)
    private lateinit var sexText: TextView
    @ViewInject(R.id.tv_user_nation)
    private lateinit var nationText: TextView
    @ViewInject(R.id.tv_user_academy)
    private lateinit var academyText: TextView
    @ViewInject(R.id.tv_user_profession)
    private lateinit var professionText: TextView
    @ViewInject(R.id.tv_user_class)
    private lateinit var classText: TextView
    @ViewInject(R.id.tv_user_grade)
    private lateinit var gradeText: TextView
    @ViewInject(R.id.tv_user_phone)
    private lateinit var phoneText: TextView
    /**
     * Shows the record's source field.
     */
    @ViewInject(R.id.tv_submit_original)
    private lateinit var sourceText: TextView
    @ViewInject(R.id.tv_type)
    private lateinit var typeText: TextView
    /**
     * Shows the record's wantBed text.
     */
    @ViewInject(R.id.tv_apply_dorm)
    private lateinit var applyDormText: TextView
    @ViewInject(R.id.tv_reason)
    private lateinit var reasonText: TextView
    /**
     * Attachment previews in a three-column grid, filled from the comma-separated imageUrl of the
     * record.
     */
    @ViewInject(R.id.rv_image)
    private lateinit var imageRecycler: RecyclerView
    /**
     * Made visible only when modelType is 18, both in the actionable state and in the read-only
     * state.
     */
    @ViewInject(R.id.ll_dispatch)
    private lateinit var dispatchLayout: LinearLayout
    @ViewInject(R.id.tv_dispatch_indicator)
    private lateinit var dispatchIndicator: TextView
    /**
     * In mode 18 the pass button refuses to submit until this is ticked. When state is not "4" it
     * is locked in the ticked position.
     */
    @ViewInject(R.id.cb_dispatch_key)
    private lateinit var dispatchKeyBox: CheckBox
    /**
     * Approval history, filled by FlowCallback.
     */
    @ViewInject(R.id.rv_flow)
    private lateinit var flowRecycler: RecyclerView
    /**
     * Holds reject, pass and allocation. Each mode in initView shows this row with a different
     * subset of the three buttons.
     */
    @ViewInject(R.id.ll_approve_button)
    private lateinit var approveLayout: LinearLayout
    @ViewInject(R.id.btn_reject)
    private lateinit var rejectButton: Button
    @ViewInject(R.id.btn_pass)
    private lateinit var passButton: Button
    /**
     * Visible only for modelType 16 with state "2", and it is the single entry point to the
     * allocation dialog.
     */
    @ViewInject(R.id.btn_allocation)
    private lateinit var allocationButton: Button

    /** 提示加载弹窗 */
    private lateinit var loadingDialog: AlertDialog

    /** 操作类型 */
    private var modelType = 0

    /** 入住申请详情数据 */
    private var dormInfo: DormRelatedInfo? = null

    /** 图片适配器 */
    private lateinit var mediaAdapter: MediaPreviewAdapter

    /** 流程信息适配器 */
    private lateinit var flowAdapter: FlowInfoAdapter

    /** 分配宿舍弹窗 */
    private var allocationDialog: AlertDialog? = null

    /** 选择的校区 */
    private var selectedCampus: CommonInfo? = null

    /** 选择的区域 */
    private var selectedArea: CommonInfo? = null

    /** 选择的楼宇 */
    private var selectedBuilding: CommonInfo? = null

    /** 选择的楼层 */
    private var selectedFloor: CommonInfo? = null

    /** 选择的房间 */
    private var selectedRoom: CommonInfo? = null

    /** 选择的床位 */
    private var selectedBed: CommonInfo? = null

    /** 校区选择框 */
    private lateinit var schoolAreaText: TextView

    /** 区域选择框 */
    private lateinit var areaNameText: TextView

    /** 楼宇选择框 */
    private lateinit var buildNameText: TextView

    /** 楼层选择框 */
    private lateinit var floorNameText: TextView

    /** 房间选择框 */
    private lateinit var roomNameText: TextView

    /** 床位选择框 */
    private lateinit var bedNameText: TextView

    /** 选择项类型（0校区，1区域，2楼宇，3楼层，4房间，5床位） */
    private var selectType = 0

    /** 列表选择弹窗 */
    private var pickerDialog: ListDialog? = null

    /** 校区数据 */
    private var campusList: List<CommonInfo>? = null

    /** 区域数据 */
    private var areaList: List<CommonInfo>? = null

    /** 楼宇数据 */
    private var buildingList: List<CommonInfo>? = null

    /** 楼层数据 */
    private var floorList: List<CommonInfo>? = null

    /** 房间数据 */
    private var roomList: List<CommonInfo>? = null

    /** 床位数据 */
    private var bedList: List<CommonInfo>? = null

    /** 审核状态 */
    private var state: String? = "0"

    /** 性别 */
    private var sex: String? = ""

    /** 申请ID */
    private var recordId: String? = ""

    /**
     * Runs before the other setup hooks read these fields. A missing extra gives modelType 0, and
     * state, sex or id become null.
     */
    override fun onPreInit() {
        // One shared loading dialog. Every request shows it and every callback dismisses it,
        // whichever request finishes first.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        val intent = intent
        // 0 matches no branch in initView, so that method then changes no visibility.
        modelType = intent.getIntExtra("modelType", 0)
        state = intent.getStringExtra("state")
        // May be empty. DetailCallback then fills it from the record, and every picker request
        // sends it as a filter.
        sex = intent.getStringExtra("sex")
        // Sent as rpId, flowId or ids in every request, so all requests concern this one record.
        recordId = intent.getStringExtra("id")
    }

    /**
     * Applies visibility for one role and state, and creates the two list adapters.
     */
    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)
        // Values outside 14 to 18 fall through and leave every view as the layout defines it.
        when (modelType) {
            14 -> {
                approveLayout.visibility = View.GONE
                // Mode 14 never shows action buttons. State "0" shows the reject stamp, "1" to "4"
                // show no stamp, and any other value, null included, shows the dispatch_key stamp.
                when (state) {
                    "0" -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.reject)
                    }
                    "1", "2", "3", "4" -> stateImage.visibility = View.GONE
                    else -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.dispatch_key)
                    }
                }
            }
            15 -> {
                // Mode 15 can act only on state "1", offering reject and pass. State "2" shows the
                // passed stamp, and anything else shows the reject stamp.
                if ("1" == state) {
                    approveLayout.visibility = View.VISIBLE
                    rejectButton.visibility = View.VISIBLE
                    passButton.visibility = View.VISIBLE
                    allocationButton.visibility = View.GONE
                    stateImage.visibility = View.GONE
                } else if ("2" == state) {
                    approveLayout.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.passed)
                } else {
                    approveLayout.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.reject)
                }
            }
            16 -> {
                // Mode 16 acts on state "2" with reject and allocation, and the pass button is
                // hidden.
                if ("2" == state) {
                    approveLayout.visibility = View.VISIBLE
                    rejectButton.visibility = View.VISIBLE
                    passButton.visibility = View.GONE
                    allocationButton.visibility = View.VISIBLE
                    stateImage.visibility = View.GONE
                } else if ("3" == state) {
                    approveLayout.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.allocation)
                } else {
                    approveLayout.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.reject)
                }
            }
            // Mode 17 acts on state "3" with the pass button alone, relabelled as confirm. Other
            // states show the confirm stamp.
            17 -> if ("3" == state) {
                approveLayout.visibility = View.VISIBLE
                rejectButton.visibility = View.GONE
                passButton.visibility = View.VISIBLE
                allocationButton.visibility = View.GONE
                stateImage.visibility = View.GONE
                passButton.text = "确认"
            } else {
                approveLayout.visibility = View.GONE
                stateImage.visibility = View.VISIBLE
                stateImage.setImageResource(R.mipmap.confirm)
            }
            // Mode 18 acts on state "4" with the relabelled pass button and the key checkbox.
            18 -> if ("4" == state) {
                approveLayout.visibility = View.VISIBLE
                rejectButton.visibility = View.GONE
                passButton.visibility = View.VISIBLE
                allocationButton.visibility = View.GONE
                stateImage.visibility = View.GONE
                passButton.text = "发钥匙"
                dispatchLayout.visibility = View.VISIBLE
            } else {
                // The dispatch row stays visible but read-only. INVISIBLE hides the indicator
                // while keeping its space.
                approveLayout.visibility = View.GONE
                stateImage.visibility = View.VISIBLE
                stateImage.setImageResource(R.mipmap.dispatch_key)
                dispatchLayout.visibility = View.VISIBLE
                dispatchIndicator.visibility = View.INVISIBLE
                dispatchKeyBox.isEnabled = false
                dispatchKeyBox.isChecked = true
            }
        }
        // The adapters start with null data. They must exist before DetailCallback or FlowCallback
        // runs, because both call setData on them.
        RecyclerViewUtil.setGridLayoutManager(self, imageRecycler, 3)
        mediaAdapter = MediaPreviewAdapter(self, null)
        imageRecycler.adapter = mediaAdapter
        RecyclerViewUtil.setLinearLayoutManager(self, flowRecycler)
        flowAdapter = FlowInfoAdapter(self, null)
        flowRecycler.adapter = flowAdapter
    }

    /**
     * Starts the detail and flow requests together. Both callbacks dismiss the same loading
     * dialog, so it closes when the first of the two responds.
     */
    override fun onPostInit() {
        // Only state 0 (never loaded) or 3 (failed) starts a request. A request in flight (1) or a
        // finished load (2 or 4) is left alone, so running this hook again does not fetch twice.
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show()
            loadState = 1
            loadDormInfo()
        }
        if (flowState == 0 || flowState == 3) {
            loadingDialog.show()
            flowState = 1
            loadFlowList()
        }
    }

    /**
     * Click wiring. The pass and reject buttons share showApproveDialog, and allocation opens the
     * bed-picking dialog.
     */
    override fun initData() {
        passButton.setOnClickListener {
            // The checkbox matters only in mode 18. In other modes the pass button ignores it.
            if (modelType == 18 && !dispatchKeyBox.isChecked) {
                ToastUtil.showToastMessage("请先勾选发放钥匙选项")
                return@setOnClickListener
            }
            showApproveDialog(0)
        }
        rejectButton.setOnClickListener { showApproveDialog(1) }
        // Allocation needs the loaded record, because loadCampuses reads its yxId and
        // submitAllocation reads its stuId.
        allocationButton.setOnClickListener {
            // The detail request is still running, so this tap just shows progress and the user
            // taps again after it returns.
            if (loadState == 1) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // The detail is absent after a failed or empty load. This tap restarts the load and
            // does not open the dialog.
            if (dormInfo == null) {
                loadingDialog.show()
                loadState = 1
                loadDormInfo()
                return@setOnClickListener
            }
            // The picker must exist before the dialog's click handlers call pickerDialog!!. Both
            // calls create their objects once and then reuse them.
            initPicker()
            showAllocationDialog()
            // The campus list is fetched the first time and again after a failure. A loaded or
            // empty list (2 or 4) is kept.
            if (campusState == 0 || campusState == 3) {
                loadingDialog.show()
                campusState = 1
                loadCampuses()
            }
        }
    }

    /**
     * 显示审核弹窗
     *
     * @param type 操作类型（0通过，1驳回）
     */
    private fun showApproveDialog(type: Int) {
        // The dialog gets the action type and the mode, and its listener is attached after show().
        val dialog = ReasonDialog(self, type, modelType)
        dialog.show()
        dialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener{
            override fun onConfirm(alertDialog: AlertDialog, editText: EditText) {
                // A submit is already in flight, so this closes the input dialog and shows
                // progress instead of sending again.
                if (submitState == 1) {
                    alertDialog!!.dismiss()
                    loadingDialog.show()
                    return
                }
                val reason = editText.text.toString().trim()
                // A reason is required only for rejection. A pass sends whatever was typed, which
                // may be an empty string.
                if (type == 1 && TextUtils.isEmpty(reason)) {
                    ToastUtil.showToastMessage("请输入驳回原因")
                    return
                }
                alertDialog!!.dismiss()
                loadingDialog.show()
                // Set before the request. ApproveCallback moves it to 2 on success or 3 on
                // failure, which allows another attempt.
                submitState = 1
                var path: String
                // The path comes from the action and the mode. For example, pass in mode 17 gives
                // "buildsx/api/batchAuditConfirm", pass in mode 15 gives batchAuditPass, and pass
                // in any other mode gives batchAuditKey. Reject in mode 15 gives batchAuditReject,
                // and reject in any other mode gives auditRejectBatchDis.
                path = if (type == 0) {
                    when (modelType) {
                        15 -> String.format("buildsx/api/%s", "batchAuditPass")
                        17 -> String.format("buildsx/api/%s", "batchAuditConfirm")
                        else -> String.format("buildsx/api/%s", "batchAuditKey")
                    }
                } else if (modelType == 15) {
                    String.format("buildsx/api/%s", "batchAuditReject")
                } else {
                    String.format("buildsx/api/%s", "auditRejectBatchDis")
                }
                val url = NetworkUtils.buildUserUrl(path)
                val map = HashMap<String, String?>()
                // The batch endpoint receives the single record id in "ids".
                map["ids"] = recordId
                map["reason"] = reason
                // Sent as GET with the map as parameters. The callback remembers type so its
                // messages match the action.
                HttpClient.getInstance().httpGet(url, map, ApproveCallback(type))
            }

            override fun onCancel() {}
        })
    }

    /**
     * 显示分配宿舍弹窗
     */
    private fun showAllocationDialog() {
        // The dialog is built once and kept. Later calls only reshow it, so the chosen items and
        // loaded lists survive closing it with cancel.
        if (allocationDialog != null) {
            if (!allocationDialog!!.isShowing) {
                allocationDialog!!.show()
            }
            return
        }
        // Assigns the lateinit picker text fields. The item listener in initPicker writes to them,
        // so it must not fire before this method has run once.
        val view = layoutInflater.inflate(R.layout.alert_allocation_dorm, null)
        schoolAreaText = view.findViewById<TextView>(R.id.tv_school_area)
        areaNameText = view.findViewById<TextView>(R.id.tv_area_name)
        buildNameText = view.findViewById<TextView>(R.id.tv_build_name)
        floorNameText = view.findViewById<TextView>(R.id.tv_floor_name)
        roomNameText = view.findViewById<TextView>(R.id.tv_room_name)
        bedNameText = view.findViewById<TextView>(R.id.tv_bed_name)
        val cancelText = view.findViewById<TextView>(R.id.tv_cancel)
        val affirmText = view.findViewById<TextView>(R.id.tv_affirm)
        // The dialog's own window background is replaced by the color_00_00 resource, so the
        // inflated layout alone defines its look.
        allocationDialog = AlertDialog.Builder(self).setView(view).create()
        val window = allocationDialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
        allocationDialog!!.show()
        // Every level follows the same sequence. If any level is loading, the tap shows progress.
        // If this level's list is null, the tap fetches it and waits for the next tap. An empty
        // list gives a toast, and otherwise selectType is set and the shared picker opens.
        schoolAreaText.setOnClickListener {
            if (isAnySelectionLoading) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // A null campus list means it was never fetched or the fetch failed.
            if (campusList == null) {
                loadingDialog.show()
                campusState = 1
                loadCampuses()
                return@setOnClickListener
            }
            if (campusList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选校区")
                return@setOnClickListener
            }
            // selectType tells the shared picker's item listener which level the chosen item
            // belongs to.
            selectType = 0
            pickerDialog!!.adapter.setData(campusList)
            pickerDialog!!.show()
        }
        // Area requires a campus first. The parent check comes before the loading check, so the
        // toast wins over the progress dialog.
        areaNameText.setOnClickListener {
            if (selectedCampus == null) {
                ToastUtil.showToastMessage("请选择校区")
                return@setOnClickListener
            }
            if (isAnySelectionLoading) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (areaList == null) {
                loadingDialog.show()
                areaState = 1
                loadAreas()
                return@setOnClickListener
            }
            if (areaList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选区域")
                return@setOnClickListener
            }
            selectType = 1
            pickerDialog!!.adapter.setData(areaList)
            pickerDialog!!.show()
        }
        // Same sequence as area, keyed on the chosen area.
        buildNameText.setOnClickListener {
            if (selectedArea == null) {
                ToastUtil.showToastMessage("请先选择区域")
                return@setOnClickListener
            }
            if (isAnySelectionLoading) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (buildingList == null) {
                loadingDialog.show()
                buildingState = 1
                loadBuildings()
                return@setOnClickListener
            }
            if (buildingList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼宇")
                return@setOnClickListener
            }
            selectType = 2
            pickerDialog!!.adapter.setData(buildingList)
            pickerDialog!!.show()
        }
        // Same sequence, keyed on the chosen building.
        floorNameText.setOnClickListener {
            if (selectedBuilding == null) {
                ToastUtil.showToastMessage("请先选择楼宇")
                return@setOnClickListener
            }
            if (isAnySelectionLoading) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (floorList == null) {
                loadingDialog.show()
                floorState = 1
                loadFloors()
                return@setOnClickListener
            }
            if (floorList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼层")
                return@setOnClickListener
            }
            selectType = 3
            pickerDialog!!.adapter.setData(floorList)
            pickerDialog!!.show()
        }
        // Same sequence, keyed on the chosen floor.
        roomNameText.setOnClickListener {
            if (selectedFloor == null) {
                ToastUtil.showToastMessage("请先选择楼层")
                return@setOnClickListener
            }
            if (isAnySelectionLoading) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (roomList == null) {
                loadingDialog.show()
                roomState = 1
                loadRooms()
                return@setOnClickListener
            }
            if (roomList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选房间")
                return@setOnClickListener
            }
            selectType = 4
            pickerDialog!!.adapter.setData(roomList)
            pickerDialog!!.show()
        }
        // Same sequence, keyed on the chosen room. Choosing a bed ends the chain.
        bedNameText.setOnClickListener {
            if (selectedRoom == null) {
                ToastUtil.showToastMessage("请先选择房间")
                return@setOnClickListener
            }
            if (isAnySelectionLoading) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (bedList == null) {
                loadingDialog.show()
                bedState = 1
                loadBeds()
                return@setOnClickListener
            }
            if (bedList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选床位")
                return@setOnClickListener
            }
            selectType = 5
            pickerDialog!!.adapter.setData(bedList)
            pickerDialog!!.show()
        }
        // Only hides the dialog. Selections stay, and the allocation button reshows them.
        cancelText.setOnClickListener {
            if (allocationDialog!!.isShowing) {
                allocationDialog!!.dismiss()
            }
        }
        affirmText.setOnClickListener { submitAllocation() }
    }

    /**
     * 是否有正在加载的选择项数据
     *
     * @return true有，false无
     */
    private val isAnySelectionLoading: Boolean
        get() = campusState == 1 || areaState == 1 || buildingState == 1 || floorState == 1 || roomState == 1 || bedState == 1

    /**
     * 提交分配宿舍
     */
    private fun submitAllocation() {
        // Guards run in order: a submit in flight, the detail loading, the detail missing, then
        // each level from campus to bed, so the toast names the first empty level.
        if (submitState == 1) {
            allocationDialog!!.dismiss()
            loadingDialog.show()
            return
        }
        // The detail request is still running, so the dialog stays open and only progress is
        // shown.
        if (loadState == 1) {
            loadingDialog.show()
            return
        }
        // stuId is needed below, so a missing record triggers a reload instead of a submit.
        if (dormInfo == null) {
            loadingDialog.show()
            loadState = 1
            loadDormInfo()
            return
        }
        if (selectedCampus == null) {
            ToastUtil.showToastMessage("请选择校区")
            return
        }
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请选择区域")
            return
        }
        if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请选择楼宇")
            return
        }
        if (selectedFloor == null) {
            ToastUtil.showToastMessage("请选择楼层")
            return
        }
        if (selectedRoom == null) {
            ToastUtil.showToastMessage("请选择房间")
            return
        }
        if (selectedBed == null) {
            ToastUtil.showToastMessage("请选择床位")
            return
        }
        // The dialog is closed before sending. On failure it is not reopened here, but the
        // allocation button shows it again with the same choices.
        allocationDialog!!.dismiss()
        loadingDialog.show()
        val path = String.format("buildsx/api/%s", "disRoomapplyBed")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // The server receives the record, the student from the detail and the chosen bed's id. The
        // upper levels only narrow the bed list.
        map["rpId"] = recordId
        map["stuId"] = dormInfo!!.stuId
        map["bedId"] = selectedBed!!.id
        HttpClient.getInstance().httpGet(url, map, AllocateCallback())
    }

    /**
     * 初始化列表选择弹窗
     */
    private fun initPicker() {
        // Built once. One picker and one adapter serve all six levels, and selectType decides
        // where a chosen item goes.
        if (pickerDialog == null) {
            pickerDialog = ListDialog(self)
            pickerDialog!!.setAdapter(CommonTextAdapter(self, null))
            pickerDialog!!.adapter.setOnItemClickListener { position ->
                pickerDialog!!.dismiss()
                val info = pickerDialog!!.adapter.getItem(position) as CommonInfo
                // Levels 0 to 4 store the item, show its name, clear every level below, and
                // immediately request the next level's list so the next picker is usually ready.
                // Level 5 only stores the bed.
                when (selectType) {
                    0 -> {
                        selectedCampus = info
                        schoolAreaText.text = selectedCampus!!.name
                        // clearSelections reads selectType, which still holds the level just
                        // chosen. For example, choosing a building (2) clears floor, room and bed
                        // and then loads floors.
                        clearSelections()
                        loadingDialog.show()
                        areaState = 1
                        loadAreas()
                    }
                    1 -> {
                        selectedArea = info
                        areaNameText.text = selectedArea!!.name
                        clearSelections()
                        loadingDialog.show()
                        buildingState = 1
                        loadBuildings()
                    }
                    2 -> {
                        selectedBuilding = info
                        buildNameText.text = selectedBuilding!!.name
                        clearSelections()
                        loadingDialog.show()
                        floorState = 1
                        loadFloors()
                    }
                    3 -> {
                        selectedFloor = info
                        floorNameText.text = selectedFloor!!.name
                        clearSelections()
                        loadingDialog.show()
                        roomState = 1
                        loadRooms()
                    }
                    4 -> {
                        selectedRoom = info
                        roomNameText.text = selectedRoom!!.name
                        clearSelections()
                        loadingDialog.show()
                        bedState = 1
                        loadBeds()
                    }
                    5 -> {
                        selectedBed = info
                        bedNameText.text = selectedBed!!.name
                    }
                }
            }
        }
    }

    /**
     * 清除选择栏内容
     */
    private fun clearSelections() {
        // Each block runs when selectType is at or below the level above it. For example,
        // selectType 3 skips the first three blocks and clears only room and bed. Resetting the
        // state to 0 makes the next tap on that level fetch again. Choosing the same item again
        // still clears and reloads.
        if (selectType <= 0) {
            areaNameText.text = ""
            areaList = null
            selectedArea = null
            areaState = 0
        }
        if (selectType <= 1) {
            buildNameText.text = ""
            buildingList = null
            selectedBuilding = null
            buildingState = 0
        }
        if (selectType <= 2) {
            floorNameText.text = ""
            floorList = null
            selectedFloor = null
            floorState = 0
        }
        if (selectType <= 3) {
            roomNameText.text = ""
            roomList = null
            selectedRoom = null
            roomState = 0
        }
        if (selectType <= 4) {
            bedNameText.text = ""
            bedList = null
            selectedBed = null
            bedState = 0
        }
    }

    /**
     * 加载详情数据
     */
    private fun loadDormInfo() {
        // The detail is keyed by rpId, and DetailCallback fills the views from the response.
        val path = String.format("buildsx/api/%s", "roomapplyInfo")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        map["rpId"] = recordId
        HttpClient.getInstance().httpGet(url, map, DetailCallback())
    }

    /**
     * 加载流程数据
     */
    private fun loadFlowList() {
        val path = String.format("buildsx/api/%s", "flowDetailList")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // A fixed flow type label is paired with the record id as flowId.
        map["flowType"] = "入住申请"
        map["flowId"] = recordId
        HttpClient.getInstance().httpGet(url, map, FlowCallback())
    }

    /**
     * 加载校区数据
     */
    private fun loadCampuses() {
        // Every picker request sends sex, the same fixed state value and the record's yxId. yxId
        // is null if the detail has not loaded.
        val path = String.format("buildsx/api/%s", "campusSelect")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        map["sex"] = sex
        map["state"] = "空置"
        map["yxId"] = dormInfo?.yxId
        HttpClient.getInstance().httpGet(url, map, CampusCallback())
    }

    /**
     * 加载区域数据
     */
    private fun loadAreas() {
        val path = String.format("buildsx/api/%s", "areaSelect")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // The area list is narrowed by the chosen campus.
        map["campusId"] = selectedCampus?.id
        map["sex"] = sex
        map["state"] = "空置"
        map["yxId"] = dormInfo?.yxId
        HttpClient.getInstance().httpGet(url, map, AreaCallback())
    }

    /**
     * 加载楼宇数据
     */
    private fun loadBuildings() {
        val path = String.format("buildsx/api/%s", "getAllBuildingByArea")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // Buildings are narrowed by the chosen area.
        map["areaId"] = selectedArea?.id
        map["sex"] = sex
        map["state"] = "空置"
        map["yxId"] = dormInfo?.yxId
        HttpClient.getInstance().httpGet(url, map, BuildingCallback())
    }

    /**
     * 加载楼层数据
     */
    private fun loadFloors() {
        val path = String.format("buildsx/api/%s", "getAllFloor")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // Floors are narrowed by the chosen building.
        map["buildingId"] = selectedBuilding?.id
        map["sex"] = sex
        map["state"] = "空置"
        map["yxId"] = dormInfo?.yxId
        HttpClient.getInstance().httpGet(url, map, FloorCallback())
    }

    /**
     * 加载房间数据
     */
    private fun loadRooms() {
        val path = String.format("buildsx/api/%s", "getAllRoomByFloor")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // Rooms need both the building and the floor, and the floor's id is sent as floorNum.
        map["buildingId"] = selectedBuilding?.id
        map["floorNum"] = selectedFloor?.id
        map["sex"] = sex
        map["state"] = "空置"
        map["yxId"] = dormInfo?.yxId
        HttpClient.getInstance().httpGet(url, map, RoomCallback())
    }

    /**
     * 加载床位数据
     */
    private fun loadBeds() {
        val path = String.format("buildsx/api/%s", "getBedByRoom")
        val url = NetworkUtils.buildUserUrl(path)
        val map = HashMap<String, String?>()
        // Beds are narrowed by the chosen room.
        map["roomId"] = selectedRoom?.id
        map["sex"] = sex
        map["state"] = "空置"
        map["yxId"] = dormInfo?.yxId
        HttpClient.getInstance().httpGet(url, map, BedCallback())
    }

    /**
     * 校区接口回调
     */
    private inner class CampusCallback : HttpClient.ResultCallback {
        /**
         * 3 marks the campus list as failed, so the next tap or allocation click fetches it again.
         */
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            campusState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Campus and area responses arrive wrapped in ResultListInfo, and the list is taken
            // from its data field.
            val info = JSON.parseObject(result, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            // A null parse leaves campusList unchanged. On a first load that is null, which yields
            // state 3 below.
            if (info != null) {
                campusList = info.data
            }
            // A non-empty list gives 2, an empty list gives 4 (the click handler then shows a
            // toast), and null gives 3 with an error message.
            campusState = if (campusList != null) {
                if (campusList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * 区域接口回调
     */
    private inner class AreaCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            areaState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Parsed the same wrapped way as campuses, with the same 2, 4 or 3 outcome.
            val info = JSON.parseObject(result, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            if (info != null) {
                areaList = info.data
            }
            areaState = if (areaList != null) {
                if (areaList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * 楼宇接口回调
     */
    private inner class BuildingCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            buildingState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Building, floor, room and bed responses are parsed as a bare JSON array, not the
            // wrapper, and assigned directly. An unparsable body therefore leaves the list null
            // and gives state 3.
            buildingList = JSON.parseArray(result, CommonInfo::class.java)
            buildingState = if (buildingList != null) {
                if (buildingList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * 楼层接口回调
     */
    private inner class FloorCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            floorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Bare-array parse, the same as buildings.
            floorList = JSON.parseArray(result, CommonInfo::class.java)
            floorState = if (floorList != null) {
                if (floorList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * 房间接口回调
     */
    private inner class RoomCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            roomState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Bare-array parse, the same as buildings.
            roomList = JSON.parseArray(result, CommonInfo::class.java)
            roomState = if (roomList != null) {
                if (roomList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * 床位接口回调
     */
    private inner class BedCallback : HttpClient.ResultCallback {
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            bedState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Bare-array parse. The bed list is the last level of the chain.
            bedList = JSON.parseArray(result, CommonInfo::class.java)
            bedState = if (bedList != null) {
                if (bedList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }
    }

    /**
     * 详情接口回调
     */
    private inner class DetailCallback : HttpClient.ResultCallback {
        /**
         * 3 makes onPostInit or the allocation button retry the detail load.
         */
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // The record arrives wrapped in ResultBeanInfo. A null parse leaves any earlier
            // dormInfo in place.
            val info = JSON.parseObject(result, object : TypeReference<ResultBeanInfo<DormRelatedInfo>>() {})
            if (info != null) {
                dormInfo = info.data
            }
            if (dormInfo != null) {
                loadState = 2
                // loadState 2 is set before the fields are filled. A record that parses to null
                // leaves loadState at 3, so the allocation button will retry the load.
                HttpClient.getInstance().loadPlaceholderImage(dormInfo!!.img_url, R.mipmap.def_head, headImage)
                nameText.text = dormInfo!!.s_name
                numberText.text = dormInfo!!.s_id
                sexText.text = dormInfo!!.s_sex
                // A sex passed in the intent takes priority. The record's value fills it only when
                // it is empty, and later picker requests use it.
                if (TextUtils.isEmpty(sex)) {
                    sex = dormInfo!!.s_sex
                }
                nationText.text = dormInfo!!.nation_name
                academyText.text = dormInfo!!.yxName
                professionText.text = dormInfo!!.zyName
                classText.text = dormInfo!!.bjName
                gradeText.text = dormInfo!!.grade
                phoneText.text = dormInfo!!.mobile
                sourceText.text = dormInfo!!.source
                typeText.text = dormInfo!!.tsType
                applyDormText.text = dormInfo!!.wantBed
                reasonText.text = dormInfo!!.reason
                if (!TextUtils.isEmpty(dormInfo!!.imageUrl)) {
                    // imageUrl is a comma-separated list, and empty entries are dropped. An entry
                    // containing "http" is used as it is. Any other entry is prefixed with
                    // baseUrl, plus "buildsx" when the entry does not already contain it. For
                    // example, "/upload/a.jpg" becomes baseUrl + "buildsx/upload/a.jpg".
                    val images = dormInfo!!.imageUrl!!.split(",")
                    mediaAdapter.setData(images.filter { !TextUtils.isEmpty(it) }.map { image ->
                        val mediaInfo = MediaInfo()
                        // Any entry containing "http" anywhere counts as an absolute URL.
                        if (image.contains("http")) {
                            mediaInfo.type = MediaUtils.getFileType(image)
                            mediaInfo.url = image
                        } else {
                            // 相对路径补全为完整地址
                            val fullUrl = if (image.contains("buildsx")) {
                                AppConfig.baseUrl + image
                            } else {
                                AppConfig.baseUrl + "buildsx" + image
                            }
                            // The media type is taken from the completed URL, so a relative entry
                            // is classified by the same string the preview loads.
                            mediaInfo.type = MediaUtils.getFileType(fullUrl)
                            mediaInfo.url = fullUrl
                        }
                        mediaInfo
                    })
                }
            } else {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * 流程接口回调
     */
    private inner class FlowCallback : HttpClient.ResultCallback {
        /**
         * 3 lets onPostInit request the flow list again.
         */
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            flowState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // A null parse and a missing data field both give null here and end in state 3.
            val data = JSON.parseObject(result, object : TypeReference<ResultListInfo<FlowInfo>>() {})?.data
            if (data != null) {
                // An empty list gives state 4 and leaves the adapter with its initial null data.
                flowState = if (data.isNotEmpty()) {
                    flowAdapter.setData(data)
                    2
                } else {
                    4
                }
            } else {
                flowState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }
    }

    /**
     * 审核接口回调
     *
     * @param type 操作类型（0通过，1驳回）
     */
    private inner class ApproveCallback(private val type: Int) : HttpClient.ResultCallback {
        /**
         * 3 clears the in-flight flag, so the reason dialog can send again.
         */
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            if (type == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            // Defaults to 0, so an unparsable body counts as a failure.
            var errorCode = 0
            var errorMessage: String? = null
            val info = JSON.parseObject(result, ResultInfo::class.java)
            if (info != null) {
                errorCode = info.errorCode
                errorMessage = info.errorMessage
            }
            // Only errorCode 1 counts as success. Any other code takes the failure branch.
            if (errorCode == 1) {
                submitState = 2
                if (type == 0) {
                    // The pass message follows the mode. 15 and 17 have their own messages, and
                    // every other mode gets the key message.
                    val text = when (modelType) {
                        15 -> "通过成功"
                        17 -> "确认成功"
                        else -> "发钥匙成功"
                    }
                    NetworkUtils.showNetworkMessage(text)
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // Broadcasts the refresh action for any listener outside this screen, and then the
                // screen closes.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                submitState = 3
                // A server-supplied message takes priority over the generic failure text.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    if (type == 0) {
                        NetworkUtils.showNetworkMessage("通过失败")
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败")
                    }
                }
            }
        }
    }

    /**
     * 分配宿舍接口回调
     */
    private inner class AllocateCallback : HttpClient.ResultCallback {
        /**
         * 3 marks the allocation submit as finished and failed.
         */
        override fun onError(error: Throwable, flag: Boolean) {
            loadingDialog.dismiss()
            submitState = 3
            NetworkUtils.showNetworkMessage("分配失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            var errorCode = 0
            var errorMessage: String? = null
            // A null parse skips the block, leaving errorCode 0 and so counting as a failure.
            JSON.parseObject(result, ResultInfo::class.java)?.apply {
                errorCode = this.errorCode
                errorMessage = this.errorMessage
            }
            // The same success rule as ApproveCallback: only errorCode 1.
            if (errorCode == 1) {
                submitState = 2
                NetworkUtils.showNetworkMessage("分配成功")
                // The same refresh broadcast as after an approval, sent before the screen closes.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
            } else {
                submitState = 3
                // The server message is shown when present, and otherwise a generic allocation
                // failure message.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    NetworkUtils.showNetworkMessage("分配失败")
                }
            }
        }
    }
}
