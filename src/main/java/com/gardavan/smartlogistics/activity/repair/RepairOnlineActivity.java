/*
 * Hosts three repair screens behind a bottom navigation bar: submitting a repair, the user's own
 * repairs and a public repair list. setupNavigation builds the tabs and setupFragments creates one
 * fragment per tab in the same order, showing the second first when the intent carries
 * customContent. Selecting a tab swaps that fragment into the container and retitles the screen.
 * The REPAIR_INFO_CHANGE broadcast makes onDataChanged refresh the list tabs.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.base.BaseStatusFragment;
import app.util.BroadcastUtil;
import app.repair.list.RepairListFragment;
import app.repair.list.RepairSubmitFragment;
import app.repair.list.RepairTabFragment;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 在线报修
 */
@ContentView(R.layout.activity_bottom_icon_navigation)
@SuppressLint("NonConstantResourceId")
public class RepairOnlineActivity extends BaseActivity {
    @ViewInject(R.id.pnv_navigation)
    public PageNavigationView navigationView;

    public NavigationController navigationController;
    public FragmentManager fragmentManager;
    public List<BaseStatusFragment> fragments;

    public TabRefreshReceiver tabRefreshReceiver;

    /**
     * Any non-empty value opens the screen on the "我的报修" tab instead of the submit tab.
     */
    public String customContent;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        customContent = intent.getStringExtra("customContent");
    }

    @Override
    public void initView() {
        setTitleText("我要报修");
        setBackVisible(true);

        setupNavigation();
        setupFragments();
    }

    public final void setupNavigation() {
        // Tab order must match the fragments list indices used in onSelected and onDataChanged.
        navigationController = navigationView.custom()
                .addItem(createTabItem(R.mipmap.release_gray, R.mipmap.release_blue, "我要报修"))
                .addItem(createTabItem(R.mipmap.market_gray, R.mipmap.market_blue, "我的报修"))
                .addItem(createTabItem(R.mipmap.release_gray, R.mipmap.release_blue, "报修广场"))
                .build();
    }

    public final void setupFragments() {
        fragmentManager = getSupportFragmentManager();

        fragments = new ArrayList<>();
        BaseStatusFragment fragment1 = new RepairSubmitFragment();
        // All three fragments are created fresh on each initView, and each is shown by replacing
        // the fl_navigation container, so only one is attached at a time.
        fragment1.setLazyLoad(true);
        BaseStatusFragment fragment2 = new RepairTabFragment();
        fragment2.setLazyLoad(true);
        BaseStatusFragment fragment3 = new RepairListFragment();
        fragment3.setLazyLoad(true);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        if (TextUtils.isEmpty(customContent)) {
            fragmentManager.beginTransaction().replace(R.id.fl_navigation, fragments.get(0)).commit();
        } else {
            // Moves the bar highlight to index 1 and shows fragment 1 directly, so the highlight
            // and content agree.
            navigationController.setSelect(1);
            fragmentManager.beginTransaction().replace(R.id.fl_navigation, fragments.get(1)).commit();
        }
    }

    public final BaseTabItem createTabItem(int normalIcon, int checkedIcon, String text) {
        NormalItemView item = new NormalItemView(self);
        item.initialize(normalIcon, checkedIcon, text);
        // Unchecked labels use color_92 and the checked label uses the primary color.
        item.setTextDefaultColor(ContextCompat.getColor(self, R.color.color_92));
        item.setTextCheckedColor(ContextCompat.getColor(self, R.color.color_primary));
        return item;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabRefreshReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, tabRefreshReceiver);
            tabRefreshReceiver = null;
        }
    }

    @Override
    public void initData() {
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onRepeat(int index) {
                // 仅空实现
            }

            @Override
            public void onSelected(int index, int old) {
                // Titles mirror the tab labels; an index outside 0 to 2 keeps the current title.
                switch (index) {
                    case 0:
                        setTitleText("我要报修");
                        break;
                    case 1:
                        setTitleText("我的报修");
                        break;
                    case 2:
                        setTitleText("报修广场");
                        break;
                    default:
                        // 仅空实现
                }
                // replace removes whichever fragment was in the container, so switching tabs
                // detaches the previous one.
                fragmentManager.beginTransaction().replace(R.id.fl_navigation, fragments.get(index)).commit();
            }
        });

        // 注册刷新广播
        if (tabRefreshReceiver == null) {
            tabRefreshReceiver = new TabRefreshReceiver();
            BroadcastUtil.registerReceiver(self, tabRefreshReceiver, "byx.intent.action.REPAIR_INFO_CHANGE");
        }
    }

    /**
     * 广播接收者：刷新Fragment
     */
    public class TabRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataChanged();
        }
    }

    @Override
    public void onDataChanged() {
        int selected = navigationController.getSelected();
        // Starts at 1 so the submit form (index 0) is never reset by a broadcast; the selected
        // list tab reloads its view and the other only refreshes data. With tab 2 selected, index
        // 1 gets refreshData and index 2 gets reloadView.
        for (int i = 1; i < fragments.size(); i++) {
            BaseStatusFragment fragment = fragments.get(i);
            if (selected == i) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
    }
}
