/*
 * Shows one paged list of repair records, loaded from the endpoint and state filter set by
 * setQuery, and lets the user pull to refresh, load more, open a record's detail screen, or grab
 * an order. A load starts in loadRepairList, whose RepairListCallback parses the reply and passes
 * the rows to handleRepairList. That method picks showRepairList, showEmptyList or showLoadError,
 * and each of these branches on pageNum to either replace the list or append to it. The inherited
 * status field guards against overlapping loads, with 1 set while a list request is pending. The
 * separate grabStatus field does the same for grab requests.
 */
package app.repair.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.repair.RepairDetailActivity;
import com.gardavan.smartlogistics.entity.RepairInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.RepairListAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 维修列表Fragment
 */
public class RepairListFragment2 extends BaseStatusFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public RepairListAdapter adapter;

    /**
     * Load-more raises this before its request, and showEmptyList and showLoadError lower it again
     * when a page after the first fails or is empty. For example, if page 3 fails, pageNum returns
     * to 2, so the next load-more asks for page 3 again.
     */
    public int pageNum = 1; // 数据分页页码
    public String apiName;
    public String stateFilter; //查询条件
    public BaseStatusFragment parentFragment;
    /**
     * Only the value 1 blocks a new grab, and GrabOrderCallback always moves it on to 2 or 3.
     */
    public int grabStatus = 0;  // 抢单状态（0 空闲，1抢单中，2抢单成功，3抢单失败）


    /**
     * Holds only the latest list request; grab requests are not stored, so onDestroy cannot cancel
     * them.
     */
    public Callback.Cancelable requestHandle;
    public String modelName;


    /**
     * 设置查询接口和查询条件
     */
    public void setQuery(String apiName,String query) {
        // stateFilter is read by initView and loadRepairList, so this must be called before the
        // fragment's view is initialised.
        this.apiName = apiName;
        this.stateFilter = query;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setParentFragment(BaseStatusFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_list, container, false);
        refreshLayout = contentView.findViewById(R.id.rfl_list);
        recyclerView = contentView.findViewById(R.id.rv_list);
        return contentView;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        initStatusViews();
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        adapter = new RepairListAdapter(activity,null);
        adapter.setStatus(stateFilter);
        recyclerView.setAdapter(adapter);
        setStatus(0);
    }

    /**
     * 重置页码并清空列表
     */
    @Override
    public void onRefreshData() {
        // Does not fetch anything; it resets status to 0 so that the next onLazyLoad starts a
        // fresh load of page 1.
        pageNum = 1;
        setStatus(0);
        adapter.clearData();
    }

    /**
     * Fragment可视时刷新
     */
    @Override
    public void onLazyLoad() {
        // Loads only on a first visit, or after a failure on page 1; a failed load-more leaves
        // pageNum above 1 and does not load again here.
        if (status == 0 || (status == 3 && pageNum == 1)) {
            lazyLoad = false;
            setStatus(1);
            loadRepairList();
        }
    }

    /**
     * 重新加载界面
     */
    @Override
    public void onReload() {
        // If a load is already pending, it only stops the refresh spinner, so two requests never
        // run at once.
        if (status != 1) {
            pageNum = 1;
            setStatus(1);
            loadRepairList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 初始化事件
     */
    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(layout -> {
            // The guard skips a second request while one is pending. The parent and activity below
            // are notified on every pull, whether or not a request started.
            if (status != 1) {
                status = 1;
                pageNum = 1;
                loadRepairList();
            } else {
                refreshLayout.finishRefresh();
            }
            if (parentFragment != null) {
                parentFragment.notifyVisible();
            }
            if (activity != null) {
                activity.onDataChanged();
            }
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (status != 1) {
                List<RepairInfo> data = adapter.getData();
                // With nothing loaded yet there is no next page to ask for, so the footer is
                // stopped and the page is reset to 1 instead.
                if (data == null || data.size() == 0) {
                    pageNum = 1;
                    refreshLayout.finishLoadMore();
                } else {
                    status = 1;
                    // Increments before the request so loadRepairList sends the next page number.
                    pageNum++;
                    loadRepairList();
                }
            } else {
                refreshLayout.finishLoadMore();
            }
        });
        reloadButton.setOnClickListener(this::onRetryClick);
        adapter.setOnItemClickListener(this::openRepairDetail);   //item响应
        adapter.setListener(this::grabRepairOrder);//抢单
    }

    /**
     * 点击重试按钮
     */
    private void onRetryClick(View v) {
        // Unlike onReload, this restarts from page 1 without checking whether a load is already
        // pending.
        pageNum = 1;
        setStatus(1);
        loadRepairList();
    }

    /**
     * 打开维修详情界面
     */
    private void openRepairDetail(int position) {
        RepairInfo info = adapter.getItem(position);
        Intent intent = new Intent(activity, RepairDetailActivity.class);

        //根据apiName的值添加不同的键值对
        if(android.text.TextUtils.equals(apiName,"wgqrQuery")){
            intent.putExtra("repairDetailType", "lrepairDetailById");
        }else if(android.text.TextUtils.equals(apiName,"todoForWorker")){
            intent.putExtra("repairDetailType", "doneWork");
        }else{
            intent.putExtra("repairDetailType", "getRepairDetail");
        }

        intent.putExtra("repairDetailState", stateFilter);
        intent.putExtra("repairDetailId", info.getId());
        intent.putExtra("modelName", modelName);
        intent.putExtra("repairState", info.getState()); // 报修处理状态
        intent.putExtra("repairSubState", info.getSubState()); // 报修处理子状态
        intent.putExtra("workerCount", info.getWorkerCount());
        startActivity(intent);
    }

    /**
     * 维修抢单
     */
    private void grabRepairOrder(int position) {
        // While a grab is pending, a tap only shows the message and dialog again; the pending
        // request's callback dismisses the dialog.
        if (grabStatus == 1) {
            ToastUtil.showToastMessage("抢单中，请稍后操作...");
            loadingDialog.show();
            return;
        }
        RepairInfo repairInfo = adapter.getItem(position);
        loadingDialog.show();
        grabStatus = 1;
        robOrder(repairInfo.getId());
    }

    /**
     * 获取报修列表
     */
    public final void loadRepairList() {
        String url = NetworkUtils.buildUserPagedUrl(String.format("service/api/%s", apiName));
        Map<String, String> map = new HashMap<>();

        //拼接查询条件
        if (stateFilter.contains("已派工")) {
            map.put("state", "已派工");
            if (stateFilter.contains("公共")) {
                map.put("subState", "公共");
            } else if (stateFilter.contains("公寓")) {
                map.put("subState", "公寓");
            }
        } else {
            map.put("state",stateFilter);
        }
        map.put("pageNum", String.valueOf(pageNum));


        // The timeout is 60000 ms. The handle is kept so onDestroy can cancel a pending list request.
        requestHandle = HttpClient.getInstance().httpGetWithTimeout(url, 60000, map, new RepairListCallback());
    }

    /**
     * 抢单请求
     */
    public final void robOrder(String repairInfoId) {
        // Uses buildUserUrl rather than the paged builder, since a grab is a single action and not
        // a page of data.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "robRepairOrder"));
        Map<String, String> params = new HashMap<>();
        params.put("id", repairInfoId);
        HttpClient.getInstance().httpGet(url, params, new GrabOrderCallback());
    }

    /**
     * 显示维修列表
     */
    public final void showRepairList(List<RepairInfo> list) {   //对状态进行处理
        // Pages after the first are appended and close the load-more footer; page 1 replaces the
        // whole list and closes the refresh header.
        if (pageNum > 1) {
            status = 2;
            adapter.addAll(list); //放入集合
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);
            adapter.setData(list);  //清空放入集合
            refreshLayout.finishRefresh(true);
        }
    }


    /**
     * 显示没有数据的时候
     */
    public final void showEmptyList() {
        // An empty later page closes the footer with the no-more-data flag (delay 0, success
        // true). pageNum is then stepped back to the last page that had data.
        if (pageNum > 1) {
            status = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setStatus(4);
            adapter.setData(null);  //清空
            refreshLayout.finishRefresh(true);
            // Clears the no-more-data flag so load-more works again once page 1 has data after a
            // later refresh.
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 显示维修列表加载异常
     */
    public final void showLoadError() {
        // The page counter is rolled back only for a failed load-more; page 1 simply shows the
        // error state.
        if (pageNum > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        } else {
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void handleRepairList(List<RepairInfo> list) {   //判断是否有数据
        // A null list means the reply could not be read or had no rows, and counts as an error. An
        // empty list is a valid "no data" result.
        if (list != null) {
            if (list.size() > 0) {
                showRepairList(list);
            } else {
                showEmptyList();
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the pending callback from touching views after the fragment is gone.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel();
            requestHandle = null;
        }
    }

    /**
     * 报修列表解析回调
     */
    public class RepairListCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // The first character picks the format: "{" is parsed as a wrapper object whose rows
            // are used, and anything else is parsed as a bare JSON array.
            String temp = !TextUtils.isEmpty(result) ? result.substring(0, 1) : "";
            List<RepairInfo> list = null;
            if (TextUtils.equals("{", temp)) {
                ResultListInfo<RepairInfo> info = JSON.parseObject(result, new TypeReference<ResultListInfo<RepairInfo>>() {
                });
                if (info != null) {
                    list = info.getRows();
                }
            } else {
                list = JSON.parseArray(result, RepairInfo.class);
            }
            handleRepairList(list);
        }

        @Override
        public void onError(Throwable e, boolean ignoreError) {
            // Every failure, including one flagged as ignorable, is shown as a load error.
            showLoadError();
        }

    }

    /**
     * 抢单请求回调
     */
    public class GrabOrderCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // The dialog is dismissed before parsing, so it closes whatever the reply holds.
            loadingDialog.dismiss();
            ResultInfo info = JSON.parseObject(result, ResultInfo.class);
            int errorCode = 0;
            String errorMessage = "";
            if (info != null) {
                errorCode = info.getErrorCode();
                errorMessage = info.getErrorMessage();
            }
            // Only errorCode 1 counts as success; an unparsable reply leaves the code at 0 and
            // shows the generic failure message.
            if (errorCode == 1) {
                grabStatus = 2;
                ToastUtil.showToastMessage("抢单成功");
                Intent broadcast = new Intent();
                broadcast.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
                broadcast.putExtra("state", "待完工");
                // The broadcast goes only to receivers holding the given permission, and tells
                // them the record moved to "待完工".
                activity.sendBroadcast(broadcast, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
            } else {
                grabStatus = 3;
                if (TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage("抢单失败");
                } else {
                    NetworkUtils.showNetworkMessage(errorMessage);
                }
            }
        }

        @Override
        public void onError(Throwable e, boolean ignoreError) {
            loadingDialog.dismiss();
            // A failed request also ends with grabStatus 3, which lets the user try again.
            grabStatus = 3;
            NetworkUtils.showNetworkMessage("抢单失败");
        }

    }

}
