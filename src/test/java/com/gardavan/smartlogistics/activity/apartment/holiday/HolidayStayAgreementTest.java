/*
 * Checks that at the school 示例学院 a 假期留校 application is held back until the safety agreement has
 * been opened and ticked. The test picks a holiday and the entry card, submits, and expects the
 * reminder toast. It then opens the agreement page, reads the URL its WebView last loaded and
 * fetches that URL directly to confirm the agreement text is served. Finally it ticks cb_protocol
 * and submits again for the success toast.
 */
package com.gardavan.smartlogistics.activity.apartment.holiday;

import android.app.Activity;
import android.webkit.WebView;

import com.gardavan.smartlogistics.activity.apartment.DormFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HolidayStayAgreementTest {

    /** 假期留校 at a school that asks for it: the application waits for the safety agreement, which opens from the stand-in. */
    @Test
    public void agreementBeforeApplying() throws Exception {
        // Host.boot and Start.logIn are called here, instead of DormFlow.logIn, because this test
        // names its own school.
        Host.boot();
        Activity stay = DormFlow.menu(Start.logIn("示例学院", "2021001", "123456"), "假期留校");
        DormFlow.choose(stay, "ll_holiday", "2025年寒假");
        DormFlow.choose(stay, "ll_pass_card", "否");
        Host.tap(DormFlow.view(stay, "btn_submit"));
        DormFlow.toast("请查看安全协议");
        Host.tap(DormFlow.view(stay, "tv_protocol"));
        Activity page = Host.follow(stay);
        DormFlow.shows(page, "安全协议");
        // Robolectric's WebView shadow records the loaded URL without rendering the page, so the
        // text is checked by reading that URL over the network below; try-with-resources closes
        // the stream.
        String url = shadowOf((WebView) DormFlow.view(page, "wv_view")).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("假期留校安全协议"));
        }
        Host.tap(DormFlow.view(stay, "cb_protocol"));
        Host.tap(DormFlow.view(stay, "btn_submit"));
        DormFlow.toast("提交成功");
    }
}
