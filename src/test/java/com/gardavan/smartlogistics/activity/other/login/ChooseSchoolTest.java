/*
 * Picks the school on the login screen in two ways and checks AppConfig.baseUrl after each. From
 * the list, a school without configuration is refused with a toast. A configured school closes the
 * chooser, shows on the login screen and sets the base URL. By search, the list opens the search
 * activity, a query narrows the results, and picking one closes both activities. A login with that
 * school must then reach MainActivity.
 */
package com.gardavan.smartlogistics.activity.other.login;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;

import com.gardavan.smartlogistics.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppConfig;
import stubs.start.Host;
import stubs.start.Start;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: choose the school from the platform's list and by search; the login screen then uses its host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseSchoolTest {
    /**
     * The base URL both schools are expected to set, so it is the same after either choice.
     */
    private static final String HOST = "http://127.0.0.1:9025/";

    /**
     * Runs before each test method.
     */
    @Before
    public void boot() {
        Host.boot();
    }

    @Test
    public void choosesFromTheListAndBySearch() {
        Activity login = Start.launch();
        Host.tap(Host.view(login, "tv_school"));
        Activity chooser = Host.follow(login);
        Host.tap(chooser, "未开通学院");
        assertEquals("学校未配置相关信息，暂时无法选择！", Host.toast());
        Host.tap(chooser, "示范大学");
        // A configured school closes the chooser at once.
        assertTrue(chooser.isFinishing());
        Host.screen(login);
        assertEquals("示范大学", texts(login, "tv_school"));
        assertEquals(HOST, AppConfig.baseUrl);

        Host.tap(Host.view(login, "tv_school"));
        Activity list = Host.follow(login);
        // The waitFor result is asserted, so a list that never loads fails here rather than at the
        // tap.
        assertTrue(Host.waitFor(() -> Host.withText(list, "示范大学") != null, 10));
        Host.tap(list, "搜索学校");
        Activity search = Host.follow(list);
        assertEquals(SearchSchoolActivity.class, search.getClass());
        SearchView box = (SearchView) Host.view(search, "sv_search_name");
        assertTrue(box.isShown());
        box.setQuery("滨江", false);
        Host.tap(Host.view(search, "iv_search_go"));
        Host.screen(search);
        List<String> shown = Host.texts(Host.root(search));
        // The query also shows as text in the box. The other school must be absent, which proves
        // the search narrowed the list.
        assertTrue(shown.contains("滨江") && shown.contains("滨江职业技术学院") && !shown.contains("示范大学"));
        Host.tap(search, "滨江职业技术学院");
        // Choosing from the search must close both the search activity and the list that opened
        // it.
        assertTrue(search.isFinishing() && list.isFinishing());
        Host.screen(login);
        assertEquals("滨江职业技术学院", texts(login, "tv_school"));
        assertEquals(HOST, AppConfig.baseUrl);

        Host.type(login, "et_account", "2021001");
        Host.type(login, "et_password", "123456");
        Host.tap(Host.view(login, "btn_login"));
        assertEquals(MainActivity.class, Host.follow(login).getClass());
    }

    /**
     * Joins every text under the view with spaces, so a compound view with several texts compares
     * as one string.
     */
    private static String texts(Activity activity, String idName) {
        return String.join(" ", Host.texts(Host.view(activity, idName)));
    }
}
