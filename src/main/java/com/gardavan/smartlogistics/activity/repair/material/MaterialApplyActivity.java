/*
 * Hosts two pages, an item-application form and the user's own applications, behind a two-cell
 * bottom navigation grid, and swaps the chosen fragment into the fl_navigation container. initView
 * builds the navigation adapter before the fragments, and initData then attaches the listener that
 * maps a tapped index to a title and a fragment. Both fragments share one loading dialog and load
 * lazily. onDataChanged reloads the visible page, refreshes the other and moves the selection off
 * the form page.
 */
package com.gardavan.smartlogistics.activity.repair.material;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.BottomNavAdapter;
import app.material.apply.MaterialApplyFragment;
import app.material.apply.MaterialApplyFragment2;
import app.base.BaseStatusFragment;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bottom_text_navigation)
@SuppressLint("NonConstantResourceId")
public class MaterialApplyActivity extends BaseActivity {

    @ViewInject(R.id.rv_navigation)
    public RecyclerView navigationList;

    public BottomNavAdapter navigationAdapter;
    public FragmentManager fragmentManager;
    /**
     * Position in this list matches the navigation index: 0 is the form fragment and 1 the
     * own-applications list, and both onDataChanged and the listener rely on that order.
     */
    public List<BaseStatusFragment> fragments;

    @Override
    public void onDataChanged() {
        for (int i = 0; i < fragments.size(); i++) {
            BaseStatusFragment fragment = fragments.get(i);
            // The visible fragment is rebuilt, while the hidden one only refreshes its data so it
            // is current when shown next.
            if (i == navigationAdapter.getSelectedIndex()) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
        // After a data change on the form page the selection moves to the second page; whether
        // that also swaps the fragment depends on the adapter's setSelectedIndex.
        if (navigationAdapter.getSelectedIndex() == 0) {
            navigationAdapter.setSelectedIndex(1);
        }
    }

    public final void initFragments() {
        // One dialog instance goes to both fragments, so they show and dismiss the same loading
        // indicator.
        AlertDialog loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        MaterialApplyFragment fragment1 = new MaterialApplyFragment();
        fragment1.setLazyLoad(true);
        fragment1.setLoadingDialog(loadingDialog);
        fragments.add(fragment1);
        MaterialApplyFragment2 fragment2 = new MaterialApplyFragment2();
        fragment2.setLazyLoad(true);
        fragment2.setLoadingDialog(loadingDialog);
        fragments.add(fragment2);
        // Only the first fragment is placed at start; later switches happen through replace in the
        // navigation listener.
        fragmentManager.beginTransaction().replace(R.id.fl_navigation, fragments.get(0)).commit();
    }

    public final void initNavigation() {
        // Two columns, one per navigation entry.
        RecyclerViewUtil.setGridLayoutManager(self, navigationList, 2);
        List<CommonInfo> dataList = new ArrayList<>();
        CommonInfo info1 = new CommonInfo();
        info1.setName("物品申请");
        dataList.add(info1);
        CommonInfo info2 = new CommonInfo();
        info2.setName("我的申请");
        dataList.add(info2);
        navigationAdapter = new BottomNavAdapter(self, dataList);
        navigationList.setAdapter(navigationAdapter);
        navigationAdapter.setSelectedIndex(0);
    }

    @Override
    public void initView() {
        setTitleText("物品申请");
        setBackVisible(true);
        initNavigation();
        initFragments();
    }

    @Override
    public void initData() {
        navigationAdapter.setListener(new BottomNavAdapter.OnNavigationSelectListener() {
            @Override
            public void onSelected(int index) {
                switch (index) {
                    case 0:
                        setTitleText("物品申请");
                        break;
                    case 1:
                        setTitleText("我的申请");
                        break;
                }
                fragmentManager.beginTransaction().replace(R.id.fl_navigation,
                        fragments.get(index)).commit();
            }

            @Override
            public void onReselected(int index) {}
        });
    }
}
