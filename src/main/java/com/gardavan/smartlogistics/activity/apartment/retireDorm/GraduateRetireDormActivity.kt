/*
 * Drives a graduation move-out inspection form: the user narrows area, building, floor and room
 * through one shared list dialog, then picks public items and dorm members, optionally sets goods
 * per member, attaches photos and a remark, and submits. Each level is fetched over HTTP only
 * after the level above it is picked. The matching inner callback parses the JSON with fastjson,
 * stores the list and sets that level's load state. Picking a level clears every level beneath it
 * through clearScreenSelections, keyed by pickLevel, so lower choices from an earlier pick do not
 * carry over. While a list request is in flight, taps only reshow the loading dialog, and a timer
 * refreshes the inspection time every second until onDestroy cancels it.
 */
package com.gardavan.smartlogistics.activity.apartment.retireDorm

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommonTextAdapter
import app.adapter.GoodSelectAdapter
import app.adapter.UserSelectAdapter
import app.image.HttpClient
import app.image.NetworkUtils
import app.media.MediaSelectAdapter
import app.media.MediaUtils
import app.util.LoadingDialogHelper
import app.util.RecyclerViewUtil
import app.util.ToastUtil
import app.common.util.DateUtils
import app.pay.dialog.DeductScoreDialog
import app.pay.dialog.ListDialog
import com.alibaba.fastjson.JSON
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.entity.GoodInfo
import com.gardavan.smartlogistics.entity.ThingMemberInfo
import com.gardavan.smartlogistics.entity.UserInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import com.gardavan.smartlogistics.frame.entity.ResultInfo
import java.util.Timer
import java.util.TimerTask
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

/**
 * 毕业退宿页面
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_graduate_retirement)
class GraduateRetireDormActivity : BaseActivity() {

    // 检查时间
    @ViewInject(R.id.tv_inspection_time)
    private lateinit var mTvInspectionTime: TextView

    // 公共物品
    @ViewInject(R.id.tv_public_thing)
    private lateinit var mTvPublicThing: TextView
    /**
     * Grid of public items for the chosen room, filled by PublicThingCallback; its adapter's
     * selectedGoods becomes the publicId parameter on submit.
     */
    @ViewInject(R.id.rv_public_thing)
    private lateinit var mRvPublicThing: RecyclerView

    // 宿舍成员
    @ViewInject(R.id.tv_dorm_member)
    private lateinit var mTvDormMember: TextView
    /**
     * Grid of the room's members, filled from the same response as the public items; tapping a
     * member loads or shows that member's goods.
     */
    @ViewInject(R.id.rv_dorm_member)
    private lateinit var mRvDormMember: RecyclerView

    // 照片
    @ViewInject(R.id.rv_choose_image)
    private lateinit var mRvChooseImage: RecyclerView

    // 备注
    @ViewInject(R.id.et_remark)
    private lateinit var mEtRemark: EditText

    // 提交
    @ViewInject(R.id.btn_submit)
    private lateinit var mBtnSubmit: Button

    /**
     * Created in onPreInit and shown before every request; each callback dismisses it in both
     * onSuccess and onError, so a request that never answers leaves it on screen.
     */
    private lateinit var mLoadingDialog: AlertDialog

    /**
     * Nullable so onDestroy can cancel the timer and drop the reference; the task it runs holds
     * the activity as an inner class.
     */
    private var inspectionTimer: Timer? = null
    /**
     * Latest timestamp written by InspectionTimeTask on the UI thread; in this class it only feeds
     * the inspection time label.
     */
    private var inspectionTime: String? = null

    /**
     * One list dialog serves all four levels; pickLevel records which level opened it so its item
     * click knows which selection to set.
     */
    private lateinit var mRecyclerViewDialog: ListDialog

    // 当前弹框选择的层级：0 区域，1 楼宇，2 楼层，3 房间
    private var pickLevel = 0

    // 加载状态：0 未加载，1 加载中，2 成功，3 失败，4 无数据
    private var areaLoadState = 0
    /**
     * Null means not fetched yet, or cleared by a higher pick; a null list makes the next tap on
     * its row start a request instead of opening the dialog.
     */
    private var areaList: List<CommonInfo>? = null
    private var selectedArea: CommonInfo? = null

    /**
     * Building, floor and room fields follow the same pattern as the area ones: a load state, the
     * fetched list, and the picked entry whose id is sent as the next request's parameter.
     */
    private var buildingLoadState = 0
    private var buildingList: List<CommonInfo>? = null
    private var selectedBuilding: CommonInfo? = null

    private var floorLoadState = 0
    private var floorList: List<CommonInfo>? = null
    private var selectedFloor: CommonInfo? = null

    private var roomLoadState = 0
    private var roomList: List<CommonInfo>? = null
    private var selectedRoom: CommonInfo? = null

    /**
     * Set to 1 both when a room is picked and when members are requested, because both lists
     * arrive from one findPubStuByRoomId response.
     */
    private var publicThingLoadState = 0
    private var publicThingList: List<GoodInfo>? = null
    private lateinit var mPublicThingAdapter: GoodSelectAdapter

    /**
     * Filled only by PublicThingCallback, alongside publicThingList, and cleared together with it.
     */
    private var memberList: List<UserInfo>? = null
    private lateinit var mDormMemberAdapter: UserSelectAdapter
    /**
     * Tracks the per-member goods request only; it is not part of the five-way busy check that
     * guards the screen rows.
     */
    private var memberLoadState = 0
    /**
     * Dialog for ticking a member's goods; it reports back through onAffirm and onCancel with the
     * adapter position it was opened for.
     */
    private lateinit var mMemberGoodDialog: DeductScoreDialog

    /**
     * Holds chosen pictures; its add tile opens the picture selector, and buildUploadParams turns
     * its contents into the files sent on submit.
     */
    private lateinit var mMediaChooseAdapter: MediaSelectAdapter

    /**
     * Each ll row opens the picker for its level, and the matching tv shows the picked name or the
     * placeholder that clearScreenSelections restores.
     */
    @ViewInject(R.id.ll_area_screen)
    lateinit var mLlAreaScreen: LinearLayout

    @ViewInject(R.id.tv_area_screen)
    lateinit var mTvAreaScreen: TextView

    @ViewInject(R.id.ll_build_screen)
    lateinit var mLlBuildScreen: LinearLayout

    @ViewInject(R.id.tv_build_screen)
    lateinit var mTvBuildScreen: TextView

    @ViewInject(R.id.ll_floor_screen)
    lateinit var mLlFloorScreen: LinearLayout

    @ViewInject(R.id.tv_floor_screen)
    lateinit var mTvFloorScreen: TextView

    @ViewInject(R.id.ll_room_screen)
    lateinit var mLlRoomScreen: LinearLayout

    @ViewInject(R.id.tv_room_screen)
    lateinit var mTvRoomScreen: TextView

    /**
     * Wires the timer, the shared dialog and the three grids; the adapters start with null data
     * and are filled later by the callbacks.
     */
    override fun initView() {
        setTitleText("毕业退宿")
        setBackVisible(true)

        // 检查时间
        inspectionTimer = Timer(true)
        // Runs the first tick at once and then every 1000 ms on the timer's own background thread,
        // which is why the task hops to the UI thread.
        inspectionTimer?.schedule(InspectionTimeTask(), 0, 1000)

        // 弹框
        mRecyclerViewDialog = ListDialog(self)
        // A text adapter is installed here so bindScreenListeners can attach its click listener
        // before any data exists.
        mRecyclerViewDialog.setAdapter(CommonTextAdapter(self, null))

        // RV
        RecyclerViewUtil.setGridLayoutManager(self, mRvPublicThing, 4)
        mPublicThingAdapter = GoodSelectAdapter(self, null)
        mRvPublicThing.adapter = mPublicThingAdapter

        RecyclerViewUtil.setGridLayoutManager(self, mRvDormMember, 4)
        mDormMemberAdapter = UserSelectAdapter(self, null)
        mRvDormMember.adapter = mDormMemberAdapter

        mMemberGoodDialog = DeductScoreDialog(self)

        RecyclerViewUtil.setGridLayoutManager(self, mRvChooseImage, 3)
        mMediaChooseAdapter = MediaSelectAdapter(self, null)
        mRvChooseImage.adapter = mMediaChooseAdapter
    }

    /**
     * Starts the area fetch on entry unless it is already loading, loaded or empty; state 3 allows
     * a retry after a failure.
     */
    override fun onPostInit() {
        if (areaLoadState == 0 || areaLoadState == 3) {
            mLoadingDialog.show()
            areaLoadState = 1
            requestAreas()
        }
    }

    /**
     * The screen row listeners go in before the others, and the submit button is bound last.
     */
    override fun initData() {
        bindScreenListeners()
        setupListeners()

        mBtnSubmit.setOnClickListener { submitInventory() }
    }

    /**
     * The public item and member rows only trigger loading; selection happens in the grids
     * themselves.
     */
    private fun setupListeners() {
        // 公共物品
        mTvPublicThing.setOnClickListener {
            // Room comes first: without a room id the request would have nothing to query.
            if (selectedRoom == null) {
                ToastUtil.showToastMessage("请先选择房间")
            } else if (areaLoadState == 1 || buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || publicThingLoadState == 1) {
                mLoadingDialog.show()
            } else if (publicThingList == null) {
                mLoadingDialog.show()
                publicThingLoadState = 1
                requestPublicThings()
            } else if (publicThingList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选公共物品")
            }
        }

        // Members have no request of their own: a null memberList triggers the same public item
        // request that fills both lists.
        mTvDormMember.setOnClickListener {
            if (selectedRoom == null) {
                ToastUtil.showToastMessage("请先选择房间")
            } else if (areaLoadState == 1 || buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || publicThingLoadState == 1) {
                mLoadingDialog.show()
            } else if (memberList == null) {
                mLoadingDialog.show()
                publicThingLoadState = 1
                requestPublicThings()
            } else if (memberList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选宿舍成员")
            }
        }

        // Each member's goods are fetched once and cached on the UserInfo, so later taps open the
        // dialog straight away.
        mDormMemberAdapter.setOnItemClickListener { position ->
            if (memberLoadState == 1) {
                mLoadingDialog.show()
                return@setOnItemClickListener
            }

            val memberInfo = mDormMemberAdapter.getItem(position)
            // Null means never fetched; an empty list means fetched with nothing to pick, so no
            // request is repeated.
            if (memberInfo.goodInfoList == null) {
                mLoadingDialog.show()
                memberLoadState = 1
                requestMemberGoods(position, memberInfo)
            } else if (memberInfo.goodInfoList.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选子扣分项")
            } else {
                // The position goes with the goods so onAffirm and onCancel can find the same
                // member again.
                mMemberGoodDialog.showGoods(position, memberInfo.goodInfoList)
                mMemberGoodDialog.show()
            }
        }

        // Confirm saves the dialog's ticks onto the member, and cancel rolls the shown goods back
        // to the last confirmed ticks.
        mMemberGoodDialog.setListener(object : DeductScoreDialog.DeductScoreListener {
            override fun onAffirm(position: Int) {
                val info = mDormMemberAdapter.getItem(position)
                val goodAdapter = mMemberGoodDialog.adapter
                // A fresh list replaces any earlier confirmation rather than adding to it.
                info.selectedGoodInfoList = ArrayList()
                for (goodInfo in goodAdapter.selectedGoods) {
                    // New GoodInfo objects hold copies of name, id and ticked flag, so later
                    // ticking in the dialog changes the shown goods but not this saved copy.
                    val temp = GoodInfo()
                    temp.assetsName = goodInfo.assetsName
                    temp.assetsId = goodInfo.assetsId
                    temp.isSelected = goodInfo.isSelected
                    info.selectedGoodInfoList.add(temp)
                }
                // A member counts as selected exactly when at least one good was confirmed;
                // confirming with nothing ticked deselects the member.
                info.setSelected(info.selectedGoodInfoList.isNotEmpty())
                mDormMemberAdapter.notifyDataSetChanged()
            }

            // Restores by id. Example: goods A, B, C with A confirmed; the user ticks B and
            // cancels, so A stays ticked while B and C end unticked.
            override fun onCancel(position: Int) {
                val user = mDormMemberAdapter.getItem(position)
                for (item in user.goodInfoList) {
                    var found = false
                    if (user.selectedGoodInfoList != null) {
                        for (goodInfo in user.selectedGoodInfoList) {
                            if (TextUtils.equals(item.assetsId, goodInfo.assetsId)) {
                                // 记录上次选择的结果
                                item.isSelected = goodInfo.isSelected
                                found = true
                                break
                            }
                        }
                    }
                    if (!found) {
                        // 没有选择过的，重置选择结果
                        item.isSelected = false
                    }
                }
            }
        })

        // Passes the adapter so the selector can add the chosen pictures to it.
        mMediaChooseAdapter.setAddListener {
            MediaUtils.selectPictures(this, null, mMediaChooseAdapter)
        }
    }

    /**
     * Runs ahead of the other setup hooks that show this dialog, since it is lateinit.
     */
    override fun onPreInit() {
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self)
    }

    /**
     * Cancelling before super stops further ticks from posting view updates to a destroyed
     * activity.
     */
    override fun onDestroy() {
        inspectionTimer?.cancel()
        inspectionTimer = null
        super.onDestroy()
    }

    /**
     * Inner class so it can reach the activity's views and the inspectionTime field.
     */
    internal inner class InspectionTimeTask : TimerTask() {
        override fun run() {
            // TimerTask.run is called on the timer thread, and views may only be changed on the UI
            // thread.
            self.runOnUiThread {
                inspectionTime = DateUtils.getCurrentDateTime()
                mTvInspectionTime.text = inspectionTime
            }
        }
    }

    /**
     * Loads every area with no parameters; AreaCallback stores the result.
     */
    private fun requestAreas() {
        val apiPath = String.format("buildsx/api/%s", "getAllArea")
        val url = NetworkUtils.buildUserUrl(apiPath)
        HttpClient.getInstance().httpGet(url, null, AreaCallback())
    }

    /**
     * Uses the picked area's id; callers only reach this after an area is set.
     */
    private fun requestBuildings() {
        val apiPath = String.format("buildsx/api/%s", "getAllBuildingByArea")
        val url = NetworkUtils.buildUserUrl(apiPath)
        val params: MutableMap<String, String?> = HashMap()
        params["areaId"] = selectedArea?.id
        HttpClient.getInstance().httpGet(url, params, BuildingCallback())
    }

    /**
     * Floors are looked up by the picked building's id alone.
     */
    private fun requestFloors() {
        val apiPath = String.format("buildsx/api/%s", "getAllFloor")
        val url = NetworkUtils.buildUserUrl(apiPath)
        val params: MutableMap<String, String?> = HashMap()
        params["buildingId"] = selectedBuilding?.id
        HttpClient.getInstance().httpGet(url, params, FloorCallback())
    }

    /**
     * Rooms need both the building id and the floor, sent as floorNum from the picked floor's id.
     */
    private fun requestRooms() {
        val apiPath = String.format("buildsx/api/%s", "getAllRoomByFloor")
        val url = NetworkUtils.buildUserUrl(apiPath)
        val params: MutableMap<String, String?> = HashMap()
        params["buildingId"] = selectedBuilding?.id
        params["floorNum"] = selectedFloor?.id
        HttpClient.getInstance().httpGet(url, params, RoomCallback())
    }

    /**
     * One call returns both the room's public items and its members, which PublicThingCallback
     * splits into the two grids.
     */
    private fun requestPublicThings() {
        val apiPath = String.format("buildsx/api/%s", "findPubStuByRoomId")
        val url = NetworkUtils.buildUserUrl(apiPath)
        val params: MutableMap<String, String?> = HashMap()
        params["roomId"] = selectedRoom?.id
        HttpClient.getInstance().httpGet(url, params, PublicThingCallback())
    }

    /**
     * The position is passed to the callback so it can open the dialog for the row that was
     * tapped.
     */
    private fun requestMemberGoods(position: Int, user: UserInfo) {
        val apiPath = String.format("buildsx/api/%s", "findPerAssetsByStuId")
        val url = NetworkUtils.buildUserUrl(apiPath)
        val params: MutableMap<String, String?> = HashMap()
        params["stuId"] = user.id
        HttpClient.getInstance().httpGet(url, params, MemberGoodsCallback(position, user))
    }

    /**
     * Sets up the shared dialog's item click and the four rows that open it.
     */
    private fun bindScreenListeners() {
        // Dismisses first, then routes the picked entry by pickLevel: store it, show its name,
        // clear lower levels, and request the next level at once.
        mRecyclerViewDialog.adapter.setOnItemClickListener { position ->
            mRecyclerViewDialog.dismiss()
            // The shared adapter holds the lists passed to setData below, so the item is cast back
            // to CommonInfo.
            val commonInfo = mRecyclerViewDialog.adapter.getItem(position) as CommonInfo
            when (pickLevel) {
                0 -> {
                    selectedArea = commonInfo
                    mTvAreaScreen.text = commonInfo.name
                    // clearScreenSelections reads pickLevel, still set to the level just picked,
                    // so the level itself is kept and only those below it are cleared.
                    clearScreenSelections()
                    mLoadingDialog.show()
                    buildingLoadState = 1
                    requestBuildings()
                }
                1 -> {
                    selectedBuilding = commonInfo
                    mTvBuildScreen.text = commonInfo.name
                    clearScreenSelections()
                    mLoadingDialog.show()
                    floorLoadState = 1
                    requestFloors()
                }
                2 -> {
                    selectedFloor = commonInfo
                    mTvFloorScreen.text = commonInfo.name
                    clearScreenSelections()
                    mLoadingDialog.show()
                    roomLoadState = 1
                    requestRooms()
                }
                // A room has no further level; picking it loads the room's public items and
                // members.
                3 -> {
                    selectedRoom = commonInfo
                    mTvRoomScreen.text = commonInfo.name
                    clearScreenSelections()
                    mLoadingDialog.show()
                    publicThingLoadState = 1
                    requestPublicThings()
                }
            }
        }

        // Area needs no parent, so this row skips the prerequisite check that the other three rows
        // start with.
        mLlAreaScreen.setOnClickListener {
            if (areaLoadState == 1 || buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || publicThingLoadState == 1) {
                mLoadingDialog.show()
            } else if (areaList == null) {
                mLoadingDialog.show()
                areaLoadState = 1
                requestAreas()
            } else if (areaList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选区域")
            } else {
                // pickLevel is set before the dialog opens so the shared item click knows the
                // choice is an area.
                pickLevel = 0
                mRecyclerViewDialog.adapter.setData(areaList)
                mRecyclerViewDialog.show()
            }
        }

        // The building, floor and room rows repeat the area pattern: require the parent pick, wait
        // if busy, fetch if null, notify if empty, otherwise open the dialog.
        mLlBuildScreen.setOnClickListener {
            if (selectedArea == null) {
                ToastUtil.showToastMessage("请先选择区域")
            } else if (areaLoadState == 1 || buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || publicThingLoadState == 1) {
                mLoadingDialog.show()
            } else if (buildingList == null) {
                mLoadingDialog.show()
                buildingLoadState = 1
                requestBuildings()
            } else if (buildingList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼宇")
            } else {
                pickLevel = 1
                mRecyclerViewDialog.adapter.setData(buildingList)
                mRecyclerViewDialog.show()
            }
        }

        mLlFloorScreen.setOnClickListener {
            if (selectedBuilding == null) {
                ToastUtil.showToastMessage("请先选择楼宇")
            } else if (areaLoadState == 1 || buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || publicThingLoadState == 1) {
                mLoadingDialog.show()
            } else if (floorList == null) {
                mLoadingDialog.show()
                floorLoadState = 1
                requestFloors()
            } else if (floorList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选楼层")
            } else {
                pickLevel = 2
                mRecyclerViewDialog.adapter.setData(floorList)
                mRecyclerViewDialog.show()
            }
        }

        mLlRoomScreen.setOnClickListener {
            if (selectedFloor == null) {
                ToastUtil.showToastMessage("请先选择楼层")
            } else if (areaLoadState == 1 || buildingLoadState == 1 || floorLoadState == 1 || roomLoadState == 1 || publicThingLoadState == 1) {
                mLoadingDialog.show()
            } else if (roomList == null) {
                mLoadingDialog.show()
                roomLoadState = 1
                requestRooms()
            } else if (roomList!!.isEmpty()) {
                ToastUtil.showToastMessage("暂无可选房间")
            } else {
                pickLevel = 3
                mRecyclerViewDialog.adapter.setData(roomList)
                mRecyclerViewDialog.show()
            }
        }
    }

    /**
     * Checks are cumulative, so a lower pickLevel clears more. Example: pickLevel 1 (a building
     * was picked) skips the first block and resets floor, room, and the item and member grids.
     */
    private fun clearScreenSelections() {
        if (pickLevel <= 0) {
            mTvBuildScreen.text = "楼宇"
            buildingList = null
            selectedBuilding = null
            buildingLoadState = 0
        }
        if (pickLevel <= 1) {
            mTvFloorScreen.text = "楼层"
            floorList = null
            selectedFloor = null
            floorLoadState = 0
        }
        if (pickLevel <= 2) {
            mTvRoomScreen.text = "房间"
            roomList = null
            selectedRoom = null
            roomLoadState = 0
        }
        // Every value of pickLevel from 0 to 3 reaches this block, so any pick empties both grids.
        if (pickLevel <= 3) {
            mPublicThingAdapter.setData(null)
            publicThingList = null
            mDormMemberAdapter.setData(null)
            memberList = null
        }
    }

    /**
     * After a submit, pickLevel 2 keeps area, building and floor but clears the room and
     * everything below it, ready for the next room on the same floor.
     */
    private fun resetScreens() {
        pickLevel = 2
        clearScreenSelections()
        mMediaChooseAdapter.clearData()
        mEtRemark.setText("")
    }

    /**
     * Uses the remark field's window token, as that field is the only text input here.
     */
    public fun hideKeyboard() {
        val inputMethodManager =
            self.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(mEtRemark.windowToken, 0)
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees one message at a time,
     * top of the form first.
     */
    private fun submitInventory() {
        // loadState 1 marks a submit in flight; another tap only reshows the dialog instead of
        // sending twice.
        if (loadState == 1) {
            mLoadingDialog.show()
        } else if (selectedArea == null) {
            ToastUtil.showToastMessage("请选择区域")
        } else if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请选择楼寓")
        } else if (selectedFloor == null) {
            ToastUtil.showToastMessage("请选择楼层")
        } else if (selectedRoom == null) {
            ToastUtil.showToastMessage("请选择房间")
        } else if (mPublicThingAdapter.selectedGoods.isEmpty()) {
            ToastUtil.showToastMessage("请选择公共物品")
        } else if (mDormMemberAdapter.selectedUsers.isEmpty()) {
            ToastUtil.showToastMessage("请选择宿舍成员")
        } else {
            // 收起键盘
            hideKeyboard()
            mLoadingDialog.show()
            loadState = 1

            // 字符串参数
            val params: MutableMap<String, String?> = HashMap()
            // Joins asset ids with commas and no trailing one. Example: items 11 and 12 give
            // "11,12".
            val publicIds = StringBuilder()
            for ((i, goodInfo) in mPublicThingAdapter.selectedGoods.withIndex()) {
                publicIds.append(goodInfo.assetsId)
                if (i != mPublicThingAdapter.selectedGoods.size - 1) {
                    publicIds.append(",")
                }
            }
            params["publicId"] = publicIds.toString()
            // Each member's id is followed by "#" and each confirmed good's id, members split by
            // commas. Example: member 5 with goods 7 and 8 plus member 6 with none gives
            // "5#7#8,6".
            val personalIds = StringBuilder()
            for ((index, userInfo) in mDormMemberAdapter.selectedUsers.withIndex()) {
                personalIds.append(userInfo.id)
                // A member counts as selected only after onAffirm set a non-empty list, so this
                // loop has a list to read.
                for (goodInfo in userInfo.selectedGoodInfoList) {
                    personalIds.append("#")
                    personalIds.append(goodInfo.assetsId)
                }
                if (index != mDormMemberAdapter.selectedUsers.size - 1) {
                    personalIds.append(",")
                }
            }
            params["personalId"] = personalIds.toString()
            // Trimmed so a remark of spaces alone is sent as an empty string.
            params["mark"] = mEtRemark.text.toString().trim()

            // 上传文件
            val uploadFiles = mMediaChooseAdapter.buildUploadParams()
            val apiPath = String.format("buildsx/api/%s", "saveInventory")
            val url = NetworkUtils.buildUserUrl(apiPath)
            // Sends the text params and the chosen pictures in one upload request; SubmitCallback
            // handles the reply.
            HttpClient.getInstance().uploadFiles(url, params, uploadFiles, SubmitCallback())
        }
    }

    /**
     * The building, floor and room callbacks follow this pattern: dismiss the dialog, parse, and
     * map null to 3 with a message, empty to 4, non-empty to 2.
     */
    internal inner class AreaCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            // An empty list still leaves areaList non-null, so the area row shows the no-areas
            // toast instead of fetching again.
            areaList = JSON.parseArray(result, CommonInfo::class.java)
            areaLoadState = if (areaList != null) {
                if (areaList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            // The list is left untouched here; if it is still null, the next tap on the row
            // retries.
            areaLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    internal inner class BuildingCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            buildingList = JSON.parseArray(result, CommonInfo::class.java)
            buildingLoadState = if (buildingList != null) {
                if (buildingList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            buildingLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    internal inner class FloorCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            floorList = JSON.parseArray(result, CommonInfo::class.java)
            floorLoadState = if (floorList != null) {
                if (floorList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            floorLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    internal inner class RoomCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            roomList = JSON.parseArray(result, CommonInfo::class.java)
            roomLoadState = if (roomList != null) {
                if (roomList!!.isNotEmpty()) {
                    2
                } else {
                    4
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
                3
            }
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            roomLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    /**
     * Both lists must parse for success. Example: 3 items and 0 members give state 4, and a
     * missing member list gives 3.
     */
    internal inner class PublicThingCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            // Starts as failure so a response that does not parse ends in state 3 without a
            // separate branch.
            var loadState = 3
            val thingMemberInfo = JSON.parseObject(result, ThingMemberInfo::class.java)
            if (thingMemberInfo != null) {
                publicThingList = thingMemberInfo.listAssets
                memberList = thingMemberInfo.listStu
                // The grids are filled before the states are checked, so whatever arrived is shown
                // even if the result counts as empty.
                mPublicThingAdapter.setData(publicThingList)
                mDormMemberAdapter.setData(memberList)
                loadState = if (publicThingList != null && memberList != null) {
                    if (publicThingList!!.isNotEmpty() && memberList!!.isNotEmpty()) {
                        2
                    } else {
                        4
                    }
                } else {
                    NetworkUtils.showNetworkMessage("获取数据失败")
                    3
                }
            } else {
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
            publicThingLoadState = loadState
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            publicThingLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    private inner class MemberGoodsCallback(private val position: Int, member: UserInfo) :
        HttpClient.ResultCallback {
        /**
         * Caching the goods on this UserInfo is what lets the member's next tap skip the request.
         */
        private val user: UserInfo? = member

        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            val goodInfos = JSON.parseArray(result, GoodInfo::class.java)
            if (goodInfos != null) {
                user?.goodInfoList = goodInfos
                // The dialog opens straight from the callback, so one tap both loads and shows the
                // goods.
                if (goodInfos.isNotEmpty()) {
                    memberLoadState = 2
                    mMemberGoodDialog.showGoods(position, goodInfos)
                    mMemberGoodDialog.show()
                } else {
                    memberLoadState = 4
                    NetworkUtils.showNetworkMessage("暂无可选子扣分项")
                }
            } else {
                memberLoadState = 3
                NetworkUtils.showNetworkMessage("获取数据失败")
            }
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            memberLoadState = 3
            NetworkUtils.showNetworkMessage("获取数据失败")
        }

    }

    /**
     * errorCode 1 is success; a reply that does not parse leaves errorCode 0 and an empty message,
     * so it is reported as a plain submit failure.
     */
    private inner class SubmitCallback : HttpClient.ResultCallback {
        override fun onSuccess(result: String) {
            mLoadingDialog.dismiss()
            val resultInfo = JSON.parseObject(result, ResultInfo::class.java)
            var errorCode = 0
            var errorMessage = ""
            if (resultInfo != null) {
                errorCode = resultInfo.errorCode
                errorMessage = resultInfo.errorMessage
            }
            if (errorCode == 1) {
                loadState = 2
                ToastUtil.showToastMessage("提交成功")
                // Reset comes after the toast so the form is ready for the next room before
                // onDataChanged notifies the base class.
                resetScreens()
                self.onDataChanged()
            } else {
                loadState = 3
                // The server's message is preferred, with the fixed text used only when none came
                // back.
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("提交失败")
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage)
                }
            }
        }

        override fun onError(error: Throwable, isNetworkError: Boolean) {
            mLoadingDialog.dismiss()
            // A transport error always shows the fixed text, since no server message exists.
            loadState = 3
            NetworkUtils.showNetworkMessage("提交失败")
        }

    }
}
