/*
 * Covers 邀约 from both sides. A student invites a classmate, the form refuses an end time that is
 * not after the start, and the submit is read back from the server. The visitor lookup is also run
 * on its own, with no list row, and staff pass an invitation from its detail. Stored names differ
 * from the app's parameters (visitIds to vids, visitReason to comeReason, carryGoods to
 * carrying_articles), and approval_state goes from 1 (pending) to 2 on a pass.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.gardavan.smartlogistics.entity.InvitationVisitorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.RegisterSteps.openApproval;
import static com.gardavan.smartlogistics.activity.RegisterSteps.record;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 邀约申请 (student invites a classmate) and 邀约审批 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationTest {

    @Test
    public void studentInvitesClassmateWithEndAfterStart() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "邀约申请");
        settle();
        assertTrue(shows(screen, "李明"));
        // The id of the number box is taken from the view found by name, then looked up inside the
        // first row, so the number goes into that row's box.
        RecyclerView visitors = (RecyclerView) Host.view(screen, "rv_visitor_list");
        ((EditText) visitors.getChildAt(0).findViewById(Host.view(screen, "et_visitor_num").getId())).setText("2021002");
        // Entering the number makes the app fetch the classmate, whose name then shows.
        assertTrue(shows(screen, "张伟"));
        Host.tap(Host.view(screen, "ll_visit_type"));
        Host.tap(screen, "学习交流");
        Host.tap(Host.view(screen, "ll_start_time"));
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.tap(Host.view(screen, "ll_end_time"));
        Host.tap(Host.view(screen, "tv_confirm"));
        // With both pickers confirmed unchanged, the end is not after the start, so the form
        // refuses it.
        assertEquals("结束时间必须大于开始时间", Host.toast());

        Host.tap(Host.view(screen, "ll_end_time"));
        // wheels gathers the latest dialog's pickers in view order; the first is taken as the
        // year, and one more year puts the end after the start.
        NumberPicker year = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
        year.setValue(year.getValue() + 1);
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.tap(Host.view(screen, "ll_visitor_thing"));
        // The carried-items screen is its own activity; its result is handed back to the form
        // below.
        Activity things = Host.follow(screen);
        Host.tap(Host.view(things, "tv_add_thing"));
        Host.type(things, "et_input_name", "书本");
        Host.type(things, "et_input_num", "3");
        Host.tap(Host.view(things, "tv_affirm"));
        Host.tap(Host.view(things, "tv_right"));
        // The items screen's result intent is delivered to the form as an OK result, as when it
        // finishes on a device.
        shadowOf(screen).receiveResult(things.getIntent(), Activity.RESULT_OK, shadowOf(things).getResultIntent());
        Host.idle();
        Host.type(screen, "et_remark", "一起复习");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // The list is filtered by studentId, and the new record is picked out by the remark
        // entered.
        JSONObject stored = record("buildsx/api/invitationCheckSerach?studentId=2021001", "remarks", "一起复习");
        assertEquals("2021002", stored.getString("vids"));
        assertEquals("学习交流", stored.getString("comeReason"));
        // The single carried item (书本, count 3) as the app joins it into one text.
        assertEquals("书本×3×", stored.getString("carrying_articles"));
        assertEquals("1", stored.getString("approval_state"));
        assertTrue(shows(screen, "待审批"));
        Host.screen(screen);
    }

    @Test
    public void visitorLookedUpWithoutItsRowKeepsItsFields() throws Exception {
        Host.boot();
        Start.logIn("示范大学", "2021001", "123456");
        InvitationVisitorInfo visitor = new InvitationVisitorInfo();
        visitor.setVisitor_num("2021002");
        // The lookup runs on a visitor object with no adapter row and answers later, so the load
        // state is polled before the fields are read.
        visitor.loadVisitorInfo();
        assertTrue(Host.waitFor(() -> visitor.getLoadState() == 2, 10));
        assertEquals("张伟", visitor.getVisitor_name());
        // visitor_id is filled by the lookup, not only visitor_num.
        assertEquals("2021002", visitor.getVisitor_id());
    }

    @Test
    public void staffPassesInvitation() throws Exception {
        Host.boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "邀约审批");
        settle();
        Host.screen(screen);
        Host.tap(screen, "2021002");
        Activity detail = Host.follow(screen);
        settle();
        assertTrue(shows(detail, "刘洋"));
        assertTrue(shows(detail, "学习交流"));
        Host.tap(Host.view(detail, "btn_pass"));
        // The pass asks for a reason, which the server stores as audit_reason.
        Host.type(detail, "et_reason", "同意");
        Host.tap(Host.view(detail, "tv_affirm"));
        settle();
        assertEquals("通过成功", Host.toast());
        assertTrue(detail.isFinishing());

        // recordId filters the list down to that one id, the same way the app's detail reads an
        // invitation.
        JSONObject stored = record("buildsx/api/invitationCheckSerach?recordId=IV1", "id", "IV1");
        assertEquals("2", stored.getString("approval_state"));
        assertEquals("同意", stored.getString("audit_reason"));
    }

    /**
     * Collects every NumberPicker under a view, depth first in child order, so index 0 is the
     * first wheel laid out; a view that is neither a picker nor a group adds nothing.
     */
    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new ArrayList<>();
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
