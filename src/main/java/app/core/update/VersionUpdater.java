/*
 * Starts an update check. requestVersion posts to the app-list endpoint with paging limited to one
 * row and lets VersionCheckHandler decide from the reply. It also supplies the dialog factory and
 * notification settings the checker uses if an update is offered. checkUpdate is the same request
 * without a progress dialog.
 */
package app.core.update;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.gardavan.smartlogistics.R;

import app.image.NetworkUtils;
import app.logistics.client.core.notification.UpdateNotification;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

/**
 * 应用程序更新类
 */
public class VersionUpdater {

    /**
     * 创建对话框工厂
     */
    public static CustomVersionDialogListener createDialogFactory() {
        return (context, info) -> {
            Dialog dialog = new UpdateDialog(
                    context, R.style.VersionUpdateDialog, R.layout.dialog_custom_version_update);
            // Overrides the false set in the UpdateDialog constructor, so this dialog can be
            // dismissed by touching outside it.
            dialog.setCanceledOnTouchOutside(true);
            // The layout must contain both text views, or findViewById returns null and setText
            // throws.
            TextView titleText = dialog.findViewById(R.id.tv_version_update_title);
            titleText.setText(info.getTitle());
            TextView contentText = dialog.findViewById(R.id.tv_version_update_content);
            contentText.setText(info.getContent());
            return dialog;
        };
    }

    /**
     * 检测更新
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context) {
        requestVersion(context, null);
    }

    /**
     * 请求版本信息
     *
     * @param context 上下文
     * @param dialog  对话框
     */
    public static void requestVersion(Context context, AlertDialog dialog) {
        // Passes "byxplatform/api/appList" to buildDemoUrl, then appends the query for page 1 with
        // size 1.
        String url = NetworkUtils.buildDemoUrl(String.format("byxplatform/api/%s", "appList"));
        url += "?pageSize=1&pageNum=1";
        AllenVersionChecker.getInstance().requestVersion()
                .setRequestMethod(HttpRequestMethod.POST).setRequestUrl(url)
                .request(new VersionCheckHandler(context, dialog))
                .setCustomVersionDialogListener(createDialogFactory())
                .setNotificationBuilder(UpdateNotification.getDefaultConfig())
                .setShowDownloadingDialog(false).executeMission(context);
    }

}
