/*
 * Hosts two tabs of IllegalDisposeListFragment, a pending list and a handled list, in a ViewPager
 * kept in step with a SegmentTabLayout. Selecting a tab moves the pager, and paging moves the tab
 * and calls lazyLoad on the new page. A receiver for the dispose broadcast, sent when
 * ReturnDormDetailActivity submits, calls onDataChanged to refresh both lists. The receiver is
 * registered in initData and released in onDestroy.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.util.BroadcastUtil;
import com.flyco.tablayout.listener.OnTabSelectListener;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SegmentTabLayout;

import app.dorm.returnrecord.IllegalDisposeListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 返校异常
 */
@ContentView(R.layout.activity_illegal_process)
@SuppressLint("NonConstantResourceId")
public class ReturnDormIllegalDisposeActivity extends BaseActivity {

    @ViewInject(R.id.tl_illegal_dispose) public SegmentTabLayout tabLayout;
    @ViewInject(R.id.vp_illegal_dispose) public ViewPager viewPager;

    public List<IllegalDisposeListFragment> fragments;
    public DisposeReceiver disposeReceiver;

    @Override
    public void onDataChanged() {
        // Index i in fragments matches the pager position, because TabPagerAdapter serves the list
        // in order. Only the visible page is reloaded, and the other is asked to refresh its data.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (i == viewPager.getCurrentItem()) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
    }

    @Override
    public void onPreInit() {

    }

    @Override
    public void initView() {
        setBackVisible(true);

        String[] titles = {"待处理", "已处理"};
        tabLayout.setTabData(titles);
        fragments = new ArrayList<>();

        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>". After the activity is recreated, this lookup returns the restored
        // instance, so the list holds the same fragment objects the pager shows rather than fresh
        // copies that would never appear.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        IllegalDisposeListFragment fragment1 = restored != null ? (IllegalDisposeListFragment) restored : new IllegalDisposeListFragment();
        // The two pages take different lazy-load settings. Each page tag is set whether the
        // fragment is new or restored.
        fragment1.setLazyLoad(true);
        fragment1.setPageTag("未处理");
        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        IllegalDisposeListFragment fragment2 = restored != null ? (IllegalDisposeListFragment) restored : new IllegalDisposeListFragment();
        fragment2.setLazyLoad(false);
        fragment2.setPageTag("已处理");
        fragments.add(fragment1);
        fragments.add(fragment2);

        // The adapter reads fragments, so it is set only after both entries are added.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void initData() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);

                // Any page the user swipes or taps to gets lazyLoad called on it.
                IllegalDisposeListFragment fragment = fragments.get(position);
                fragment.lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The null check keeps a repeated initData from registering a second receiver for the same
        // action.
        if (disposeReceiver == null) {
            disposeReceiver = new DisposeReceiver();
            BroadcastUtil.registerReceiver(self, disposeReceiver, "byx.intent.action.RETURN_DORM_DISPOSE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering prevents a second unregister of the same
        // receiver.
        if (disposeReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, disposeReceiver);
            disposeReceiver = null;
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // With this behavior only the current page is resumed, and the other page stays no
            // higher than started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView, so onDataChanged and onPageSelected act on
            // the fragments the pager shows.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public class DisposeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every dispose broadcast, so a record handled in the detail screen leaves the
            // pending list and appears in the handled one.
            onDataChanged();
        }
    }
}
