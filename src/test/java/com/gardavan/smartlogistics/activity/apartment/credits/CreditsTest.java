/*
 * Robolectric UI tests for credit applications. The student test builds an application from two
 * scored items and checks the summed score on screen and in the stored record. The staff test
 * passes another student's pending application and checks its new state and the reason in its
 * flow. The last test checks that a pull-to-refresh on the approval list ends. Server state is
 * read back through serverList after each submit.
 */
package com.gardavan.smartlogistics.activity.apartment.credits;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.boot;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.serverList;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.openApproval;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 积分申请 (student) and 积分审批 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreditsTest {

    @Test
    public void studentAppliesPersonalCreditsWithSummedScore() throws Exception {
        boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "积分申请");
        settle();
        Host.tap(Host.view(screen, "btn_submit"));
        // With nothing chosen, submitting stops at the first required field, the credit name.
        assertEquals("请选择积分名称", Host.toast());

        Host.tap(Host.view(screen, "ll_credits_name"));
        Host.tap(screen, "加分项");
        settle();
        // Each item label carries its score in parentheses, 2 and 1. Choosing both must show their
        // sum: 2 + 1 = 3, displayed as "3分".
        Host.tap(screen, "1、参加志愿服务（2）");
        Host.tap(screen, "2、宿舍卫生优秀（1）");
        assertEquals("3分", ((TextView) Host.view(screen, "tv_behavior_score")).getText().toString());
        Host.type(screen, "et_remark", "迎新志愿者");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        // After a successful submit the screen shows the record as pending approval.
        assertTrue(shows(screen, "待审批"));

        // The first entry of the student's list is the one just sent. The names are joined by a
        // comma without their ordinal prefixes, the score is the summed "3" and isapply is "1" for
        // a new application.
        JSONObject stored = serverList("buildsx/api/integralApplySearchList?studentId=2021001").getJSONObject(0);
        assertEquals("参加志愿服务（2）,宿舍卫生优秀（1）", stored.getString("behaviorNames"));
        assertEquals("3", stored.getString("score"));
        assertEquals("1", stored.getString("isapply"));
        assertEquals("李明", stored.getString("studentName"));
    }

    @Test
    public void staffPassesPendingApplication() throws Exception {
        boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "积分审批");
        settle();
        Host.screen(screen);
        Host.tap(screen, "刘洋");
        Activity detail = Host.follow(screen);
        settle();
        Host.screen(detail);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("1、参加志愿服务（2）") && shown.contains("2分") && shows(detail, "申请人：刘洋"));
        // Passing asks for a reason in a dialog; the decision is sent only once tv_affirm is
        // tapped.
        Host.tap(Host.view(detail, "btn_pass"));
        Host.type(detail, "et_reason", "属实");
        Host.tap(Host.view(detail, "tv_affirm"));
        settle();
        assertEquals("通过成功", Host.toast());

        // After the pass, isapply reads "2". The typed reason is the content of the flow's second
        // entry.
        JSONObject record = serverList("buildsx/api/integralApplySearchList?studentId=2021003").getJSONObject(0);
        assertEquals("2", record.getString("isapply"));
        assertEquals("属实", record.getJSONArray("flow").getJSONObject(1).getString("content"));
    }

    @Test
    public void pullingTheApprovalListDownEndsTheRefresh() throws Exception {
        boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "积分审批");
        settle();
        SmartRefreshLayout list = (SmartRefreshLayout) Host.view(screen, "rfl_list");
        // autoRefresh returns true when it starts a refresh. waitFor then polls, for at most 10,
        // until the layout's state is back to None, so a refresh that never finishes fails the
        // test.
        assertTrue(list.autoRefresh());
        assertTrue(Host.waitFor(() -> list.getState() == RefreshState.None, 10));
    }
}
