/*
 * Shows one person's check-in summary for a date range as five counters and a pie chart. onPreInit
 * builds the loading dialog and reads the person code and range. onPostInit shows the dialog and
 * calls loadSummary, and ReturnCountCallback fills the views when the GET returns. Each of the
 * four counter rows opens PersonReturnDormListActivity filtered by that row's type label, with the
 * same person and range.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.view.chart.MyPieChart;
import com.github.mikephil.charting.data.PieEntry;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人归寝信息
 */
@ContentView(R.layout.activity_person_return_dorm)
@SuppressLint("NonConstantResourceId")
public class PersonReturnDormActivity extends BaseActivity {
    @ViewInject(R.id.tv_person_name)
    public TextView personName;
    @ViewInject(R.id.tv_total_count)
    public TextView totalCount;
    @ViewInject(R.id.ll_un_return)
    public LinearLayout unReturnLayout;
    @ViewInject(R.id.tv_un_return)
    public TextView unReturnCount;
    @ViewInject(R.id.ll_late_return)
    public LinearLayout lateLayout;
    @ViewInject(R.id.tv_late_count)
    public TextView lateCount;
    @ViewInject(R.id.ll_lost_return)
    public LinearLayout lostLayout;
    @ViewInject(R.id.tv_lost_count)
    public TextView lostCount;
    @ViewInject(R.id.ll_leave_return)
    public LinearLayout leaveLayout;
    @ViewInject(R.id.tv_leave_count)
    public TextView leaveCount;
    @ViewInject(R.id.pc_chart)
    public MyPieChart pieChart;

    /**
     * Created in onPreInit and shown in onPostInit. Both callback branches dismiss it, so it must
     * exist before loadSummary runs.
     */
    public AlertDialog loadingDialog;

    public String personCode;
    public String startDate;
    public String endDate;

    /**
     * The label is sent on as the "type" extra, which the list screen uses both as its title
     * prefix and as its passType query value.
     */
    private void onUnReturnClick(View v) {
        openPersonList("未归");
    }

    private void onLateClick(View v) {
        openPersonList("晚归");
    }

    private void onLostClick(View v) {
        openPersonList("失联");
    }

    private void onLeaveClick(View v) {
        openPersonList("请假");
    }

    @Override
    public void initView() {
        setTitleText("归寝信息");
        setBackVisible(true);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        personCode = intent.getStringExtra("person");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
    }

    @Override
    public void onPostInit() {
        // 1 表示正在加载
        loadState = 1;
        // loadState is assigned directly rather than through setLoadState, in the same way the
        // callback writes it.
        loadingDialog.show();
        loadSummary();
    }

    /**
     * 载入总览数据
     */
    public final void loadSummary() {
        // Sends a GET to buildsx/api/personTypeTotal with the person code and the range as
        // startTime and endTime.
        String url = String.format("buildsx/api/%s", "personTypeTotal");
        url = NetworkUtils.buildFullUrl(url);
        Map<String, String> params = new HashMap<>();
        params.put("code", personCode);
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        ReturnCountCallback callback = new ReturnCountCallback();
        HttpClient.getInstance().httpGet(url, params, callback);
    }

    /**
     * 打开详情列表
     */
    public final void openPersonList(String type) {
        Intent intent = new Intent(self, PersonReturnDormListActivity.class);
        // enable is always false from this screen, and the list screen forwards it unchanged to
        // ReturnDormDetailActivity.
        intent.putExtra("enable", false);
        intent.putExtra("type", type);
        intent.putExtra("person", personCode);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startActivity(intent);
    }

    @Override
    public void initData() {
        unReturnLayout.setOnClickListener(this::onUnReturnClick);
        lateLayout.setOnClickListener(this::onLateClick);
        lostLayout.setOnClickListener(this::onLostClick);
        leaveLayout.setOnClickListener(this::onLeaveClick);
    }

    /**
     * 归寝总览结果回调
     */
    public class ReturnCountCallback implements HttpClient.ResultCallback {
        public ReturnCountCallback() {}

        @Override
        public void onSuccess(String result) {
            // Dismissed first so the dialog closes on both the parsed branch and the null branch.
            loadingDialog.dismiss();
            ReturnDormCountInfo info = JSON.parseObject(result, ReturnDormCountInfo.class);
            if (info != null) {
                loadState = 2;
                personName.setText(info.getName());
                int total = info.getTotalNum();
                totalCount.setText(total + "次");
                int unReturn = info.getWeiGNum();
                unReturnCount.setText(unReturn + "次");
                int late = info.getWanGNum();
                lateCount.setText(late + "次");
                int lost = info.getShiLNum();
                lostCount.setText(lost + "次");
                int leave = info.getQingJNum();
                leaveCount.setText(leave + "次");
                List<PieEntry> entries = new ArrayList<>();
                // Slices are built only when the total is nonzero, and each zero category is left
                // out. For example, normal 8 and late 2 with the rest 0 give two slices, 正常 8 and
                // 晚归 2. With a zero total an empty list is passed to the chart.
                if (info.getTotalNum() != 0) {
                    // The normal count has no text view and appears only as a pie slice.
                    int normal = info.getZcNum();
                    if (normal != 0) {
                        PieEntry entry = new PieEntry(normal, "正常");
                        entries.add(entry);
                    }
                    if (unReturn != 0) {
                        PieEntry entry = new PieEntry(unReturn, "未归");
                        entries.add(entry);
                    }
                    if (late != 0) {
                        PieEntry entry = new PieEntry(late, "晚归");
                        entries.add(entry);
                    }
                    if (lost != 0) {
                        PieEntry entry = new PieEntry(lost, "失联");
                        entries.add(entry);
                    }
                    if (leave != 0) {
                        PieEntry entry = new PieEntry(leave, "请假");
                        entries.add(entry);
                    }
                }
                pieChart.setPieData(entries);
            } else {
                // A null parse result is handled like a network failure, with state 3 and the same
                // message.
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
}
