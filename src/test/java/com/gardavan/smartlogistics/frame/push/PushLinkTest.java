/*
 * Opens push links in the app's byxscheme form through Start.openLink and checks which screen each
 * one starts. Before login, a link ends on the guide screen. After login, each customContent value
 * opens its own list or form, identified by its class name and a text it shows. link builds the
 * URI and encodes the content so that Chinese names survive in the query.
 */
package com.gardavan.smartlogistics.frame.push;

import android.app.Activity;
import android.net.Uri;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushLinkTest {

    /** A push link goes to the start without a login; once logged in it opens the screen its customContent names. */
    @Test
    public void linksOpenTheirScreens() {
        Host.boot();
        assertEquals("GuideActivity", Host.name(Host.follow(Start.openLink(link("网上报修")))));
        Start.logIn("示范大学", "teacher", "123456");
        // Each row holds the customContent value, the expected activity class name, and a text the
        // screen must show. Five of the links open RepairListActivity, so only the shown text
        // tells which list opened.
        String[][] screens = {{"完工管理", "RepairListActivity", "完工管理"}, {"报修完工", "RepairListActivity", "报修完工"},
                {"总派工", "RepairListActivity", "总派工"}, {"报修派工", "RepairListActivity", "报修派工"},
                {"分级派工", "RepairListActivity", "分级派工"}, {"网上报修", "RepairOnlineActivity", "我要报修"}};
        for (String[] screen : screens) {
            Activity opened = Host.follow(Start.openLink(link(screen[0])));
            assertEquals(screen[1], Host.name(opened));
            DormFlow.shows(opened, screen[2]);
        }
    }

    /** 选房我的消息 (from its push link): the student's messages are listed, and 清除消息 deletes them. */
    @Test
    public void chooseRoomMessagesListedAndCleared() {
        DormFlow.logIn("2021001");
        Activity messages = Host.follow(Start.openLink(link("选房我的消息")));
        DormFlow.shows(messages, "2024-09-28 09:00:00");
        // Before clearing, only the newer message is listed; the older one must not show.
        DormFlow.gone(messages, "2024-09-19 10:00:00");
        Host.tap(messages, "清除消息");
        DormFlow.toast("清除消息成功");
        // After 清除消息, the message that was listed before must be gone too.
        DormFlow.gone(messages, "2024-09-28 09:00:00");
    }

    private static String link(String content) {
        return "byxscheme://com.gardavan.push/notify_detail?customContent=" + Uri.encode(content);
    }
}
