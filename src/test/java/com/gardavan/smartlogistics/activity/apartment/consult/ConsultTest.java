/*
 * Exercises 咨询后勤 from both sides. A student must pick a consultant before submitting; the question
 * is then stored as a tag 0 consult and listed back. Staff open a question and reply; the reply is
 * stored as a tag 1 consult whose title is the question's id. Server records are read back to
 * check what the app sent under each name.
 */
package com.gardavan.smartlogistics.activity.apartment.consult;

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
import static com.gardavan.smartlogistics.activity.RegisterSteps.sameRowsAfterLoadingMore;
import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 咨询后勤: a student asks a consultant; the consultant (staff) sees the question and replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsultTest {

    @Test
    public void studentAsksConsultantAndSeesQuestion() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "咨询后勤");
        settle();
        Host.tap(Host.view(screen, "btn_submit"));
        // Submitting with nothing chosen is refused with this toast.
        assertEquals("请选择咨询人", Host.toast());
        Host.tap(Host.view(screen, "ll_consult_person"));
        Host.tap(screen, "王老师");
        Host.tap(Host.view(screen, "ll_consult_type"));
        Host.tap(screen, "投诉");
        Host.type(screen, "et_content", "楼道灯坏了");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());

        // The list keeps only tag 0 consults whose sId or dxUserId equals the token sent, so
        // userId=T1001 lists those where T1001 is the asker or the consultant; content and type
        // are stored renamed as zcontent and contype.
        JSONObject stored = record("buildsx/api/consultingLogisticsList?userId=T1001", "zcontent", "楼道灯坏了");
        assertEquals("投诉", stored.getString("contype"));
        // s_name comes from the student whose s_id equals the asker's zxUserId.
        assertEquals("李明", stored.getString("s_name"));

        Host.tap(screen, "查看咨询回复");
        settle();
        assertTrue(shows(screen, "楼道灯坏了"));
        // Loading more must add no rows to the asker's list.
        assertTrue(sameRowsAfterLoadingMore(screen));
        Host.screen(screen);
    }

    @Test
    public void staffRepliesToQuestion() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "咨询后勤");
        settle();
        assertTrue(sameRowsAfterLoadingMore(screen));
        Host.tap(screen, "宿舍热水几点供应？");
        // Tapping a question opens its detail screen, which the test follows.
        Activity detail = Host.follow(screen);
        settle();
        assertTrue(shows(detail, "每天18:00至23:00供应。"));
        Host.type(detail, "et_reply_input", "周末全天供应。");
        Host.tap(Host.view(detail, "tv_reply_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        assertTrue(shows(detail, "周末全天供应。"));
        Host.screen(detail);

        // Replies are listed by title, the answered question's id (CS1 here); the replier's name
        // comes from the consultPersons record joined by replyUserId.
        assertEquals("王老师", record("buildsx/api/consultingLogisticsConback?title=CS1", "replyContent", "周末全天供应。").getString("name"));
    }
}
