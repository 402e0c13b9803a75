/*
 * Login tests through Start and the login screen. A student and a staff account each reach
 * MainActivity with their user type, name and a menu entry for their role. A wrong password shows
 * the server's message as a toast and an inline hint, and stores no user. A school picked after
 * the credentials still enables login. An empty school, then an empty account, are refused before
 * any activity starts.
 */
package com.gardavan.smartlogistics.activity.other.login;

import android.app.Activity;
import android.view.View;

import com.gardavan.smartlogistics.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.init.UserInfoStore;
import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: log in as a student and as staff; wrong and empty credentials are refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    @Before
    public void boot() {
        Host.boot();
    }

    @Test
    public void studentLogsIn() {
        Activity main = Start.logIn("示范大学", "2021001", "123456");
        assertEquals(MainActivity.class, main.getClass());
        // The student account has type 2 and the staff account type 1. The name comes from a
        // different getter for each type.
        assertEquals(2, UserInfoStore.getUserType());
        assertEquals("李明", UserInfoStore.getUserInfo().getS_name());
        // Waits for a menu entry of this role. A wait that times out fails the assertion.
        assertTrue(Host.waitFor(() -> Host.texts(Host.root(main)).contains("请假申请"), 10));
    }

    @Test
    public void staffLogsIn() {
        Activity main = Start.logIn("示范大学", "teacher", "123456");
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(1, UserInfoStore.getUserType());
        assertEquals("王老师", UserInfoStore.getUserInfo().getName());
        assertTrue(Host.waitFor(() -> Host.texts(Host.root(main)).contains("审批中心"), 10));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        Activity login = Start.launch();
        Host.tap(Host.view(login, "tv_school"));
        Host.tap(Host.follow(login), "示范大学");
        Host.type(login, "et_account", "teacher");
        Host.type(login, "et_password", "654321");
        Host.tap(Host.view(login, "btn_login"));
        // The refusal arrives after the server replies, so the test waits for any toast before
        // checking its text.
        assertTrue(Host.waitFor(() -> Host.toast() != null, 10));
        Host.screen(login);
        assertEquals("账号或密码错误", Host.toast());
        View hint = Host.view(login, "tv_error_hint");
        // The same message must also appear inline, under tv_error_hint.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("账号或密码错误", String.join("", Host.texts(hint)));
        // No user info is kept after a refused login.
        assertNull(UserInfoStore.getUserInfo());
    }

    @Test
    public void schoolChosenAfterTheCredentialsEnablesLogin() {
        Activity login = Start.launch();
        Host.type(login, "et_account", "2021001");
        Host.type(login, "et_password", "123456");
        Host.tap(Host.view(login, "tv_school"));
        Host.tap(Host.follow(login), "示范大学");
        // With the credentials entered first and the school last, the login button must still end
        // up enabled.
        assertTrue(Host.view(login, "btn_login").isEnabled());
    }

    @Test
    public void emptySchoolOrAccountGetsTheAppsOwnMessage() {
        Activity login = Start.launch();
        Host.tap(Host.view(login, "btn_login"));
        // With nothing filled, the school is checked first. Once a school is picked, the account
        // is checked next.
        assertEquals("请选择学校！", Host.toast());
        Host.tap(Host.view(login, "tv_school"));
        Host.tap(Host.follow(login), "示范大学");
        Host.tap(Host.view(login, "btn_login"));
        assertEquals("请输入账号！", Host.toast());
        // A null next intent shows that neither refusal started another activity.
        assertNull(Host.nextIntent(login));
    }
}
