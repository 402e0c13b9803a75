/*
 * Shows one faculty's dorm-return counts for a date, in one of two modes chosen by the intent's
 * "title". With "院系归寝", the user picks a faculty from a list loaded from the server and picks a
 * date. With any other title, the faculty and date come from the intent and cannot be changed.
 * Once both are known, a findPassType request fills the total, four category counts and a return
 * rate shown on a circular progress bar. Tapping a category opens ReturnDormListActivity. The
 * faculty-list request is tracked in loadState and the count request in loadState6, using 1 for
 * running, 2 for data and 3 for failure. Click handlers check both and only re-show the shared
 * loading dialog while a request runs.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.FacultyInfo;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import app.adapter.FacultyAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import app.common.util.MoneyFormatter;
import androidx.appcompat.app.AlertDialog;
import cn.qqtheme.framework.picker.DatePicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_return_dorm)
@SuppressLint("NonConstantResourceId")
public class FacultyReturnDormActivity extends BaseActivity {

    @ViewInject(R.id.cpb_return_rate) public CircleProgressbar returnRateProgress;
    @ViewInject(R.id.ll_left_screen) public LinearLayout leftScreenLayout;
    @ViewInject(R.id.tv_left_screen) public TextView leftScreenText;
    @ViewInject(R.id.ll_date_screen) public LinearLayout dateScreenLayout;
    @ViewInject(R.id.tv_date_screen) public TextView dateScreenText;
    @ViewInject(R.id.tv_return_rate) public TextView returnRateText;
    @ViewInject(R.id.tv_return_title) public TextView returnTitle;
    @ViewInject(R.id.tv_total_count) public TextView totalCountText;
    @ViewInject(R.id.ll_un_return) public LinearLayout unReturnLayout;
    @ViewInject(R.id.tv_un_return) public TextView unReturnCountText;
    @ViewInject(R.id.ll_late_return) public LinearLayout lateReturnLayout;
    @ViewInject(R.id.tv_late_count) public TextView lateReturnCountText;
    @ViewInject(R.id.ll_lost_return) public LinearLayout lostReturnLayout;
    @ViewInject(R.id.tv_lost_count) public TextView lostReturnCountText;
    @ViewInject(R.id.ll_leave_return) public LinearLayout leaveReturnLayout;
    @ViewInject(R.id.tv_leave_count) public TextView leaveReturnCountText;
    public String title;
    /**
     * Null until loaded. It is also null when the response had no list, and in that case the next
     * faculty tap requests it again.
     */
    public List<FacultyInfo> facultyList;
    /**
     * Required by requestReturnCount and openReturnList. It is set from the intent in detail mode,
     * or from the faculty dialog.
     */
    public FacultyInfo selectedFaculty;
    /**
     * Comes from the intent in detail mode or from the date picker. The count request is only sent
     * once this is non-empty.
     */
    public String passDate;
    // Load state of the return count request; loadState tracks the faculty list request
    public int loadState6 = 0;
    /**
     * Shared by both requests. Each callback dismisses it on success and on error.
     */
    public AlertDialog loadingDialog;
    /**
     * Kept so that a hidden dialog can be shown again with the date that was last picked.
     */
    public AlertDialog dateDialog;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // Only this title reads the faculty and date. Under any other title both stay null until
        // the user picks them.
        if (TextUtils.equals(title, "院系查询详情")) {
            selectedFaculty = (FacultyInfo) intent.getSerializableExtra("info");
            passDate = intent.getStringExtra("date");
        }
    }

    @Override
    public void initView() {
        setBackVisible(true);
        if (TextUtils.equals(title, "院系归寝")) {
            setTitleText(title);
            leftScreenText.setText("选择院系");
        } else {
            // Every title other than "院系归寝" lands here and calls selectedFaculty.getYxName(),
            // which needs the "info" extra that only the "院系查询详情" title reads.
            setTitleText("归寝信息");
            // The faculty picker is disabled and its drawable removed, so in this mode the faculty
            // is fixed.
            leftScreenLayout.setEnabled(false);
            leftScreenText.setCompoundDrawables(null, null, null, null);
            leftScreenText.setCompoundDrawablePadding(0);
            leftScreenText.setText(selectedFaculty.getYxName());
            dateScreenText.setText(passDate);
        }
        returnTitle.setText("院系归寝情况");
    }

    @Override
    public void onPostInit() {
        loadingDialog.show();
        // In picking mode only the faculty list is loaded at first, and counts wait until a
        // faculty and date are chosen. The other mode requests counts at once with the values from
        // the intent.
        if (TextUtils.equals(title, "院系归寝")) {
            loadState = 1;
            loadingDialog.show();
            requestFacultyList();
        } else {
            loadState6 = 1;
            loadingDialog.show();
            requestReturnCount();
        }
    }

    @Override
    public void initData() {
        leftScreenLayout.setOnClickListener(this::onFacultyClick);
        dateScreenLayout.setOnClickListener(this::onDateClick);
        unReturnLayout.setOnClickListener(this::onUnReturnClick);
        lateReturnLayout.setOnClickListener(this::onLateReturnClick);
        lostReturnLayout.setOnClickListener(this::onLostReturnClick);
        leaveReturnLayout.setOnClickListener(this::onLeaveReturnClick);
    }

    private void onFacultyClick(View view) {
        // While the list is loading, or while a count request runs after a date is set, a tap only
        // brings back the loading dialog. Otherwise a null list is fetched again, an empty one
        // shows a toast, and a nonempty one opens the picker.
        if (loadState == 1 || (!TextUtils.isEmpty(passDate) && loadState6 == 1)) {
            loadingDialog.show();
        } else {
            if (facultyList == null) {
                loadingDialog.show();
                loadState = 1;
                requestFacultyList();
            } else {
                if (facultyList.size() > 0) {
                    showFacultyDialog();
                } else {
                    ToastUtil.showToastMessage("暂无可选院系");
                }
            }
        }
    }

    private void onDateClick(View view) {
        // The date dialog is blocked only while a faculty is chosen and its count request is still
        // running.
        if (selectedFaculty == null || loadState6 != 1) {
            showDateDialog();
        } else {
            loadingDialog.show();
        }
    }

    private void onUnReturnClick(View view) {
        openReturnList("未归");
    }

    private void onLateReturnClick(View view) {
        openReturnList("晚归");
    }

    private void onLostReturnClick(View view) {
        openReturnList("失联");
    }

    private void onLeaveReturnClick(View view) {
        openReturnList("请假");
    }

    public final void showFacultyDialog() {
        View view = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView listView = view.findViewById(R.id.rv_list);
        AlertDialog dialog = new AlertDialog.Builder(self).setView(view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The window background is swapped for the color_00_00 resource, so the dialog's own
            // frame is replaced by whatever the alert_list layout draws.
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        // The adapter is given facultyList itself, and each tap reads the chosen item back from
        // that adapter.
        FacultyAdapter adapter = new FacultyAdapter(self, facultyList);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onFacultySelected(adapter, dialog, position));
    }

    private void onFacultySelected(FacultyAdapter adapter, AlertDialog dialog, int position) {
        selectedFaculty = adapter.getItem(position);
        leftScreenText.setText(selectedFaculty.getYxName());
        dialog.dismiss();
        // Picking a faculty before a date only updates the label. The counts are requested later,
        // when the date is confirmed.
        if (!TextUtils.isEmpty(passDate)) {
            loadState6 = 1;
            loadingDialog.show();
            requestReturnCount();
        }
    }

    public final void requestFacultyList() {
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "cdUserFacullty"));
        // Unlike the count request, the URL comes from buildUserUrl and no query arguments are
        // sent.
        HttpClient.getInstance().httpGet(url, null, new FacultyListCallback());
    }

    public class FacultyListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // The TypeReference keeps the generic element type, so fastjson builds FacultyInfo
            // items rather than plain maps.
            ResultListInfo<FacultyInfo> dataInfo = JSON.parseObject(result, new TypeReference<ResultListInfo<FacultyInfo>>() {});
            if (dataInfo != null) {
                facultyList = dataInfo.getList();
                if (facultyList != null) {
                    if (facultyList.size() > 0) {
                        loadState = 2;
                    } else {
                        loadState = 4;
                    }
                } else {
                    // Here the response parsed but had no list, so the state is set to failure
                    // without a message; only an unparseable body shows one.
                    loadState = 3;
                }
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    public final void requestReturnCount() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findPassType"));
        Map<String, String> args = new HashMap<>();
        // The type is fixed at 0, and openReturnList sends the matching bigType 0.
        args.put("type", String.valueOf(0));
        // Dereferences selectedFaculty, so every caller first checks it is non-null or relies on
        // detail mode having set it.
        args.put("yxId", selectedFaculty.getYxId());
        args.put("passTime", passDate);
        HttpClient.getInstance().httpGet(url, args, new ReturnCountCallback());
    }

    public class ReturnCountCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState6 = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ReturnDormCountInfo info = JSON.parseObject(result, ReturnDormCountInfo.class);
            if (info != null) {
                loadState6 = 2;
                int totalNum = info.getTotalNum();
                totalCountText.setText(totalNum + "人");
                unReturnCountText.setText(info.getWeiGNum() + "人");
                lateReturnCountText.setText(info.getWanGNum() + "人");
                lostReturnCountText.setText(info.getShiLNum() + "人");
                leaveReturnCountText.setText(info.getQingJNum() + "人");

                // Guards the division. For example, a zcNum of 45 out of a totalNum of 50 gives 45
                // * 1.0f / 50 * 100 = 90.0, which is shown as text and as progress 90.
                if (info.getTotalNum() == 0) {
                    returnRateText.setText("0%");
                    returnRateProgress.setProgressWithAnimation(0);
                } else {
                    float rate = info.getZcNum() * 1.0f / totalNum * 100;
                    String text = MoneyFormatter.format(rate, false) + "%";
                    returnRateText.setText(text);
                    returnRateProgress.setProgressWithAnimation(rate);
                }
            } else {
                // Only a body that fails to parse lands here. The count labels keep whatever the
                // previous response set.
                loadState6 = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    public final void openReturnList(String type) {
        // The faculty is checked before the date, so when both are missing only the faculty prompt
        // appears.
        if (selectedFaculty == null) {
            ToastUtil.showToastMessage("请选择院系");
        } else {
            if (TextUtils.isEmpty(passDate)) {
                ToastUtil.showToastMessage("请选择时间");
            } else {
                Intent intent = new Intent(self, ReturnDormListActivity.class);
                // The list screen gets "enable" true only in detail mode, and false when it is
                // opened from picking mode.
                intent.putExtra("enable", TextUtils.equals(title, "院系查询详情"));
                intent.putExtra("bigType", 0);
                intent.putExtra("smallType", type);
                intent.putExtra("id", selectedFaculty.getYxId());
                intent.putExtra("date", passDate);
                startActivity(intent);
            }
        }
    }

    public final void showDateDialog() {
        // A new dialog and picker are built when none exists yet or the current one is showing.
        // Otherwise the hidden dialog is shown again and keeps its last selection.
        if (dateDialog == null || dateDialog.isShowing()) {
            View view = getLayoutInflater().inflate(R.layout.alert_choose_date, null);
            LinearLayout datePickLayout = view.findViewById(R.id.ll_date_pick);
            TextView confirmView = view.findViewById(R.id.tv_confirm);
            dateDialog = new AlertDialog.Builder(this).setView(view).create();
            Window window = dateDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
            }

            // Current date as yyyy-MM-dd
            String date = DateUtils.getCurrentDate();
            // Relies on fixed positions in that string: year at 0–4, month at 5–7, day at 8–10.
            int currentYear = Integer.parseInt(date.substring(0, 4));
            int currentMonth = Integer.parseInt(date.substring(5, 7));
            int currentDay = Integer.parseInt(date.substring(8, 10));

            int lineColor = ContextCompat.getColor(self, R.color.color_00);
            int textColor = ContextCompat.getColor(self, R.color.color_ff);
            DatePicker picker = new DatePicker(this, 0);
            picker.setOffset(2);
            picker.setTextSize(15);
            // The text uses color_00, while the divider and labels use color_ff.
            picker.setTextColor(lineColor);
            picker.setDividerColor(textColor);
            picker.setLabelTextColor(textColor);
            // Dates can be chosen from the fixed start of the range up to today, so a future date
            // cannot be picked, and today is preselected.
            picker.setRangeStart(2000, 1, 1);
            picker.setRangeEnd(currentYear, currentMonth, currentDay);
            picker.setSelectedItem(currentYear, currentMonth, currentDay);
            datePickLayout.addView(picker.getContentView(), 0);
            dateDialog.show();

            // Each confirm listener holds the picker built alongside it, so confirming reads the
            // picker that belongs to the dialog on screen.
            confirmView.setOnClickListener(v -> onDateConfirm(picker, v));
        } else {
            dateDialog.show();
        }
    }

    private void onDateConfirm(DatePicker picker, View view) {
        if (dateDialog.isShowing()) {
            dateDialog.dismiss();
        }
        // The parts are joined without zero padding, so a month or day below 10 appears as a
        // single digit. This differs from the two-digit fields that getCurrentDate is parsed with.
        passDate = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
        dateScreenText.setText(passDate);
        // Counts are requested only when a faculty is already chosen; otherwise only the date
        // label changes.
        if (selectedFaculty != null) {
            loadState6 = 1;
            loadingDialog.show();
            requestReturnCount();
        }
    }
}
