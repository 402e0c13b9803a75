/*
 * Covers the end of a repair. A worker finishes one with materials and a photo, an off-campus
 * repair is finished under 分级派工, a worker grabs a waiting order, and staff confirm a finished
 * repair. Results are checked in the server's state lists with row and, where the detail stays
 * open, in its last progress step. The off-campus test creates its repair and sends it out through
 * direct server calls before opening any screen, so that the 已转校外 tab has a row to show.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.repair.RepairSteps.detail;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.addPhoto;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.inRow;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.lastStep;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.returnResult;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.row;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.tab;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.workerList;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 完工管理/报修完工 (a worker grabs or finishes a repair, with materials) and 完工确认 (the staff confirm it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairFinishTest {

    @Test
    public void workerFinishesRepairWithMaterials() throws Exception {
        Host.boot();
        Activity list = workerList(Start.logIn("示范大学", "teacher", "123456"));
        tab(list, "待完工");
        Activity detail = detail(list, "宿舍门锁损坏");
        Host.tap(detail, "完工");
        Activity finish = Host.follow(detail);
        Host.tap(Host.view(finish, "ll_choose_material"));
        // The material picker is an activity of its own; returnResult carries its result back to
        // the finish screen.
        Activity materials = Host.follow(finish);
        Host.tap(inRow(materials, "rv_choose", "LED灯管", "iv_selected"));
        Host.tap(Host.view(materials, "btn_confirm"));
        returnResult(materials, finish);
        // Selecting one LED tube gives a quantity of 1 and its cost of 25 in the summary line.
        assertEquals("数量：1，费用：¥25", ((android.widget.TextView) Host.view(finish, "tv_choose_material")).getText().toString());
        Host.type(finish, "et_repair_content", "更换门锁");
        addPhoto(finish, "rv_repair_image");
        Host.screen(finish);
        Host.tap(Host.view(finish, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        JSONObject stored = row("service/api/wgqrQuery?state=待确认", "id", "20002");
        // The chosen material is stored by id in ids, and its count is stored as the string "1".
        assertEquals("G1", stored.getString("ids"));
        assertEquals("1", stored.getString("count"));
        assertNotNull(row("service/api/todoForWorker?state=已完工", "id", "20002"));
        assertTrue(lastStep(detail, "已完工"));
        // In the refreshed detail, the newest progress entry in the adapter must hold exactly one
        // element in getRepairH.
        assertEquals(1, ((RepairDetailActivity) detail).adapter.getData().get(((RepairDetailActivity) detail).adapter.getData().size() - 1).getRepairH().size());
    }

    /** 校外完工: a repair sent off campus (set up on the server) is finished from 分级派工's 已转校外 tab. */
    @Test
    public void offCampusRepairIsFinished() throws Exception {
        Host.boot();
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        // repairSave returns the new record, whose id is used in the next call to transfer that
        // repair off campus with a reason.
        String id = ((JSONObject) server("service/api/repairSave?userId=2021002&Lservice_item_id=RI3&Lservice_buildings_id=B1"
                + "&title=门锁需换锁芯&content=103门锁需换锁芯")).getString("id");
        server("service/api/transferOut?repairId=" + id + "&reason=需厂家上门");
        Activity list = Start.openMenu(main, "分级派工");
        settle();
        tab(list, "已转校外");
        Activity detail = detail(list, "门锁需换锁芯");
        Host.tap(detail, "完工");
        Activity finish = Host.follow(detail);
        Host.type(finish, "et_repair_content", "厂家已换锁芯");
        addPhoto(finish, "rv_repair_image");
        Host.tap(Host.view(finish, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        // Finishing an off-campus repair ends with the step 校外已完工 rather than 已完工.
        assertTrue(lastStep(detail, "校外已完工"));
    }

    @Test
    public void workerGrabsWaitingOrder() throws Exception {
        Host.boot();
        Activity list = workerList(Start.logIn("示范大学", "teacher", "123456"));
        // Grabbing the waiting order must put repair 20006 into the worker's 待完工 list.
        Host.tap(list, "抢单");
        settle();
        assertEquals("抢单成功", Host.toast());
        assertNotNull(row("service/api/todoForWorker?state=待完工", "id", "20006"));
    }

    @Test
    public void staffConfirmsFinishedRepair() throws Exception {
        Host.boot();
        Activity detail = detail(Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "完工管理/完工确认"), "窗户关不上");
        Host.tap(detail, "确认完工");
        Activity confirm = Host.follow(detail);
        // The result type must be picked as 完工 before the content and photo are given.
        Host.tap(Host.view(confirm, "ll_repair_type"));
        Host.tap(confirm, "完工");
        Host.type(confirm, "et_repair_content", "已修好");
        addPhoto(confirm, "rv_repair_image");
        Host.screen(confirm);
        Host.tap(Host.view(confirm, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // Confirmation moves the repair into 已确认, queues it in 待回访 for a return visit, and puts it
        // in the reporting student's 待评价 list.
        assertNotNull(row("service/api/wgqrQuery?state=已确认", "id", "20003"));
        assertNotNull(row("service/api/getToenroll?state=待回访", "id", "20003"));
        assertNotNull(row("service/api/repairList?state=待评价&userId=2021001", "id", "20003"));
    }
}
