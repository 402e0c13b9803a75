/*
 * Shows the signed-in user's schedule entries for one day, fetched from the Hall scheduleList
 * endpoint, and lets the user pick another date, swipe an entry to delete it, or open a dialog to
 * add or edit one. onPreInit sets today's date and the user token, initView builds the list and
 * its swipe menu, onPostInit issues the first load, and initData wires the buttons. scheduleList
 * is the one backing list shared by the adapter, the swipe-delete handler and the network
 * callbacks, so every change to it is followed by notifyDataSetChanged. The date shown in dateText
 * is what reloadSchedules reads back when it refreshes the list.
 */
package com.gardavan.smartlogistics.activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ScheduleInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import androidx.core.content.ContextCompat;
import cn.qqtheme.framework.picker.DateTimePicker;
import app.leave.approval.ScheduleEditDialog;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 日程管理
 */
@ContentView(R.layout.activity_schedule)
@SuppressLint("NonConstantResourceId")
public class ScheduleActivity extends BaseActivity {

    // 日程日期
    private String currentDate;
    // 用户标识
    private String studentId;
    // 日程内容
    private List<ScheduleInfo> scheduleList;
    // 日程适配器
    private ScheduleAdapter scheduleAdapter;
    // 日期选择器
    private DateTimePicker datePicker;
    /**
     * Shows the day whose schedules are listed; reloadSchedules reads this text back, so whatever
     * is written here becomes the time parameter of the next reload.
     */
    @ViewInject(R.id.hotle_big_tv)
    private TextView dateText;
    @ViewInject(R.id.bt_add_agenda)
    private Button addButton;
    @ViewInject(R.id.recyclerView)
    private SwipeRecyclerView recyclerView;
    /**
     * Shown in place of recyclerView when a load returns nothing or fails.
     */
    @ViewInject(R.id.iv_no_content)
    private ImageView emptyImage;

    @Override
    public void onPreInit() {
        super.onPreInit();
        scheduleList = new ArrayList<>();
        studentId = UserInfoStore.getToken();
        // Builds today's date as yyyy-MM-dd text; it is both the first label in dateText and the
        // time sent with the first request.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        currentDate = DateUtils.formatDate(date, format);
    }

    @Override
    public void initView() {
        setTitleText("日程");
        setBackVisible(true);
        setRightImageVisible(true);
        getRightImageButton().setImageResource(R.mipmap.search_white);
        dateText.setText(currentDate);
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        // Gives every row one right-side delete item on a red background, revealed by swiping.
        recyclerView.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(self);
            deleteItem.setImage(R.mipmap.collect_delet);
            deleteItem.setHeight(-1);
            deleteItem.setWidth(150);
            deleteItem.setBackground(R.color.color_ff0000);
            rightMenu.addMenuItem(deleteItem);
        });
        // Sends the delete request and removes the row at once, without waiting for the server's
        // reply; the entry is read before remove because position refers to the list before
        // removal.
        recyclerView.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();
            deleteSchedule(scheduleList.get(position));
            scheduleList.remove(position);
            scheduleAdapter.notifyDataSetChanged();
        });
        // The adapter reads scheduleList directly, so it needs no data of its own.
        scheduleAdapter = new ScheduleAdapter();
        recyclerView.setAdapter(scheduleAdapter);
    }

    @Override
    public void onPostInit() {
        // The first load uses today's date set in onPreInit.
        loadSchedules(currentDate);
    }

    @Override
    public void initData() {
        getBackButton().setOnClickListener(this::onBackClick);
        addButton.setOnClickListener(this::onAddClick);
        // The right title image, given a search icon in initView, opens the date picker.
        getRightImageButton().setOnClickListener(this::onDateClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        showAddScheduleDialog();
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 when preselecting: in March currentMonth is 2
        // and the picker receives 3.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int darkGrayColor = ContextCompat.getColor(self, R.color.color_00);
        int grayColor = ContextCompat.getColor(self, R.color.color_ff);
        datePicker = new DateTimePicker(self, 0, -1);
        datePicker.setTextColor(darkGrayColor);
        datePicker.setDividerColor(grayColor);
        datePicker.setLabelTextColor(darkGrayColor);
        datePicker.setWidth(700);
        datePicker.setContentPadding(10, 0);
        // The selectable range runs from 1 January four years back to 31 December four years ahead
        // of the current year.
        datePicker.setDateRangeStart(currentYear - 4, 1, 1);
        datePicker.setDateRangeEnd(currentYear + 4, 12, 31);
        datePicker.setSelectedItem(currentYear, currentMonth + 1, currentDay, 0, 0);
        datePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // Joins the picker's strings with dashes; the label is set before loading so a
                // later reloadSchedules asks for the same day.
                String date = year + "-" + month + "-" + day;
                dateText.setText(date);
                loadSchedules(date);
            }
        });
        datePicker.show();
    }

    /**
     * 添加日程
     */
    private void showAddScheduleDialog() {
        ScheduleEditDialog dialog = new ScheduleEditDialog();
        Bundle args = new Bundle();
        // Type 1 opens the dialog without an entry; the edit path below passes type 2 together
        // with the entry.
        args.putInt("type", 1);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ScheduleDialogFragment");
    }

    private void showEditScheduleDialog(ScheduleInfo info) {
        ScheduleEditDialog dialog = new ScheduleEditDialog();
        Bundle args = new Bundle();
        args.putInt("type", 2);
        // The entry travels as a Serializable under the key scheduleInfo.
        args.putSerializable("scheduleInfo", info);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ScheduleDialogFragment");
    }

    /**
     * 重新加载
     */
    public void reloadSchedules() {
        // Reloads whichever day was last picked, or today if none was picked.
        String date = dateText.getText().toString().trim();
        loadSchedules(date);
    }

    private void deleteSchedule(ScheduleInfo scheduleInfo) {
        String url = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "deleteSchedule"));
        Map<String, String> params = new HashMap<>(16);
        params.put("scheduleId", scheduleInfo.getId());
        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
            }

            @Override
            public void onSuccess(String result) {
                ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
                // Error code 1 counts as success; any other code shows the server's message with a
                // retry hint. In both cases the row has already been removed locally.
                if (1 == resultInfo.getErrorCode()) {
                    ToastUtil.showToastMessage("删除成功");
                } else {
                    ToastUtil.showToastMessage(resultInfo.getErrorMessage() + "，请稍后再试");
                }
            }
        });
    }

    private void loadSchedules(String date) {
        String url = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "scheduleList"));
        Map<String, String> params = new HashMap<>(16);
        // studentId carries the token from UserInfoStore; time is either today's formatted date or
        // the picker-built string.
        params.put("studentId", studentId);
        params.put("time", date);
        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The response body is parsed directly as a JSON array of ScheduleInfo.
                List<ScheduleInfo> list = JSON.parseArray(result, ScheduleInfo.class);
                // On a null or empty result only visibility changes: scheduleList keeps its
                // previous entries, hidden behind emptyImage.
                if (list == null || list.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Clearing and refilling keeps the same list object that the adapter and the
                    // delete handler read.
                    scheduleList.clear();
                    scheduleList.addAll(list);
                    scheduleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
                // On failure the list is emptied as well as hidden, unlike the empty-success
                // branch.
                scheduleList.clear();
                scheduleAdapter.notifyDataSetChanged();
                emptyImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 日程适配器
     */
    public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the row itself.
            LayoutInflater inflater = LayoutInflater.from(self);
            View view = inflater.inflate(R.layout.item_schedule, parent, false);
            return new ScheduleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ScheduleViewHolder holder, int position) {
            ScheduleInfo info = scheduleList.get(position);
            holder.titleView.setText(info.getTitle());
            holder.timeView.setText(info.getDate());
            holder.contentView.setText(info.getContent());
            // The listener is set on every bind, so a recycled holder edits the entry now at its
            // position rather than the one it first showed.
            holder.updateButton.setOnClickListener(v -> onEditClick(info, v));
        }

        private void onEditClick(ScheduleInfo info, View view) {
            showEditScheduleDialog(info);
        }

        @Override
        public int getItemCount() {
            // Guard for a list that was not yet created; onPreInit creates it.
            if (scheduleList == null) {
                return 0;
            }
            return scheduleList.size();
        }

        /**
         * Looks up the four item views once per holder, so binding only sets text and a listener.
         */
        public class ScheduleViewHolder extends RecyclerView.ViewHolder {

            // 标题
            public TextView titleView;
            // 日期
            public TextView timeView;
            // 内容
            public TextView contentView;
            // 编辑
            public ImageView updateButton;

            public ScheduleViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                timeView = itemView.findViewById(R.id.tv_time);
                contentView = itemView.findViewById(R.id.tv_content);
                updateButton = itemView.findViewById(R.id.img_update);
            }
        }
    }
}
