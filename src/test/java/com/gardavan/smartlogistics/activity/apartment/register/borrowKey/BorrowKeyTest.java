/*
 * Key-borrowing tests. The student's class path must show; the student accepts the offered
 * collateral and return time and submits with a remark. The stored record is then checked, and the
 * loan is opened from 借钥匙记录, where no submit button shows. The staff opens 2021002's loan, takes
 * the key back and checks that record KR1 is now 已归还.
 */
package com.gardavan.smartlogistics.activity.apartment.register.borrowKey;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.RegisterSteps.record;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 借钥匙登记 (student) and 借钥匙管理 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BorrowKeyTest {

    @Test
    public void studentBorrowsKeyAndSeesItInRecords() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "借钥匙登记");
        settle();
        assertTrue(shows(screen, "计算机学院-计算机科学与技术-计科2101"));
        Host.tap(Host.view(screen, "ll_pledge_goods"));
        Host.tap(screen, "确定");
        Host.tap(Host.view(screen, "ll_return_time"));
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.type(screen, "et_remark", "宿舍锁门");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        JSONObject stored = record("buildsx/api/borroKeySerach?studentId=2021001", "remarks", "宿舍锁门");
        // The stored record shows that the collateral chosen is 学生证, that a new loan starts as
        // 待归还, and that the bed text is the student's own bed.
        assertEquals("学生证", stored.getString("collateral"));
        assertEquals("待归还", stored.getString("state"));
        assertEquals("东校区 1号楼 101 1号床", stored.getString("bedinfo"));

        Host.tap(screen, "借钥匙记录");
        settle();
        Host.screen(screen);
        Host.tap(screen, "学生证");
        Activity detail = Host.follow(screen);
        assertTrue(shows(detail, "宿舍锁门"));
        // btn_submit is in the detail layout but hidden when the record is opened from the
        // student's history.
        assertFalse(Host.view(detail, "btn_submit").isShown());
    }

    @Test
    public void staffTakesKeyBack() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "借钥匙管理");
        settle();
        Host.screen(screen);
        Host.tap(screen, "2021002");
        Activity detail = Host.follow(screen);
        assertTrue(shows(detail, "学生证"));
        Host.tap(Host.view(detail, "btn_submit"));
        settle();
        assertEquals("归还成功", Host.toast());
        Host.screen(detail);

        // KR1 is looked up by id in the list queried for staff user T1001, and its state must now
        // be 已归还.
        assertEquals("已归还", record("buildsx/api/borroKeySerach?userId=T1001", "id", "KR1").getString("state"));
    }
}
