/*
 * Staff registration of a visitor for student 2021002. The first test fills every field with a
 * ten-digit phone and expects 手机号输入有误. It then corrects the phone to eleven digits, resubmits,
 * waits for 提交成功 and checks that the visitor name field has been cleared. The second test puts an
 * eleven-digit number into the companion count and expects the limit message, with the form left
 * as typed.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.RegisterSteps.settle;
import static com.gardavan.smartlogistics.activity.RegisterSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 访客登记 (staff registers a student's visitor). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ComeRegisterTest {

    @Test
    public void staffRegistersVisitorWithValidPhone() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "访客登记");
        settle();
        Host.type(screen, "et_student_num", "2021002");
        // The student's name and bed appear only after the number is typed, so 600 is let go by
        // before they are asserted.
        Host.pass(600);
        assertTrue(shows(screen, "张伟"));
        assertTrue(shows(screen, "东校区 1号楼 101 2号床"));
        Host.tap(Host.view(screen, "ll_come_classify"));
        Host.tap(screen, "探亲访友");
        Host.type(screen, "et_come_man", "张父");
        // 1390000000 has ten digits, one fewer than the accepted value 13900000012 typed later.
        Host.type(screen, "et_come_phone", "1390000000");
        Host.type(screen, "et_come_id", "110101197001011234");
        Host.tap(Host.view(screen, "ll_valid_time"));
        // tv_confirm accepts the valid-time picker with the value it opened on.
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.type(screen, "et_come_number", "1");
        Host.tap(Host.view(screen, "common_btn"));
        assertEquals("手机号输入有误", Host.toast());

        Host.type(screen, "et_come_phone", "13900000012");
        Host.screen(screen);
        Host.tap(Host.view(screen, "common_btn"));
        settle();
        assertTrue(Host.waitFor(() -> "提交成功".equals(Host.toast()), 10));
        // An empty visitor name after success shows that the form resets once the record is
        // stored.
        assertEquals("", ((EditText) Host.view(screen, "et_come_man")).getText().toString());
    }

    /** A companion count too long for a number is refused with the limit message, and the screen stays. */
    @Test
    public void longCompanionCountIsRefused() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "访客登记");
        settle();
        Host.type(screen, "et_student_num", "2021002");
        Host.tap(Host.view(screen, "ll_come_classify"));
        Host.tap(screen, "探亲访友");
        Host.type(screen, "et_come_man", "张父");
        Host.type(screen, "et_come_phone", "13900000012");
        Host.type(screen, "et_come_id", "110101197001011234");
        Host.tap(Host.view(screen, "ll_valid_time"));
        Host.tap(Host.view(screen, "tv_confirm"));
        Host.type(screen, "et_come_number", "13900000012");
        Host.tap(Host.view(screen, "common_btn"));
        // The count typed is an eleven-digit value, far past the under-100 rule in the message; 张父
        // still being in the form shows that nothing was cleared.
        assertEquals("同行人数不能大于等于100", Host.toast());
        assertEquals("张父", ((EditText) Host.view(screen, "et_come_man")).getText().toString());
    }
}
