/*
 * Staff registers a late return for student 2021003. Typing the number fills in the name and
 * address, and a submit without a type gets 请选择类型. The test then submits 晚归 with a remark and
 * reads the server's 晚归 list for 刘洋 directly. Finally it opens the 晚归记录 tab and expects the record
 * listed with area, building and room.
 */
package com.gardavan.smartlogistics.activity.apartment.register.earlyDust;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 早出晚归登记 as the staff account: a student looked up by number, registered 晚归, listed under 晚归记录. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EarlyDustRegisterTest {

    @Test
    public void lateReturnNeedsATypeAndIsListedUnderLateRecords() throws Exception {
        Host.boot();
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        Activity screen = Start.openMenu(main, "归寝管理/早出晚归登记");
        Host.type(screen, "et_student_num", "2021003");
        // The wait is for the lookup to fill in 刘洋; the address assertion after it relies on that
        // lookup having finished.
        Host.waitFor(() -> "刘洋".equals(((TextView) Host.view(screen, "tv_student_name")).getText().toString()), 10);
        Host.screen(screen);
        assertEquals("东校区 1号楼 102 1号床", ((TextView) Host.view(screen, "tv_student_address")).getText().toString());
        Host.tap(Host.view(screen, "btn_submit"));
        assertEquals("请选择类型", Host.toast());

        Host.tap(Host.view(screen, "ll_register_type"));
        Host.tap(screen, "晚归");
        Host.type(screen, "et_remark", "图书馆闭馆后返回");
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // The Chinese query values are URL-encoded as UTF-8. The reply is read whole and parsed as
        // JSON, and the first entry of its rows array must be the new record.
        String reply = new String(new URL(stubs.server.StandInServer.BASE_URL + "buildsx/api/inoutdormitoryList?type="
                + URLEncoder.encode("晚归", StandardCharsets.UTF_8) + "&stuName=" + URLEncoder.encode("刘洋", StandardCharsets.UTF_8))
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject stored = JSON.parseObject(reply).getJSONArray("rows").getJSONObject(0);
        assertEquals("图书馆闭馆后返回", stored.getString("remarks"));
        assertEquals("2021003", stored.getString("s_id"));

        Host.tap(screen, "晚归记录");
        Host.waitFor(() -> Host.texts(Host.root(screen)).contains("刘洋"), 10);
        List<String> shown = Host.texts(Host.root(screen));
        Host.screen(screen);
        // The list shows the place as 东一区-1号楼-102, a different form from the bed text on the
        // register screen; shown is taken after waiting for 刘洋 to appear.
        assertTrue(shown.toString(), shown.contains("图书馆闭馆后返回") && shown.contains("东一区-1号楼-102"));
    }
}
