/*
 * Hosts three LeaderApproveFragment pages in a swipeable pager with a sliding tab strip: pending,
 * approved and rejected dorm leader applications. initView builds the fragments list in page order
 * and reuses any fragment the fragment manager already holds. The adapter, the page listener and
 * onDataChanged all index into that same list, so list positions must match pager positions. Only
 * the pending page gets the loading dialog and the lazy load flag, and selecting any page calls
 * its lazyLoad.
 */
package com.gardavan.smartlogistics.activity.apartment.chooseDormLeader;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.BaseFragment;
import app.leader.approve.ui.LeaderApproveFragment;
import app.util.LoadingDialogHelper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选室长审批页
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
public class ChooseLeaderApproveActivity extends BaseActivity {

    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;

    /**
     * The index in this list equals the pager position and the tab index. The adapter reads both
     * items and titles from it.
     */
    public List<LeaderApproveFragment> fragments;

    @Override
    public void onDataChanged() {
        // After a data change, the visible page rebuilds its view at once, while the hidden pages
        // only refresh their data.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (i == viewPager.getCurrentItem()) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
    }

    private LeaderApproveFragment findOrCreateFragment(int position) {
        // This tag matches the one FragmentPagerAdapter gives its fragments, built from
        // "android:switcher:", the pager id and the position. After the activity is recreated, the
        // restored fragment is therefore the one configured below. A new fragment would not be the
        // one the pager shows.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return fragment != null ? (LeaderApproveFragment) fragment : new LeaderApproveFragment();
    }

    @Override
    public void initView() {
        setTitleText("选室长审批");
        setBackVisible(true);

        // A single dialog is created here and handed only to the pending page.
        AlertDialog loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        
        fragments = new ArrayList<>();
        
        // 待审批 (state=1)
        LeaderApproveFragment pendingFragment = findOrCreateFragment(0);
        pendingFragment.setLoadingDialog(loadingDialog);
        pendingFragment.setLazyLoad(true);
        pendingFragment.setPageTag("待审批");
        pendingFragment.setState(1);
        fragments.add(pendingFragment);
        
        // 已批准 (state=2)
        LeaderApproveFragment approvedFragment = findOrCreateFragment(1);
        approvedFragment.setPageTag("已批准");
        approvedFragment.setState(2);
        fragments.add(approvedFragment);
        
        // 已驳回 (state=0)
        LeaderApproveFragment rejectedFragment = findOrCreateFragment(2);
        rejectedFragment.setPageTag("已驳回");
        rejectedFragment.setState(0);
        fragments.add(rejectedFragment);

        ApproveTabAdapter pagerAdapter = new ApproveTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its titles from the adapter's getPageTitle, so setAdapter must come
        // first.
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
                // A page's load starts when it becomes selected. The position indexes the same
                // list the adapter uses.
                fragments.get(position).lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class ApproveTabAdapter extends FragmentPagerAdapter {

        public ApproveTabAdapter(FragmentManager fm) {
            // Flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen reaches
            // the resumed state.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are each fragment's page tag, as set in initView.
            return fragments.get(position).getPageTag();
        }
    }
}
