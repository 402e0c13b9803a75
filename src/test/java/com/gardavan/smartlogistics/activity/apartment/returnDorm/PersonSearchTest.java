/*
 * Checks the two per-student searches of 归寝管理, gate records and personal counts, for one student
 * over a one-day range. Both go through search(), which first checks the form's validation order:
 * number, then start date. After a valid search it follows the results screen that the tests read.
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

import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.pickToday;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.text;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.today;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 出入记录查询 and 个人查询 of 李明 (2021001) for today (晚归; yesterday 未归), as the staff account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonSearchTest {
    private Activity main;

    @Before
    public void logIn() {
        Host.boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    /** Opens the search by its menu name and searches 2021001 from today to today. */
    private Activity search(String menu) {
        Activity search = Start.openMenu(main, "归寝管理/" + menu);
        Host.tap(Host.view(search, "btn_search"));
        // An empty search is refused with a toast asking for the number. With the number typed,
        // the next refusal asks for the start date, and both dates are picked before the real
        // search.
        assertEquals("请输入学号", Host.toast());
        Host.type(search, "et_search_input", "2021001");
        Host.tap(Host.view(search, "btn_search"));
        assertEquals("请选择开始日期", Host.toast());
        pickToday(search, "ll_start_date");
        pickToday(search, "ll_end_date");
        Host.tap(Host.view(search, "btn_search"));
        // Returns the activity the successful search started.
        return Host.follow(search);
    }

    @Test
    public void accessRecordsOfTheDaysOpenTheDaysCheck() {
        Activity records = search("出入记录查询");
        // Records are matched by today's date plus a time, so the expected rows move with the day
        // the test runs.
        List<String> shown = waitForText(records, today() + " 23:18:05");
        Host.screen(records);
        // The 07:20:11 check searches the joined list text, because that time must be absent
        // whatever date precedes it.
        assertTrue(shown.toString(), shown.contains(today() + " 07:12:40") && !shown.toString().contains(" 07:20:11"));

        Host.tap(records, today() + " 23:18:05");
        Activity detail = Host.follow(records);
        shown = waitForText(detail, "李明");
        Host.screen(detail);
        assertTrue(shown.toString(), shown.contains("晚归") && shown.contains("计算机学院 计科2101"));
    }

    @Test
    public void personalCountsOfTheDaysOpenTheLateDays() {
        Activity counts = search("个人查询");
        assertEquals("李明", text(counts, "tv_person_name"));
        Host.screen(counts);
        // There is one check in the range and it is the late one, so total and late are both 1次
        // and not-returned is 0次.
        assertEquals("1次", text(counts, "tv_total_count"));
        assertEquals("1次", text(counts, "tv_late_count"));
        assertEquals("0次", text(counts, "tv_un_return"));

        Host.tap(Host.view(counts, "ll_late_return"));
        Activity list = Host.follow(counts);
        List<String> shown = waitForText(list, "李明");
        Host.screen(list);
        assertTrue(shown.toString(), shown.contains("晚归"));
    }
}
