/*
 * Shows a paged list of unfinished repairs for the age bucket given by the tag extra, and lets the
 * user send an urge request for a row. Paging follows one path: onPostInit, refresh, load-more and
 * retry set pageIndex and loadState, and loadUnfinishedList requests that page.
 * UnFinishListCallback then hands the parsed rows to onListLoaded, which picks handleListData,
 * handleEmptyList or handleLoadError. loadState is 1 while a list request is in flight, 2 after
 * data, 3 after a failure and 4 after an empty page. Urging is tracked separately in urgeState and
 * is the only flow that shows the loading dialog.
 */
package com.gardavan.smartlogistics.activity.repair.repairStatistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.RepairOvertimeAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 未完工列表
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
public class RepairStatisticsUnFinishListActivity extends BaseActivity {
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.rv_list)
    public RecyclerView listView;

    public RepairOvertimeAdapter adapter;

    public int listTag;
    public int pageIndex = 1;

    public AlertDialog loadingDialog;

    /**
     * 0 before any urge, 1 while one is in flight, 2 after success and 3 after failure. Only 1
     * blocks a new urge, so a row can be urged again after either outcome.
     */
    public int urgeState = 0;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        // Defaults to 0 when the caller gives no tag; it is sent unchanged as the tag parameter of
        // every page request.
        listTag = getIntent().getIntExtra("tag", 0);
    }

    @Override
    public void initView() {
        setTitleText("超时提醒");
        setBackVisible(true);

        // 初始化界面
        initLoadViews();

        // 初始化列表
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        adapter = new RepairOvertimeAdapter(self, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // Requests page 1 only when loadState is 0, or when the first page last failed. A screen
        // already holding data, an empty result or a failed later page sends nothing here.
        if (loadState == 0 || (loadState == 3 && pageIndex == 1)) {
            // 更新加载状态
            setLoadState(1);

            // 刷新列表
            loadUnfinishedList();
        }
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        reloadButton.setOnClickListener(this::onRetryClick);
        adapter.setOnUrgeClickListener(this::urgeRepair);
    }

    /**
     * 刷新
     *
     * @param layout 刷新控件
     */
    private void onRefresh(RefreshLayout layout) {
        // While a list request is in flight this only stops the spinner, so two loads never
        // overlap. Otherwise it restarts from page 1, whose result replaces the whole list.
        if (loadState != 1) {
            // 更新加载状态
            loadState = 1;

            // 切换到第一页
            pageIndex = 1;

            // 刷新列表
            loadUnfinishedList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 加载更多
     *
     * @param layout 刷新控件
     */
    private void onLoadMore(RefreshLayout layout) {
        // An empty list has no page to follow, so pageIndex is reset to 1 and no request is sent.
        // Otherwise pageIndex is advanced first, and the handlers below step it back if that page
        // fails or comes back empty.
        if (loadState != 1) {
            // 获取当前列表数据
            List<RepairInfo> data = adapter.getData();

            // 判断是否已加载完成
            if (data == null || data.size() == 0) {
                // 切换到第一页
                pageIndex = 1;

                // 刷新结束
                refreshLayout.finishLoadMore();
            } else {
                // 更新加载状态
                loadState = 1;

                // 加载下一页
                pageIndex++;

                // 刷新列表
                loadUnfinishedList();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 加载失败，点击重试
     *
     * @param view 重试控件
     */
    private void onRetryClick(View view) {
        // 切换到第一页
        pageIndex = 1;
        // 更新加载状态
        setLoadState(1);

        // 重试
        loadUnfinishedList();
    }

    /**
     * 催促报修
     *
     * @param position 列表索引
     */
    private void urgeRepair(int position) {
        // While an urge is in flight, a second tap only re-shows the dialog and a wait message and
        // sends nothing, so at most one urge request is pending.
        if (urgeState == 1) {
            loadingDialog.show();
            ToastUtil.showToastMessage("催促中，请稍后...");
            return;
        }

        // urgeState is set to 1 before the request, so taps that arrive before the reply hit the
        // guard above. UrgeCallback later sets it to 2 or 3 and dismisses the dialog.
        loadingDialog.show();
        urgeState = 1;

        RepairInfo info = adapter.getItem(position);

        // 组装服务器url的路径
        String path = String.format("service/api/%s", "receivingCuicu");

        // 组装url
        String url = NetworkUtils.buildUserUrl(path);

        // 参数
        Map<String, String> param = new HashMap<>();
        // The tapped row's repair id is sent as lrepairid; this call takes no paging parameters.
        param.put("lrepairid", info.getId());

        HttpClient.getInstance().httpGet(url, param, new UrgeCallback());
    }

    /**
     * 加载未完工列表
     */
    public final void loadUnfinishedList() {
        // 组装服务器url的路径
        String path = String.format("service/api/%s", "notOverList");

        // 组装url
        String url = NetworkUtils.buildUserPagedUrl(path);

        // 请求参数
        Map<String, String> param = new HashMap<>();
        // tag selects the age bucket and pageNum the 1-based page.
        param.put("tag", String.valueOf(listTag));
        param.put("pageNum", String.valueOf(pageIndex));

        HttpClient.getInstance().httpGet(url, param, new UnFinishListCallback());
    }

    /**
     * 未完工列表服务器数据回调
     */
    public class UnFinishListCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // 存储解析后的数据列表
            List<RepairInfo> data = null;

            // 判断是JSON对象格式还是JSON数组格式
            String check = "";
            if (!TextUtils.isEmpty(result)) {
                check = result.substring(0, 1);
            }

            // The reply may be an object wrapping the rows or a bare array, so its first character
            // picks the parser. Anything not starting with { is parsed as an array.
            if (TextUtils.equals("{", check)) {
                // 解析JSON对象
                ResultListInfo<RepairInfo> resultInfo = JSON.parseObject(result, new TypeReference<ResultListInfo<RepairInfo>>() {
                });

                // A null parse result leaves data null, which onListLoaded treats as a failure.
                if (resultInfo != null) {
                    data = resultInfo.getRows();
                }
            } else {
                // 解析JSON数组
                data = JSON.parseArray(result, RepairInfo.class);
            }

            // 处理数据
            onListLoaded(data);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 处理加载失败
            handleLoadError();
        }
    }

    /**
     * 数据加载完成
     *
     * @param data 列表数据
     */
    public final void onListLoaded(List<RepairInfo> data) {
        // null goes to handleLoadError, and an empty list to handleEmptyList, which treats it as a
        // finished list rather than an error.
        if (data != null) {
            if (data.size() > 0) {
                // 处理有数据的情况
                handleListData(data);
            } else {
                // 处理无数据的情况
                handleEmptyList();
            }
        } else {
            // 处理加载失败的情况
            handleLoadError();
        }
    }

    /**
     * 处理空数据，停止加载，设置无数据
     */
    public final void handleEmptyList() {
        // An empty later page ends load-more as successful with no more data and steps pageIndex
        // back; for example, an empty page 4 leaves pageIndex at 3. An empty first page clears the
        // list and calls resetNoMoreData, so load-more is usable again after a later refresh.
        if (pageIndex > 1) {
            // 更新加载状态
            loadState = 4;

            // 加载完成
            refreshLayout.finishLoadMore(0, true, true);

            // 恢复到原来的页数
            pageIndex--;
        } else {
            // 更新加载状态
            setLoadState(4);

            // 清空列表数据
            adapter.setData(null);

            // 第一页也加载完成
            refreshLayout.finishRefresh(true);

            // 加载完成，没有数据
            refreshLayout.resetNoMoreData();

        }
    }

    /**
     * 处理加载出错，停止加载，设置重试
     */
    public final void handleLoadError() {
        // A failed later page keeps the shown rows and rolls pageIndex back by one. A failed first
        // page sets state 3 through setLoadState, which lets onPostInit reload. The error message
        // is shown either way.
        if (pageIndex > 1) {
            // 更新加载状态
            loadState = 3;

            // 加载结束
            refreshLayout.finishLoadMore(false);

            // 恢复到原来的页数
            pageIndex--;
        } else {
            // 更新加载状态
            setLoadState(3);

            // 加载结束
            refreshLayout.finishRefresh(false);
        }

        // 提示获取数据失败
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 处理正常数据，更新列表
     *
     * @param data 列表数据
     */
    public final void handleListData(List<RepairInfo> data) {
        // Page 1 replaces the adapter's rows through setData, while later pages are appended with
        // addAll.
        if (pageIndex > 1) {
            // 更新加载状态
            loadState = 2;

            // 追加到列表数据
            adapter.addAll(data);

            // 加载完成
            refreshLayout.finishLoadMore(true);
        } else {
            // 更新加载状态
            setLoadState(2);

            // 更新列表数据
            adapter.setData(data);

            // 第一页也加载完成
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * 催促回调
     */
    public class UrgeCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // 隐藏加载框
            loadingDialog.dismiss();

            // Only a body of exactly 1 counts as success. Any other text, including an empty body,
            // is reported as 催促失败 and sets urgeState to 3.
            if (TextUtils.equals(result, "1")) {
                // 更新催促状态
                urgeState = 2;

                // 催促成功
                ToastUtil.showToastMessage("催促成功");
            } else {
                // 更新催促状态
                urgeState = 3;

                // 提示催促失败
                NetworkUtils.showNetworkMessage("催促失败");
            }
        }

        /**
         * A network failure ends the urge the same way as a reply other than 1, so the next tap
         * can try again.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 隐藏加载框
            loadingDialog.dismiss();

            //更新催促状态
            urgeState = 3;

            // 提示催促失败
            NetworkUtils.showNetworkMessage("催促失败");
        }
    }
}
