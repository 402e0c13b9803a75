/*
 * Lets the user replace their phone number by typing the new number twice and sending it to the
 * server. Two text watchers enable the confirm button only while both trimmed fields are
 * non-blank, and show each field's clear icon. changePhone checks that both entries match, hides
 * the keyboard, shows the dialog, sets loadState to 1 and sends the request to an endpoint chosen
 * by account type. PhoneChangeCallback ends the request with loadState 2 or 3; on success it
 * broadcasts a user-info change and closes the screen.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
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
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_phone)
@SuppressLint("NonConstantResourceId")
public class ChangePhoneActivity extends BaseActivity {

    // 视图：新手机号输入框
    @ViewInject(R.id.et_new_phone)
    public EditText mNewPhoneEdit;
    @ViewInject(R.id.iv_clear_new)
    public ImageView mClearNewPhoneIV;

    // 视图：新手机号重复输入框
    @ViewInject(R.id.et_again_phone)
    public EditText mAgainPhoneEdit;
    @ViewInject(R.id.iv_clear_again)
    public ImageView mClearAgainPhoneIV;

    // 视图：确认按钮
    @ViewInject(R.id.btn_confirm)
    public Button mSubmitBtn;

    // 等待对话框
    public AlertDialog mLoadingDialog;

    // 用户类型
    public int mAccountType;

    // 对数据进行初始化操作
    @Override
    public void onPreInit() {

        // Created here because changePhone and PhoneChangeCallback show and dismiss it without a
        // null check.
        mLoadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        // 获取用户类型
        mAccountType = UserInfoStore.getUserType();
    }

    // 在这里对控件的参数及值进行统一设置
    @Override
    public void initView() {

        setBackVisible(true);
        setTitleRes(R.string.change_phone);
    }

    // 在这里实现控件的点击事件及其他逻辑
    @Override
    public void initData() {

        //region [ 新手机号输入框 ] -------------------------------------

        mNewPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The other field is read from its view, so the button reflects both entries. Text
            // made only of whitespace trims to empty and disables the button.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String strNew = charSequence.toString().trim();
                String strAgain = mAgainPhoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(strNew) || TextUtils.isEmpty(strAgain)) {

                    mSubmitBtn.setEnabled(false);
                } else {

                    mSubmitBtn.setEnabled(true);
                }
            }

            // Uses the untrimmed text, so a single space already shows the clear icon.
            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(editable)
                        && mClearNewPhoneIV.getVisibility() == View.GONE) {

                    mClearNewPhoneIV.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {

                    mClearNewPhoneIV.setVisibility(View.GONE);
                }
            }
        });

        // setText("") in clearNewPhone triggers the watcher above, which disables the button and
        // hides this icon.
        mClearNewPhoneIV.setOnClickListener(view -> {

            clearNewPhone(view);
        });

        //endregion

        //region [ 新手机号重复输入框 ] -----------------------------------

        mAgainPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Same two-field rule, with this field's text taken from the callback argument.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String strNew = mNewPhoneEdit.getText().toString().trim();
                String strAgain = charSequence.toString().trim();

                if (TextUtils.isEmpty(strNew) || TextUtils.isEmpty(strAgain)) {

                    mSubmitBtn.setEnabled(false);
                } else {

                    mSubmitBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!TextUtils.isEmpty(editable)
                        && mClearAgainPhoneIV.getVisibility() == View.GONE) {

                    mClearAgainPhoneIV.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(editable)) {

                    mClearAgainPhoneIV.setVisibility(View.GONE);
                }
            }
        });

        mClearAgainPhoneIV.setOnClickListener(view -> {

            clearAgainPhone(view);
        });

        //endregion

        //region [ 确认按钮 ] -----------------------------------------

        mSubmitBtn.setOnClickListener(view -> {

            onSubmitClicked(view);
        });

        //endregion
    }

    // 清空新手机号输入框中的所有字符
    private void clearNewPhone(View view) {

        mNewPhoneEdit.setText("");
    }

    // 清空新手机号第二次输入框中的所有字符
    private void clearAgainPhone(View view) {

        mAgainPhoneEdit.setText("");
    }

    // 响应确认按钮的点击事件
    private void onSubmitClicked(View view) {

        changePhone();
    }

    // 将输入框的手机号修改为新手机号
    public final void changePhone() {

        // 1 表示请求进行中
        if (loadState == 1) {

            // While loadState is 1 a request is pending, so another tap only shows the dialog
            // again.
            mLoadingDialog.show();
            return;
        }

        // 检查新手机号输入框中的字符是否为空
        String newPhone = mNewPhoneEdit.getText().toString().trim();
        // The number is trimmed and checked only for emptiness and for equality with the second
        // entry; no format or length rule is applied here.
        if (TextUtils.isEmpty(newPhone)) {

            ToastUtil.showToastMessage("请输入新手机号码");
            return;
        }

        // 检查新手机号第二次输入框中的字符是否为空
        String againPhone = mAgainPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(againPhone)) {

            ToastUtil.showToastMessage("请再次输入新手机号码");
            return;
        }

        // 检查两个新手机号是否一致
        if (!TextUtils.equals(newPhone, againPhone)) {

            // The comparison uses trimmed strings, so "123 " and "123" count as equal.
            ToastUtil.showToastMessage("两次输入手机号码不一致");
            return;
        }

        // 关闭软键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The null check covers getSystemService returning no manager.
        if (manager != null) {

            manager.hideSoftInputFromWindow(mNewPhoneEdit.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(mAgainPhoneEdit.getWindowToken(), 0);
        }

        // 显示等待对话框
        mLoadingDialog.show();

        // Set after the dialog shows but still before the request, so the early return above
        // blocks a duplicate request.
        loadState = 1;

        //  根据用户类型生成请求的 URL
        String getDataUrl = mAccountType == 1 ? String.format("Hall/api/%s", "updatePhoneForPerson") : String.format("Hall/api/%s", "updatePhone");
        // Type 1 selects updatePhoneForPerson and any other value selects updatePhone;
        // NetworkUtils.buildUserUrl completes the relative path.
        getDataUrl = NetworkUtils.buildUserUrl(getDataUrl);

        // 创建请求参数对象
        Map<String, String> params = new HashMap<>();
        // Only the first entry is sent; the second served only the local match check.
        params.put("mobile", newPhone);

        // 发送请求修改手机号
        HttpClient.getInstance().httpGet(getDataUrl, params, new PhoneChangeCallback());
    }

    //region [ 结果回调 ] ---------------------------------------------

    // 修改手机号的结果回调
    public class PhoneChangeCallback implements HttpClient.ResultCallback {

        public PhoneChangeCallback() {}

        @Override
        public void onSuccess(String result) {

            // 隐藏等待对话框
            mLoadingDialog.dismiss();

            // 解析服务器返回的结果
            try {

                JSONObject jsonObject = new JSONObject(result);
                // errorCode 1 sets loadState to 2, shows a toast, sends a broadcast with the
                // USER_INFO_CHANGE action and then closes the screen. Any other code sets
                // loadState to 3 and shows the server's errorMessage.
                if (jsonObject.getInt("errorCode") == 1) {

                    loadState = 2;
                    ToastUtil.showToastMessage("修改成功");
                    BroadcastUtil.sendBroadcast(self, "byx.intent.action.USER_INFO_CHANGE");
                    finish();
                } else {

                    loadState = 3;
                    ToastUtil.showToastMessage(jsonObject.getString("errorMessage"));
                }
            } catch (JSONException e) {

                // Malformed JSON, or a missing errorCode or errorMessage, ends as a generic
                // failure with loadState 3.
                e.printStackTrace();
                loadState = 3;
                ToastUtil.showToastMessage("修改失败");
            }
        }

        /**
         * On a request error the dialog is dismissed and loadState is set to 3, so the user can
         * submit again.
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
