/*
 * Logs in as the teacher or the student, opens the person tab and works through its screens. These
 * are the personal info screen, changing the phone number, changing the password followed by
 * logout and a new login, about us with the app introduction, and clearing the cache. Tests that
 * change server data put it back in a finally block through send, since the server keeps its state
 * for the whole run. The phone and password return to the values the other tests log in with.
 * Screens are read through Host.texts, and shows polls for up to 10 seconds before reporting.
 */
package com.gardavan.smartlogistics.activity;

import android.app.Activity;

import com.gardavan.smartlogistics.activity.other.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.init.CacheManager;
import app.core.init.UserInfoStore;
import stubs.server.StandInServer;
import stubs.start.Host;
import stubs.start.Start;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: the person tab — user info, change phone, change password, about us, app introduction, clear cache, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonTabTest {

    @Before
    public void boot() {
        Host.boot();
    }

    @Test
    public void staffSeesTheirInfoAndChangesThePhone() throws Exception {
        Activity main = personTab("teacher", "123456", "王老师");
        Host.tap(main, "个人资料");
        Activity info = Host.follow(main);
        assertTrue(shows(info, "工号", "T1001", "王老师", "男", "手机号", "13800000001", "部门", "后勤管理处", "在职状态", "在职", "职务", "宿管员"));
        // The staff screen must not show the 宿舍 label that the student's info has.
        assertFalse(Host.texts(Host.root(info)).contains("宿舍"));
        try {
            // Tapping the shown phone number opens the phone change screen.
            Host.tap(info, "13800000001");
            Activity phone = Host.follow(info);
            Host.type(phone, "et_new_phone", "13800000009");
            Host.type(phone, "et_again_phone", "13800000008");
            Host.tap(phone, "确定");
            // The mismatch toast is read at once without waiting, unlike the server answers below.
            assertEquals("两次输入手机号码不一致", Host.toast());
            Host.type(phone, "et_again_phone", "13800000009");
            Host.tap(phone, "确定");
            assertTrue(Host.waitFor(() -> "修改成功".equals(Host.toast()), 10));
            assertTrue(phone.isFinishing());
            assertTrue(shows(info, "13800000009"));
            Host.screen(info);
        } finally {
            // Puts T1001's phone back even when an assertion above has failed.
            send("Hall/api/updatePhoneForPerson?userId=T1001&mobile=13800000001");
        }
    }

    @Test
    public void studentSeesTheirInfo() {
        Activity main = personTab("2021001", "123456", "李明");
        Host.tap(main, "个人资料");
        Activity info = Host.follow(main);
        assertTrue(shows(info, "学号", "2021001", "李明", "手机号", "13900000001", "院系", "计算机学院", "班级", "计科2101",
                "专业", "计算机科学与技术", "宿舍", "东校区 1号楼 101 1号床"));
    }

    @Test
    public void changedPasswordLogsInAfterLoggingOut() throws Exception {
        Activity main = personTab("2021001", "123456", "李明");
        Host.tap(main, "修改密码");
        Activity change = Host.follow(main);
        try {
            Host.type(change, "et_input_old", "111111");
            Host.type(change, "et_input_new", "654321");
            Host.type(change, "et_input_again", "654321");
            Host.tap(change, "确定");
            // A wrong old password is refused with a toast, and the screen stays open for another
            // try.
            assertTrue(Host.waitFor(() -> "原密码错误".equals(Host.toast()), 10));
            assertFalse(change.isFinishing());
            Host.type(change, "et_input_old", "123456");
            Host.tap(change, "确定");
            assertTrue(Host.waitFor(() -> "修改成功".equals(Host.toast()), 10));
            assertTrue(change.isFinishing());

            // Logging out takes two taps, 退出 and then 确定 in the confirmation.
            Host.tap(main, "退出");
            Host.screen(main);
            Host.tap(main, "确定");
            Activity login = Host.follow(main);
            assertEquals(LoginActivity.class, login.getClass());
            assertTrue(main.isFinishing());
            assertNull(UserInfoStore.getUserInfo());
            // The login screen's first two texts must be the remembered school and account.
            assertEquals(List.of("示范大学", "2021001"), Host.texts(Host.root(login)).subList(0, 2));
            Host.tap(Host.view(login, "btn_login"));
            // An empty password is refused without waiting for any request.
            assertEquals("请输入密码！", Host.toast());
            Host.type(login, "et_password", "123456");
            Host.tap(Host.view(login, "btn_login"));
            // The old password must now fail, and the new one below must succeed.
            assertTrue(Host.waitFor(() -> "账号或密码错误".equals(Host.toast()), 10));
            Host.type(login, "et_password", "654321");
            Host.tap(Host.view(login, "btn_login"));
            assertEquals(MainActivity.class, Host.follow(login).getClass());
        } finally {
            // Sets the student's password back to 123456, the one every other login uses.
            send("Hall/api/updatePassword?userId=2021001&oldpassword=654321&newpassword=123456");
        }
    }

    @Test
    public void aboutUsLeadsToTheAppIntroduction() {
        Activity main = personTab("teacher", "123456", "王老师");
        Host.tap(main, "关于我们");
        Activity about = Host.follow(main);
        List<String> shown = Host.texts(Host.root(about));
        assertTrue(shown.toString(), shown.contains("关于我们") && shown.contains("《隐私政策》")
                && shown.stream().anyMatch(text -> text.matches("智慧后勤 \\S+"))
                && shown.stream().anyMatch(text -> text.matches("Copyright © \\d{4} 智慧后勤 版权所有")));
        Host.tap(about, "产品介绍");
        Activity introduce = Host.follow(about);
        assertEquals(AppIntroduceActivity.class, introduce.getClass());
        assertTrue(Host.texts(Host.root(introduce)).get(1).startsWith("智慧后勤是"));
    }

    @Test
    public void clearCacheEmptiesTheCacheAfterConfirming() throws Exception {
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        // A 4096-byte file is written into the cache directory so there is something to clear.
        File cached = new File(CacheManager.getCacheDirPath(), "cached.png");
        Files.write(cached.toPath(), new byte[4096]);
        Host.tap(main, "个人");
        Host.tap(main, "清除缓存");
        Host.screen(main);
        assertTrue(Host.texts(Host.root(main)).contains("确定清除缓存？"));
        Host.tap(main, "确定");
        assertTrue(Host.waitFor(() -> "删除成功".equals(Host.toast()), 10));
        assertFalse(cached.exists());
        Host.screen(main);
        // After clearing, the size label must read "(0M)".
        assertTrue(Host.texts(Host.root(main)).contains("(0M)"));
    }

    private static Activity personTab(String account, String password, String name) {
        Activity main = Start.logIn("示范大学", account, password);
        Host.tap(main, "个人");
        assertTrue(shows(main, name));
        Host.screen(main);
        return main;
    }

    private static boolean shows(Activity activity, String... texts) {
        // Returns whether all texts showed within 10 seconds instead of asserting, so callers can
        // assert with their own context.
        boolean shown = Host.waitFor(() -> Host.texts(Host.root(activity)).containsAll(List.of(texts)), 10);
        Host.screen(activity);
        return shown;
    }

    /** Puts the stand-in server's data back as it was (it lives for the whole test run). */
    private static void send(String path) throws Exception {
        // The response is read to the end and then discarded, since only the change on the server
        // matters.
        try (InputStream in = new URL(StandInServer.BASE_URL + path).openStream()) {
            in.readAllBytes();
        }
    }
}
