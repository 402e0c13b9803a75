/*
 * Shows the "related to me" list: one GET request to the relateToMe endpoint, with the parsed
 * records wrapped into a single titled group that the adapter shows. initView builds the
 * RecyclerView and adapter, initData attaches the refresh, reload-button and item-click handlers,
 * and onPostInit starts the first load. initData uses the adapter built in initView, so initView
 * has to run first. Every response path ends in finishRefresh, so the pull indicator never stays
 * open. A click on a group routes by its title string to a list screen and passes the group's
 * records along.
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
 * @Function 与我相关Activity
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_list)
public class RelatedToMeActivity extends BaseActivity {
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout smartRefreshLayout;

    /**
     * Starts with null data in initView and is wholly replaced by setData on each successful
     * response.
     */
    public InitiateRelatedAdapter adapter;

    /**
     * 网络请求回调
     */
    public class ListResponseCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // A null result from fastjson takes the failure branch below, the same as a network
            // error.
            List<InitiateRelatedDetailInfo> detailInfos = JSON.parseArray(result, InitiateRelatedDetailInfo.class);
            if (detailInfos != null){
                // 获取数据成功
                List<InitiateRelatedItemInfo> items = new ArrayList<>();
                // At most one group is built, so items holds 0 or 1 entries; for example, 3 parsed
                // records become one "网上报修" item that holds all 3.
                if (detailInfos.size() > 0){
                    InitiateRelatedItemInfo item = new InitiateRelatedItemInfo();
                    item.setTitle("网上报修");
                    item.setContent("我发起的关于网上报修的内容");
                    item.setList(detailInfos);
                    items.add(item);
                }

                // A non-empty result sets state 2. An empty one sets state 4, still calls setData
                // so old rows are cleared, and resets the no-more-data flag.
                if (items.size() > 0){
                    setLoadState(2);
                    adapter.setData(items);
                    smartRefreshLayout.finishRefresh(true);
                }else
                {
                    setLoadState(4);
                    adapter.setData(items);
                    smartRefreshLayout.finishRefresh(true);
                    smartRefreshLayout.resetNoMoreData();
                }
            }else {
                // 获取数据失败
                setLoadState(3);
                // Passing false marks the refresh as failed, while still closing the pull
                // indicator.
                smartRefreshLayout.finishRefresh(false);
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Network errors end the same way as an unparseable body: state 3 and a failed
            // refresh.
            setLoadState(3);
            smartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("与我相关");

        this.initLoadViews();

        // loadData sends no paging parameters and the whole list arrives in one response, so
        // load-more stays off.
        smartRefreshLayout.setEnableLoadMore(false);

        // 设置列表
        RecyclerViewUtil.setLinearLayoutManager(self,recyclerView);
        adapter = new InitiateRelatedAdapter(self,null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // 初始时，开启页面进入加载
        setLoadState(1);
        // State 1 is set before the request, so a pull-to-refresh during this first load is
        // ignored by onRefresh.
        loadData();
    }

    @Override
    public void initData() {
        smartRefreshLayout.setOnRefreshListener(this::onRefresh);
        reloadButton.setOnClickListener(this::onEmptyClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * 列表刷新事件
     *
     * @param refreshLayout 列表
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Keeps requests from overlapping: while a load is running (state 1), a pull only closes
        // the indicator and no second request is sent.
        if (loadState != 1) {
            loadState = 1;
            loadData();
        } else {
            this.smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 空白点击事件
     *
     * @param view 按钮
     */
    private void onEmptyClick(View view) {
        // Unlike onRefresh, the reload button always sends a new request, with no check of the
        // current state.
        setLoadState(1);
        loadData();
    }

    /**
     * 条目点击事件
     *
     * @param position 位置
     */
    private void onItemClick(int position) {
        // 得到选中条目
        InitiateRelatedItemInfo item = adapter.getItem(position);
        // Routing depends only on this exact title text. A switch on a null String throws
        // NullPointerException, so items need a non-null title.
        String title = item.getTitle();
        List<InitiateRelatedDetailInfo> list = item.getList();
        switch (title) {
            case "网上报修": {
                // 转移
                Intent intent = new Intent(self, RepairOnlineListActivity.class);
                intent.putExtra("type", 1);
                // The cast compiles for any List, but the list object must be Serializable at
                // runtime, or the cast throws ClassCastException.
                intent.putExtra("list", (Serializable) list);
                startActivity(intent);
                break;
            }
            case "请假申请":
            case "外宿申请":
            case "选室长申请":
            case "调宿申请":
            case "退宿申请":
            case "假期留校":
            case "网上选房": {
                // 转移
                Intent intent = new Intent(self, InitiateRelatedListActivity.class);
                intent.putExtra("type", 1);
                // Each title maps to a fixed subType number that InitiateRelatedListActivity
                // receives; for example, "调宿申请" sends 2 and "假期留校" sends 0. Both this inner switch
                // and the outer case labels must be changed when a title is added.
                switch (title) {
                    case "请假申请":
                        intent.putExtra("subType", 1);
                        break;
                    case "外宿申请":
                        intent.putExtra("subType", 4);
                        break;
                    case "选室长申请":
                        intent.putExtra("subType", 5);
                        break;
                    case "调宿申请":
                        intent.putExtra("subType", 2);
                        break;
                    case "网上选房":
                        intent.putExtra("subType", 6);
                        break;
                    case "退宿申请":
                        intent.putExtra("subType", 3);
                        break;
                    case "假期留校":
                        intent.putExtra("subType", 0);
                        break;
                }
                intent.putExtra("list", (Serializable) list);
                startActivity(intent);
                break;
            }
            default:
                // Any title without a case only shows a toast and opens no screen.
                ToastUtil.showToastMessage("功能暂未开通");
                break;
        }
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        // Builds the path "datadepot/api/relateToMe" and sends it with a null parameter map. Each
        // call gets a new callback, so responses always update this activity's adapter and refresh
        // layout.
        String url = NetworkUtils.buildStudentUrl(String.format("datadepot/api/%s", "relateToMe"));
        HttpClient.getInstance().httpGet(url, null, new ListResponseCallback());
    }
}
