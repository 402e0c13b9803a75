/*
 * Shows the rooms and beds of one building floor, fetched from the server with optional state and
 * room-name filters, and lets the user assign a student to a vacant bed or open the details of an
 * occupied one. The lifecycle hooks read the building, floor and state from the launching intent,
 * wire the search, refresh, reload and bed-click handlers, and start loading. Each room reload
 * goes through onPostInit or the pull-to-refresh path, and both are guarded by the base class
 * loadState, where 1 means a request is in flight. Bed assignment is a two-step flow that shares
 * nameEdit, academyEdit, userInfo and the two state counters: typing a student number queries the
 * student, then confirming sends the check-in request, and its success reloads the rooms. A
 * broadcast receiver, registered in initData and unregistered in onDestroy, reloads the list when
 * beds change elsewhere.
 */
package com.gardavan.smartlogistics.activity.apartment.window.apartmentWindow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.apartment.window.WindowWindowBedActivity;
import com.gardavan.smartlogistics.entity.ApartmentWindowBedInfo;
import com.gardavan.smartlogistics.entity.ApartmentWindowRoomInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.WindowRoomAdapter2;
import app.common.util.KeyboardUtil;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 公寓视窗--房间列表窗体类
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_apartment_window_room)
public class ApartmentWindowRoomActivity extends BaseActivity {

    @ViewInject(R.id.sv_search_name)
    public SearchView searchView;
    @ViewInject(R.id.tv_search_go)
    public TextView searchGoButton;
    @ViewInject(R.id.ll_search_name)
    public LinearLayout searchNameLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView roomRecyclerView;
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;

    public WindowRoomAdapter2 roomAdapter;
    public String buildId;
    public String floorId;
    public String roomStateFilter;
    /**
     * Stays null until a search runs, and is then set from the trimmed search text and sent as the
     * roomName parameter.
     */
    public String roomNameFilter;

    /**
     * Moves to 1 whenever a query is sent, and to 2 or 3 in StudentInfoCallback; resetAllotState
     * puts it back to 0.
     */
    public int studentQueryState = 0;//0未加载，1加载中，2已加载，3加载失败
    /**
     * A value of 1 blocks a second allotment: bed clicks and confirm taps only show the loading
     * dialog until AllotBedCallback sets 2 or 3.
     */
    public int allotState = 0;//0未加载，1加载中，2加载成功，3加载失败
    /**
     * Only holds the pending student query, so resetAllotState can cancel it when the number
     * changes.
     */
    public Callback.Cancelable requestHandle;
    /**
     * A null value means no student is known for the number currently typed, and confirm then
     * queries instead of allotting.
     */
    public UserInfo userInfo;

    /**
     * Reassigned each time showAllotDialog inflates a dialog, so StudentInfoCallback always writes
     * into the most recently created dialog.
     */
    public EditText nameEdit;
    public EditText academyEdit;

    public BedChangeReceiver bedChangeReceiver;

    /**
     * Created in onPreInit and shared by the student query and the allotment; each callback
     * dismisses it on both success and error.
     */
    public AlertDialog loadingDialog;

    //广播监听
    public class BedChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //如果当加载正在请求，就不刷新数据了
            if (loadState != 1) {
                // Skipping while a load is running avoids starting a second overlapping room
                // request.
                onPostInit();
            }
        }
    }

    //刷新数据回调
    public class RoomListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isLogError) {
            showLoadFailed();
        }

        @Override
        public void onSuccess(String result) {
            List<ApartmentWindowRoomInfo> list = JSON.parseArray(result, ApartmentWindowRoomInfo.class);
            // A null parse result is treated as a load failure by onRoomsLoaded.
            onRoomsLoaded(list);
        }
    }

    //分配宿舍结果回调
    public class AllotBedCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isLogError) {
            loadingDialog.dismiss();
            allotState = 3;
            NetworkUtils.showNetworkMessage("分配失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            String message;
            // errorCode starts at 0, so a response that cannot be parsed falls into the failure
            // branch; only errorCode 1 counts as success.
            int errorCode = 0;
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            if (resultInfo != null) {
                errorCode = resultInfo.getErrorCode();
                message = resultInfo.getErrorMessage();
            } else {
                message = null;
            }
            if (errorCode == 1) {
                allotState = 2;
                NetworkUtils.showNetworkMessage("分配成功");
                //分配成功后重新请求房间数据
                onPostInit();
            } else {
                allotState = 3;
                if (!TextUtils.isEmpty(message)) {
                    NetworkUtils.showNetworkMessage(message);
                } else {
                    NetworkUtils.showNetworkMessage("分配失败，请重试");
                }
            }
        }
    }

    //查询学生结果回调
    public class StudentInfoCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isLogError) {
            loadingDialog.dismiss();
            studentQueryState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            userInfo = JSON.parseObject(result, UserInfo.class);
            if (userInfo != null) {
                studentQueryState = 2;
                nameEdit.setText(userInfo.getS_name());
                academyEdit.setText(userInfo.getClassinfo());

                String studentId = userInfo.getStudentId();
                String bedId = userInfo.getBedId();
                // Only warns when the student has both an id and a bed; the actual block against
                // allotting again is in onAllotConfirmed.
                if (!(TextUtils.isEmpty(studentId) || TextUtils.isEmpty(bedId))) {
                    NetworkUtils.showNetworkMessage("该学生已分配过床位了");
                }
            } else {
                studentQueryState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    @Override
    public void initView() {
        setTitleText("公寓视窗");
        setBackVisible(true);

        // The room list arrives in one request, so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        KeyboardUtil.styleSearchText(self, searchView);

        //初始化加载界面
        initLoadViews();

        RecyclerViewUtil.setLinearLayoutManager(self, roomRecyclerView);
        // The adapter starts empty and receives data in showRooms.
        roomAdapter = new WindowRoomAdapter2(self, null);
        roomRecyclerView.setAdapter(roomAdapter);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        buildId = intent.getStringExtra("buildId");
        floorId = intent.getStringExtra("floorId");
        roomStateFilter = intent.getStringExtra("state");
    }

    @Override
    public void onPostInit() {
        // Pull-to-refresh is turned off during the load and is turned back on only in showRooms,
        // so after an empty or failed result it stays off until a later load succeeds.
        refreshLayout.setEnableRefresh(false);

        setLoadState(1);
        loadRoomList();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));

        reloadButton.setOnClickListener(v -> onSearchClicked(v));

        //设置SearchView查询监听器
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                //重新加载数据时，请求尚未结束不能再次执行
                if (loadState != 1) {
                    // An empty submission sends an empty room name, which replaces any earlier
                    // filter.
                    roomNameFilter = query.trim();
                    onPostInit();
                } else {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                }
                // Returning false leaves the SearchView to do its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchGoButton.setOnClickListener(v -> onSearchGoClicked(v));

        roomAdapter.setListener((roomPosition, bedPosition) -> onBedClicked(roomPosition, bedPosition));

        //注册床位变化广播
        if (bedChangeReceiver == null) {
            bedChangeReceiver = new BedChangeReceiver();
            BroadcastUtil.registerReceiver(self, bedChangeReceiver, "byx.intent.action.WINDOW_CHANGE_BED");
        }
    }

    //界面销毁后，取消注册广播
    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销接收器
        if (bedChangeReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, bedChangeReceiver);
            // Clearing the field lets a later initData register a fresh receiver.
            bedChangeReceiver = null;
        }
    }

    //----------------------以下是自定义函数区----------------------

    //下拉刷新事件
    private void onRefreshRequested(RefreshLayout layout) {
        //重新加载数据时，请求尚未结束不能再次执行
        if (loadState != 1) {
            // The refresh indicator is finished by showRooms, showEmptyRooms or showLoadFailed
            // when the request ends.
            loadState = 1;
            loadRoomList();
        } else {
            //正在加载时不重复请求
            refreshLayout.finishRefresh();
        }
    }

    //重新加载按钮点击事件
    private void onSearchClicked(View v) {
        //重新请求数据
        onPostInit();
    }

    //搜索框确定按钮点击事件
    private void onSearchGoClicked(View v) {
        hideKeyboard();

        if (loadState != 1) {
            roomNameFilter = searchView.getQuery().toString().trim();
            //重新请求数据
            onPostInit();
        } else {
            ToastUtil.showToastMessage("请等待数据加载完成");
        }
    }

    //床位点击事件
    private void onBedClicked(int roomPosition, int bedPosition) {
        hideKeyboard();
        //把焦点给到搜索布局
        searchNameLayout.requestFocus();
        // Both positions come from the adapter's click listener; the room is looked up first, then
        // the bed within that room's list.
        List<ApartmentWindowBedInfo> bedList = roomAdapter.getItem(roomPosition).getBedList();
        ApartmentWindowBedInfo bedInfo = bedList.get(bedPosition);
        String bedState = bedInfo.getState();
        //如果是空置状态，就弹出分配界面
        if (TextUtils.equals(bedState, "空置")) {
            //如果正在执行分配床位操作，就不能分配新床位了
            if (allotState == 1) {
                // While an allotment is pending, the loading dialog is shown again instead of
                // opening a new assignment dialog.
                loadingDialog.show();
            } else {
                //床位id
                showAllotDialog(bedInfo.getBedId());
            }
        } else if (TextUtils.equals(bedState, "已入住")) {
            //显示详情界面
            Intent intent = new Intent(self, WindowWindowBedActivity.class);
            intent.putExtra("studentId", bedInfo.getStudentId());
            intent.putExtra("bedId", bedInfo.getBedId());
            startActivity(intent);
        } else {
            // Any state other than vacant or occupied cannot be handled here.
            ToastUtil.showToastMessage("请去网上选房审核模块操作！");
        }
    }

    //重置学生查询状态
    public void resetAllotState() {
        studentQueryState = 0;
        // Only a live request is cancelled, so the stale StudentInfoCallback never fills the
        // fields for an old number.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel();
        }
        requestHandle = null;
        // Clearing userInfo forces the next confirm tap to query the student again.
        userInfo = null;
        //清空学生姓名和学院信息
        nameEdit.setText("");
        academyEdit.setText("");
    }

    //“确认”按钮点击事件
    private void onAllotConfirmed(EditText numEdit, AlertDialog alertDialog, String bedId, View view) {
        // Confirm can take two taps. If the query for the typed number has not produced userInfo,
        // the first tap queries and a later tap allots. Example: the number is typed and the query
        // returns a student with an id and no bed, so the tap builds the check-in request with
        // that student id and this bed id.
        if (allotState == 1) {
            loadingDialog.show();
        } else {
            String num = numEdit.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                ToastUtil.showToastMessage("请输入学号");
                return;
            }

            // A pending query only re-shows the loading dialog and does not send a duplicate.
            if (studentQueryState == 1) {
                loadingDialog.show();
            } else if (userInfo == null) {
                //请求获取学生信息
                loadingDialog.show();
                studentQueryState = 1;
                queryStudent(num);
            } else {
                String studentId = userInfo.getStudentId();
                // A student record without an id means the number matched no valid student.
                if (TextUtils.isEmpty(studentId)) {
                    ToastUtil.showToastMessage("请输入有效学号");
                } else {
                    //如果学生有床位了，就不要分配床位了
                    if (!TextUtils.isEmpty(userInfo.getBedId())) {
                        NetworkUtils.showNetworkMessage("该学生已分配过床位了");
                        return;
                    }
                    //分配床位
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    allotState = 1;
                    loadingDialog.show();
                    String allotUrl = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s",
                            "emptyBedCheckin"));
                    Map<String, String> params = new HashMap<>();
                    //学号
                    params.put("studentId", studentId);
                    //床位id
                    params.put("bedId", bedId);

                    params.put("tag", "0");
                    // The request runs asynchronously; allotState stays 1 until AllotBedCallback
                    // sets 2 or 3.
                    HttpClient.getInstance().httpGet(allotUrl, params, new AllotBedCallback());
                }
            }
        }
    }

    //隐藏键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the search view's window token, so it targets the keyboard opened for the
            // search field.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    //加载房间列表数据
    public final void loadRoomList() {
        // All four filters are sent on every load; the state and room name may be null if the
        // intent or search never set them.
        String roomUrl = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s",
                "buildFloorRoomList"));
        Map<String, String> params = new HashMap<>();
        //楼id
        params.put("buildId", buildId);
        //楼层
        params.put("floor", floorId);
        //筛选类型
        params.put("state", roomStateFilter);
        //房间号
        params.put("roomName", roomNameFilter);
        HttpClient.getInstance().httpGet(roomUrl, params, new RoomListCallback());
    }

    //查询学生信息
    public final void queryStudent(String numStr) {
        String queryUrl = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s",
                "getStudentInfomation"));
        Map<String, String> params = new HashMap<>();
        params.put("s_id", numStr);
        // The handle is kept so the next keystroke in the number field can cancel this query.
        requestHandle = HttpClient.getInstance().httpGet(queryUrl, params, new StudentInfoCallback());
    }

    //根据返回结果显示列表、空数据或失败
    public final void onRoomsLoaded(List<ApartmentWindowRoomInfo> list) {
        // There are three outcomes: a null list means failure, an empty list shows the empty
        // state, and anything else is displayed.
        if (list != null) {
            if (list.size() > 0) {
                showRooms(list);
            } else {
                showEmptyRooms();
            }
        } else {
            showLoadFailed();
        }
    }

    //显示无数据状态
    public final void showEmptyRooms() {
        setLoadState(4);
        //清空数据
        roomAdapter.setData(null);

        refreshLayout.finishRefresh(true);
        refreshLayout.resetNoMoreData();
    }

    //显示加载失败
    public final void showLoadFailed() {
        setLoadState(3);
        // Passing false marks the refresh as unsuccessful in the refresh layout.
        refreshLayout.finishRefresh(false);
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    //显示房间列表布局
    public final void showRooms(List<ApartmentWindowRoomInfo> list) {
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        //设置数据
        roomAdapter.setData(list);

        refreshLayout.finishRefresh(true);
    }

    //显示分配床位弹框
    public final void showAllotDialog(String bedId) {
        // A new dialog is inflated for each vacant-bed click, and its views replace the ones from
        // any earlier dialog.
        View layout = getLayoutInflater().inflate(R.layout.alert_allot_bed, null);
        EditText numEdit = layout.findViewById(R.id.et_input_num);
        nameEdit = layout.findViewById(R.id.et_input_name);
        academyEdit = layout.findViewById(R.id.et_input_academy);
        TextView affirmText = layout.findViewById(R.id.tv_affirm);
        TextView cancelText = layout.findViewById(R.id.tv_cancel);

        AlertDialog alertDialog = new AlertDialog.Builder(self).setView(layout).create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            //设置弹框窗口背景
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        alertDialog.show();

        //设置输入框进行内容改变监听
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending query, clears the name and academy, then queries
                // the new trimmed number. Example: typing three digits sends three queries, and
                // the first two are cancelled by the following keystrokes.
                resetAllotState();
                String studentNo = s.toString().trim();
                studentQueryState = 1;
                queryStudent(studentNo);
            }
        });

        // bedId is captured from the clicked bed, so the confirm tap allots that exact bed.
        affirmText.setOnClickListener(v -> onAllotConfirmed(numEdit, alertDialog, bedId,v));

        cancelText.setOnClickListener(v -> {
            // Cancel only closes the dialog and leaves userInfo and the query state as they are.
            if (alertDialog.isShowing()) alertDialog.dismiss();
        });
    }
}
