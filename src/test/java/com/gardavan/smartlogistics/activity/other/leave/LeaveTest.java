/*
 * Leave as student and as staff. The student submits an empty form, then picks sick leave, today's
 * start, an end moved one year forward on the first wheel, and a reason. The stored application is
 * then found on the server by its reason and checked for type, start, day count and name. The
 * staff test passes one pending leave from its list row and expects the server to mark it passed.
 */
package com.gardavan.smartlogistics.activity.other.leave;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.openApproval;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.row;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static com.gardavan.smartlogistics.activity.other.OfficeSteps.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 请假申请 (student) and 请假审核 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LeaveTest {

    @Test
    public void studentAppliesForLeaveWithWholeDaysCounted() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "请假申请");
        settle();
        Host.tap(Host.view(screen, "btn_submit"));
        // Nothing is filled, so the first check must name the leave type.
        assertEquals("请选择请假类型", Host.toast());

        Host.tap(Host.view(screen, "ll_leave_type"));
        Host.tap(screen, "病假");
        Host.tap(Host.view(screen, "ll_start_time"));
        // The start keeps the picker's preset value.
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.tap(Host.view(screen, "ll_end_time"));
        // `wheels` returns pickers in layout order, so index 0 is the year wheel. Raising it by
        // one puts the end a year after the start.
        NumberPicker year = wheels(Host.root(screen)).get(0);
        year.setValue(year.getValue() + 1);
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.type(screen, "et_reason", "回家探亲");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        assertTrue(screen.isFinishing());

        JSONObject stored = null;
        // Scans every pending leave and keeps the last one whose reason matches.
        for (Object each : (JSONArray) server("buildsx/api/leavecheckList?state=未审核")) {
            if ("回家探亲".equals(((JSONObject) each).getString("reason"))) stored = (JSONObject) each;
        }
        // The start text is read from the form after the submit and compared with what the server
        // stored.
        String start = ((TextView) Host.view(screen, "tv_start_time")).getText().toString();
        assertEquals("病假", stored.getString("askType"));
        assertEquals(start, stored.getString("leaveDate"));
        // The day count is the whole days between today and the same day next year. A span that
        // includes a 29 February gives 366, any other gives 365, and fordays must hold that
        // number.
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusYears(1))), stored.getString("fordays"));
        assertEquals("李明", stored.getString("studentName"));
    }

    @Test
    public void staffPassesPendingLeave() throws Exception {
        Host.boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "请假审核");
        Host.waitFor(() -> Host.withText(screen, "刘洋") != null, 10);
        Host.screen(screen);
        // Climbs from the name to its list row, so the pass button of that row and not another
        // row's is tapped.
        View row = row(Host.withText(screen, "刘洋"));
        Host.tap(row.findViewById(screen.getResources().getIdentifier("tv_pass", "id", screen.getPackageName())));
        settle();
        assertEquals("批准成功", Host.toast());
        // A passed leave must drop out of the pending list.
        Host.waitFor(() -> Host.withText(screen, "刘洋") == null, 10);
        assertNull(Host.withText(screen, "刘洋"));

        JSONObject passed = null;
        for (Object each : (JSONArray) server("buildsx/api/leavecheckList?state=已通过")) {
            if ("LV1".equals(((JSONObject) each).getString("id"))) passed = (JSONObject) each;
        }
        assertEquals("已通过", passed.getString("applyState"));
        // The second entry in the leave's flow must be marked passed.
        assertEquals("通过", passed.getJSONArray("flow").getJSONObject(1).getString("state"));
    }
}
