/*
 * Static helpers for checking connectivity and building request URLs. getNetworkType maps the
 * active connection to -1, 0, 1 or 2, and showNetworkMessage uses the -1 case to replace the
 * caller's text with a fixed network-error toast. The URL builders layer on each other:
 * buildFullUrl prefixes AppConfig.baseUrl, buildParamUrl adds a first query parameter holding the
 * stored token, and the paged variants append a fixed pageSize of 20.
 */
package app.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardavan.smartlogistics.MyApplication;

import app.core.AppConfig;
import app.core.init.UserInfoStore;
import app.util.ToastUtil;

public class NetworkUtils {

    /**
     * 获取网络类型：-1 无网络，0 移动网络，1 WIFI，2 其他
     */
    public static int getNetworkType(Context context) {
        // Stays -1 when there is no ConnectivityManager or no active network, or when that network
        // is not connected.
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo != null && networkInfo.isConnected()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = 0;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else {
                netType = 2;
            }
        }
        return netType;
    }

    /**
     * 组合url（用于演示环境的url）
     */
    public static String buildDemoUrl(String url) {
        // Uses a fixed host instead of AppConfig.baseUrl; url is appended as is, so a leading
        // slash would produce a double slash.
        return String.format("%s%s", "http://demo.example:9025/", url);
    }

    /**
     * 组合url（用于传递每页数据数量参数的url）
     */
    public static String buildPagedUrl(String url) {
        // E.g. "order/list" gives baseUrl + "order/list?pageSize=20". Because "?" is always added,
        // url must not already carry a query.
        return String.format("%s?pageSize=%s", buildFullUrl(url), Integer.valueOf(20));
    }

    /**
     * 组合url（用于学生ID这种参数名的url）
     */
    public static String buildStudentUrl(String url) {
        return buildParamUrl(url, "studentId");
    }

    /**
     * 组合url（用于学生ID这种参数名且传递每页数据数量参数的url）
     */
    public static String buildStudentPagedUrl(String url) {
        return buildPagedParamUrl(url, "studentId");
    }

    /**
     * 组合url（用于用户ID这种参数名的url）
     */
    public static String buildUserUrl(String url) {
        return buildParamUrl(url, "userId");
    }

    /**
     * 组合url（用于用户ID这种参数名且传递每页数据数量参数的url）
     */
    public static String buildUserPagedUrl(String url) {
        return buildPagedParamUrl(url, "userId");
    }

    /**
     * 组合url（用于传参且传递每页数据数量参数的url）
     */
    public static String buildPagedParamUrl(String url, String paramName) {
        // "&" is used because buildParamUrl has already opened the query; e.g. ("list", "userId")
        // gives baseUrl + "list?userId=" + token + "&pageSize=20".
        return String.format("%s&pageSize=%s", buildParamUrl(url, paramName), Integer.valueOf(20));
    }

    /**
     * 组合url（用于指定参数名的url）
     */
    public static String buildParamUrl(String url, String paramName) {
        // Whatever paramName is, its value is the token from UserInfoStore, inserted by
        // String.format without URL encoding.
        return String.format("%s?%s=%s", buildFullUrl(url), paramName, UserInfoStore.getToken());
    }

    /**
     * 组合url（用于完整的url）
     */
    public static String buildFullUrl(String url) {
        return String.format("%s%s", AppConfig.baseUrl, url);
    }

    /**
     * 展示提示信息，无网络时显示网络异常
     */
    public static void showNetworkMessage(String message) {
        // -1 means no connected network, so the fixed network-error text is shown instead of
        // message.
        if (NetworkUtils.getNetworkType(MyApplication.getInstance()) == -1) {
            ToastUtil.showToastMessage("网络异常，请检查是否联接网络！");
        } else {
            ToastUtil.showToastMessage(message);
        }
    }
}
