package com.gardavan.smartlogistics.activity.other;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;

/** 待办 and 已办: the caller's counts by kind, a count above 99 shown as 99+. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToDoListTest {

    @Test
    public void toDoListsCountsCappedAt99() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "待办");
        Host.waitFor(() -> Host.withText(screen, "需要派工的") != null, 10);
        Host.screen(screen);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertEquals(List.of("待办", "需要派工的", "3", "需要完工的报修", "2", "昨天异常归寝名单", "5", "需要报修审核", "99+"), shown);
    }

    @Test
    public void completedListsDoneCounts() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "已办");
        Host.waitFor(() -> Host.withText(screen, "已派工的报修") != null, 10);
        Host.screen(screen);
        List<String> shown = Host.texts(screen.getWindow().getDecorView());
        assertEquals(List.of("已办", "已派工的报修", "12", "已经完工的报修", "9", "报失已审核", "4"), shown);
    }
}
