/*
 * Drives SplashActivity from a fresh Host.boot through the screens it starts: the consent text
 * with 《隐私政策》, every guide page, then LoginActivity. It then checks that a second launch in the
 * same test shows no 同意 and goes straight to login. The other test logs in first and expects the
 * launch to open MainActivity and load its news.
 */
package com.gardavan.smartlogistics.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gardavan.smartlogistics.activity.other.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppConfig;
import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: first launch (privacy, permissions, guide, login) and what a second launch opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstLaunchTest {

    @Before
    public void boot() {
        Host.boot();
    }

    @Test
    public void firstLaunchAsksConsentAndGuidesToLoginThenSecondLaunchGoesStraightToLogin() {
        Activity splash = Host.launch(SplashActivity.class, new Intent());
        Host.screen(splash);
        assertTrue(Host.texts(Host.root(splash)).get(0).contains("《隐私政策》"));
        Host.tap(splash, "同意");
        // The started screen is followed only after 1500 ms have passed, and the same wait is used
        // for each launch below.
        Host.pass(1500);
        Activity guide = Host.follow(splash);
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) Host.view(guide, "vp_guide");
        int pages = pager.getAdapter().getCount();
        // Each guide page is scrolled to in turn, and only the last may show 立即体验.
        for (int page = 0; page < pages; page++) {
            pager.setCurrentItem(page, true);
            Host.pass(500);
            Host.screen(guide);
            View shown = ((GuideActivity) guide).mFragments.get(page).getView();
            assertEquals(page == pages - 1, Host.texts(shown).contains("立即体验"));
        }
        Host.tap(guide, "立即体验");
        assertEquals(LoginActivity.class, Host.follow(guide).getClass());

        // The second launch runs in the same test after consent was given, so it must not offer 同意
        // again.
        Activity again = Host.launch(SplashActivity.class, new Intent());
        assertFalse(Host.texts(Host.root(again)).contains("同意"));
        Host.pass(1500);
        assertEquals(LoginActivity.class, Host.follow(again).getClass());
    }

    @Test
    public void launchWhenLoggedInOpensMainOnTheSavedSchool() {
        Start.logIn("示范大学", "2021001", "123456");
        // AppConfig.baseUrl is emptied after login, so the news below has to load with whatever
        // address the launch itself sets up.
        AppConfig.baseUrl = "";
        Activity splash = Host.launch(SplashActivity.class, new Intent());
        Host.pass(1500);
        Activity main = Host.follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Host.waitFor(() -> Host.texts(Host.root(main)).contains("学生公寓开展安全大检查"), 10));
    }
}
