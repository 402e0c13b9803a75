/*
 * Lists applications awaiting approval, passed and rejected in three ViewPager tabs, each a
 * MaterialApplyListFragment whose page tag doubles as the tab title. Selecting a page calls that
 * fragment's lazyLoad. A receiver registered in initData listens for the approval action sent
 * after a successful check and triggers onDataChanged, which reloads the visible tab and refreshes
 * the others. onDestroy unregisters the receiver.
 */
package com.gardavan.smartlogistics.activity.repair.material;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.material.apply.MaterialApplyListFragment;
import app.util.BroadcastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
public class MaterialApproveActivity extends BaseActivity {

    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;

    /**
     * Position in this list is the pager position, used by the adapter, the page listener and
     * onDataChanged.
     */
    public List<MaterialApplyListFragment> tabFragments;
    public ApproveReceiver approveReceiver;

    @Override
    public void onDataChanged() {
        for (int i = 0; i < tabFragments.size(); i++) {
            MaterialApplyListFragment fragment = tabFragments.get(i);
            if (i == viewPager.getCurrentItem()) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
    }

    private MaterialApplyListFragment findOrCreateFragment(int position) {
        // FragmentPagerAdapter tags the fragments it adds as android:switcher:<pager
        // id>:<position>. After the activity is recreated, this lookup reuses the restored
        // instances rather than creating new ones the pager would never show.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        return fragment != null ? (MaterialApplyListFragment) fragment : new MaterialApplyListFragment();
    }

    @Override
    public void initView() {
        setTitleText("物品审核");
        setBackVisible(true);
        tabFragments = new ArrayList<>();
        MaterialApplyListFragment fragment1 = findOrCreateFragment(0);
        // Only the first tab is marked lazy; for every tab, selecting its page calls lazyLoad.
        fragment1.setLazyLoad(true);
        fragment1.setPageTag("待审核");
        tabFragments.add(fragment1);
        MaterialApplyListFragment fragment2 = findOrCreateFragment(1);
        fragment2.setPageTag("已通过");
        tabFragments.add(fragment2);
        MaterialApplyListFragment fragment3 = findOrCreateFragment(2);
        fragment3.setPageTag("已驳回");
        tabFragments.add(fragment3);
        ApprovePagerAdapter pagerAdapter = new ApprovePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only what initData registered, and clearing the field keeps this from
        // running twice.
        if (approveReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, approveReceiver);
            approveReceiver = null;
        }
    }

    @Override
    public void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabFragments.get(position).lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registers once per instance, so repeated initData calls do not add duplicate receivers.
        if (approveReceiver == null) {
            approveReceiver = new ApproveReceiver();
            BroadcastUtil.registerReceiver(self, approveReceiver, "byx.intent.action.MATERIAL_APPLY_APPROVE");
        }
    }

    public class ApprovePagerAdapter extends FragmentPagerAdapter {

        public ApprovePagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the current page's fragment moves to the resumed state, and
            // the others stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab strip takes its titles from the page tags set in initView.
            return tabFragments.get(position).getPageTag();
        }
    }

    public class ApproveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast of the approval action refreshes all three tabs.
            onDataChanged();
        }
    }
}
