/*
 * Checks that tapping a news title opens the in-app web page for that item and that the page
 * carries the item's content. The URL the WebView last loaded is compared with the url that the
 * server's news rows hold for the same title. That URL is then fetched directly so its HTML can be
 * checked for the heading and body text.
 */
package com.gardavan.smartlogistics.activity.other.news;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardavan.smartlogistics.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.other.OfficeSteps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 新闻中心: the news list and a news item's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsCenterTest {

    @Test
    public void newsOpensItsPage() throws Exception {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "新闻中心");
        Host.tap(screen, "学生公寓开展安全大检查");
        Activity page = Host.follow(screen);
        assertEquals("WebViewActivity", page.getClass().getSimpleName());
        assertNotNull(Host.withText(page, "新闻公告详情"));

        // shadowOf gives the Robolectric shadow of the screen's WebView, and its last loaded URL
        // is the page the screen asked to show.
        String url = shadowOf(((WebViewActivity) page).webView).getLastLoadedUrl();
        JSONArray news = ((JSONObject) server("Hall/api/getHallNews?userId=T1001")).getJSONArray("rows");
        String stored = null;
        // Takes the url of the row whose title matches; if several rows match, the last one wins,
        // and if none does, stored stays null and the comparison below fails for any loaded URL.
        for (Object row : news) if ("学生公寓开展安全大检查".equals(((JSONObject) row).getString("title"))) stored = ((JSONObject) row).getString("url");
        assertEquals(stored, url);
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h3>学生公寓开展安全大检查</h3>") && html.contains("本周起对各楼开展用电安全检查。"));
    }
}
