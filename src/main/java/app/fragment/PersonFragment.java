/*
 * Shows the signed-in person's profile page: an avatar and name fetched from the server, a
 * cache-size label with a clear-cache action, links to the profile, password and about pages, and
 * a logout button. The base class drives the lifecycle: createContentView binds the views,
 * initListener wires the clicks, and onLazyLoad starts the profile request only while no earlier
 * load has succeeded. userType, read in initArguments, must be set before loadUserInfo runs,
 * because it picks both the endpoint and which name field the callback shows. Clearing the cache
 * runs on a worker thread and then returns to the UI thread to update the label.
 */
package app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.AboutUsActivity;
import com.gardavan.smartlogistics.activity.ChangePasswordActivity;
import com.gardavan.smartlogistics.activity.UserInfoActivity;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseStatusFragment;
import app.core.init.CacheManager;
import app.core.init.FileUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.NavigationUtil;
import app.util.PushHelper;
import app.util.ToastUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class PersonFragment extends BaseStatusFragment {

    public ImageView headImage;                                                                     //头像

    public TextView nameText;                                                                       //姓名

    public LinearLayout userDataLayout;                                                             //个人资料

    public LinearLayout changePasswordLayout;                                                       //修改密码

    public LinearLayout clearCacheLayout;                                                           //清除缓存

    public TextView cacheSizeText;                                                                  //缓存大小

    public LinearLayout aboutUsLayout;                                                              //关于我们

    public Button exitButton;                                                                       //退出登录

    /**
     * A value of 1 selects the user profile endpoint and getName. Any other value selects the
     * student endpoint and getS_name.
     */
    public int userType;                                                                            //用户类型

    /**
     * Holds the last size read from CacheManager in updateCacheSize. A value of 0 makes a
     * clear-cache tap do nothing.
     */
    public long cacheSize;                                                                          //缓存大小


    /**
     * 初始化参数
     */
    @Override
    public void initArguments() {
        //获取用户类型
        userType = UserInfoStore.getUserType();
    }

    /**
     * 创建内容视图
     *
     * @param inflater  视图生成器
     * @param container 父控件
     * @param savedInstanceState 页面参数
     * @return 内容视图
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached for the fragment to add, while
        // container still supplies its layout parameters.
        View contentView = inflater.inflate(R.layout.fragment_person, container, false);

        headImage = contentView.findViewById(R.id.iv_user_head);
        nameText = contentView.findViewById(R.id.tv_user_name);
        userDataLayout = contentView.findViewById(R.id.ll_user_data);
        changePasswordLayout = contentView.findViewById(R.id.ll_change_password);
        clearCacheLayout = contentView.findViewById(R.id.ll_clear_cache);
        cacheSizeText = contentView.findViewById(R.id.tv_cache_size);
        aboutUsLayout = contentView.findViewById(R.id.ll_about_us);
        exitButton = contentView.findViewById(R.id.btn_exit);

        return contentView;
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        // Each handler takes a View so it can be passed as a method reference to
        // setOnClickListener. These fields stay null until createContentView has run.
        userDataLayout.setOnClickListener(this::openUserInfo);
        changePasswordLayout.setOnClickListener(this::openChangePassword);
        clearCacheLayout.setOnClickListener(this::onClearCacheClick);
        aboutUsLayout.setOnClickListener(this::openAboutUs);
        exitButton.setOnClickListener(this::onExitClick);
    }

    /**
     * 加载懒视图
     */
    @Override
    public void onLazyLoad() {
        // A load starts only from state 0 or 3, so a profile that is already loaded (2) or loading
        // (1) is not requested again. The callbacks set 2 or 3, so a failed load is retried on the
        // next lazy load.
        if (status == 0 || status == 3) {
            loadingDialog.show();
            status = 1;
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        // The size is re-measured on every resume, so the label is current after returning from
        // another page.
        super.onResume();
        //获取缓存大小
        updateCacheSize();
    }

    /**
     * 更新缓存大小
     */
    public final void updateCacheSize() {
        //缓存大小
        cacheSize = CacheManager.getCacheSize();
        // The formatted size is shown in parentheses, the same form as the "(0M)" text set after a
        // clear.
        String sizeString = FileUtils.formatFileSize(cacheSize);
        cacheSizeText.setText(String.format("(%s)", sizeString));
    }

    /**
     * 打开个人资料页面
     *
     * @param v 点击控件
     */
    private void openUserInfo(View v) {
        NavigationUtil.startActivity(activity, UserInfoActivity.class);
    }

    /**
     * 打开修改密码页面
     *
     * @param v 点击控件
     */
    private void openChangePassword(View v) {
        NavigationUtil.startActivity(activity, ChangePasswordActivity.class);
    }

    /**
     * 打开关于我们页面
     *
     * @param v 点击控件
     */
    private void openAboutUs(View v) {
        NavigationUtil.startActivity(activity, AboutUsActivity.class);
    }

    /**
     * 清除缓存点击
     *
     * @param v 点击控件
     */
    private void onClearCacheClick(View v) {
        // With nothing cached, no confirmation dialog is offered.
        if (cacheSize == 0) {
            return;
        }
        showClearCacheDialog();
    }

    /**
     * 退出按钮点击
     *
     * @param v 点击控件
     */
    private void onExitClick(View v) {
        showExitDialog();
    }

    /**
     * 展示退出对话框
     */
    public final void showExitDialog() {

        LayoutInflater inflaterDl = getLayoutInflater();

        // The view is inflated with a null parent because the AlertDialog becomes its container
        // once setView is applied.
        View dialogView = inflaterDl.inflate(R.layout.alert_exit_login, null);

        TextView confirmText = dialogView.findViewById(R.id.tv_affirm);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);

        //对话框
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();

        //设置透明
        Window dialogWindow = dialog.getWindow();

        // getWindow can return null, so the background is replaced only when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        // Confirm dismisses the dialog and then logs out. Cancel only dismisses.
        confirmText.setOnClickListener(v -> onExitConfirm(dialog, v));

        cancelText.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 展示清除缓存对话框
     */
    public final void showClearCacheDialog() {

        LayoutInflater inflaterDl = getLayoutInflater();

        View dialogView = inflaterDl.inflate(R.layout.alert_clear_cache, null);

        TextView confirmText = dialogView.findViewById(R.id.tv_affirm);
        TextView cancelText = dialogView.findViewById(R.id.tv_cancel);

        //对话框
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(dialogView).create();

        //设置透明
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        // Confirm closes this dialog and starts the background clear. Cancel leaves the cache
        // untouched.
        confirmText.setOnClickListener(v->onClearCacheConfirm(dialog,v));

        cancelText.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 确认退出登录点击
     *
     * @param dialog 对话框
     * @param v      点击控件
     */
    private void onExitConfirm(AlertDialog dialog, View v) {
        // The isShowing check avoids dismissing a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The logout itself is handed to PushHelper together with the hosting activity.
        PushHelper.logout(activity);
    }

    /**
     * 确认清除缓存点击
     *
     * @param dialog 对话框
     * @param v      点击控件
     */
    private void onClearCacheConfirm(AlertDialog dialog, View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The loading dialog stays up until onCacheCleared dismisses it. Deletion runs on a new
        // thread so the UI thread is not blocked during the file work.
        loadingDialog.show();
        new Thread(this::clearCacheInBackground).start();
    }

    /**
     * 后台清空缓存
     */
    private void clearCacheInBackground() {
        CacheManager.clearCache();
        // Views may only be touched on the UI thread, so the result is posted back there instead
        // of being applied from the worker.
        activity.runOnUiThread(this::onCacheCleared);
    }

    /**
     * 缓存已清空
     */
    private void onCacheCleared() {
        loadingDialog.dismiss();
        ToastUtil.showToastMessage("删除成功");
        // The label is set to a fixed zero text rather than re-measured. updateCacheSize
        // recalculates it on the next resume.
        cacheSizeText.setText("(0M)");
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        String requestUrl;
        // The endpoint depends on userType. A value of 1 requests getPersonInformation through the
        // user base URL, and anything else requests getStudentIofo through the student base URL.
        if (userType == 1) {
            requestUrl = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "getPersonInformation"));
        } else {
            requestUrl = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"));
        }
        //创建请求
        HttpClient.getInstance().httpGet(requestUrl, null, new UserInfoCallback());
    }

    /**
     * 用户信息回调
     */
    public class UserInfoCallback implements HttpClient.ResultCallback {

        /**
         * 数据请求成功
         *
         * @param result 请求结果
         */
        @Override
        public void onSuccess(String result) {
            // The dialog is dismissed before parsing, so it closes whatever the result. A parsed
            // object sets status 2 and fills the avatar and name. A null parse sets status 3, so a
            // later lazy load tries again.
            loadingDialog.dismiss();
            UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
            if (userInfo != null) {
                status = 2;
                // def_head is shown as the placeholder while the avatar URL loads.
                HttpClient.getInstance().loadPlaceholderImage(userInfo.getImgUrl(), R.mipmap.def_head, headImage);
                // This is the same userType test as in loadUserInfo, so the name getter matches
                // the endpoint that produced the response.
                if (userType == 1) {
                    nameText.setText(userInfo.getName());
                } else {
                    nameText.setText(userInfo.getS_name());
                }
            } else {
                status = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        /**
         * 数据请求失败
         *
         * @param t 异常
         */
        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            // A request failure also leaves status 3, which lets onLazyLoad request again.
            loadingDialog.dismiss();
            status = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

}
