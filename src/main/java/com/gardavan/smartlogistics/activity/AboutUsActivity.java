/*
 * Shows the About screen: the app name with its installed version, a statement filled from the
 * current date, a privacy line that opens the policy, and rows for a version check and the product
 * introduction. BaseActivity's init hooks split the work, and the loading dialog built in
 * onPreInit is the one the update click shows and hands to VersionUpdater.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.util.LoadingDialogHelper;
import app.util.NavigationUtil;
import app.core.update.VersionUpdater;
import app.common.util.ClipboardUtils;
import app.common.util.DateUtils;
import app.common.util.DeviceUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
@SuppressLint("NonConstantResourceId")
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_app_name)
    public TextView tvAppName;
    @ViewInject(R.id.ll_version_update)
    public LinearLayout llVersionUpdate;
    @ViewInject(R.id.tv_version_update)
    public TextView tvVersionUpdate;
    @ViewInject(R.id.ll_app_indicate)
    public LinearLayout llAppIndicate;
    @ViewInject(R.id.tv_privacy)
    public TextView tvPrivacy;
    @ViewInject(R.id.tv_des)
    public TextView tvDes;

    public AlertDialog dialog;

    @Override
    public void initView() {
        setBackVisible(true);
        setTitleText("关于我们");
        // The first four characters of DateUtils.getCurrentDate() become the format argument of
        // app_statement.
        String des = getString(R.string.app_statement, DateUtils.getCurrentDate().substring(0, 4));
        tvDes.setText(des);
    }

    @Override
    public void onPostInit() {
        String version = DeviceUtils.getVersionName(self);
        // The same version name fills both the title line, after the app name, and the update row.
        String appVersion = getString(R.string.app_name) + " " + version;
        tvAppName.setText(appVersion);
        tvVersionUpdate.setText(version);
    }

    @Override
    public void initData() {
        llVersionUpdate.setOnClickListener(this::onVersionUpdateClick);
        llAppIndicate.setOnClickListener(this::onAppIntroduceClick);

        String statements = getResources().getString(R.string.privacy_statement);
        // The full statement is passed as both the text and the span target, so the whole line is
        // clickable.
        ClipboardUtils.setSpannableText(tvPrivacy, statements, statements, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationUtil.openPrivacyPolicy(self);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Called after super so the default link styling is kept except for the underline.
                ds.setUnderlineText(false);
            }
        });
    }

    @Override
    public void onPreInit() {
        dialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    private void onVersionUpdateClick(View view) {
        // The dialog is shown before the request and passed along so VersionUpdater can use it; it
        // must already exist from onPreInit.
        dialog.show();
        VersionUpdater.requestVersion(self, dialog);
    }

    private void onAppIntroduceClick(View view) {
        NavigationUtil.startActivity(self, AppIntroduceActivity.class);
    }
}
