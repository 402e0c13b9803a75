/*
 * Drives the runtime permission flow: requestPermissions asks the system for a list under
 * REQUEST_CODE, and after the result arrives checkPermissions sorts the outcome into exactly one
 * of three callbacks. For the case where asking again cannot help, showPermissionRationale builds
 * a dialog that names the permissions and leads to the app's settings, and the caller has to show
 * it. One shared instance comes from getInstance, and it keeps no state between calls.
 */
package permission.guide;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.common.util.DeviceUtils;

/**
 * 运行时权限
 */
public class PermissionManager {
    /**
     * The system hands this code back to the activity's onRequestPermissionsResult, which uses it
     * to tell these results apart from other requests.
     */
    public static final int REQUEST_CODE = 100;

    public volatile static PermissionManager instance;

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each making one; volatile makes a thread that reads a
     * non-null instance see it fully built.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 申请权限，结果回到 activity 的 onRequestPermissionsResult，再由 checkPermissions 检查
     */
    public void requestPermissions(Activity activity, List<String> permissions) {
        // Passing a zero-length array lets toArray allocate one of the right size.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 检查权限：全部已授予、可再次申请（用户拒绝过），或需要说明后去设置页开启（用户选择了不再询问）
     */
    public void checkPermissions(Activity activity, List<String> permissions, PermissionCheckCallback callback) {
        // Only the permissions not yet granted are collected, in their input order.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty input list also lands here, so it reports onGranted.
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        // One denied permission for which the system would show a rationale is enough for
        // onRequestAgain, and the rest are not examined. With CAMERA granted and storage denied
        // once, the result is onRequestAgain.
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onRequestAgain();
                return;
            }
        }
        // The platform also returns false for a permission that was never requested, so this
        // method is meant to run after a request result; called earlier, it would report
        // onRationaleNeeded.
        callback.onRationaleNeeded();
    }

    /**
     * 权限说明对话框（不显示）：去设置页开启权限，或取消
     */
    public AlertDialog showPermissionRationale(Activity activity, List<String> permissions, DialogInterface.OnClickListener cancelListener) {
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            String name = getPermissionName(permission);
            // READ and WRITE storage both map to the same label, so it is listed once; the test
            // matches substrings, so a label contained in one already added would also be skipped.
            if (names.indexOf(name) < 0) {
                names.append("\n").append(name);
            }
        }
        // Not cancelable, so back or an outside tap cannot dismiss it and the user must pick a
        // button; the positive button passes the activity to DeviceUtils.openAppSettings, and
        // nothing here checks the permissions again afterwards.
        return new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("应用需要以下权限才能正常使用，请在设置中开启：" + names)
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> DeviceUtils.openAppSettings(activity))
                .setNegativeButton("取消", cancelListener)
                .create();
    }

    private String getPermissionName(String permission) {
        switch (permission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return "存储";
            case "android.permission.CAMERA":
                return "相机";
            case "android.permission.ACCESS_FINE_LOCATION":
                return "位置";
            default:
                // Any permission not listed appears under its raw name.
                return permission;
        }
    }

    /**
     * Each checkPermissions call invokes exactly one of these methods.
     */
    public interface PermissionCheckCallback {
        void onGranted();

        void onRequestAgain();

        void onRationaleNeeded();
    }
}
