/*
 * Robolectric UI tests for the civilized-dorm application screen, as a student, and its approval
 * list, as staff. Each test boots the stubbed app, logs in, opens the menu and then drives taps.
 * It checks the result through toasts and through the texts collected from the window's decor
 * view. settle is called after a screen opens so its loaded data is on screen before anything is
 * read.
 */
package com.gardavan.smartlogistics.activity.apartment.civilizedDorm;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.boot;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.openApproval;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 文明寝室申请 (student) and 文明寝室审批 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CivilizedDormTest {

    @Test
    public void studentApplyShowsOwnDormAndRecords() throws Exception {
        boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "文明寝室申请");
        settle();
        Host.screen(screen);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        // The assertion message is the whole list of shown texts, so a failure prints what was
        // actually on screen.
        assertTrue(shown.toString(), shown.contains("李明") && shown.contains("计算机学院") && shown.contains("东校区 1号楼 101 1号床"));
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("提交成功", Host.toast());

        // The records tab must list the record that the fixtures hold for this student.
        Host.tap(screen, "申请记录");
        Host.screen(screen);
        assertTrue(Host.texts(screen.getWindow().getDecorView()).contains("2019-06-10"));
    }

    @Test
    public void approvalShowsButtonsOnlyForPending() throws Exception {
        boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "文明寝室审批");
        Host.screen(screen);
        Host.tap(screen, "2019-03-10");
        // A pending record's detail must offer the pass action, so its text is present.
        Activity detail = Host.follow(screen);
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("通过"));

        // In the passed tab the detail must lack the pass text, which proves the buttons appear
        // only for pending records.
        Host.tap(screen, "已通过");
        Host.tap(screen, "2019-06-10");
        detail = Host.follow(screen);
        Host.screen(detail);
        assertTrue(!Host.texts(detail.getWindow().getDecorView()).contains("通过"));
    }
}
