/*
 * Mirrors the building return checks at faculty level: the same three checks of today, seen
 * through one faculty, its major and its class. Each test logs in afresh in @Before and picks the
 * faculty and today. It then drills from counts or search results into lists and details, waiting
 * on list text because rows load after the counts.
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
 * 院系归寝, 院系查询, 院系处理一览, 院系归寝一览 as the staff account, on today's seeded checks of 计算机学院
 * (计算机科学与技术, 计科2101): 李明 晚归 (unhandled), 张伟 正常, 刘洋 未归 (handled).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FacultyReturnDormTest {
    private Activity main;

    @Before
    public void logIn() {
        Host.boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    @Test
    public void facultyCountsOfTheDayOpenTheLateList() {
        Activity screen = Start.openMenu(main, "归寝管理/院系归寝");
        pick(screen, "ll_left_screen", "计算机学院");
        pickToday(screen, "ll_date_screen");
        Host.screen(screen);
        assertEquals("3人", text(screen, "tv_total_count"));
        assertEquals("1人", text(screen, "tv_late_count"));
        // Of three checks only the normal one returned, so the rate is 1/3, shown to two decimals
        // as 33.33%.
        assertEquals("33.33%", text(screen, "tv_return_rate"));

        Host.tap(Host.view(screen, "ll_late_return"));
        Activity list = Host.follow(screen);
        List<String> shown = waitForText(list, "李明");
        Host.screen(list);
        // The late list should carry the class label and leave out the not-returned student.
        assertTrue(shown.toString(), shown.contains("计科2101") && !shown.contains("刘洋"));
    }

    @Test
    public void facultyQueryShowsAHandledCheck() {
        Activity search = Start.openMenu(main, "归寝管理/院系查询");
        // The query screen uses its own ids, ll_faculty_screen and ll_faculty_date, not the counts
        // screen's ll_left_screen and ll_date_screen.
        pick(search, "ll_faculty_screen", "计算机学院");
        pickToday(search, "ll_faculty_date");
        Host.tap(Host.view(search, "btn_search"));
        Activity screen = Host.follow(search);
        // There is one 未归 check, the handled one, so its detail below carries the handling note.
        assertEquals("1人", text(screen, "tv_un_return"));

        Host.tap(Host.view(screen, "ll_un_return"));
        Activity list = Host.follow(screen);
        waitForText(list, "刘洋");
        Host.tap(list, "刘洋");
        Activity detail = Host.follow(list);
        List<String> shown = waitForText(detail, "已联系辅导员，学生已返校");
        Host.screen(detail);
        assertTrue(shown.toString(), shown.contains("未归"));
    }

    @Test
    public void disposeOverviewCountsHandledAndUnhandledByMajor() {
        Activity search = Start.openMenu(main, "归寝管理/院系处理一览");
        pick(search, "ll_faculty_screen", "计算机学院");
        pickToday(search, "ll_faculty_date");
        Host.tap(Host.view(search, "btn_search"));
        Activity screen = Host.follow(search);
        waitForText(screen, "计算机科学与技术");
        Host.screen(screen);
        // One handled 未归 and one unhandled 晚归 give the 50% rate; the normal check is not counted.
        assertEquals("1", text(screen, "tv_un_return_done_dispose"));
        assertEquals("1", text(screen, "tv_late_return_un_dispose"));
        assertEquals("处理率：50%", text(screen, "tv_dispose_rate"));

        // Unlike the building test this one opens the 未归 list, whose rows are expected to read
        // 未归详情.
        Host.tap(Host.view(screen, "ll_un_return"));
        Activity list = Host.follow(screen);
        List<String> shown = waitForText(list, "刘洋");
        Host.screen(list);
        assertTrue(shown.toString(), shown.contains("未归详情"));
    }

    @Test
    public void returnOverviewGoesFromFacultyToAClassesLateStudent() {
        Activity search = Start.openMenu(main, "归寝管理/院系归寝一览");
        pick(search, "ll_faculty_screen", "计算机学院");
        pickToday(search, "ll_faculty_date");
        Host.tap(Host.view(search, "btn_search"));
        Activity majors = Host.follow(search);
        waitForText(majors, "计算机科学与技术");
        // The majors screen prefixes the rate with 归寝率：, while the counts screen shows the bare
        // 33.33%.
        assertEquals("归寝率：33.33%", text(majors, "tv_return_rate"));
        Host.tap(majors, "计算机科学与技术");
        Activity classes = Host.follow(majors);
        waitForText(classes, "计科2101");
        Host.screen(classes);

        // The class screen has its own late block, and following it reaches the same late check as
        // the counts screen.
        Host.tap(Host.view(classes, "ll_late_return"));
        Activity list = Host.follow(classes);
        waitForText(list, "李明");
        Host.tap(list, "李明");
        Activity detail = Host.follow(list);
        waitForText(detail, "晚归");
        Host.screen(detail);
        assertEquals("处理", text(detail, "tv_title"));
    }
}
