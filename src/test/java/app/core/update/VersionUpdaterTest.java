/*
 * Tests the version update check against an app list that holds version 1: the installed
 * versionCode is changed on the package manager's shadow, so the app reads 0 and then 1 without
 * being reinstalled. At 0 an UpdateDialog appears after login; at 1 the manual check from 关于我们
 * answers with a toast instead.
 */
package app.core.update;

import android.app.Dialog;
import android.content.pm.PackageInfo;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.AboutUsActivity;
import com.gardavan.smartlogistics.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.start.Host;
import stubs.start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersionUpdaterTest {

    /**
     * The platform's app list holds version 1. Installed as version 0, the main screen's check at start shows the
     * update dialog with the list's title and content; installed as version 1 (the manifest's), 关于我们 → 版本更新
     * says it is the newest version and shows no dialog.
     */
    @Test
    public void onlyANewerVersionInTheAppListIsOffered() {
        Host.boot();
        PackageInfo installed = shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName());
        installed.versionCode = 0;
        MainActivity main = (MainActivity) Start.logIn("示范大学", "teacher", "123456");
        // Polls with a limit of 30, so the test fails rather than hangs if the dialog never comes.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 30));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(List.of("发现新版本", "1.修复已知问题\n2.优化使用体验"), Host.texts(update.getWindow().getDecorView()));
        // Cancelled so that it is not showing during the second part.
        update.cancel();

        // Now equal to the list's version, so no newer one exists.
        installed.versionCode = 1;
        Host.tap(main, "个人");
        Host.tap(main, "关于我们");
        AboutUsActivity about = (AboutUsActivity) Host.follow(main);
        Host.tap(Host.view(about, "ll_version_update"));
        assertTrue(Host.waitFor(() -> about.getString(R.string.newest_version).equals(Host.toast()), 30));
        assertFalse(about.dialog.isShowing());
        // A later check that offered the update would have shown a new UpdateDialog after the
        // cancelled one, so the latest dialog must be of another type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
