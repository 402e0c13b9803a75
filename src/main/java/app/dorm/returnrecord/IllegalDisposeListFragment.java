/*
 * Shows a paged list of violation-handling records from the wzDealList endpoint, with
 * pull-to-refresh, load-more, a date-range filter popup and a type filter popup. Each fetch goes
 * through requestRecords. Its callback passes the parsed list to handleList, which then calls
 * showData, showEmpty or showError depending on what came back. The inherited status field acts as
 * a lock: value 1 marks a request in flight, and refresh, load-more and both filter buttons check
 * it before doing anything. pageNum is shared by every path: load-more raises it before the
 * request, and the empty and error handlers lower it again so the same page is asked for next
 * time.
 */
package app.dorm.returnrecord;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormDetailActivity;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormAdapter2;
import app.adapter.ServiceSelectAdapter;
import app.base.BaseStatusFragment;
import app.common.util.DateUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IllegalDisposeListFragment extends BaseStatusFragment {
    //时间筛选布局
    public LinearLayout timeScreenLayout;
    //时间筛选弹框
    public PopupWindow datePopup;
    //开始日期文本
    public TextView startDateView;
    //结束日期文本
    public TextView endDateView;
    //类型筛选布局
    public LinearLayout typeScreenLayout;
    //类型筛选弹框
    public PopupWindow typePopup;

    public SmartRefreshLayout refreshLayout; // 刷新布局
    public RecyclerView listView; // 列表视图
    public ReturnDormAdapter2 adapter; // 适配器

    public AlertDialog datePickerDialog;//日期选择弹窗
    // 筛选相关变量
    public int pickTarget;//0选开始日期,1选结束日期
    /**
     * Stays null until a date search has run. After that it holds the trimmed popup text, which
     * can be empty when only one end of the range was picked.
     */
    public String startTime;//开始时间
    public String endTime;//结束时间
    /**
     * Sent as passType with every request. The default equals the first option, which the type
     * popup preselects, so the popup and the query agree before any choice is made.
     */
    public String passType = "全部";//类型
    /**
     * Page sent to the server. It goes back to 1 on every refresh, reload or filter change, and it
     * is stepped back down when a later page comes back empty or fails.
     */
    public int pageNum = 1; //当前页数

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(activity, R.layout.fragment_illegal_dispose, null);
        // 时间
        timeScreenLayout = view.findViewById(R.id.ll_time_screen);
        //类型
        typeScreenLayout = view.findViewById(R.id.ll_type_screen);
        //控制刷新-加载布局
        refreshLayout = view.findViewById(R.id.rfl_list);
        //列表
        listView = view.findViewById(R.id.rv_list);
        return view;
    }

    @Override
    public void initView() {
        //异常占位界面
        initStatusViews();
        // Starting at 0 is what lets the first onLazyLoad call start the fetch.
        setStatus(0);

        //初始化list列表配置
        RecyclerViewUtil.setLinearLayoutManager(activity, listView);
        // The adapter starts with no rows. The same pageTag is also sent as isDeal in
        // requestRecords.
        adapter = new ReturnDormAdapter2(activity, null, pageTag);
        listView.setAdapter(adapter);
    }

    // 状态: 0 初始, 1 加载中, 2 有数据, 3 出错, 4 为空
    @Override
    public void onRefreshData() {
        // Ignored while a request is in flight. Otherwise it clears the rows and returns to status
        // 0 without fetching, so the next onLazyLoad loads page 1 again.
        if (status != 1) {
            pageNum = 1;
            setStatus(0);
            adapter.clearData();
        }
    }

    @Override
    public void onReload() {
        // When a request is already running, only the refresh spinner is stopped and no second
        // page-1 request is started.
        if (status != 1) {
            pageNum = 1;
            setStatus(1);
            requestRecords();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLazyLoad() {
        // 加载数据
        if (status == 0 || (status == 3 && pageNum == 1)) {
            setStatus(1);
            requestRecords();
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this::onRefresh);//刷新
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);//加载更多

        reloadButton.setOnClickListener(this::onReloadClick);//重新加载

        timeScreenLayout.setOnClickListener(this::toggleDateScreenClick);//时间段按钮
        typeScreenLayout.setOnClickListener(this::toggleTypeScreenClick);//类型按钮
        adapter.setOnItemClickListener(this::openDetail);//打开详情
    }


    // 请求违规处置记录
    public final void requestRecords() {
        // Every filter is sent with every page request, so paging keeps the current date range and
        // type. startTime and endTime go in as null until a date search has run.
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "wzDealList"));
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoStore.getToken());
        params.put("isDeal", pageTag);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("passType", passType);
        params.put("pageNum", String.valueOf(pageNum));
        // 发送异步请求
        HttpClient.getInstance().httpGet(url, params, new DisposeListLoadCallback());
    }

    // 列表加载回调
    public class DisposeListLoadCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // handleList sends a null parse result to showError and an empty array to showEmpty.
            List<ReturnDormDetailInfo> list = JSON.parseArray(result, ReturnDormDetailInfo.class);
            applyListResult(list);
        }

        @Override
        public void onError(Throwable t, boolean netWorkConnected) {
            applyLoadFailure();
        }
    }

    // 处理加载成功
    private void applyListResult(List<ReturnDormDetailInfo> list) {
        handleList(list);
    }

    // 处理加载失败
    private void applyLoadFailure() {
        showError();
    }

    // 处理列表
    public final void handleList(List<ReturnDormDetailInfo> list) {
        if (list != null) {
            if (list.size() > 0) {
                showData(list);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    // 显示数据
    public final void showData(List<ReturnDormDetailInfo> list) {
        // Later pages are appended and close the load-more footer, with the field set directly
        // rather than through setStatus. Only page 1 goes through setStatus and replaces the
        // adapter contents.
        if (pageNum > 1) {
            status = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    // 显示列表为空
    public final void showEmpty() {
        if (pageNum > 1) {
            status = 4;
            // An empty later page is treated as the end of the list, so finishLoadMore sets
            // noMoreData. pageNum is then stepped back: an empty page 3 leaves pageNum at 2, so
            // the next load-more asks for page 3 again.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setStatus(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            // Clears any earlier no-more-data mark, so a later page-1 query that does return rows
            // can be paged again.
            refreshLayout.resetNoMoreData();
        }
    }

    // 显示请求错误
    public final void showError() {
        if (pageNum > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            // A failed later page steps pageNum back while the rows already shown stay in the
            // adapter. For example, a failure on page 2 returns pageNum to 1, so the next
            // load-more retries page 2.
            pageNum--;
        } else {
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        // The message is shown for first-page and later-page failures alike.
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    // 处理刷新
    private void onRefresh(RefreshLayout refreshLayout) {
        if (status != 1) {
            // Sets the field without calling setStatus, unlike onReload. pageNum returns to 1, so
            // showData replaces the rows instead of appending.
            status = 1;
            pageNum = 1;
            requestRecords();
        } else {
            this.refreshLayout.finishRefresh();
        }
    }

    // 处理加载更多
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (status != 1) {
            List<ReturnDormDetailInfo> list = adapter.getData();
            // With no rows loaded there is no next page, so the footer is closed and pageNum reset
            // instead of asking for page 2.
            if (list == null || list.size() == 0) {
                pageNum = 1;
                this.refreshLayout.finishLoadMore();
                return;
            }
            status = 1;
            pageNum++;
            requestRecords();
        } else {
            this.refreshLayout.finishLoadMore();
        }
    }

    // 处理重新加载
    private void onReloadClick(View view) {
        // Unlike onReload, this has no status check and runs even while a request is in flight.
        pageNum = 1;
        setStatus(1);
        requestRecords();
    }


    // 处理时间选择按钮点击
    private void toggleDateScreenClick(View view) {
        toggleDateScreen();
    }

    // 处理类型选择按钮点击
    private void toggleTypeScreenClick(View view) {
        toggleTypeScreen();
    }

    // 打开详情
    private void openDetail(int position) {
        // Passes the tapped record's own type, id and time. The enable extra is always true here.
        ReturnDormDetailInfo item = adapter.getItem(position);
        Intent intent = new Intent(activity, ReturnDormDetailActivity.class);
        intent.putExtra("enable",true);
        intent.putExtra("type", item.getPassType());
        intent.putExtra("id", item.getPassId());
        intent.putExtra("date", item.getPassTime());
        activity.startActivity(intent);
    }

    // 处理点击弹框蒙层
    private void dismissTypePopup(View view) {
        typePopup.dismiss();
    }

    // 处理类型选中
    private void onTypeSelected(ServiceSelectAdapter typeAdapter, View view) {
        typePopup.dismiss();
        // The selected item's name becomes the passType filter, and page 1 is fetched with it. The
        // stored date range is kept.
        passType = typeAdapter.getSelectedItem().getName();
        setStatus(1);
        pageNum = 1;
        requestRecords();
    }

    // 处理点击弹框蒙层
    private void dismissDatePopup(View view) {
        datePopup.dismiss();
    }

    // 处理开始日期点击
    private void onStartDateClick(View view) {
        pickTarget = 0;
        showDatePicker();
    }

    // 处理结束日期点击
    private void onEndDateClick(View view) {
        pickTarget = 1;
        showDatePicker();
    }

    // 处理查询
    private void onDateSearchClick(View view) {
        String startTime = startDateView.getText().toString().trim();
        String endTime = endDateView.getText().toString().trim();
        // The order check runs only when both ends are filled. With one end empty, the query goes
        // ahead open on that side. The comparison is on the plain text, character by character, so
        // it orders dates correctly only when both texts have the same layout.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            if (startTime.compareTo(endTime) > 0) {
                ToastUtil.showToastMessage("开始日期不能大于结束日期");
                return;
            }
        }
        datePopup.dismiss();
        //进行查询
        this.startTime = startTime;
        this.endTime = endTime;
        pageNum = 1;
        setStatus(1);
        requestRecords();
    }

    // 初始化类型选择屏幕
    public final void initTypeScreen() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_window_type_screen, null);
        RecyclerView typeListView = contentView.findViewById(R.id.rv_type_list);
        Button searchButton = contentView.findViewById(R.id.btn_search);
        // The popup takes the fragment root's size as it is at this moment. Its own content view
        // is the backdrop, and tapping it dismisses the popup.
        typePopup = new PopupWindow(contentView, rootView.getWidth(), rootView.getHeight());
        typePopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_ef)));
        typePopup.setFocusable(true);

        List<ServiceInfo> typeList = new ArrayList<>();
        ServiceInfo all = new ServiceInfo();
        all.setName("全部");
        typeList.add(all);
        ServiceInfo unreturned = new ServiceInfo();
        unreturned.setName("未归");
        typeList.add(unreturned);

        ServiceInfo late = new ServiceInfo();
        late.setName("晚归");
        typeList.add(late);

        ServiceInfo lost = new ServiceInfo();
        lost.setName("失联");
        typeList.add(lost);
        RecyclerViewUtil.setGridLayoutManager(activity, typeListView, 2);
        final ServiceSelectAdapter typeAdapter = new ServiceSelectAdapter(activity, typeList);
        typeListView.setAdapter(typeAdapter);
        // Preselects the first option so the popup starts in agreement with the passType default.
        typeAdapter.selectItem(0);

        contentView.setOnClickListener(this::dismissTypePopup);//背景黑区域 点击-取消弹框
        searchButton.setOnClickListener(view -> onTypeSelected(typeAdapter, view));//点击查询-触发事件
    }

    // 类型筛选按钮点击
    public final void toggleTypeScreen() {
        // Blocked while loading, so changing a filter cannot start a second overlapping request.
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }
        // Built on the first tap rather than in initView, so rootView has been laid out and has a
        // real size for the popup.
        if (typePopup == null) {
            initTypeScreen();
        }

        if (typePopup.isShowing()) {
            typePopup.dismiss();
        } else {
            typePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }


    // 初始化时间段选择屏幕
    public final void initDateScreen() {
        View popupContent = activity.getLayoutInflater().inflate(R.layout.popup_window_date_duration_screen, null);
        LinearLayout startDateLayout = popupContent.findViewById(R.id.ll_start_date);
        // The start and end text views are kept in fields because onDatePicked writes to them and
        // onDateSearchClick reads them back.
        startDateView = popupContent.findViewById(R.id.tv_start_date);
        LinearLayout endDateLayout = popupContent.findViewById(R.id.ll_end_date);
        endDateView = popupContent.findViewById(R.id.tv_end_date);
        Button searchButton = popupContent.findViewById(R.id.btn_search);

        // 初始化弹框
        datePopup = new PopupWindow(popupContent, rootView.getWidth(), rootView.getHeight());
        datePopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_ef)));
        datePopup.setFocusable(true);

        popupContent.setOnClickListener(this::dismissDatePopup);//背景黑区域 点击-取消弹框
        startDateLayout.setOnClickListener(this::onStartDateClick);//开始日期选择
        endDateLayout.setOnClickListener(this::onEndDateClick);//结束日期选择
        searchButton.setOnClickListener(this::onDateSearchClick);//查询结束时间段点击
    }

    // 时间段按钮点击
    public final void toggleDateScreen() {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }
        if (datePopup == null) {
            // Built on the first tap, like the type popup, so its size comes from rootView after
            // layout.
            initDateScreen();
        }

        if (datePopup.isShowing()) {
            datePopup.dismiss();
        } else {
            datePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0); //布局位置:相对于父View显示的位置（TOP，BOTTOM，CENTER等） 与 坐标xy
        }
    }


    // 显示日期选择器
    public final void showDatePicker() {
        // An existing dialog that is not showing is shown again as it is. It keeps its DatePicker,
        // its last selection, and the range end computed when it was first built.
        if (datePickerDialog != null && !datePickerDialog.isShowing()) {
            datePickerDialog.show();
            return;
        }

        View pickContent = activity.getLayoutInflater().inflate(R.layout.alert_choose_date, null);
        LinearLayout dateLayout = pickContent.findViewById(R.id.ll_date_pick);
        TextView confirmButton = pickContent.findViewById(R.id.tv_confirm);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder.setView(pickContent).create();
        // Kept so later calls can reuse it and onDatePicked can dismiss it.
        datePickerDialog = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }

        // 初始化日期
        String currentDate = DateUtils.getCurrentDate();
        // Expects the current-date text to hold the year, month and day at fixed positions:
        // characters 0–3, 5–6 and 8–9.
        int year = Integer.parseInt(currentDate.substring(0, 4));
        int month = Integer.parseInt(currentDate.substring(5, 7));
        int day = Integer.parseInt(currentDate.substring(8, 10));

        // 初始化日期选择器
        int textColor = ContextCompat.getColor(activity, R.color.color_00);
        int selectedColor = ContextCompat.getColor(activity, R.color.color_ff);
        DatePicker datePick = new DatePicker(activity, 0);
        datePick.setOffset(2);
        datePick.setTextSize(15);
        datePick.setTextColor(textColor);
        datePick.setDividerColor(selectedColor);
        datePick.setLabelTextColor(selectedColor);
        // Choices run from the first day of 2000 up to the current day, so no future date can be
        // chosen. The current day is preselected.
        datePick.setRangeStart(2000, 1, 1);
        datePick.setRangeEnd(year, month, day);
        datePick.setSelectedItem(year, month, day);
        dateLayout.addView(datePick.getContentView(), 0);
        // 添加事件监听
        dialog.show();
        // The button is bound to this dialog's own picker, so onDatePicked reads the wheel the
        // user just turned.
        confirmButton.setOnClickListener(view -> onDatePicked(datePick, view));
    }


    // 处理选中日期
    private void onDatePicked(DatePicker datePick, View view) {
        if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        String year = datePick.getSelectedYear();
        String month = datePick.getSelectedMonth();
        String day = datePick.getSelectedDay();
        // pickTarget, set by whichever date row was tapped, decides which popup text view receives
        // the choice. The filter fields themselves change only when search is pressed.
        if (pickTarget == 0) {
            // The text is the picker's year, month and day strings joined by hyphens.
            // onDateSearchClick compares this text directly.
            String startDate = year + "-" + month + "-" + day;
            startDateView.setText(startDate);
        } else {
            String endDate = year + "-" + month + "-" + day;
            endDateView.setText(endDate);
        }
    }
}
