/*
 * Lists the user's own material requests a page at a time, optionally bounded by a start and end
 * date chosen in a wheel date picker. Lazy load, reload, search, pull-to-refresh and load-more
 * each call loadList, which sends startTime, endTime and pageNum. MaterialListCallback passes the
 * parsed rows to handleList, which chooses between replacing, appending, the empty view and the
 * error view based on pageNum. The inherited `status` field blocks overlapping loads. Date taps
 * set dateMode before opening the shared picker dialog, and onDateConfirmed writes the chosen date
 * to the field that dateMode selects after checking it against the other bound. Tapping a row
 * opens the detail screen.
 */
package app.material.apply;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.repair.material.MaterialApplyDetailActivity;
import com.gardavan.smartlogistics.entity.MaterialApplyInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.MaterialApplyAdapter2;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.common.util.DateUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 材料申报
 */
public class MaterialApplyFragment2 extends BaseStatusFragment {

    TextView startDateView;
    TextView endDateView;
    TextView searchView;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    private MaterialApplyAdapter2 adapter;
    private int pageNum = 1;
    /**
     * Dates are "year-month-day" strings built in onDateConfirmed and stay null until chosen; they
     * are sent as they are on each list request.
     */
    private String startDate, endDate;
    /**
     * Set by the date taps just before showDatePicker, so onDateConfirmed knows which bound to
     * write.
     */
    private int dateMode;  // 0：起始日期   1：截止日期
    /**
     * Built on first use and kept, so the picker and its confirm listener are created once per
     * dialog.
     */
    private AlertDialog datePickerDialog;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_mine, container, false);
        startDateView = view.findViewById(R.id.tv_start_date);
        endDateView = view.findViewById(R.id.tv_end_date);
        searchView = view.findViewById(R.id.tv_search);
        refreshLayout = view.findViewById(R.id.rfl_list);
        recyclerView = view.findViewById(R.id.rv_list);

        return view;
    }

    @Override
    public void initView() {
        initStatusViews();

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        adapter = new MaterialApplyAdapter2(activity, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefreshData() {
        // Does nothing while loading, so the pending response still applies to the current pageNum
        // and list.
        if (status == 1) {  // 加载中
            return;
        }

        pageNum = 1;

        setStatus(0);  // 待加载
        adapter.clearData();
    }

    @Override
    public void onReload() {
        if (status == 1) {
            refreshLayout.finishRefresh();
            return;
        }

        // Restarts paging at 1 with the current date range still applied.
        pageNum = 1;

        setStatus(1);
        loadList();
    }

    @Override
    public void onLazyLoad() {
        // Loads only when nothing has been loaded or the first page failed; a failed later page is
        // retried by load-more instead.
        if (status == 0
                || (status == 3 && pageNum == 1)) {
            setStatus(1);
            loadList();
        }
    }

    private void loadList() {
        String loadUrl = String.format("service/api/%s", "myGoodsApplyList");
        String url = NetworkUtils.buildUserPagedUrl(loadUrl);
        Map<String, String> paramMap = new HashMap<>();
        // Filters come from the stored fields, not from the text views, so a date rejected in
        // onDateConfirmed never reaches the request.
        paramMap.put("startTime", startDate);
        paramMap.put("endTime", endDate);
        paramMap.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, paramMap, new MaterialListCallback());
    }

    private void onStartDateClick(View view) {
        dateMode = 0;
        showDatePicker();
    }

    private void onEndDateClick(View view) {
        dateMode = 1;
        showDatePicker();
    }

    private void onSearchClick(View view) {
        if (status == 1) {  // 加载中
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }

        // Dates are compared only when both are set, and the comparison is by string, which
        // follows date order while each part has a fixed width.
        if (!TextUtils.isEmpty(startDate)
                && !TextUtils.isEmpty(endDate)
                && startDate.compareTo(endDate) > 0) {
            ToastUtil.showToastMessage("开始日期不能大于结束日期");
            return;
        }

        // A new search always starts again from page 1.
        pageNum = 1;

        setStatus(1);
        loadList();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (status != 1) {
            // Writes the field directly instead of using setStatus, so the current rows stay
            // visible while page 1 reloads.
            status = 1;

            pageNum = 1;

            loadList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        if (status != 1) {
            List<MaterialApplyInfo> list = adapter.getData();
            // When no rows are shown there is nothing to page past, so the spinner closes and
            // paging resets to 1.
            if (list.size() <= 0) {
                pageNum = 1;
                refreshLayout.finishLoadMore();
                return;
            }

            status = 1;
            // With one page shown, pageNum becomes 2 before the request is sent.
            pageNum++;

            loadList();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void onResetClick(View view) {
        pageNum = 1;

        setStatus(1);
        loadList();
    }

    private void openDetail(int position) {
        MaterialApplyInfo info = adapter.getItem(position);

        Intent intent = new Intent(activity, MaterialApplyDetailActivity.class);
        // The detail screen gets the row object through the "info" extra, so MaterialApplyInfo
        // must be Serializable or Parcelable for this putExtra call to compile.
        intent.putExtra("type", 0);
        intent.putExtra("info", info);
        startActivity(intent);
    }

    private void handleList(List<MaterialApplyInfo> list) {
        if (list != null) {
            if (list.size() > 0) {
                showList(list);
            } else {
                showEmpty();
            }
        } else {
            showLoadError();
        }
    }

    private void showList(List<MaterialApplyInfo> list) {
        // A page after the first is appended; page 1 replaces the list and closes the refresh
        // header.
        if (pageNum > 1) {
            status = 2;  // 有数据

            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);

            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    private void showEmpty() {
        if (pageNum > 1) {
            status = 4;  // 无数据

            // Marks no more data; pageNum steps back, so after an empty page 4 it is 3 and the
            // next load-more asks for page 4 again.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setStatus(4);

            // An empty first page also clears rows left from an earlier search.
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    private void showLoadError() {
        if (pageNum > 1) {
            status = 3;  // 加载失败

            refreshLayout.finishLoadMore(false);
            // Rolls back the increment from onLoadMore, so the failed page is requested again on
            // the next load-more.
            pageNum--;
        } else {
            setStatus(3);

            refreshLayout.finishRefresh(false);
        }

        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    private void showDatePicker() {
        // An existing dialog that is hidden is shown again as it was, keeping the picker built the
        // first time.
        if (datePickerDialog != null && !datePickerDialog.isShowing()) {
            datePickerDialog.show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.alert_choose_date, null);
        LinearLayout wrapperLayout = view.findViewById(R.id.ll_date_pick);
        TextView confirmButton = view.findViewById(R.id.tv_confirm);

        datePickerDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();

        Window window = datePickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }

        String selectedDate = DateUtils.getCurrentDate();
        // Reads today's date by fixed offsets: characters 0 to 3 are the year, 5 and 6 the month,
        // and 8 and 9 the day, so the string must be in year-month-day form with zero padding.
        int selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
        int selectedMonth = Integer.parseInt(selectedDate.substring(5, 7));
        int selectedDay = Integer.parseInt(selectedDate.substring(8, 10));

        int wheelBackgroundColor = ContextCompat.getColor(activity, R.color.color_00);
        int wheelIndicatorDividerColor = ContextCompat.getColor(activity, R.color.color_ff);

        DatePicker picker = new DatePicker(activity, 0);
        picker.setOffset(2);
        picker.setTextSize(15);
        picker.setTextColor(wheelBackgroundColor);
        picker.setDividerColor(wheelIndicatorDividerColor);
        picker.setLabelTextColor(wheelIndicatorDividerColor);
        // Dates can be chosen from 2000-01-01 up to today, and the wheel starts on today.
        picker.setRangeStart(2000, 1, 1);  // 可选范围起点
        picker.setRangeEnd(selectedYear, selectedMonth, selectedDay);  // 可选范围终点
        picker.setSelectedItem(selectedYear, selectedMonth, selectedDay);  // 默认选中的日期

        View pickerView = picker.getContentView();
        // The wheel view is added as the first child of the wrapper layout.
        wrapperLayout.addView(pickerView, 0);

        datePickerDialog.show();
        // The lambda captures this picker, so confirm always reads the wheel built alongside this
        // dialog.
        confirmButton.setOnClickListener(buttonView -> onDateConfirmed(picker, buttonView));
    }

    private void onDateConfirmed(DatePicker picker, View button) {
        // The dialog closes before the date is checked, so a rejected date closes it and shows
        // only a toast.
        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }

        String yearString = picker.getSelectedYear();
        String monthString = picker.getSelectedMonth();
        String dayString = picker.getSelectedDay();

        String date = String.format("%s-%s-%s", yearString, monthString, dayString);
        if (dateMode == 0) {
            // A start date after the current end date is refused, and both fields stay as they
            // were; an equal date is accepted.
            if (!TextUtils.isEmpty(endDate)
                    && date.compareTo(endDate) > 0) {
                ToastUtil.showToastMessage("开始日期必须小于或等于结束日期");
                return;
            }

            startDate = date;
            startDateView.setText(date);
        } else {
            // Mirrors the start check: an end date before the current start is refused and nothing
            // changes.
            if (!TextUtils.isEmpty(startDate)
                    && date.compareTo(startDate) < 0) {
                ToastUtil.showToastMessage("结束日期必须大于或等于开始日期");
                return;
            }

            endDate = date;
            endDateView.setText(date);
        }
    }

    // 数据加载回调
    private class MaterialListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            MaterialApplyFragment2.this.showLoadError();
        }

        @Override
        public void onSuccess(String result) {
            // A null parse result goes to the error view through handleList, and an empty list
            // goes to the empty view.
            List<MaterialApplyInfo> list = JSON.parseArray(result, MaterialApplyInfo.class);
            MaterialApplyFragment2.this.handleList(list);
        }
    }

    @Override
    public void initListener() {
        startDateView.setOnClickListener(this::onStartDateClick);
        endDateView.setOnClickListener(this::onEndDateClick);
        searchView.setOnClickListener(this::onSearchClick);
        refreshLayout.setOnRefreshListener(refresher -> onRefresh(refresher));  // 这里下拉刷新
        refreshLayout.setOnLoadMoreListener(refresher -> onLoadMore(refresher));  // 这里上拉加载更多
        reloadButton.setOnClickListener(this::onResetClick);
        // Row taps pass the adapter position to openDetail, which reads the item at that position.
        adapter.setOnItemClickListener(this::openDetail);
    }
}
