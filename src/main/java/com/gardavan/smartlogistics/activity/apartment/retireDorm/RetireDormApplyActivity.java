/*
 * Hosts a two-tab pager for a dormitory check-out request: tab 0 holds the apply form and tab 1
 * the list of earlier requests for the given modelType. onPreInit reads the title and modelType
 * from the intent. initView then builds or reuses both fragments and binds them to the pager and
 * tab strip, and initData attaches the page listener. When data changes, onDataChanged reloads the
 * visible page and refreshes the other, and from the form tab it moves to the record tab.
 */
package com.gardavan.smartlogistics.activity.apartment.retireDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.BaseFragment;
import app.util.LoadingDialogHelper;
import app.retire.dorm.RetireDormApplyFragment;
import app.dorm.relate.approve.DormRelatedRecordFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_tab_pager_line)
public class RetireDormApplyActivity extends BaseActivity {

    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;

    public String modelName;
    /**
     * Defaults to 7 when the intent has no modelType, the same default onPreInit uses. initView
     * passes it to the record fragment, so onPreInit must have set it before initView runs.
     */
    public int modelType = 7;

    public List<BaseFragment> fragments;

    // 当前页重新加载，其余页刷新数据；位于申请页时切换到记录页
    @Override
    public void onDataChanged() {
        // Index i matches the pager position because the adapter serves pages straight from this
        // list.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            if (i == viewPager.getCurrentItem()) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
        if (viewPager.getCurrentItem() == 0) {
            tabLayout.setCurrentTab(1, true);
        }
    }

    @Override
    public void initView() {
        if (TextUtils.isEmpty(modelName)) {
            setTitleText("退宿申请");
        } else {
            setTitleText(modelName);
        }
        setBackVisible(true);
        AlertDialog loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        // Insertion order sets the tab indices that onDataChanged and onPageSelected rely on: 0
        // apply, 1 record.
        fragments = new ArrayList<>();
        // The tag follows FragmentPagerAdapter's naming for the fragments it adds. After the
        // activity is recreated, the instances the FragmentManager restored are configured and
        // kept in the list. Without this, the list would hold new fragments that the adapter never
        // shows, because it finds the restored ones by tag first.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        RetireDormApplyFragment applyFragment = restored != null ? (RetireDormApplyFragment) restored : new RetireDormApplyFragment();
        // Only the form page is marked for lazy loading; onPageSelected calls lazyLoad on
        // whichever page becomes current.
        applyFragment.setLazyLoad(true);
        applyFragment.setPageTag("退宿申请");
        applyFragment.setLoadingDialog(loadingDialog);
        fragments.add(applyFragment);
        restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        DormRelatedRecordFragment recordFragment = restored != null ? (DormRelatedRecordFragment) restored : new DormRelatedRecordFragment();
        recordFragment.setLazyLoad(false);
        recordFragment.setPageTag("退宿申请记录");
        recordFragment.setModelType(modelType);
        recordFragment.setFragmentType("selectChectoutApply");
        fragments.add(recordFragment);

        RetireDormPagerAdapter adapter = new RetireDormPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Every page change calls lazyLoad on the new page and then initData on all pages,
                // including the one not shown.
                fragments.get(position).lazyLoad();
                for (BaseFragment fragment : fragments) {
                    fragment.initData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        modelName = intent.getStringExtra("modelName");
        modelType = intent.getIntExtra("modelType", 7);
    }

    public class RetireDormPagerAdapter extends FragmentPagerAdapter {

        public RetireDormPagerAdapter(FragmentManager fm) {
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the fragments list, so its order fixes the positions, and
            // getPageTitle takes each tab title from the fragment's page tag.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getPageTag();
        }
    }
}
