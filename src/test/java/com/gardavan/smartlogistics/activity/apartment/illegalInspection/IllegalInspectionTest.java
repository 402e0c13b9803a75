/*
 * Staff-side tests of 违章检查, both logged in as teacher by the @Before method. One narrows the room
 * filters down to 102 and opens student 刘洋. It fills an electrical violation and submits without
 * the appliance type to get the refusal, then adds type, power and a photo and submits again. The
 * other opens the 未处理 tab, handles 张伟's record and checks that it left the unhandled list. Each
 * test then asks the server directly through serverList and asserts on the stored JSON, so the
 * checks cover what reached the server and not only what the screen showed.
 */
package com.gardavan.smartlogistics.activity.apartment.illegalInspection;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.boot;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.choosePhoto;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.pick;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.serverList;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 违章检查: register a student's violation, then handle an unhandled one, as the staff account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IllegalInspectionTest {
    /**
     * The main screen after login, set again before every test so each one starts from the same
     * logged-in state.
     */
    private Activity main;

    @Before
    public void logIn() throws Exception {
        boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    @Test
    public void registerElectricViolationNeedsTypeAndPower() throws Exception {
        Activity screen = Start.openMenu(main, "违章检查");
        // The filters go from area down to room, and only then is 刘洋 looked for among the students
        // shown.
        pick(screen, "ll_area_screen", "东一区");
        pick(screen, "ll_build_screen", "1号楼");
        pick(screen, "ll_floor_screen", "1层");
        pick(screen, "ll_room_screen", "102");
        Host.screen(screen);
        Host.tap(screen, "刘洋");
        Activity detail = Host.follow(screen);
        settle();
        Host.tap(Host.view(detail, "ll_illegal_item"));
        Host.tap(detail, "电器违章");
        settle();
        Host.type(detail, "et_inspection_man", "王老师");
        Host.type(detail, "et_illegal_content", "使用电热水壶");
        Host.tap(Host.view(detail, "btn_submit"));
        // Violation type, inspector and content are filled but no appliance type is, so the
        // refusal expected is the appliance-type one.
        assertEquals("请选择电器类型", Host.toast());

        Host.tap(Host.view(detail, "ll_electric_type"));
        Host.tap(detail, "电热水壶");
        Host.type(detail, "et_electric_power", "1500");
        Host.tap(Host.view(detail, "iv_media"));
        choosePhoto();
        Host.screen(detail);
        Host.tap(Host.view(detail, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // The unhandled list for 刘洋 must hold the new record first. electricId E1 and power 1500
        // show that the chosen appliance and the typed power were stored, and the single image in
        // forenimgUrlArray comes from choosePhoto.
        JSONArray unhandled = serverList("buildsx/api/electricalUnCheckList?stuName=刘洋");
        JSONObject stored = unhandled.getJSONObject(0);
        assertEquals("电器违章", stored.getString("peccancyName"));
        assertEquals("E1", stored.getString("electricId"));
        assertEquals("1500", stored.getString("electricPower"));
        assertEquals(1, stored.getJSONArray("forenimgUrlArray").size());
    }

    @Test
    public void handleUnhandledViolationMovesItToHandled() throws Exception {
        Activity screen = Start.openMenu(main, "违章检查");
        Host.tap(screen, "未处理");
        settle();
        Host.screen(screen);
        Host.tap(screen, "张伟");
        Activity handle = Host.follow(screen);
        settle();
        Host.screen(handle);
        List<String> shown = Host.texts(handle.getWindow().getDecorView());
        // Both the violation name and its content must be on the handling screen; the assertion
        // message lists every text shown, to help when it fails.
        assertTrue(shown.toString(), shown.contains("私拉电线") && shown.contains("床头私拉电线"));
        Host.type(handle, "et_handle_way", "警告并拆除");
        Host.tap(Host.view(handle, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // After handling, the record appears in the checked list with the handling text. The
        // unhandled query for 张伟 then comes back empty, so the record is moved, not copied.
        JSONObject handled = serverList("buildsx/api/electricalCheckList?stuName=张伟").getJSONObject(0);
        assertEquals("警告并拆除", handled.getString("handleroption"));
        assertTrue(serverList("buildsx/api/electricalUnCheckList?stuName=张伟").isEmpty());
    }
}
