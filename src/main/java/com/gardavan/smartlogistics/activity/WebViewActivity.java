/*
 * Hosts a WebView that shows either a remote page or an inline HTML string, and gives the page a
 * JavaScript bridge to close itself, open files and images, start payments, route to other screens
 * and drive a Bluetooth LE door unlock. Intent extras read in onPreInit set the flags that
 * initView, onPostInit and the WebView callbacks later read. The unlock runs in steps: check the
 * adapter and location, start a 20 second timer, scan, connect over GATT, enable notifications,
 * then write the command every 800 ms until a notification arrives or the timer ends. Every exit
 * path runs the same teardown calls, and each result is reported back to the page through
 * WebViewUtils.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.core.AppConfig;
import app.scan.dialog.ScanHandleDialog;
import app.media.MediaUtils;
import app.image.NetworkUtils;
import permission.request.PermissionHelper;
import app.util.BluetoothDeviceUtil;
import app.util.DormMenuRouter;
import app.util.LoadingDialogHelper;
import app.common.util.WebViewUtils;
import app.pay.dialog.MediaChooseDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import me.rosuh.filepicker.config.FilePickerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through xUtils annotations, so the injected views below only exist once the
 * layout has been inflated, and are null before that.
 */
@ContentView(R.layout.activity_web_view)
@SuppressLint("NonConstantResourceId")
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.wv_view)
    public WebView webView;

    @ViewInject(R.id.pb_loading)
    public ProgressBar progressBar;

    /**
     * Either a URL or raw HTML; onPostInit picks between them, and isTrustedUrl and the share menu
     * read it too.
     */
    public String content;
    public boolean titleBarEnabled;
    public String title;
    public boolean webTitleEnabled;
    public boolean menuEnabled;
    /**
     * Both image flags only take effect in onPageFinished, after a load that did not fail.
     */
    public boolean imageResetEnabled;
    public boolean imageZoomEnabled;

    /**
     * Cached answers from the page's last close and back queries. The defaults match the fallbacks
     * used when the page returns an empty answer.
     */
    public String closeAction = "0";
    public String backAction = "1";

    /**
     * Reads flags that onPreInit fills from the intent, so those fields must be set before this
     * runs. With no title extra a default title is shown.
     */
    @Override
    public void initView() {
        setTitleBarVisible(titleBarEnabled);
        setTitleText(TextUtils.isEmpty(title) ? "详情" : title);
        setBackVisible(true);
        setCloseVisible(true);
        setRightImageVisible(menuEnabled);
        rightImageButton.setImageResource(R.drawable.vector_menu);

        initLoadViewsBasic();
        setupWebSettings();
    }

    /**
     * Routes results by request code. Both file-picking branches must answer filePathCallback
     * exactly once, with URIs or with null, so the page's pending file input is settled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: each selected item's path is wrapped in a FileProvider content URI,
        // keeping the order of the selection.
        if (requestCode == 188) {
            if (resultCode == RESULT_OK && data != null) {
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if (null != medias) {
                    Uri[] uris = new Uri[medias.size()];
                    for (int i = 0; i < medias.size(); i++) {
                        String path = MediaUtils.resolveMediaPath(medias.get(i));
                        // The authority is the package name plus ".FileProvider"; for a package
                        // "a.b" that gives "a.b.FileProvider". A null path makes requireNonNull
                        // throw here.
                        uris[i] = FileProvider.getUriForFile(self, self.getPackageName() + ".FileProvider",
                                new File(Objects.requireNonNull(path)));
                    }
                    filePathCallback.onReceiveValue(uris);
                }
            } else {
                // Cancelled or empty result: null tells the WebView that no file was chosen.
                filePathCallback.onReceiveValue(null);
            }
        } else if (requestCode == 10401) {
            if (resultCode == RESULT_OK && data != null) {
                // On Android 10 and later only the single URI in the returned intent is passed on;
                // earlier versions read the path list kept by FilePickerManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri[] uris = {data.getData()};
                    filePathCallback.onReceiveValue(uris);
                } else {
                    List<String> paths = FilePickerManager.INSTANCE.obtainData();
                    Uri[] uris = new Uri[paths.size()];
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        uris[i] = FileProvider.getUriForFile(self, self.getPackageName() + ".FileProvider",
                                new File(Objects.requireNonNull(path)));
                    }
                    filePathCallback.onReceiveValue(uris);
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
        } else if (requestCode == 1001) {
            // Matches the enable-Bluetooth request made in startUnlockFlow. If the user declines,
            // nothing happens and no timer is started.
            if (resultCode == RESULT_OK) {
                startTimeout();
                startLeScan();
            }
        } else {
            // Any other request code answers a pending chooser with null, so the page does not
            // keep waiting.
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
            }
        }
    }

    /**
     * Cancelling the timer first stops its onFinish from running teardown again after destroy.
     * Each later step checks for null or only sets a flag, so the sequence does nothing harmful
     * when the unlock flow never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelTimeout();
        stopLeScan2();
        unregisterLockReceiver();
        handleBondState();
        closeGatt();
        requestStopWriting();
    }

    /**
     * Only takes over Back while the WebView has history; otherwise the activity handles Back as
     * usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Both queries get their answer asynchronously from the page, so the back-or-close
            // decision is made inside the callbacks and not on this call.
            WebViewUtils.queryCloseAction(webView, closeAction -> {
                if (TextUtils.isEmpty(closeAction)) {
                    closeAction = "0";
                }
                this.closeAction = closeAction;
                // Close action "1" finishes at once. Any other answer, including an empty one
                // turned into "0", goes on to ask about going back.
                if (TextUtils.equals(closeAction, "1")) {
                    // 关闭页面
                    finish();
                } else {
                    // 询问是否后退
                    WebViewUtils.queryBackAction(webView, backAction -> {
                        if (TextUtils.isEmpty(backAction)) {
                            backAction = "1";
                        }
                        this.backAction = backAction;
                        // Every back action except "0" navigates back, so an empty answer (turned
                        // into "1") goes back. "0" hands the close prompt to the page.
                        if (!TextUtils.equals(backAction, "0")) {
                            progressBar.setProgress(0);
                            setPartialLoadState(1);
                            // 后退一步
                            webView.goBack();
                        } else {
                            // 关闭页面提示
                            WebViewUtils.closeWebPage(webView);
                        }
                    });
                }
            });
            // The key is reported as handled right away, even though the navigation happens later
            // in the callback.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostInit() {
        progressBar.setProgress(0);
        setPartialLoadState(1);
        // 如果链接太短就直接加载html
        if (!TextUtils.isEmpty(content) && content.length() > 4 && content.startsWith("http")) {
            // 加载url
            webView.loadUrl(content);
        } else {
            // 加载html
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /**
     * Wires the title-bar buttons and the WebView clients; the clients keep the progress bar and
     * the partial load state (1 loading, 2 done, 3 error) in step with page loads.
     */
    @Override
    public void initData() {

        rightImageButton.setOnClickListener(this::showShareMenu);
        backButton.setOnClickListener(this::onBackButtonClicked);

        webView.setWebViewClient(new WebViewClient() {

            // Each new navigation resets progress and marks loading. The page title is only shown
            // when it is not empty at this point.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setProgress(0);
                setPartialLoadState(1);
                if (webTitleEnabled) {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // 可以通过网页标题获取
                        setTitleText(title);
                    }
                }
            }

            // State 3 is set by onReceivedError and kept, so a failed load is not marked as done
            // and no images are reset or bridged.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 加载页面结束，出错状态时不处理
                if (loadState != 3) {
                    setPartialLoadState(2);
                    // reset images
                    if (imageResetEnabled) {
                        WebViewUtils.resetImages(view);
                    }
                    if (imageZoomEnabled) {
                        // Injected under the same name that setupWebSettings registers the
                        // JsBridge with.
                        WebViewUtils.injectJsBridge(view, "JsCallJava");
                    }
                    if (webTitleEnabled) {
                        String title = view.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            // 可以通过网页标题获取
                            setTitleText(title);
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 加载页面出错
                NetworkUtils.showNetworkMessage("获取数据失败");
                // Setting state 3 makes the onPageFinished that follows skip its work.
                setPartialLoadState(3);
            }

            // Returning true in both branches means this method always decides the navigation
            // itself, and the WebView never follows the link on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 可信页面在当前WebView中打开，其他页面交给外部浏览器
                if (!isTrustedUrl(url)) {
                    // Untrusted links open in another app via ACTION_VIEW; when no app can handle
                    // one, the link is ignored.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }
                // Trusted links load in place, and the loading state is set first so the error
                // check in onPageFinished starts clean.
                setPartialLoadState(1);
                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            // The callback is kept in a field because the answer arrives later through
            // onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                WebViewActivity.this.filePathCallback = filePathCallback;
                MediaChooseDialog chooseDialog = new MediaChooseDialog(self, null, null);
                // If the dialog closes with no option chosen (selected option -1), the callback is
                // answered with null here; otherwise the answer comes from the picker result.
                chooseDialog.setOnDismissListener(dialogInterface -> {
                    if (chooseDialog.getSelectedOption() == -1) {
                        WebViewActivity.this.filePathCallback.onReceiveValue(null);
                    }
                });
                chooseDialog.show();
                // Returning true tells the WebView the chooser was handled and that the callback
                // will be answered.
                return true;
            }

        });

        reloadButton.setOnClickListener(this::onRefreshClicked);

    }

    /**
     * Extras missing from the intent fall back to defaults: the title bar is shown, and web title,
     * menu, image reset and image zoom are all off.
     */
    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        titleBarEnabled = intent.getBooleanExtra("titleBarEnable", true);
        title = intent.getStringExtra("title");
        webTitleEnabled = intent.getBooleanExtra("webTitleEnable", false);
        menuEnabled = intent.getBooleanExtra("menuEnable", false);
        imageResetEnabled = intent.getBooleanExtra("imageResetEnable", false);
        imageZoomEnabled = intent.getBooleanExtra("imageZoomEnable", false);

        // The router gets a loading dialog for the openLinkPage and openModulePage bridge calls to
        // use.
        pageNavigator = new DormMenuRouter();
        pageNavigator.setContext(self);

        AlertDialog dialog = LoadingDialogHelper.createLoadingDialog(self);
        pageNavigator.setDialog(dialog);
    }

    /**
     * 显示分享菜单
     *
     * @param view view
     */
    private void showShareMenu(View view) {
        // Two entries, one with code 1 for opening in a browser and one with code 0 for copying
        // the link; the dialog receives the current content as its data.
        List<ServiceInfo> services = new ArrayList<>();
        ServiceInfo info = new ServiceInfo();
        info.setName("浏览器中打开");
        info.setImageResId(R.drawable.vector_browser);
        info.setCode(1);
        services.add(info);
        info = new ServiceInfo();
        info.setName("复制链接");
        info.setImageResId(R.drawable.vector_link);
        info.setCode(0);
        services.add(info);

        ScanHandleDialog dialog = new ScanHandleDialog(self, content);
        dialog.setServices(services);
        dialog.show();
    }

    /**
     * 退出按钮监听
     *
     * @param view view
     */
    private void onBackButtonClicked(View view) {
        // The same close-then-back query as onKeyDown, but with no history the button finishes at
        // once instead of falling back to default Back handling.
        if (webView.canGoBack()) {
            WebViewUtils.queryCloseAction(webView, closeAction -> {
                if (TextUtils.isEmpty(closeAction)) {
                    closeAction = "0";
                }
                this.closeAction = closeAction;
                if (TextUtils.equals(closeAction, "1")) {
                    // 关闭页面
                    finish();
                } else {
                    // 询问是否后退
                    WebViewUtils.queryBackAction(webView, backAction -> {
                        if (TextUtils.isEmpty(backAction)) {
                            backAction = "1";
                        }
                        this.backAction = backAction;
                        if (!TextUtils.equals(backAction, "0")) {
                            progressBar.setProgress(0);
                            setPartialLoadState(1);
                            // 后退一步
                            webView.goBack();
                        } else {
                            // 关闭页面提示
                            WebViewUtils.closeWebPage(webView);
                        }
                    });
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 刷新按钮监听
     *
     * @param view view
     */
    private void onRefreshClicked(View view) {
        // Resets progress and marks loading before reload, so onPageFinished sees a fresh state.
        progressBar.setProgress(0);
        setPartialLoadState(1);
        // 刷新页面
        webView.reload();
    }

    private boolean isTrustedUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(host) || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // A null content is parsed as an empty string, which has no host, so only the baseUrl host
        // can match. equalsIgnoreCase on a null host simply gives false.
        return host.equalsIgnoreCase(Uri.parse(content == null ? "" : content).getHost())
                || host.equalsIgnoreCase(Uri.parse(String.valueOf(AppConfig.baseUrl)).getHost());
    }

    /**
     * file chooser 回调
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Uses JavaScript, DOM storage, content access and file access, and registers the bridge that
     * pages call as JsCallJava.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // 需要构造js执行返回数据，故设置支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webView.addJavascriptInterface(new JsBridge(), "JsCallJava");
    }

    /*****************************蓝牙开锁代码相关************************/

    public String deviceAddress;
    public String deviceName;
    public String deviceKey;

    /**
     * UUID strings passed in from the page; they are parsed with UUID.fromString when used, which
     * throws on a malformed string.
     */
    public String serviceUuid;
    public String notifyCharUuid;
    public String descriptorUuid;
    public String writeServiceUuid;
    public String writeCharUuid;
    /**
     * Raw command bytes written again and again by writeCommandRepeatedly.
     */
    public byte[] lockCommand;

    /**
     * Built in onPreInit and used by the bridge's page-opening methods.
     */
    public DormMenuRouter pageNavigator;
    /**
     * Filled lazily by isBluetoothSupported and cleared by stopLeScan2, so it is fetched again on
     * the next unlock attempt.
     */
    public BluetoothAdapter bluetoothAdapter;
    public LockReceiver lockReceiver;
    public DeviceScanCallback scanCallback;
    /**
     * The matched scan result; handleBondState reads it, then clears it.
     */
    public BluetoothDevice bluetoothDevice;
    /**
     * Nulled by closeGatt; the write loop reads it each turn so it stops writing once the
     * connection is closed.
     */
    public BluetoothGatt gatt;
    /**
     * Checked by the write loop only after each 800 ms sleep, so one more write can happen after
     * it is set.
     */
    public boolean stopWriting = false;
    /**
     * Only created by startTimeout; startLeScan, the GATT callbacks and writeLockCommand cancel it
     * through this field.
     */
    public LockTimeoutTimer timeoutTimer;

    public class JsBridge {

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closePage() {
            WebViewActivity.this.finish();
        }

        /**
         * 下载文件
         */
        @JavascriptInterface
        public void downloadFile(String url) {
            // The URL is passed on unchanged; MediaUtils decides how to open it.
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setUrl(url);
            MediaUtils.openMedia(self, mediaInfo);
        }

        /**
         * 跳转支付宝支付
         *
         * @param orderInfo 返回数据
         */
        @JavascriptInterface
        public void startAliPay(String orderInfo) {
            // The order string from the page goes to PermissionHelper, and the outcome returns to
            // the page through PayResultCallback.
            PermissionHelper helper = PermissionHelper.getInstance();
            helper.requestPermission(self, orderInfo, new PayResultCallback());
        }

        /**
         * 跳转微信支付
         *
         * @param appId     appId
         * @param partnerId partnerId
         * @param prepayId  prepayId
         * @param packageV  packageV
         * @param nonceStr  nonceStr
         * @param sign      sign
         */
        @JavascriptInterface
        public void startWeChatPay(String appId, String partnerId, String prepayId, String packageV, String nonceStr,
                                   String sign) {
            // The six signed payment fields are passed through in order, and the result is
            // reported like the other payment call.
            PermissionHelper helper = PermissionHelper.getInstance();
            helper.requestPermissionSet(self, appId, partnerId, prepayId, packageV, nonceStr, sign,
                    new PayResultCallback());
        }

        /**
         * 打开链接页面
         *
         * @param code  code
         * @param title title
         * @param url   url
         * @param type  type
         */
        @JavascriptInterface
        public void openLinkPage(String code, String title, String url, int type) {
            // Router calls touch views and dialogs, so they run on the UI thread.
            self.runOnUiThread(() -> openLinkPageOnUi(code, title, url, type));
        }

        /**
         * 打开模块页面
         *
         * @param code  code
         * @param title title
         * @param url   url
         * @param type  type
         */
        @JavascriptInterface
        public void openModulePage(String code, String title, String url, int type) {
            self.runOnUiThread(() -> openModulePageOnUi(code, title, url, type));
        }

        /**
         * 启动蓝牙开锁流程
         *
         * @param address      address
         * @param name         name
         * @param key          key
         * @param serviceUuid1 serviceUuid1
         * @param notifyUuid   notifyUuid
         * @param desUuid      desUuid
         * @param serviceUuid2 serviceUuid2
         * @param writeUuid    writeUuid
         * @param writeValue   writeValue
         */
        @JavascriptInterface
        public void startBluetoothOpenLock(String address, String name, String key, String serviceUuid1,
                                           String notifyUuid, String desUuid, String serviceUuid2, String writeUuid, byte[] writeValue) {
            // All parameters are saved into activity fields before the flow starts, because the
            // scan and GATT callbacks read them later on other threads.
            deviceAddress = address;
            deviceName = name;
            deviceKey = key;
            serviceUuid = serviceUuid1;
            notifyCharUuid = notifyUuid;
            descriptorUuid = desUuid;
            writeServiceUuid = serviceUuid2;
            writeCharUuid = writeUuid;
            lockCommand = writeValue;
            // Starts on the UI thread because the flow may show dialogs or start activities.
            runOnUiThread(WebViewActivity.this::startUnlockFlow);
        }

        private void openLinkPageOnUi(String code, String title, String url, int type) {
            pageNavigator.openByCode(code, title, url, type);
        }

        private void openModulePageOnUi(String code, String title, String url, int type) {
            pageNavigator.openByModelCode(code, title, url, type);
        }

        /**
         * 开启页面预览
         */
        @JavascriptInterface
        public void openImage(String images, int index) {
            // Comma-separated sources; a part without "http" gets the base URL plus "service" put
            // in front, so "/img/a.png" becomes baseUrl + "service/img/a.png". Every item is
            // marked type 1 and index is passed on unchanged.
            if (!TextUtils.isEmpty(images)) {
                String[] uris = images.split(",");
                if (uris.length > 0) {
                    List<MediaInfo> mediaInfos = new ArrayList<>();
                    for (String uri : uris) {
                        MediaInfo mediaInfo = new MediaInfo();
                        String src = uri;
                        if (!TextUtils.isEmpty(src) && !src.contains("http")) {
                            src = AppConfig.baseUrl + "service" + src;
                        }
                        mediaInfo.setType(1);
                        mediaInfo.setUrl(src);
                        mediaInfos.add(mediaInfo);
                    }
                    runOnUiThread(() -> previewImages(mediaInfos, index));
                }
            }
        }

        /**
         * 预览图片
         *
         * @param mediaInfos 数据
         * @param index      index
         */
        private void previewImages(List<MediaInfo> mediaInfos, int index) {
            // The last argument is passed as null.
            MediaUtils.previewPhoto(self, mediaInfos, index, null);
        }

    }

    /**
     * Maps each payment outcome to a status for the page: 1 for success, 0 for failure (with a
     * default message when none is given) and 2 for cancel.
     */
    public class PayResultCallback implements PermissionHelper.PermissionCallback {

        @Override
        public void onSuccess() {
            WebViewUtils.notifyPayResult(webView, 1, "支付成功");
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            WebViewUtils.notifyPayResult(webView, 0,
                    TextUtils.isEmpty(errorMessage) ? "支付失败" : errorMessage);
        }

        @Override
        public void onCancel() {
            WebViewUtils.notifyPayResult(webView, 2, "支付取消");
        }

    }

    /**
     * Three gates in order: LE support (otherwise a dialog that leaves the page), then location on
     * Android 10 and later, then an enabled adapter. When the adapter is off, the scan only begins
     * after request 1001 comes back OK.
     */
    @SuppressLint("MissingPermission")
    public final void startUnlockFlow() {
        if (isBluetoothSupported()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isGpsEnabled()) {
                // 展示对话框，是否开启位置服务
                showLocationPermissionDialog();
            } else if (bluetoothAdapter.isEnabled()) {
                // 开启定时器
                startTimeout();
                // 开启蓝牙扫描
                startLeScan();
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1001);
            }
        } else {
            showForceExitDialog();
        }
    }

    /**
     * The callback and the receiver are created once and reused. A scan that fails to start
     * cancels the timer and reports failure to the page.
     */
    public final void startLeScan() {
        boolean startLeScan;
        if (scanCallback == null) {
            scanCallback = new DeviceScanCallback();
        }
        if (lockReceiver == null) {
            lockReceiver = new LockReceiver();
            registerReceiver(lockReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        startLeScan = bluetoothAdapter.startLeScan(scanCallback);

        if (startLeScan) {
            // 开启蓝牙扫描成功！
            WebViewUtils.showScanning(webView);
        } else {
            timeoutTimer.cancel();
            // 无法开启蓝牙扫描
            WebViewUtils.showResult(webView, 0, "扫描门锁失败，请重试");
        }
    }

    /**
     * Called for every advertisement until stopped. A match on either the address or the name is
     * enough, so two devices with the same name are not told apart.
     */
    public class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
            // 获取蓝牙设备信息
            String address = device.getAddress();
            String remoteName = device.getName();
            // 匹配设备号，建立连接
            if (TextUtils.equals(address, deviceAddress) || TextUtils.equals(remoteName, deviceName)) {
                bluetoothDevice = device;
                // Scanning stops before connecting, so only the first match gets a connection.
                bluetoothAdapter.stopLeScan(scanCallback);
                connectGatt(bluetoothDevice);
            }
        }
    }

    /**
     * autoConnect is false, so the connection is tried directly. The chain runs connected, then
     * discover services, then services discovered, then enable notification and write, then a
     * notification received, which means success.
     */
    public void connectGatt(BluetoothDevice device) {
        // 监听蓝牙连接状态
        gatt = device.connectGatt(self, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Uses the activity's gatt field rather than the callback's argument.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // 连接成功
                    WebViewActivity.this.gatt.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Notification is enabled before writing starts. Writing begins even if
                // enableNotification found no characteristic, and the timer then ends the attempt.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // 启动通知
                    enableNotification();
                    // 开锁
                    writeLockCommand();
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // 监听特征改变，实现开锁
                UUID uuid = characteristic.getUuid();
                // Any change on the notify characteristic counts as success, whatever its value.
                // Teardown runs before the UI update, and the timer is cancelled so it cannot also
                // report failure.
                if (TextUtils.equals(notifyCharUuid, uuid.toString())) {
                    // 取消定时器
                    timeoutTimer.cancel();
                    // 停止连接GATT
                    unregisterLockReceiver();
                    handleBondState();
                    closeGatt();
                    requestStopWriting();
                    runOnUiThread(() -> {
                        // 显示成功状态
                        showUnlockSuccess();
                    });
                }
            }

            private void showUnlockSuccess() {
                WebViewUtils.showResult(webView, 1, "开锁成功");
            }

        });
    }

    /**
     * Looks up the write service and its characteristic. A missing service or characteristic
     * triggers the same teardown as a success, minus the stop flag, and then reports failure.
     */
    public final void writeLockCommand() {
        UUID writeServiceUuid = UUID.fromString(this.writeServiceUuid);
        BluetoothGattService service2 = gatt.getService(writeServiceUuid);
        if (service2 != null) {
            UUID writeCharUuid = UUID.fromString(WebViewActivity.this.writeCharUuid);
            BluetoothGattCharacteristic characteristic = service2.getCharacteristic(writeCharUuid);
            if (characteristic != null) {
                // The flag is reset before the thread starts; otherwise a stop left over from an
                // earlier attempt would end the new loop after its first write.
                stopWriting = false;
                new Thread(() -> writeCommandRepeatedly(characteristic)).start();
            } else {
                timeoutTimer.cancel();
                // 停止连接GATT
                unregisterLockReceiver();
                handleBondState();
                closeGatt();
                runOnUiThread(() ->
                        // 显示失败状态-无法获取UUID-characteristic
                        showUnlockFailedAfterCharacteristicMissing()
                );
            }
        } else {
            timeoutTimer.cancel();
            // 停止连接GATT
            unregisterLockReceiver();
            handleBondState();
            closeGatt();
            runOnUiThread(() ->
                    // 显示失败状态-无法获取UUID
                    showUnlockFailedAfterServiceMissing()
            );
        }
    }

    /**
     * Runs on its own thread: the first write always happens, then one every 800 ms until
     * stopWriting is set. Writes use no-response mode, so the loop never waits for an
     * acknowledgement.
     */
    private void writeCommandRepeatedly(BluetoothGattCharacteristic characteristic) {
        do {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            characteristic.setValue(lockCommand);
            // Read into a local each turn, so a closeGatt on another thread cannot null it between
            // the check and the write.
            BluetoothGatt currentGatt = gatt;
            if (currentGatt != null) {
                currentGatt.writeCharacteristic(characteristic);
            }
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!stopWriting);
    }

    private void showUnlockFailedAfterCharacteristicMissing() {
        WebViewUtils.showResult(webView, 0, "开锁失败，请重试");
    }

    private void showUnlockFailedAfterServiceMissing() {
        WebViewUtils.showResult(webView, 0, "开锁失败，请重试");
    }

    /**
     * Registered on the first scan and unregistered during teardown; its onReceive takes no
     * action.
     */
    public class LockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * 停止写入开锁指令
     */
    public final void requestStopWriting() {
        stopWriting = true;
    }

    /**
     * disconnect then close, and the field is nulled so that a repeat call does nothing.
     */
    public final void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public final void unregisterLockReceiver() {
        if (lockReceiver != null) {
            unregisterReceiver(lockReceiver);
            lockReceiver = null;
        }
    }

    /**
     * Clears the adapter as well, so the next startUnlockFlow fetches it again through
     * isBluetoothSupported.
     */
    public final void stopLeScan2() {
        // 停止扫描
        if (bluetoothAdapter != null) {
            if (scanCallback != null) {
                bluetoothAdapter.stopLeScan(scanCallback);
                scanCallback = null;
            }
            bluetoothAdapter = null;
        }
    }

    /**
     * 启动定时器
     */
    public final void startTimeout() {
        // Any running timer is cancelled first, so only one countdown is ever live.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // 20000 ms total with 1000 ms ticks, so onFinish runs 20 seconds after start unless
        // cancelled.
        timeoutTimer = new LockTimeoutTimer(20 * 1000, 1000);
        timeoutTimer.start();
    }

    public final void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * A bond that is still forming is cancelled and a finished bond is removed, so no pairing is
     * left behind after an attempt; the device reference is then cleared either way.
     */
    public final void handleBondState() {
        if (bluetoothDevice != null) {
            int state = bluetoothDevice.getBondState();
            if (state == BluetoothDevice.BOND_BONDING) {
                BluetoothDeviceUtil.cancelBond(bluetoothDevice);
            } else if (state == BluetoothDevice.BOND_BONDED) {
                BluetoothDeviceUtil.removeBond(bluetoothDevice);
            }
            bluetoothDevice = null;
        }
    }

    /**
     * 开启特征通知
     */
    @SuppressLint("MissingPermission")
    public final void enableNotification() {
        // Uses the first service UUID and returns quietly when the characteristic is missing,
        // leaving the timer to end the attempt.
        UUID uuid1 = UUID.fromString(serviceUuid);
        BluetoothGattService service = gatt.getService(uuid1);
        if (service != null) {
            UUID notifyCharUuid = UUID.fromString(WebViewActivity.this.notifyCharUuid);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(notifyCharUuid);
            if (characteristic == null) {
                return;
            }
            // Local notification routing is turned on first, then the descriptor write asks the
            // device itself to send notifications.
            gatt.setCharacteristicNotification(characteristic, true);
            UUID descriptorUuid = UUID.fromString(WebViewActivity.this.descriptorUuid);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * The adapter is only fetched when not already cached. Both an adapter and the LE system
     * feature are needed.
     */
    public final boolean isBluetoothSupported() {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Only the GPS provider is checked, so a device with only network location is reported as off.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 显示强制离开对话框
     */
    public final void showForceExitDialog() {
        // The only way out of this dialog in the shown code is its confirm button, which closes
        // the page.
        View view = getLayoutInflater().inflate(R.layout.alert_force_exit, null);
        TextView affirmText = view.findViewById(R.id.tv_affirm);

        AlertDialog dialog = new AlertDialog.Builder(self).setView(view).create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        dialog.show();

        affirmText.setOnClickListener(view1 -> onForceExitClick(dialog, view1));
    }

    private void onForceExitClick(AlertDialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // 关闭页面
        finish();
    }

    /**
     * 显示定位服务对话框
     */
    public final void showLocationPermissionDialog() {
        // Shows a custom prompt on a transparent background; cancel only closes it, and confirm
        // opens the system location settings.
        View view = getLayoutInflater().inflate(R.layout.alert_permission_reason, null);
        TextView nameText = view.findViewById(R.id.tv_permission_name);
        TextView messageText = view.findViewById(R.id.tv_permission_reason);
        TextView affirmText = view.findViewById(R.id.tv_affirm);
        TextView cancelText = view.findViewById(R.id.tv_cancel);

        AlertDialog dialog = new AlertDialog.Builder(self).setView(view).create();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        nameText.setText("未开启位置服务");
        messageText.setText("蓝牙开锁需要开启位置服务，是否去开启？");
        affirmText.setText("去开启");
        dialog.show();

        cancelText.setOnClickListener(view5 -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        affirmText.setOnClickListener(view1 -> onOpenLocationSettingsClick(dialog, view1));
    }

    private void onOpenLocationSettingsClick(AlertDialog dialog, View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The unlock is not resumed on return from settings, so the page has to start it again.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * 20s倒计时
     */
    public class LockTimeoutTimer extends CountDownTimer {

        public LockTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * No per-second work; only the end of the countdown matters.
         */
        @Override
        public void onTick(long l) {

        }

        /**
         * Runs the full teardown and reports failure to the page. It only runs if nothing
         * cancelled the timer within 20 seconds.
         */
        @Override
        public void onFinish() {
            // 倒计时结束，开锁失败

            // 停止蓝牙扫描
            stopLeScan2();
            // 停止连接GATT
            unregisterLockReceiver();
            handleBondState();
            closeGatt();
            requestStopWriting();

            WebViewUtils.showResult(webView, 0, "开锁失败，请重试");
        }

    }

}
