/*
 * Handles the app's side of login and logout. onLoginSuccess stores the user, school and account,
 * then switches to the main screen. logout clears the stored login, opens the login screen and
 * closes the other pages.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.gardavan.smartlogistics.MyApplication;
import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.other.login.LoginActivity;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.core.AppConfig;
import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;

/**
 * 登录状态与推送账号。推送服务在本机上只是替身，所以这里只维护应用自己的登录状态和配置
 */
public class PushHelper {

    /**
     * 注册推送（推送服务为替身，无应用自身状态）
     */
    public static void registerPush(Context context) {
    }

    /**
     * 从推送消息进入时刷新推送（推送服务为替身，无应用自身状态）
     */
    public static void refreshPush(Context context) {
    }

    /**
     * 绑定推送账号：登录账号（推送服务为替身，账号已保存在 login_account）
     */
    public static void bindAccount(Context context) {
    }

    /**
     * 登录成功：保存用户、学校和账号，进入首页
     */
    public static void onLoginSuccess(Activity activity, UserInfo userInfo, String schoolName, String schoolHost, String account) {
        UserInfoStore.saveUserInfo(userInfo);
        PrefUtils.putString(activity, "school_name", schoolName);
        PrefUtils.putString(activity, "school_host", schoolHost);
        PrefUtils.putString(activity, "login_account", account);
        // Updates the in-memory server address right away, so requests made in this session go to
        // the chosen school's host.
        AppConfig.baseUrl = schoolHost;
        NavigationUtil.startActivity(activity, MainActivity.class);
        // Finishing the login activity stops the back key from returning to it from the main
        // screen.
        activity.finish();
    }

    /**
     * 退出登录：清除登录信息，回到登录页并关闭其他页面
     */
    public static void logout(Context context) {
        UserInfoStore.clearLoginInfo();
        NavigationUtil.startActivity(context, LoginActivity.class);
        MyApplication.getInstance().finishActivitiesExceptLogin();
    }
}
