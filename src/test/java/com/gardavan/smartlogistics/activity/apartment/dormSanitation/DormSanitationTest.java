/*
 * Robolectric UI tests for dorm sanitation marking and the grade list, run as staff logged in by
 * the @Before method. The marking test picks area, building, floor and room in that order and
 * marks one deduction. It checks that a photo is required, then submits and reads the check back
 * from the server list, the records tab and the detail screen. The grade test filters the list by
 * area and opens a detail.
 */
package com.gardavan.smartlogistics.activity.apartment.dormSanitation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 宿舍卫生 (mark a room, its records) and 卫生成绩, as the staff account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DormSanitationTest {
    private Activity main;

    @Before
    public void logIn() throws Exception {
        boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    @Test
    public void markRoomNeedsPhotoForDeductionAndStoresCheck() throws Exception {
        Activity screen = Start.openMenu(main, "宿舍卫生");
        pick(screen, "ll_area_screen", "西一区");
        pick(screen, "ll_build_screen", "2号楼");
        pick(screen, "ll_floor_screen", "2层");
        pick(screen, "ll_room_screen", "202");
        Host.tap(screen, "地面卫生");
        settle();
        Host.tap(screen, "地面有积水");
        Host.screen(screen);
        Host.tap(Host.view(screen, "tv_affirm"));
        // The one deduction item leaves a total of 97.
        assertEquals("97", ((TextView) Host.view(screen, "tv_total_score")).getText().toString());
        Host.tap(Host.view(screen, "btn_submit"));
        // With a deduction marked, submitting without a photo is refused.
        assertEquals("请选择照片", Host.toast());

        Host.tap(Host.view(screen, "iv_media"));
        // choosePhoto supplies the image for the media picker that iv_media opened, after which
        // the submit goes through.
        choosePhoto();
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        Host.screen(screen);
        assertEquals("提交成功", Host.toast());
        JSONObject stored = serverList("buildsx/api/cdhealthCheckList?roomId=B2-R202").getJSONObject(0);
        // The label is stored with the single quotes as part of its string.
        assertEquals("'CS2'", stored.getString("label"));
        Host.tap(screen, "打分记录");
        assertTrue(shows(screen, "202"));
        View row = Host.withText(screen, "202");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertTrue(Host.texts(row).toString(), Host.texts(row).contains("97"));

        Host.tap(screen, "202");
        Activity detail = Host.follow(screen);
        settle();
        Host.screen(detail);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("202", "97", "西校区 2号楼 202", "地面卫生", "地面有积水")));
        // The detail lists exactly one image, the photo added before submit.
        assertEquals(1, ((RecyclerView) Host.view(detail, "rv_image")).getAdapter().getItemCount());
    }

    @Test
    public void gradeListsChecksOfChosenAreaAndOpensDetail() throws Exception {
        Activity screen = Start.openMenu(main, "卫生成绩");
        settle();
        pick(screen, "ll_area_screen", "东一区");
        Host.screen(screen);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        // Choosing the area keeps its check with score 95 and drops a record from outside the
        // area.
        assertTrue(shown.toString(), shown.contains("95") && !shown.contains("2024-09-11"));

        Host.tap(screen, "95");
        Activity detail = Host.follow(screen);
        settle();
        Host.screen(detail);
        shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("东校区 1号楼 101") && shown.contains("地面卫生"));
    }
}
