/*
 * Covers handing repairs on to the people who do them. The tests cover direct dispatch to a
 * worker, and a two-stage dispatch: first to a unit under 总派工, then to a worker under 分级派工. They
 * also cover the multi-worker dispatch screen used for another school name, and a worker's 转单
 * handing a job back. Each test drives the dispatch screen through its company and worker pickers,
 * then checks the server's state lists with row, which looks a record up by id in the list a query
 * returns. Where the detail screen stays open, its last progress step is checked too.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.init.PrefUtils;
import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.repair.RepairSteps.detail;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.lastStep;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.row;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.shows;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.tab;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.workerList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 报修派工, 总派工, 分级派工: the staff hand a waiting repair to workers or units; a worker hands one back (转单). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairDispatchTest {

    @Test
    public void staffDispatchesRepairToWorker() throws Exception {
        Host.boot();
        Activity detail = detail(Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "报修派工"), "阳台灯不亮");
        assertTrue(shows(detail, "报修人：李明"));
        Host.tap(detail, "派工");
        Activity dispatch = Host.follow(detail);
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_company"));
        // Choosing the company loads that company's workers from the server, hence the settle
        // before the worker picker is opened.
        Host.tap(dispatch, "后勤维修中心");
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_worker"));
        Host.tap(dispatch, "王老师");
        Host.screen(dispatch);
        Host.tap(Host.view(dispatch, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // After dispatch, the repair must be in the 已派工 list and in the worker's 待完工 list, and
        // gone from 待派工.
        assertNotNull(row("service/api/receivingRepairPageJson?state=已派工", "id", "20011"));
        assertNotNull(row("service/api/todoForWorker?state=待完工", "id", "20011"));
        assertNull(row("service/api/allPaiGongPageJson?state=待派工", "id", "20011"));
        // The detail screen left behind is refreshed as well: its last step must read 已派工 and the
        // fl_repair_perform view must be gone.
        assertTrue(lastStep(detail, "已派工"));
        assertEquals(View.GONE, Host.view(detail, "fl_repair_perform").getVisibility());
    }

    @Test
    public void unitDispatchThenGradedDispatchToWorker() throws Exception {
        Host.boot();
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        Activity detail = detail(Start.openMenu(main, "总派工"), "宿舍灯管不亮");
        Host.tap(detail, "派工");
        Activity dispatch = Host.follow(detail);
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_company"));
        Host.tap(dispatch, "后勤维修中心");
        // In this flow the company choice is confirmed with 确定 before settling.
        Host.tap(dispatch, "确定");
        settle();
        // The chosen unit's name must be shown in tv_choose_company before confirming.
        assertEquals("后勤维修中心", ((android.widget.TextView) Host.view(dispatch, "tv_choose_company")).getText().toString());
        Host.tap(Host.view(dispatch, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        assertNotNull(row("service/api/allPaiGongPageJson?state=已总派工", "id", "20001"));
        // A unit dispatch moves the repair into 已总派工 and out of 待派工; it is then found again by the
        // same title under 分级派工.
        assertNull(row("service/api/receivingRepairPageJson?state=待派工", "id", "20001"));

        detail = detail(Start.openMenu(main, "分级派工"), "宿舍灯管不亮");
        Host.tap(detail, "派工");
        dispatch = Host.follow(detail);
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_company"));
        Host.tap(dispatch, "后勤维修中心");
        Host.tap(dispatch, "确定");
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_worker"));
        Host.tap(dispatch, "王老师");
        Host.tap(dispatch, "确定");
        Host.screen(dispatch);
        Host.tap(Host.view(dispatch, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // The graded dispatch must leave the repair both in 已分级派工 and in the worker's 待完工 list.
        assertNotNull(row("service/api/auditPageJsonguo?state=已分级派工", "id", "20001"));
        assertNotNull(row("service/api/todoForWorker?state=待完工", "id", "20001"));
    }

    @Test
    public void multiWorkerDispatchWhereTheSchoolSendsSeveral() throws Exception {
        Host.boot();
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        // Storing another school_name in preferences makes 派工 open RepairDispatchMultiActivity
        // rather than the single-worker screen, as the next assertion checks.
        PrefUtils.putString(main, "school_name", "示例单位甲");
        Activity detail = detail(Start.openMenu(main, "报修派工"), "洗手池堵塞");
        Host.tap(detail, "派工");
        Activity dispatch = Host.follow(detail);
        assertEquals("RepairDispatchMultiActivity", dispatch.getClass().getSimpleName());
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_company"));
        Host.tap(dispatch, "后勤维修中心");
        settle();
        Host.tap(Host.view(dispatch, "ll_choose_worker"));
        Host.tap(dispatch, "王老师");
        Host.tap(dispatch, "确定");
        Host.tap(Host.view(dispatch, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // The worker picked by name must be stored by id in workerId.
        assertEquals("T1001", row("service/api/receivingRepairPageJson?state=已派工", "id", "20009").getString("workerId"));
    }

    @Test
    public void workerHandsRepairBack() throws Exception {
        Host.boot();
        Activity list = workerList(Start.logIn("示范大学", "teacher", "123456"));
        // The repair that is handed back is taken from the 待完工 tab, so that tab is opened first.
        tab(list, "待完工");
        Activity detail = detail(list, "空调漏水");
        Host.tap(detail, "转单");
        Activity transfer = Host.follow(detail);
        Host.type(transfer, "et_transfer_des", "不属于水电维修");
        Host.tap(Host.view(transfer, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // A repair that is handed back returns to the 待派工 list, where the staff can dispatch it
        // again.
        assertNotNull(row("service/api/receivingRepairPageJson?state=待派工", "id", "20010"));
    }
}
