/*
 * Hosts two lazily loaded job log pages, received and sent, in a ViewPager under a sliding tab
 * bar. onPreInit creates fragmentList. initView fills it, attaches LogPagerAdapter and binds the
 * tab bar to the pager. The adapter reads that same list for its items, count and tab titles. The
 * tab bar takes its titles from the adapter, so the adapter is set on the pager before
 * setViewPager is called.
 */
package com.gardavan.smartlogistics.activity.other.jobLog;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.BaseFragment;
import app.base.BaseStatusFragment;
import app.util.LoadingDialogHelper;
import app.joblog.receive.JobLogReceiveFragment;
import app.joblog.receive.ReceiveLogFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 工作日志
 */
@ContentView(R.layout.activity_joblog)
@SuppressLint("NonConstantResourceId")
public class JobLogActivity extends BaseActivity {
    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout; //栏目
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;    //界面

    public List<BaseFragment> fragmentList;    //界面列表

    @Override
    public void initView() {
        setTitleText("工作日志");
        setBackVisible(true);

        // 弹窗
        AlertDialog loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        BaseStatusFragment receiveFragment;
        // FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager
        // id>:<position>. After the activity is recreated, the restored fragment is found by that
        // tag and reused instead of a second instance being created.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        receiveFragment = restored != null ? (BaseStatusFragment) restored : new JobLogReceiveFragment();
        receiveFragment.setPageTag("我收到的");
        receiveFragment.setLazyLoad(true);
        // Both pages share the one loading dialog created above.
        receiveFragment.setLoadingDialog(loadingDialog);
        fragmentList.add(receiveFragment);

        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        receiveFragment = restored != null ? (BaseStatusFragment) restored : new ReceiveLogFragment();
        receiveFragment.setPageTag("我发出的");
        receiveFragment.setLazyLoad(true);
        receiveFragment.setLoadingDialog(loadingDialog);
        fragmentList.add(receiveFragment);

        LogPagerAdapter adapter = new LogPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // initView adds to this list, so it has to exist before initView runs.
        fragmentList = new ArrayList<>();
    }

    public class LogPagerAdapter extends FragmentPagerAdapter {
        public LogPagerAdapter(FragmentManager fm) {
            // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT: only the visible page is moved to the
            // resumed state, which fits the lazy loading set on each page.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from each fragment's page tag set in initView.
            return fragmentList.get(position).getPageTag();
        }
    }
}
