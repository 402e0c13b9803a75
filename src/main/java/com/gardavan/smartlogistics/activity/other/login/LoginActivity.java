/*
 * Drives the login screen: it restores the last school host and account from preferences, enables
 * the login button only while a school name, account and password are all non-empty, and runs a
 * two-step sign-in. attemptLogin checks the inputs and posts the credentials to loginVerify.
 * LoginVerifyCallback turns an errorCode of 1 or 2 into a second request via requestUserInfo, and
 * UserInfoCallback parses the returned profile and hands it to PushHelper. A school picked in
 * ChooseSchoolActivity arrives as a broadcast, which SchoolSelectReceiver applies to the fields,
 * preferences and AppConfig.baseUrl. All callbacks share the inherited loadState: 1 while a
 * request chain runs, 2 after success, 3 after any failure.
 */
package com.gardavan.smartlogistics.activity.other.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.core.AppConfig;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.PrefUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.NavigationUtil;
import app.util.PushHelper;
import app.util.StatusBarHelper;
import app.util.ToastUtil;
import app.common.util.ClipboardUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登陆页面
 */

@ContentView(R.layout.activity_login)
@SuppressLint("NonConstantResourceId")
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.tv_school)
    private TextView schoolText;

    @ViewInject(R.id.et_account)
    private EditText accountInput;

    @ViewInject(R.id.iv_clean_account)
    private ImageView clearAccountView;

    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    @ViewInject(R.id.iv_clear_password)
    private ImageView clearPasswordView;

    @ViewInject(R.id.iv_show_password)
    private ImageView showPasswordView;

    @ViewInject(R.id.tv_error_hint)
    private TextView errorHintView;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    @ViewInject(R.id.tv_privacy)
    private TextView privacyText;

    /**
     * Stays shown across both requests of the chain and is dismissed by whichever callback ends
     * it.
     */
    private AlertDialog loadingDialog;
    /**
     * Kept so onDestroy can unregister it; it is null until initData registers it.
     */
    private SchoolSelectReceiver schoolReceiver;

    /**
     * Current school, restored in onPreInit and replaced by SchoolSelectReceiver; schoolName also
     * decides whether the login button can be enabled.
     */
    private String schoolName;
    private String schoolHost;
    /**
     * Loaded from preferences, then overwritten with the trimmed input whenever attemptLogin
     * passes the account check; this value is what PushHelper receives on success.
     */
    private String savedAccount;

    @Override
    public void onPreInit() {
        // 设置状态栏
        StatusBarHelper.setStatusBarColor(self, ContextCompat.getColor(self, R.color.color_ff), true);

        // 创建登陆提示框
        loadingDialog = LoadingDialogHelper.createLoadingDialog(this);

        // 读取上次选中的学校
        schoolName = PrefUtils.getString2(self, "school_name", "");
        // Empty when no school was ever chosen, in which case attemptLogin refuses to log in.
        schoolHost = PrefUtils.getString2(self, "school_host", "");
        // 读取上次登陆的账号
        savedAccount = PrefUtils.getString2(self, "login_account", "");
        // 设置默认学校主机
        AppConfig.baseUrl = schoolHost;
    }

    @Override
    public void initView() {
        enableExitOnBack();

        schoolText.setText(schoolName);
        // Only a previously saved account is prefilled: the cursor is placed after its last
        // character and the clear icon is shown.
        if (!TextUtils.isEmpty(savedAccount)) {
            accountInput.setText(savedAccount);
            accountInput.setSelection(savedAccount.length());
            clearAccountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and nulls the field, so a repeated call does nothing.
        if (schoolReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, schoolReceiver);
            schoolReceiver = null;
        }
    }

    @Override
    public void initData() {
        schoolText.setOnClickListener(this::openSchoolChooser);

        // 注册学校选择广播接收器
        if (schoolReceiver == null) {
            // The null check stops a second initData call from registering a duplicate receiver
            // for the same action.
            schoolReceiver = new SchoolSelectReceiver();
            BroadcastUtil.registerReceiver(self, schoolReceiver, "byx.intent.action.CHOOSE_LOGIN_SCHOOL");
        }

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks all three conditions on every keystroke, reading the password from its
                // own field, so emptying either field or lacking a school disables login.
                String account = s.toString().trim();
                String password = passwordInput.getText().toString().trim();
                loginButton.setEnabled(!TextUtils.isEmpty(schoolName)
                        && !TextUtils.isEmpty(account)
                        && !TextUtils.isEmpty(password));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the last server error; the clear icon appears with the first
                // character and disappears when the field empties.
                errorHintView.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(s) && clearAccountView.getVisibility() == View.GONE) {
                    clearAccountView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    clearAccountView.setVisibility(View.GONE);
                }
            }
        });
        clearAccountView.setOnClickListener(this::clearAccount);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the account watcher with the roles swapped: the account comes from its
                // field and the password from the changed text.
                String account = accountInput.getText().toString().trim();
                String password = s.toString().trim();
                loginButton.setEnabled(!TextUtils.isEmpty(schoolName)
                        && !TextUtils.isEmpty(account)
                        && !TextUtils.isEmpty(password));
            }

            @Override
            public void afterTextChanged(Editable s) {
                errorHintView.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(s) && clearPasswordView.getVisibility() == View.GONE) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }
        });
        clearPasswordView.setOnClickListener(this::clearPassword);
        showPasswordView.setOnClickListener(this::togglePasswordVisibility);
        loginButton.setOnClickListener(this::onLoginClicked);

        String content = getResources().getString(R.string.login_statement);
        String linkText = getResources().getString(R.string.privacy_name);
        // Makes the linkText part of the statement open the privacy policy; updateDrawState
        // removes the span's default underline.
        ClipboardUtils.setSpannableText(privacyText, content, linkText, new ClickableSpan() {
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
    }

    /**
     * 选择学校
     */
    private void openSchoolChooser(View v) {
        // This screen learns the selection only through the broadcast registered in initData.
        startActivity(new Intent(self, ChooseSchoolActivity.class));
    }

    /**
     * 清除输入的账号
     */
    private void clearAccount(View v) {
        // Setting empty text fires the account watcher, which hides the clear icon and disables
        // login.
        accountInput.setText("");
    }

    /**
     * 清除输入的密码
     */
    private void clearPassword(View v) {
        passwordInput.setText("");
    }

    /**
     * 切换密码显示隐藏
     */
    private void togglePasswordVisibility(View v) {
        // The test compares against the exact visible-password value, so any other input type,
        // including the starting one, switches to visible; the hidden branch restores the text
        // class with the password variation.
        if (passwordInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            //设置密码可见，即文本可见
            showPasswordView.setImageResource(R.mipmap.pass_visuable);
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            //设置文本不可见
            showPasswordView.setImageResource(R.mipmap.pass_gone);
        }

        String pwd = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            //密码显示切换后让光标显示在文本的最后面。
            passwordInput.setSelection(pwd.length());
        }
    }

    /**
     * 点击登陆
     */
    private void onLoginClicked(View v) {
        attemptLogin();
    }

    /**
     * Picks the profile endpoint by login type: 1 posts userId to getPersonInformation, and any
     * other value posts studentId to getStudentIofo. For type 1 and id "a1", the path is
     * Hall/api/getPersonInformation with userId=a1, made into a full URL by buildFullUrl. The
     * dialog and loadState 1 carried over from attemptLogin stay in place.
     */
    private void requestUserInfo(int type, String account) {
        String requestPath;
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            requestPath = String.format("Hall/api/%s", "getPersonInformation");
            params.put("userId", account);
        } else {
            requestPath = String.format("Hall/api/%s", "getStudentIofo");
            params.put("studentId", account);
        }

        String url = NetworkUtils.buildFullUrl(requestPath);
        // The type and id travel with the callback so they can be stored on the parsed UserInfo.
        HttpClient.getInstance().httpPost(url, params, new UserInfoCallback(type, account));
    }

    private void attemptLogin() {
        // 正在请求时不重复发送请求
        if (loadState == 1) {
            loadingDialog.show();
            return;
        }

        // 检查登陆条件
        if (TextUtils.isEmpty(schoolName) || TextUtils.isEmpty(schoolHost)) {
            ToastUtil.showToastMessage("请选择学校！");
            return;
        }
        // Checks run school, then account, then password, stopping at the first missing one; the
        // trimmed account is stored in savedAccount even if the password check then fails.
        savedAccount = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(savedAccount)) {
            ToastUtil.showToastMessage("请输入账号！");
            return;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastMessage("请输入密码！");
            return;
        }

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard for both fields, since either one may hold focus.
        if (imm != null) {
            imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }

        // 发送登陆请求
        loadingDialog.show();
        // Set before posting so that taps during the request hit the early return above.
        loadState = 1;
        Map<String, String> params = new HashMap<>();
        params.put("username", savedAccount);
        params.put("password", password);
        String requestPath = NetworkUtils.buildFullUrl(String.format("Hall/api/%s", "loginVerify"));
        HttpClient.getInstance().httpPost(requestPath, params, new LoginVerifyCallback());
    }

    private class SchoolSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored and leaves the current school untouched.
            if (intent == null) {
                return;
            }

            // 更新UI
            errorHintView.setVisibility(View.INVISIBLE);
            // Missing extras give null values; TextUtils.isEmpty treats null as empty, so the
            // button stays disabled and attemptLogin rejects the attempt.
            schoolName = intent.getStringExtra("schoolName");
            schoolHost = intent.getStringExtra("schoolHost");
            // The host becomes the base for later requests and is persisted, so onPreInit restores
            // it on the next launch.
            AppConfig.baseUrl = schoolHost;
            PrefUtils.putString(self, "school_name", schoolName);
            PrefUtils.putString(self, "school_host", schoolHost);
            schoolText.setText(schoolName);
            // Applies the same three-way condition as the text watchers, since a new school can
            // enable or disable login without any typing.
            loginButton.setEnabled(!TextUtils.isEmpty(schoolName)
                    && !TextUtils.isEmpty(accountInput.getText().toString().trim())
                    && !TextUtils.isEmpty(passwordInput.getText().toString().trim()));
        }
    }

    private class LoginVerifyCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                int errorCode = object.getInt("errorCode");
                String message = object.getString("errorMessage");

                // Codes 1 and 2 mean verified. The code is forwarded as the type, and the
                // errorMessage text as the id, for the profile request. The dialog stays open and
                // loadState stays 1 during that request.
                if (errorCode == 1 || errorCode == 2) {
                    // 登陆成功，获取用户信息
                    requestUserInfo(errorCode, message);
                    return;
                }

                // 认证失败
                loadingDialog.dismiss();
                // Any other code ends the chain: the server's message is toasted and also shown in
                // the error hint, which the next edit hides.
                loadState = 3;
                ToastUtil.showToastMessage(message);
                errorHintView.setVisibility(View.VISIBLE);
                errorHintView.setText(message);
            } catch (JSONException e) {
                // A missing or non-numeric errorCode, or a missing errorMessage, lands here and
                // ends the chain with a generic message.
                loadingDialog.dismiss();
                loadState = 3;
                ToastUtil.showToastMessage("登陆失败");
            }
        }

        @Override
        public void onError(Throwable cause, boolean isOnCallback) {
            // A request failure ends the chain the same way but leaves the error hint untouched.
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("登陆失败");
        }
    }

    private class UserInfoCallback implements HttpClient.ResultCallback {

        /**
         * The login type taken from errorCode (1 or 2) and the id taken from errorMessage, kept
         * for the parsed profile.
         */
        private final int type;
        private final String account;

        private UserInfoCallback(int type, String account) {
            this.type = type;
            this.account = account;
        }

        @Override
        public void onSuccess(String result) {
            // Dismissed before parsing, because this callback ends the chain on both branches.
            loadingDialog.dismiss();

            // 成功登陆
            UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
            // A null parse result counts as failure. Otherwise the type and id are stored on the
            // profile and passed to PushHelper together with the school and the saved account.
            if (userInfo != null) {
                // 保存用户类型和token
                userInfo.setUser(type);
                userInfo.setToken(account);
                loadState = 2;
                PushHelper.onLoginSuccess(self, userInfo, schoolName, schoolHost, savedAccount);
            } else {
                loadState = 3;
                ToastUtil.showToastMessage("登陆失败");
            }
        }

        @Override
        public void onError(Throwable cause, boolean isOnCallback) {
            // A failed profile request ends the chain like a failed login, with the same generic
            // network message.
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("登陆失败");
        }
    }
}
