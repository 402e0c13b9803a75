/*
 * Starts activities, mainly WebViewActivity, and passes the page content and display switches to
 * it as intent extras.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.gardavan.smartlogistics.activity.WebViewActivity;

import app.image.NetworkUtils;

/**
 * 页面跳转
 */
public class NavigationUtil {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 打开网页
     *
     * @param content     网页地址，或 html 内容
     * @param title       标题
     * @param menuEnable  是否显示菜单（浏览器中打开、复制链接）
     * @param imageEnable 是否让网页图片适应屏幕并可点击查看
     */
    public static void openWebView(Context context, String content, String title, boolean menuEnable, boolean imageEnable) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        intent.putExtra("menuEnable", menuEnable);
        // The single imageEnable flag sets both image extras, so image fitting and image zooming
        // are always on or off together.
        intent.putExtra("imageResetEnable", imageEnable);
        intent.putExtra("imageZoomEnable", imageEnable);
        context.startActivity(intent);
    }

    /**
     * 打开模块网页，网页地址带上模块编号
     */
    public static void openWebViewWithModel(Context context, String url, String name, int code) {
        // For example, url "a/list" with code 5 gives "a/list?modelCode=5", and "a/list?x=1" gives
        // "a/list?x=1&modelCode=5"; any url that already contains "?" gets "&".
        String modelUrl = url + (url.contains("?") ? "&" : "?") + "modelCode=" + code;
        openWebView(context, modelUrl, name, false, false);
    }

    /**
     * 隐私政策
     */
    public static void openPrivacyPolicy(Context context) {
        openWebView(context, NetworkUtils.buildDemoUrl("byxplatform/privacy.html"), "隐私政策", false, false);
    }
}
