/*
 * Lists the requests the current user has started, grouped by kind, and opens a per-kind list
 * screen when a group is tapped. loadInitiatedList issues one GET with no parameters.
 * InitiateDataCallback turns each non-empty category of the parsed response into one row carrying
 * a title, a fixed description and that category's detail list. It then sets the page state (2
 * with rows, 4 for none, 3 on error or unparsable data) and ends the pull-to-refresh. onItemClick
 * routes by the row's title, so the titles written in the callback and the cases matched there
 * must stay identical.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.initiateRelated.list.InitiateRelatedListActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.list.RepairOnlineListActivity;
import com.gardavan.smartlogistics.entity.InitiateRelatedDetailInfo;
import com.gardavan.smartlogistics.entity.InitiateRelatedInfo;
import com.gardavan.smartlogistics.entity.InitiateRelatedItemInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.InitiateRelatedAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我发起的
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
public class MyInitiateActivity extends BaseActivity {
    /**
     * 下拉刷新布局
     */
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;

    /**
     * 列表
     */
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    /**
     * 适配器
     */
    public InitiateRelatedAdapter adapter;

    /**
     * Starts a reload only when none is in flight; otherwise it calls layout.finishRefresh() and sends
     * nothing.
     */
    private void onRefresh(RefreshLayout layout) {
        if (loadState != 1) {
            loadState = 1;
            loadInitiatedList();
        } else {
            layout.finishRefresh();
        }
    }

    /**
     * 重试
     *
     * @param view 控件
     */
    private void onRetryClick(View view) {
        // Unlike pull-to-refresh, the retry button does not check whether a request is already in
        // flight.
        setLoadState(1);
        loadInitiatedList();
    }

    /**
     * 选项单击
     *
     * @param position 位置
     */
    private void onItemClick(int position) {
        // The title, not the position, decides the target screen; a title without a matching case
        // only shows a "not yet available" toast.
        InitiateRelatedItemInfo info = adapter.getItem(position);
        String type = info.getTitle();
        List<InitiateRelatedDetailInfo> list = info.getList();
        // 下面是 subType 对应的参数值 请假 1 调宿 2 退宿 3 外宿 4 留校 0 选室长申请 5 网上选房 6
        switch (type) {
            case "假期留校":
            case "请假申请":
            case "调宿申请":
            case "退宿申请":
            case "外宿申请":
            case "网上选房":
            case "选室长申请": {
                // All seven application kinds share one list screen and are told apart by subType;
                // type 0 is sent to both target screens.
                Intent intent = new Intent(self, InitiateRelatedListActivity.class);
                intent.putExtra("type", 0);
                switch (type) {
                    case "假期留校":
                        intent.putExtra("subType", 0);
                        break;
                    case "请假申请":
                        intent.putExtra("subType", 1);
                        break;
                    case "调宿申请":
                        intent.putExtra("subType", 2);
                        break;
                    case "退宿申请":
                        intent.putExtra("subType", 3);
                        break;
                    case "外宿申请":
                        intent.putExtra("subType", 4);
                        break;
                    case "选室长申请":
                        intent.putExtra("subType", 5);
                        break;
                    case "网上选房":
                        intent.putExtra("subType", 6);
                        break;
                    default:
                        break;
                }
                // The cast compiles for any List, but at run time the list must implement
                // Serializable or the cast throws ClassCastException.
                intent.putExtra("list", (Serializable) list);
                startActivity(intent);
                break;
            }
            // Repair requests open their own list screen and carry no subType.
            case "网上报修": {
                Intent intent = new Intent(self, RepairOnlineListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("list", (Serializable) list);
                startActivity(intent);
                break;
            }
            default:
                ToastUtil.showToastMessage("功能暂未开通");
                break;
        }
    }

    /**
     * 加载我发起的列表
     */
    public final void loadInitiatedList() {
        // The path handed to buildStudentUrl is "datadepot/api/iLaunchedIt"; String.format only
        // splices the endpoint name into it.
        String url = NetworkUtils.buildStudentUrl(String.format("datadepot/api/%s", "iLaunchedIt"));
        // Each request gets its own callback instance, which writes straight to the shared adapter
        // and refresh layout when it completes.
        HttpClient.getInstance().httpGet(url, null, new InitiateDataCallback());
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("我发起的");

        initLoadViews();

        // Only pull-to-refresh is used; no page parameter is sent, so there is nothing further to
        // load.
        refreshLayout.setEnableLoadMore(false);

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        // Starts with no data; rows arrive only through setData in InitiateDataCallback.
        adapter = new InitiateRelatedAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // The first load runs once initialisation is done; within this class, later loads come
        // only from pull-to-refresh or the retry button.
        setLoadState(1);
        loadInitiatedList();
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        reloadButton.setOnClickListener(this::onRetryClick);

        // Clicks arrive as adapter positions, which onItemClick resolves back to rows.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    //region 回调

    /**
     * 我发起的回调
     */
    public class InitiateDataCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable t, boolean isNetworkError) {
            // The adapter is left untouched, so rows from an earlier successful load stay in it.
            setLoadState(3);
            refreshLayout.finishRefresh(false);
        }

        @Override
        public void onSuccess(String result) {
            // fastjson returns null for a null or empty body, which lands in the final else
            // branch.
            InitiateRelatedInfo info = JSON.parseObject(result, InitiateRelatedInfo.class);
            if (info != null) {
                // Categories are checked in a fixed order, and that order becomes the row order;
                // null and empty categories are skipped. For example, a response with two repair
                // entries, one transfer entry and nothing else yields two rows: the repair group,
                // then the transfer group.
                List<InitiateRelatedItemInfo> list = new ArrayList<>();
                List<InitiateRelatedDetailInfo> baox = info.getBaox();
                if (baox != null && baox.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("网上报修");
                    related.setContent("我发起的关于网上报修的内容");
                    // The row keeps the response's own list, which onItemClick later passes on
                    // unchanged in the intent.
                    related.setList(baox);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> jiaqlx = info.getJiaqlx();
                if (jiaqlx != null  && jiaqlx.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("假期留校");
                    related.setContent("我发起的关于假期留校的内容");
                    related.setList(jiaqlx);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> qingjsq = info.getQingjsq();
                if (qingjsq != null && qingjsq.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("请假申请");
                    related.setContent("我发起的关于请假申请的内容");
                    related.setList(qingjsq);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> tiaos = info.getTiaos();
                if (tiaos != null && tiaos.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("调宿申请");
                    related.setContent("我发起的关于调宿申请的内容");
                    related.setList(tiaos);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> tuis = info.getTuis();
                if (tuis != null && tuis.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("退宿申请");
                    related.setContent("我发起的关于退宿申请的内容");
                    related.setList(tuis);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> wais = info.getWais();
                if (wais != null && wais.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("外宿申请");
                    related.setContent("我发起的关于外宿申请的内容");
                    related.setList(wais);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> xuanf = info.getXuanf();
                if (xuanf != null && xuanf.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("网上选房");
                    related.setContent("我发起的关于网上选房的内容");
                    related.setList(xuanf);

                    list.add(related);
                }

                List<InitiateRelatedDetailInfo> xuansz = info.getXuansz();
                if (xuansz != null && xuansz.size() > 0) {
                    InitiateRelatedItemInfo related = new InitiateRelatedItemInfo();
                    related.setTitle("选室长申请");
                    related.setContent("我发起的关于选室长申请的内容");
                    related.setList(xuansz);

                    list.add(related);
                }

                // The empty branch still calls setData so rows from a previous load are cleared,
                // and resetNoMoreData resets the layout's no-more-data flag.
                if (list.size() > 0) {
                    setLoadState(2);
                    adapter.setData(list);
                    refreshLayout.finishRefresh(true);
                } else {
                    setLoadState(4);
                    adapter.setData(list);
                    refreshLayout.finishRefresh(true);
                    refreshLayout.resetNoMoreData();
                }
            } else {
                // Unlike the empty case, an unparsable body reports the refresh as failed and
                // keeps the old rows.
                setLoadState(3);
                refreshLayout.finishRefresh(false);
            }
        }
    }

    //endregion
}
