/*
 * Hosts two ReturnDormListFragment pages in a ViewPager under a SlidingTabLayout. The pages hold
 * processed and unprocessed records, labelled "已处理" and "未处理". onPreInit reads the query extras.
 * initView gives both pages the same query arguments and the shared loading dialog; only the first
 * is marked for lazy loading. When the user switches pages, the page-change listener calls
 * lazyLoad on the page now showing. TabPagerAdapter serves the pages from tabFragments in list
 * order, and each page's tag is used as its tab title.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.util.LoadingDialogHelper;
import app.dorm.returnrecord.ReturnDormListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/** 已处理、未处理两页的详情列表 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_tab_pager)
public class DisposeReviewListActivity extends BaseActivity {

    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;
    public List<ReturnDormListFragment> tabFragments;

    public AlertDialog loadingDialog;
    public boolean enabled;
    public int bigType;
    public String smallType;
    public String name;
    public String id;
    public String date;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        enabled = intent.getBooleanExtra("enable", false);
        bigType = intent.getIntExtra("bigType", 0);
        smallType = intent.getStringExtra("smallType");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        date = intent.getStringExtra("date");
    }

    @Override
    public void initView() {
        setTitleText(smallType + "详情");
        setBackVisible(true);

        tabFragments = new ArrayList<>();
        // After the activity is recreated, FragmentManager already holds the pages under the tags
        // FragmentPagerAdapter gives them ("android:switcher:" + pager id + ":" + position).
        // Reusing those instances makes the restored pages the ones that get configured, rather
        // than fresh ones that would never be shown.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        ReturnDormListFragment fragment1 = restored != null ? (ReturnDormListFragment) restored : new ReturnDormListFragment();
        // The first page is marked lazy and the second is not; what each flag triggers is handled
        // inside ReturnDormListFragment.
        fragment1.setLazyLoad(true);
        fragment1.setPageTag("已处理");
        fragment1.setLoadingDialog(loadingDialog);
        fragment1.setQueryArgs(enabled, bigType, smallType, name, id, date);

        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        ReturnDormListFragment fragment2 = restored != null ? (ReturnDormListFragment) restored : new ReturnDormListFragment();
        fragment2.setLazyLoad(false);
        fragment2.setPageTag("未处理");
        fragment2.setLoadingDialog(loadingDialog);
        fragment2.setQueryArgs(enabled, bigType, smallType, name, id, date);

        // List order is page order: index 0 is "已处理" and index 1 is "未处理", matching the tags
        // searched above.
        tabFragments.add(fragment1);
        tabFragments.add(fragment2);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes tabFragments directly, so the list must stay in the same
                // order as the adapter's pages.
                ReturnDormListFragment fragment = tabFragments.get(position);
                fragment.lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // Mode 1 is FragmentPagerAdapter's resume-only-current behavior: only the visible page
            // reaches RESUMED, and the other stays at STARTED.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // SlidingTabLayout takes its tab texts from here, so each tab shows the tag set in
            // initView.
            return tabFragments.get(position).getPageTag();
        }

    }

}
