/*
 * The commodity module opens on a different first tab depending on the role. Staff land on the
 * home tab with the right-hand icon shown, and students land on the order tab with it hidden. The
 * first text in the window is taken as the selected tab's title.
 */
package com.gardavan.smartlogistics.activity.other.commodity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 商品管理 (staff) opens on the home tab, 商品领取 (student) on the order tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommodityManageTest {

    @Test
    public void staffOpensHomeTab() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "teacher", "123456"), "商品管理");
        // Relies on the tab title being the first text in the window's view order.
        assertEquals("首页", Host.texts(screen.getWindow().getDecorView()).get(0));
        // isShown is true only when the view and all its ancestors are visible, so a hidden parent
        // also fails this.
        assertTrue(Host.view(screen, "iv_right").isShown());
    }

    @Test
    public void studentOpensOrderTab() {
        Host.boot();
        Activity screen = Start.openMenu(Start.logIn("示范大学", "2021001", "123456"), "商品领取");
        assertEquals("订单", Host.texts(screen.getWindow().getDecorView()).get(0));
        assertFalse(Host.view(screen, "iv_right").isShown());
    }
}
