/*
 * Robolectric UI tests for dorm inspection and its two approval lists, all run as the staff
 * account logged in by the @Before method. The check tests pick building, floor and room in that
 * order. They read the items and score shown, and store a check whose fields are then read back
 * from the server list. find searches a popup's own views, since the popup is not part of the
 * activity window. The approval tests open a record from a list and check its detail or pass it.
 */
package com.gardavan.smartlogistics.activity.apartment.dormInspection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.boot;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.pick;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.serverList;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.openApproval;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 公寓检查 (check a room, its records) and 卫生审批/违纪审批, as the staff account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DormInspectionTest {
    private Activity main;

    @Before
    public void logIn() throws Exception {
        boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    @Test
    public void checkRoomStoresHygieneRecord() throws Exception {
        Activity screen = Start.openMenu(main, "公寓检查");
        pick(screen, "ll_build_screen", "1号楼");
        pick(screen, "ll_floor_screen", "2层");
        pick(screen, "ll_room_screen", "202");
        Host.screen(screen);
        // A room with no occupants yields a toast instead of a form, and the toast text doubles as
        // the failure message.
        assertTrue(Host.toast(), Host.toast().contains("暂无人员"));

        pick(screen, "ll_floor_screen", "1层");
        pick(screen, "ll_room_screen", "102");
        assertTrue(shows(screen, "使用违章电器") && shows(screen, "地面"));
        Host.screen(screen);
        // An occupied room with nothing marked starts at a score of 100.
        assertEquals("100", ((TextView) Host.view(screen, "tv_sanitation_score")).getText().toString());
        Host.type(screen, "et_remark", "整洁");
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        JSONObject stored = serverList("buildsx/api/getHygieneCheckRecord?roomId=B1-R102").getJSONObject(0);
        assertEquals("整洁", stored.getString("remark"));
        // A new check is stored with approval_state "0".
        assertEquals("0", stored.getString("approval_state"));
        assertEquals("1号楼", stored.getString("build_name"));

        Host.tap(Host.view(screen, "iv_right"));
        // The iv_right menu is a popup window, so its content is taken from the application's
        // shadow and searched with find.
        View menu = Shadows.shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        Host.tap(find(menu, "卫生记录"));
        Activity records = Host.follow(screen);
        settle();
        Host.screen(records);
        assertTrue(shows(records, "东校区-东一区-1号楼-1层-102") && shows(records, "卫生得分："));
    }

    /** A violation confirmed in a breached room locks its sanitation items; the next room's open again. */
    @Test
    public void sanitationItemsOpenInNextRoomAfterBreach() throws Exception {
        Activity screen = Start.openMenu(main, "公寓检查");
        pick(screen, "ll_build_screen", "1号楼");
        pick(screen, "ll_floor_screen", "1层");
        pick(screen, "ll_room_screen", "102");
        assertTrue(shows(screen, "使用违章电器"));
        // Confirming the violation with all occupants selected lowers the sanitation score from
        // 100 to 60.
        Host.tap(screen, "使用违章电器");
        Host.tap(Host.view(screen, "ll_all_selected"));
        Host.tap(Host.view(screen, "tv_affirm"));
        assertEquals("60", ((TextView) Host.view(screen, "tv_sanitation_score")).getText().toString());

        // Moving to another room opens the items again, and tapping one shows it with its 30-point
        // value.
        pick(screen, "ll_room_screen", "101");
        assertTrue(shows(screen, "地面"));
        Host.tap(screen, "地面");
        assertTrue(shows(screen, "地面(30分)"));
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence from getText without converting it to a String
        // first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Returns null when no text view in the tree has exactly that text.
        return null;
    }

    @Test
    public void breachApprovalListsPendingRecordWithDetail() throws Exception {
        Activity screen = openApproval(main, "违纪审批");
        settle();
        Host.screen(screen);
        java.util.List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("东校区-东一区-1号楼-1层-101"));
        // Only the pending breach record is listed; the other room's record must be absent.
        assertTrue(shown.toString(), !shown.contains("东校区-东一区-1号楼-1层-102"));

        Host.tap(screen, "东校区-东一区-1号楼-1层-101");
        Activity detail = Host.follow(screen);
        settle();
        Host.screen(detail);
        shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("违纪详情") && shown.contains("使用违章电器(20)") && shown.contains("李明-2021001-1号床"));
        // isShown is true only if the button and all its parents are visible.
        assertTrue(Host.view(detail, "btn_pass").isShown());
    }

    @Test
    public void hygieneApprovalPassesFromDetail() throws Exception {
        Activity screen = openApproval(main, "卫生审批");
        settle();
        Host.tap(screen, "东校区-东一区-1号楼-1层-101");
        Activity detail = Host.follow(screen);
        settle();
        Host.tap(Host.view(detail, "btn_pass"));
        settle();
        assertEquals("提交成功", Host.toast());
        // A passed record leaves the pending list, which waitFor polls for at most 10.
        assertTrue(Host.waitFor(() -> Host.withText(screen, "东校区-东一区-1号楼-1层-101") == null, 10));
        Host.tap(screen, "卫生记录");
        // The passed record then shows under the records tab.
        assertTrue(shows(screen, "东校区-东一区-1号楼-1层-101"));
        Host.screen(screen);
    }
}
