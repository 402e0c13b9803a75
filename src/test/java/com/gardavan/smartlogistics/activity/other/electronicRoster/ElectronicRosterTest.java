/*
 * Walks the staff roster. The unfiltered list must include a known student. Then area, building,
 * floor and room are picked through `pick`, and the list must narrow to one room's student.
 * Tapping that student opens the detail activity, which must show the student's number, class and
 * bed.
 */
package com.gardavan.smartlogistics.activity.other.electronicRoster;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.pick;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static org.junit.Assert.assertTrue;

/** 电子花名册 as the staff account: the students of a chosen area and room, and one student's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ElectronicRosterTest {

    @Test
    public void rosterOfARoomOpensAStudent() {
        Host.boot();
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        Activity screen = Start.openMenu(main, "归寝管理/电子花名册");
        // Waits for the first load before reading the list. The assertion message is the shown
        // texts, so a failure prints what the page held.
        Host.waitFor(() -> Host.texts(Host.root(screen)).contains("李明"), 10);
        List<String> shown = Host.texts(Host.root(screen));
        assertTrue(shown.toString(), shown.contains("李明"));

        // Filters are picked from the top level down, with area first and room last.
        pick(screen, "ll_area_screen", "东一区");
        pick(screen, "ll_build_screen", "1号楼");
        pick(screen, "ll_floor_screen", "1层");
        pick(screen, "ll_room_screen", "102");
        // Waits both for the room's student to appear and for the earlier one to disappear, so the
        // filtered reply has replaced the old list rather than been added to it.
        Host.waitFor(() -> Host.texts(Host.root(screen)).contains("刘洋") && !Host.texts(Host.root(screen)).contains("李明"), 10);
        shown = Host.texts(Host.root(screen));
        Host.screen(screen);
        // A third student must also be missing, which shows that only the chosen room's students
        // remain.
        assertTrue(shown.toString(), shown.contains("刘洋") && !shown.contains("李明") && !shown.contains("张伟"));

        Host.tap(screen, "刘洋");
        Activity detail = Host.follow(screen);
        settle();
        shown = Host.texts(Host.root(detail));
        Host.screen(detail);
        assertTrue(shown.toString(), shown.contains("2021003") && shown.contains("计算机学院 计科2101")
                && shown.contains("东校区 1号楼 102 1号床"));
    }
}
