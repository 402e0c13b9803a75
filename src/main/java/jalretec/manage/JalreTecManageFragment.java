/*
 * Lists door card status records page by page from a lock endpoint that the host chooses through
 * setQueryArgs. The list can be filtered by a start time, an end time and a keyword, and a card
 * can be unfrozen after confirming in a dialog. Every load goes through requestList and
 * ListCallback, and handleList then chooses showList, showEmpty or showLoadError, which set
 * status, pageNum and the refresh layout. Pull-to-refresh and load-more are turned off while page
 * 1 loads and turned back on only when showList receives rows for page 1. Search, time picking and
 * unfreezing check status or unlockState so they hold back while a request is pending.
 */
package jalretec.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gardavan.smartlogistics.activity.apartment.doorLock.JalreTecManageDetailActivity;
import com.gardavan.smartlogistics.entity.JalreTecStateInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.JalreTecStateAdapter;
import app.common.util.DateUtils;
import app.common.util.KeyboardUtil;
import app.base.BaseStatusFragment;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门卡管理
 * <p>
 * 列表查询门卡状态，可按时间和关键字筛选，并可对门卡进行解冻。<br/>
 */
public class JalreTecManageFragment extends BaseStatusFragment {

    public LinearLayout chooseTimeLayout, startTimeLayout, endTimeLayout;
    public LinearLayout searchLayout;
    public TextView startTimeView, endTimeView;
    public SearchView searchView;
    public ImageView searchButton;

    /**
     * Kept after it is first built, so showDatePicker can show it again instead of building a new
     * one while it is hidden.
     */
    public AlertDialog timePickerDialog;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public JalreTecStateAdapter adapter;

    /**
     * Last path segment of the list endpoint, which requestList formats into lock/api/.... It is
     * expected to be set through setQueryArgs before the first load.
     */
    public String apiName; // 接口名称
    public String stateFilter; // 状态过滤
    /**
     * Strings built by onTimePicked from the picker values and compared as text; each is null
     * until the user picks that bound.
     */
    public String startTime, endTime; // 开始/结束时间
    /**
     * Trimmed text from the search box, set when a query is submitted or the search icon is
     * clicked; null before any search.
     */
    public String keyword; // 关键字

    public int pageNum = 1;
    /**
     * Tells the confirm handler of the shared picker dialog which bound is being edited.
     */
    public int timeType; // 0开始时间 1结束时间
    /**
     * Only the value 1 blocks unlockCard. doUnlock sets it, and UnlockCallback changes it to 2 or
     * 3.
     */
    public int unlockState = 0; // 解冻状态 0未操作 1解冻中 2解冻成功 3解冻失败

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_card_manage, container, false);

        refreshLayout = view.findViewById(R.id.rfl_list);
        chooseTimeLayout = view.findViewById(R.id.ll_choose_time);
        startTimeLayout = view.findViewById(R.id.ll_start_time);
        startTimeView = view.findViewById(R.id.tv_start_time);
        endTimeLayout = view.findViewById(R.id.ll_end_time);
        endTimeView = view.findViewById(R.id.tv_end_time);
        searchLayout = view.findViewById(R.id.ll_search_number);
        searchView = view.findViewById(R.id.sv_search_input);
        searchButton = view.findViewById(R.id.iv_search_go);
        recyclerView = view.findViewById(R.id.rv_list);

        return view;
    }

    @Override
    public void initView() {
        // On the page tagged with this title, the time filter row is hidden and only keyword
        // search remains.
        if (TextUtils.equals(pageTag, "门卡管理")) { // 隐藏时间选择
            chooseTimeLayout.setVisibility(View.GONE);
        }

        KeyboardUtil.styleSearchText(activity, searchView);

        initStatusViews();
        initAdapter();
        // Starting at status 0 lets the first onLazyLoad make the initial request.
        setStatus(0);
    }

    private void initAdapter() {
        // 列表适配器
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        adapter = new JalreTecStateAdapter(activity, null);
        // The adapter receives pageTag as its mode.
        adapter.setMode(pageTag); // 画面标题
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置查询参数
     * @param apiName 接口名称
     * @param stateFilter 状态过滤
     */
    public void setQueryArgs(String apiName, String stateFilter) {
        this.apiName = apiName;
        this.stateFilter = stateFilter;
    }

    @Override
    public void onRefreshData() {
        // Resets to page 1 and status 0 with the rows cleared, so the next lazy load requests
        // again. Nothing happens while loading.
        if (status != 1) {
            pageNum = 1;
            setStatus(0);
            adapter.clearData();
        }
    }

    @Override
    public void onInitData() {
        // Hides the soft keyboard opened from the search view. onSearchClick and openDetail also
        // call this directly.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public void onLazyLoad() {
        if (status == 0 || (status == 3 && pageNum == 1)) {
            lazyLoad = false;
            // Both gestures are turned off during the first-page load; showList turns them on
            // again once rows arrive.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            setStatus(1);
            requestList();
        }
    }

    @Override
    public void onReload() {
        // Unlike lazy load, this runs from any status except loading, including a loaded or empty
        // list. A call during loading is ignored.
        if (status != 1) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            pageNum = 1;
            setStatus(1);
            requestList();
        }
    }

    @Override
    public void initListener() { // 注册事件
        refreshLayout.setOnRefreshListener((RefreshLayout refresh) -> onRefresh(refresh));
        refreshLayout.setOnLoadMoreListener((RefreshLayout refresh) -> onLoadMore(refresh));
        reloadButton.setOnClickListener((View view) -> onRefreshClick(view));
        startTimeLayout.setOnClickListener((View view) -> onStartTimeClick(view));
        endTimeLayout.setOnClickListener((View view) -> onEndTimeClick(view));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A query submitted during a load is refused with a toast, and the keyword stays
                // unchanged.
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    keyword = query.trim();
                    onReload();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchButton.setOnClickListener((View view) -> onSearchClick(view));
        // A tap on the row opens the detail screen; the operate button starts the unfreeze flow.
        adapter.setOnItemClickListener((int position) -> openDetail(position));
        adapter.setOnOperateClickListener((int position) -> unlockCard(position));
    }

    /**
     * 下拉刷新
     * @param refresh 刷新
     */
    private void onRefresh(RefreshLayout refresh) {
        if (status != 1) { // 不是加载中状态
            status = 1;
            pageNum = 1;
            requestList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 上拉加载
     * @param refresh 刷新
     */
    private void onLoadMore(RefreshLayout refresh) {
        if (status != 1) { // 不是加载中状态
            List<JalreTecStateInfo> data = adapter.getData();
            // With no rows shown there is no next page, so the page number goes back to 1 and only
            // the load-more animation ends.
            if (data == null || data.size() == 0) {
                pageNum = 1; // 重置页号
                refreshLayout.finishLoadMore();
            } else {
                status = 1;
                // For example, with page 2 shown the page becomes 3. If page 3 comes back empty or
                // fails, showEmpty or showLoadError set it back to 2.
                pageNum++;
                requestList();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 列表框点击重试
     * @param view 点击的控件对象
     */
    private void onRefreshClick(View view) {
        // The retry button goes straight to onReload, so it restarts at page 1 and does nothing
        // during a load.
        onReload();
    }

    /**
     * 点击开始时间
     * @param view 控件
     */
    private void onStartTimeClick(View view) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            // The same dialog serves both bounds; timeType tells onTimePicked which one the choice
            // belongs to.
            timeType = 0;
            showDatePicker();
        }
    }

    /**
     * 点击结束时间
     * @param view 控件
     */
    private void onEndTimeClick(View view) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            timeType = 1;
            showDatePicker();
        }
    }

    /**
     * 点击搜索
     * @param view 控件
     */
    private void onSearchClick(View view) {
        // The keyboard is hidden first, even when the search is then refused.
        onInitData();
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            // Reads the box text directly, so a click works without submitting from the keyboard.
            keyword = searchView.getQuery().toString().trim();
            onReload();
        }
    }

    /**
     * 打开详细界面
     * @param position 点击的列表框位置
     */
    private void openDetail(int position) {
        onInitData();
        // Moves focus off the search view before the detail screen opens.
        searchLayout.requestFocus(); // 将焦点转向搜索区域
        JalreTecStateInfo item = adapter.getItem(position);
        Intent intent = new Intent(activity, JalreTecManageDetailActivity.class);
        intent.putExtra("title", pageTag);
        // The whole row object is passed as an extra, so JalreTecStateInfo has to be Serializable
        // or Parcelable for putExtra to accept it.
        intent.putExtra("stateInfo", item);
        startActivity(intent);
    }

    /**
     * 点击解冻
     * @param position 点击的列表框位置
     */
    private void unlockCard(int position) {
        // While an unfreeze is running, a click shows only a toast and the loading dialog; no
        // confirmation dialog opens.
        if (unlockState == 1) { // 解冻中，禁止重复操作
            ToastUtil.showToastMessage("解冻中，请稍后再操作...");
            loadingDialog.show();
            return;
        }
        JalreTecStateInfo item = adapter.getItem(position);
        showUnlockDialog(item);
    }

    /**
     * 显示解冻确定对话框
     * @param item 门卡信息
     */
    public final void showUnlockDialog(JalreTecStateInfo item) {
        View view = getLayoutInflater().inflate(R.layout.alert_operate_card, null);
        TextView operateTypeView = view.findViewById(R.id.tv_operate_type);
        TextView affirmView = view.findViewById(R.id.tv_affirm);
        TextView cancelView = view.findViewById(R.id.tv_cancel);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();
        // The operation label in the shared confirmation layout is set to the unfreeze word.
        operateTypeView.setText("解冻");

        // The lambda captures item, so confirming acts on the row that was clicked when the dialog
        // opened.
        affirmView.setOnClickListener((View v) -> doUnlock(dialog, item, v));
        cancelView.setOnClickListener((View v) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交解冻请求
     * @param dialog 提示对话框
     * @param item 门卡信息
     * @param v 控件
     */
    private void doUnlock(AlertDialog dialog, JalreTecStateInfo item, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Set before the request goes out, so unlockCard refuses further clicks until
        // UnlockCallback responds.
        unlockState = 1;
        loadingDialog.show();
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "unflcard"));
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", UserInfoStore.getToken());
        // The request identifies the card by its holder's user id from the row, alongside the
        // stored login token.
        params.put("id", item.getUserId()); // 门卡持有人用户ID
        params.put("type", "6");
        HttpClient.getInstance().uploadFilesWithQuery(url, params, null, null, new UnlockCallback());
    }

    /**
     * 解冻接口异步响应回调
     */
    public class UnlockCallback implements HttpClient.ResultCallback { // 接口异步响应回调

        @Override
        public void onSuccess(String json) {
            loadingDialog.dismiss();
            // Fallback text used when the reply cannot be parsed or gives no reason.
            String message = "解冻失败，请重试";
            ResultInfo result = JSON.parseObject(json, ResultInfo.class);
            if (result != null) {
                // On success the list is not reloaded here; the activity is notified through
                // onDataChanged.
                if (result.isSuccess()) {
                    unlockState = 2;
                    ToastUtil.showToastMessage("解冻成功");
                    activity.onDataChanged();
                } else {
                    unlockState = 3;
                    // A non-empty data field is added to the failure text as the server's reason.
                    String data = result.getData();
                    if (!TextUtils.isEmpty(data)) {
                        message = "解冻失败，" + data;
                    }
                    NetworkUtils.showNetworkMessage(message);
                }
            } else {
                unlockState = 3;
                NetworkUtils.showNetworkMessage(message);
            }
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            loadingDialog.dismiss();
            // A transport error ends the running state as a failure, so the user can try again.
            unlockState = 3;
            NetworkUtils.showNetworkMessage("解冻失败，请重试");
        }
    }

    /**
     * 请求列表数据
     */
    public final void requestList() {
        // 根据接口名称动态创建接口地址
        String formatUrl = String.format("lock/api/%s", apiName);
        // Formats apiName into the lock/api path and builds a paged URL; the page itself is sent
        // as pageNum.
        String url = NetworkUtils.buildPagedUrl(formatUrl);
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", UserInfoStore.getToken());
        // The filter set by setQueryArgs is sent under the parameter name statue.
        params.put("statue", stateFilter);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("userNameOrNum", keyword);
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new ListCallback());
    }

    /**
     * 列表接口异步响应回调
     */
    public class ListCallback implements HttpClient.ResultCallback { // 接口异步响应回调

        @Override
        public void onSuccess(String json) {
            List<JalreTecStateInfo> rows = null;
            // The reply is an object that wraps the rows, and the TypeReference keeps the element
            // type for getRows. A null parse result or null rows reach handleList as null and show
            // a load error.
            ResultListInfo<JalreTecStateInfo> result = JSON.parseObject(json, new TypeReference<ResultListInfo<JalreTecStateInfo>>() {});
            if (result != null) {
                rows = result.getRows();
            }
            handleList(rows);
        }

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            showLoadError();
        }
    }

    /**
     * 处理列表数据
     * @param data 门卡信息列表，null表示数据异常
     */
    public final void handleList(List<JalreTecStateInfo> data) {
        if (data != null) {
            if (data.size() > 0) {
                showList(data);
            } else {
                showEmpty();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 显示列表数据
     * @param list 用卡状态列表信息
     */
    public final void showList(List<JalreTecStateInfo> list) {
        // Pages above 1 come from load-more: rows are appended and status is assigned directly.
        if (pageNum > 1) { // 加载更多
            status = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else { // 重新加载
            // Turns back on the gestures that onLazyLoad and onReload turned off. An empty or
            // failed first page leaves them off.
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            setStatus(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * 显示空列表状态
     */
    public final void showEmpty() {
        if (pageNum > 1) { // 加载更多
            status = 4;
            // Marks the end of data and undoes the load-more increment, so the last real page
            // stays current.
            refreshLayout.finishLoadMore(0, true, true); // 没有更多数据
            pageNum--;
        } else { // 重新加载
            setStatus(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            // Clearing the no-more-data mark lets load-more work again after a later reload.
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 显示加载错误
     */
    public final void showLoadError() {
        if (pageNum > 1) { // 加载更多
            status = 3;
            refreshLayout.finishLoadMore(false);
            // Undoes the load-more increment, so the next load-more asks for the same page again.
            pageNum--;
        } else { // 重新加载
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        // Shown for every failure, whether on the first page or a later one.
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 显示选择时间对滑轮对话框
     */
    public final void showDatePicker() {
        // A dialog built earlier that is not showing is shown again with its picker and last
        // selection kept; otherwise the code below builds a new one.
        if (timePickerDialog != null && !timePickerDialog.isShowing()) {
            timePickerDialog.show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.alert_choose_date_time, null);
        LinearLayout dateTimePickLayout = view.findViewById(R.id.ll_date_time_pick);
        TextView confirmView = view.findViewById(R.id.tv_confirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view);
        timePickerDialog = builder.create();
        Window window = timePickerDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }

        String currentTime = DateUtils.getCurrentDateTime(); // yyyy-MM-dd HH:mm...
        // The current date-time string is cut at fixed positions: 0–4 year, 5–7 month, 8–10 day,
        // 11–13 hour, 14–16 minute. It must keep that layout or parseInt fails.
        int year = Integer.parseInt(currentTime.substring(0, 4));
        int month = Integer.parseInt(currentTime.substring(5, 7));
        int date = Integer.parseInt(currentTime.substring(8, 10));
        int hour = Integer.parseInt(currentTime.substring(11, 13));
        int minute = Integer.parseInt(currentTime.substring(14, 16));
        int textColor = ContextCompat.getColor(activity, R.color.color_00);
        int selectedColor = ContextCompat.getColor(activity, R.color.color_ff);

        DateTimePicker datePicker = new DateTimePicker(activity, 3);
        datePicker.setOffset(2);
        datePicker.setTextSize(15);
        datePicker.setTextColor(textColor);
        datePicker.setDividerColor(selectedColor);
        datePicker.setLabelTextColor(selectedColor);
        // Dates range from January 1 four years before the current year up to today. For current
        // year Y the earliest pick is Y−4, January 1. The wheels open at the current date and
        // time.
        datePicker.setDateRangeStart(year - 4, 1, 1);
        datePicker.setDateRangeEnd(year, month, date);
        datePicker.setSelectedItem(year, month, date, hour, minute);
        View datePickerView = datePicker.getContentView();
        // The picker view is added as the first child of the dialog's picker layout.
        dateTimePickLayout.addView(datePickerView, 0);

        timePickerDialog.show();
        // The confirm listener is bound to the picker of the dialog just built.
        confirmView.setOnClickListener((View v) -> onTimePicked(datePicker, v));
    }

    /**
     * 确定按钮点击事件
     * @param datePicker 滑轮选择器
     * @param v View
     */
    private void onTimePicked(DateTimePicker datePicker, View v) {
        if (timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }

        // yyyy-MM-dd HH:mm
        String chooseDate = datePicker.getSelectedYear() + "-" + datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay();
        String chooseTime = datePicker.getSelectedHour() + ":" + datePicker.getSelectedMinute();
        String chooseDateTime = chooseDate + " " + chooseTime;

        if (timeType == 0) { // 开始时间小于或等于当前时间 且 开始时间必须小于或等于结束时间
            // The start must not be later than now. The choice is compared as text with the first
            // 16 characters of the current date-time, which reach the minutes.
            if (chooseDateTime.compareTo(DateUtils.getCurrentDateTime().substring(0, 16)) > 0) {
                ToastUtil.showToastMessage("开始时间必须小于或等于当前时间");
                return;
            }
            // The end bound is checked only when one has already been chosen.
            if (!TextUtils.isEmpty(endTime) && chooseDateTime.compareTo(endTime) > 0) {
                ToastUtil.showToastMessage("开始时间必须小于或等于结束时间");
                return;
            }
            startTime = chooseDateTime;
            startTimeView.setText(chooseDateTime);
            // 重置页号，对数据重新查询
            if (!TextUtils.isEmpty(endTime)) {
                // The list reloads only when both bounds are set; choosing just one bound only
                // updates its label.
                onReload();
            }
        } else { // 结束时间大于或等于开始时间
            // The start bound is checked only when one has already been chosen, using the same
            // text comparison.
            if (!TextUtils.isEmpty(startTime) && chooseDateTime.compareTo(startTime) < 0) {
                ToastUtil.showToastMessage("结束时间必须大于或等于开始时间");
                return;
            }
            endTime = chooseDateTime;
            endTimeView.setText(chooseDateTime);
            // 重置页号，对数据重新查询
            if (!TextUtils.isEmpty(startTime)) {
                // As with the start bound, choosing the end reloads only when the start is also
                // set.
                onReload();
            }
        }
    }
}
