/*
 * Shows a two-column grid of second-level services for the category code passed in the launching
 * Intent, then fetches per-service counts and writes them onto the listed items. onPreInit reads
 * modeName and code and builds the DormMenuRouter that opens tapped items; initView reads
 * modeName, so onPreInit has to run before it. onPostInit marks the list as loading and calls
 * loadServiceList, whose ServiceListCallback fills the adapter and triggers reportServiceNames.
 * reportServiceNames sends the distinct names to fetchAuditCounts, and AuditCountCallback hands
 * the counts to mergeCounts. loadState guards the list request and loadState7 guards the count
 * request.
 */
package com.gardavan.smartlogistics.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ServiceAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.DormMenuRouter;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 二级服务列表
 */

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_list)
public class SecondServiceActivity extends BaseActivity {

    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    /**
     * Title text; the exact value "归寝管理" also switches the adapter to layout style 1.
     */
    public String modeName;
    /**
     * Category code sent as the "code" query parameter; 0 when the Intent has no such extra.
     */
    public int code;

    public ServiceAdapter adapter;
    public DormMenuRouter servicePresenter;

    @Override
    public void initView() {
        setTitleText(modeName);
        setBackVisible(true);

        initLoadViews();

        // The whole list arrives in one request, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);

        RecyclerViewUtil.setGridLayoutManager(self, recyclerView, 2);
        adapter = new ServiceAdapter(self, null);
        if (TextUtils.equals(modeName, "归寝管理"))
            adapter.setLayoutStyle(1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // 加载状态：1 加载中，2 成功，3 失败，4 无数据
        setLoadState(1);
        loadServiceList();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener(this::openServiceDetail);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        modeName = intent.getStringExtra("modeName");
        code = intent.getIntExtra("code", 0);

        // 初始化服务工具类
        AlertDialog dialog = LoadingDialogHelper.createLoadingDialog(self);
        servicePresenter = new DormMenuRouter();
        servicePresenter.setContext(self);
        servicePresenter.setDialog(dialog);
    }

    private void onRefresh(RefreshLayout layout) {
        // A state of 1 means a request is already running, so a second one is not started and the
        // refresh spinner is closed at once.
        if (loadState != 1) {
            loadState = 1;
            loadServiceList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The local code shadows the field, so the router gets the tapped item's own code, not the
     * activity's category code.
     */
    private void openServiceDetail (int position) {

        ServiceInfo item = adapter.getItem(position);
        String link = item.getLink();
        String level = item.getLevel();
        String name = item.getName();
        int code = item.getCode();
        servicePresenter.openByModelCode(link, level, name, code);
    }

    // 统计数量请求状态：0 未请求，1 请求中，2 成功，3 失败，4 无数据
    public int loadState7 = 0;

    /**
     * modelName is a comma-separated name list sent as one query parameter; the reply goes to
     * AuditCountCallback.
     */
    public final void fetchAuditCounts(String modelName) {
        HttpClient httpClient = HttpClient.getInstance();
        String url = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", "auditCountsNew"));
        Map<String, String> url_args = new HashMap<>();
        url_args.put("modelName", modelName);
        httpClient.httpGet(url, url_args, new AuditCountCallback());
    }

    /**
     * Joins the distinct item names in first-seen order, for example A, B, A gives "A,B,A,", which
     * is trimmed to "A,B,A", split, and deduplicated to "A,B". With no items the builder stays
     * empty and no count request is sent.
     */
    public final void reportServiceNames() {
        StringBuilder nameBuilder = new StringBuilder();
        List<ServiceInfo> data = adapter.getData();
        String startWith;
        if (null != data && data.size() > 0) {
            for (ServiceInfo item : data) {
                nameBuilder.append(item.getName()).append(",");
            }
        }
        startWith = nameBuilder.toString();

        if (!TextUtils.isEmpty(startWith)) {
            if (startWith.endsWith(","))
                startWith = startWith.substring(0, startWith.length()-1);
            String[] srcStr = startWith.split(",");
            List<String> list = new ArrayList<>();
            for (String item : srcStr) {
                if (!list.contains(item)) list.add(item);
            }
            StringBuilder modelName = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                modelName.append(list.get(i));
                if (i != list.size()-1) {
                    modelName.append(",");
                }
            }
            fetchAuditCounts(modelName.toString());
        }
    }

    public final void loadServiceList() {
        HttpClient httpClient = HttpClient.getInstance();

        String url = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", "secondService"));

        Map<String, String> url_args = new HashMap<>();
        url_args.put("code", String.valueOf(code));
        httpClient.httpGet(url, url_args, new ServiceListCallback());
    }

    /**
     * For each displayed item, copies the count from the first returned entry with an equal name.
     * Items with no match keep their previous count. The adapter is redrawn in every case.
     */
    public final void mergeCounts(List<ServiceInfo> list) {
        List<ServiceInfo> data = adapter.getData();
        if (null != data && data.size() > 0) {
            for (ServiceInfo item1 : data) {
                for (ServiceInfo item2 : list) {
                    if (TextUtils.equals(item1.getName(), item2.getName())) {
                        item1.setCount(item2.getCount());
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the list reply to load states: 2 for a non-empty list, 4 for an empty one, 3 for a
     * parse result of null or a network error. The refresh spinner is closed with the matching
     * success flag.
     */
    public class ServiceListCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            setLoadState(3);
            refreshLayout.finishRefresh(false);
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {

            List<ServiceInfo> jsonList = JSON.parseArray(result, ServiceInfo.class);
            if (null != jsonList) {
                if (jsonList.size() > 0) {
                    adapter.setData(jsonList);
                    setLoadState(2);
                } else {
                    setLoadState(4);
                }
                refreshLayout.finishRefresh(true);

                // 统计服务
                if (loadState7 != 1) {
                    loadState7 = 1;
                    reportServiceNames();
                }
            } else {
                setLoadState(3);
                refreshLayout.finishRefresh(false);
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * Only a non-empty reply is merged. Errors and empty replies just record state 3 or 4 and
     * leave the displayed counts unchanged.
     */
    public class AuditCountCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadState7 = 3;
        }

        @Override
        public void onSuccess(String result) {
            List<ServiceInfo> jsonList = JSON.parseArray(result, ServiceInfo.class);
            if (null != jsonList) {
                if (jsonList.size() > 0) {
                    loadState7 = 2;
                    mergeCounts(jsonList);
                } else {
                    loadState7 = 4; // empty
                }
            } else {
                loadState7 = 3;
            }
        }
    }
}
