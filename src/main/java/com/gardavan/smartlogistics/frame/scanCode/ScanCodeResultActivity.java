/*
 * Shows the scanned text and then acts on it. An http URL that contains one of three API markers
 * has its id extracted and opens a building, room or bed detail screen, but only for user type 1.
 * Any other http URL opens in a web view. Other text goes through ContentUtil, and if it carries
 * the lock marker a remote-unlock request is sent, whose LockOpenCallback shows the result or an
 * error. Every path except plain text without the lock marker finishes this screen; that text
 * stays on display, and the menu button offers to copy it. The state field follows the unlock
 * request so that it is not sent twice.
 */
package com.gardavan.smartlogistics.frame.scanCode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.apartment.doorLock.RemoteOpenLockDetailActivity;
import com.gardavan.smartlogistics.activity.other.scanCode.BedDetailActivity;
import com.gardavan.smartlogistics.activity.other.scanCode.BuildDetailActivity;
import com.gardavan.smartlogistics.activity.other.scanCode.RoomDetailActivity;
import com.gardavan.smartlogistics.entity.LockPermissionInfo;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo;

import app.common.util.ContentUtil;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.scan.dialog.ScanHandleDialog;
import app.util.LoadingDialogHelper;
import app.util.NavigationUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_scan_code_result)
public class ScanCodeResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_result)
    public TextView resultView;

    /**
     * Read from the "result" extra in onPreInit. When it is null or empty, onPostInit does nothing
     * and only the text is shown.
     */
    public String content;

    /**
     * 状态：0-初始化，1-开锁中，2-开锁成功，3-开锁失败
     */
    public int state = 0;

    /**
     * Created lazily in onPostInit and dismissed by LockOpenCallback.
     */
    public AlertDialog loadingDialog;

    @Override
    public void onPreInit() {
        content = getIntent().getStringExtra("result");
    }

    @Override
    public void initView() {
        setTitleText("扫码结果");
        setBackVisible(true);
        setRightImageVisible(true);
        // The right-hand button opens the copy menu in onCopyClick.
        rightImageButton.setImageResource(R.drawable.vector_menu);
        resultView.setText(content);
    }

    @Override
    public void initData() {
        rightImageButton.setOnClickListener(this::onCopyClick);
    }

    @Override
    public void onPostInit() {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The prefix check also matches https. The markers are tested in the order building, room,
        // bed, and the first one found decides the screen.
        if (content.startsWith("http")) {
            if (content.contains("byxwechat/api/buildQrcode?")) {
                handleQrUrl(content, "byxwechat/api/buildQrcode?");
            } else if (content.contains("byxwechat/api/roomQrcode?")) {
                handleQrUrl(content, "byxwechat/api/roomQrcode?");
            } else if (content.contains("byxwechat/api/bedQrcode?")) {
                handleQrUrl(content, "byxwechat/api/bedQrcode?");
            } else {
                openWebPage(content);
            }
        } else {
            // Content that is not a URL is parsed first and then checked for the lock marker.
            // Other text is only displayed.
            String result = ContentUtil.parseContent(content);
            if (result.contains("byxLockSn:")) {
                // The dialog is built once and reused if onPostInit runs again.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
                }
                // When state is 1 a request is already in flight, so the dialog is only shown
                // again instead of sending a second request.
                if (state == 1) {
                    loadingDialog.show();
                } else {
                    // Every occurrence of the marker is removed and the rest of the string becomes
                    // the serial, so "byxLockSn:A1" gives "A1".
                    String lockSn = result.replace("byxLockSn:", "");
                    loadingDialog.show();
                    state = 1;
                    requestOpenLock(lockSn);
                }
            }
        }
    }

    private void onCopyClick(View view) {
        // The dialog gets a single service with code 0, together with the full scanned content.
        List<ServiceInfo> list = new ArrayList<>();
        ServiceInfo copyService = new ServiceInfo();
        copyService.setName("复制内容");
        copyService.setImageResId(R.drawable.vector_copy);
        copyService.setCode(0);
        list.add(copyService);
        ScanHandleDialog dialog = new ScanHandleDialog(self, content);
        dialog.setServices(list);
        dialog.show();
    }

    public final void handleQrUrl(String url, String shortUrl) {
        int startIndex = url.indexOf(shortUrl) + shortUrl.length();
        if (startIndex >= url.length()) {
            openWebPage(url);
            return;
        }
        String group = url.substring(startIndex);
        String id = null;
        // The first part with a non-empty value after "paraName=" gives the id, so
        // "a=1&paraName=7" yields "7". Parts without it are skipped.
        String[] split = group.split("&");
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                int paramIndex = str.indexOf("paraName=");
                int index = paramIndex + "paraName=".length();
                if (paramIndex < 0 || index >= str.length()) {
                    continue;
                }
                id = str.substring(index);
                break;
            }
        }
        if (TextUtils.isEmpty(id)) {
            openWebPage(url);
            return;
        }
        // Only user type 1 may open the detail screens. Other users see a toast, and the screen
        // finishes in both cases.
        if (UserInfoStore.getUserType() == 1) {
            if (TextUtils.equals(shortUrl, "byxwechat/api/buildQrcode?")) {
                Intent intent = new Intent(self, BuildDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (TextUtils.equals(shortUrl, "byxwechat/api/roomQrcode?")) {
                Intent intent = new Intent(self, RoomDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (TextUtils.equals(shortUrl, "byxwechat/api/bedQrcode?")) {
                Intent intent = new Intent(self, BedDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        } else {
            ToastUtil.showToastMessage("无权限查看");
        }
        finish();
    }

    public final void openWebPage(String url) {
        // Opens the URL in a web view with a fixed title and then closes this screen.
        NavigationUtil.openWebView(self, url, "扫码详情", true, false);
        finish();
    }

    /**
     * 远程开锁
     *
     * @param lockSn 门锁序列号
     */
    public final void requestOpenLock(String lockSn) {
        // The formatted path is "lock/api/qrCodeOpenLock", which buildFullUrl turns into the full
        // request URL.
        String urlPath = "lock/api/%s";
        String path = String.format(urlPath, "qrCodeOpenLock");
        String url = NetworkUtils.buildFullUrl(path);
        Map<String, String> params = new HashMap<>();
        // The stored token is sent under the name localUserId.
        params.put("localUserId", UserInfoStore.getToken());
        params.put("lockSn", lockSn);
        HttpClient.getInstance().httpGet(url, params, new LockOpenCallback());
    }

    /**
     * Inner class, so it can reach the activity's loadingDialog and state and can finish the
     * activity.
     */
    public class LockOpenCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // loadingDialog is not null here, because onPostInit creates it before sending the
            // request.
            loadingDialog.dismiss();

            // These defaults send a null parse result into the failure branch with the default
            // message.
            int errorCode = 0;
            String errorMessage = null;
            LockPermissionInfo info = null;
            TypeReference<ResultBeanInfo<LockPermissionInfo>> type = new TypeReference<ResultBeanInfo<LockPermissionInfo>>() {
            };
            ResultBeanInfo<LockPermissionInfo> bean = JSON.parseObject(result, type);
            if (bean != null) {
                errorCode = bean.getErrorCode();
                errorMessage = bean.getErrorMessage();
                info = bean.getData();
            }
            // Success needs both errorCode 1 and a non-null data object.
            if (errorCode == 1 && info != null) {
                state = 2;
                // 扫码开锁
                String link = info.getLink();
                if (TextUtils.isEmpty(link)) {
                    Intent intent = new Intent(self, RemoteOpenLockDetailActivity.class);
                    intent.putExtra("title", info.getRoomName());
                    intent.putExtra("roomId", info.getRoomId());
                    intent.putExtra("lockMode", 1);
                    startActivity(intent);
                } else {
                    String totalUrl = link + "?roomId=" + info.getRoomId();
                    String title = info.getModelName();
                    String mode = info.getCode();
                    NavigationUtil.openWebViewWithModel(self, totalUrl, title,
                            TextUtils.isEmpty(mode) ? 0 : Integer.parseInt(mode));
                }
            } else {
                // The server's message is shown when one is present, and otherwise the default
                // text.
                state = 3;
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage);
                } else {
                    NetworkUtils.showNetworkMessage("权限验证失败");
                }
            }
            // The screen finishes after both success and failure.
            finish();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A network error is handled like a failed check: state 3, the same default message,
            // and the screen finishes.
            loadingDialog.dismiss();
            state = 3;
            NetworkUtils.showNetworkMessage("权限验证失败");
            finish();
        }
    }
}
