/*
 * Robolectric UI tests for the smart door lock menus. One test opens a lock as a student and finds
 * the open in the records. The staff tests change a room password, set a timed dynamic password,
 * filter the open records and freeze, unfreeze and cancel cards. Staff tests reach a room through
 * chooseRoom. Results are checked both on screen and in server data, with room finding a room's
 * stored entry by floor and id. tab and page switch and read the card-management pages. Where a
 * screen updates later, waitFor polls instead of reading once.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.boot;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.serverList;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 智能门锁: 远程开锁 (student, own room), 修改密码, 动态密码, 开锁记录, 门卡管理 (staff, lock admin). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DoorLockTest {

    @Test
    public void studentOpensOwnRoomAndTheOpenIsRecorded() throws Exception {
        boot();
        Activity main = Start.logIn("示范大学", "2021001", "123456");
        Activity rooms = Start.openMenu(main, "智能门锁/远程开锁");
        Host.tap(rooms, "101");
        Activity lock = Host.follow(rooms);
        settle();
        assertTrue(shows(lock, "在线"));
        Host.tap(Host.view(lock, "ll_lock_state"));
        // The confirmation dialog names the full room path before the open is confirmed.
        assertTrue(shows(lock, "东一区-1号楼-1层-101房间门锁？"));
        Host.tap(Host.view(lock, "tv_affirm"));
        // The success toast is polled with waitFor for at most 10 rather than read once.
        assertTrue(Host.waitFor(() -> "开锁成功".equals(Host.toast()), 10));
        // After the open, the lock state on screen reads as opened.
        assertTrue(shows(lock, "已开"));
        Host.screen(lock);

        Activity records = Start.openMenu(main, "智能门锁/开锁记录");
        settle();
        // The newest record is the first child of the list. Its texts at positions 0, 2 and 3 are
        // the room path, the student's name and a time stamp, which must start with today's ISO
        // date.
        List<String> first = Host.texts(((androidx.recyclerview.widget.RecyclerView) Host.view(records, "rv_list")).getChildAt(0));
        assertEquals("东一区-1号楼-1层-101", first.get(0));
        assertEquals("李明", first.get(2));
        assertTrue(first.get(3), first.get(3).startsWith(LocalDate.now().toString()));
    }

    @Test
    public void adminChangesRoomPasswordAfterScreenChecks() throws Exception {
        boot();
        Activity change = chooseRoom(Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "智能门锁/修改密码"),
                "东一区", "1号楼", "1层", "102");
        settle();
        // The original-password field is filled in advance with the room's stored password.
        assertEquals("246810", text(change, "et_original_password"));
        Host.tap(Host.view(change, "btn_submit"));
        // The checks run in order: an empty new password is refused first, then a confirmation
        // that differs by one digit. Retyping the confirmation lets the third submit through.
        assertEquals("请输入新密码", Host.toast());
        Host.type(change, "et_password", "654321");
        Host.type(change, "et_confirm_password", "654320");
        Host.tap(Host.view(change, "btn_submit"));
        assertEquals("两次输入的密码不一致", Host.toast());
        Host.type(change, "et_confirm_password", "654321");
        Host.tap(Host.view(change, "btn_submit"));
        settle();
        assertEquals("密码修改成功", Host.toast());
        // On success the shown original password becomes the new one, and the stored room entry
        // matches it.
        assertEquals("654321", text(change, "et_original_password"));
        assertEquals("654321", room("B1-F1", "B1-R102").getString("password"));
    }

    @Test
    public void adminSetsDynamicPasswordForTimeSpan() throws Exception {
        boot();
        Activity dynamic = chooseRoom(Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "智能门锁/动态密码"),
                "东一区", "1号楼", "2层", "201");
        settle();
        // This room shows as offline, and a dynamic password can still be set for it.
        assertTrue(shows(dynamic, "离线"));
        Host.tap(Host.view(dynamic, "tv_temp_pwd"));
        // Tapping tv_temp_pwd fills et_temp_pwd with a generated password of six characters. It is
        // kept to compare with the stored value.
        String password = text(dynamic, "et_temp_pwd");
        assertEquals(6, password.length());
        Host.tap(Host.view(dynamic, "ll_start_time"));
        // The start time is confirmed with the picker's default value.
        Host.tap(Host.view(dynamic, "tv_confirm"));
        Host.tap(Host.view(dynamic, "ll_end_time"));
        // wheels collects the dialog's number pickers in view order, and the first one is moved on
        // by one year so the end falls after the start.
        NumberPicker year = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
        year.setValue(year.getValue() + 1);
        Host.tap(Host.view(dynamic, "tv_confirm"));
        // The end time shown is captured as text, because the stored dynamicEnd must equal it
        // exactly.
        String end = text(dynamic, "tv_end_time");
        Host.screen(dynamic);
        Host.tap(Host.view(dynamic, "btn_submit"));
        settle();
        assertEquals("动态密码设置成功", Host.toast());

        JSONObject room = room("B1-F2", "B1-R201");
        assertEquals(password, room.getString("dynamicPass"));
        assertEquals(end, room.getString("dynamicEnd"));
        // The start is compared only by today's date prefix, since its time part depends on when
        // the test runs.
        assertTrue(room.getString("dynamicStart").startsWith(LocalDate.now().toString()));
    }

    @Test
    public void adminFiltersOpenRecordsByKeywordAndRoom() throws Exception {
        boot();
        Activity records = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "智能门锁/开锁记录");
        settle();
        assertTrue(shows(records, "西一区-2号楼-1层-101"));
        ((SearchView) Host.view(records, "sv_search_input")).setQuery("王老", false);
        Host.tap(Host.view(records, "iv_search_go"));
        settle();
        assertTrue(shows(records, "东一区-1号楼-1层-102"));
        // The keyword keeps the matching entry and drops the student's records.
        assertFalse(shows(records, "李明"));

        // iv_right opens the room filter. chooseRoom walks it the same way as the password
        // screens, and its returned screen is not used here.
        Host.tap(Host.view(records, "iv_right"));
        chooseRoom(Host.follow(records), "东一区", "1号楼", "1层", "102");
        // The filter is done once the other area's record is no longer on screen.
        assertTrue(Host.waitFor(() -> Host.withText(records, "西一区-2号楼-1层-101") == null, 10));
        assertTrue(shows(records, "东一区-1号楼-1层-102"));
        Host.screen(records);
    }

    @Test
    public void adminFreezesUnfreezesAndCancelsCards() throws Exception {
        boot();
        Activity cards = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "智能门锁/门卡管理");
        settle();
        // A frozen card must leave the first tab and appear in the second tab's page.
        operate(cards, "张伟", "btn_freeze_card", "冻结成功");
        tab(cards, 1);
        assertTrue(Host.waitFor(() -> page(cards, 1).contains("张伟"), 10));

        View row = Host.withText(cards, "刘洋");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        // The id of the first btn_perform on screen is looked up only inside this row, so the
        // button of the named card is tapped and not the first row's.
        Host.tap(row.findViewById(Host.view(cards, "btn_perform").getId()));
        Host.tap(Host.view(cards, "tv_affirm"));
        settle();
        assertEquals("解冻成功", Host.toast());
        tab(cards, 0);
        // After the unfreeze, the first tab holds the unfrozen card and the other active one, but
        // not the card frozen earlier.
        assertTrue(Host.waitFor(() -> page(cards, 0).contains("刘洋") && page(cards, 0).contains("李明") && !page(cards, 0).contains("张伟"), 10));

        operate(cards, "李明", "btn_delete_card", "注销成功");
        // Cancelling a card removes it from the first tab.
        assertTrue(Host.waitFor(() -> page(cards, 0).contains("刘洋") && !page(cards, 0).contains("李明"), 10));
        Host.screen(cards);
    }

    /** From the lock admin's floor choice (area, building, floor) to the screen a room opens. */
    private static Activity chooseRoom(Activity floors, String area, String build, String floor, String room) {
        settle();
        Host.tap(floors, area);
        settle();
        Host.tap(floors, build);
        settle();
        Host.tap(floors, floor);
        Host.screen(floors);
        // Submitting the floor choice opens the room list, and the room tap opens the screen that
        // is returned. A settle between taps lets each level's choices show before the next tap
        // looks for them by text.
        Host.tap(Host.view(floors, "btn_submit"));
        Activity rooms = Host.follow(floors);
        settle();
        Host.tap(rooms, room);
        return Host.follow(rooms);
    }

    /** Opens a card of the shown tab and confirms an operation on it. */
    private static void operate(Activity cards, String holder, String button, String result) {
        Host.tap(cards, holder);
        Activity detail = Host.follow(cards);
        Host.tap(Host.view(detail, button));
        Host.tap(Host.view(detail, "tv_affirm"));
        settle();
        assertEquals(result, Host.toast());
        // A successful operation must close the detail screen. The final settle lets the list
        // screen refresh before the caller reads it.
        assertTrue(detail.isFinishing());
        settle();
    }

    /** Taps a tab of the card screen (its title bar has the first tab's name too). */
    private static void tab(Activity cards, int index) {
        // The first child of stl_tab_pager holds the tab views in order, so index 0 is the first
        // tab.
        Host.tap(((ViewGroup) ((ViewGroup) Host.view(cards, "stl_tab_pager")).getChildAt(0)).getChildAt(index));
        settle();
    }

    private static List<String> page(Activity cards, int index) {
        // Reads the texts of the page view at index from the activity's pages list, including a
        // page not shown on screen.
        return Host.texts(((JalreTecManageActivity) cards).pages.get(index).getView());
    }

    private static JSONObject room(String floor, String id) throws Exception {
        // A linear search through the floor's room list, matched on the id field.
        for (Object each : serverList("lock/api/searchRoom?floorNum=" + floor)) {
            if (id.equals(((JSONObject) each).getString("id"))) return (JSONObject) each;
        }
        // A missing room fails the test here instead of returning null to the caller.
        throw new AssertionError("no room " + id);
    }

    private static String text(Activity screen, String id) {
        return ((TextView) Host.view(screen, id)).getText().toString();
    }

    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new java.util.ArrayList<>();
        // Depth-first, so pickers come back in the order they appear in the view tree.
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
