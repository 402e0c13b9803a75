/*
 * Loads one repair statistics summary, chosen by the type extra, and shows it as a bar chart, a
 * total and a list below the chart. onPreInit reads the title and type extras and creates the
 * loading dialog before initView and onPostInit use them. onPostInit then shows the dialog, sets
 * loadState to 1 and sends a GET whose path is built from type. StatisticsCallback parses the
 * reply into RepairStatisticsInfo and fills all three views from the same lists, so each bar
 * index, axis label and list row line up. Tapping a row opens the unfinished or evaluation list,
 * with the row position passed as tag.
 */
package com.gardavan.smartlogistics.activity.repair.repairStatistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.RepairStatisticsInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.view.chart.MyBarChart;
import com.github.mikephil.charting.data.BarEntry;

import app.adapter.RepairStatisticsAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报修统计详情
 */
@ContentView(R.layout.activity_repair_statistics_detail)
@SuppressLint("NonConstantResourceId")
public class RepairStatisticsDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_indicator_title)
    public TextView indicatorTitle;

    @ViewInject(R.id.tv_total_count)
    public TextView totalCountText;

    @ViewInject(R.id.bc_chart)
    public MyBarChart barChart;

    @ViewInject(R.id.rv_statistics_list)
    public RecyclerView statisticsList;

    public RepairStatisticsAdapter statisticsAdapter;

    public String title;
    public String type;

    public AlertDialog loadingDialog;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
    }

    @Override
    public void initView() {
        // A title such as 未完工 gives a screen title of 未完工统计 and an indicator of 未完工情况统计.
        setTitleText(title + "统计");
        setBackVisible(true);

        indicatorTitle.setText(title + "情况统计");
        RecyclerViewUtil.setLinearLayoutManager(self, statisticsList);
        // The adapter starts with no data; StatisticsCallback fills it through setData once the
        // request returns.
        statisticsAdapter = new RepairStatisticsAdapter(self, null);
        statisticsList.setAdapter(statisticsAdapter);
    }

    @Override
    public void onPostInit() {
        // 显示加载框
        loadingDialog.show();

        // 更新加载状态
        loadState = 1;

        // 获取数据
        loadStatistics();
    }

    @Override
    public void initData() {
        statisticsAdapter.setOnItemClickListener(this::openTagList);
    }

    /**
     * 加载统计数据
     */
    public final void loadStatistics() {
        // 组装路径
        String path = String.format("service/api/%s", type);

        // 组装URL
        String url = NetworkUtils.buildUserUrl(path);

        // 用于获取服务器数据
        HttpClient.getInstance().httpGet(url, null, new StatisticsCallback());
    }

    /**
     * 打开分类详情页面
     *
     * @param position 分类索引
     */
    private void openTagList(int position) {
        // The row position is passed straight through as the tag, so it relies on the row order
        // built in StatisticsCallback. For notOverCount, 0 is 5天及以上, 1 is 3天到4天 and 2 is 1天到2天.
        // For evaluationCount, 0 is 好评 and 1 is 差评. Rows of the overCount summary open nothing.
        if (TextUtils.equals(type, "notOverCount")) {
            Intent intent = new Intent(self, RepairStatisticsUnFinishListActivity.class);
            intent.putExtra("tag", position);
            startActivity(intent);
        } else if (TextUtils.equals(type, "evaluationCount")) {
            Intent intent = new Intent(self, RepairStatisticsEvaluateListActivity.class);
            intent.putExtra("tag", position);
            startActivity(intent);
        }
    }

    /**
     * 服务器数据回调
     */
    public class StatisticsCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // 隐藏加载框
            loadingDialog.dismiss();

            // The dialog is already dismissed at this point. A null parse result is handled like a
            // failed request: loadState becomes 3 and the error message is shown.
            RepairStatisticsInfo data = JSON.parseObject(result, RepairStatisticsInfo.class);
            if (data != null) {
                // 更新加载状态
                loadState = 2;

                List<String> barXAxisList = new ArrayList<>();
                List<BarEntry> barEntryList = new ArrayList<>();
                List<CommonInfo> statisticsList = new ArrayList<>();
                // The total shown comes from a separate server field for each type; it is not
                // computed by summing the bars.
                int total = 0;

                // Three fixed age buckets. For example, bigCount 4, centerCount 2 and littleCount
                // 1 give bars at x 0, 1 and 2 with heights 4, 2 and 1, plus three list rows with
                // the same labels and totals. The total text shows wwcCount.
                if (TextUtils.equals(type, "notOverCount")) {
                    barXAxisList.add("5天及以上");
                    barXAxisList.add("3天到4天");
                    barXAxisList.add("1天到2天");
                    barEntryList.add(new BarEntry(0, data.getBigCount()));
                    barEntryList.add(new BarEntry(1, data.getCenterCount()));
                    barEntryList.add(new BarEntry(2, data.getLittleCount()));
                    total = data.getWwcCount();

                    CommonInfo statisticsItem = new CommonInfo();
                    statisticsItem.setName(barXAxisList.get(0));
                    statisticsItem.setTotal(data.getBigCount());
                    statisticsList.add(statisticsItem);

                    statisticsItem = new CommonInfo();
                    statisticsItem.setName(barXAxisList.get(1));
                    statisticsItem.setTotal(data.getCenterCount());
                    statisticsList.add(statisticsItem);

                    statisticsItem = new CommonInfo();
                    statisticsItem.setName(barXAxisList.get(2));
                    statisticsItem.setTotal(data.getLittleCount());
                    statisticsList.add(statisticsItem);
                } else if (TextUtils.equals(type, "overCount")) {
                    // Here the categories come from the server, so the number of bars and their
                    // labels follow overList, and each bar's x is its list index. If overList is
                    // null, all three lists stay empty and the total stays 0.
                    List<CommonInfo> itemList = data.getOverList();
                    if (itemList != null) {
                        for (int i = 0; i < itemList.size(); i++) {
                            CommonInfo item = itemList.get(i);
                            barXAxisList.add(item.getName());
                            barEntryList.add(new BarEntry(i, item.getTotal()));
                        }
                        total = data.getOverCount();
                        statisticsList.addAll(itemList);
                    }
                } else {
                    // Any type other than the two above lands here and is shown as a good/bad
                    // evaluation split, with pjCount as the total.
                    barXAxisList.add("好评");
                    barXAxisList.add("差评");
                    barEntryList.add(new BarEntry(0, data.getGoodCount()));
                    barEntryList.add(new BarEntry(1, data.getBadCounnt()));
                    total = data.getPjCount();

                    CommonInfo statisticsItem = new CommonInfo();
                    statisticsItem.setName(barXAxisList.get(0));
                    statisticsItem.setTotal(data.getGoodCount());
                    statisticsList.add(statisticsItem);

                    statisticsItem = new CommonInfo();
                    statisticsItem.setName(barXAxisList.get(1));
                    statisticsItem.setTotal(data.getBadCounnt());
                    statisticsList.add(statisticsItem);
                }

                // 更新柱状图数据
                barChart.setXAxisData(barXAxisList);
                // The axis labels are set before the bar data and use the same index order as the
                // entries.
                barChart.setBarData(barEntryList);

                // 更新总数
                totalCountText.setText(String.valueOf(total));

                // 更新下面列表
                statisticsAdapter.setData(statisticsList);
            } else {
                // 更新加载状态
                loadState = 3;

                // 提示获取数据失败
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        /**
         * On a network failure the dialog is hidden and loadState is set to 3, while the chart,
         * total and list are left as they were.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // 隐藏加载框
            loadingDialog.dismiss();

            // 更新加载状态
            loadState = 3;

            // 提示获取数据失败
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
}
