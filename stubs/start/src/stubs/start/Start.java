/*
 * The start command's host program (see README): runs the app under Robolectric from
 * SplashActivity against the stand-in server, doing a user's part only — agrees to the privacy
 * dialog, grants permissions, passes the guide, chooses the school, types the account and password
 * and taps login — and prints and saves each screen it reaches. With -Dmenu=名称 (or a path such
 * as 审批中心/回宿审批) it then opens that service from the service tab; with -Dlink=<link> the
 * system opens that link as a tapped notification would, and what opens is printed.
 */
package stubs.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.gardavan.smartlogistics.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() {
        Host.boot();
        Activity screen = logIn(System.getProperty("school", "示范大学"), System.getProperty("account", "teacher"),
                System.getProperty("password", "123456"));
        String menu = System.getProperty("menu", "");
        if (!menu.isEmpty()) {
            Activity opened = openMenu(screen, menu);
            // The last screen again once its replies have come (no loading text for half a second).
            Host.holds(() -> !Host.texts(Host.root(opened)).contains("正在加载…") && !Host.texts(Host.root(opened)).contains("加载中..."), 500);
            Host.screen(opened);
        }
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            Host.follow(openLink(link));
        }
    }

    /** Opens a link as the system does for a tapped notification: the screen whose manifest filter takes its VIEW intent. */
    public static Activity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = Host.app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (found == null) {
            throw new AssertionError("nothing opens " + link);
        }
        intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        try {
            Activity screen = Host.launch(Class.forName(found.activityInfo.name).asSubclass(Activity.class), intent);
            Host.screen(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher to the main screen; returns the main screen. */
    public static Activity logIn(String school, String account, String password) {
        Activity screen = launch();
        // If launch reached any other screen, the login steps are skipped and that screen is
        // returned as the main screen.
        if (screen.getClass().getSimpleName().equals("LoginActivity")) {
            Activity login = screen;
            Host.tap(Host.view(login, "tv_school"));
            Activity chooser = Host.follow(login);
            Host.tap(chooser, school);
            Host.screen(login);
            Host.type(login, "et_account", account);
            Host.type(login, "et_password", password);
            Host.tap(Host.view(login, "btn_login"));
            screen = Host.follow(login);
        }
        return screen;
    }

    /** From the launcher past the privacy dialog, permissions and guide; returns the screen it opens. */
    public static Activity launch() {
        Activity screen = Host.launch(SplashActivity.class, new Intent());
        Host.screen(screen);
        if (Host.view(screen, "tv_affirm") != null) {
            Host.tap(Host.view(screen, "tv_affirm"));
        }
        Host.pass(1500);
        screen = Host.follow(screen);
        if (screen.getClass().getSimpleName().equals("GuideActivity")) {
            ViewPager pager = (ViewPager) Host.view(screen, "vp_guide");
            // Jumps to the last page without animation; shown() hides every page but the current
            // one, so btn_start_use can only be found there.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            Host.idle();
            Host.screen(screen);
            Host.tap(Host.view(screen, "btn_start_use"));
            screen = Host.follow(screen);
        }
        return screen;
    }

    /** Opens a service by its name from the service tab (a path goes through second-level menus). */
    public static Activity openMenu(Activity main, String path) {
        Host.tap(main, "服务");
        Host.screen(main);
        Activity screen = main;
        // Each segment has to open a new screen: "审批中心/回宿审批" taps 审批中心, follows the screen it
        // opens and taps 回宿审批 there.
        for (String name : path.split("/")) {
            Host.tap(screen, name);
            screen = Host.follow(screen);
        }
        return screen;
    }
}
