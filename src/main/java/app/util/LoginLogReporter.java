/*
 * Sends one GET request with device, system and app version parameters and ignores the response.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import app.common.util.DeviceUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;

/**
 * 登录日志
 */
public class LoginLogReporter {

    /**
     * 向学校服务器上报一次登录（用户、设备、系统和应用版本），结果不处理
     */
    public static void saveLoginLog(Context context) {
        // The path becomes "Hall/api/saveLoginLog" before NetworkUtils.buildUserUrl turns it into
        // the full address.
        String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "saveLoginLog"));
        Map<String, String> params = new HashMap<>();
        params.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("system", "Android " + Build.VERSION.RELEASE);
        params.put("version", DeviceUtils.getVersionName(context));
        // The callback is null, so nothing handles success or failure.
        HttpClient.getInstance().httpGet(url, params, null);
    }
}
