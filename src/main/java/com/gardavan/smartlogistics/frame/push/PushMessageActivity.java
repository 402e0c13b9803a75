/*
 * Handles a tapped push notification: it requests storage and camera permissions, then routes the
 * deep link's query parameters to a repair list, online repair, room-choice message or web view
 * screen. Whenever a precondition fails, it starts a one-second PushExitTimer, whose onFinish
 * calls routeStartPage to open the guide, login or main screen. The worker-completion route may
 * first ask the server for the user's worker type, tracked in workerCheckState with a shared
 * loading dialog. Back presses are ignored, so the screen closes only through these routes, each
 * of which calls finish.
 */
package com.gardavan.smartlogistics.frame.push;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.GuideActivity;
import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.apartment.onlineChooseRoom.ChooseRoomMessageActivity;
import com.gardavan.smartlogistics.activity.other.login.LoginActivity;
import com.gardavan.smartlogistics.activity.repair.RepairListActivity;
import com.gardavan.smartlogistics.activity.repair.RepairOnlineActivity;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.core.AppConfig;
import app.core.init.CacheManager;
import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.NavigationUtil;
import app.util.PushHelper;
import app.util.ToastUtil;
import permission.guide.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：推送消息页面
 */

public class PushMessageActivity extends BaseActivity {
    /**
     * Tracks the worker-type request: 0 means not yet asked, 1 in flight, 2 succeeded and 3
     * failed. While it is 1, repeat calls to checkWorkerTypeAndOpen only show the dialog and send
     * no second request.
     */
    public int workerCheckState = 0;

    public List<String> permissions;
    /**
     * Holds the rationale dialog while the user decides, so onResume can tell that the user left
     * it and request permissions again.
     */
    public AlertDialog permissionDialog;
    /**
     * Created in dispatchNotify only for the completion-management route; checkWorkerTypeAndOpen
     * shows it and WorkerCheckCallback dismisses it.
     */
    public AlertDialog loadingDialog;

    public PushExitTimer exitTimer;

    @Override
    public void onPreInit() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // A total of one second with a one-second tick, so starting it simply delays
        // routeStartPage by about a second.
        exitTimer = new PushExitTimer(1000, 1000);

        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);

        // The answer arrives in onRequestPermissionsResult, which hands the decision to
        // PermissionListener.
        PermissionManager.getInstance().requestPermissions(self, permissions);
    }

    @Override
    public void initView() {
        PushHelper.refreshPush(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks the whole permission list instead of reading grantResults, so every outcome
        // reaches PermissionListener as granted, rationale needed or request again.
        PermissionManager.getInstance().checkPermissions(this, this.permissions, new PermissionListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog that exists but is no longer showing means the user has left it, for example to
        // change settings. Clearing it before re-requesting stops this branch from firing again on
        // every later resume.
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog = null;
            PermissionManager.getInstance().requestPermissions(self, permissions);
        }
    }

    /**
     * Empty body without a super call, so the back key does nothing.
     */
    @Override
    public void onBackPressed() {
        // block
    }

    /**
     * Uses the cached worker type when it is 1 or 2. Type 1 gets three tabs (pending, to finish,
     * finished), and type 2 gets only the last two. Any other value shows the loading dialog and
     * sends requestWorkerCheck unless one is already in flight. With no stored user, the timer
     * returns to the start page.
     */
    public final void checkWorkerTypeAndOpen(String title) {
        UserInfo userInfo = UserInfoStore.getUserInfo();
        if (userInfo != null) {
            int repairWorkerType = userInfo.getRepairWorkerType();
            if (repairWorkerType == 1 || repairWorkerType == 2) {
                List<String> stateList = new ArrayList<>();
                if (repairWorkerType == 1) {
                    stateList.add("待处理");
                }
                stateList.add("待完工");
                stateList.add("已完工");

                Intent intent = new Intent(self, RepairListActivity.class);
                intent.putExtra("activityName", title);
                intent.putExtra("activityType", "todoForWorker");
                intent.putExtra("activityStateList", (ArrayList) stateList);
                startActivity(intent);
                finish();
            } else {
                if (workerCheckState == 1) {
                    loadingDialog.show();
                } else {
                    loadingDialog.show();

                    workerCheckState = 1;
                    requestWorkerCheck(title);
                }
            }
        } else {
            // 跳转到开始页面
            exitTimer.start();
        }
    }

    /**
     * Builds the user-scoped endpoint through NetworkUtils.buildUserUrl and issues a GET with no
     * parameters. The title travels to the callback so it can name the list screen it opens.
     */
    public final void requestWorkerCheck(final String workerTitle) {
        String url = String.format("service/api/%s", "checkLrWorker");
        String finalUrl = NetworkUtils.buildUserUrl(url);

        HttpClient.getInstance().httpGet(finalUrl, null, new WorkerCheckCallback(workerTitle));
    }

    /**
     * A non-empty link opens a web view only when isSchoolHostLink accepts it; otherwise the timer
     * runs. With no link, the content text picks a native screen. An empty code becomes "0" before
     * it is parsed to the int the web view model takes.
     */
    public final void dispatchNotify(String customLink, String customContent, String customCode) {
        if (!TextUtils.isEmpty(customLink)) {
            if (!isSchoolHostLink(customLink)) {
                // 跳转到开始页面
                exitTimer.start();
                return;
            }
            customCode = TextUtils.isEmpty(customCode) ? "0" : customCode;
            NavigationUtil.openWebViewWithModel(self, customLink, customContent, Integer.parseInt(customCode));
        } else {
            // From onGranted, customContent is always non-empty by this point.
            switch (customContent) {
                case "完工管理":
                    loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
                    checkWorkerTypeAndOpen(customContent);
                    break;
                case "报修完工":
                case "总派工":
                case "报修派工":
                case "分级派工":
                    String activityType = "";
                    List<String> stateList = new ArrayList<>();
                    // Each notification kind sets its own tab labels and the activityType key that
                    // RepairListActivity receives.
                    switch (customContent) {
                        case "报修派工":
                            // The dispatch tabs vary by substrings of the stored school name. When
                            // no school name is stored, the user sees a login prompt and is logged
                            // out, and no screen opens.
                            String schoolName = PrefUtils.getString2(self, "school_name", "");
                            if (TextUtils.isEmpty(schoolName)) {
                                ToastUtil.showToastMessage("请先登录");
                                PushHelper.logout(self);
                                return;
                            }
                            stateList.add("待派工");
                            if (schoolName.contains("许昌学院")) {
                                stateList.add("已派工 - 公共");
                                stateList.add("已派工 - 公寓");
                                stateList.add("已上报");
                                stateList.add("已挂起");
                            } else {
                                stateList.add("已派工");
                                if (schoolName.contains("陕西能源")) {
                                    stateList.add("已挂起");
                                    stateList.add("已同级转单");
                                    stateList.add("已转校外");
                                } else if (schoolName.contains("常州工学院")) {
                                    stateList.add("已上报");
                                    stateList.add("已挂起");
                                } else {
                                    stateList.add("已转单");
                                    stateList.add("已挂起");
                                }
                            }
                            activityType = "receivingRepairPageJson";
                            break;
                        case "总派工":
                            stateList.add("待派工");
                            stateList.add("已总派工");
                            stateList.add("已挂起");
                            activityType = "allPaiGongPageJson";
                            break;
                        case "分级派工":
                            stateList.add("待派工");
                            stateList.add("已分级派工");
                            stateList.add("已上报");
                            activityType = "auditPageJsonguo";
                            break;
                        case "报修完工":
                            stateList.add("待完工");
                            stateList.add("已完工");
                            activityType = "todoForWorker";
                            break;
                    }

                    // One launch serves all four kinds. finish closes this screen so it does not
                    // stay under the list.
                    Intent intent = new Intent(self, RepairListActivity.class);
                    intent.putExtra("activityName", customContent);
                    intent.putExtra("activityType", activityType);
                    intent.putExtra("activityStateList", (ArrayList) stateList);
                    startActivity(intent);
                    finish();
                    break;
                case "网上报修":
                    Intent intent1 = new Intent(self, RepairOnlineActivity.class);
                    intent1.putExtra("customContent", customContent);
                    startActivity(intent1);
                    finish();
                    break;
                case "选房我的消息":
                    NavigationUtil.startActivity(self, ChooseRoomMessageActivity.class);
                    finish();
                    break;
                // Unknown content falls back to the start page after the timer.
                default:
                    // 跳转到开始页面
                    exitTimer.start();
                    break;
            }
        }

    }

    /**
     * True only when the scheme is http or https, ignoring case, and the link's host equals
     * AppConfig.baseUrl's host, ignoring case. With an empty base URL, baseHost is null and
     * equalsIgnoreCase returns false, so every link is rejected. A link with no host is rejected
     * as well.
     */
    private boolean isSchoolHostLink(String link) {
        Uri linkUri = Uri.parse(link);
        String scheme = linkUri.getScheme();
        String host = linkUri.getHost();
        String baseHost = TextUtils.isEmpty(AppConfig.baseUrl) ? null : Uri.parse(AppConfig.baseUrl).getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * If the bundled guide_version resource is newer than the stored value (for example 3 against
     * 2), the guide opens. Otherwise, a stored user with both school name and school host sets
     * AppConfig.baseUrl to that host and opens the main screen, and anything missing opens login.
     * finish runs in every case.
     */
    public final void routeStartPage() {
        int guideVersion = PrefUtils.getInt2(self, "guide_version", 0);
        int codeVersion = getResources().getInteger(R.integer.guide_version);
        if (codeVersion > guideVersion) {
            NavigationUtil.startActivity(self, GuideActivity.class);
        } else {
            if (UserInfoStore.getUserInfo() != null) {
                String school_name = PrefUtils.getString2(self, "school_name", "");
                String school_host = PrefUtils.getString2(self, "school_host", "");
                if (!TextUtils.isEmpty(school_name) && !TextUtils.isEmpty(school_host)) {
                    AppConfig.baseUrl = school_host;
                    NavigationUtil.startActivity(self, MainActivity.class);
                } else {
                    NavigationUtil.startActivity(self, LoginActivity.class);
                }
            } else {
                NavigationUtil.startActivity(self, LoginActivity.class);
            }
        }
        finish();
    }

    public class PermissionListener implements PermissionManager.PermissionCheckCallback {

        public PermissionListener() {
        }

        @Override
        public void onGranted() {
            // init dir
            CacheManager.initCacheDirs();

            // Creates the cache directories first. It dispatches only when the intent data
            // contains the notify-detail prefix, customContent is non-empty, the guide is up to
            // date, a user is stored, and school name and host are both saved. The base URL is set
            // before dispatch so isSchoolHostLink compares against the school host. Every other
            // case falls through to the timer.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String dataString = uri.toString();
                if (!TextUtils.isEmpty(dataString) && dataString.contains("byxscheme://com.gardavan.push/notify_detail")) {
                    String customLink = uri.getQueryParameter("customLink");
                    String customContent = uri.getQueryParameter("customContent");
                    String customCode = uri.getQueryParameter("customCode");
                    if (!TextUtils.isEmpty(customContent)) {
                        int guideVersion = PrefUtils.getInt2(self, "guide_version", 0);
                        int codeVersion = getResources().getInteger(R.integer.guide_version);
                        if (codeVersion <= guideVersion && UserInfoStore.getUserInfo() != null) {
                            String school_name = PrefUtils.getString2(self, "school_name", "");
                            String school_host = PrefUtils.getString2(self, "school_host", "");
                            if (!TextUtils.isEmpty(school_name) && !TextUtils.isEmpty(school_host)) {
                                AppConfig.baseUrl = school_host;
                                dispatchNotify(customLink, customContent, customCode);
                                return;
                            }
                        }
                    }
                }
            }

            // 跳转到开始页面
            exitTimer.start();
        }

        @Override
        public void onRequestAgain() {
            // Clearing the field first keeps onResume from issuing a second request for the same
            // round.
            permissionDialog = null;
            PermissionManager.getInstance().requestPermissions(self, permissions);
        }

        @Override
        public void onRationaleNeeded() {
            // Stores whatever dialog the manager returns and shows it only if it is not already
            // showing. onResume relies on the stored dialog to re-request after the user leaves
            // it.
            permissionDialog = PermissionManager.getInstance().showPermissionRationale(self, permissions, null);
            if (permissionDialog != null && !permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * Serves only as a delay: onTick does nothing and onFinish routes to the start page. Every
     * start point is a failure or fallback path.
     */
    public class PushExitTimer extends CountDownTimer {

        public PushExitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // 跳转到开始页面
            routeStartPage();
        }
    }

    public class WorkerCheckCallback implements HttpClient.ResultCallback {
        /**
         * Holds the notification title given to requestWorkerCheck, used as the list screen name;
         * despite its name, it is not a numeric worker type.
         */
        public final String workerType;

        public WorkerCheckCallback(String workerType) {
            this.workerType = workerType;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Marks the check failed, so a later call would send a new request, then returns to
            // the start page after a message.
            loadingDialog.dismiss();
            workerCheckState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
            // 跳转到开始页面
            routeStartPage();
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse result counts as code 0 and takes the invalid-role branch. Codes 1 and
            // 2 are saved to the stored user as its worker type, so the next
            // checkWorkerTypeAndOpen skips the request, and they open the same tab layout as the
            // cached path. Code 3 reports no bound building, and any other code reports an invalid
            // role; both then return to the start page.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            int resultCode = resultInfo != null ? resultInfo.getErrorCode() : 0;
            if (resultCode == 1 || resultCode == 2) {
                workerCheckState = 2;

                UserInfo userInfo = UserInfoStore.getUserInfo();
                if (userInfo != null) {
                    userInfo.setRepairWorkerType(resultCode);
                    UserInfoStore.saveUserInfo(userInfo);
                }

                List<String> stateList = new ArrayList<>();
                if (resultCode == 1) {
                    stateList.add("待处理");
                }
                stateList.add("待完工");
                stateList.add("已完工");

                Intent intent = new Intent(self, RepairListActivity.class);
                intent.putExtra("activityName", workerType);
                intent.putExtra("activityType", "todoForWorker");
                intent.putExtra("activityStateList", (ArrayList) stateList);
                startActivity(intent);
                finish();
            } else {
                workerCheckState = 3;
                if (resultCode == 3) {
                    ToastUtil.showToastMessage("未绑定楼寓！");
                } else {
                    ToastUtil.showToastMessage("角色不合法，请更换账号！");
                }
                // 跳转到开始页面
                routeStartPage();
            }
        }
    }
}
