/*
 * Tests the 违规处理 list of unhandled abnormal checks in two ways. The first handles one check
 * through its detail screen, checking the form's validation order on the way. The second filters
 * the list by type through the first fragment's popup. After handling, the stored record is read
 * back with server() to confirm that the opinion, handler and one photo were saved.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.dorm.returnrecord.IllegalDisposeListFragment;
import stubs.start.Host;
import stubs.start.Start;

import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.choosePhoto;
import static com.gardavan.smartlogistics.activity.apartment.InspectionSteps.settle;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.server;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.today;
import static com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 违规处理 as the staff account: the unhandled abnormal checks, by type, and handling one (王芳's 失联 of today). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IllegalDisposeTest {
    private Activity main;

    @Before
    public void logIn() {
        Host.boot();
        main = Start.logIn("示范大学", "teacher", "123456");
    }

    @Test
    public void handlingACheckNeedsOpinionAndPhotoAndMarksItHandled() throws Exception {
        Activity screen = Start.openMenu(main, "归寝管理/违规处理");
        waitForText(screen, "王芳");
        Host.screen(screen);
        Host.tap(screen, "王芳");
        Activity detail = Host.follow(screen);
        waitForText(detail, "失联");
        // An empty submit shows the opinion prompt first, and the photo prompt only once an
        // opinion is typed, so the steps follow that order.
        Host.tap(Host.view(detail, "btn_submit"));
        assertEquals("请输入处理意见", Host.toast());
        Host.type(detail, "et_dispose_des", "已联系家长，学生平安");
        Host.tap(Host.view(detail, "btn_submit"));
        assertEquals("请选择照片", Host.toast());
        Host.tap(Host.view(detail, "iv_media"));
        // choosePhoto supplies a picture to the picker that the iv_media tap opened; the settle
        // after submit lets the save answer before the toast is read.
        choosePhoto();
        Host.screen(detail);
        Host.tap(Host.view(detail, "btn_submit"));
        settle();
        assertEquals("提交成功", Host.toast());
        // A successful submit finishes the detail, and the list is then expected to drop the
        // handled row within the 10 given to waitFor.
        assertTrue(detail.isFinishing());
        Host.waitFor(() -> !Host.texts(Host.root(screen)).contains("王芳"), 10);
        assertFalse(Host.texts(Host.root(screen)).toString(), Host.texts(Host.root(screen)).contains("王芳"));

        // The check is looked up by student id and today's passTime, the same day the list showed
        // it for.
        JSONObject stored = server("buildsx/api/findStudentdtl?id=2021101&passTime=" + today());
        assertEquals("已处理", stored.getString("isDeal"));
        assertEquals("已联系家长，学生平安", stored.getString("handleOpinion"));
        assertEquals("王老师", stored.getString("handlePerson"));
        // Exactly one image is stored, the one chosen above.
        assertEquals(1, stored.getJSONArray("images").size());
    }

    @Test
    public void typeScreenListsOnlyThatType() {
        Activity screen = Start.openMenu(main, "归寝管理/违规处理");
        List<String> shown = waitForText(screen, "李明");
        assertTrue(shown.toString(), shown.contains("晚归") && shown.contains("未归"));

        // The type popup belongs to the first fragment, so it is reached through the activity's
        // fragments list and the fragment's typePopup field.
        IllegalDisposeListFragment list = ((ReturnDormIllegalDisposeActivity) screen).fragments.get(0);
        Host.tap(Host.view(screen, "ll_type_screen"));
        View popup = list.typePopup.getContentView();
        // The popup's content view is searched directly, because a popup window's content is not
        // part of the activity's view tree.
        Host.tap(find(popup, "未归"));
        // The search button's id is resolved by name through the activity's resources and then
        // looked up within the popup.
        Host.tap(popup.findViewById(screen.getResources().getIdentifier("btn_search", "id", screen.getPackageName())));
        // Waiting until a row is present and 晚归 is gone means the filtered reply has replaced the
        // earlier list.
        Host.waitFor(() -> Host.texts(Host.root(screen)).contains("李明") && !Host.texts(Host.root(screen)).contains("晚归"), 10);
        shown = Host.texts(Host.root(screen));
        Host.screen(screen);
        assertTrue(shown.toString(), shown.contains("未归") && !shown.contains("晚归") && !shown.contains("失联"));
    }

    /**
     * Returns the first touchable view whose texts are exactly this one string, so a row with
     * extra labels does not match; if nothing matches it throws with everything the root shows.
     */
    private static View find(View root, String text) {
        for (View view : root.getTouchables()) {
            if (Host.texts(view).equals(List.of(text))) return view;
        }
        throw new AssertionError("no " + text + " in " + Host.texts(root));
    }
}
