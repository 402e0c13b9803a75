/*
 * Shows a paged list of door-lock unlock records from the lock/api/openLockRecord endpoint,
 * filtered by room, start and end time and a keyword. Every filter change ends in onPostInit,
 * which resets to page 1, switches off the pull gestures and calls requestRecords. RecordCallback
 * parses the reply, and handleRecords sends it to showRecordList, showEmpty or showLoadError,
 * which update the adapter and end the refresh or load-more according to the page. The shared
 * loadState field acts as a busy flag: 1 marks a request in flight, and the filter, search and
 * paging handlers then refuse work. Tapping a row opens OpenLockRecordDetailActivity with that
 * row's fields as extras.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DateTimePicker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.OpenRecordInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.OpenRecordAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.UserInfoStore;
import app.util.BroadcastUtil;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import app.common.util.KeyboardUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 *     @className:    com.gardavan.smartlogistics.activity.apartment.doorLock.OpenLockRecordActivity
 *     @description:  公寓管理 - 门锁 - 开锁记录
 * </pre>
 * */

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_open_lock_record)
public class OpenLockRecordActivity extends BaseActivity {

    @ViewInject(R.id.rfl_list) public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.ll_start_time) public LinearLayout llStartTime;
    @ViewInject(R.id.ll_end_time) public LinearLayout llEndTime;
    @ViewInject(R.id.tv_start_time) public TextView tvStartTime;
    @ViewInject(R.id.tv_end_time) public TextView tvEndTime;
    @ViewInject(R.id.sv_search_input) public SearchView svSearchInput;
    @ViewInject(R.id.iv_search_go) public ImageView ivSearchGo;
    @ViewInject(R.id.rv_list) public RecyclerView rvList;

    /**
     * pageNum is the page last requested and starts at 1; dateTarget picks which bound the date
     * picker writes, 0 for the start time and 1 for the end time.
     */
    public int pageNum = 1, dateTarget;
    // roomId - 房间ID
    public String roomId, startTime, endTime, keyword;
    // adapter - 列表适配器
    public OpenRecordAdapter adapter;
    // datePickerDialog - 日期选择对话框
    public AlertDialog datePickerDialog;
    // updateReceiver - 房间选择更新接收器
    public RecordUpdateReceiver updateReceiver;

    @Override
    public void initView() {
        setTitleText("开锁记录");
        setBackVisible(true);
        setRightImageVisible(true);
        rightImageButton.setImageResource(R.mipmap.screen);
        initLoadViews();
        KeyboardUtil.styleSearchText(self, svSearchInput);
        RecyclerViewUtil.setLinearLayoutManager(self, rvList);
        // The adapter starts with no data, and rows arrive only through setData and addAll in
        // showRecordList. initData registers the item click on this instance, so it must exist
        // before initData runs.
        adapter = new OpenRecordAdapter(self, null);
        rvList.setAdapter(adapter);
        setLoadState(0);
    }

    /**
     * 请求开锁记录
     */
    public final void requestRecords() {
        // Every filter field is sent on each call, including ones that are still null while no
        // room, time range or keyword has been chosen; sysFlag is fixed at 1 and localUserId
        // carries the stored token.
        String url = NetworkUtils.buildPagedUrl(String.format("lock/api/%s", "openLockRecord"));
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", UserInfoStore.getToken());
        params.put("roomId", roomId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("para", keyword);
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new RecordCallback());
    }

    @Override
    public void onPostInit() {
        // Both gestures stay off during the first-page request, and only showRecordList turns them
        // back on. An empty or failed first page therefore leaves pull-to-refresh and load-more
        // off until the next reload.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        pageNum = 1;
        setLoadState(1);
        requestRecords();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(refresh -> onRefresh(refresh));
        refreshLayout.setOnLoadMoreListener(refresh -> onLoadMore(refresh));
        reloadButton.setOnClickListener(view -> onRefreshClick(view));
        rightImageButton.setOnClickListener(view -> onFloorClick(view));
        llStartTime.setOnClickListener(view -> onStartTimeClick(view));
        llEndTime.setOnClickListener(view -> onEndTimeClick(view));
        svSearchInput.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) { return false; }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // A search is refused while a request is in flight. Otherwise the trimmed text
                // becomes the keyword and the list reloads from page 1, and returning false leaves
                // SearchView's default submit handling in place.
                if(loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    keyword = s.trim();
                    onPostInit();
                }
                return false;
            }
        });
        ivSearchGo.setOnClickListener(view -> onSearchGoClick(view));
        adapter.setOnItemClickListener(position -> onItemClick(position));
        // onDestroy unregisters the receiver and sets it back to null, so this check stops a
        // repeated initData call from registering a second receiver.
        if(updateReceiver == null) {
            updateReceiver = new RecordUpdateReceiver();
            BroadcastUtil.registerReceiver(self, updateReceiver, "byx.intent.action.OPEN_LOCK_RECORD_UPDATE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(updateReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * 下拉刷新
     * @param refresh - 刷新控件
     */
    private void onRefresh(RefreshLayout refresh) {
        // A pull-to-refresh restarts at page 1 only when no request is running; otherwise the
        // gesture is simply ended, so it does not start a second request.
        if(loadState != 1) {
            loadState = 1;
            pageNum = 1;
            requestRecords();
        } else{
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 上拉加载
     * @param refresh - 刷新控件
     */
    private void onLoadMore(RefreshLayout refresh) {
        // With nothing in the adapter there is no page to extend, so pageNum goes back to 1 and
        // the gesture ends. Otherwise the next page is requested, and an empty or failed reply
        // undoes the increment.
        if(loadState != 1) {
            List<OpenRecordInfo> list = adapter.getData();
            if(list == null || list.size() == 0) {
                pageNum = 1;
                refreshLayout.finishLoadMore();
            } else {
                loadState = 1;
                pageNum++;
                requestRecords();
            }
        } else{
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 重新加载点击事件
     * @param view - View
     */
    private void onRefreshClick(View view) {
        onPostInit();
    }

    /**
     * 右侧筛选按钮点击，进入楼层选择
     * @param view - View
     */
    private void onFloorClick(View view) {
        // The floor chooser opens only when no request is running. This screen reads the chosen
        // roomId only from RecordUpdateReceiver broadcasts.
        if(loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            Intent intent = new Intent(self, ChooseFloorActivity.class);
            intent.putExtra("title", "开锁记录");
            startActivity(intent);
        }
    }

    /**
     * 开始时间点击
     * @param view - View
     */
    private void onStartTimeClick(View view) {
        if(loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            // onDateConfirm uses dateTarget to decide which bound to check and set.
            dateTarget = 0;
            showDateTimePicker();
        }
    }

    /**
     * 结束时间点击
     * @param view - View
     */
    private void onEndTimeClick(View view) {
        if(loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            dateTarget = 1;
            showDateTimePicker();
        }
    }

    /**
     * 搜索确定点击
     * @param view - View
     */
    private void onSearchGoClick(View view) {
        // The keyboard is hidden before the busy check, so it closes even when the search is
        // refused.
        hideKeyboard();
        if(loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            keyword = svSearchInput.getQuery().toString().trim();
            onPostInit();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) imm.hideSoftInputFromWindow(svSearchInput.getWindowToken(), 0);
    }

    /**
     * 列表项点击事件
     * @param position - 点击索引
     */
    private void onItemClick(int position) {
        // These extra keys must match the ones OpenLockRecordDetailActivity reads in onPreInit;
        // the lock state travels under roomState and comes from getStatue.
        OpenRecordInfo info = adapter.getItem(position);
        Intent intent = new Intent(self, OpenLockRecordDetailActivity.class);
        intent.putExtra("areaName", info.getAreaName());
        intent.putExtra("buildName", info.getBuildingName());
        intent.putExtra("floorName", info.getFloor());
        intent.putExtra("roomName", info.getRoomName());
        intent.putExtra("roomState", info.getStatue());
        intent.putExtra("operator", info.getOperator());
        intent.putExtra("operatorDate", info.getOperatorDate());
        startActivity(intent);
    }

    /**
     * 请求回调
     */
    public class RecordCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String json) {
            // Only the first character is checked. A reply that starts with { is parsed as a
            // wrapped object whose rows hold the records, and anything else is parsed as a bare
            // JSON array; an empty reply gives an empty prefix and takes the array branch.
            String result = !TextUtils.isEmpty(json) ? json.substring(0, 1) : "";
            List<OpenRecordInfo> list = null;
            if(TextUtils.equals("{", result)) {
                ResultListInfo<OpenRecordInfo> resultListInfo = JSON.parseObject(json, new TypeReference<ResultListInfo<OpenRecordInfo>>(){});
                if(resultListInfo != null) list = resultListInfo.getRows();
            } else {
               list = JSON.parseArray(json, OpenRecordInfo.class);
            }
            handleRecords(list);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            showLoadError();
        }
    }

    /**
     * 处理列表数据
     * @param list - 开锁记录列表
     */
    public final void handleRecords(List<OpenRecordInfo> list) {
        // A null list counts as a load failure, while an empty list means no records matched the
        // filters.
        if(list != null) {
            if(list.size() > 0) {
                showRecordList(list);
            } else {
                showEmpty();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 显示列表
     * @param list - 开锁记录列表
     */
    public final void showRecordList(List<OpenRecordInfo> list) {
        // A page above 1 appends its rows and ends load-more. Page 1 replaces the whole list and
        // turns back on both gestures that onPostInit switched off.
        if(pageNum > 1) {
            loadState = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            setLoadState(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * 显示空白页
     */
    public final void showEmpty() {
        // An empty later page marks no more data and steps pageNum back: an empty page 3 leaves
        // pageNum at 2, so the next load-more asks for page 3 again. An empty first page clears
        // the list and resets the no-more-data flag, so paging can resume after a later reload.
        if(pageNum > 1) {
            loadState = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setLoadState(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 加载失败
     */
    public final void showLoadError() {
        // As in showEmpty, a failed later page rolls pageNum back so that a retry asks for the
        // same page; the failure message is shown in both branches.
        if(pageNum > 1) {
            loadState = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        } else {
            setLoadState(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 年月日时分选择器
     */
    public final void showDateTimePicker() {
        // A new dialog and picker are built when none exists or the current one is showing.
        // Otherwise the existing dialog is shown again and keeps the wheel positions from its last
        // use.
        if(datePickerDialog == null || datePickerDialog.isShowing()) {
            View view = getLayoutInflater().inflate(R.layout.alert_choose_date_time, null);
            LinearLayout llDateTimePick = view.findViewById(R.id.ll_date_time_pick);
            TextView tvConfirm = view.findViewById(R.id.tv_confirm);
            datePickerDialog = new AlertDialog.Builder(this).setView(view).create();
            Window window = datePickerDialog.getWindow();
            //设置背景颜色透明
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
            }

            String now = DateUtils.getCurrentDateTime();
            // These fixed offsets assume getCurrentDateTime returns a yyyy-MM-dd HH:mm layout,
            // with the year at 0-4, month at 5-7, day at 8-10, hour at 11-13 and minute at 14-16.
            int year = Integer.parseInt(now.substring(0, 4));
            int month = Integer.parseInt(now.substring(5, 7));
            int day = Integer.parseInt(now.substring(8, 10));
            int hour = Integer.parseInt(now.substring(11, 13));
            int minute = Integer.parseInt(now.substring(14, 16));

            int colorGary = ContextCompat.getColor(self, R.color.color_00);
            int colorWhite = ContextCompat.getColor(self, R.color.color_ff);
            DateTimePicker wheelDatePicker = new DateTimePicker(this, 3);
            wheelDatePicker.setOffset(2);
            wheelDatePicker.setTextSize(15);
            wheelDatePicker.setTextColor(colorGary);
            wheelDatePicker.setDividerColor(colorWhite);
            wheelDatePicker.setLabelTextColor(colorWhite);

            // Selectable dates run from January 1 of four years back up to today, and the wheels
            // start at the current minute; with current year Y, the first selectable day is
            // January 1 of Y minus 4.
            wheelDatePicker.setDateRangeStart(year - 4, 1, 1);
            wheelDatePicker.setDateRangeEnd(year, month, day);
            wheelDatePicker.setSelectedItem(year, month, day, hour, minute);

            llDateTimePick.addView(wheelDatePicker.getContentView(), 0);
            datePickerDialog.show();

            // The confirm listener captures this picker instance, so a re-shown dialog still reads
            // the wheels it was built with.
            tvConfirm.setOnClickListener(view1 -> onDateConfirm(wheelDatePicker, view1));
        } else {
            datePickerDialog.show();
        }
    }

    /**
     * 日期选择事件
     * @param wheelDatePicker - 日期时间选择器
     * @param view - View
     */
    private void onDateConfirm(DateTimePicker wheelDatePicker, View view) {
        if(datePickerDialog.isShowing()) datePickerDialog.dismiss();
        // The result is compared as a plain string with the first 16 characters of the current
        // time and with the other bound. The order is right only when both share the same
        // fixed-width yyyy-MM-dd HH:mm layout.
        String dateTime = wheelDatePicker.getSelectedYear() + "-" + wheelDatePicker.getSelectedMonth() + "-" + wheelDatePicker.getSelectedDay() + " "
                + wheelDatePicker.getSelectedHour() + ":" + wheelDatePicker.getSelectedMinute();

        if(dateTarget == 0) {
            if(dateTime.compareTo(DateUtils.getCurrentDateTime().substring(0, 16)) > 0) {
                ToastUtil.showToastMessage("开始时间必须小于或等于当前时间");
            } else if(!TextUtils.isEmpty(endTime) && dateTime.compareTo(endTime) > 0) {
                ToastUtil.showToastMessage("开始时间必须小于或等于结束时间");
            } else {
                startTime = dateTime;
                tvStartTime.setText(dateTime);
                // The list reloads only once both bounds are set; choosing the first bound alone
                // just updates its label.
                if(!TextUtils.isEmpty(endTime)) {
                    onPostInit();
                }
            }
        } else {
            if(!TextUtils.isEmpty(startTime) && dateTime.compareTo(startTime) < 0) {
                ToastUtil.showToastMessage("结束时间必须大于或等于开始时间");
            } else {
                endTime = dateTime;
                tvEndTime.setText(dateTime);
                if(!TextUtils.isEmpty(startTime)) {
                    onPostInit();
                }
            }
        }
    }

    /**
     * RecordUpdateReceiver - 房间选择更新接收器
     */
    public class RecordUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                // The broadcast's roomId replaces the room filter, and it is null if the extra is
                // absent. The list then reloads from page 1 with the time range and keyword
                // unchanged.
                roomId = intent.getStringExtra("roomId");
                onPostInit();
            }
        }
    }

}
