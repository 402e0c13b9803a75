/*
 * Covers the student's online repair form and the 我的报修 tab beside it. One test files a repair with
 * a place, an item and a photo, and reads it back from the staff's 待派工 list. One rebuilds the
 * activity to check that the tab still loads after a configuration change and after a tab switch.
 * One submits the form over and over, filling one field at a time, to check the order of the
 * validation toasts and that nothing reaches the server.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.repair.RepairSteps.addPhoto;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.row;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.settle;
import static com.gardavan.smartlogistics.activity.repair.RepairSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 网上报修: a student reports a repair with a photo; it waits in the staff's dispatch list and in the student's own list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RepairOnlineTest {

    @Test
    public void studentReportsRepairWithPhoto() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "网上报修");
        settle();
        Host.tap(Host.view(screen, "tv_repair_area"));
        // The building picker needs an area first, so the area is chosen before it.
        Host.tap(screen, "东一区");
        Host.tap(Host.view(screen, "tv_repair_build"));
        Host.tap(screen, "1号楼");
        Host.type(screen, "et_repair_location", "101");
        // The service item is tapped by its text directly on the form.
        Host.tap(screen, "水龙头漏水");
        Host.type(screen, "et_repair_title", "阳台水龙头漏水");
        addPhoto(screen, "rv_repair_image");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        JSONObject stored = row("service/api/receivingRepairPageJson?state=待派工", "title", "阳台水龙头漏水");
        assertNotNull(stored);
        assertEquals("李明", stored.getString("applyPerson"));
        // The place is stored in four fields; joined with dashes they give the full place, and the
        // campus field is filled even though the test never picks a campus.
        assertEquals("东校区-东一区-1号楼-101", stored.getString("schoolAreaName") + "-" + stored.getString("areaName") + "-"
                + stored.getString("buildingName") + "-" + stored.getString("address"));
        assertEquals("水龙头漏水", stored.getString("itemName"));
        // The uploaded photo path must appear as a value starting with upload/, whichever key of
        // the record holds it.
        assertTrue(stored.keySet().stream().anyMatch(k -> String.valueOf(stored.get(k)).startsWith("upload/")));
        // repairQ lists the images sent with the report, so the one photo must give exactly one
        // entry.
        assertEquals(1, stored.getJSONArray("repairQ").size());

        Host.tap(screen, "我的报修");
        assertTrue(shows(screen, "阳台水龙头漏水"));
        Host.screen(screen);
    }

    /** 我的报修 shows the student's repairs after the screen is turned, and again after going to another tab and back. */
    @Test
    public void myRepairsShowAfterTurningAndSwitchingTabs() throws Exception {
        Host.boot();
        Start.logIn("示范大学", "2021001", "123456");
        // The activity is built directly with Robolectric instead of through the menu, so the test
        // holds its controller and can recreate it as a rotation would.
        ActivityController<RepairOnlineActivity> controller = Robolectric.buildActivity(RepairOnlineActivity.class).setup();
        Host.tap(controller.get(), "我的报修");
        settle();
        // recreate tears the activity down and builds a new instance, and that new instance must
        // be used from here on.
        Activity screen = controller.recreate().get();
        Host.tap(screen, "我的报修");
        assertTrue(shows(screen, "报修人"));
        Host.tap(screen, "我要报修");
        Host.tap(screen, "我的报修");
        assertTrue(shows(screen, "报修人"));
    }

    @Test
    public void reportIsRefusedUntilPlaceRepairAndPhotoAreGiven() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "网上报修");
        settle();
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择区域", Host.toast());
        Host.tap(Host.view(screen, "tv_repair_build"));
        // Tapping the building picker before an area is chosen gives the same toast as submitting,
        // so the picker is refused too.
        assertEquals("请选择区域", Host.toast());
        Host.tap(Host.view(screen, "tv_repair_area"));
        Host.tap(screen, "东一区");
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择楼宇", Host.toast());
        Host.tap(Host.view(screen, "tv_repair_build"));
        Host.tap(screen, "1号楼");
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请输入具体位置", Host.toast());
        Host.type(screen, "et_repair_location", "101");
        Host.tap(Host.view(screen, "ll_repair_item"));
        // The item picker needs a service type first, which gives the same toast as submitting
        // without one.
        assertEquals("请选择服务类型", Host.toast());
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择服务类型", Host.toast());
        Host.tap(Host.view(screen, "ll_repair_type"));
        Host.tap(screen, "门窗家具");
        settle();
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择服务项目", Host.toast());
        Host.tap(Host.view(screen, "ll_repair_item"));
        Host.tap(screen, "窗户损坏");
        // Choosing an item pre-fills the description from that item.
        assertEquals("窗户关不上", ((TextView) Host.view(screen, "et_repair_des")).getText().toString());
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择照片", Host.toast());
        // The photo check refused the last submit, so no record with this title must exist on the
        // server.
        assertNull(row("service/api/repairList", "title", "窗户损坏"));
    }
}
