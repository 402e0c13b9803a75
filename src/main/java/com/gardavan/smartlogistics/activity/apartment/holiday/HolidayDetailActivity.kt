/*
 * Shows one holiday application record, with the student's profile, attachments and approval flow,
 * and lets the viewer pass or reject it or assign the student a bed. onPreInit reads the mode,
 * state, sex and record id from the intent. initView uses the mode and state to pick the buttons
 * and stamp image. onPostInit then fires the detail and flow requests, whose callbacks fill the
 * views. Allocation opens a reusable dialog where campus, area, building, floor, room and bed are
 * picked in order, each pick clearing deeper levels and fetching the next list. A successful pass,
 * reject or allocation broadcasts a refresh action and closes the screen.
 */
package com.gardavan.smartlogistics.activity.apartment.holiday

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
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

/**
 * The xUtils annotations inflate the layout and assign the lateinit view fields below, so none of
 * those fields may be read before that injection has run.
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_holiday_detail)
class HolidayDetailActivity : BaseActivity() {
    @ViewInject(R.id.iv_user_head)
    lateinit var userHeadView: ImageView
    @ViewInject(R.id.tv_user_name)
    lateinit var userNameView: TextView
    @ViewInject(R.id.tv_user_number)
    lateinit var userNumberView: TextView
    @ViewInject(R.id.tv_user_sex)
    lateinit var userSexView: TextView
    @ViewInject(R.id.tv_user_nation)
    lateinit var userNationView: TextView
    @ViewInject(R.id.tv_user_academy)
    lateinit var userAcademyView: TextView
    @ViewInject(R.id.tv_user_profession)
    lateinit var userProfessionView: TextView
    @ViewInject(R.id.tv_user_class)
    lateinit var userClassView: TextView
    @ViewInject(R.id.tv_user_grade)
    lateinit var gradeView: TextView
    @ViewInject(R.id.tv_user_phone)
    lateinit var phoneView: TextView

    @ViewInject(R.id.tv_user_dorm)
    lateinit var dormView: TextView
    @ViewInject(R.id.iv_state)
    lateinit var stateImage: ImageView
    @ViewInject(R.id.tv_type)
    lateinit var typeView: TextView
    @ViewInject(R.id.tv_reason)
    lateinit var reasonView: TextView
    @ViewInject(R.id.rv_image)
    lateinit var imageList: RecyclerView
    @ViewInject(R.id.rv_flow)
    lateinit var flowList: RecyclerView

    @ViewInject(R.id.ll_approve_button)
    lateinit var approveButtons: LinearLayout
    @ViewInject(R.id.btn_reject)
    lateinit var rejectButton: Button
    @ViewInject(R.id.btn_pass)
    lateinit var passButton: Button
    @ViewInject(R.id.btn_allocation)
    lateinit var allocationButton: Button

    private lateinit var loadingDialog: AlertDialog
    /**
     * Read from the "modelType" extra, defaulting to 0. 11 gives a read-only view and makes
     * requestDetail use the student URL builder. 12 offers pass and reject. Any other value offers
     * reject and allocation.
     */
    private var modelType = 0
    private lateinit var mediaAdapter: MediaPreviewAdapter
    // request states: 0 idle, 1 loading, 2 loaded, 3 failed, 4 empty
    private var flowState = 0
    private lateinit var dormFlowAdapter: FlowInfoAdapter
    /**
     * Sent as recordId to the detail and bed requests, as flowId to the flow request, and as ids
     * to pass or reject.
     */
    private var recordId: String? = ""
    /**
     * Sent with every campus, area, building, floor, room and bed query, so each list is filtered
     * by it.
     */
    private var sex: String? = ""
    /**
     * Replaced in onPreInit by the "state" extra, which may be null; a null value matches no
     * literal in initView and falls into the else branches.
     */
    private var state: String? = "0"
    /**
     * Built on the first allocation click and kept, so earlier picks are still shown when the
     * dialog is reopened.
     */
    private var allocationDialog: AlertDialog? = null
    /**
     * Shares the request state codes and is used by both the pass/reject submission and the bed
     * allocation. While it is 1, a further confirm or affirm only shows the loading dialog instead
     * of sending again.
     */
    private var allocationState = 0
    /**
     * These six dialog fields stay null until showAllocationDialog inflates the allocation layout.
     * resetSelections and the picker handlers dereference them with !!, so those must only run
     * after the dialog exists.
     */
    private var schoolAreaView: TextView? = null
    private var areaNameView: TextView? = null
    private var buildNameView: TextView? = null
    private var floorNameView: TextView? = null
    private var roomNameView: TextView? = null
    private var bedNameView: TextView? = null
    // level being picked: 0 campus, 1 area, 2 building, 3 floor, 4 room, 5 bed
    private var pickerType = 0
    /**
     * One list dialog serves all six levels. Its adapter data is swapped before each show, and
     * pickerType records which level the next click belongs to.
     */
    private var pickerDialog: ListDialog? = null
    /**
     * Each level keeps a state code, a list and a selected item. A null list means not fetched
     * yet, an empty list means fetched with no entries, and the selection is cleared whenever a
     * higher level changes.
     */
    private var campusState = 0
    private var campusList: List<CommonInfo>? = null
    private var selectedCampus: CommonInfo? = null
    private var areaState = 0
    private var areaList: List<CommonInfo>? = null
    private var selectedArea: CommonInfo? = null
    private var buildingState = 0
    private var buildingList: List<CommonInfo>? = null
    private var selectedBuilding: CommonInfo? = null
    private var floorState = 0
    private var floorList: List<CommonInfo>? = null
    private var selectedFloor: CommonInfo? = null
    private var roomState = 0
    private var roomList: List<CommonInfo>? = null
    private var selectedRoom: CommonInfo? = null
    private var bedState = 0
    private var bedList: List<CommonInfo>? = null
    private var selectedBed: CommonInfo? = null

    /**
     * Button and stamp visibility depend only on modelType and state. For example, modelType 12
     * with state "1" shows the reject and pass buttons, while modelType 0 with state "2" shows
     * reject and allocation and hides the stamp.
     */
    override fun initView() {
        setTitleText("详情")
        setBackVisible(true)

        when (modelType) {
            11 -> {
                approveButtons.visibility = View.GONE
                // In the read-only mode every state except "1" shows a stamp, and any state that
                // is not "0", "1" or "2" gets the allocation image.
                when (state) {
                    "0" -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.reject)
                    }
                    "1" -> {
                        stateImage.visibility = View.GONE
                    }
                    "2" -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.passed)
                    }
                    else -> {
                        stateImage.visibility = View.VISIBLE
                        stateImage.setImageResource(R.mipmap.allocation)
                    }
                }
            }
            12 -> {
                if (state == "1") {
                    approveButtons.visibility = View.VISIBLE
                    rejectButton.visibility = View.VISIBLE
                    passButton.visibility = View.VISIBLE
                    allocationButton.visibility = View.GONE
                    stateImage.visibility = View.GONE
                } else if (state == "2") {
                    approveButtons.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.passed)
                } else {
                    approveButtons.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.reject)
                }
            }
            else -> {
                if (state == "2") {
                    approveButtons.visibility = View.VISIBLE
                    rejectButton.visibility = View.VISIBLE
                    passButton.visibility = View.GONE
                    allocationButton.visibility = View.VISIBLE
                    stateImage.visibility = View.GONE
                } else if(state == "3"){
                    approveButtons.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.allocation)
                }else{
                    approveButtons.visibility = View.GONE
                    stateImage.visibility = View.VISIBLE
                    stateImage.setImageResource(R.mipmap.reject)
                }
            }
        }

        // Both adapters start with no data; DetailCallback fills the three-column attachment grid
        // and FlowCallback fills the flow list.
        RecyclerViewUtil.setGridLayoutManager(self, imageList, 3)
        mediaAdapter = MediaPreviewAdapter(self, null)
        imageList.adapter = mediaAdapter

        RecyclerViewUtil.setLinearLayoutManager(self, flowList)
        dormFlowAdapter = FlowInfoAdapter(self, null)
        flowList.adapter = dormFlowAdapter
    }

    override fun initData() {
        // Pass and reject share showApproveDialog with action 0 and 1; allocation opens the
        // bed-picking dialog.
        passButton.setOnClickListener(this::onPassClick)
        rejectButton.setOnClickListener(this::onRejectClick)
        allocationButton.setOnClickListener(this::onAllocationClick)
    }

    /**
     * initView branches on modelType and state, so these extras must be read before it runs; the
     * loading dialog is created here because the request paths show it.
     */
    override fun onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)
        modelType = intent.getIntExtra("modelType", 0)
        state = intent.getStringExtra("state")
        sex = intent.getStringExtra("sex")
        recordId = intent.getStringExtra("id")
    }

    /**
     * Each load starts only when its state is idle (0) or failed (3), so a loaded or empty result
     * is not fetched again. Both requests share one loading dialog, so the first callback to
     * arrive dismisses it even if the other request is still running.
     */
    override fun onPostInit() {
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show()
            loadState = 1
            requestDetail()
        }
        if (flowState == 0 || flowState == 3) {
            loadingDialog.show()
            flowState = 1
            requestFlows()
        }
    }

    /**
     * Action 0 passes and 1 rejects. It decides whether a reason is required, which endpoint is
     * called, and which messages ApproveResultCallback shows.
     */
    private fun showApproveDialog(action: Int) {
        val reasonDialog = ReasonDialog(self, action)
        reasonDialog.show()
        reasonDialog.setReasonInputListener(object : ReasonDialog.ReasonInputListener {
            override fun onConfirm(dialog: AlertDialog, inputView: EditText) {
                // A submission is already in flight, so the dialog closes and the loading dialog
                // shows without sending a second request.
                if (allocationState == 1) {
                    dialog.dismiss()
                    loadingDialog.show()
                    return//onConfirm
                }
                val reason = inputView.text.toString().trim()
                // Only rejection demands a reason; a pass with an empty reason is sent with an
                // empty "reason" value.
                if (action == 1 && TextUtils.isEmpty(reason)) {
                    ToastUtil.showToastMessage("请输入驳回原因")
                    return//onConfirm
                }
                dialog.dismiss()
                loadingDialog.show()
                // Set to 1 before the request is sent, so a repeated confirm hits the guard above
                // until ApproveResultCallback sets 2 or 3.
                allocationState = 1

                val approveAction = if (action == 0) {
                    String.format("buildsx/api/%s", "hloidayApplyPass")
                } else {
                    String.format("buildsx/api/%s", "holidayApplyReject")
                }
                val url = NetworkUtils.buildUserUrl(approveAction)
                val params = HashMap<String, String?>()
                // Kotlin's toString on a null String? gives the text "null", so this parameter is
                // never null even when recordId is.
                params["ids"] = recordId.toString()
                params["reason"] = reason
                HttpClient.getInstance().httpGet(
                    url,
                    params,
                    ApproveResultCallback(action)
                )
            }

            override fun onCancel() {

            }
        })
    }

    private fun onPassClick(view: View) {
        showApproveDialog(0)
    }

    private fun onRejectClick(view: View) {
        showApproveDialog(1)
    }

    /**
     * Creates the list dialog only once. The item listener goes to onPickerItemSelected, which
     * uses pickerType to tell which level was picked.
     */
    private fun initPicker() {
        if (pickerDialog == null) {
            pickerDialog = ListDialog(self)
            val pickerListAdapter = CommonTextAdapter(self, null)
            pickerDialog!!.setAdapter(pickerListAdapter)
            pickerListAdapter.setOnItemClickListener(this::onPickerItemSelected)
        }
    }

    /**
     * Clears every level below the one that pickerType names, leaving that level and the ones
     * above it. For example, with pickerType 2 (building), 2 <= 0 and 2 <= 1 are false, so area
     * and building stay, while floor, room and bed lose their text, list and selection and go back
     * to state 0, which forces a fresh fetch.
     */
    private fun resetSelections() {
        if (pickerType <= 0) {
            areaNameView!!.text = ""
            areaList = null
            selectedArea = null
            areaState = 0
        }
        if (pickerType <= 1) {
            buildNameView!!.text = ""
            buildingList = null
            selectedBuilding = null
            buildingState = 0
        }
        if (pickerType <= 2) {
            floorNameView!!.text = ""
            floorList = null
            selectedFloor = null
            floorState = 0
        }
        if (pickerType <= 3) {
            roomNameView!!.text = ""
            roomList = null
            selectedRoom = null
            roomState = 0
        }
        if (pickerType <= 4) {
            bedNameView!!.text = ""
            bedList = null
            selectedBed = null
            bedState = 0
        }
    }

    /**
     * Stores the pick for the level named by pickerType and then clears deeper levels. It then
     * marks the next level as loading and fetches it. resetSelections must come before the state
     * is set to 1, because it resets that next state to 0; in the other order isBusy would miss
     * the running request.
     */
    private fun onPickerItemSelected(position: Int) {
        pickerDialog!!.dismiss()
        val commonInfo = pickerDialog!!.adapter.getItem(position) as CommonInfo
        when (pickerType) {
            0 -> {
                selectedCampus = commonInfo
                schoolAreaView!!.text = commonInfo.name
                resetSelections()
                loadingDialog.show()
                areaState = 1
                requestAreas()
            }
            1 -> {
                selectedArea = commonInfo
                areaNameView!!.text = commonInfo.name
                resetSelections()
                loadingDialog.show()
                buildingState = 1
                requestBuildings()
            }
            2 -> {
                selectedBuilding = commonInfo
                buildNameView!!.text = commonInfo.name
                resetSelections()
                loadingDialog.show()
                floorState = 1
                requestFloors()
            }
            3 -> {
                selectedFloor = commonInfo
                floorNameView!!.text = commonInfo.name
                resetSelections()
                loadingDialog.show()
                roomState = 1
                requestRooms()
            }
            4 -> {
                selectedRoom = commonInfo
                roomNameView!!.text = commonInfo.name
                resetSelections()
                loadingDialog.show()
                bedState = 1
                requestBeds()
            }
            // Bed is the last level, so nothing is cleared or fetched after it.
            5 -> {
                selectedBed = commonInfo
                bedNameView!!.text = commonInfo.name
            }
        }
    }

    /**
     * True while any location list request is running; the level handlers then show the loading
     * dialog instead of opening the picker, so only one picker fetch runs at a time.
     */
    private fun isBusy(): Boolean {
        return campusState == 1
                || areaState == 1
                || buildingState == 1
                || floorState == 1
                || roomState == 1
                || bedState == 1
    }

    /**
     * A dialog built earlier is just shown again. Otherwise the layout is inflated, its six level
     * views are stored in fields for the other handlers, and click listeners are attached.
     */
    private fun showAllocationDialog() {
        if (allocationDialog != null) {
            if (!allocationDialog!!.isShowing) {
                allocationDialog!!.show()
            }
            return//showAllocationDialog
        }

        val dialogView = layoutInflater.inflate(R.layout.alert_allocation_dorm, null)
        schoolAreaView = dialogView.findViewById(R.id.tv_school_area)
        areaNameView = dialogView.findViewById(R.id.tv_area_name)
        buildNameView = dialogView.findViewById(R.id.tv_build_name)
        floorNameView = dialogView.findViewById(R.id.tv_floor_name)
        roomNameView = dialogView.findViewById(R.id.tv_room_name)
        bedNameView = dialogView.findViewById(R.id.tv_bed_name)
        val cancelView = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val affirmView = dialogView.findViewById<TextView>(R.id.tv_affirm)

        allocationDialog = AlertDialog.Builder(self)
            .setView(dialogView)
            .create()
        // Replaces the dialog window's default background with the color_00_00 resource.
        val window = allocationDialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        self,
                        R.color.color_00_00
                    )
                )
            )
        }
        allocationDialog!!.show()

        schoolAreaView!!.setOnClickListener(this::onSchoolAreaClick)
        areaNameView!!.setOnClickListener(this::onAreaClick)
        buildNameView!!.setOnClickListener(this::onBuildingClick)
        floorNameView!!.setOnClickListener(this::onFloorClick)
        roomNameView!!.setOnClickListener(this::onRoomClick)
        bedNameView!!.setOnClickListener(this::onBedClick)
        cancelView.setOnClickListener(this::onDialogCancelClick)
        affirmView.setOnClickListener(this::onDialogAffirmClick)
    }

    /**
     * initPicker must run first, because every level click handler dereferences pickerDialog with
     * !!. Campuses are fetched when never loaded or failed; an empty result (state 4) is not
     * fetched again here.
     */
    private fun onAllocationClick(view: View) {
        initPicker()
        showAllocationDialog()
        if (campusState == 0 || campusState == 3) {
            loadingDialog.show()
            campusState = 1
            requestCampuses()
        }
    }

    private fun onDialogCancelClick(view: View) {
        if (allocationDialog!!.isShowing) {
            allocationDialog!!.dismiss()
        }
    }

    private fun onDialogAffirmClick(view: View) {
        submitAllocation()
    }

    /**
     * Busy shows the loading dialog and stops. An unfetched list starts a fetch, and the user has
     * to click again once it arrives. An empty list shows a toast. Otherwise the picker opens with
     * the campus list.
     */
    private fun onSchoolAreaClick(view: View) {
        if (isBusy()) {
            loadingDialog.show()
            return//onSchoolAreaClick
        }
        if (campusList == null) {
            loadingDialog.show()
            campusState = 1
            requestCampuses()
            return//onSchoolAreaClick
        }
        if (campusList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选校区")
            return//onSchoolAreaClick
        }
        pickerType = 0
        pickerDialog!!.adapter.data = campusList
        pickerDialog!!.show()
    }

    /**
     * Needs a selected campus first, then follows the same busy, unfetched and empty checks as the
     * campus handler before opening the picker at level 1.
     */
    private fun onAreaClick(view: View) {
        if (selectedCampus == null) {
            ToastUtil.showToastMessage("请选择校区")
            return//onAreaClick
        }
        if (isBusy()) {
            loadingDialog.show()
            return//onAreaClick
        }
        if (areaList == null) {
            loadingDialog.show()
            areaState = 1
            requestAreas()
            return//onAreaClick
        }
        if (areaList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选区域")
            return//onAreaClick
        }
        pickerType = 1
        pickerDialog!!.adapter.data = areaList
        pickerDialog!!.show()
    }

    /**
     * Needs a selected area; with that in place, the busy, fetch and empty checks decide whether
     * the building picker opens at level 2.
     */
    private fun onBuildingClick(view: View) {
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请先选择区域")
            return//onBuildingClick
        }
        if (isBusy()) {
            loadingDialog.show()
            return//onBuildingClick
        }
        if (buildingList == null) {
            loadingDialog.show()
            buildingState = 1
            requestBuildings()
            return//onBuildingClick
        }
        if (buildingList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选楼宇")
            return//onBuildingClick
        }
        pickerType = 2
        pickerDialog!!.adapter.data = buildingList
        pickerDialog!!.show()
    }

    /**
     * Needs a selected building; the floor picker opens at level 3 only when no list request is
     * running and the floor list is fetched and non-empty.
     */
    private fun onFloorClick(view: View) {
        if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请先选择楼宇")
            return//onFloorClick
        }
        if (isBusy()) {
            loadingDialog.show()
            return//onFloorClick
        }
        if (floorList == null) {
            loadingDialog.show()
            floorState = 1
            requestFloors()
            return//onFloorClick
        }
        if (floorList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选楼层")
            return//onFloorClick
        }
        pickerType = 3
        pickerDialog!!.adapter.data = floorList
        pickerDialog!!.show()
    }

    /**
     * Needs a selected floor; otherwise behaves like the other level handlers and opens the picker
     * at level 4.
     */
    private fun onRoomClick(view: View) {
        if (selectedFloor == null) {
            ToastUtil.showToastMessage("请先选择楼层")
            return//onRoomClick
        }
        if (isBusy()) {
            loadingDialog.show()
            return//onRoomClick
        }
        if (roomList == null) {
            loadingDialog.show()
            roomState = 1
            requestRooms()
            return//onRoomClick
        }

        if (roomList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选房间")
            return//onRoomClick
        }
        pickerType = 4
        pickerDialog!!.adapter.data = roomList
        pickerDialog!!.show()
    }

    /**
     * Needs a selected room; the bed picker opens at level 5, and picking a bed fetches nothing
     * further.
     */
    private fun onBedClick(view: View) {
        if (selectedRoom == null) {
            ToastUtil.showToastMessage("请先选择房间")
            return//onBedClick
        }
        if (isBusy()) {
            loadingDialog.show()
            return//onBedClick
        }
        if (bedList == null) {
            loadingDialog.show()
            bedState = 1
            requestBeds()
            return//onBedClick
        }
        if (bedList!!.isEmpty()) {
            ToastUtil.showToastMessage("暂无可选床位")
            return//onBedClick
        }
        pickerType = 5
        pickerDialog!!.adapter.data = bedList
        pickerDialog!!.show()
    }

    /**
     * Checks run in order: a submission already running, the detail still loading, then each of
     * the six levels from campus to bed. The first missing level shows its own toast, and the
     * dialog closes only once every check passes.
     */
    private fun submitAllocation() {
        if (allocationState == 1) {
            allocationDialog!!.dismiss()
            loadingDialog.show()
            return//submitAllocation
        }
        // Blocks allocation while the detail request has state 1; loadState uses the same codes as
        // flowState.
        if (loadState == 1) {
            loadingDialog.show()
            return//submitAllocation
        }
        if (selectedCampus == null) {
            ToastUtil.showToastMessage("请选择校区")
            return//submitAllocation
        }
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请选择区域")
            return//submitAllocation
        }
        if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请选择楼宇")
            return//submitAllocation
        }
        if (selectedFloor == null) {
            ToastUtil.showToastMessage("请选择楼层")
            return//submitAllocation
        }
        if (selectedRoom == null) {
            ToastUtil.showToastMessage("请选择房间")
            return//submitAllocation
        }
        if (selectedBed == null) {
            ToastUtil.showToastMessage("请选择床位")
            return//submitAllocation
        }

        allocationDialog!!.dismiss()
        loadingDialog.show()
        // Only the record id and the chosen bed's id are sent; the higher levels only narrow the
        // lists the bed is picked from.
        val url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "bedToCheckIn"))
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        params["bedId"] = selectedBed!!.id
        HttpClient.getInstance().httpGet(
            url,
            params,
            AllocateResultCallback()
        )
    }

    /**
     * Campus query filtered by sex and a fixed state value; the response arrives wrapped in a list
     * envelope and is read by CampusListCallback.
     */
    private fun requestCampuses() {
        val action = String.format("buildsx/api/%s", "campusSelect")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["sex"] = sex
        params["state"] = "空置"
        HttpClient.getInstance().httpGet(
            url,
            params,
            CampusListCallback()
        )
    }

    /**
     * Keyed by the selected campus id; a null selection sends a null campusId.
     */
    private fun requestAreas() {
        val action = String.format("buildsx/api/%s", "areaSelect")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["campusId"] = selectedCampus?.id
        params["sex"] = sex
        params["state"] = "空置"
        HttpClient.getInstance().httpGet(
            url,
            params,
            AreaListCallback()
        )
    }

    /**
     * Keyed by the selected area's id, with the same sex and state filters as the other levels.
     */
    private fun requestBuildings() {
        val action = String.format("buildsx/api/%s", "getAllBuildingByArea")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["areaId"] = selectedArea?.id
        params["sex"] = sex
        params["state"] = "空置"
        HttpClient.getInstance().httpGet(
            url,
            params,
            BuildingListCallback()
        )
    }

    /**
     * Keyed by the selected building's id.
     */
    private fun requestFloors() {
        val action = String.format("buildsx/api/%s", "getAllFloor")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["buildingId"] = selectedBuilding?.id
        params["sex"] = sex
        params["state"] = "空置"
        HttpClient.getInstance().httpGet(
            url,
            params,
            FloorListCallback()
        )
    }

    private fun requestRooms() {
        val action = String.format("buildsx/api/%s", "getAllRoomByFloor")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        // Rooms need both the building id and the selected floor's id, which is sent under
        // floorNum.
        params["buildingId"] = selectedBuilding?.id
        params["floorNum"] = selectedFloor?.id
        params["sex"] = sex
        params["state"] = "空置"
        HttpClient.getInstance().httpGet(
            url,
            params,
            RoomListCallback()
        )
    }

    /**
     * Keyed by the selected room's id; the ids in the returned list are what submitAllocation
     * sends as bedId.
     */
    private fun requestBeds() {
        val action = String.format("buildsx/api/%s", "getBedByRoom")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["roomId"] = selectedRoom?.id
        params["sex"] = sex
        params["state"] = "空置"
        HttpClient.getInstance().httpGet(
            url,
            params,
            BedListCallback()
        )
    }

    /**
     * The same action goes through the student URL builder in mode 11 and through the user URL
     * builder in every other mode.
     */
    private fun requestDetail() {
        val action = String.format("buildsx/api/%s", "holidayApplySerach")
        val url = if (modelType == 11) NetworkUtils.buildStudentUrl(action) else NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["recordId"] = recordId
        HttpClient.getInstance().httpGet(
            url,
            params,
            DetailCallback()
        )
    }

    /**
     * The flow list is looked up by a fixed flow type and the record id.
     */
    private fun requestFlows() {
        val action = String.format("buildsx/api/%s", "flowDetailList")
        val url = NetworkUtils.buildUserUrl(action)
        val params = HashMap<String, String?>()
        params["flowType"] = "假期留校"
        params["flowId"] = recordId
        HttpClient.getInstance().httpGet(
            url,
            params,
            FlowCallback()
        )
    }

    /**
     * Handles the pass or reject response; action only picks which success and failure texts are
     * shown.
     */
    private inner class ApproveResultCallback(private val action: Int) :
        HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            allocationState = 3
            if (action == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            var errorCode = 0
            var errorMessage: String? = null
            val responseInfo = JSON.parseObject(result, ResultInfo::class.java)
            if (responseInfo != null) {
                errorCode = responseInfo.errorCode
                errorMessage = responseInfo.errorMessage
            }
            // Only errorCode 1 counts as success. If the body cannot be parsed, errorCode stays 0
            // and the failure path runs.
            if (errorCode == 1) {
                allocationState = 2
                if (action == 0) {
                    NetworkUtils.showNetworkMessage("通过成功")
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功")
                }
                // The broadcast goes out before finish, so other screens can refresh the list this
                // record came from.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
                return//onSuccess
            }
            // On failure the server's message is preferred, and the generic text is shown only
            // when that message is empty.
            allocationState = 3
            if (!TextUtils.isEmpty(errorMessage)) {
                NetworkUtils.showNetworkMessage(errorMessage)
                return//onSuccess
            }
            if (action == 0) {
                NetworkUtils.showNetworkMessage("通过失败")
            } else {
                NetworkUtils.showNetworkMessage("驳回失败")
            }
        }
    }

    /**
     * Handles the bed allocation response with the same success rule as ApproveResultCallback:
     * errorCode 1 broadcasts and finishes, anything else sets state 3.
     */
    private inner class AllocateResultCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            allocationState = 3
            NetworkUtils.showNetworkMessage("分配失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            var errorCode = 0
            var errorMessage: String? = null
            val responseInfo = JSON.parseObject(result, ResultInfo::class.java)
            if (responseInfo != null) {
                errorCode = responseInfo.errorCode
                errorMessage = responseInfo.errorMessage
            }
            if (errorCode == 1) {
                allocationState = 2
                NetworkUtils.showNetworkMessage("分配成功")
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.DORM_RELATED")
                finish()
                return//onSuccess
            }
            allocationState = 3
            if (!TextUtils.isEmpty(errorMessage)) {
                NetworkUtils.showNetworkMessage(errorMessage)
                return//onSuccess
            }
            NetworkUtils.showNetworkMessage("分配失败")
        }
    }

    /**
     * Campus and area responses are read as an envelope whose data field holds the list, unlike
     * the building, floor, room and bed responses.
     */
    private inner class CampusListCallback : HttpClient.ResultCallback {
        override fun onError(ex: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            campusState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String) {
            loadingDialog.dismiss()
            val listInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            if (listInfo != null) {
                campusList = listInfo.data
            }
            if (campusList != null) {
                // A list of, say, 3 campuses gives state 2, and an empty list gives 4. An envelope
                // with no data list ends in state 3 with an error message.
                campusState = if (campusList!!.isNotEmpty()) 2 else 4
                return//onSuccess
            }
            campusState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Same envelope handling as CampusListCallback, writing areaList and areaState.
     */
    private inner class AreaListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            areaState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val listInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<CommonInfo>>() {})
            if (listInfo != null) {
                areaList = listInfo.data
            }
            if (areaList != null) {
                areaState = if (areaList!!.isNotEmpty()) 2 else 4
                return//onSuccess
            }
            areaState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Building, floor, room and bed responses are parsed as a bare JSON array of items, not as an
     * envelope.
     */
    private inner class BuildingListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            buildingState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            buildingList = JSON.parseArray(result, CommonInfo::class.java)
            if (buildingList != null) {
                // A null parse result means failure (3); an empty array means empty (4) with no
                // message, and onBuildingClick later shows its toast.
                buildingState = if (buildingList!!.isNotEmpty()) 2 else 4
                return//onSuccess
            }
            buildingState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Same bare-array handling as BuildingListCallback, for floors.
     */
    private inner class FloorListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            floorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            floorList = JSON.parseArray(result, CommonInfo::class.java)
            if (floorList != null) {
                floorState = if (floorList!!.isNotEmpty()) 2 else 4
                return//onSuccess
            }
            floorState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Same bare-array handling, for rooms.
     */
    private inner class RoomListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            roomState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            roomList = JSON.parseArray(result, CommonInfo::class.java)
            if (roomList != null) {
                roomState = if (roomList!!.isNotEmpty()) 2 else 4
                return//onSuccess
            }
            roomState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * Same bare-array handling, for beds.
     */
    private inner class BedListCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            bedState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            bedList = JSON.parseArray(result, CommonInfo::class.java)
            if (bedList != null) {
                bedState = if (bedList!!.isNotEmpty()) 2 else 4
                return//onSuccess
            }
            bedState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }

    /**
     * The detail response is a bare array of which only the first element is shown; an empty array
     * sets loadState 4 and shows a no-record message.
     */
    private inner class DetailCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val dataList = JSON.parseArray(result, DormRelatedInfo::class.java)
            if (dataList == null) {
                loadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
                return//onSuccess
            }

            if (!dataList.isEmpty()) {
                loadState = 2
                val dormRelatedInfo = dataList[0]

                // The head image loads from the record's image URL, with the default head image as
                // placeholder.
                val client = HttpClient.getInstance()
                client.loadPlaceholderImage(
                    dormRelatedInfo.img_url,
                    R.mipmap.def_head,
                    userHeadView
                )
                userNameView.text = dormRelatedInfo.studentName
                userNumberView.text = dormRelatedInfo.s_id
                userSexView.text = dormRelatedInfo.s_sex
                userNationView.text = dormRelatedInfo.nationName
                userAcademyView.text = dormRelatedInfo.yxName
                userProfessionView.text = dormRelatedInfo.zyName
                userClassView.text = dormRelatedInfo.bjName
                gradeView.text = dormRelatedInfo.grade
                phoneView.text = dormRelatedInfo.studentMobile
                dormView.text = dormRelatedInfo.bedinfo
                typeView.text = dormRelatedInfo.holidayType
                reasonView.text = dormRelatedInfo.applyResource


                // Attachment URLs arrive as one string joined by "##"; empty pieces are skipped
                // and each piece's media type comes from MediaUtils.getFileType.
                if (!TextUtils.isEmpty(dormRelatedInfo.attachUrl)) {
                    val attachUrl = dormRelatedInfo.attachUrl
                    val urlArray = attachUrl.split("##")
                    val dataList = ArrayList<MediaInfo>()
                    for (url in urlArray) {
                        if (!TextUtils.isEmpty(url)) {
                            val mediaInfo = MediaInfo()
                            mediaInfo.type = MediaUtils.getFileType(url)
                            // A piece containing "http" anywhere is used as is. Otherwise baseUrl
                            // is prefixed, adding "buildsx" when the path lacks it, so
                            // "/upload/a.jpg" becomes baseUrl + "buildsx/upload/a.jpg".
                            if (url.contains("http")) {
                                mediaInfo.url = url
                            } else {
                                if (url.contains("buildsx")) {
                                    mediaInfo.url = AppConfig.baseUrl + url
                                } else {
                                    mediaInfo.url = AppConfig.baseUrl + "buildsx" + url
                                }
                            }
                            dataList.add(mediaInfo)
                        }
                    }
                    mediaAdapter.setData(dataList)
                }
                return//onSuccess
            }
            loadState = 4
            NetworkUtils.showNetworkMessage("没有相关记录")
        }
    }

    /**
     * Fills the approval flow list from an envelope response, using flowState rather than
     * loadState.
     */
    private inner class FlowCallback : HttpClient.ResultCallback {
        override fun onError(e: Throwable?, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            flowState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(result: String?) {
            loadingDialog.dismiss()
            val listInfo = JSON.parseObject(result, object : TypeReference<ResultListInfo<FlowInfo>>() {})
            var flowList: MutableList<FlowInfo>? = null
            if (listInfo != null) {
                flowList = listInfo.data
            }
            if (flowList != null) {
                // An empty list leaves the adapter untouched and sets state 4 without a message;
                // only a missing list counts as a failure.
                if (flowList.isNotEmpty()) {
                    dormFlowAdapter.setData(flowList)
                    flowState = 2
                    return//onSuccess
                }
                flowState = 4
                return//onSuccess
            }
            flowState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }
    }
}
