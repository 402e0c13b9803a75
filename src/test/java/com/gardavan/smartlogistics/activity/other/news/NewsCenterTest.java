package com.gardavan.smartlogistics.activity.other.news;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 新闻中心: the news list and a news item's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsCenterTest {

    @Test
    public void newsOpensItsPage() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "新闻中心");
        Host.tap(screen, "学生公寓开展安全大检查");
        Activity page = Host.follow(screen);
        assertEquals("WebViewActivity", page.getClass().getSimpleName());
        assertNotNull(Host.withText(page, "新闻公告详情"));
    }
}
