/*
 * Runs a bed-change request screen. It first loads the student's current details and the top-level
 * area list, then lets the user drill down through area, building, floor, room and bed, where each
 * pick fetches the next level's list. It ends by submitting the chosen bed with a typed reason.
 * Each level keeps a list, a selected entry and a state code in fields shared by the click
 * handlers and the HTTP callbacks. Picking a level clears every level below it before the next
 * request is sent, so lower lists never belong to an earlier parent. A successful submit sends a
 * broadcast and closes the screen.
 */
package com.gardavan.smartlogistics.activity.apartment.window;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonTextAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apartment_change_bed)
@SuppressLint("NonConstantResourceId")
public class WindowChangeBedActivity extends BaseActivity {

    /**
     * The view fields below are filled by xUtils injection from the layout named in ContentView,
     * and the click handlers set in initData rely on them being present.
     */
    @ViewInject(R.id.tv_student_name)
    public TextView studentNameText;                        // 姓名文本
    @ViewInject(R.id.tv_student_number)
    public TextView studentNumberText;                      // 学号文本
    @ViewInject(R.id.tv_student_sex)
    public TextView studentSexText;                         // 性别文本
    @ViewInject(R.id.tv_student_type)
    public TextView studentTypeText;                        // 类型文本
    @ViewInject(R.id.tv_student_academy)
    public TextView studentAcademyText;                     // 所在院系文本
    @ViewInject(R.id.tv_student_address)
    public TextView studentAddressText;                     // 所在居址文本
    @ViewInject(R.id.ll_area_screen)
    public LinearLayout areaScreenLayout;                   // 选择区域布局
    @ViewInject(R.id.tv_area_screen)
    public TextView areaScreenText;                         // 选择区域文本
    @ViewInject(R.id.ll_build_screen)
    public LinearLayout buildScreenLayout;                  // 选择楼栋布局
    @ViewInject(R.id.tv_build_screen)
    public TextView buildScreenText;                        // 选择楼栋文本
    @ViewInject(R.id.ll_floor_screen)
    public LinearLayout floorScreenLayout;                  // 选择楼层布局
    @ViewInject(R.id.tv_floor_screen)
    public TextView floorScreenText;                        // 选择楼层文本
    @ViewInject(R.id.ll_room_screen)
    public LinearLayout roomScreenLayout;                   // 选择房间布局
    @ViewInject(R.id.tv_room_screen)
    public TextView roomScreenText;                         // 选择房间文本
    @ViewInject(R.id.ll_bed_screen)
    public LinearLayout bedScreenLayout;                    // 选择床位布局
    @ViewInject(R.id.tv_bed_screen)
    public TextView bedScreenText;                          // 选择床位文本
    @ViewInject(R.id.et_change_reason)
    public EditText changeReasonInput;                      // 输入调换理由
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;                            // 确定按钮

    /**
     * Read from the launching Intent in onPreInit and sent unchanged with both the student lookup
     * and the final submit.
     */
    public String studentId;                                // 学生ID
    public String bedId;                                    // 床位ID
    /**
     * Sent as the sex parameter of every list request, from areas down to beds, together with the
     * fixed state value 空置.
     */
    public String sex;                                      // 性别
    /**
     * Shared by every request: each load or submit shows it and each callback dismisses it.
     * Because there is one dialog, the first of two parallel callbacks to return hides it even
     * while the other is still pending.
     */
    public AlertDialog loadingDialog;                       // 加载对话框
    /**
     * Each list state uses the codes listed in onPostInit. A value of 1 in any of the five list
     * states blocks every selector click until that request answers.
     */
    public int areaState;                                   // 获取区域列表状态
    public int buildingState;                               // 获取楼宇列表状态
    public int floorState;                                  // 获取楼层列表状态
    public int roomState;                                   // 获取房间列表状态
    public int bedState;                                    // 获取床位列表状态
    /**
     * Only the value 1 blocks the confirm button. After a failure (3) the user may submit again.
     */
    public int submitState;                                 // 提交状态
    /**
     * A selectedX field is set only from a dialog pick and is reset to null when a higher level
     * changes. A null list means not fetched yet or failed, while an empty list means the server
     * returned no entries.
     */
    public CommonInfo selectedArea;                         // 选择的区域
    public List<CommonInfo> areaList;                       // 所有区域列表
    public CommonInfo selectedBuilding;                     // 选择的楼宇
    public List<CommonInfo> buildingList;                   // 所有楼宇列表
    public CommonInfo selectedFloor;                        // 选择的楼层
    public List<CommonInfo> floorList;                      // 所有楼层列表
    public CommonInfo selectedRoom;                         // 选择的房间
    public List<CommonInfo> roomList;                       // 所有房间列表
    public CommonInfo selectedBed;                          // 选择的床位
    public List<CommonInfo> bedList;                        // 所有床位列表

    @Override
    public void initView() {
        setTitleText("调换床位");
        setBackVisible(true);
    }

    /**
     * Starts the student lookup and the area list together, each only when its state is 0 or 3, so
     * a later call after both succeed sends nothing. It needs loadingDialog from onPreInit, and
     * both requests share that single dialog.
     */
    @Override
    public void onPostInit() {
        // 状态：0 未加载，1 加载中，2 完成，3 失败，4 无数据
        if (loadState == 0 || loadState == 3) {
            loadingDialog.show();
            loadState = 1;
            loadStudentInfo();
        }
        if (areaState == 0 || areaState == 3) {
            loadingDialog.show();
            areaState = 1;
            loadAreaList();
        }
    }

    @Override
    public void initData() {
        // Each selector row and the confirm button go through a private handler that checks
        // prerequisites and pending loads before it opens a picker or sends anything.
        areaScreenLayout.setOnClickListener(this::onAreaClick);
        buildScreenLayout.setOnClickListener(this::onBuildingClick);
        floorScreenLayout.setOnClickListener(this::onFloorClick);
        roomScreenLayout.setOnClickListener(this::onRoomClick);
        bedScreenLayout.setOnClickListener(this::onBedClick);
        confirmButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onPreInit() {
        // Must run before any load, because every request path and callback calls show or dismiss
        // on this dialog without a null check.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        final Intent intent = getIntent();
        // The extras are stored as they come, so a missing extra leaves the field null and it is
        // then put into the request maps as null.
        studentId = intent.getStringExtra("studentId");
        bedId = intent.getStringExtra("bedId");
        sex = intent.getStringExtra("sex");
    }

    /**
     * 获取学生信息
     */
    public final void loadStudentInfo() {
        // Built with buildFullUrl, unlike the list and submit requests, which all use
        // buildUserUrl.
        final String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findStuInfoById"));
        final Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        // Asynchronous: the reply is handled by StudentInfoCallback, which fills the six read-only
        // text fields or marks the load failed.
        HttpClient.getInstance().httpGet(url, params, new StudentInfoCallback());
    }

    /**
     * 学生信息回调类
     */
    public class StudentInfoCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            // Sets state 3, so the next onPostInit call retries the lookup.
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result is handled like a network error: state 3 and the same failure
            // message.
            final UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
            if (userInfo != null) {
                loadState = 2;
                studentNameText.setText(userInfo.getS_name());
                studentNumberText.setText(userInfo.getS_id());
                studentSexText.setText(userInfo.getS_sex());
                studentTypeText.setText(userInfo.getEducation_name());
                // Joins faculty, major and class with dashes and skips empty parts. For example,
                // faculty "Arts", an empty major and class "C1" give "Arts-C1", while faculty
                // "Arts" alone gives "Arts-", which the trim below turns into "Arts".
                final StringBuilder academyBuilder = new StringBuilder();
                final String facultyName = userInfo.getFaculltyName();
                if (!TextUtils.isEmpty(facultyName)) {
                    academyBuilder.append(facultyName).append("-");
                }
                final String majorName = userInfo.getMajorName();
                if (!TextUtils.isEmpty(majorName)) {
                    academyBuilder.append(majorName).append("-");
                }
                final String gradeName = userInfo.getClass_name();
                if (!TextUtils.isEmpty(gradeName)) {
                    academyBuilder.append(gradeName);
                }
                String academyText = academyBuilder.toString();
                // Only one character is removed, which is enough because the appends can leave at
                // most one trailing dash.
                if (!TextUtils.isEmpty(academyText) && academyText.endsWith("-")) {
                    academyText = academyText.substring(0, academyText.length() - 1);
                }
                studentAcademyText.setText(academyText);
                // Builds campus, building, floor, room and bed the same way and adds 层 after the
                // floor number. For example, campus "East", building "B2", floor "3", with no room
                // and no bed, gives "East-B2-3层-" and then "East-B2-3层" after the trim.
                final StringBuilder addressBuilder = new StringBuilder();
                final String campusName = userInfo.getCampusName();
                if (!TextUtils.isEmpty(campusName)) {
                    addressBuilder.append(campusName).append("-");
                }
                final String buildingName = userInfo.getBuildingName();
                if (!TextUtils.isEmpty(buildingName)) {
                    addressBuilder.append(buildingName).append("-");
                }
                final String floorNum = userInfo.getFloorNum();
                if (!TextUtils.isEmpty(floorNum)) {
                    addressBuilder.append(floorNum).append("层").append("-");
                }
                final String roomName = userInfo.getRoomName();
                if (!TextUtils.isEmpty(roomName)) {
                    addressBuilder.append(roomName).append("-");
                }
                final String bedName = userInfo.getBedName();
                if (!TextUtils.isEmpty(bedName)) {
                    addressBuilder.append(bedName);
                }
                String addressText = addressBuilder.toString();
                if (!TextUtils.isEmpty(addressText) && addressText.endsWith("-")) {
                    addressText = addressText.substring(0, addressText.length() - 1);
                }
                studentAddressText.setText(addressText);
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 获取区域列表
     */
    public final void loadAreaList() {
        // The area level has no parent selection, so it can be fetched at start-up, unlike every
        // level below it.
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllArea"));
        final Map<String, String> params = new HashMap<>();
        params.put("sex", sex);
        params.put("state", "空置");
        HttpClient.getInstance().httpGet(url, params, new AreaCallback());
    }

    /**
     * 区域回调类
     */
    public class AreaCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            // Leaves areaList as it was, so a list that was never loaded stays null and the next
            // area click retries the request.
            loadingDialog.dismiss();
            areaState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // parseArray replaces the list wholesale. A null result counts as a failure, while an
            // empty list sets state 4, and later clicks then show the no-area toast instead of
            // fetching again.
            areaList = JSON.parseArray(result, CommonInfo.class);
            if (areaList != null) {
                if (areaList.size() > 0) {
                    areaState = 2;
                } else {
                    areaState = 4;
                }
            } else {
                areaState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 区域点击事件
     */
    private void onAreaClick(View view) {
        // Any pending list request blocks the click. The dialog is shown again because a callback
        // from a parallel request may already have dismissed it.
        if (areaState == 1 || buildingState == 1 ||
                floorState == 1 || roomState == 1 ||
                bedState == 1) {
            loadingDialog.show();
            return;
        }
        // A null list means not yet fetched or failed, so this click works as a retry. The user
        // has to tap again after the load finishes to open the picker.
        if (areaList == null) {
            loadingDialog.show();
            areaState = 1;
            loadAreaList();
        } else if (areaList.size() > 0) {
            showAreaDialog();
        } else {
            ToastUtil.showToastMessage("暂无可选区域");
        }
    }

    /**
     * 显示区域对话框
     */
    public final void showAreaDialog() {
        // Builds a new dialog and adapter on every open, so the picker always shows the current
        // areaList.
        final View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);
        final AlertDialog dialog = new AlertDialog.Builder(self).setView(dialogView).create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        final CommonTextAdapter adapter = new CommonTextAdapter(self, areaList);
        recyclerView.setAdapter(adapter);
        // The lambda captures this adapter and dialog, so the pick handler reads the tapped entry
        // from the same adapter and closes this dialog.
        adapter.setOnItemClickListener(position -> onAreaSelected(adapter, dialog, position));
    }

    /**
     * Clears the building, floor, room and bed lists, picks and states, so no choice made under an
     * earlier area survives. Then buildingState is set to 1 before the request so that clicks stay
     * blocked until it answers. Picking the same area again also reloads everything below it.
     */
    private void onAreaSelected(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedArea = adapter.getItem(position);
        areaScreenText.setText(selectedArea.getName());
        dialog.dismiss();
        buildingList = null;
        selectedBuilding = null;
        buildingState = 0;
        floorList = null;
        selectedFloor = null;
        floorState = 0;
        roomList = null;
        selectedRoom = null;
        roomState = 0;
        bedList = null;
        selectedBed = null;
        bedState = 0;
        loadingDialog.show();
        buildingState = 1;
        loadBuildingsByArea();
    }

    /**
     * 获取楼宇列表
     */
    public final void loadBuildingsByArea() {
        // Needs selectedArea to be set. The building click checks this, and the area pick sets it
        // just before calling.
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"));
        final Map<String, String> params = new HashMap<>();
        params.put("areaId", selectedArea.getId());
        params.put("sex", sex);
        params.put("state", "空置");
        HttpClient.getInstance().httpGet(url, params, new BuildingCallback());
    }

    /**
     * 楼宇回调类
     */
    public class BuildingCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            loadingDialog.dismiss();
            // As in every list callback, a failure leaves the list as it was, which is null right
            // after a pick, so the next building click retries.
            buildingState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            buildingList = JSON.parseArray(result, CommonInfo.class);
            if (buildingList != null) {
                if (buildingList.size() > 0) {
                    buildingState = 2;
                } else {
                    buildingState = 4;
                }
            } else {
                buildingState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 楼宇点击事件
     */
    private void onBuildingClick(View view) {
        // The prerequisite check runs before the pending-load check, so with no area chosen the
        // toast appears even while a request is running.
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请先选择区域");
            return;
        }
        if (areaState == 1 || buildingState == 1 ||
                floorState == 1 || roomState == 1 ||
                bedState == 1) {
            loadingDialog.show();
            return;
        }
        if (buildingList == null) {
            loadingDialog.show();
            buildingState = 1;
            loadBuildingsByArea();
        } else if (buildingList.size() > 0) {
            showBuildingDialog();
        } else {
            ToastUtil.showToastMessage("暂无可选楼宇");
        }
    }

    /**
     * 显示楼宇对话框
     */
    public final void showBuildingDialog() {
        final View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);
        final AlertDialog dialog = new AlertDialog.Builder(self).setView(dialogView).create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        final CommonTextAdapter adapter = new CommonTextAdapter(self, buildingList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onBuildingSelected(adapter, dialog, position));
    }

    /**
     * Same reset as an area pick but one level lower. The area pick and area list are kept.
     */
    private void onBuildingSelected(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedBuilding = adapter.getItem(position);
        buildScreenText.setText(selectedBuilding.getName());
        dialog.dismiss();
        floorList = null;
        selectedFloor = null;
        floorState = 0;
        roomList = null;
        selectedRoom = null;
        roomState = 0;
        bedList = null;
        selectedBed = null;
        bedState = 0;
        loadingDialog.show();
        floorState = 1;
        loadFloorsByBuilding();
    }

    /**
     * 获取楼层列表
     */
    public final void loadFloorsByBuilding() {
        // Depends on selectedBuilding, which the building pick sets just before calling and the
        // floor click checks.
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllFloor"));
        final Map<String, String> params = new HashMap<>();
        params.put("buildingId", selectedBuilding.getId());
        params.put("sex", sex);
        params.put("state", "空置");
        HttpClient.getInstance().httpGet(url, params, new FloorCallback());
    }

    /**
     * 楼层回调类
     */
    public class FloorCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            loadingDialog.dismiss();
            floorState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            floorList = JSON.parseArray(result, CommonInfo.class);
            if (floorList != null) {
                if (floorList.size() > 0) {
                    floorState = 2;
                } else {
                    floorState = 4;
                }
            } else {
                floorState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 楼层点击事件
     */
    private void onFloorClick(View view) {
        // Only the building is checked. An area is implied because picking an area clears the
        // building.
        if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请先选择楼寓");
            return;
        }
        if (areaState == 1 || buildingState == 1 ||
                floorState == 1 || roomState == 1 ||
                bedState == 1) {
            loadingDialog.show();
            return;
        }
        if (floorList == null) {
            loadingDialog.show();
            floorState = 1;
            loadFloorsByBuilding();
        } else if (floorList.size() > 0) {
            showFloorDialog();
        } else {
            ToastUtil.showToastMessage("暂无可选楼层");
        }
    }

    /**
     * 显示楼层对话框
     */
    public final void showFloorDialog() {
        final View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);
        final AlertDialog dialog = new AlertDialog.Builder(self).setView(dialogView).create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        final CommonTextAdapter adapter = new CommonTextAdapter(self, floorList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onFloorSelected(adapter, dialog, position));
    }

    /**
     * Clears only the room and bed levels. The area, building and floor picks stay, and rooms for
     * the new floor are fetched at once.
     */
    private void onFloorSelected(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedFloor = adapter.getItem(position);
        floorScreenText.setText(selectedFloor.getName());
        dialog.dismiss();
        roomList = null;
        selectedRoom = null;
        roomState = 0;
        bedList = null;
        selectedBed = null;
        bedState = 0;
        loadingDialog.show();
        roomState = 1;
        loadRoomsByFloor();
    }

    /**
     * 获取房间列表
     */
    public final void loadRoomsByFloor() {
        // Rooms are requested by building id plus the floor entry's id, sent as floorNum, so both
        // selectedBuilding and selectedFloor must be set. The room path reaches here only after a
        // floor pick, and a floor pick requires a building.
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getAllRoomByFloor"));
        final Map<String, String> params = new HashMap<>();
        params.put("buildingId", selectedBuilding.getId());
        params.put("floorNum", selectedFloor.getId());
        params.put("sex", sex);
        params.put("state", "空置");
        HttpClient.getInstance().httpGet(url, params, new RoomCallback());
    }

    /**
     * 房间回调类
     */
    public class RoomCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            loadingDialog.dismiss();
            roomState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // An empty reply sets state 4, so the room click shows the no-room toast until a
            // different floor is chosen, which resets roomList.
            roomList = JSON.parseArray(result, CommonInfo.class);
            if (roomList != null) {
                if (roomList.size() > 0) {
                    roomState = 2;
                } else {
                    roomState = 4;
                }
            } else {
                roomState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 房间点击事件
     */
    private void onRoomClick(View view) {
        // A floor must be picked first, and that in turn implies a building and an area.
        if (selectedFloor == null) {
            ToastUtil.showToastMessage("请先选择楼层");
            return;
        }
        if (areaState == 1 || buildingState == 1 ||
                floorState == 1 || roomState == 1 ||
                bedState == 1) {
            loadingDialog.show();
            return;
        }
        if (roomList == null) {
            loadingDialog.show();
            roomState = 1;
            loadRoomsByFloor();
        } else if (roomList.size() > 0) {
            showRoomDialog();
        } else {
            ToastUtil.showToastMessage("暂无可选房间");
        }
    }

    /**
     * 显示房间对话框
     */
    public final void showRoomDialog() {
        final View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);
        final AlertDialog dialog = new AlertDialog.Builder(self).setView(dialogView).create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        final CommonTextAdapter adapter = new CommonTextAdapter(self, roomList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onRoomSelected(adapter, dialog, position));
    }

    /**
     * Only the bed level is reset before beds for this room are fetched.
     */
    private void onRoomSelected(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedRoom = adapter.getItem(position);
        roomScreenText.setText(selectedRoom.getName());
        dialog.dismiss();
        bedList = null;
        selectedBed = null;
        bedState = 0;
        loadingDialog.show();
        bedState = 1;
        loadBedsByRoom();
    }

    /**
     * 获取床位列表
     */
    public final void loadBedsByRoom() {
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getBedByRoom"));
        final Map<String, String> params = new HashMap<>();
        // Depends on selectedRoom, which the room pick sets just before calling and the bed click
        // checks.
        params.put("roomId", selectedRoom.getId());
        params.put("sex", sex);
        params.put("state", "空置");
        HttpClient.getInstance().httpGet(url, params, new BedCallback());
    }

    /**
     * 床位回调类
     */
    public class BedCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            loadingDialog.dismiss();
            bedState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // An empty bed list sets state 4, and the bed click then shows the no-bed toast until
            // another room is picked.
            bedList = JSON.parseArray(result, CommonInfo.class);
            if (bedList != null) {
                if (bedList.size() > 0) {
                    bedState = 2;
                } else {
                    bedState = 4;
                }
            } else {
                bedState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 床位点击事件
     */
    private void onBedClick(View view) {
        // A room must be picked first. The bed list itself is only reset by a pick at room level
        // or above.
        if (selectedRoom == null) {
            ToastUtil.showToastMessage("请先选择房间");
            return;
        }
        if (areaState == 1 || buildingState == 1 ||
                floorState == 1 || roomState == 1 ||
                bedState == 1) {
            loadingDialog.show();
            return;
        }
        if (bedList == null) {
            loadingDialog.show();
            bedState = 1;
            loadBedsByRoom();
        } else if (bedList.size() > 0) {
            showBedDialog();
        } else {
            ToastUtil.showToastMessage("暂无可选床位");
        }
    }

    /**
     * 显示床位对话框
     */
    public final void showBedDialog() {
        final View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);
        final AlertDialog dialog = new AlertDialog.Builder(self).setView(dialogView).create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        final CommonTextAdapter adapter = new CommonTextAdapter(self, bedList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onBedSelected(adapter, dialog, position));
    }

    /**
     * The last level: this pick starts no request and resets nothing. It only sets the bed that
     * the confirm button submits.
     */
    private void onBedSelected(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedBed = adapter.getItem(position);
        bedScreenText.setText(selectedBed.getName());
        dialog.dismiss();
    }

    /**
     * 提交事件
     */
    private void onSubmitClick(View view) {
        // A pending submit only shows the dialog again, so a second tap cannot send a duplicate
        // request.
        if (submitState == 1) {
            loadingDialog.show();
            return;
        }
        // The order of the checks decides the toast, so a missing bed is reported before a missing
        // reason.
        if (selectedBed == null) {
            ToastUtil.showToastMessage("请选择床位");
            return;
        }
        // The text is trimmed, so a reason made only of spaces counts as empty and is rejected.
        final String changeReason = changeReasonInput.getText().toString().trim();
        if (TextUtils.isEmpty(changeReason)) {
            ToastUtil.showToastMessage("请输入调换理由");
            return;
        }
        loadingDialog.show();
        // Set before the request is sent, so any tap until the callback arrives is caught by the
        // check at the top.
        submitState = 1;
        // Sent as a GET with the chosen bed's id as bedIdGo, the trimmed reason, and tag fixed to
        // "0".
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "cdSaveBedExchange"));
        final Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("bedIdGo", selectedBed.getId());
        params.put("reason", changeReason);
        params.put("tag", "0");
        HttpClient.getInstance().httpGet(url, params, new ChangeBedCallback());
    }

    /**
     * 调换床位回调类
     */
    public class ChangeBedCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable error, boolean isOnCallback) {
            // A network failure sets state 3, which lets the confirm button send again.
            loadingDialog.dismiss();
            submitState = 3;
            NetworkUtils.showNetworkMessage("调换失败，请重试");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // code stays 0 when the body does not parse, so an unreadable reply goes down the
            // failure branch with the generic message.
            int code = 0;
            String message = null;
            final ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            if (resultInfo != null) {
                code = resultInfo.getErrorCode();
                message = resultInfo.getErrorMessage();
            }
            // Only code 1 counts as success. Any other code shows the server's message when it has
            // one, or else the generic retry text.
            if (code == 1) {
                submitState = 2;
                NetworkUtils.showNetworkMessage("调换成功");
                // The broadcast is sent before finish so receivers registered for this action
                // learn of the change, and then the screen closes.
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.WINDOW_CHANGE_BED");
                finish();
            } else {
                // State 3 lets the user change the bed or reason and submit again without
                // reopening the screen.
                submitState = 3;
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message);
                } else {
                    NetworkUtils.showNetworkMessage("调换失败，请重试");
                }
            }
        }
    }
}
