/*
 * Passes calls between native code and the page in a WebView. Most methods run a javascript: URL
 * through loadUrl to call page functions or inject scripts. The two query methods use
 * evaluateJavascript, so the page's answer reaches a ValueCallback. Text placed inside
 * single-quoted JS literals goes through escapeJs first.
 */
package app.common.util;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * 通知Js，手机点击返回键
     *
     * @param webView
     */
    public static void closeWebPage(WebView webView) {
        webView.loadUrl("javascript:backKeyPressDown()");
    }

    /**
     * 通知开锁结果
     *
     * @param webView
     */
    public static void showResult(WebView webView, int code, String msg) {
        // code is an int and needs no escaping. A null msg reaches the page as the text null.
        webView.loadUrl("javascript:bluetoothOpenLockResult('" + code + "','" + escapeJs(msg) + "')");
    }

    /**
     * 通知开锁开始
     *
     * @param webView
     */
    public static void showScanning(WebView webView) {
        webView.loadUrl("javascript:bluetoothOpenLockStart()");
    }

    /**
     * 发送选中的服务型付款方式
     *
     * @param webView
     * @param bridgeObject
     */
    public static void addJsInterface(WebView webView, String bridgeObject) {
        // Takes the value of the first checked input, in the order payMonth, payThreeMonth,
        // payYear, or an empty string if none is checked. It passes that value to payType on the
        // window object named by bridgeObject.
        webView.loadUrl("javascript:(function(){" +
                "var payMonth=document.getElementById(\"payMonth\");" +
                "var payThreeMonth=document.getElementById(\"payThreeMonth\");" +
                "var payYear=document.getElementById(\"payYear\");" +
                "var value = \"\";" +
                "if(payMonth.checked){" +
                "value = payMonth.value;" +
                "}else if(payThreeMonth.checked){" +
                "value = payThreeMonth.value;" +
                "}else if(payYear.checked){" +
                "value = payYear.value;" +
                "}" +
                "window." + bridgeObject + ".payType(value);})()");
    }

    /**
     * JS中是否需要退出当前窗口
     *
     * @param webView
     * @param valueCallback
     */
    public static void queryCloseAction(WebView webView, ValueCallback<String> valueCallback) {
        // The callback receives the function's return value as a JSON-encoded string.
        webView.evaluateJavascript("javascript:needFinish()", valueCallback);
    }

    /**
     * JS中是否需要返回到上一页
     *
     * @param webView
     * @param valueCallback
     */
    public static void queryBackAction(WebView webView, ValueCallback<String> valueCallback) {
        webView.evaluateJavascript("javascript:needGoBack()", valueCallback);
    }

    /**
     * 把支付结果发给当前窗口
     *
     * @param webView
     * @param payResult
     * @param payResultMsg
     */
    public static void notifyPayResult(WebView webView, int payResult, String payResultMsg) {
        webView.loadUrl("javascript:payResult('" + payResult + "','" + escapeJs(payResultMsg) + "')");
    }

    /**
     * 给所有图片绑定点击事件，并且传递图片地址给原生
     *
     * @param webView
     * @param bridgeObject
     */
    public static void injectJsBridge(WebView webView, String bridgeObject) {
        // Collects every img src into one comma-joined list with no trailing comma and tags each
        // image with its position. Clicking an image calls openImage(list, position) on the bridge
        // object: with images a and b, tapping b calls openImage("a,b", 1).
        webView.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "var str=\"\";" +
                "for(var i=0;i<imgs.length;i++){" +
                "str=str+imgs[i].src+\",\";" +
                "}" +
                "if(str.length > 0){" +
                "str = str.substr(0,str.length - 1);" +
                "}" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].pos = i;" +
                "imgs[i].onclick=function(){" +
                "window." + bridgeObject + ".openImage(str,this.pos);" +
                "}}})()");
    }

    /**
     * 重新调整图片宽度
     *
     * @param webView
     */
    public static void resetImages(WebView webView) {
        // 100% width with auto height makes each image fill the page width while keeping its
        // aspect ratio.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)" +
                "{" +
                "var img = objs[i];" +
                "img.style.width = '100%';" +
                "img.style.height = 'auto';" +
                "}" +
                "})()");
    }

    /**
     * 转义放入JS单引号字符串中的文本
     */
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
