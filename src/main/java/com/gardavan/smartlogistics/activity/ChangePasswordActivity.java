/*
 * Lets a user change their password by typing the old password and the new one twice, then posting
 * the old and new values to a server path chosen by account type. Three text watchers keep the
 * confirm button enabled only while all three trimmed fields hold text, and show or hide each
 * field's clear icon. Clicking confirm runs changePassword, which checks the input again, sets
 * loadState to 1, shows the shared loading dialog and starts the request. PasswordChangeCallback
 * dismisses that dialog and records the outcome in loadState, 2 on success and 3 on failure.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * These annotations name the layout and the view ids that xUtils binds to the fields below; none
 * of the view fields is assigned by hand in this class.
 */
@ContentView(R.layout.activity_change_password)
@SuppressLint("NonConstantResourceId")
public class ChangePasswordActivity extends BaseActivity {

    // 视图：旧版密码输入框
    @ViewInject(R.id.et_input_old)
    public EditText mOldVersionEdit;
    /**
     * Clear icon for the old-password field; afterTextChanged shows it only while the field holds
     * at least one character.
     */
    @ViewInject(R.id.iv_clear_old)
    public ImageView mClearOldVersionIV;
    /**
     * Each tap flips the old-password field between masked and visible text and swaps this icon's
     * image to match.
     */
    @ViewInject(R.id.iv_show_old)
    public ImageView mShowOldVersionIV;

    // 视图：新版密码输入框
    @ViewInject(R.id.et_input_new)
    public EditText mNewVersionEdit;
    /**
     * Clear icon for the new-password field, shown and hidden by that field's watcher the same
     * way.
     */
    @ViewInject(R.id.iv_clear_new)
    public ImageView mClearNewVersionIV;
    @ViewInject(R.id.iv_show_new)
    public ImageView mShowNewVersionIV;

    // 视图：新版密码重复输入框
    @ViewInject(R.id.et_input_again)
    public EditText mAgainNewVersionEdit;
    /**
     * Clear icon for the repeated-password field, shown and hidden by that field's watcher the
     * same way.
     */
    @ViewInject(R.id.iv_clear_again)
    public ImageView mClearAgainNewVersionIV;
    @ViewInject(R.id.iv_show_again)
    public ImageView mShowAgainNewVersionIV;

    // 视图：确认按钮
    @ViewInject(R.id.btn_confirm)
    public Button mConfirmBtn;

    // 等待对话框
    public AlertDialog mLoadingDialog;

    // 用户类型
    public int mAccountType;

    // 对数据进行初始化操作
    @Override
    public void onPreInit() {

        // The same dialog is shown by changePassword and dismissed by both callback methods, so it
        // has to exist before the confirm button can be pressed.
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        // 获取用户类型
        mAccountType = UserInfoStore.getUserType();
    }

    // 在这里对控件的参数及值进行统一设置
    @Override
    public void initView() {

        setBackVisible(true);
        setTitleRes(R.string.change_password);
    }

    // 在这里实现控件的点击事件及其他逻辑
    @Override
    public void initData() {

        //region [ 旧版密码输入框 ] -------------------------------------

        mOldVersionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The watcher's own field is read from charSequence, which is the text after this
                // change; the other two are read from their views. Trimming makes a field that
                // holds only spaces count as empty, so "abc", "  ", "xyz" keeps the button
                // disabled.
                String strOld = charSequence.toString().trim();
                String strNew = mNewVersionEdit.getText().toString().trim();
                String strAgain = mAgainNewVersionEdit.getText().toString().trim();

                if (TextUtils.isEmpty(strOld)
                        || TextUtils.isEmpty(strNew)
                        || TextUtils.isEmpty(strAgain)) {

                    // The button stays disabled until all three fields have text; changePassword
                    // still repeats the checks before sending anything.
                    mConfirmBtn.setEnabled(false);
                } else {

                    mConfirmBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The icon is switched on only when it is currently GONE, and an empty field
                // always hides it. The check uses the untrimmed text, so a field of spaces shows
                // the icon while the button stays disabled.
                if (!TextUtils.isEmpty(editable)
                        && mClearOldVersionIV.getVisibility() == View.GONE) {

                    mClearOldVersionIV.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {

                    mClearOldVersionIV.setVisibility(View.GONE);
                }
            }
        });

        // Clearing sets the text to an empty string, which fires the watcher above, disabling the
        // confirm button and hiding this icon.
        mClearOldVersionIV.setOnClickListener(view -> {

            clearOldPassword(view);
        });

        mShowOldVersionIV.setOnClickListener(view -> {

            toggleOldPasswordVisibility(view);
        });

        //endregion

        //region [ 新版密码输入框 ] -------------------------------------

        mNewVersionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same rule as the old-password watcher, but here charSequence carries the
                // new-password text.
                String strOld = mOldVersionEdit.getText().toString().trim();
                String strNew = charSequence.toString().trim();
                String strAgain = mAgainNewVersionEdit.getText().toString().trim();

                if (TextUtils.isEmpty(strOld)
                        || TextUtils.isEmpty(strNew)
                        || TextUtils.isEmpty(strAgain)) {

                    mConfirmBtn.setEnabled(false);
                } else {

                    mConfirmBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(editable)
                        && mClearNewVersionIV.getVisibility() == View.GONE) {

                    mClearNewVersionIV.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {

                    mClearNewVersionIV.setVisibility(View.GONE);
                }
            }
        });

        mClearNewVersionIV.setOnClickListener(view -> {

            clearNewPassword(view);
        });

        mShowNewVersionIV.setOnClickListener(view -> {

            toggleNewPasswordVisibility(view);
        });

        //endregion

        //region [ 新版密码重复输入框 ] -----------------------------------

        mAgainNewVersionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same rule again, with charSequence carrying the repeated-password text.
                String strOld = mOldVersionEdit.getText().toString().trim();
                String strNew = mNewVersionEdit.getText().toString().trim();
                String strAgain = charSequence.toString().trim();

                if (TextUtils.isEmpty(strOld)
                        || TextUtils.isEmpty(strNew)
                        || TextUtils.isEmpty(strAgain)) {

                    mConfirmBtn.setEnabled(false);
                } else {

                    mConfirmBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(editable)
                        && mClearAgainNewVersionIV.getVisibility() == View.GONE) {

                    mClearAgainNewVersionIV.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {

                    mClearAgainNewVersionIV.setVisibility(View.GONE);
                }
            }
        });

        mClearAgainNewVersionIV.setOnClickListener(view -> {

            clearAgainPassword(view);
        });

        mShowAgainNewVersionIV.setOnClickListener(view -> {

            toggleAgainPasswordVisibility(view);
        });

        //endregion

        //region [ 确认按钮 ] -----------------------------------------

        mConfirmBtn.setOnClickListener(view -> {

            // Clicks reach changePassword through onSubmitClicked, which does not use the view.
            onSubmitClicked(view);
        });

        //endregion
    }

    // 清空旧版密码输入框中的所有字符
    private void clearOldPassword(View view) {

        // Setting an empty string triggers the field's TextWatcher, so the button and clear icon
        // update without extra code here.
        mOldVersionEdit.setText("");
    }

    // 显示/隐藏旧版密码输入框中的字符
    private void toggleOldPasswordVisibility(View view) {

        // Any input type other than this exact visible-password combination, including the one the
        // layout starts with, counts as masked, so the first tap reveals the text.
        if (mOldVersionEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {

            mOldVersionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowOldVersionIV.setImageResource(R.mipmap.pass_visuable);
        } else {

            // Going back to masked uses TYPE_TEXT_VARIATION_PASSWORD, and the icon image is
            // swapped in each branch so it mirrors the current state.
            mOldVersionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowOldVersionIV.setImageResource(R.mipmap.pass_gone);
        }
        // Changing the input type can move the cursor, so it is put back after the last character;
        // an empty field is skipped.
        String pwd = mOldVersionEdit.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mOldVersionEdit.setSelection(pwd.length());
        }
    }

    // 清空新版密码输入框中的所有字符
    private void clearNewPassword(View view) {

        mNewVersionEdit.setText("");
    }

    // 显示/隐藏新版密码输入框中的字符
    private void toggleNewPasswordVisibility(View view) {

        // Works the same way as toggleOldPasswordVisibility, for the new-password field and its
        // icon.
        if (mNewVersionEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {

            mNewVersionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowNewVersionIV.setImageResource(R.mipmap.pass_visuable);
        } else {

            mNewVersionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowNewVersionIV.setImageResource(R.mipmap.pass_gone);
        }
        String pwd = mNewVersionEdit.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mNewVersionEdit.setSelection(pwd.length());
        }
    }

    // 清空新版密码第二次输入框中的所有字符
    private void clearAgainPassword(View view) {

        mAgainNewVersionEdit.setText("");
    }

    // 显示/隐藏新版密码第二次输入框中的字符
    private void toggleAgainPasswordVisibility(View view) {

        // Works the same way as toggleOldPasswordVisibility, for the repeated-password field and
        // its icon.
        if (mAgainNewVersionEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {

            mAgainNewVersionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mShowAgainNewVersionIV.setImageResource(R.mipmap.pass_visuable);
        } else {

            mAgainNewVersionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mShowAgainNewVersionIV.setImageResource(R.mipmap.pass_gone);
        }
        String pwd = mAgainNewVersionEdit.getText().toString();
        if (!TextUtils.isEmpty(pwd)) {
            mAgainNewVersionEdit.setSelection(pwd.length());
        }
    }

    // 响应确认按钮的点击事件
    private void onSubmitClicked(View view) {

        changePassword();
    }

    // 将输入框的密码修改为新密码
    public final void changePassword() {

        // 1 表示请求进行中
        if (loadState == 1) {

            // While a request is pending, a further click only re-shows the dialog and returns, so
            // no second request is sent. loadState leaves 1 only when the callback sets it to 2 or
            // 3.
            mLoadingDialog.show();
            return;
        }

        // 检查旧密码输入框中的字符是否为空
        String oldPwd = mOldVersionEdit.getText().toString().trim();
        // Checks run in the order old, new, repeat, match; each stops at its first failure with
        // its own toast.
        if (TextUtils.isEmpty(oldPwd)) {

            ToastUtil.showToastMessage("请输入原密码");
            return;
        }

        // 检查新密码输入框中的字符是否为空
        String newPwd = mNewVersionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {

            ToastUtil.showToastMessage("请输入新密码");
            return;
        }

        // 检查新密码第二次输入框中的字符是否为空
        String againPwd = mAgainNewVersionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(againPwd)) {

            ToastUtil.showToastMessage("请再次输入新密码");
            return;
        }

        // 检查两句新密码是否一致
        if (!TextUtils.equals(newPwd, againPwd)) {

            // The comparison is on trimmed text, so "abc " and "abc" count as equal, and the
            // trimmed values are the ones sent.
            ToastUtil.showToastMessage("两次输入密码不一致");
            return;
        }

        // 关闭软键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {

            // Hides the keyboard through each field's window token, whichever of the three
            // currently holds focus.
            manager.hideSoftInputFromWindow(mOldVersionEdit.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(mNewVersionEdit.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(mAgainNewVersionEdit.getWindowToken(), 0);
        }

        // Set before the dialog and the request, so a click that lands while the request is in
        // flight hits the guard at the top.
        loadState = 1;

        // 显示等待对话框
        mLoadingDialog.show();

        //  根据用户类型生成请求的 URL
        String getDataUrl = mAccountType == 1 ? String.format("Hall/api/%s", "updatePasswordForPerson") : String.format("Hall/api/%s", "updatePassword");
        // The path was chosen above: mAccountType 1 gives "Hall/api/updatePasswordForPerson" and
        // any other value gives "Hall/api/updatePassword". The string returned by buildUserUrl is
        // the address posted to.
        getDataUrl = NetworkUtils.buildUserUrl(getDataUrl);

        // 创建请求参数对象
        Map<String, String> params = new HashMap<>();
        // Only the old and new passwords are posted; the repeated entry is checked locally and not
        // sent.
        params.put("oldpassword", oldPwd);
        params.put("newpassword", newPwd);

        // 发送请求修改密码
        HttpClient.getInstance().httpPost(getDataUrl, params, new PasswordChangeCallback());
    }

    //region [ 结果回调 ] ---------------------------------------------

    // 修改密码的结果回调
    public class PasswordChangeCallback implements HttpClient.ResultCallback {

        public PasswordChangeCallback() {}

        /**
         * The body is read as a JSON object: errorCode 1 means the change succeeded, and any other
         * code shows the server's errorMessage.
         */
        @Override
        public void onSuccess(String result) {

            // 隐藏等待对话框
            mLoadingDialog.dismiss();

            // 解析服务器返回的结果
            try {

                JSONObject jsonObject = new JSONObject(result);
                // A body that is not JSON, or an errorCode that is missing or not numeric, throws
                // JSONException and lands in the catch with loadState 3.
                if (jsonObject.getInt("errorCode") == 1) {

                    loadState = 2;
                    ToastUtil.showToastMessage("修改成功");
                    // After the success toast, finish closes this screen.
                    finish();
                } else {

                    loadState = 3;
                    // If errorMessage is absent, getString throws and the catch shows the generic
                    // failure toast instead. loadState has already been set to 3, so the guard no
                    // longer blocks another attempt.
                    ToastUtil.showToastMessage(jsonObject.getString("errorMessage"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
                loadState = 3;
                ToastUtil.showToastMessage("修改失败");
            }
        }

        /**
         * Network or transport failures also end with loadState 3, which lets the user submit
         * again. Both callback methods dismiss the dialog before doing anything else.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

            // 隐藏等待对话框
            mLoadingDialog.dismiss();

            loadState = 3;
            ToastUtil.showToastMessage("修改失败");
        }
    }

    //endregion
}
