/*
 * Collects an area, optionally a building, and a date, then opens the review screen chosen by the
 * "title" extra. The area list is loaded as soon as the screen starts. Picking an area drops any
 * earlier building choice and fetches that area's buildings. areaState and buildingState track
 * each load with the STATE_ codes and gate both pickers: while either load is running, a tap only
 * re-shows the shared loadingDialog. The loadingDialog is shown before each request and dismissed
 * by both outcomes of every callback. The search handler checks the selections, builds the Intent
 * for the title, and always adds the chosen date.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.CommonTextAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_build_search)
public class BuildSearchActivity extends BaseActivity {

    /**
     * Load-state codes for areaState and buildingState; 0 in those fields means no request has
     * been made yet.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_NORMAL = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_EMPTY = 4;

    @ViewInject(R.id.ll_area_screen)
    public LinearLayout areaLayout;
    @ViewInject(R.id.tv_area_screen)
    public TextView areaText;
    @ViewInject(R.id.ll_build_screen)
    public LinearLayout buildLayout;
    @ViewInject(R.id.tv_build_screen)
    public TextView buildText;
    @ViewInject(R.id.ll_build_date)
    public LinearLayout dateLayout;
    @ViewInject(R.id.tv_build_date)
    public TextView dateText;
    @ViewInject(R.id.btn_search)
    public Button searchButton;

    public AlertDialog loadingDialog;

    /**
     * Starts at 0 and is set to STATE_LOADING before each request; the callbacks move it to
     * NORMAL, EMPTY or ERROR.
     */
    public int areaState = 0;
    public int buildingState = 0;
    public String title;
    /**
     * Stays null until a parse succeeds, so after a failed first load the next tap on the area row
     * requests the list again.
     */
    public List<CommonInfo> areaList;
    public CommonInfo selectedArea;
    /**
     * Nulled whenever a new area is picked, so it always belongs to selectedArea or is still
     * loading.
     */
    public List<CommonInfo> buildingList;
    public CommonInfo selectedBuilding;
    public AlertDialog datePickerDialog;
    /**
     * Empty until the date dialog's confirm is pressed; the search handler refuses to proceed
     * without it.
     */
    public String selectedDate;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        areaState = STATE_LOADING;
        loadingDialog.show();
        requestAreas();
    }

    @Override
    public void initData() {
        areaLayout.setOnClickListener(this::onAreaScreenClicked);
        buildLayout.setOnClickListener(this::onBuildScreenClicked);
        dateLayout.setOnClickListener(this::onDateClicked);
        searchButton.setOnClickListener(this::onSearchClicked);
    }

    private void onAreaScreenClicked(View v) {
        // A tap during either load only brings the loading dialog back, so no list dialog opens on
        // partial data and no duplicate request starts.
        if (areaState == STATE_LOADING || buildingState == STATE_LOADING) {
            // 获取数据中
            loadingDialog.show();
            return;
        }
        if (areaList == null) {
            // 获取区域数据
            loadingDialog.show();
            areaState = STATE_LOADING;
            requestAreas();
        } else {
            // An empty area list gives a toast and is not refetched, because only a null list
            // triggers a new request.
            if (areaList.size() > 0) {
                showAreaDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选区域");
            }
        }
    }

    private void onBuildScreenClicked(View v) {
        // requestBuildings reads selectedArea.getId(), so an area must be chosen before buildings
        // can be fetched.
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请先选择区域");
            return;
        }
        if (areaState == STATE_LOADING || buildingState == STATE_LOADING) {
            // 获取数据中
            loadingDialog.show();
            return;
        }
        if (buildingList == null) {
            // 获取楼寓数据
            loadingDialog.show();
            buildingState = STATE_LOADING;
            requestBuildings();
        } else {
            if (buildingList.size() > 0) {
                showBuildingDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选楼宇");
            }
        }
    }

    private void onDateClicked(View v) {
        showDatePicker();
    }

    private void onSearchClicked(View v) {
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请选择区域");
            return;
        }
        // Only the "楼寓查询" title requires a building; the other titles can search with an area
        // alone.
        if (TextUtils.equals(title, "楼寓查询") && selectedBuilding == null) {
            ToastUtil.showToastMessage("请选择楼寓");
            return;
        }
        if (TextUtils.isEmpty(selectedDate)) {
            ToastUtil.showToastMessage("请选择日期");
            return;
        }
        Intent intent;
        if (TextUtils.equals(title, "楼寓查询")) {
            intent = new Intent(self, BuildReturnDormActivity.class);
            intent.putExtra("title", title + "详情");
            intent.putExtra("info", selectedBuilding);
        } else {
            // For "楼寓归寝一览", with no building the area goes to the per-building overview, and with
            // a building it goes to that building's floor overview; both screens read the same
            // name and id keys.
            if (TextUtils.equals(title, "楼寓归寝一览")) {
                if (selectedBuilding == null) {
                    intent = new Intent(self, BuildReturnReviewActivity.class);
                    intent.putExtra("name", selectedArea.getName());
                    intent.putExtra("id", selectedArea.getId());
                } else {
                    intent = new Intent(self, FloorReturnReviewActivity.class);
                    intent.putExtra("name", selectedBuilding.getName());
                    intent.putExtra("id", selectedBuilding.getId());
                }
            } else {
                // The handling overview gets the area's name and id.
                intent = new Intent(self, BuildDisposeReviewActivity.class);
                intent.putExtra("name", selectedArea.getName());
                intent.putExtra("id", selectedArea.getId());
            }
        }

        // Every route carries the date, which BuildReturnReviewActivity sends to the server as
        // passTime.
        intent.putExtra("date", selectedDate);
        startActivity(intent);
    }

    public final void requestAreas() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "getAllArea"));
        // The area list takes no query parameters.
        HttpClient.getInstance().httpGet(url, null, new AreaCallback());
    }

    /**
     * 区域回调
     */
    public class AreaCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result is treated as an error; an empty one becomes STATE_EMPTY, which
            // the click handler answers with a toast.
            areaList = JSON.parseArray(result, CommonInfo.class);
            if (areaList != null) {
                if (areaList.size() > 0) {
                    areaState = STATE_NORMAL;
                } else {
                    areaState = STATE_EMPTY;
                }
            } else {
                areaState = STATE_ERROR;
                NetworkUtils.showNetworkMessage("获取数据失败");

            }
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            loadingDialog.dismiss();
            areaState = STATE_ERROR;
            NetworkUtils.showNetworkMessage("获取数据失败");

        }
    }

    public final void requestBuildings() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "getAllBuildingByArea"));
        Map<String, String> params = new HashMap<>();
        // Sends the current area's id, so an answer that arrives late is stored as the buildings
        // of whatever area is selected at that time.
        params.put("areaId", selectedArea.getId());
        HttpClient.getInstance().httpGet(url, params, new BuildingCallback());
    }

    /**
     * 楼宇回调
     */
    public class BuildingCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            buildingList = JSON.parseArray(result, CommonInfo.class);
            if (buildingList != null) {
                if (buildingList.size() > 0) {
                    buildingState = STATE_NORMAL;
                } else {
                    buildingState = STATE_EMPTY;
                }
            } else {
                buildingState = STATE_ERROR;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            loadingDialog.dismiss();
            buildingState = STATE_ERROR;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /**
     * Builds a fresh list dialog on each open. The window background is replaced with the
     * color_00_00 color resource. The adapter is attached after show() and wired to onAreaPicked.
     */
    public final void showAreaDialog() {
        View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(self)
                .setView(dialogView)
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        CommonTextAdapter adapter = new CommonTextAdapter(self, areaList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onAreaPicked(adapter, dialog, position));
    }

    private void onAreaPicked(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedArea = adapter.getItem(position);
        areaText.setText(selectedArea.getName());
        dialog.dismiss();

        // Clears the old area's buildings and choice before the new fetch, so a building from
        // another area can't reach the search.
        buildingList = null;
        selectedBuilding = null;
        buildingState = 0;
        // 获取楼寓数据
        loadingDialog.show();
        buildingState = STATE_LOADING;
        requestBuildings();
    }

    /**
     * Same dialog construction as showAreaDialog, fed from buildingList and wired to
     * onBuildingPicked.
     */
    public final void showBuildingDialog() {
        View dialogView = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(self)
                .setView(dialogView)
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        CommonTextAdapter adapter = new CommonTextAdapter(self, buildingList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onBuildingPicked(adapter, dialog, position));
    }

    private void onBuildingPicked(CommonTextAdapter adapter, AlertDialog dialog, int position) {
        selectedBuilding = adapter.getItem(position);
        buildText.setText(selectedBuilding.getName());
        dialog.dismiss();
    }

    public final void showDatePicker() {
        // Once built, the dialog is reused and reopened, so the picker keeps its last position
        // instead of resetting to today.
        Dialog existingDialog = datePickerDialog;
        if (existingDialog != null && !existingDialog.isShowing()) {
            datePickerDialog.show();
            return;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.alert_choose_date, null);
        LinearLayout datePickLayout = dialogView.findViewById(R.id.ll_date_pick);
        TextView confirmText = dialogView.findViewById(R.id.tv_confirm);

        datePickerDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        Window window = datePickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
        }

        // The current date string is read at fixed offsets, four characters for the year at 0–4,
        // then two each for the month at 5–7 and the day at 8–10, so it must be laid out as
        // year-month-day.
        final String now = DateUtils.getCurrentDate();
        int year = Integer.parseInt(now.substring(0, 4));
        int month = Integer.parseInt(now.substring(5, 7));
        int day = Integer.parseInt(now.substring(8, 10));

        int textColorBlack = ContextCompat.getColor(self, R.color.color_00);
        int textColorWhite = ContextCompat.getColor(self, R.color.color_ff);

        DatePicker picker = new DatePicker(this, 0);
        picker.setOffset(2);
        picker.setTextSize(15);
        picker.setTextColor(textColorBlack);
        picker.setDividerColor(textColorWhite);
        picker.setLabelTextColor(textColorWhite);
        // Dates from 2000-1-1 up to today can be chosen, and the first opening starts on today.
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(year, month, day);
        picker.setSelectedItem(year, month, day);

        // Index 0 places the picker's view ahead of the children already in ll_date_pick.
        datePickLayout.addView(picker.getContentView(), 0);

        datePickerDialog.show();

        confirmText.setOnClickListener(v -> onDatePicked(picker, v));
    }

    private void onDatePicked(DatePicker picker, View view) {
        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        // The picker's year, month and day are joined with hyphens; this text is shown in the row
        // and later sent as the "date" extra.
        selectedDate = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
        dateText.setText(selectedDate);
    }

}
