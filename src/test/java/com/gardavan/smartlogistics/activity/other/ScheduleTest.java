/*
 * Adds a schedule as staff through the add dialog. The day's list must first show a seeded entry,
 * and an empty add must give the title prompt. With title, content and the default time set, the
 * add must toast success, close the dialog and list the new entry. Last, today's list on the
 * server must end with the new title.
 */
package com.gardavan.smartlogistics.activity.other;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** 日程: the day's schedules and adding one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScheduleTest {

    @Test
    public void addedScheduleIsListedUnderItsDay() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "日程");
        // Waiting for a seeded entry makes sure the first load has finished before the dialog
        // opens.
        Host.waitFor(() -> Host.withText(screen, "楼长例会") != null, 10);
        Host.tap(Host.view(screen, "bt_add_agenda"));
        // The dialog's fields belong to the dialog's window, not the activity's, so they are found
        // through the dialog with ids resolved by name.
        Dialog edit = ShadowDialog.getLatestDialog();
        Host.tap(edit.findViewById(id(screen, "bt_add")));
        assertEquals("请输入日程标题", Host.toast());

        ((EditText) edit.findViewById(id(screen, "et_title"))).setText("值班交接");
        ((EditText) edit.findViewById(id(screen, "et_content"))).setText("与夜班宿管交接钥匙。");
        Host.tap(edit.findViewById(id(screen, "llout_choose_time")));
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.screen(screen);
        Host.tap(edit.findViewById(id(screen, "bt_add")));
        Host.waitFor(() -> Host.withText(screen, "值班交接") != null, 10);
        Host.screen(screen);
        assertEquals("添加成功", Host.toast());
        // The dialog must close itself once the add succeeds.
        assertFalse(edit.isShowing());
        assertNotNull(Host.withText(screen, "与夜班宿管交接钥匙。"));

        // LocalDate.now() prints as ISO yyyy-MM-dd for the time parameter. The new entry is
        // expected to be the last element of the returned array.
        JSONArray today = (JSONArray) server("Hall/api/scheduleList?studentId=T1001&time=" + LocalDate.now());
        assertEquals("值班交接", today.getJSONObject(today.size() - 1).getString("title"));
    }

    /**
     * Resolves a view id from its resource name in the app's package. getIdentifier returns 0 when
     * no such id exists.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
