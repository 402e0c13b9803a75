/*
 * Sets the status bar to a color or makes it transparent, and picks light or dark status bar
 * icons. Both paths clear translucency, enable drawing of the bar background, and then set the
 * system UI flags through setSystemUi.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarHelper {

    /**
     * 设置状态栏颜色
     *
     * @param darkMode 状态栏文字、图标是否为深色（用于浅色状态栏）
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkMode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setSystemUi(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE, darkMode);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下（页面自己按状态栏高度留出空间）
     *
     * @param darkMode 状态栏文字、图标是否为深色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the bar, and LAYOUT_STABLE keeps insets steady
        // as bars show or hide.
        setSystemUi(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, darkMode);
    }

    private static void setSystemUi(Window window, int flags, boolean darkMode) {
        // 深色文字从 Android 6.0 起才有
        if (darkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces the whole flag set, so a call with darkMode false also clears a light
        // status bar set earlier.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension, so callers get no offset
        // rather than an error.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
