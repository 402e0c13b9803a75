/*
 * Runs a dormitory inspection form. The inspector narrows a building, floor and room through
 * cascading pickers that share one list dialog. Once the room's occupants arrive, the disciplinary
 * and sanitation deduction items are loaded and each item gets its own copy of the occupants. Each
 * item dialog's affirm handler snapshots the chosen people or sub-rules and recomputes the
 * displayed scores, while cancel restores the dialog state from that snapshot. Integer load states
 * gate every tap, and submitting uploads the location, score texts, item JSON, remark and photos,
 * then clears everything below the floor on success.
 */
package com.gardavan.smartlogistics.activity.apartment.dormInspection

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommonTextAdapter
import app.adapter.IllegalScoreAdapter
import app.adapter.SanitationScoreAdapter3
import app.common.util.MoneyFormatter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.core.init.UserInfoStore
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.pay.dialog.IllegalScoreDialog
import app.pay.dialog.ListDialog
import app.pay.dialog.SanitationScoreDialog
import app.ui.menu.MenuItem
import app.ui.menu.MenuPopupWindow
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.IllegalScoreInfo
import com.gardavan.smartlogistics.entity.SanitationScoreInfo
import com.gardavan.smartlogistics.entity.SubSanitationScoreInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import com.gardavan.smartlogistics.frame.entity.ResultListInfo
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * ContentView names the layout, and each ViewInject field is bound to the view with the given id.
 * onPreInit already writes to the screen texts, so injection must have happened before any
 * lifecycle hook of this class runs.
 */
@ContentView(R.layout.activity_dorm_inspection)
@SuppressLint("NonConstantResourceId")
class DormInspectionActivity : BaseActivity() {
    //0=楼宇;1=楼层;2=房间
    private var screenLevel = 0
    /**
     * Built lazily on the first tap of the right header button and reused on every later tap, so
     * its listener is attached only once.
     */
    private var popupMenu: MenuPopupWindow? = null
    /**
     * One list dialog serves all three pickers; screenLevel records which picker filled it, so the
     * item click handler knows whether the tapped entry is a building, floor or room.
     */
    private lateinit var recyclerDialog: ListDialog

    //加载中弹框
    private lateinit var loadingDialog: AlertDialog

    //筛选楼宇
    @ViewInject(R.id.ll_build_screen)
    private lateinit var buildScreenLayout: LinearLayout

    /**
     * Holds the chosen building's name, either from the intent extras or from the picker.
     */
    @ViewInject(R.id.tv_build_screen)
    private lateinit var buildScreenText: TextView

    //加载状态；0表示未加载，1表示加载中，2表示加载成功，3表示加载失败，4表示加载成功但未找到数据
    private var buildingLoadState = 0
    /**
     * Null means not fetched yet or cleared by resetScreens, and the picker then requests data
     * instead of opening; an empty list means fetched with no entries, and the picker shows a
     * toast.
     */
    private var buildingList: MutableList<CommonInfo>? = null
    /**
     * Besides name and id, this carries campus and area fields that submit copies into the upload
     * parameters, so it must come from the intent (all six extras) or from the server list.
     */
    private var selectedBuilding: CommonInfo? = null

    //筛选楼层
    @ViewInject(R.id.ll_floor_screen)
    private lateinit var floorScreenLayout: LinearLayout

    /**
     * Reset to its placeholder text whenever a new building is chosen.
     */
    @ViewInject(R.id.tv_floor_screen)
    private lateinit var floorScreenText: TextView

    //加载状态；0表示未加载，1表示加载中，2表示加载成功，3表示加载失败，4表示加载成功但未找到数据
    private var floorLoadState = 0
    /**
     * Cleared to null on every building change, so the next floor tap fetches floors for the new
     * building.
     */
    private var floorList: MutableList<CommonInfo>? = null
    /**
     * Its id is sent to the server under the floorNum key by the room and user requests.
     */
    private var selectedFloor: CommonInfo? = null

    //筛选房间
    @ViewInject(R.id.ll_room_screen)
    private lateinit var roomScreenLayout: LinearLayout

    /**
     * Reset to its placeholder text whenever a new building or floor is chosen.
     */
    @ViewInject(R.id.tv_room_screen)
    private lateinit var roomScreenText: TextView

    //加载状态；0表示未加载，1表示加载中，2表示加载成功，3表示加载失败，4表示加载成功但未找到数据
    private var roomLoadState = 0
    /**
     * Cleared to null on every building or floor change and refetched with the current building
     * and floor ids.
     */
    private var roomList: MutableList<CommonInfo>? = null
    /**
     * A non-null room is the precondition checked before either deduction grid can load.
     */
    private var selectedRoom: CommonInfo? = null

    //人员列表
    private var userLoadState = 0
    /**
     * The room's occupants. Each deduction item and sanitation sub-rule receives its own fresh
     * copies of these entries, so a person selected in one item is not marked in another.
     */
    private var userList: MutableList<UserInfo>? = null

    //是否触犯红线
    private var breachFlag = false

    //触犯红线后的扣分
    private var breachScore = 0f

    //违纪总分
    private var totalPoint = 0f

    //违纪扣分项
    @ViewInject(R.id.tv_illegal_item)
    private lateinit var illegalItemText: TextView

    /**
     * Shows totalPoint minus the points of the selected disciplinary items. Its text is sent
     * verbatim as illegalScore on submit, so the displayed string is the submitted value.
     */
    @ViewInject(R.id.tv_illegal_score)
    private lateinit var illegalScoreText: TextView

    /**
     * Uses the same 0 to 4 codes as the other load states; 1 makes isLoading true, which blocks
     * every picker and item tap.
     */
    private var illegalLoadState = 0
    /**
     * Null until BreachCallback succeeds; the grid adapter holds the same list after setData.
     */
    private var illegalList: MutableList<IllegalScoreInfo>? = null

    /**
     * Four-column grid of disciplinary items; tapping a cell opens illegalDialog for that
     * position.
     */
    @ViewInject(R.id.rv_illegal_item)
    private lateinit var illegalItemList: RecyclerView
    /**
     * selectedItems on this adapter drives both the illegal score recalculation and the illegal
     * JSON sent on submit.
     */
    private lateinit var illegalAdapter: IllegalScoreAdapter
    /**
     * Reports the tapped position back through onAffirm or onCancel, which is how the listener
     * finds the item to update.
     */
    private lateinit var illegalDialog: IllegalScoreDialog

    //卫生扣分项
    @ViewInject(R.id.tv_sanitation_item)
    private lateinit var sanitationItemText: TextView

    /**
     * Shows sanitationTotal minus the selected sub-rule points, or breachScore when the breach
     * rule applies; the text itself is submitted as sanitationScore.
     */
    @ViewInject(R.id.tv_sanitation_score)
    private lateinit var sanitationScoreText: TextView

    /**
     * Uses the same codes as the other load states and is set to 1 together with illegalLoadState
     * when the occupants arrive.
     */
    private var sanitationLoadState = 0
    /**
     * Starting sanitation score from the server. Deductions are subtracted from it and the result
     * is floored at zero, so the display never goes negative.
     */
    private var sanitationTotal = 0f
    /**
     * Top-level sanitation items; items whose rules are null or empty cannot open the sub-rule
     * dialog.
     */
    private var sanitationList: MutableList<SanitationScoreInfo>? = null

    /**
     * Four-column grid of sanitation items; clicks are turned off while the breach rule applies.
     */
    @ViewInject(R.id.rv_sanitation_item)
    private lateinit var sanitationItemList: RecyclerView
    /**
     * selectedItems here, together with each item's submitRules, feeds both the score
     * recalculation and the sanitation JSON.
     */
    private lateinit var sanitationAdapter: SanitationScoreAdapter3
    /**
     * Its adapter's selectedItems and allSelectedItems are read in onAffirm and onCancel to
     * rebuild the item's saved rule selection.
     */
    private lateinit var subSanitationDialog: SanitationScoreDialog

    //照片列表与提交按钮
    @ViewInject(R.id.rv_choose_image)
    private lateinit var chooseImageList: RecyclerView
    /**
     * Holds the picked photos. submit requires at least one whenever any deduction item is
     * selected, and converts them into upload parameters.
     */
    private lateinit var mediaAdapter: MediaSelectAdapter

    /**
     * Trimmed before being sent as remarks; its window token is also used to hide the keyboard.
     */
    @ViewInject(R.id.et_remark)
    private lateinit var remarkEdit: EditText

    /**
     * Each tap calls submit, which guards against a second upload while one is in flight.
     */
    @ViewInject(R.id.btn_submit)
    private lateinit var submitButton: Button

    /**
     * Pre-fills the pickers from intent extras. The building needs all six of its extras, while
     * the floor and room each need only name and id, checked independently. For example, an intent
     * carrying building and floor extras but no room fills two labels, and onPostInit then loads
     * buildings but not occupants.
     */
    override fun onPreInit() {
        // Created before any request so every callback can dismiss the same dialog.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self)

        //处理默认筛选值
        val campusName = intent.getStringExtra("campusName")
        val campusId = intent.getStringExtra("campusId")
        val areaName = intent.getStringExtra("areaName")
        val areaId = intent.getStringExtra("areaId")
        val buildName = intent.getStringExtra("buildName")
        val buildId = intent.getStringExtra("buildId")
        val floorName = intent.getStringExtra("floorName")
        val floorId = intent.getStringExtra("floorId")
        val roomName = intent.getStringExtra("roomName")
        val roomId = intent.getStringExtra("roomId")
        // If any of the six building extras is empty, no building is selected, and the floor and
        // room pickers then refuse to open with a toast even when floor or room extras were
        // supplied.
        if (!TextUtils.isEmpty(campusName) && !TextUtils.isEmpty(campusId)
            && !TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(areaId)
            && !TextUtils.isEmpty(buildName) && !TextUtils.isEmpty(buildId)
        ) {
            // A preset building is a fresh CommonInfo holding only these six fields, rather than
            // an entry from the server list.
            val buildingInfo = CommonInfo()
            buildingInfo.campusName = campusName
            buildingInfo.campusId = campusId
            buildingInfo.areaName = areaName
            buildingInfo.areaId = areaId
            buildingInfo.name = buildName
            buildingInfo.id = buildId
            selectedBuilding = buildingInfo
            buildScreenText.text = buildingInfo.name
        }
        // A preset floor is accepted even without a preset building.
        if (!TextUtils.isEmpty(floorName) && !TextUtils.isEmpty(floorId)) {
            val floorInfo = CommonInfo()
            floorInfo.name = floorName
            floorInfo.id = floorId
            selectedFloor = floorInfo
            floorScreenText.text = floorInfo.name
        }
        // A preset room together with a preset building and floor is what lets onPostInit fetch
        // occupants right away.
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomId)) {
            val roomInfo = CommonInfo()
            roomInfo.name = roomName
            roomInfo.id = roomId
            selectedRoom = roomInfo
            roomScreenText.text = roomInfo.name
        }
    }

    /**
     * Building list is fetched when it was never loaded (0) or the last attempt failed (3).
     * Occupants are fetched either when a full preset location exists and they were never loaded,
     * or after a failed load. Both requests can be in flight at once, and whichever callback
     * finishes first dismisses the shared loading dialog.
     */
    override fun onPostInit() {
        if (buildingLoadState == 0 || buildingLoadState == 3) {
            loadingDialog.show()
            buildingLoadState = 1
            requestBuildings()
        }
        // Grouping is (all three selected and state 0) or state 3; state 3 can only follow a users
        // request, which already needed all three selections.
        if ((selectedBuilding != null && selectedFloor != null && selectedRoom != null && userLoadState == 0) || userLoadState == 3) {
            loadingDialog.show()
            userLoadState = 1
            requestUsers()
        }
    }

    /**
     * Sets up the header, the shared picker dialog and three grids whose adapters start with null
     * data; the item grids fill only when their callbacks call setData.
     */
    override fun initView() {
        setTitleText("公寓检查")
        setBackVisible(true)

        //右侧记录菜单按钮
        setRightImageVisible(true)
        rightImageButton.setImageResource(R.mipmap.menu_record)
        recyclerDialog = ListDialog(self)
        // The click handler casts getItem to CommonInfo, so only building, floor or room lists may
        // be handed to this adapter.
        recyclerDialog.setAdapter(CommonTextAdapter(self, null))

        //违纪扣分项与设置
        RecyclerViewUtil.setGridLayoutManager(self, illegalItemList, 4)
        illegalAdapter = IllegalScoreAdapter(self, null)
        illegalItemList.adapter = illegalAdapter
        illegalDialog = IllegalScoreDialog(self)

        //卫生扣分项与弹框
        RecyclerViewUtil.setGridLayoutManager(self, sanitationItemList, 4)
        sanitationAdapter = SanitationScoreAdapter3(self, null)
        sanitationItemList.adapter = sanitationAdapter
        subSanitationDialog = SanitationScoreDialog(self)

        //照片列表
        RecyclerViewUtil.setGridLayoutManager(self, chooseImageList, 3)
        mediaAdapter = MediaSelectAdapter(self, null)
        chooseImageList.adapter = mediaAdapter
    }

    /**
     * Builds the record menu with two entries whose positions become the record type, sizes it to
     * 100dp wide, and shows it under the header button with a -5dp offset.
     */
    private fun showScreenMenu() {
        //菜单列表
        val items: MutableList<MenuItem> = ArrayList()
        items.add(MenuItem("违纪记录", 0))
        items.add(MenuItem("卫生记录", 0))

        //弹出菜单
        popupMenu = MenuPopupWindow(self)
        // Dimensions are converted from dp with the display metrics so the menu keeps the same
        // physical size on any screen density.
        popupMenu!!.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 100f,
            resources.displayMetrics
        ).toInt()
        popupMenu!!.setItems(items)
        val yOffset =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, -5f,
                resources.displayMetrics
            ).toInt()
        popupMenu!!.showAt(rightImageButton, yOffset, 0)

        //设置点击事件，菜单位置即记录类型
        popupMenu!!.setListener { position ->
            onRecordTypeSelected(position)
        }
    }

    /**
     * Dismisses the menu before launching, so the popup does not stay over the record screen; the
     * record activity receives the position as the "type" extra.
     */
    private fun onRecordTypeSelected(type: Int) {
        popupMenu!!.dismiss()
        val intent = Intent(self, DormInspectionRecordActivity::class.java)
        intent.putExtra("type", type)
        startActivity(intent)
    }

    /**
     * Wires every listener: the header menu, the three cascading pickers, both item grids and
     * their dialogs, photo adding and submit. Each picker and item tap runs the same order of
     * checks: parent selection, request in flight, list not loaded, list empty, and only then
     * acts.
     */
    override fun initData() {
        //右侧记录菜单按钮
        rightImageButton.setOnClickListener {
            // The first tap builds the menu and its listener; later taps only show the same
            // instance again with the same -5dp offset.
            if (popupMenu == null) {
                showScreenMenu()
            } else {
                val yOffset =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, -5f,
                        resources.displayMetrics
                    ).toInt()
                popupMenu!!.showAt(rightImageButton, yOffset, 0)
            }
        }

        //设置筛选列表框点击事件
        recyclerDialog.adapter.setOnItemClickListener { position: Int ->
            recyclerDialog.dismiss()
            // The entry comes from whichever list the opening picker last handed to setData.
            val selectInfo =
                recyclerDialog.adapter.getItem(position) as CommonInfo
            // screenLevel was set by the picker that opened the dialog. For example, the floor
            // picker sets 1, so a tap stores the floor, clears the room and everything below, and
            // fetches rooms for it.
            when (screenLevel) {
                //楼宇
                0 -> {
                    // The building is assigned before resetScreens, which never clears the
                    // building; at level 0 it clears floor, room, occupants and both item grids.
                    selectedBuilding = selectInfo
                    buildScreenText.text = selectInfo.name
                    resetScreens()

                    //请求楼层
                    loadingDialog.show()
                    // The state is set to 1 before the request so isLoading blocks other taps
                    // until FloorCallback sets it to 2, 3 or 4.
                    floorLoadState = 1
                    requestFloors()
                }

                //楼层
                1 -> {
                    // At level 1 resetScreens skips the floor block, so this new floor survives
                    // while the room and the data below it are cleared.
                    selectedFloor = selectInfo
                    floorScreenText.text = selectInfo.name
                    resetScreens()

                    //请求房间
                    loadingDialog.show()
                    roomLoadState = 1
                    requestRooms()
                }

                //房间
                2 -> {
                    // At level 2 only occupants and item data are cleared, so the room just picked
                    // is kept.
                    selectedRoom = selectInfo
                    roomScreenText.text = selectInfo.name
                    resetScreens()

                    //请求人员
                    loadingDialog.show()
                    // Loading the occupants on success chains both deduction item requests through
                    // UserCallback.
                    userLoadState = 1
                    requestUsers()
                }
            }
        }

        //筛选楼宇
        buildScreenLayout.setOnClickListener {
            // While any request is in flight, a tap only reopens the loading dialog.
            if (isLoading()) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // A missing list triggers a fetch instead of opening the picker, so the user has to
            // tap again once the data has arrived.
            if (buildingList == null) {
                loadingDialog.show()
                buildingLoadState = 1
                requestBuildings()
                return@setOnClickListener
            }
            if (buildingList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼宇")
                return@setOnClickListener
            }
            // screenLevel must be set before the dialog opens, because the item click handler
            // reads it.
            screenLevel = 0
            recyclerDialog.adapter.setData(buildingList)
            recyclerDialog.show()
        }

        //筛选楼层
        floorScreenLayout.setOnClickListener {
            // The parent check comes first, so without a building the toast appears even if a
            // request is running.
            if (selectedBuilding == null) {
                ToastUtil.showToastMessage("请先选择楼宇")
                return@setOnClickListener
            }
            if (isLoading()) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // Null after every building change, so the first floor tap for a new building fetches
            // the list.
            if (floorList == null) {
                loadingDialog.show()
                floorLoadState = 1
                requestFloors()
                return@setOnClickListener
            }
            if (floorList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼层")
                return@setOnClickListener
            }
            // Level 1 tells the item click handler to treat the entry as a floor.
            screenLevel = 1
            recyclerDialog.adapter.setData(floorList)
            recyclerDialog.show()
        }

        //筛选房间
        roomScreenLayout.setOnClickListener {
            // Without a floor there is no floor id for the room request, so the tap stops here.
            if (selectedFloor == null) {
                ToastUtil.showToastMessage("请先选择楼层")
                return@setOnClickListener
            }
            if (isLoading()) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // Null after every building or floor change; the fetch uses the current building id
            // and floor id.
            if (roomList == null) {
                loadingDialog.show()
                roomLoadState = 1
                requestRooms()
                return@setOnClickListener
            }
            if (roomList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选房间")
                return@setOnClickListener
            }
            // Level 2 makes the item click handler store a room and reload occupants.
            screenLevel = 2
            recyclerDialog.adapter.setData(roomList)
            recyclerDialog.show()
        }

        //请求或弹框违纪扣分项
        illegalItemText.setOnClickListener {
            // The gating chain is room, request in flight, occupants, then items. Missing data is
            // fetched, and when the item list is loaded and non-empty nothing further happens,
            // since the items are already shown in the grid.
            if (selectedRoom == null) {
                ToastUtil.showToastMessage("请先选择房间")
                return@setOnClickListener
            }
            if (isLoading()) {
                loadingDialog.show()
                return@setOnClickListener
            }
            // Null after any room change. Fetching occupants also chains both item requests when
            // any occupants come back.
            if (userList == null) {
                loadingDialog.show()
                userLoadState = 1
                requestUsers()
                return@setOnClickListener
            }
            // With no occupants there is nobody to attach to a deduction, so the items are never
            // requested.
            if (userList!!.isEmpty()) {
                ToastUtil.showToastMessage("当前宿舍暂无人员，请更换房间")
                return@setOnClickListener
            }
            // Occupants are present but the items are not, for example after an item request
            // failed; this retries only the disciplinary items.
            if (illegalList == null) {
                loadingDialog.show()
                illegalLoadState = 1
                requestIllegalItems()
                return@setOnClickListener
            }
            return@setOnClickListener if (illegalList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选违纪扣分项")
            } else {
            }
        }

        //设置违纪扣分项适配器点击事件
        illegalAdapter.setOnItemClickListener { position: Int ->
            val score =
                illegalAdapter.getItem(position) as IllegalScoreInfo
            // The dialog keeps the position and hands it back to onAffirm or onCancel, which look
            // the item up in the grid adapter again.
            illegalDialog.showScore(position, score)
            illegalDialog.show()
        }

        //设置违纪扣分项弹框则监听（选中后保存）
        illegalDialog.setListener(object : IllegalScoreDialog.IllegalScoreListener {
            // Saves the dialog's selected people as new UserInfo objects holding only name, id and
            // selection flag, so later edits in the dialog leave the saved selection untouched
            // until the next affirm; onCancel restores from these copies.
            override fun onAffirm(position: Int) {
                //保存考虑的选择的人员
                val score =
                    illegalAdapter.getItem(position) as IllegalScoreInfo
                // This local name shadows the outer grid adapter and refers to the dialog's
                // adapter; the outer one is reached through this@DormInspectionActivity.
                val illegalAdapter = illegalDialog.adapter
                score.selectedUserInfoList = ArrayList()
                for (selectedInfo in illegalAdapter.selectedItems) {
                    val selectedUserInfo = UserInfo()
                    selectedUserInfo.s_name = selectedInfo.s_name
                    selectedUserInfo.s_id = selectedInfo.s_id
                    selectedUserInfo.isSelected = selectedInfo.isSelected
                    score.selectedUserInfoList.add(selectedUserInfo)
                }
                // The item counts as selected when at least one person is chosen and as
                // all-selected when every occupant is chosen. Its deduction is the full item point
                // regardless of headcount: point "2" with 1 of 3 people gives true, false and "2".
                score.isSelected = score.selectedUserInfoList.isNotEmpty()
                score.isAllSelected = score.userInfoList.size == score.selectedUserInfoList.size
                score.deductScore = if (score.isSelected) score.point else "0"
                this@DormInspectionActivity.illegalAdapter.notifyDataSetChanged()

                //总扣分与违纪扣分
                var illegalScore = 0f
                for (checkedScore in this@DormInspectionActivity.illegalAdapter.selectedItems) {
                    illegalScore += checkedScore.point.toFloat()
                }
                val total = totalPoint - illegalScore
                illegalScoreText.text = MoneyFormatter.format(total.toDouble())

                //判断是否触犯红线与卫生扣分
                if (breachFlag) {
                    val selectedList = this@DormInspectionActivity.illegalAdapter.selectedItems
                    if (!selectedList.isEmpty()) {
                        //设置卫生扣分框点击事件
                        sanitationAdapter.setClickable(false)

                        //卫生扣分
                        sanitationScoreText.text = MoneyFormatter.format(breachScore.toDouble())
                        return
                    }
                }

                //设置卫生扣分框点击事件
                sanitationAdapter.setClickable(true)

                //卫生扣分
                var sanitation = sanitationTotal
                for (selectedScore in sanitationAdapter.selectedItems) {
                    for (checkedScore in selectedScore.submitRules) {
                        sanitation -= checkedScore.point.toFloat()
                    }
                }
                if (sanitation < 0) {
                    sanitation = 0f
                }
                sanitationScoreText.text = MoneyFormatter.format(sanitation.toDouble())
            }

            // Puts the dialog's per-person flags back to the last affirmed snapshot, matching by
            // s_id; anyone not in the snapshot is unselected, so nothing chosen since the last
            // affirm survives a cancel.
            override fun onCancel(position: Int) {
                //恢复人员选择状态
                val score =
                    illegalAdapter.getItem(position) as IllegalScoreInfo
                val selectedList = score.selectedUserInfoList
                for (subScore in score.userInfoList) {
                    var isFound = false
                    // A null snapshot means this item was never affirmed, so every person ends up
                    // unselected.
                    if (selectedList != null) {
                        for (selectedInfo in selectedList) {
                            if (TextUtils.equals(subScore.s_id, selectedInfo.s_id)) {
                                subScore.isSelected = selectedInfo.isSelected
                                isFound = true
                                break
                            }
                        }
                    }
                    if (!isFound) {
                        subScore.isSelected = false
                    }
                }
                // The item flags are recomputed from the snapshot in the same way onAffirm sets
                // them.
                if (selectedList != null) {
                    score.isSelected = selectedList.isNotEmpty()
                    score.isAllSelected = score.userInfoList.size == selectedList.size
                } else {
                    score.isSelected = false
                    score.isAllSelected = false
                }

                //判断是否触犯红线与卫生扣分
                if (breachFlag) {
                    val selectedList2 = illegalAdapter.selectedItems
                    if (!selectedList2.isEmpty()) {
                        //设置卫生扣分框点击事件
                        sanitationAdapter.setClickable(false)

                        //卫生扣分
                        sanitationScoreText.text = MoneyFormatter.format(breachScore.toDouble())
                        return
                    }
                }

                //设置卫生扣分框点击事件
                sanitationAdapter.setClickable(true)

                //卫生扣分
                var sanitation = sanitationTotal
                for (selectedScore in sanitationAdapter.selectedItems) {
                    for (checkedScore in selectedScore.submitRules) {
                        sanitation -= checkedScore.point.toFloat()
                    }
                }
                if (sanitation < 0) {
                    sanitation = 0f
                }
                sanitationScoreText.text = MoneyFormatter.format(sanitation.toDouble())
            }
        })

        //请求或弹框卫生扣分项
        sanitationItemText.setOnClickListener {
            // Uses the same gating chain as the disciplinary text; a loaded, non-empty sanitation
            // list leads to no further action.
            if (selectedRoom == null) {
                ToastUtil.showToastMessage("请先选择房间")
                return@setOnClickListener
            }
            if (isLoading()) {
                loadingDialog.show()
                return@setOnClickListener
            }
            if (userList == null) {
                loadingDialog.show()
                userLoadState = 1
                requestUsers()
                return@setOnClickListener
            }
            if (userList!!.isEmpty()) {
                ToastUtil.showToastMessage("当前宿舍暂无人员，请更换房间")
                return@setOnClickListener
            }
            // Retries only the sanitation items, for example after their request failed while the
            // disciplinary items loaded.
            if (sanitationList == null) {
                loadingDialog.show()
                sanitationLoadState = 1
                requestSanitationItems()
                return@setOnClickListener
            }
            return@setOnClickListener if (sanitationList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选卫生扣分项")
            } else {
            }
        }

        //设置卫生扣分项适配器点击事件
        sanitationAdapter.setOnItemClickListener { position: Int ->
            val score =
                sanitationAdapter.getItem(position) as SanitationScoreInfo
            // Items without sub-rules cannot open the dialog and only show a toast.
            if (score.rules == null || score.rules.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选子卫生扣分项")
                return@setOnItemClickListener
            }
            // As with the disciplinary dialog, the position travels with the dialog and comes back
            // in the listener.
            subSanitationDialog.showScore(position, score)
            subSanitationDialog.show()
        }

        //设置卫生扣分项弹框则监听（选中后保存）
        subSanitationDialog.setListener(object : SanitationScoreDialog.SanitationScoreListener {
            // Snapshots the dialog's selected sub-rules into the item's selectedRules, copying
            // name, id and flags. For each selected rule it also rebuilds that rule's
            // selectedUserInfoList from the people marked selected, which is the list sent on
            // submit and used by onCancel.
            override fun onAffirm(position: Int) {
                //保存考虑的选择的人员
                val score =
                    sanitationAdapter.getItem(position) as SanitationScoreInfo
                // Shadows the grid adapter with the dialog's adapter, as in the disciplinary
                // listener.
                val sanitationAdapter = subSanitationDialog.adapter
                score.selectedRules = ArrayList()
                var deductScore = 0f
                for (selectedScore in sanitationAdapter.selectedItems) {
                    val rule = SubSanitationScoreInfo()
                    rule.name = selectedScore.name
                    rule.id = selectedScore.id
                    rule.isSelected = selectedScore.isSelected
                    rule.isAllSelected = selectedScore.isAllSelected
                    score.selectedRules.add(rule)
                    // The item's deduction is the sum of its selected rule points, so rules worth
                    // 2 and 1.5 give a deductScore of 3.5 after formatting.
                    deductScore += selectedScore.point.toFloat()
                    selectedScore.selectedUserInfoList = ArrayList()
                    for (user in selectedScore.userInfoList) {
                        if (user.isSelected) {
                            val selectedUserInfo = UserInfo()
                            selectedUserInfo.s_name = user.s_name
                            selectedUserInfo.s_id = user.s_id
                            selectedUserInfo.isSelected = user.isSelected
                            selectedScore.selectedUserInfoList.add(selectedUserInfo)
                        }
                    }
                }
                score.isSelected = score.selectedRules.isNotEmpty()
                // All-selected holds when the dialog adapter's allSelectedItems count equals the
                // item's rule count.
                score.isAllSelected =
                    score.rules.size == sanitationAdapter.allSelectedItems.size
                score.deductScore = MoneyFormatter.format(deductScore.toDouble())
                this@DormInspectionActivity.sanitationAdapter.notifyDataSetChanged()

                //卫生扣分
                var total = sanitationTotal
                for (selectedScore in this@DormInspectionActivity.sanitationAdapter.selectedItems) {
                    for (submitScore in selectedScore.submitRules) {
                        total -= submitScore.point.toFloat()
                    }
                }
                if (total < 0) {
                    total = 0f
                }
                sanitationScoreText.text = MoneyFormatter.format(total.toDouble())
            }

            // Restores each sub-rule's flags from selectedRules by id and, within each matched
            // rule, restores each person from that rule's selectedUserInfoList by s_id. Rules
            // missing from the snapshot are cleared along with all of their people.
            override fun onCancel(position: Int) {
                //恢复子项与人员选择状态
                val score =
                    sanitationAdapter.getItem(position) as SanitationScoreInfo
                for (rule in score.rules) {
                    var isFound = false
                    // A null selectedRules means the item was never affirmed, so every rule falls
                    // through to the clearing branch below.
                    if (score.selectedRules != null) {
                        for (selectedRule in score.selectedRules) {
                            if (TextUtils.equals(rule.id, selectedRule.id)) {
                                rule.isSelected = selectedRule.isSelected
                                rule.isAllSelected = selectedRule.isAllSelected
                                for (subScore in rule.userInfoList) {
                                    var isFound2 = false
                                    if (rule.selectedUserInfoList != null) {
                                        for (selectedUserInfo in rule.selectedUserInfoList) {
                                            if (TextUtils.equals(
                                                    subScore.s_id,
                                                    selectedUserInfo.s_id
                                                )
                                            ) {
                                                subScore.isSelected = selectedUserInfo.isSelected
                                                isFound2 = true
                                                break
                                            }
                                        }
                                    }
                                    // People missing from the rule's saved list are unselected, so
                                    // edits made in the dialog since the last affirm are dropped.
                                    if (!isFound2) {
                                        subScore.isSelected = false
                                    }
                                }
                                isFound = true
                                break
                            }
                        }
                    }
                    if (!isFound) {
                        rule.isSelected = false
                        rule.isAllSelected = false
                        for (subScore in rule.userInfoList) {
                            subScore.isSelected = false
                        }
                    }
                }

                //更新标识
                if (score.selectedRules != null) {
                    score.isSelected = score.selectedRules.isNotEmpty()
                    val sanitationAdapter = subSanitationDialog.adapter
                    score.isAllSelected =
                        score.rules.size == sanitationAdapter.allSelectedItems.size
                } else {
                    score.isSelected = false
                    score.isAllSelected = false
                }
            }
        })

        //添加照片
        mediaAdapter.setAddListener { position: Int ->
            MediaUtils.selectPictures(self, null, mediaAdapter)
        }

        //提交按钮点击事件
        submitButton.setOnClickListener {
            // All validation and parameter building happens in submit, so this handler only
            // forwards the tap.
            submit()
        }
    }

    /**
     * True while any of the six data requests is in flight. The submit upload uses loadState
     * instead, so it is not counted here.
     */
    private fun isLoading(): Boolean {
        return buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || userLoadState == 1 || illegalLoadState == 1 || sanitationLoadState == 1
    }

    /**
     * Clears state in cascade by screenLevel: 0 clears floor, room and everything below; 1 clears
     * room and below; 2 clears only occupants and item data. The building selection is never
     * cleared here.
     */
    private fun resetScreens() {
        if (screenLevel <= 0) {
            //重置楼层、房间
            floorScreenText.text = "楼层"
            floorList = null
            selectedFloor = null
            floorLoadState = 0
        }
        if (screenLevel <= 1) {
            //重置房间
            roomScreenText.text = "房间"
            roomList = null
            selectedRoom = null
            roomLoadState = 0
        }
        // Reached for every level from 0 to 2, so any picker change drops the occupants, breach
        // data and both item grids.
        if (screenLevel <= 2) {
            //重置人员、违纪、卫生
            userList = null
            userLoadState = 0
            breachFlag = false
            breachScore = 0f
            // Both score texts stay empty until the item requests refill them with the server
            // totals.
            illegalScoreText.text = ""
            illegalAdapter.setData(null)
            totalPoint = 0f
            illegalList = null
            illegalLoadState = 0
            sanitationScoreText.text = ""
            sanitationAdapter.setData(null)
            // The breach lock is lifted because breachFlag has just been cleared.
            sanitationAdapter.setClickable(true)
            sanitationTotal = 0f
            sanitationList = null
            sanitationLoadState = 0
        }
    }

    /**
     * Called after a successful submit. Level 1 keeps building and floor, so the next room on the
     * same floor can be inspected, and clears room, occupants, items, photos and remark.
     */
    fun resetForm() {
        //重置房间及以下选择内容
        screenLevel = 1
        resetScreens()

        //清空图片
        mediaAdapter.clearData()

        //清空备注
        remarkEdit.setText("")
    }

    /**
     * Validates, builds the form parameters and uploads them with the photos. SubmitCallback
     * resets the form on success or keeps it for another try on failure.
     */
    private fun submit() {
        //判断加载状态
        if (loadState == 1) {
            loadingDialog.show()
            return
        }

        //判断是否选中楼宇、楼层、房间
        if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请选择楼寓")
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

        //选择了违纪或卫生扣分项时必须选择照片
        val selectedIllegalItems = illegalAdapter.selectedItems
        val selectedSanitationItems = sanitationAdapter.selectedItems
        if (!selectedIllegalItems.isEmpty() || !selectedSanitationItems.isEmpty()) {
            if (mediaAdapter.selectedMedia.isEmpty()) {
                ToastUtil.showToastMessage("请选择图片")
                return
            }
        }

        //隐藏键盘
        hideKeyboard()

        //构建用户参数
        loadingDialog.show()
        // Set before the upload so a second tap is caught by the check at the top.
        loadState = 1
        val params: MutableMap<String, String> = HashMap()
        // The userId parameter carries the token from UserInfoStore.
        params["userId"] = UserInfoStore.getToken()
        // Campus and area come from the selected building, which is why a preset building needs
        // all six intent extras.
        params["campusName"] = selectedBuilding!!.campusName
        params["campusId"] = selectedBuilding!!.campusId
        params["areaName"] = selectedBuilding!!.areaName
        params["areaId"] = selectedBuilding!!.areaId
        params["buildingName"] = selectedBuilding!!.name
        params["buildingId"] = selectedBuilding!!.id
        params["floorName"] = selectedFloor!!.name
        params["floorId"] = selectedFloor!!.id
        params["roomName"] = selectedRoom!!.name
        params["roomId"] = selectedRoom!!.id

        //违纪参数
        if (!selectedIllegalItems.isEmpty()) {
            // Each selected item becomes {name, id, point, list}, where list holds {name, id} for
            // the people saved by the last affirm.
            val illegalArray = JSONArray()
            for (selectedIllegalItem in selectedIllegalItems) {
                val illegalOject = JSONObject()
                illegalOject.put("name", selectedIllegalItem.name)
                illegalOject.put("id", selectedIllegalItem.id)
                illegalOject.put("point", selectedIllegalItem.point)
                val userJson = JSONArray()
                for (selectedUserInfo in selectedIllegalItem.selectedUserInfoList) {
                    val illegalOject2 = JSONObject()
                    illegalOject2.put("name", selectedUserInfo.s_name)
                    illegalOject2.put("id", selectedUserInfo.s_id)
                    userJson.put(illegalOject2)
                }
                illegalOject.put("list", userJson)
                illegalArray.put(illegalOject)
            }
            params["illegal"] = illegalArray.toString()
        }
        // Sent even when nothing is selected, as the displayed text; after a reset with no items
        // loaded this is an empty string.
        params["illegalScore"] = illegalScoreText.text.toString()

        //触犯红线且选中违纪项时，不提交卫生信息
        if (breachFlag && !selectedIllegalItems.isEmpty()) {
        } else {
            //提交卫生信息
            if (!selectedSanitationItems.isEmpty()) {
                // A three-level structure of item, then each submitRules entry with its point,
                // then the people on that rule. It is skipped when the breach rule applies and any
                // disciplinary item is selected.
                val sanitationArray = JSONArray()
                for (selectedSanitationItem in selectedSanitationItems) {
                    val sanitationObject = JSONObject()
                    sanitationObject.put("name", selectedSanitationItem.name)
                    sanitationObject.put("id", selectedSanitationItem.id)
                    sanitationObject.put("point", selectedSanitationItem.point)
                    val subJson = JSONArray()
                    for (selectedSubSanitationItem in selectedSanitationItem.submitRules) {
                        val subSanitationObject = JSONObject()
                        subSanitationObject.put("name", selectedSubSanitationItem.name)
                        subSanitationObject.put("id", selectedSubSanitationItem.id)
                        subSanitationObject.put("point", selectedSubSanitationItem.point)
                        val userJson = JSONArray()
                        for (selectedUserInfo in selectedSubSanitationItem.selectedUserInfoList) {
                            val illegalObject2 = JSONObject()
                            illegalObject2.put("name", selectedUserInfo.s_name)
                            illegalObject2.put("id", selectedUserInfo.s_id)
                            userJson.put(illegalObject2)
                        }
                        subSanitationObject.put("list", userJson)
                        subJson.put(subSanitationObject)
                    }
                    sanitationObject.put("list", subJson)
                    sanitationArray.put(sanitationObject)
                }
                params["sanitation"] = sanitationArray.toString()
            }
        }
        // Always sent; when the breach rule applies it holds the formatted breachScore.
        params["sanitationScore"] = sanitationScoreText.text.toString()

        //其他备注
        val remark = remarkEdit.text.toString()
        // Leading and trailing whitespace is trimmed, so a remark of only spaces is sent as an
        // empty string.
        params["remarks"] = remark.trim()

        //构建文件参数
        val files = mediaAdapter.buildUploadParams()


        //请求并处理数据
        val url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "saveHygieneCheck"))
        // Sends the form fields and photo files in one upload; the URL is built with buildFullUrl,
        // unlike the data requests.
        HttpClient.getInstance().uploadFiles(url, params, files, SubmitCallback())
    }

    /**
     * Takes no parameters; the result is a bare JSON array parsed by BuildingCallback.
     */
    private fun requestBuildings() {
        val apiName = "buildsx/api/%s".format("getAllBuildingByArea")
        val url = NetworkUtils.buildUserUrl(apiName)
        HttpClient.getInstance().httpGet(url, null, BuildingCallback())
    }

    /**
     * Requires a selected building, which the floor picker and the building click handler both
     * ensure before calling.
     */
    private fun requestFloors() {
        val apiName = "buildsx/api/%s".format("getAllFloor")
        val url = NetworkUtils.buildUserUrl(apiName)
        val params: MutableMap<String, String?> = HashMap()
        params["buildingId"] = selectedBuilding?.id
        HttpClient.getInstance().httpGet(url, params, FloorCallback())
    }

    /**
     * The floor's id is sent under floorNum, alongside the building id.
     */
    private fun requestRooms() {
        val apiName = "buildsx/api/%s".format("getAllRoomByFloor")
        val url = NetworkUtils.buildUserUrl(apiName)
        val params: MutableMap<String, String?> = HashMap()
        params["buildingId"] = selectedBuilding?.id
        params["floorNum"] = selectedFloor?.id
        HttpClient.getInstance().httpGet(url, params, RoomCallback())
    }

    /**
     * The !! operators require building, floor and room to all be selected before this is called.
     */
    private fun requestUsers() {
        val apiName = "buildsx/api/%s".format("findStuList")
        val url = NetworkUtils.buildUserUrl(apiName)
        val params: MutableMap<String, String> = HashMap()
        params["buildingId"] = selectedBuilding!!.id
        params["floorNum"] = selectedFloor!!.id
        params["roomId"] = selectedRoom!!.id
        HttpClient.getInstance().httpGet(url, params, UserCallback())
    }

    /**
     * Filtered by room id only; its callback needs userList to be loaded, since it copies the
     * occupants into every item.
     */
    private fun requestIllegalItems() {
        val apiName = "buildsx/api/%s".format("getBreachContent")
        val url = NetworkUtils.buildUserUrl(apiName)
        val params: MutableMap<String, String?> = HashMap()
        params["roomId"] = selectedRoom?.id
        HttpClient.getInstance().httpGet(url, params, BreachCallback())
    }

    /**
     * Like the disciplinary request, this is filtered by room id and relies on userList being
     * loaded.
     */
    private fun requestSanitationItems() {
        val apiName = "buildsx/api/%s".format("getRoomCheckItem")
        val url = NetworkUtils.buildUserUrl(apiName)
        val params: MutableMap<String, String?> = HashMap()
        params["roomId"] = selectedRoom?.id
        HttpClient.getInstance().httpGet(url, params, SanitationItemCallback())
    }

    /**
     * Uses the remark field's window token, the only text input on the form.
     */
    fun hideKeyboard() {
        //隐藏键盘
        val beizhu = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        beizhu.hideSoftInputFromWindow(remarkEdit.windowToken, 0)
    }

    /**
     * Parses the body as a bare array of CommonInfo: null sets 3 with a message, empty sets 4,
     * otherwise 2. The picker does not open by itself; the user taps again.
     */
    private inner class BuildingCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            buildingLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            buildingList = JSON.parseArray(response, CommonInfo::class.java)
            if (buildingList != null) {
                buildingLoadState = if (buildingList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                buildingLoadState = 3
            }
        }
    }

    //请求楼层
    private inner class FloorCallback : HttpClient.ResultCallback {
        /**
         * Failure sets state 3, so the next floor tap retries because floorList is still null.
         */
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            floorLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        /**
         * Same handling as buildings: a null parse counts as failure, and an empty list stores 4
         * so the picker shows its empty toast.
         */
        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            floorList = JSON.parseArray(response, CommonInfo::class.java)
            if (floorList != null) {
                floorLoadState = if (floorList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                floorLoadState = 3
            }
        }
    }

    /**
     * Mirrors FloorCallback for rooms; any room picked from this list triggers an occupant fetch.
     */
    private inner class RoomCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            roomLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            roomList = JSON.parseArray(response, CommonInfo::class.java)
            if (roomList != null) {
                roomLoadState = if (roomList!!.isNotEmpty()) 2 else 4
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                roomLoadState = 3
            }
        }
    }

    /**
     * The occupant list is the gate for both deduction grids: a non-empty result starts both item
     * requests, while empty or failed results leave the grids blank.
     */
    private inner class UserCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            userLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            userList = JSON.parseArray(response, UserInfo::class.java)
            if (userList != null) {
                if (userList!!.isNotEmpty()) {
                    //请求违纪与卫生扣分项
                    loadingDialog.show()
                    illegalLoadState = 1
                    requestIllegalItems()
                    sanitationLoadState = 1
                    requestSanitationItems()
                    // Both item states are already 1 before this is set, so isLoading stays true
                    // without a gap between the three requests.
                    userLoadState = 2
                } else {
                    NetworkUtils.showNetworkMessage("当前宿舍暂无人员，请更换房间")
                    userLoadState = 4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                userLoadState = 3
            }
        }
    }

    /**
     * Expects an envelope with errorCode, a list and breach totals. Only errorCode 1 counts as
     * success, and an unparsable body leaves errorCode 0, which takes the failure path.
     */
    private inner class BreachCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            illegalLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            val scoreInfo = JSON.parseObject<ResultListInfo<IllegalScoreInfo>>(
                response,
                object :
                    TypeReference<ResultListInfo<IllegalScoreInfo>>() {})
            var errorCode = 0
            var errorMessage: String? = null
            if (scoreInfo != null) {
                //错误码与描述
                errorCode = scoreInfo.errorCode
                errorMessage = scoreInfo.errorMessage
            }
            // On success the breach flag, breach score and total replace the old values, and the
            // display starts at the full total because nothing is selected yet.
            if (errorCode == 1) {
                //更新红线与扣分信息
                breachFlag = scoreInfo.isBreach
                breachScore = scoreInfo.breachScore
                totalPoint = scoreInfo.totalPoint
                illegalScoreText.text = MoneyFormatter.format(totalPoint.toDouble())

                //遍历列表
                illegalList = scoreInfo.list
                if (illegalList != null) {
                    if (illegalList!!.isNotEmpty()) {
                        illegalLoadState = 2

                        //设置适配器
                        illegalAdapter.setData(illegalList)

                        //向每个扣分项中传入用户
                        for (aCheckedScore in illegalAdapter.data as MutableList<IllegalScoreInfo>) {
                            val presetUserList: MutableList<UserInfo> = ArrayList()
                            for (preset in userList!!) {
                                val aUserInfo = UserInfo()
                                aUserInfo.img_url = preset.img_url
                                aUserInfo.portrait_url = preset.portrait_url
                                aUserInfo.s_name = preset.s_name
                                aUserInfo.s_id = preset.s_id
                                aUserInfo.classinfo = preset.classinfo
                                aUserInfo.bedinfo = preset.bedinfo
                                aUserInfo.mobile = preset.mobile
                                presetUserList.add(aUserInfo)
                            }
                            aCheckedScore.userInfoList = presetUserList
                        }
                    } else {
                        illegalLoadState = 4
                        NetworkUtils.showNetworkMessage("暂无可选违纪扣分项")
                    }
                } else {
                    illegalLoadState = 3
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            } else {
                illegalLoadState = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            }
        }
    }

    /**
     * Uses the same envelope and errorCode 1 rule as BreachCallback. The server total becomes
     * sanitationTotal, and occupants are copied into every sub-rule rather than every top-level
     * item.
     */
    private inner class SanitationItemCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            sanitationLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            val scoreInfo = JSON.parseObject<ResultListInfo<SanitationScoreInfo>>(
                response,
                object :
                    TypeReference<ResultListInfo<SanitationScoreInfo>>() {})
            var errorCode = 0
            var errorMessage: String? = null
            if (scoreInfo != null) {
                //错误码与描述
                errorCode = scoreInfo.errorCode
                errorMessage = scoreInfo.errorMessage
            }
            if (errorCode == 1) {
                //更新卫生总分
                sanitationTotal = scoreInfo.totalPoint
                sanitationScoreText.text = MoneyFormatter.format(sanitationTotal.toDouble())

                //遍历列表
                sanitationList = scoreInfo.list
                if (sanitationList != null) {
                    if (sanitationList!!.isNotEmpty()) {
                        sanitationLoadState = 2

                        //设置适配器
                        sanitationAdapter.setData(sanitationList)

                        //向每个扣分项中传入用户
                        for (aCheckedScore in sanitationList!!) {
                            // Items with null rules are skipped here, and their grid click only
                            // shows a toast.
                            if (aCheckedScore.rules != null) {
                                for (subCheckedScore in aCheckedScore.rules) {
                                    val presetUserList: MutableList<UserInfo> =
                                        ArrayList()
                                    for (preset in userList!!) {
                                        val aUserInfo = UserInfo()
                                        aUserInfo.img_url = preset.img_url
                                        aUserInfo.portrait_url = preset.portrait_url
                                        aUserInfo.s_name = preset.s_name
                                        aUserInfo.s_id = preset.s_id
                                        aUserInfo.classinfo = preset.classinfo
                                        aUserInfo.bedinfo = preset.bedinfo
                                        aUserInfo.mobile = preset.mobile
                                        presetUserList.add(aUserInfo)
                                    }
                                    // Each sub-rule holds its own occupant copies, so choosing a
                                    // person for one rule does not mark them under another rule.
                                    subCheckedScore.userInfoList = presetUserList
                                }
                            }
                        }
                    } else {
                        sanitationLoadState = 4
                        NetworkUtils.showNetworkMessage("暂无可选卫生扣分项")
                    }
                } else {
                    sanitationLoadState = 3
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            } else {
                sanitationLoadState = 3
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage!!)
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                }
            }
        }
    }

    /**
     * Failure sets loadState 3 and keeps every selection, photo and remark, so the user can tap
     * submit again.
     */
    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onError(throwable: Throwable, isOnCallback: Boolean) {
            loadingDialog.dismiss()
            loadState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

        override fun onSuccess(response: String) {
            loadingDialog.dismiss()
            // Parsed as a plain ResultInfo; an unparsable body leaves errorCode 0, which counts as
            // failure.
            val resultInfo = JSON.parseObject(response, ResultInfo::class.java)
            var errorCode = 0
            var errorMessage = ""
            if (resultInfo != null) {
                //错误码与描述
                errorCode = resultInfo.errorCode
                errorMessage = resultInfo.errorMessage
            }
            // Only errorCode 1 resets the form; it keeps building and floor for the next room.
            if (errorCode == 1) {
                loadState = 2
                ToastUtil.showToastMessage("提交成功")
                resetForm()
            } else {
                loadState = 3
                // The server's message is shown when present, otherwise a generic failure text.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }
    }
}
