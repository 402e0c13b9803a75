/*
 * Screen that shows a room's door-lock details and lets the user set a new numeric lock password.
 * onPreInit reads the title and roomId from the launching intent and builds the loading dialog,
 * and onPostInit then requests the room details; RoomInfoCallback fills the labels and the
 * current-password field from the response. Text watchers keep the submit button enabled only
 * while both new-password fields hold non-blank text. Submitting validates the two entries and
 * sends the new password, and ChangePasswordCallback records the outcome in submitState.
 * loadRoomInfo and changePassword both rely on roomId and loadingDialog having been set in
 * onPreInit.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RoomInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_open_lock_password)
@SuppressLint("NonConstantResourceId")
public class ChangeOpenLockPasswordActivity extends BaseActivity {

    // State of the password change request
    private static final int SUBMIT_NONE = 0;
    /**
     * While a request is in flight, changePassword refuses to start another one and only re-shows
     * the dialog.
     */
    private static final int SUBMIT_LOADING = 1;
    /**
     * Success and failure both leave the loading state, so the user can submit again afterwards.
     */
    private static final int SUBMIT_SUCCESS = 2;
    private static final int SUBMIT_FAILED = 3;

    public String title;
    public String roomId;

    @ViewInject(R.id.tv_area_name)
    public TextView areaNameView;
    @ViewInject(R.id.tv_build_name)
    public TextView buildNameView;
    @ViewInject(R.id.tv_floor_name)
    public TextView floorNameView;
    @ViewInject(R.id.tv_room_name)
    public TextView roomNameView;
    @ViewInject(R.id.tv_room_state)
    public TextView roomStateView;

    @ViewInject(R.id.et_original_password)
    public EditText originalPasswordInput;
    @ViewInject(R.id.iv_show_original)
    public ImageView showOriginalIcon;

    @ViewInject(R.id.et_password)
    public EditText passwordInput;
    @ViewInject(R.id.iv_clear_password)
    public ImageView clearPasswordIcon;
    @ViewInject(R.id.iv_show_password)
    public ImageView showPasswordIcon;

    @ViewInject(R.id.et_confirm_password)
    public EditText confirmPasswordInput;
    @ViewInject(R.id.iv_clear_confirm)
    public ImageView clearConfirmIcon;
    @ViewInject(R.id.iv_show_confirm)
    public ImageView showConfirmIcon;

    @ViewInject(R.id.btn_submit)
    public Button submitButton;

    /**
     * Filled by RoomInfoCallback and stays null if the load fails; resetInputs and
     * ChangePasswordCallback check for null before reading or updating it.
     */
    public RoomInfo roomInfo;
    public AlertDialog loadingDialog;
    /**
     * Holds one of the SUBMIT_ constants; only the constructor sets SUBMIT_NONE, and the callbacks
     * move it on from SUBMIT_LOADING.
     */
    public int submitState;

    public ChangeOpenLockPasswordActivity() {
        this.submitState = SUBMIT_NONE;
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);
    }

    @Override
    public void initData() {
        showOriginalIcon.setOnClickListener(this::toggleOriginalVisibility);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher reads the other field too, because a change in either field can
                // flip the result; for example, typing "123456" here leaves the button disabled
                // while the confirm field is still blank.
                String passwordStr = s.toString().trim();
                String confirmPasswordStr = confirmPasswordInput.getText().toString().trim();
                if (TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(confirmPasswordStr)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed text is checked here, so a field holding only spaces shows its
                // clear icon even though the trimmed check above keeps the button disabled.
                if (!TextUtils.isEmpty(s)) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        // Clearing the field goes through setText, so the watcher above runs again, hides the
        // clear icon and disables the button.
        clearPasswordIcon.setOnClickListener(this::clearPassword);
        showPasswordIcon.setOnClickListener(this::togglePasswordVisibility);

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String passwordStr = passwordInput.getText().toString().trim();
                String confirmPasswordStr = s.toString().trim();
                if (TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(confirmPasswordStr)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    clearConfirmIcon.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmIcon.setVisibility(View.GONE);
                }
            }
        });
        clearConfirmIcon.setOnClickListener(this::clearConfirmPassword);
        showConfirmIcon.setOnClickListener(this::toggleConfirmVisibility);

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        roomId = intent.getStringExtra("roomId");
    }

    @Override
    public void onPostInit() {
        // A load starts only when loadState is 0 or 3. It is set to 1 first, so a second call
        // while the request is pending does nothing. The callbacks later set it to 2 on success or
        // back to 3 on failure, which lets a later call retry.
        if (loadState == 0 || loadState == 3) {
            loadState = 1;
            loadingDialog.show();
            loadRoomInfo();
        }
    }

    public final void loadRoomInfo() {
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "searchRoomInfo"));
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        // The stored token is sent under the localUserId key. The same three base parameters are
        // sent with the password change request.
        params.put("localUserId", UserInfoStore.getToken());
        params.put("roomId", this.roomId);
        HttpClient.getInstance().httpGet(url, params, new RoomInfoCallback());
    }

    // Input type 2 shows digits in clear text, 18 masks them as a numeric password
    private void toggleOriginalVisibility(View view) {
        // Any input type other than plain number switches to plain number. A second tap then
        // switches to the masked numeric variant.
        if (originalPasswordInput.getInputType() != 0x02) {
            originalPasswordInput.setInputType(0x02);
            showOriginalIcon.setImageResource(R.mipmap.pass_visuable);
        } else {
            originalPasswordInput.setInputType(0x12);
            showOriginalIcon.setImageResource(R.mipmap.pass_gone);
        }
        String oriPassword = originalPasswordInput.getText().toString();
        if (!TextUtils.isEmpty(oriPassword)) {
            // The cursor is moved to the end of the text so further typing appends rather than
            // inserting where the cursor was left.
            originalPasswordInput.setSelection(oriPassword.length());
        }
    }

    private void clearPassword(View view) {
        passwordInput.setText("");
    }

    private void togglePasswordVisibility(View view) {
        if (passwordInput.getInputType() != 0x02) {
            passwordInput.setInputType(0x02);
            showPasswordIcon.setImageResource(R.mipmap.pass_visuable);
        } else {
            passwordInput.setInputType(0x12);
            showPasswordIcon.setImageResource(R.mipmap.pass_gone);
        }
        String oriPassword = passwordInput.getText().toString();
        if (!TextUtils.isEmpty(oriPassword)) {
            passwordInput.setSelection(oriPassword.length());
        }
    }

    private void clearConfirmPassword(View view) {
        confirmPasswordInput.setText("");
    }

    private void toggleConfirmVisibility(View view) {
        if (confirmPasswordInput.getInputType() != 0x02) {
            confirmPasswordInput.setInputType(0x02);
            showConfirmIcon.setImageResource(R.mipmap.pass_visuable);
        } else {
            confirmPasswordInput.setInputType(0x12);
            showConfirmIcon.setImageResource(R.mipmap.pass_gone);
        }
        String oriPassword = confirmPasswordInput.getText().toString();
        if (!TextUtils.isEmpty(oriPassword)) {
            confirmPasswordInput.setSelection(oriPassword.length());
        }
    }

    private void onSubmitClick(View view) {
        changePassword();
    }

    public final void changePassword() {
        // Repeated taps during a pending request only bring the dialog back. No second request is
        // sent.
        if (submitState == SUBMIT_LOADING) {
            loadingDialog.show();
            return;
        }
        String passwordStr = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStr)) {
            ToastUtil.showToastMessage("请输入新密码");
            return;
        }
        // Only a minimum length is checked: "12345" stops here with a toast, while "123456" goes
        // on to the confirmation checks.
        if (passwordStr.length() < 6) {
            ToastUtil.showToastMessage("请输入六位新密码");
            return;
        }
        String confirmPasswordStr = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPasswordStr)) {
            ToastUtil.showToastMessage("请再次输入新密码");
            return;
        }
        // Both values are trimmed before this comparison, so " 123456" and "123456" count as
        // matching.
        if (!TextUtils.equals(passwordStr, confirmPasswordStr)) {
            ToastUtil.showToastMessage("两次输入的密码不一致");
            return;
        }
        // The state is set before the request is sent, so the guard at the top of this method
        // already blocks a tap that arrives before the callback.
        this.submitState = SUBMIT_LOADING;
        loadingDialog.show();
        String url = NetworkUtils.buildFullUrl(String.format("lock/api/%s", "editPass"));
        Map<String, String> params = new HashMap<>();
        params.put("sysFlag", "1");
        params.put("localUserId", UserInfoStore.getToken());
        params.put("roomId", this.roomId);
        params.put("newPass", passwordStr);
        // The callback keeps the password as it was validated here, so edits made to the field
        // while the request is pending do not change what is cached on success.
        HttpClient.getInstance().httpGet(url, params, new ChangePasswordCallback(passwordStr));
    }

    /**
     * Shows the cached password in the original-password field and clears the two new fields. The
     * cleared fields trigger their watchers, which hide the clear icons and disable the submit
     * button.
     */
    public void resetInputs() {
        if (roomInfo != null) {
            originalPasswordInput.setText(roomInfo.getPassword());
        }
        passwordInput.setText("");
        confirmPasswordInput.setText("");
    }

    public class RoomInfoCallback implements HttpClient.ResultCallback {

        public RoomInfoCallback() {
        }

        @Override
        public void onSuccess(String message) {
            loadingDialog.dismiss();
            // A response that parses to null is handled like a network error: loadState becomes 3
            // and the failure message is shown.
            roomInfo = JSON.parseObject(message, RoomInfo.class);
            if (roomInfo != null) {
                loadState = 2;
                areaNameView.setText(roomInfo.getAreaName());
                buildNameView.setText(roomInfo.getBuildName());
                floorNameView.setText(roomInfo.getFloorNum() + "层");
                roomNameView.setText(roomInfo.getRoomName());
                // Only a lock state of exactly "1" shows the offline label. Any other value,
                // including null, shows online.
                if (TextUtils.equals(roomInfo.getLockState(), "1")) {
                    roomStateView.setText("离线");
                } else {
                    roomStateView.setText("在线");
                }
                // The field is filled with the server's current password, so the user starts from
                // the password the lock now has.
                originalPasswordInput.setText(roomInfo.getPassword());
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    public class ChangePasswordCallback implements HttpClient.ResultCallback {

        public String newPassword;

        public ChangePasswordCallback(String newPassword) {
            this.newPassword = newPassword;
        }

        @Override
        public void onSuccess(String message) {
            // The dialog is dismissed first on every path, including parse failure, so it never
            // stays on screen after a response.
            loadingDialog.dismiss();
            ResultInfo info = JSON.parseObject(message, ResultInfo.class);
            if (info != null) {
                if (info.isSuccess()) {
                    submitState = SUBMIT_SUCCESS;
                    ToastUtil.showToastMessage("密码修改成功");
                    if (roomInfo != null) {
                        // The cached room info is updated before resetInputs runs, so the
                        // original-password field then shows the new password rather than the old
                        // one.
                        roomInfo.setPassword(newPassword);
                    }
                    resetInputs();
                } else {
                    submitState = SUBMIT_FAILED;
                    // Text returned by the server is appended to the failure prefix. When it is
                    // empty, a generic retry message is shown instead.
                    String message2 = info.getData();
                    if (!TextUtils.isEmpty(message2)) {
                        message2 = "密码修改失败，" + message2;
                        NetworkUtils.showNetworkMessage(message2);
                    } else {
                        NetworkUtils.showNetworkMessage("密码修改失败，请重试");
                    }
                }
            } else {
                submitState = SUBMIT_FAILED;
                NetworkUtils.showNetworkMessage("密码修改失败，请重试");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // Moving out of SUBMIT_LOADING lets the next tap on submit send a new request instead
            // of only showing the dialog.
            submitState = SUBMIT_FAILED;
            NetworkUtils.showNetworkMessage("密码修改失败，请重试");
        }
    }
}
