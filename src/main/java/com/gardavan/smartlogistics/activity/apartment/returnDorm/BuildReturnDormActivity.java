/*
 * Shows, for one building and day, how many residents were not back, late, out of contact or on
 * leave, with a return-rate ring. Tapping a category opens ReturnDormListActivity. With the intent
 * title 楼寓归寝, the user picks a building from a list fetched by requestDormList and a day from a
 * date dialog. Other titles use the building and day set in onPreInit, and the counts load at
 * once. loadState tracks the building list and countLoadState the counts. Both loads show
 * loadingDialog, and their callbacks dismiss it. The counts are requested only when a building and
 * a day are both set.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import app.adapter.CommonTextAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import app.common.util.MoneyFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_return_dorm)
public class BuildReturnDormActivity extends BaseActivity {

    // 统计数据加载状态：0-初始；1-加载中；2-加载完毕；3-加载失败
    public int countLoadState = 0;

    @ViewInject(R.id.ll_un_return)
    public LinearLayout unReturnLayout;
    @ViewInject(R.id.tv_un_return)
    public TextView unReturnCount;
    @ViewInject(R.id.ll_late_return)
    public LinearLayout lateReturnLayout;
    @ViewInject(R.id.tv_late_count)
    public TextView lateReturnCount;
    @ViewInject(R.id.ll_lost_return)
    public LinearLayout lostReturnLayout;
    @ViewInject(R.id.tv_lost_count)
    public TextView lostReturnCount;
    @ViewInject(R.id.ll_leave_return)
    public LinearLayout leaveReturnLayout;
    @ViewInject(R.id.tv_leave_count)
    public TextView leaveReturnCount;

    public AlertDialog loadingDialog;
    public String title;
    public List<CommonInfo> dormList;

    /**
     * Set by the building picker, or from the intent's info extra when the title is 楼寓查询详情.
     * requestReturnCount and openReturnList read its id.
     */
    public CommonInfo selectedDorm;
    /**
     * Built by the first showDatePicker call, then shown again on later calls.
     */
    public AlertDialog dateDialog;
    /**
     * Day string built by onDatePicked, or taken from the intent in detail mode. It is sent as
     * passTime and passed on to the list screen.
     */
    public String selectedDate;

    @ViewInject(R.id.ll_left_screen)
    public LinearLayout leftScreenLayout;
    @ViewInject(R.id.tv_left_screen)
    public TextView leftScreenText;
    @ViewInject(R.id.ll_date_screen)
    public LinearLayout dateScreenLayout;
    @ViewInject(R.id.cpb_return_rate)
    public CircleProgressbar returnRateProgress;
    @ViewInject(R.id.tv_return_rate)
    public TextView returnRateText;
    @ViewInject(R.id.tv_date_screen)
    public TextView dateText;
    @ViewInject(R.id.tv_return_title)
    public TextView titleText;
    @ViewInject(R.id.tv_total_count)
    public TextView totalCountText;

    // 选择楼宿
    private void onDormSelectClick(View v) {
        // While either request runs, the click only shows the loading dialog again, so a second
        // request cannot start.
        if (loadState == 1 || countLoadState == 1) {
            loadingDialog.show();
            return;
        }
        // The list stays null until a response yields one, so this click fetches it, and a later
        // click opens the picker.
        if (dormList == null) {
            loadingDialog.show();
            loadState = 1;
            requestDormList();
            return;
        }
        // A loaded but empty list gets a message instead of an empty picker.
        if (dormList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选楼寓");
            return;
        }
        showDormPicker();
    }

    // 选择日期
    private void onDateSelectClick(View v) {
        // Only a running count request blocks the date dialog; a building-list load does not.
        if (countLoadState == 1) {
            loadingDialog.show();
            return;
        }
        showDatePicker();
    }

    // 未归
    private void onUnReturnClick(View v) {
        openReturnList("未归");
    }

    // 晚归
    private void onLateReturnClick(View v) {
        openReturnList("晚归");
    }

    // 失联
    private void onLostReturnClick(View v) {
        openReturnList("失联");
    }

    // 请假
    private void onLeaveReturnClick(View v) {
        openReturnList("请假");
    }

    private void onDormPicked(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        CommonInfo info = adapter.getItem(position);
        selectedDorm = info;
        leftScreenText.setText(info.getName());
        dialog.dismiss();

        // The counts reload only if a day is already chosen; otherwise the later date pick starts
        // them.
        if (!TextUtils.isEmpty(selectedDate)) {
            countLoadState = 1;
            loadingDialog.show();
            requestReturnCount();
        }
    }

    private void onDatePicked(DatePicker datePicker, View v) {
        if (dateDialog.isShowing()) {
            dateDialog.dismiss();
        }

        // Joins the picker's year, month and day with hyphens. This exact string becomes passTime
        // for the count request and the date extra for the list screen.
        selectedDate = datePicker.getSelectedYear() + "-" + datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay();
        dateText.setText(selectedDate);

        // 调用接口获取数据
        if (selectedDorm != null) {
            countLoadState = 1;
            loadingDialog.show();
            requestReturnCount();
        }
    }

    @Override
    public void initView() {
        setBackVisible(true);
        // Picking mode starts with a prompt. Any other title shows the building and day from the
        // intent, disables the building selector and strips its drawables. This path reads
        // selectedDorm, which onPreInit sets only for 楼寓查询详情.
        if (TextUtils.equals(title, "楼寓归寝")) {
            setTitleText(title);
            leftScreenText.setText("选择楼寓");
        } else {
            setTitleText("归寝信息");
            leftScreenLayout.setEnabled(false);
            leftScreenText.setCompoundDrawables(null, null, null, null);
            leftScreenText.setCompoundDrawablePadding(0);
            leftScreenText.setText(selectedDorm.getName());
            dateText.setText(selectedDate);
        }
        titleText.setText("楼寓归寝情况");
    }

    @Override
    public void onPostInit() {
        // Picking mode first needs the building list; the other mode already has a building and
        // day, so it asks for the counts directly.
        if (TextUtils.equals(title, "楼寓归寝")) {
            loadState = 1;
            loadingDialog.show();
            requestDormList();
        } else {
            countLoadState = 1;
            loadingDialog.show();
            requestReturnCount();
        }
    }

    @Override
    public void initData() {
        leftScreenLayout.setOnClickListener(this::onDormSelectClick);
        dateScreenLayout.setOnClickListener(this::onDateSelectClick);
        unReturnLayout.setOnClickListener(this::onUnReturnClick);
        lateReturnLayout.setOnClickListener(this::onLateReturnClick);
        lostReturnLayout.setOnClickListener(this::onLostReturnClick);
        leaveReturnLayout.setOnClickListener(this::onLeaveReturnClick);
    }

    @Override
    public void onPreInit() {
        // Created before anything else so that onPostInit, the click handlers and both callbacks
        // can show and dismiss it.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (TextUtils.equals(title, "楼寓查询详情")) {
            selectedDorm = (CommonInfo) intent.getSerializableExtra("info");
            selectedDate = intent.getStringExtra("date");
        }
    }

    public final void requestDormList() {
        String urlKey = String.format("buildsx/api/%s", "getDormResponsibleHouse");
        // Unlike the count request, this URL comes from buildUserUrl and is sent with no
        // parameters.
        String url = NetworkUtils.buildUserUrl(urlKey);
        HttpClient.getInstance().httpGet(url, null, new DormListCallback());
    }

    public final void requestReturnCount() {
        String urlKey = String.format("buildsx/api/%s", "findPassType");
        String url = NetworkUtils.buildFullUrl(urlKey);
        Map<String, String> params = new HashMap<>();
        // type 1 together with lyId asks for the counts of one building on passTime.
        params.put("type", String.valueOf(1));
        params.put("lyId", selectedDorm.getId());
        params.put("passTime", selectedDate);
        HttpClient.getInstance().httpGet(url, params, new ReturnCountCallback());
    }

    public final void openReturnList(String returnType) {
        if (selectedDorm == null) {
            ToastUtil.showToastMessage("请选择楼寓");
            return;
        }
        if (TextUtils.isEmpty(selectedDate)) {
            ToastUtil.showToastMessage("请选择时间");
            return;
        }

        Intent intent = new Intent(self, ReturnDormListActivity.class);
        // enable is true only when the title is 楼寓查询详情, and bigType is always 1 here.
        intent.putExtra("enable", TextUtils.equals(title, "楼寓查询详情"));
        intent.putExtra("bigType", 1);
        intent.putExtra("smallType", returnType);
        intent.putExtra("id", selectedDorm.getId());
        intent.putExtra("date", selectedDate);
        startActivity(intent);
    }

    public final void showDormPicker() {
        View alertView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = alertView.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(self).setView(alertView).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        // 设置recyclerView
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        CommonTextAdapter adapter = new CommonTextAdapter(self, dormList);
        recyclerView.setAdapter(adapter);

        // 设置获取选择的回调
        adapter.setOnItemClickListener(position -> onDormPicked(adapter, dialog, position));
    }

    public final void showDatePicker() {
        // A hidden existing dialog is shown again with the same picker, which keeps the earlier
        // selection; the first call builds a new one.
        if (dateDialog != null && !dateDialog.isShowing()) {
            dateDialog.show();
            return;
        }

        View dateView = getLayoutInflater().inflate(R.layout.alert_choose_date, null);
        LinearLayout datePickLayout = dateView.findViewById(R.id.ll_date_pick);
        TextView confirmText = dateView.findViewById(R.id.tv_confirm);

        dateDialog = new AlertDialog.Builder(this).setView(dateView).create();
        Window window = dateDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
        }

        // Reads year, month and day at fixed offsets 0-4, 5-7 and 8-10, so the current-date string
        // must have that layout.
        String today = DateUtils.getCurrentDate();
        int todayYear = Integer.parseInt(today.substring(0, 4));
        int todayMonth = Integer.parseInt(today.substring(5, 7));
        int todayDay = Integer.parseInt(today.substring(8, 10));

        int blackColor = ContextCompat.getColor(self, R.color.color_00);
        int whiteColor = ContextCompat.getColor(self, R.color.color_ff);
        DatePicker datePicker = new DatePicker(this, 0);
        datePicker.setOffset(2);
        datePicker.setTextSize(15);
        datePicker.setTextColor(blackColor);
        datePicker.setDividerColor(whiteColor);
        datePicker.setLabelTextColor(whiteColor);
        datePicker.setRangeStart(2000, 1, 1);
        // Days after today cannot be picked, and today is preselected.
        datePicker.setRangeEnd(todayYear, todayMonth, todayDay);
        datePicker.setSelectedItem(todayYear, todayMonth, todayDay);
        datePickLayout.addView(datePicker.getContentView(), 0);
        dateDialog.show();

        // 点击确认后应用所选日期
        confirmText.setOnClickListener(v -> onDatePicked(datePicker, v));
    }

    public class DormListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ResultListInfo<CommonInfo> info = JSON.parseObject(result, new TypeReference<ResultListInfo<CommonInfo>>() {});
            // Cleared first, so a response without data leaves it null and the next building click
            // fetches again.
            dormList = null;
            if (info != null) {
                dormList = info.getData();
            }
            if (dormList != null) {
                if (dormList.size() > 0) {
                    loadState = 2;
                } else {
                    // Marks a loaded but empty list; onDormSelectClick then shows a message
                    // instead of the picker.
                    loadState = 4;
                }
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    public class ReturnCountCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // On failure the counts from the previous response stay on screen.
            loadingDialog.dismiss();
            countLoadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ReturnDormCountInfo returnDormCountInfo = JSON.parseObject(result, ReturnDormCountInfo.class);
            if (returnDormCountInfo != null) {
                countLoadState = 2;
                int totalCount = returnDormCountInfo.getTotalNum();
                totalCountText.setText(totalCount + "人");
                unReturnCount.setText(returnDormCountInfo.getWeiGNum() + "人");
                lateReturnCount.setText(returnDormCountInfo.getWanGNum() + "人");
                lostReturnCount.setText(returnDormCountInfo.getShiLNum() + "人");
                leaveReturnCount.setText(returnDormCountInfo.getQingJNum() + "人");

                // 设置回归率
                if (returnDormCountInfo.getTotalNum() == 0) {
                    returnRateText.setText("0%");
                    returnRateProgress.setProgressWithAnimation(0);
                } else {
                    float rateF = returnDormCountInfo.getZcNum() * 1f / totalCount * 100;
                    String rateS = MoneyFormatter.format(rateF, false) + "%";
                    returnRateText.setText(rateS);
                    returnRateProgress.setProgressWithAnimation(rateF);
                }
            } else {
                countLoadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
