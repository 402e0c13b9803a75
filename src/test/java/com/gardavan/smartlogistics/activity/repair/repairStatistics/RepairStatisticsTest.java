/*
 * Checks the repair statistics screens against the server's data: the unfinished chart and its
 * drill-down list, the evaluation chart, and a before-and-after comparison around finishing one
 * repair. The comparison reads each chart's total and per-row counts into a map through counts. It
 * then finishes a repair through the worker's list and reads the maps again, expecting only that
 * repair's buckets to move by one.
 */
package com.gardavan.smartlogistics.activity.repair.repairStatistics;

import android.app.Activity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.repair.RepairSteps.addPhoto;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.detail;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.shows;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.tab;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.workerList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 报修统计: unfinished repairs by age in a chart and a list, down to the repairs of a bucket, which the staff urge; a
 * finished repair counted by its type; evaluations.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairStatisticsTest {

    @Test
    public void unfinishedRepairsByAgeDownToUrgingOne() {
        Host.boot();
        Activity grid = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "报修统计");
        Host.tap(grid, "未完工");
        Activity chart = Host.follow(grid);
        settle();
        assertTrue(shows(chart, "5天及以上"));
        RepairStatisticsDetailActivity detail = (RepairStatisticsDetailActivity) chart;
        // The chart and the adapter are fields of RepairStatisticsDetailActivity, read directly,
        // so the screen must be that class. Three entries are the three age buckets, and the first
        // bucket holds one repair.
        assertEquals(3, detail.barChart.getData().getEntryCount());
        assertEquals(1, detail.statisticsAdapter.getItem(0).getTotal());
        Host.screen(chart);

        Host.tap(chart, "5天及以上");
        Activity list = Host.follow(chart);
        settle();
        assertTrue(shows(list, "下水道堵塞"));
        Host.tap(list, "催促");
        settle();
        assertEquals("催促成功", Host.toast());
    }

    @Test
    public void finishedRepairMovesFromUnfinishedToItsType() throws Exception {
        Host.boot();
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        Map<String, Integer> unfinished = counts(main, "未完工"), finished = counts(main, "已完工");
        // The age buckets must add up to the total, since every unfinished repair falls into
        // exactly one of them.
        assertEquals((int) unfinished.get("总数"), unfinished.get("5天及以上") + unfinished.get("3天到4天") + unfinished.get("1天到2天"));

        // 衣柜门松动 is expected on the 待完工 tab in the three-to-four-day bucket. Finishing it should
        // lower that bucket and the unfinished total by one, and raise 门窗家具 and the total among
        // the finished counts by one.
        Activity list = workerList(main);
        tab(list, "待完工");
        Activity detail = detail(list, "衣柜门松动");
        Host.tap(detail, "完工");
        Activity finish = Host.follow(detail);
        Host.type(finish, "et_repair_content", "已紧固合页");
        addPhoto(finish, "rv_repair_image");
        Host.tap(Host.view(finish, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        Map<String, Integer> unfinishedNow = counts(main, "未完工"), finishedNow = counts(main, "已完工");
        // Comparing against counts read before the change keeps these checks independent of every
        // other repair on the server.
        assertEquals(unfinished.get("总数") - 1, (int) unfinishedNow.get("总数"));
        assertEquals(unfinished.get("3天到4天") - 1, (int) unfinishedNow.get("3天到4天"));
        assertEquals(finished.get("总数") + 1, (int) finishedNow.get("总数"));
        assertEquals(finished.get("门窗家具") + 1, (int) finishedNow.get("门窗家具"));
    }

    /** The rows of a 报修统计 entry's chart (name: count) and its total (总数). */
    private static Map<String, Integer> counts(Activity main, String entry) {
        Activity grid = Start.openMenu(main, "报修统计");
        Host.tap(grid, entry);
        // Each call opens the statistics grid afresh from main, so the counts read after finishing
        // come from new requests, not from a screen opened earlier.
        RepairStatisticsDetailActivity chart = (RepairStatisticsDetailActivity) Host.follow(grid);
        settle();
        Map<String, Integer> counts = new HashMap<>();
        // The total is parsed from the text view, so non-numeric text there fails with
        // NumberFormatException. If two adapter rows share a name, the map keeps only the later
        // count.
        counts.put("总数", Integer.parseInt(chart.totalCountText.getText().toString()));
        for (int i = 0; i < chart.statisticsAdapter.getItemCount(); i++) {
            counts.put(chart.statisticsAdapter.getItem(i).getName(), chart.statisticsAdapter.getItem(i).getTotal());
        }
        return counts;
    }

    @Test
    public void evaluationsDownToTheBadOnes() {
        Host.boot();
        Activity grid = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "报修统计");
        Host.tap(grid, "评价");
        Activity chart = Host.follow(grid);
        settle();
        assertTrue(shows(chart, "差评"));
        // Index 1 is the second row of the evaluation chart, expected to hold exactly one repair.
        assertEquals(1, ((RepairStatisticsDetailActivity) chart).statisticsAdapter.getItem(1).getTotal());
        Host.tap(chart, "差评");
        Activity list = Host.follow(chart);
        settle();
        assertTrue(shows(list, "柜门脱落"));
        Host.screen(list);
    }
}
