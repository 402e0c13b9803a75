/*
 * Turns the server's version-list reply into update data for the version checker library.
 * onRequestVersionSuccess parses the JSON, takes the first row, fills in a default title and
 * content, and passes it to getUpdateIfNewer. That method compares the row with the installed app
 * and either builds UIData through buildUpdateInfo or returns null. Both callbacks dismiss the
 * optional progress dialog, and whether a dialog was supplied decides if the toasts appear, so a
 * null dialog gives a silent check.
 */
package app.core.update;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.gardavan.smartlogistics.frame.version.entity.VersionInfo;

import app.common.util.DeviceUtils;
import app.image.NetworkUtils;
import app.util.ToastUtil;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.util.List;

/**
 * 版本监测处理程序
 */
public class VersionCheckHandler implements RequestVersionListener {

    public final Context context;
    public final AlertDialog dialog;

    public VersionCheckHandler(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * 构建更新信息对象
     *
     * @param info 版本信息
     */
    public static UIData buildUpdateInfo(VersionInfo info) {
        UIData updateInfo = UIData.create();
        updateInfo.setTitle(info.getTitle());
        updateInfo.setDownloadUrl(resolveUrl(info.getLoadUrl()));
        updateInfo.setContent(info.getContent());
        return updateInfo;
    }

    /**
     * 解析Url
     */
    public static String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("http")) return url;
        return NetworkUtils.buildDemoUrl(url);
    }

    /**
     * 获取如果新版本，否则提示
     *
     * @param context 上下文
     * @param info    版本信息
     */
    public final UIData getUpdateIfNewer(Context context, VersionInfo info) {
        if (info != null) {
            String versionCode = info.getVersionCode();
            // A missing code or "0" counts as no release and falls through to the toast.
            if (!TextUtils.isEmpty(versionCode) && !versionCode.equals("0")) {
                // 1.比较语义化版本号
                if (versionCode.contains(".")) {
                    // Dotted codes are compared part by part against the installed version name.
                    if (compareVersionNames(versionCode, DeviceUtils.getVersionName(context)) > 0) {
                        return buildUpdateInfo(info);
                    }
                    // 2.比较版本号
                } else {
                    // Plain codes go through Integer.parseInt, so they must be decimal integers
                    // within int range; the comparison then widens to long against the installed
                    // code.
                    long localVersionCode = DeviceUtils.getVersionCode(context);
                    if (Integer.parseInt(versionCode) > localVersionCode) {
                        return buildUpdateInfo(info);
                    }
                }
            }
        }
        // Reached for a null info and for any version that is not newer; the toast appears only
        // when a dialog was supplied.
        if (dialog != null) ToastUtil.showToast(R.string.newest_version);
        return null;
    }

    /**
     * 按点分段比较版本名，数字段按数值比较，其余按字符串比较
     */
    private static int compareVersionNames(String a, String b) {
        // Parts are compared left to right and the first difference decides; only the sign of the
        // result matters. A missing part counts as "0", so "1.2" equals "1.2.0".
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                // Leading zeros are dropped but one digit is kept, so "007" becomes "7" and "000"
                // becomes "0". Numeric parts are then compared by length first and then lexically,
                // with no parsing: "10" against "9" gives 2 - 1 = 1, so "1.10" is newer than
                // "1.9".
                p = p.replaceFirst("^0+(?!$)", "");
                q = q.replaceFirst("^0+(?!$)", "");
                c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            } else {
                // Mixed parts such as "2b" against "2a" fall back to plain string order.
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    @Override
    public UIData onRequestVersionSuccess(DownloadBuilder response, String message) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        ResultListInfo<VersionInfo> result = JSON.parseObject(message, new TypeReference<ResultListInfo<VersionInfo>>() {
        });
        VersionInfo versionInfo = null;
        // 从服务器获取最新版本信息
        if (result != null) {
            List<VersionInfo> datum = result.getRows();
            if (datum != null && datum.size() > 0) {
                // Only the first row is used, which matches the pageSize=1 request; an empty or
                // missing list leaves versionInfo null.
                versionInfo = datum.get(0);
                if (versionInfo != null) {
                    if (TextUtils.isEmpty(versionInfo.getTitle())) {
                        versionInfo.setTitle(context.getString(R.string.version_title));
                    }
                    if (TextUtils.isEmpty(versionInfo.getContent())) {
                        versionInfo.setContent(context.getString(R.string.version_content));
                    }
                }
            }
        }
        return getUpdateIfNewer(context, versionInfo);
    }

    @Override
    public void onRequestVersionFailure(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            ToastUtil.showToast(R.string.load_data_error);
        }
    }

}
