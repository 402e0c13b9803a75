/*
 * Shows a three-page swipeable introduction with a row of dots marking the current page. initView
 * builds the page fragments and one dot entry per page, with the first dot selected, and attaches
 * a FragmentPagerAdapter backed by mFragments. initData keeps the dots in step by marking them
 * again whenever a page is selected.
 */
package com.gardavan.smartlogistics.activity;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.GuidePointInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.GuidePointAdapter;
import app.base.BaseFragment;
import app.fragment.GuideFragment;
import app.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.actvity_guide)
@SuppressLint("NonConstantResourceId")
public class GuideActivity extends BaseActivity {

    // 视图：分页控件
    @ViewInject(R.id.vp_guide)
    public ViewPager mGuideVP;

    // 视图：指示点列表
    @ViewInject(R.id.rv_guide_point)
    public RecyclerView mPointRV;

    // 指示点列表适配器
    public GuidePointAdapter mPointAdapter;

    // 分页项视图装载的 fragment 列表
    public final List<BaseFragment> mFragments = new ArrayList<>();

    // 在这里对控件的参数及值进行统一设置
    @Override
    public void initView() {

        // 使用退出检测
        enableExitOnBack();

        // 初始化指示点
        List<GuidePointInfo> pointItems = new ArrayList<>();
        // The page count of 3 is fixed here and matches the dot grid's column count set below.
        for(int i = 0; i < 3; i++) {

            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
            // After recreation the FragmentManager already holds them, so the restored instance is
            // reused instead of a second one being created. The page index is set again in both
            // cases.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mGuideVP.getId() + ":" + i);
            GuideFragment guideFragment = restored != null ? (GuideFragment) restored : new GuideFragment();
            guideFragment.setPageIndex(i);
            mFragments.add(guideFragment);

            GuidePointInfo pointInfo = new GuidePointInfo();
            pointInfo.setPointSelected(i == 0);
            pointItems.add(pointInfo);
        }

        // 设置分页控件的适配器
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        mGuideVP.setAdapter(pagerAdapter);

        // 设置指示点列表的布局管理器
        RecyclerViewUtil.setGridLayoutManager(self, mPointRV, 3);
        // The dots sit in a 3-column grid, one row for the three pages. This adapter holds
        // pointItems, whose entries onPageSelected updates.
        mPointAdapter = new GuidePointAdapter(self, pointItems);
        // 设置指示点列表适配器
        mPointRV.setAdapter(mPointAdapter);
    }

    // 在这里实现控件的点击事件及其他逻辑
    @Override
    public void initData() {

        //region [ 分页控件 ] ---------------------------------------------

        mGuideVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Marks only the dot at the new position and then redraws the list. For example,
            // moving to page 2 leaves the flags as [false, false, true].
            @Override
            public void onPageSelected(int i) {

                // 获取所有指示点数据并对指示点进行初始化
                List<GuidePointInfo> pointItems = mPointAdapter.getData();
                for(int k = 0; k < pointItems.size(); k++) {

                    pointItems.get(k).setPointSelected(k == i);
                }
                mPointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //endregion
    }

    /**
     * class: GuidePagerAdapter
     * description: 引导页面分页控件适配器
     */
    public class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
            // visible page reaches the resumed state.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int i) {
            // Pages come straight from mFragments, which initView fills completely before it gives
            // this adapter to the pager.
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
