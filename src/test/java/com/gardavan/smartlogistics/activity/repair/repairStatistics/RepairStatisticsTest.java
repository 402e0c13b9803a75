package com.gardavan.smartlogistics.activity.repair.repairStatistics;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 报修统计: unfinished repairs by age in a chart and a list, down to the repairs of a bucket, which the staff urge. */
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
    public void evaluationsDownToTheBadOnes() {
        Host.boot();
        Activity grid = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "报修统计");
        Host.tap(grid, "评价");
        Activity chart = Host.follow(grid);
        settle();
        assertTrue(shows(chart, "差评"));
        assertEquals(1, ((RepairStatisticsDetailActivity) chart).statisticsAdapter.getItem(1).getTotal());
        Host.tap(chart, "差评");
        Activity list = Host.follow(chart);
        settle();
        assertTrue(shows(list, "柜门脱落"));
        Host.screen(list);
    }
}
