/*
 * Gates app start. When the privacy version is new it shows a consent dialog. It then requests
 * storage, camera and fine-location permissions, and starts a one-second timer only after
 * PermissionManager reports them all granted. When the timer finishes, it routes to the guide,
 * login or main screen based on the stored guide version, the stored user and the saved school
 * settings, then finishes itself. Declining consent exits the app, and back presses are ignored.
 * The privacyDialog field holds the permission rationale dialog, which onResume uses to re-request
 * permissions after that dialog closes.
 */
package com.gardavan.smartlogistics.activity;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.gardavan.smartlogistics.MyApplication;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.login.LoginActivity;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.common.util.ClipboardUtils;
import app.core.AppConfig;
import app.core.init.CacheManager;
import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;
import permission.guide.PermissionManager;
import app.util.NavigationUtil;
import app.util.PushHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    public AlertDialog privacyDialog;
    public List<String> permissions;
    public SplashCountDownTimer countDownTimer;

    /**
     * Used only for the delay before onFinish; onTick does nothing.
     */
    public class SplashCountDownTimer extends CountDownTimer {
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            //每次更新版本号后，都需要进行Guide页面的显示
            int version = PrefUtils.getInt2(self, "guide_version", 0);
            // The guide opens when the resource value exceeds the stored one, e.g. resource 3
            // against a stored 2, or against the default 0 on a fresh install. The stored value is
            // not written here.
            if (getResources().getInteger(R.integer.guide_version) > version) {
                NavigationUtil.startActivity(self, GuideActivity.class);
            } else if (UserInfoStore.getUserInfo() == null) {
                //检查登录状态，未登录则进入登录页
                NavigationUtil.startActivity(self, LoginActivity.class);
            } else {
                String schoolName = PrefUtils.getString2(self, "school_name", "");
                String schoolHost = PrefUtils.getString2(self, "school_host", "");
                // Both a school name and a host must be saved. The host becomes AppConfig.baseUrl
                // before MainActivity opens; otherwise a logged-in user is still sent to login.
                if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(schoolHost)) {
                    AppConfig.baseUrl = schoolHost;
                    NavigationUtil.startActivity(self, MainActivity.class);
                } else {
                    NavigationUtil.startActivity(self, LoginActivity.class);
                }
            }
            // Runs in every branch, so going back from the next screen does not return to the
            // splash.
            finish();
        }
    }

    @Override
    public void onPreInit() {
        //隐藏导航栏，沉浸式效果
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        int privacyVersion = PrefUtils.getInt2(self, "privacy_version", 0);
        // For example, resource 2 against a stored 1 shows the dialog, while equal values go
        // straight to the permission request.
        if (getResources().getInteger(R.integer.privacy_version) > privacyVersion) {
            showPrivacyDialog();
        } else {
            requestPermissions();
        }
    }

    public final void showPrivacyDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_privacy_introduce, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvAffirm = view.findViewById(R.id.tv_affirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        AlertDialog dialog = new AlertDialog.Builder(self).setView(view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        // Not cancelable, so only the affirm or cancel button can close it.
        dialog.setCancelable(false);
        dialog.show();

        // Passes the full content text, the privacy_name text and a span that opens the privacy
        // policy; updateDrawState removes the span's underline.
        ClipboardUtils.setSpannableText(tvContent, getResources().getString(R.string.privacy_content),
                getResources().getString(R.string.privacy_name), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        NavigationUtil.openPrivacyPolicy(self);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                });

        tvAffirm.setOnClickListener((v) -> onPrivacyAffirmed(dialog, v));

        tvCancel.setOnClickListener((v) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Refusing consent exits the app instead of continuing to the permission step.
            MyApplication.getInstance().exitApp();
        });
    }

    private void onPrivacyAffirmed(AlertDialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        int privacyVersion = getResources().getInteger(R.integer.privacy_version);
        // Storing the current resource version keeps the dialog from showing again until that
        // resource value is raised.
        PrefUtils.putInt(self, "privacy_version", privacyVersion);
        requestPermissions();
    }

    public final void requestPermissions() {
        // A fresh 1000 ms timer with one 1000 ms interval. It is started only in
        // PermissionCallback.onGranted, so it must exist before any permission result arrives.
        countDownTimer = new SplashCountDownTimer(1000, 1000);
        //申请所需权限
        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        // The list is kept in a field because onRequestPermissionsResult, onResume and the
        // callback reuse it.
        PermissionManager.getInstance().requestPermissions(self, permissions);
    }

    @Override
    public void initView() {
        PushHelper.registerPush(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores the framework's arrays, re-checks the full stored list, and dispatches the
        // outcome to PermissionCallback.
        PermissionManager.getInstance().checkPermissions(this, this.permissions, new PermissionCallback());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Non-null but not showing means a rationale dialog was created and has since closed.
        // Clearing the field first stops the next resume from requesting again.
        if (privacyDialog != null && !privacyDialog.isShowing()) {
            privacyDialog = null;
            //重新申请一次权限
            PermissionManager.getInstance().requestPermissions(self, this.permissions);
        }
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * Handles three outcomes of checkPermissions: all granted continues the splash,
     * onRationaleNeeded shows an explanation dialog, and onRequestAgain repeats the request.
     */
    public class PermissionCallback implements PermissionManager.PermissionCheckCallback {
        @Override
        public void onGranted() {//所有权限皆已申请成功
            //创建其他目录
            CacheManager.initCacheDirs();
            //请求成功后开始读秒
            countDownTimer.start();
        }

        @Override
        public void onRationaleNeeded() {
            // Kept in the field so onResume can re-request once this dialog is gone.
            privacyDialog = PermissionManager.getInstance().showPermissionRationale(self, permissions, null);
            if (privacyDialog != null && !privacyDialog.isShowing()) {
                privacyDialog.show();
            }
        }

        @Override
        public void onRequestAgain() {
            // Cleared so that onResume does not issue a second request in the same round.
            privacyDialog = null;
            //重新申请一次
            PermissionManager.getInstance().requestPermissions(self, permissions);
        }
    }
}
