/*
 * Static helpers for device and app facts on Android and for opening system screens. getDeviceId
 * falls back from getTelephonyId to getMacAddress and then to getAndroidId. getMacAddress chooses
 * among the Wi-Fi manager, sysfs file and network interface readers by SDK level. Most readers
 * catch failures, print them and return an empty string, null, 0 or "0" instead of throwing, so
 * callers must check results.
 */
package app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceUtils {

    /**
     * 获取AndroidID
     * @param context 上下文
     * @return AndroidID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString may return null when no value is stored, and that null is
        // passed back unchanged.
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    /**
     * 获取制造商(小写)
     * @return String
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * Runs getprop for the ro.miui.ui.version.name property and returns the first output line, or
     * null when the process fails or prints nothing.
     */
    public static String getMiuiVersionName() {
        String ver = null;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            ver = reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ver;
    }

    /**
     * 获取设备id
     * @param context 上下文
     * @return String
     */
    public static String getDeviceId(Context context) {
        // Each source is skipped when it yields an empty string or the literal 02:00:00:00:00:00.
        String deviceId;
        if (isPhone(context)) {
            // getTelephonyId always returns an empty string, so phones follow the same
            // MAC-then-ANDROID_ID path as the else branch.
            deviceId = getTelephonyId(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getMacAddress(context);
                if (TextUtils.isEmpty(deviceId) || deviceId.equals("02:00:00:00:00:00")) {
                    deviceId = getAndroidId(context);
                }
            }
        } else {
            deviceId = getMacAddress(context);
            if (TextUtils.isEmpty(deviceId) || deviceId.equals("02:00:00:00:00:00")) {
                deviceId = getAndroidId(context);
            }
        }
        return deviceId;
    }

    /**
     * 获取MAC地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        String mac;
        // Below M the Wi-Fi manager is read first, then sysfs, then the network interface. Below N
        // only sysfs is read, then the interface. From N on only the interface is read. An empty
        // or 02:00:00:00:00:00 result moves on to the next source.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacAddress(context);
            if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
                mac = getMacFromSysFile();
                if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
                    mac = getMacFromNetworkInterface();
                }
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacFromSysFile();
            if (TextUtils.isEmpty(mac) || mac.equals("02:00:00:00:00:00")) {
                mac = getMacFromNetworkInterface();
            }
        } else {
            mac = getMacFromNetworkInterface();
        }
        return mac;
    }

    /**
     * Tries eth1, then wlan0. Returns an empty string if neither interface exists, if it has no
     * hardware address, or if a SocketException is thrown.
     */
    public static String getMacFromNetworkInterface() {
        String mac = "";
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface != null) {
                byte[] macBytes = networkInterface.getHardwareAddress();
                StringBuilder res = new StringBuilder();
                if (macBytes != null) {
                    for (byte b : macBytes) {
                        // %02X prints a negative byte as unsigned, so bytes 00 1A FF build
                        // 00:1A:FF:. The trailing colon is then cut and the result is lowercased
                        // to 00:1a:ff.
                        res.append(String.format("%02X:", b));
                    }
                }
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                mac = res.toString();
                if (!TextUtils.isEmpty(mac)) mac = mac.toLowerCase();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        // Returns the Wi-Fi connection's reported address, or an empty string when the service,
        // the info or the address is missing or any exception occurs.
        String mac = "";
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                WifiInfo info = manager.getConnectionInfo();
                if (info != null) {
                    String address = info.getMacAddress();
                    if (!TextUtils.isEmpty(address)) mac = address;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getMacFromSysFile() {
        String macSerial = "";
        Process pp = null;
        InputStreamReader ir = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // If cat prints nothing, readLine returns null and trim throws; the catch below then
            // leaves the empty string in place.
            macSerial = input.readLine().trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return macSerial;
    }

    /**
     * 获取屏幕尺寸
     * @return int[0]宽像素 int[1]高像素
     */
    public static int [] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If the window service is missing, the metrics keep their default zeros and {0, 0} is
        // returned.
        if (manager != null) {
            manager.getDefaultDisplay().getRealMetrics(metrics);
        }
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        return new int [] {widthPixels, heightPixels};
    }

    /**
     * 获取应用versionCode
     * @return long
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The int versionCode is widened to long; 0 is returned when the package lookup
            // throws.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取应用versionName
     * @return String
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when the package lookup throws.
        return "0";
    }

    /**
     * 跳转应用设置页
     * @param context 上下文
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds a package: URI naming this app, which the details screen uses to
        // choose the app shown.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Set unconditionally so the settings page can be started from any context, not only an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否为手机
     * @param context 上下文
     * @return true-是
     */
    public static boolean isPhone(Context context) {
        TelephonyManager manager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // False when the telephony service is unavailable or reports PHONE_TYPE_NONE.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 打开浏览器
     * @param context 上下文
     * @param url 超链接
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Starting from a non-Activity context requires a new task, so the flag is added only in
        // that case; an Activity keeps the page in its own task. If no app can view the URL,
        // startActivity throws.
        if (!(context instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 固定返回空字符串
    public static String getTelephonyId(Context context) {
        return "";
    }
}
