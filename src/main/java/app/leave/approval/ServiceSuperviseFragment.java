/*
 * Shows a paged list of supervision records from an endpoint chosen through configure, with an
 * optional bar of three dropdown filters: service type, item type and sort order. A filter choice,
 * pull-to-refresh, reload tap or first lazy load resets pageNumber to 1 and calls loadList, while
 * load-more increments it. The shared status field gates the flow: 1 means a list request is in
 * flight and blocks new requests and filter taps. Responses pass through handleListResult into
 * handleListData, handleEmptyList or handleLoadFailed, which set status and close the refresh or
 * load-more spinner. Service and item types are fetched on the first tap of their header and
 * cached, and at most one dropdown panel is open at a time.
 */
package app.leave.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.serviceSupervise.ServiceSuperviseDetailActivity;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ScreenAdapter;
import app.adapter.ServiceSuperviseAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * configure must run before initView so showTypeSort decides the bar's visibility, and before the
 * first loadList, because a null apiName is formatted as the text null in the request path.
 */
public class ServiceSuperviseFragment extends BaseStatusFragment {

    /**
     * Last path segment after supervision/api/ for list requests, set only by configure.
     */
    public String apiName;
    /**
     * Read only in initView, so changing it afterwards does not show or hide the bar until the
     * view is built again.
     */
    public boolean showTypeSort;
    public LinearLayout llTypeSort;
    public LinearLayout llServiceType;
    public TextView tvServiceType;
    public ImageView ivServiceType;
    public LinearLayout llItemType;
    public TextView tvItemType;
    public ImageView ivItemType;
    public LinearLayout llDefaultSort;
    public TextView tvDefaultSort;
    public ImageView ivDefaultSort;
    public LinearLayout llServiceTypeScreen;
    public RecyclerView rvServiceTypeScreen;
    public LinearLayout llItemTypeScreen;
    public RecyclerView rvItemTypeScreen;
    public LinearLayout llDefaultSortScreen;
    public RecyclerView rvDefaultSortScreen;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView rvList;
    public AlertDialog loadingDialog;
    // 服务类型获取状态：1 获取中，2 成功，3 失败，4 无数据
    public int serviceTypeState = 0;
    /**
     * Stays null until a service type response parses. onServiceTypeClick treats null as never
     * fetched and requests again, so a failed fetch is retried on the next tap. After a non-empty
     * response it holds an extra first entry with an empty id.
     */
    public List<CommonInfo> serviceTypeList;
    public ScreenAdapter serviceTypeAdapter;
    /**
     * Mirrors whether the service type panel is visible; only showServiceType writes it, and the
     * header click uses it to toggle.
     */
    public boolean serviceTypeShown;
    // 项目类型获取状态：1 获取中，2 成功，3 失败，4 无数据
    public int itemTypeState = 0;
    public List<CommonInfo> itemTypeList;
    public ScreenAdapter itemTypeAdapter;
    public boolean itemTypeShown;
    public ScreenAdapter defaultSortAdapter;
    public boolean defaultSortShown;
    /**
     * Sent as a list filter. It is null until an option is picked, and the empty string after the
     * leading entry is picked.
     */
    public String serviceTypeId;
    public String itemType;
    /**
     * Gets the chosen sort option's id, which equals its label, so the label text is what the
     * server receives. It stays null until the user picks, even though the first option is shown
     * as selected.
     */
    public String defaultType;
    /**
     * Page of the most recent list request, starting at 1. handleEmptyList and handleLoadFailed
     * step it back after a later page, so a retry asks for the same page.
     */
    public int pageNumber =1;

    public ServiceSuperviseAdapter listAdapter;

    @Override
    public void initArguments() {
        // One dialog serves both type fetches; every path of both type callbacks dismisses it.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service_supervise, container, false);
        llTypeSort = rootView.findViewById(R.id.ll_type_sort);
        llServiceType = rootView.findViewById(R.id.ll_service_type);
        ivServiceType = rootView.findViewById(R.id.iv_service_type);
        tvServiceType = rootView.findViewById(R.id.tv_service_type);
        llItemType = rootView.findViewById(R.id.ll_item_type);
        ivItemType = rootView.findViewById(R.id.iv_item_type);
        tvItemType = rootView.findViewById(R.id.tv_item_type);
        llDefaultSort = rootView.findViewById(R.id.ll_default_sort);
        ivDefaultSort = rootView.findViewById(R.id.iv_default_sort);
        tvDefaultSort = rootView.findViewById(R.id.tv_default_sort);
        llServiceTypeScreen = rootView.findViewById(R.id.ll_service_type_screen);
        rvServiceTypeScreen = rootView.findViewById(R.id.rv_service_type_screen);
        llItemTypeScreen = rootView.findViewById(R.id.ll_item_type_screen);
        rvItemTypeScreen = rootView.findViewById(R.id.rv_item_type_screen);
        llDefaultSortScreen = rootView.findViewById(R.id.ll_default_sort_screen);
        rvDefaultSortScreen = rootView.findViewById(R.id.rv_default_sort_screen);
        refreshLayout = rootView.findViewById(R.id.rfl_list);
        rvList = rootView.findViewById(R.id.rv_list);
        return rootView;
    }

    @Override
    public void initView() {
        initStatusViews();
        if (showTypeSort) {
            llTypeSort.setVisibility(View.VISIBLE);
        }else {
            llTypeSort.setVisibility(View.GONE);
        }
        RecyclerViewUtil.setLinearLayoutManager(activity,rvServiceTypeScreen);
        // Starts with no data; the type callbacks fill it once their response arrives.
        serviceTypeAdapter = new ScreenAdapter(activity,null);
        rvServiceTypeScreen.setAdapter(serviceTypeAdapter);
        RecyclerViewUtil.setLinearLayoutManager(activity,rvItemTypeScreen);
        itemTypeAdapter = new ScreenAdapter(activity,null);
        rvItemTypeScreen.setAdapter(itemTypeAdapter);
        // Sort options are built locally with id equal to the label, which is why no fetch is
        // needed for the sort dropdown.
        String[] sortSort = {"默认排序","发帖时间","浏览量","跟帖量"};
        List<CommonInfo> infoList = new ArrayList<>();
        for (String sort : sortSort) {
            CommonInfo commonInfo = new CommonInfo();
            commonInfo.setName(sort);
            commonInfo.setId(sort);
            infoList.add(commonInfo);
        }
        RecyclerViewUtil.setLinearLayoutManager(activity,rvDefaultSortScreen);
        defaultSortAdapter = new ScreenAdapter(activity,infoList);
        rvDefaultSortScreen.setAdapter(defaultSortAdapter);
        // Marks the first option as selected in the adapter without setting defaultType, so the
        // first request sends no sort value.
        defaultSortAdapter.selectItem(0,false);
        RecyclerViewUtil.setLinearLayoutManager(activity,rvList);
        listAdapter = new ServiceSuperviseAdapter(activity,null);
        rvList.setAdapter(listAdapter);
        // Status 0 means nothing loaded yet, which is one of the cases in which onLazyLoad starts
        // the first request.
        setStatus(0);
    }

    @Override
    public void onReload() {
        // When a request is already running, only the refresh spinner is closed, so two list
        // requests never overlap through this path.
        if (status != 1) {
            pageNumber = 1;
            setStatus(1);
            loadList();
        }else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void initListener() {
        // item 点击
        listAdapter.setOnItemClickListener(this::onListItemClick);
        // 刷新监听
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // 加载更多
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // 刷新按钮点击
        reloadButton.setOnClickListener(this::onReloadClick);
        // 服务类型
        llServiceType.setOnClickListener(this::onServiceTypeClick);
        llServiceTypeScreen.setOnClickListener(this::onServiceTypeScreenClick);
        // 服务类型选中监听
        serviceTypeAdapter.setListener(new ScreenAdapter.ScreenSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Closes the panel, stores the id, shows the name in the header and restarts from
                // page 1. onItemReselected does the same, so tapping the current option reloads
                // too.
                showServiceType(false);
                CommonInfo commonInfo = serviceTypeAdapter.getItem(position);
                serviceTypeId = commonInfo.getId();
                tvServiceType.setText(commonInfo.getName());
                setStatus(1);
                pageNumber = 1;
                loadList();
            }

            @Override
            public void onItemReselected(int position) {
                showServiceType(false);
                CommonInfo commonInfo = serviceTypeAdapter.getItem(position);
                serviceTypeId = commonInfo.getId();
                tvServiceType.setText(commonInfo.getName());
                setStatus(1);
                pageNumber = 1;
                loadList();
            }
        });
        //项目类型
        llItemType.setOnClickListener(this::onItemTypeClick);
        llItemTypeScreen.setOnClickListener(this::onItemTypeScreenClick);
        // 项目类型选中监听
        itemTypeAdapter.setListener(new ScreenAdapter.ScreenSelectListener() {
            @Override
            public void onItemSelected(int position) {
                showItemType(false);
                CommonInfo commonInfo = itemTypeAdapter.getItem(position);
                itemType = commonInfo.getId();
                tvItemType.setText(commonInfo.getName());
                setStatus(1);
                pageNumber = 1;
                loadList();
            }

            @Override
            public void onItemReselected(int position) {
                showItemType(false);
                CommonInfo commonInfo = itemTypeAdapter.getItem(position);
                itemType = commonInfo.getId();
                tvItemType.setText(commonInfo.getName());
                setStatus(1);
                pageNumber = 1;
                loadList();
            }
        });
        //默认排序
        llDefaultSort.setOnClickListener(this::onDefaultSortClick);
        llDefaultSortScreen.setOnClickListener(this::onDefaultSortScreenClick);
        //默认排序选中监听
        defaultSortAdapter.setListener(new ScreenAdapter.ScreenSelectListener() {
            @Override
            public void onItemSelected(int position) {
                showDefaultSort(false);
                CommonInfo commonInfo = defaultSortAdapter.getItem(position);
                defaultType = commonInfo.getId();
                tvDefaultSort.setText(commonInfo.getName());
                setStatus(1);
                pageNumber = 1;
                loadList();
            }

            @Override
            public void onItemReselected(int position) {
                showDefaultSort(false);
                CommonInfo commonInfo = defaultSortAdapter.getItem(position);
                defaultType = commonInfo.getId();
                tvDefaultSort.setText(commonInfo.getName());
                setStatus(1);
                pageNumber = 1;
                loadList();
            }
        });
    }
    // 列表项点击
    private void onListItemClick(int position) {
        // Opens the detail screen with the record's id under the key id.
        ServiceSuperviseInfo serviceSuperviseInfo = listAdapter.getItem(position);
        Intent intent = new Intent(activity, ServiceSuperviseDetailActivity.class);
        intent.putExtra("id",serviceSuperviseInfo.getId());
        startActivity(intent);
    }

    private void onRefresh(RefreshLayout layout) {
        // status is assigned directly rather than through setStatus, like the handle methods do
        // for later pages.
        if (status != 1) {
            status = 1;
            pageNumber = 1;
            loadList();
        }else {
            refreshLayout.finishRefresh();
        }
    }

    private void onLoadMore(RefreshLayout layout) {
        // With no rows there is no page to follow, so the footer is closed and paging restarts at
        // 1. Otherwise, for example, after page 2 pageNumber becomes 3 and page 3 is requested.
        if (status != 1) {
            List<ServiceSuperviseInfo> infoList = listAdapter.getData();
            if (infoList == null || infoList.size() == 0) {
                pageNumber = 1;
                refreshLayout.finishLoadMore();
            }else {
                status = 1;
                pageNumber++;
                loadList();
            }
        }else {
            refreshLayout.finishLoadMore();
        }
    }

    private void onReloadClick(View view) {
        // Unlike onReload, no in-flight check is made here.
        pageNumber = 1;
        setStatus(1);
        loadList();
    }

    private void onServiceTypeClick(View view) {
        // Filter taps are ignored while a list request runs, so filters cannot change under a
        // pending page.
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成再操作");
            return;
        }
        // While either type fetch runs, only the dialog is shown; the running fetch's callback
        // dismisses it and opens its own panel.
        if (serviceTypeState == 1 || itemTypeState == 1) {
            // 类型正在获取，显示加载框
            loadingDialog.show();
        }else if (serviceTypeList == null) {
            // 标记服务类型正在获取
            serviceTypeState = 1;
            // State 1 is set before the request, so taps made before the response only show the
            // dialog instead of starting a second fetch.
            loadingDialog.show();
            loadServiceTypes();
        }else {
            // 服务类型 获取完成 显示筛选
            if (serviceTypeList.size() > 0) {
                // 是否显示
                if (serviceTypeShown) {
                    showServiceType(false);
                }else {
                    // Opening one panel closes the other two, which keeps at most one dropdown
                    // open.
                    showServiceType(true);
                    showItemType(false);
                    showDefaultSort(false);
                }
            }else {
                ToastUtil.showToastMessage("暂无可选服务类型");
            }
        }
    }

    private void onServiceTypeScreenClick(View view) {
        // The screen container surrounds the option list, so a tap outside the options closes the
        // panel.
        showServiceType(false);
    }

    private void onItemTypeClick(View view) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成再操作");
            return;
        }
        // Same gating as the service type header, with the check order swapped.
        if (itemTypeState == 1 || serviceTypeState == 1) {
            // 类型正在获取，显示加载框
            loadingDialog.show();
        }else if (itemTypeList == null) {
            // 标记项目类型正在获取
            itemTypeState = 1;
            loadingDialog.show();
            loadItemTypes();
        }else {
            if (itemTypeList.size() > 0) {
                // 是否显示
                if (itemTypeShown) {
                    showItemType(false);
                }else {
                    showItemType(true);
                    showServiceType(false);
                    showDefaultSort(false);
                }
            }else {
                ToastUtil.showToastMessage("暂无可选项目类型");
            }
        }
    }

    private void onItemTypeScreenClick(View view) {
        showItemType(false);
    }

    private void onDefaultSortClick(View view) {
        if (status == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成再操作");
            return;
        }
        // Sort options need no fetch, yet the header still waits while a type fetch runs.
        if (serviceTypeState == 1 || itemTypeState == 1) {
            // 类型正在获取，显示加载框
            loadingDialog.show();
        }else {
            // 是否显示
            if (defaultSortShown) {
                showDefaultSort(false);
            }else {
                showDefaultSort(true);
                showServiceType(false);
                showItemType(false);
            }
        }
    }

    private void onDefaultSortScreenClick(View view) {
        showDefaultSort(false);
    }

    public void configure(String infoUrl,boolean hasKeywords) {
        this.apiName = infoUrl;
        this.showTypeSort = hasKeywords;
    }

    // 获取项目类型
    public final void loadItemTypes() {
        // Type requests carry no parameters; the response body is parsed as a JSON array of
        // CommonInfo.
        String url = NetworkUtils.buildUserUrl(String.format("supervision/api/%s","findServiceType"));
        HttpClient.getInstance().httpGet(url,null,new ItemTypeCallback());
    }

    public final void loadList() {
        // Every filter is sent on each request together with pageNumber. For example, after
        // picking the second sort option and loading twice more, defaultType holds that label and
        // pageNumber is 3.
        String url = NetworkUtils.buildUserPagedUrl(String.format("supervision/api/%s",apiName));
        Map<String,String> params = new HashMap<>();
        params.put("servieceTypeId",serviceTypeId);
        params.put("itemType",itemType);
        params.put("defaultType",defaultType);
        params.put("pageNumber",String.valueOf(pageNumber));
        HttpClient.getInstance().httpGet(url,params,new ServiceSuperviseListCallback());
    }

    // 获取服务类型
    public final void loadServiceTypes() {
        String url = NetworkUtils.buildUserUrl(String.format("supervision/api/%s","findCheckType"));
        HttpClient.getInstance().httpGet(url,null,new ServiceTypeCallback());
    }

    public final void handleListResult(List<ServiceSuperviseInfo> dataList) {
        // A null parse result counts as a failure; an empty array is a valid empty page.
        if (dataList == null) {
            handleLoadFailed();
        }else {
            if (dataList.size() > 0) {
                handleListData(dataList);
            }else {
                handleEmptyList();
            }
        }
    }

    // 默认排序
    public final void showDefaultSort(boolean b) {
        // Only writer of defaultSortShown; the arrow icon and panel visibility follow the flag.
        defaultSortShown = b;
        if (b) {
            ivDefaultSort.setImageResource(R.mipmap.arr_up_blue);
            llDefaultSortScreen.setVisibility(View.VISIBLE);
        }else {
            ivDefaultSort.setImageResource(R.mipmap.arr_down_gray);
            llDefaultSortScreen.setVisibility(View.GONE);
        }
    }

    /**
     * On a later page, pageNumber is stepped back so the next load-more asks for the same page
     * again instead of skipping one. status is set without setStatus so the rows already loaded
     * stay visible. On the first page the list is emptied and the empty state is shown.
     */
    public final void handleEmptyList() {
        if (pageNumber > 1) {
            status = 4;
            // Closes the footer and marks that no more data exists, so load-more stops being
            // offered.
            refreshLayout.finishLoadMore(0,true,true);
            pageNumber--;
        }else {
            setStatus(4);
            listAdapter.setData(null);
            refreshLayout.finishRefresh(true);
            // Clears a no-more-data mark left by an earlier empty later page, so load-more works
            // again after a refresh.
            refreshLayout.resetNoMoreData();
        }
    }

    public final void handleLoadFailed() {
        // 加载更多，加载失败
        if (pageNumber > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            pageNumber--;
        }else {
            // 刷新，加载失败
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    // 项目类型筛选
    public final void showItemType(boolean b) {
        // Only writer of itemTypeShown, keeping the flag, arrow and panel in step.
        itemTypeShown = b;
        if (b) {
            ivItemType.setImageResource(R.mipmap.arr_up_blue);
            llItemTypeScreen.setVisibility(View.VISIBLE);
        }else {
            ivItemType.setImageResource(R.mipmap.arr_down_gray);
            llItemTypeScreen.setVisibility(View.GONE);
        }
    }

    // 服务类型筛选
    public final void showServiceType(boolean b) {
        // Only writer of serviceTypeShown, keeping the flag, arrow and panel in step.
        serviceTypeShown = b;
        if (b) {
            ivServiceType.setImageResource(R.mipmap.arr_up_blue);
            llServiceTypeScreen.setVisibility(View.VISIBLE);
        }else {
            ivServiceType.setImageResource(R.mipmap.arr_down_gray);
            llServiceTypeScreen.setVisibility(View.GONE);
        }
    }

    public final void handleListData(List<ServiceSuperviseInfo> dataList) {
        // Later pages append to the adapter; page 1 replaces its data, which drops rows from any
        // earlier filter or sort.
        if (pageNumber > 1) {
            status = 2;
            listAdapter.addAll(dataList);
            refreshLayout.finishLoadMore(true);
        }else {
            setStatus(2);
            listAdapter.setData(dataList);
            refreshLayout.finishRefresh(true);
        }
    }

    @Override
    public void onRefreshData() {
        // Returns to the nothing-loaded state, so the next onLazyLoad requests page 1 again.
        pageNumber = 1;
        setStatus(0);
        listAdapter.clearData();
    }

    @Override
    public void onLazyLoad() {
        // Each lazy load closes all three panels first, so none stays open from before.
        showServiceType(false);
        showItemType(false);
        showDefaultSort(false);
        lazyLoad = false;
        // A request starts only when nothing has loaded yet or page 1 failed. A loaded list, or a
        // failed later page (status 3 with pageNumber 2, say), keeps what is shown.
        if (status == 0 || (status == 3 && pageNumber == 1)) {
            setStatus(1);
            loadList();
        }
    }

    /**
     * Handles the service type response. The dialog is dismissed first in every path, and
     * serviceTypeState records the outcome that onServiceTypeClick and onItemTypeClick check.
     */
    public class ServiceTypeCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            serviceTypeList = JSON.parseArray(result,CommonInfo.class);
            if (serviceTypeList != null) {
                if (serviceTypeList.size() > 0) {
                    serviceTypeState = 2;
                    CommonInfo allType = new CommonInfo();
                    allType.setName("服务类型");
                    allType.setId("");
                    // Placing the empty-id entry first lets the user clear the filter; adapter
                    // positions include this entry, so getItem(0) returns it.
                    serviceTypeList.add(0,allType);
                    serviceTypeAdapter.setData(serviceTypeList);
                    serviceTypeAdapter.selectItem(0,false);
                    // Opens the panel right away, so the tap that started the fetch ends with the
                    // options shown.
                    showServiceType(true);
                    showItemType(false);
                }else {
                    serviceTypeState = 4;
                    ToastUtil.showToastMessage("暂无可选项目类型");
                }
            }else {
                // With a null parse result the list stays null, so the next header tap fetches
                // again.
                serviceTypeState = 3;
                ToastUtil.showToastMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // The list is not assigned on error, so it stays null and the next tap retries.
            serviceTypeState = 3;
            ToastUtil.showToastMessage("获取数据失败");
        }
    }

    /**
     * Mirrors ServiceTypeCallback for item types, writing itemTypeList and itemTypeState and
     * opening the item type panel.
     */
    public class ItemTypeCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            itemTypeList = JSON.parseArray(result,CommonInfo.class);
            if (itemTypeList != null) {
                if (itemTypeList.size() > 0) {
                    itemTypeState = 2;
                    CommonInfo allType = new CommonInfo();
                    allType.setName("项目类型");
                    allType.setId("");
                    // The empty-id first entry lets the user clear the item type filter.
                    itemTypeList.add(0,allType);
                    itemTypeAdapter.setData(itemTypeList);
                    itemTypeAdapter.selectItem(0,false);
                    showItemType(true);
                    showServiceType(false);
                }else {
                    itemTypeState = 4;
                    ToastUtil.showToastMessage("暂无可选服务类型");
                }
            }else {
                // A null parse result leaves itemTypeList null, so the next item type tap requests
                // again.
                itemTypeState = 3;
                ToastUtil.showToastMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            itemTypeState = 3;
            ToastUtil.showToastMessage("获取数据失败");
        }
    }

    /**
     * Both paths end in a handle method that closes the refresh or load-more spinner, so status
     * always leaves 1 once the request completes.
     */
    public class ServiceSuperviseListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            handleLoadFailed();
        }

        @Override
        public void onSuccess(String result) {
            List<ServiceSuperviseInfo> dataList = JSON.parseArray(result, ServiceSuperviseInfo.class);
            handleListResult(dataList);
        }
    }
}
