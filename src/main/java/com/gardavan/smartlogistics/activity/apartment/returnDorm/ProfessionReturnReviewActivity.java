/*
 * Shows the return-to-dorm overview of one profession on one date: a header of summed counts and
 * return rate, and a list of rows from the server. onPreInit takes the profession name, id and
 * date from the intent, and initView sets up an empty adapter. onPostInit then sends the first GET
 * request. ClassListCallback passes the parsed list to handleListResult, which chooses the error,
 * empty or content display. The shared loadState keeps pull-to-refresh from starting a second
 * request while one is running. Tapping a count in a row opens the review list for that row's id,
 * filtered by the matching category label.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnReviewAdapter3;
import app.common.util.MoneyFormatter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_return_dorm_review)
@SuppressLint("NonConstantResourceId")
public class ProfessionReturnReviewActivity extends BaseActivity {
    public String name;
    public String professionId;
    /**
     * Sent to the server as passTime and passed unchanged to the review list. The same date drives
     * both screens.
     */
    public String passDate;

    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.v_return_line)
    public View returnLine;
    @ViewInject(R.id.ll_search_number)
    public LinearLayout searchNumberLayout;

    @ViewInject(R.id.tv_header_name)
    public TextView headerName;
    @ViewInject(R.id.tv_return_rate)
    public TextView returnRateText;
    @ViewInject(R.id.tv_total_count)
    public TextView totalCountText;
    @ViewInject(R.id.tv_normal_count)
    public TextView normalCountText;
    @ViewInject(R.id.tv_un_return)
    public TextView unReturnCountText;
    @ViewInject(R.id.tv_late_count)
    public TextView lateCountText;
    @ViewInject(R.id.tv_lost_count)
    public TextView lostCountText;
    @ViewInject(R.id.tv_leave_count)
    public TextView leaveCountText;

    @ViewInject(R.id.rv_list)
    public RecyclerView listView;
    /**
     * Built with null data in initView and filled only through setData. It must exist before
     * initData attaches the click listener.
     */
    public ReturnReviewAdapter3 adapter;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        professionId = intent.getStringExtra("id");
        passDate = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText("专业视窗");
        setBackVisible(true);

        // 初始化
        headerName.setText(name);
        // This screen reuses a shared layout, so the divider and number search row are hidden
        // here.
        returnLine.setVisibility(View.GONE);
        searchNumberLayout.setVisibility(View.GONE);
        initLoadViews();

        // 设置刷新控件
        refreshLayout.setEnableLoadMore(false);

        // 设置列表
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        adapter = new ReturnReviewAdapter3(self, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        // 初始化刷新状态，1 为加载中
        refreshLayout.setEnableRefresh(false);
        // Pull-to-refresh stays disabled during the first load. Only showRefreshedData turns it
        // back on, so after an empty or failed first result it stays off and the retry button is
        // the only way to reload.
        setLoadState(1);

        // 请求数据
        requestData();
    }

    @Override
    public void initData() {
        // 刷新事件
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));

        // 错误页按钮
        reloadButton.setOnClickListener(this::onRetryClick);

        // 列表点击
        ReturnReviewAdapter3.ReturnReviewListener listener = new ReturnReviewAdapter3.ReturnReviewListener() {
            @Override
            public void onItemClick(int position) {
                openReviewList(position, "失联");
            }

            @Override
            public void onUnReturnClick(int position) {
                openReviewList(position, "未归");
            }

            @Override
            public void onLateClick(int position) {
                openReviewList(position, "晚归");
            }

            @Override
            public void onLeaveClick(int position) {
                openReviewList(position, "请假");
            }
        };
        adapter.setListener(listener);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout layout) {
        // 检查刷新状态
        if (loadState != 1) {
            // 刷新数据
            loadState = 1;
            requestData();
        } else {
            // 正在加载中，结束本次刷新
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 错误页面点击重试
     */
    private void onRetryClick(View v) {
        // 开始加载
        refreshLayout.setEnableRefresh(false);
        setLoadState(1);

        // 请求数据
        requestData();
    }

    /**
     * 开始请求数据
     */
    public final void requestData() {
        // The format call produces the relative path "buildsx/api/classByYxId", which buildFullUrl
        // turns into a full address.
        String requestUrl = NetworkUtils.buildFullUrl(String.format(
                "buildsx/api/%s", "classByYxId"));
        Map<String, String> params = new HashMap<>();
        // The profession id goes under the key zyId and the date under passTime. Both may be null
        // if the intent lacked those extras.
        params.put("zyId", professionId);
        params.put("passTime", passDate);
        HttpClient.getInstance().httpGet(requestUrl, params, new ClassListCallback());
    }

    /**
     * 数据请求回调
     */
    public class ClassListCallback implements HttpClient.ResultCallback {
        @Override
        public void onError(Throwable throwable, boolean b) {
            // 展示错误
            showError();
        }

        @Override
        public void onSuccess(String s) {
            // 解析数据
            List<ReturnDormListInfo> list = JSON.parseArray(s, ReturnDormListInfo.class);
            handleListResult(list);
        }
    }

    /**
     * 处理列表获取结果
     */
    public final void handleListResult(List<ReturnDormListInfo> list) {
        // A null list means the JSON could not be turned into an array and is shown the same way
        // as a network error. An empty array instead shows the empty state with all counts at
        // zero.
        if (list != null) {
            if (list.size() > 0) {
                showRefreshedData(list);
            } else {
                // 展示空页面
                showListData(list);
            }
        } else {
            // 展示错误
            showError();
        }
    }

    /**
     * 加载出错，3 为错误状态
     */
    public final void showError() {
        setLoadState(3);
        // Passing false ends the refresh animation as failed.
        refreshLayout.finishRefresh(false);

        // 提示错误
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    /**
     * 展示列表数据，2 为内容状态
     */
    public final void showRefreshedData(List<ReturnDormListInfo> list) {
        updateCounts(list);
        // The only place pull-to-refresh is enabled, so it is available only after a non-empty
        // list has been shown.
        refreshLayout.setEnableRefresh(true);
        setLoadState(2);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
    }

    /**
     * 展示空列表，4 为空状态
     */
    public final void showListData(List<ReturnDormListInfo> list) {
        updateCounts(list);
        setLoadState(4);
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
        // Clears the layout's no-more-data flag after the empty state is shown.
        refreshLayout.resetNoMoreData();
    }

    /**
     * 更新统计数据
     */
    public final void updateCounts(List<ReturnDormListInfo> list) {
        // The header shows sums of every row's zyNums counts. Each row must carry a non-null
        // zyNums object, or the loop throws.
        int totalNum = 0;
        int zcNum = 0;
        int weiGNum = 0;
        int wanGNum = 0;
        int shiLNum = 0;
        int qingJNum = 0;
        for (ReturnDormListInfo item : list) {
            ReturnDormCountInfo zyNums = item.getZyNums();
            totalNum += zyNums.getTotalNum();
            zcNum += zyNums.getZcNum();
            weiGNum += zyNums.getWeiGNum();
            wanGNum += zyNums.getWanGNum();
            shiLNum += zyNums.getShiLNum();
            qingJNum += zyNums.getQingJNum();
        }
        totalCountText.setText(totalNum + "人");
        normalCountText.setText(zcNum + "人");
        unReturnCountText.setText(weiGNum + "人");
        lateCountText.setText(wanGNum + "人");
        lostCountText.setText(shiLNum + "人");
        leaveCountText.setText(qingJNum + "人");

        // 计算人数百分比
        if (totalNum == 0) {
            returnRateText.setText("归寝率：0%");
        } else {
            // Example: 45 normal of 60 total gives 45.0 / 60 × 100 = 75. MoneyFormatter then
            // formats the number before the "%" sign.
            float percent = zcNum * 1.0F / totalNum * 100;
            returnRateText.setText("归寝率：" + MoneyFormatter.format(percent, false) + "%");
        }
    }

    /**
     * 打开归寝列表
     *
     * @param position    列表位置
     * @param title       类型名称
     */
    public final void openReviewList(int position, String title) {
        // The position comes from the adapter's callback, so it indexes the list last passed to
        // setData.
        ReturnDormListInfo listInfo = adapter.getItem(position);
        Intent intent = new Intent(self, ReturnDormReviewListActivity.class);
        // Every launch from here sends enable true and bigType 0. smallType carries the category
        // label chosen by the listener in initData.
        intent.putExtra("enable", true);
        intent.putExtra("bigType", 0);
        intent.putExtra("smallType", title);
        intent.putExtra("name", listInfo.getName());
        intent.putExtra("id", listInfo.getId());
        intent.putExtra("date", passDate);
        startActivity(intent);
    }
}
