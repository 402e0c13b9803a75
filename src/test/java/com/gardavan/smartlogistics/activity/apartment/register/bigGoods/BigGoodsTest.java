/*
 * Big-goods register tests. The student submits with nothing chosen to get 请选择物品名称. The student
 * then accepts the goods picker, marks the goods as taken out, adds a remark, and the stored
 * record is checked by that remark. The staff filters the list by 带出 and expects student 2021002
 * to drop out, while 2021003 stays and opens to a detail showing 电脑 and 刘洋.
 */
package com.gardavan.smartlogistics.activity.apartment.register.bigGoods;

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

import static com.gardavan.smartlogistics.activity.RegisterSteps.record;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 大件物品登记 (student) and 大件物品管理 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BigGoodsTest {

    @Test
    public void studentRegistersGoodsTakenOut() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "大件物品登记");
        settle();
        assertTrue(shows(screen, "李明"));
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择物品名称", Host.toast());

        Host.tap(Host.view(screen, "ll_goods_name"));
        // The picker is confirmed on the option it opened with, which the stored goodsName later
        // shows is 行李箱.
        Host.tap(screen, "确定");
        Host.tap(Host.view(screen, "rb_state_out"));
        Host.type(screen, "et_remark", "暑假带回家");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        JSONObject stored = record("buildsx/api/bigGoodsSerach?studentId=2021001", "remarks", "暑假带回家");
        assertEquals("行李箱", stored.getString("goodsName"));
        assertEquals("带出", stored.getString("state"));
    }

    @Test
    public void staffFiltersRecordsByState() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "大件物品管理");
        settle();
        assertTrue(shows(screen, "2021002"));
        Host.tap(Host.view(screen, "ll_state"));
        Host.tap(screen, "带出");
        // The list is polled, up to the limit of 10, until 2021002 is no longer among its texts.
        assertTrue(Host.waitFor(() -> !Host.texts(screen.getWindow().getDecorView()).contains("2021002"), 10));
        Host.screen(screen);
        assertTrue(shows(screen, "2021003"));

        Host.tap(screen, "2021003");
        Activity detail = Host.follow(screen);
        List<String> detailShown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(detailShown.toString(), detailShown.contains("电脑") && detailShown.contains("刘洋"));
    }
}
