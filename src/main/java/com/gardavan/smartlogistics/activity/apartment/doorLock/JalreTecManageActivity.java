/*
 * Shows two tabbed pages of JalreTecManageFragment in a ViewPager; both query searchRoomCard, one
 * with the argument 0 and the other with 2. The pages list is the single source for the pager
 * adapter and the tab titles. A broadcast with action OPERATE_DOOR_CARD triggers onDataChanged,
 * which reloads the visible page and refreshes the other, so a change made on one tab shows up on
 * both.
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import jalretec.manage.JalreTecManageFragment;
import app.base.BaseFragment;
import app.base.BaseStatusFragment;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 公寓-门卡管理
@ContentView(R.layout.activity_door_card_manage)
@SuppressLint("NonConstantResourceId")
public class JalreTecManageActivity extends BaseActivity {
    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;

    /**
     * Filled with exactly two pages in initView; each page's index equals its pager position.
     */
    public List<BaseStatusFragment> pages;

    public AlertDialog loadingDialog;

    public String title;

    public OperateReceiver operateReceiver;

    @Override
    public void onDataChanged() {
        // The page on screen is reloaded with reloadView while every other page gets refreshData.
        // Example: with tab 1 showing, page2 reloads and page1 refreshes.
        int index = viewPager.getCurrentItem();
        for (int i = 0; i < pages.size(); i++) {
            BaseFragment fragment = pages.get(i);
            if (i == index) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);

        pages = new ArrayList<>();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>. After
        // recreation the FragmentManager already holds these fragments, and the adapter reuses
        // them without calling getItem. Taking them here keeps pages pointing at the fragments
        // actually shown.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        JalreTecManageFragment page1 = restored != null ? (JalreTecManageFragment) restored : new JalreTecManageFragment();
        // Only the first page is marked for lazy loading, and only the second page gets the shared
        // loading dialog.
        page1.setLazyLoad(true);
        page1.setPageTag("门卡管理");
        page1.setQueryArgs("searchRoomCard", "0");
        pages.add(page1);

        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        JalreTecManageFragment page2 = restored != null ? (JalreTecManageFragment) restored : new JalreTecManageFragment();
        page2.setLazyLoad(false);
        page2.setPageTag("解冻");
        page2.setQueryArgs("searchRoomCard", "2");
        page2.setLoadingDialog(loadingDialog);
        pages.add(page2);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy and then set to null, so a later call skips
        // unregistering.
        if (operateReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, operateReceiver);
            operateReceiver = null;
        }
    }

    @Override
    public void initData() {
        // 切换到的页面按需加载数据
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab switch calls lazyLoad on the page that becomes visible.
                pages.get(position).lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The null check keeps a repeated initData call from registering a second receiver.
        if (operateReceiver == null) {
            operateReceiver = new OperateReceiver();
            BroadcastUtil.registerReceiver(self, operateReceiver, "byx.intent.action.OPERATE_DOOR_CARD");
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            // Flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen is
            // resumed.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int i) {
            return pages.get(i);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the page tags set in initView.
            return pages.get(position).getPageTag();
        }
    }

    public class OperateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataChanged();
        }
    }
}
