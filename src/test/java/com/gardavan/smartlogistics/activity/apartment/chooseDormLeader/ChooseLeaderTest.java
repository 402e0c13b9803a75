/*
 * Covers the room-leader flow against the server's leaderApplies records. A student submits a
 * reason, which is stored as pending, and staff pass an application, which moves it to the
 * approved tab. Each test boots, logs in and reads the server back through RegisterSteps.record,
 * so the asserts check stored fields as well as toasts.
 */
package com.gardavan.smartlogistics.activity.apartment.chooseDormLeader;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.RegisterSteps.inRow;
import static com.gardavan.smartlogistics.activity.RegisterSteps.openApproval;
import static com.gardavan.smartlogistics.activity.RegisterSteps.record;
import static com.gardavan.smartlogistics.activity.RegisterSteps.sameRowsAfterLoadingMore;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 选室长申请 (student) and 选室长审批 (staff). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseLeaderTest {

    @Test
    public void studentAppliesToBeRoomLeader() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "选室长申请");
        // Waits out the loading dialog so the bed text has been fetched before it is checked.
        settle();
        assertTrue(shows(screen, "东校区 1号楼 101 1号床"));
        Host.type(screen, "et_reason", "愿意带头做好卫生");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        // A successful submit closes the screen.
        assertTrue(screen.isFinishing());

        // The submit stores state 1, and it copies in the student whose s_id equals student_id,
        // whose s_name is stored again as sName.
        JSONObject stored = record("buildsx/api/xszCheckList?state=1", "sId", "2021001");
        assertEquals("愿意带头做好卫生", stored.getString("reason"));
        assertEquals("李明", stored.getString("sName"));
    }

    @Test
    public void staffApprovesApplicant() throws Exception {
        Host.boot();
        Activity screen = openApproval(Start.logIn("示范大学", "teacher", "123456"), "选室长审批");
        settle();
        assertTrue(shows(screen, "东校区-1号楼-101"));
        assertTrue(shows(screen, "愿意为寝室服务"));
        assertTrue(sameRowsAfterLoadingMore(screen));
        Host.screen(screen);
        Host.tap(inRow(screen, "rv_list", "张伟", "tv_pass"));
        settle();
        assertEquals("批准成功", Host.toast());

        // The pass update keys on id and writes state 2; LA1 is the record behind 张伟's row.
        assertEquals("2", record("buildsx/api/xszCheckList", "id", "LA1").getString("state"));
        Host.tap(screen, "已批准");
        // The second fragment holds the 已批准 tab's list; only its own view is read, so rows still
        // shown in the pending tab are not counted.
        View approved = ((ChooseLeaderApproveActivity) screen).fragments.get(1).getView();
        assertTrue(Host.waitFor(() -> Host.texts(approved).contains("张伟"), 10));
        // Approved rows must not show the 通过 text.
        assertFalse(Host.texts(approved).contains("通过"));
        Host.screen(screen);
    }
}
