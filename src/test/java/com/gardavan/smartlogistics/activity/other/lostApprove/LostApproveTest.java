/*
 * Tests 报失审核 for staff. Passing a report needs an opinion and moves it from the pending list to
 * the approved list with that opinion. Rejecting a ticked report removes it from both server lists
 * and from the screen. Destroying the list screen must leave none of its own receivers registered.
 * Pending reports have state 待审核, and the public list shows only 已审核 ones of a type.
 */
package com.gardavan.smartlogistics.activity.other.lostApprove;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.RegisterSteps.inRow;
import static com.gardavan.smartlogistics.activity.RegisterSteps.openApproval;
import static com.gardavan.smartlogistics.activity.RegisterSteps.record;
import static com.gardavan.smartlogistics.activity.RegisterSteps.serverList;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 报失审核 (staff): one report passed from its detail, another rejected from the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LostApproveTest {

    @Test
    public void staffPassesReportWithOpinion() throws Exception {
        Host.boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "报失审核");
        settle();
        Host.tap(screen, "丢失蓝牙耳机");
        Activity detail = Host.follow(screen);
        settle();
        assertTrue(shows(detail, "2021001"));
        assertTrue(shows(detail, "计算机学院-计科2101-计算机科学与技术"));
        Host.screen(detail);
        Host.tap(Host.view(detail, "btn_approve_pass"));
        // Passing with an empty opinion is refused with this toast.
        assertEquals("请输入审核意见", Host.toast());
        Host.type(detail, "et_approve_opinion", "信息属实");
        Host.tap(Host.view(detail, "btn_approve_pass"));
        settle();
        assertEquals("审核通过成功", Host.toast());
        assertTrue(detail.isFinishing());

        // findAllLost keeps only state 已审核 and filters by type, so LP3 appearing here with this
        // checkOption shows that the lostCheck update wrote both of its fields.
        assertEquals("信息属实", record("Hall/api/findAllLost?type=报失", "id", "LP3").getString("checkOption"));
    }

    @Test
    public void leavingTheListUnregistersItsReceiver() throws Exception {
        Host.boot();
        Start.logIn("示范大学", "teacher", "123456");
        // Runs the screen through its whole lifecycle up to destroy, with no intent or data.
        Robolectric.buildActivity(LostApproveActivity.class).setup().pause().stop().destroy();
        // Receivers of the screen's inner or anonymous classes have names that begin with its own
        // class name, so a prefix match catches them too.
        assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver().getClass().getName().startsWith(LostApproveActivity.class.getName())));
    }

    @Test
    public void staffRejectsSelectedReport() throws Exception {
        Host.boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "报失审核");
        settle();
        // Ticks 丢失饭卡's row by its select icon; the reject button then acts on the ticked reports.
        Host.tap(inRow(screen, "rv_list", "丢失饭卡", "iv_selected"));
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_approve_reject"));
        settle();
        assertEquals("审核驳回成功", Host.toast());

        // LP4 must be in neither the pending list nor the approved one, so its state has left 待审核
        // without becoming 已审核.
        assertFalse(serverList("Hall/api/lostUncheckList").toString().contains("LP4"));
        assertFalse(serverList("Hall/api/findAllLost?type=报失").toString().contains("LP4"));
        // The row must be gone from the screen as well as from the server.
        assertFalse(Host.texts(screen.getWindow().getDecorView()).contains("丢失饭卡"));
    }
}
