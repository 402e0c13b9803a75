// Stand-in for CheckVersionLib's DownloadBuilder (com.allenliu.versionchecklib.v2.builder) in
// stubs/: executeMission sends the version request over HttpURLConnection on a background thread
// and gives the reply body (or the failure) to the RequestVersionListener on the main thread; when
// the listener offers an update, the app's custom dialog is shown. Downloading and installing
// the new version are device steps left out here.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DownloadBuilder {
    private final HttpRequestMethod requestMethod;
    private final String requestUrl;
    private final RequestVersionListener requestVersionListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private NotificationBuilder notificationBuilder;
    private boolean showDownloadingDialog = true;

    DownloadBuilder(HttpRequestMethod requestMethod, String requestUrl, RequestVersionListener listener) {
        this.requestMethod = requestMethod;
        this.requestUrl = requestUrl;
        this.requestVersionListener = listener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        customVersionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
        return this;
    }

    public void executeMission(final Context context) {
        BuilderManager.setDownloadBuilder(this);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            String failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (requestMethod == HttpRequestMethod.POST) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The POST body is always empty, because this stub takes no request parameters
                    // or headers.
                    connection.getOutputStream().close();
                }
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    body = read(connection.getInputStream());
                } else {
                    failure = "HTTP " + code;
                }
                connection.disconnect();
            } catch (IOException e) {
                failure = String.valueOf(e.getMessage());
            }
            final String result = body;
            final String message = failure;
            mainHandler.post(() -> onReply(context, result, message));
        }).start();
    }

    private void onReply(Context context, String body, String failure) {
        if (failure != null) {
            BuilderManager.setDownloadBuilder(null);
            requestVersionListener.onRequestVersionFailure(failure);
            return;
        }
        UIData update = requestVersionListener.onRequestVersionSuccess(this, body);
        // With no custom dialog listener, nothing is shown here, whereas CheckVersionLib falls
        // back to its own built-in update dialog.
        if (update == null || customVersionDialogListener == null) {
            BuilderManager.setDownloadBuilder(null);
            return;
        }
        Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, update);
        dialog.setOnDismissListener(d -> BuilderManager.setDownloadBuilder(null));
        dialog.show();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
