/*
 * Tests the activity-room booking screens against the local server, and each test first calls
 * boot. The student test fills in the form, checks the end-time rule, and reads the saved record
 * back through serverList. The staff test checks one application's detail, rejects it with a
 * reason and confirms the rejection on the server. The third test rebuilds the approval activity
 * and compares its list with the server's pending records.
 */
package com.gardavan.smartlogistics.activity.apartment.bradeNex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardavan.smartlogistics.activity.apartment.bradeNex.approve.BradeNexApproveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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

/** 活动室申请 (student) and 活动室审批 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BradeNexTest {

    /**
     * Student 2021001 books a 自习室 for 6 people. An end time confirmed untouched is refused, then
     * the end is moved one step later and the stored record is checked.
     */
    @Test
    public void studentAppliesForRoomWithEndAfterStart() throws Exception {
        boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "活动室申请");
        settle();
        Host.tap(Host.view(screen, "ll_events_room_type"));
        Host.tap(screen, "自习室");
        Host.type(screen, "et_subscribe_count", "6");
        Host.tap(Host.view(screen, "ll_start_time"));
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.tap(Host.view(screen, "ll_end_time"));
        Host.tap(Host.view(screen, "tv_confirm"));
        // Both pickers were confirmed without turning a wheel, and that end time must be refused
        // with this toast.
        assertEquals("结束时间必须大于开始时间", Host.toast());

        Host.tap(Host.view(screen, "ll_end_time"));
        // One hour later, or the next day (month, year) when the hour can't go up at this time of day.
        List<NumberPicker> wheels = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Goes through the first four wheels from index 3 back to 0 and raises only the first one
        // that is below its maximum. For example, if index 3 is at its maximum it is left alone,
        // and index 2 goes from 14 to 15 instead.
        for (int i = 3; i >= 0; i--) {
            NumberPicker wheel = wheels.get(i);
            if (wheel.getValue() < wheel.getMaxValue()) {
                wheel.setValue(wheel.getValue() + 1);
                break;
            }
        }
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.type(screen, "et_remark", "小组学习");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        assertTrue(shows(screen, "活动室类型：自习室") && shows(screen, "待审批"));

        // The first row stored for student 2021001 must carry the chosen type, the typed count as
        // the string 6, and isapply 1.
        JSONObject stored = serverList("buildsx/api/activeRoomApplySearchList?studentId=2021001").getJSONObject(0);
        assertEquals("自习室", stored.getString("typeName"));
        assertEquals("6", stored.getString("people_num"));
        assertEquals("1", stored.getString("isapply"));
    }

    /**
     * Staff opens 刘洋's application and sees its type and purpose. Affirming without a reason is
     * refused, and the rejection is then sent with one.
     */
    @Test
    public void staffRejectsWithReason() throws Exception {
        boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "活动室审批");
        settle();
        Host.screen(screen);
        Host.tap(screen, "刘洋");
        Activity detail = Host.follow(screen);
        settle();
        Host.screen(detail);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("会议室") && shown.contains("班会") && shows(detail, "申请人：刘洋"));
        Host.tap(Host.view(detail, "btn_reject"));
        Host.tap(Host.view(detail, "tv_affirm"));
        assertEquals("请输入驳回原因", Host.toast());
        Host.type(detail, "et_reason", "时间冲突");
        Host.tap(Host.view(detail, "tv_affirm"));
        settle();

        // The rejection must show in student 2021003's server records as isapply 0 with the typed
        // reason.
        JSONObject record = serverList("buildsx/api/activeRoomApplySearchList?studentId=2021003").getJSONObject(0);
        assertEquals("0", record.getString("isapply"));
        assertEquals("时间冲突", record.getString("reason"));
    }

    /** After the screen is turned, 活动室审批's pending tab lists again what waits for approval. */
    @Test
    public void pendingListShowsAfterTurning() throws Exception {
        boot();
        Start.logIn("示范大学", "teacher", "123456");
        // setup takes the activity through create, start and resume directly, without going
        // through the menu.
        ActivityController<BradeNexApproveActivity> controller = Robolectric.buildActivity(BradeNexApproveActivity.class).setup();
        settle();
        // recreate rebuilds the activity the way a configuration change does, so the new instance
        // must load its list again.
        Activity screen = controller.recreate().get();
        settle();
        JSONArray pending = serverList("buildsx/api/activeRoomApplySearchList?state=1");
        // The expected text follows the server: 暂无内容 when no record has state 1, otherwise the
        // first pending student's name.
        assertTrue(shows(screen, pending.isEmpty() ? "暂无内容" : pending.getJSONObject(0).getString("studentName")));
    }

    /**
     * Collects NumberPickers depth first in child order; it never searches inside a picker's own
     * children.
     */
    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new java.util.ArrayList<>();
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
