/*
 * Covers three later steps of a repair: staff approving a reported repair reached through the 审批中心
 * menu, staff recording a return visit, and the reporting student rating the repair. Each test
 * opens the repair's detail by its title and runs the action screen that the detail opens. It then
 * checks the new state both in the server's lists and as the detail's last progress step.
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
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.lastStep;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.menuEntry;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.row;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 报修审核 and 报修回访 (the staff) and 报修评价 (the student who reported the repair). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairReviewTest {

    @Test
    public void staffApprovesReportedRepair() throws Exception {
        Host.boot();
        // menuEntry opens 报修审核 inside the 审批中心 group rather than from the main menu directly.
        Activity detail = detail(menuEntry(Start.logIn("示范大学", "teacher", "123456"), "审批中心", "报修审核"), "宿舍灯管不亮");
        Host.tap(detail, "审核通过");
        Activity review = Host.follow(detail);
        settle();
        Host.type(review, "et_review_des", "情况属实，同意维修");
        Host.tap(Host.view(review, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // Approval must put the repair into the 已审核 list, and the detail's last step must change
        // to match.
        assertNotNull(row("service/api/getToenroll?state=已审核", "id", "20001"));
        assertTrue(lastStep(detail, "已审核"));
    }

    @Test
    public void staffVisitsConfirmedRepair() throws Exception {
        Host.boot();
        Activity detail = detail(Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "报修回访"), "水龙头漏水");
        Host.tap(detail, "回访");
        Activity visit = Host.follow(detail);
        Host.type(visit, "et_return_des", "学生反馈已不再漏水");
        Host.tap(Host.view(visit, "btn_confirm"));
        settle();
        assertEquals("提交成功", Host.toast());
        // The visit note moves repair 20004 into 已回访 and adds that step to the open detail.
        assertNotNull(row("service/api/getToenroll?state=已回访", "id", "20004"));
        assertTrue(lastStep(detail, "已回访"));
    }

    @Test
    public void studentEvaluatesRepair() throws Exception {
        Host.boot();
        Activity detail = detail(Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "报修评价"), "水龙头漏水");
        Host.tap(detail, "评价");
        Activity evaluate = Host.follow(detail);
        // Tapping rb_satisfaction picks the rating that is stored as 满意 under the key
        // lsatisfaction.
        Host.tap(Host.view(evaluate, "rb_satisfaction"));
        Host.tap(Host.view(evaluate, "btn_confirm"));
        settle();
        assertEquals("评价成功", Host.toast());
        JSONObject stored = row("service/api/repairList?state=已评价&userId=2021001", "id", "20004");
        assertEquals("满意", stored.getString("lsatisfaction"));
        // A rated repair must also appear in the evaluation list queried with tag=0.
        assertNotNull(row("service/api/evaluationList?tag=0", "id", "20004"));
        assertTrue(lastStep(detail, "已评价"));
    }
}
