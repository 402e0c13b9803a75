/*
 * Exercises the lost-and-found menu first as a student and then as staff. The student test checks
 * that the menu hides the 招领 entry from a student, fills the loss form, and proves a photo is
 * required before submitting. It then checks that the stored report waits in the unchecked list
 * but is absent from the published 报失 list, and finally opens the found list. The staff test posts
 * a found item and checks that it lands straight in the published 招领 list with its pickup place
 * and photo.
 */
package com.gardavan.smartlogistics.activity.other.lostProperty;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.RegisterSteps.choosePhoto;
import static com.gardavan.smartlogistics.activity.RegisterSteps.record;
import static com.gardavan.smartlogistics.activity.RegisterSteps.serverList;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 失物招领: a student reports a loss (held for review) and reads the found list; staff post a found item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LostPropertyTest {

    @Test
    public void studentReportsLossWhichWaitsForReview() throws Exception {
        Host.boot();
        Activity menu = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "失物招领");
        List<String> entries = Host.texts(menu.getWindow().getDecorView());
        // Passing the collected texts as the message makes a failure print everything the menu did
        // show.
        assertFalse(entries.toString(), entries.contains("招领"));
        Host.tap(menu, "报失");
        Activity screen = Host.follow(menu);
        settle();
        Host.type(screen, "et_lost_title", "丢失水杯");
        Host.type(screen, "et_lost_location", "教学楼");
        Host.tap(Host.view(screen, "ll_lost_type"));
        Host.tap(screen, "生活用品");
        Host.tap(Host.view(screen, "ll_lost_time"));
        // The time picker is accepted with whatever value it opens on; the test never sets a time.
        Host.tap(screen, "确定");
        Host.type(screen, "et_lost_user", "李明");
        Host.type(screen, "et_lost_phone", "13900000001");
        Host.type(screen, "et_lost_address", "1号楼101");
        Host.type(screen, "et_lost_des", "蓝色保温杯");
        Host.tap(Host.view(screen, "btn_submit"));
        // Every other field is filled by now, so the missing photo is the only thing that can
        // refuse this first submit.
        assertEquals("请选择图片", Host.toast());
        Host.tap(Host.view(screen, "iv_media"));
        choosePhoto();
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        JSONObject stored = record("Hall/api/lostUncheckList", "title", "丢失水杯");
        // The type chosen by name in the picker must be stored by its id, and the reporter id must
        // be the logged-in student.
        assertEquals("LG3", stored.getString("goodTypeId"));
        assertEquals("2021001", stored.getString("lostUserId"));
        assertEquals(1, stored.getJSONArray("imgList").size());
        // A student's report is held for review, so it must not yet appear in the published 報失
        // list either.
        assertFalse(serverList("Hall/api/findAllLost?type=报失").toString().contains("丢失水杯"));

        // Finishing the form makes the menu the front screen again, so the next tap reaches the
        // menu.
        screen.finish();
        Host.tap(menu, "招领列表");
        Activity list = Host.follow(menu);
        settle();
        assertTrue(shows(list, "捡到校园卡"));
        Host.screen(list);
    }

    @Test
    public void staffPostsFoundItemShownAtOnce() throws Exception {
        Host.boot();
        Activity menu = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "失物招领");
        Host.tap(menu, "招领");
        LostFindActivity screen = (LostFindActivity) Host.follow(menu);
        // The place and type pickers need their lists loaded from the server, so the test polls
        // the activity's placeList and typeList fields, with a limit of 10, before opening either
        // picker.
        Host.waitFor(() -> screen.placeList != null && screen.typeList != null, 10);
        Host.type(screen, "et_find_title", "捡到钥匙串");
        Host.type(screen, "et_find_location", "操场");
        Host.tap(Host.view(screen, "ll_get_location"));
        Host.tap(screen, "公寓服务中心");
        Host.tap(Host.view(screen, "ll_find_type"));
        Host.tap(screen, "生活用品");
        Host.tap(Host.view(screen, "ll_find_time"));
        Host.tap(screen, "确定");
        Host.type(screen, "et_find_user", "王老师");
        Host.type(screen, "et_find_phone", "13800000001");
        Host.type(screen, "et_find_address", "后勤管理处");
        Host.type(screen, "et_find_des", "三把钥匙");
        Host.tap(Host.view(screen, "iv_media"));
        choosePhoto();
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // Posts by staff skip review: the item is read back from the published 招领 list, with the
        // chosen pickup place stored by id and exactly one image attached.
        assertEquals("RP1", record("Hall/api/findAllLost?type=招领", "title", "捡到钥匙串").getString("receiveplaceId"));
        assertEquals(1, record("Hall/api/findAllLost?type=招领", "title", "捡到钥匙串").getJSONArray("imgList").size());
    }
}
