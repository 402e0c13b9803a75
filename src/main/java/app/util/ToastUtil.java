/*
 * Shows short or long toasts using the application context, so no activity is needed. As with any
 * Toast, they must be shown from a thread that has a Looper, normally the main thread.
 */
package app.util;

import android.widget.Toast;

import com.gardavan.smartlogistics.MyApplication;

/**
 * 提示信息
 */
public class ToastUtil {

    public static void showToastMessage(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
