/*
 * Checks the four building views of 归寝管理 against today's three checks in one building: the day
 * counts, the query screen, the handling overview and the area-to-room drill down. Each test boots
 * the host and logs in as the staff account in @Before, opens one menu, and picks area or building
 * plus today. Counts are read with text(), which settles pending requests first. Lists are read
 * with waitForText, because rows arrive after the counts, and every drill down follows the
 * activity that the tap started.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.pick;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.pickToday;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.text;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 楼寓归寝, 楼寓查询, 楼寓处理一览, 楼寓归寝一览 as the staff account, on today's seeded checks of 1号楼 (东一区):
 * 李明 晚归 (unhandled), 张伟 正常, 刘洋 未归 (handled).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BuildReturnDormTest {
    private Activity main;

    @Before
    public void logIn() {
        Host.boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    @Test
    public void buildingCountsOfTheDayOpenTheLateList() {
        Activity screen = Start.openMenu(main, "归寝管理/楼寓归寝");
        pick(screen, "ll_left_screen", "1号楼");
        pickToday(screen, "ll_date_screen");
        Host.screen(screen);
        // Three checks in the building give one late, one not returned and none lost; the normal
        // check is in the total but has no counter of its own here.
        assertEquals("3人", text(screen, "tv_total_count"));
        assertEquals("1人", text(screen, "tv_late_count"));
        assertEquals("1人", text(screen, "tv_un_return"));
        assertEquals("0人", text(screen, "tv_lost_count"));

        Host.tap(Host.view(screen, "ll_late_return"));
        Activity list = Host.follow(screen);
        // The late list should hold only the late check, so the floor label must be present and
        // the not-returned student absent.
        List<String> shown = waitForText(list, "李明");
        Host.screen(list);
        // The assertion message is the shown text list, so a failure prints what was on screen.
        assertTrue(shown.toString(), shown.contains("1层") && !shown.contains("刘洋"));
    }

    @Test
    public void buildingQueryShowsAHandledCheck() {
        Activity search = Start.openMenu(main, "归寝管理/楼寓查询");
        pick(search, "ll_area_screen", "东一区");
        pick(search, "ll_build_screen", "1号楼");
        pickToday(search, "ll_build_date");
        Host.tap(Host.view(search, "btn_search"));
        Activity screen = Host.follow(search);
        // Only the handled 未归 check counts here, and its detail below is expected to show the
        // handling note and handler.
        assertEquals("1人", text(screen, "tv_un_return"));

        Host.tap(Host.view(screen, "ll_un_return"));
        Activity list = Host.follow(screen);
        waitForText(list, "刘洋");
        Host.tap(list, "刘洋");
        Activity detail = Host.follow(list);
        // Waiting on the handling note means the detail reply has arrived, so the status and
        // handler are read from that same snapshot.
        List<String> shown = waitForText(detail, "已联系辅导员，学生已返校");
        Host.screen(detail);
        assertTrue(shown.toString(), shown.contains("未归") && shown.contains("王老师"));
    }

    @Test
    public void disposeOverviewCountsHandledAndUnhandledByBuilding() {
        Activity search = Start.openMenu(main, "归寝管理/楼寓处理一览");
        pick(search, "ll_area_screen", "东一区");
        pickToday(search, "ll_build_date");
        Host.tap(Host.view(search, "btn_search"));
        Activity screen = Host.follow(search);
        waitForText(screen, "1号楼");
        Host.screen(screen);
        assertEquals("东一区", text(screen, "tv_header_name"));
        // Of the two abnormal checks one is handled and one is not, so the rate is 1 of 2, shown
        // as 处理率：50%.
        assertEquals("1", text(screen, "tv_un_return_done_dispose"));
        assertEquals("1", text(screen, "tv_late_return_un_dispose"));
        assertEquals("处理率：50%", text(screen, "tv_dispose_rate"));

        Host.tap(Host.view(screen, "ll_late_return"));
        Activity list = Host.follow(screen);
        // The 未处理 tab is chosen before reading, because the late check in the seed is the
        // unhandled one.
        Host.tap(list, "未处理");
        List<String> shown = waitForText(list, "李明");
        Host.screen(list);
        assertTrue(shown.toString(), shown.contains("晚归详情"));
    }

    @Test
    public void returnOverviewGoesFromAreaToARoomsLateStudent() {
        Activity search = Start.openMenu(main, "归寝管理/楼寓归寝一览");
        pick(search, "ll_area_screen", "东一区");
        pickToday(search, "ll_build_date");
        Host.tap(Host.view(search, "btn_search"));
        Activity buildings = Host.follow(search);
        waitForText(buildings, "1号楼");
        // The building total matches the counts screen at 3人 before the drill goes down to floor 1
        // and then to its rooms.
        assertEquals("3人", text(buildings, "tv_total_count"));
        Host.tap(buildings, "1号楼");
        Activity floors = Host.follow(buildings);
        waitForText(floors, "1层");
        Host.tap(floors, "1层");
        Activity rooms = Host.follow(floors);
        // Waiting for 102 and then asserting 101 checks that the floor lists more than one room.
        List<String> shown = waitForText(rooms, "102");
        Host.screen(rooms);
        assertTrue(shown.toString(), shown.contains("101"));

        Host.tap(Host.view(rooms, "ll_late_return"));
        Activity list = Host.follow(rooms);
        waitForText(list, "李明");
        Host.tap(list, "李明");
        Activity detail = Host.follow(list);
        waitForText(detail, "晚归");
        Host.screen(detail);
        // The detail opened from the unhandled late check is expected to carry the title 处理.
        assertEquals("处理", text(detail, "tv_title"));
    }
}
