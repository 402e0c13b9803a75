/*
 * Shows a paged list of evaluated repairs, filtered by the tag extra, with pull-to-refresh,
 * load-more and a retry button. Every load goes through loadEvaluateList using the current
 * pageIndex. EvaluateListCallback parses the reply, and onListLoaded routes it to handleListData,
 * handleEmptyList or handleLoadError. All of them share loadState: 1 while a request is in flight,
 * 2 after data, 3 after a failure and 4 after an empty page. Results for page 1 replace the list,
 * later pages append to it, and a failed or empty later page steps pageIndex back.
 */
package com.gardavan.smartlogistics.activity.repair.repairStatistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.repair.RepairDetailActivity;
import com.gardavan.smartlogistics.entity.RepairInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.RepairListAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价列表
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
public class RepairStatisticsEvaluateListActivity extends BaseActivity {
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.rv_list)
    public RecyclerView listView;

    public RepairListAdapter adapter;

    public int listTag;
    public int pageIndex = 1;

    @Override
    public void onPreInit() {
        // Defaults to 0 when the caller gives no tag; the same value is sent to the server and
        // picks the label set below.
        listTag = getIntent().getIntExtra("tag", 0);
    }

    @Override
    public void initView() {
        setTitleText("报修评价");
        setBackVisible(true);

        // 初始化界面
        initLoadViews();

        // 初始化列表
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        adapter = new RepairListAdapter(self, null);
        listView.setAdapter(adapter);
        // A tag of 0 is labelled 好评, and any other value is labelled 差评.
        adapter.setEvaluation(listTag == 0 ? "好评" : "差评");
    }

    @Override
    public void onPostInit() {
        // Requests page 1 only when loadState is 0, or when the first page last failed. In states
        // 2 and 4, or after a failed later page, no request is sent here.
        if (loadState == 0 || (loadState == 3 && pageIndex == 1)) {
            // 更新加载状态
            setLoadState(1);

            // 刷新列表
            loadEvaluateList();
        }
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        reloadButton.setOnClickListener(this::onRetryClick);
        adapter.setOnItemClickListener(this::openRepairDetail);
    }

    /**
     * 刷新
     *
     * @param layout 刷新控件
     */
    private void onRefresh(RefreshLayout layout) {
        // While a request is in flight this only stops the refresh spinner, so two loads never
        // overlap. Otherwise it restarts from page 1, whose result replaces the whole list.
        if (loadState != 1) {
            // 更新加载状态
            loadState = 1;

            // 切换到第一页
            pageIndex = 1;

            // 刷新列表
            loadEvaluateList();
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
        // With an empty list there is no page to follow, so pageIndex is reset to 1 and no request
        // is sent. Otherwise pageIndex is advanced before the request, and the handlers below undo
        // that step if the page fails or comes back empty.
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
                loadEvaluateList();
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
        loadEvaluateList();
    }

    /**
     * 打开报修详情页
     *
     * @param position 列表索引
     */
    private void openRepairDetail(int position) {
        RepairInfo info = adapter.getItem(position);

        Intent intent = new Intent(self, RepairDetailActivity.class);
        intent.putExtra("repairDetailType", "getRepairDetail");
        // Every row is opened with the fixed detail type getRepairDetail and the fixed state 已评价;
        // only the id varies.
        intent.putExtra("repairDetailState", "已评价");
        intent.putExtra("repairDetailId", info.getId());
        startActivity(intent);
    }

    /**
     * 加载评价列表
     */
    public final void loadEvaluateList() {
        // 组装服务器url的路径
        String path = String.format("service/api/%s", "evaluationList");

        // 组装url
        String url = NetworkUtils.buildUserPagedUrl(path);

        // 请求参数
        Map<String, String> param = new HashMap<>();
        // pageNum is 1-based, matching the starting value of pageIndex.
        param.put("tag", String.valueOf(listTag));
        param.put("pageNum", String.valueOf(pageIndex));

        HttpClient.getInstance().httpGet(url, param, new EvaluateListCallback());
    }

    /**
     * 评价列表服务器数据回调
     */
    public class EvaluateListCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // 存储解析后的数据列表
            List<RepairInfo> data = null;

            // 判断是JSON对象格式还是JSON数组格式
            String check = "";
            // The reply may be either an object wrapping the rows or a bare array, so its first
            // character decides the parser. A body that does not start with { goes to parseArray.
            if (!TextUtils.isEmpty(result)) {
                check = result.substring(0, 1);
            }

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
        // null means failure and goes to handleLoadError, while an empty list is a valid result
        // and goes to handleEmptyList.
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
        // An empty later page means the end was reached. finishLoadMore(0, true, true) ends
        // load-more at once as successful with no more data, and pageIndex steps back so the next
        // load-more asks for the same page again; for example, an empty page 3 leaves pageIndex at
        // 2. An empty first page instead clears the list and calls resetNoMoreData, so load-more
        // is not left in the no-more-data state.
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
        // A failed later page keeps the rows already shown and rolls pageIndex back, for example
        // from 3 to 2. A failed first page sets state 3 through setLoadState, which lets
        // onPostInit reload from page 1. The error message is shown in both cases.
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
        // Later pages append to the rows already in the adapter, while page 1 replaces them, so a
        // refresh drops all earlier pages.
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
}
