/*
 * Drives the report form as staff. Title and contact are filled but no type is picked, so the
 * submit must be refused with the type prompt. Then type, default time, address and content are
 * filled, and a second submit must toast success and leave the title field empty.
 */
package com.gardavan.smartlogistics.activity.other;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static org.junit.Assert.assertEquals;

/** 信息上报: the report form, checked field by field, sent and cleared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportInfoTest {

    @Test
    public void reportIsSentAndFormCleared() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "信息上报");
        Host.type(screen, "et_title", "消防通道堆放杂物");
        Host.type(screen, "et_man", "王老师");
        Host.tap(Host.view(screen, "btn_submit"));
        // The only field left empty is the type, so the refusal must name it.
        assertEquals("请选择信息类型", Host.toast());

        Host.tap(Host.view(screen, "ll_type"));
        Host.tap(screen, "安全隐患");
        Host.tap(Host.view(screen, "ll_time"));
        // Confirming the time picker without moving any wheel keeps its preset value.
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.type(screen, "et_address", "1号楼一层东侧");
        Host.type(screen, "et_content", "通道内堆放纸箱。");
        Host.screen(screen);
        Host.tap(Host.view(screen, "btn_submit"));
        // Runs after the submit so its result is in place before the toast and the cleared title
        // are checked.
        settle();
        assertEquals("提交成功", Host.toast());
        // An empty title after success shows that the form was reset for the next report.
        assertEquals("", ((EditText) Host.view(screen, "et_title")).getText().toString());
    }
}
