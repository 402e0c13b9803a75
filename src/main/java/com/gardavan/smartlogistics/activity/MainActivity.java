/*
 * Hosts a three-tab main screen. It builds a home, a service and a person fragment that share one
 * loading dialog, shows the first one, and swaps the container's content whenever the tab bar
 * reports a change. The fragment list order must match the tab positions, because onTabChanged
 * uses curPosition directly as the list index. Launch side effects run at most once per activity
 * instance: a version check and, when a user is stored, a login-log report, each guarded by its
 * own flag.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.view.TabBar;

import app.base.BaseStatusFragment;
import app.core.init.UserInfoStore;
import app.core.update.VersionUpdater;
import app.fragment.HomeFragment;
import app.fragment.PersonFragment;
import app.fragment.ServiceFragment;
import app.util.LoadingDialogHelper;
import app.util.LoginLogReporter;
import app.util.PushHelper;
import app.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.tb_main)
    public TabBar tabBar;

    /**
     * Cleared after the first version check so that later calls to reportLaunch skip it.
     */
    public boolean firstLaunch = true;
    /**
     * Stays true until a login log has been saved. If no user is stored when reportLaunch runs, it
     * remains true and a later call can still report.
     */
    public boolean userPending = true;

    public AlertDialog progressDialog;
    public FragmentManager fragmentManager;
    public List<BaseStatusFragment> fragments;

    @Override
    public void onPreInit() {
        //设置状态栏颜色及字体颜色
        StatusBarHelper.setStatusBarDarkMode(self, false);

        // One dialog shared by all three tab fragments; it must exist before initView, which hands
        // it to each fragment.
        progressDialog = LoadingDialogHelper.createLoadingDialog(self);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void initView() {
        //绑定推送账号
        PushHelper.bindAccount(this);
        enableExitOnBack();

        fragments = new ArrayList<>();

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setLazyLoad(true);
        homeFragment.setLoadingDialog(progressDialog);

        ServiceFragment serviceFragment = new ServiceFragment();
        serviceFragment.setLazyLoad(true);
        serviceFragment.setLoadingDialog(progressDialog);

        PersonFragment personFragment = new PersonFragment();
        personFragment.setLazyLoad(true);
        personFragment.setLoadingDialog(progressDialog);

        fragments.add(homeFragment);
        fragments.add(serviceFragment);
        fragments.add(personFragment);

        // replace rather than add, so fl_main holds only one tab fragment at a time; index 0 is
        // the default tab.
        fragmentManager.beginTransaction().replace(R.id.fl_main, fragments.get(0)).commit();
    }

    @Override
    public void initData() {
        tabBar.setOnTabBarItemSelectedListener(new TabBar.OnTabBarItemSelectedListener() {
            @Override
            public void onTabSelected(int position) {

            }

            @Override
            public void onTabChanged(int lastPosition, int curPosition) {
                // curPosition must be 0, 1 or 2, since the list holds exactly three fragments in
                // tab order.
                fragmentManager.beginTransaction().replace(R.id.fl_main, fragments.get(curPosition)).commit();
            }
        });
    }

    @Override
    public void onPostInit() {
        reportLaunch();
    }

    /**
     * Each branch fires at most once per instance because its flag is cleared after it runs; both
     * branches can fire in the same call.
     */
    public final void reportLaunch() {
        //检查更新，只执行一次
        if (firstLaunch) {
            VersionUpdater.checkUpdate(self);
            firstLaunch = false;
        }

        //已登录时保存登录日志，只执行一次
        if (UserInfoStore.getUserInfo() != null && userPending) {
            LoginLogReporter.saveLoginLog(self);
            userPending = false;
        }
    }
}
