/*
 * Checks the staff to-do and done pages against the server. Each label on screen must be followed
 * by the count the server reports for that list, in screen order. Every expected count is fetched
 * at assertion time through `server`: as a paged reply's total, an array's size, or a named field.
 * The test therefore follows whatever data the server holds.
 */
package com.gardavan.smartlogistics.activity.other;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;

/** 待办 and 已办: the caller's kinds, each counting the records that wait in (or have gone through) its list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToDoListTest {

    @Test
    public void toDoListsCountWhatWaits() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "待办");
        // Waiting for the first label means the page has loaded before its texts are read.
        Host.waitFor(() -> Host.withText(screen, "需要派工的") != null, 10);
        Host.screen(screen);
        // Yesterday's date in ISO form, used as the passTime value for the abnormal-return list.
        String yesterday = LocalDate.now().minusDays(1).toString();
        // The whole window's texts are compared as one list, so an extra, missing or reordered
        // text fails the test.
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        // Labels and counts alternate. The Chinese state values in the queries are percent-encoded
        // by `server`.
        assertEquals(List.of("待办", "需要派工的", total("service/api/receivingRepairPageJson?state=待派工"),
                "需要完工的报修", total("service/api/todoForWorker?state=待完工"),
                "昨天异常归寝名单", String.valueOf(((JSONArray) server("buildsx/api/findListTypeStudent?isDeal=未处理,已处理&passTime=" + yesterday)).size()),
                "需要报修审核", total("service/api/getToenroll?state=待审核")), shown);
    }

    @Test
    public void completedListsDoneCounts() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "已办");
        Host.waitFor(() -> Host.withText(screen, "已派工的报修") != null, 10);
        Host.screen(screen);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertEquals(List.of("已办", "已派工的报修", total("service/api/todoForWorker?state=待完工,待处理,已完工,已转单"),
                "已经完工的报修", ((JSONObject) server("service/api/overCount")).getString("overCount"),
                "报失已审核", String.valueOf(((JSONArray) server("Hall/api/findAllLost?type=报失")).size())), shown);
    }

    /** The number of records a list route holds (its reply's total). */
    private static String total(String path) throws Exception {
        // Reads total as a string so it compares directly with the shown text. A reply with no
        // total gives null.
        return ((JSONObject) server(path)).getString("total");
    }
}
