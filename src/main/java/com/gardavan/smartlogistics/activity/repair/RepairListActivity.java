/*
 * Shows repair orders as swipeable tabs, one RepairListFragment2 per state name passed in the
 * launching intent, and labels each tab with a live count. onPreInit reads the intent extras,
 * initView builds the fragments and binds the ViewPager to the SlidingTabLayout, and initData
 * wires page selection and a refresh broadcast. Counts come from a single GET request whose
 * CountCallback rewrites tab titles by matching state words, with loadState keeping requests from
 * overlapping. The REPAIR_INFO_CHANGE broadcast refreshes both the counts and every page.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CountInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.repair.list.RepairListFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报修列表
 */
@ContentView(R.layout.activity_tab_pager)
@SuppressLint("NonConstantResourceId")
public class RepairListActivity extends BaseActivity {
    @ViewInject(R.id.stl_tab_pager)
    public SlidingTabLayout tabLayout;
    @ViewInject(R.id.vp_tab_pager)
    public ViewPager viewPager;

    public String activityName;
    public String activityType;
    /**
     * State names in tab order; each one becomes a page's query state and its initial tab title,
     * so this extra must be present before initView runs.
     */
    public List<String> stateList;
    /**
     * Holds the same instances the adapter returns, indexed by page position; onPageSelected and
     * RefreshReceiver rely on that index matching the ViewPager item.
     */
    public List<RepairListFragment2> fragments;

    public RefreshReceiver refreshReceiver;
    
    /**
     * Latest count request, kept so onDestroy can cancel it before its callback touches destroyed
     * views.
     */
    public Callback.Cancelable request;
    
    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        activityName = intent.getStringExtra("activityName");
        activityType = intent.getStringExtra("activityType");
        stateList = (List<String>) intent.getSerializableExtra("activityStateList");
    }

    @Override
    public void initView() {
        setTitleText(activityName);
        setBackVisible(true);

        AlertDialog loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        fragments = new ArrayList<>();
        for (int i = 0; i < stateList.size(); i++) {
            String state = stateList.get(i);
            // After recreation the FragmentManager already holds pages under the adapter's default
            // "android:switcher:<pagerId>:<position>" tag and won't call getItem for them, so the
            // restored instance is reused; a new one would leave this list pointing at fragments
            // that are never shown.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            RepairListFragment2 fragment = restored != null ? (RepairListFragment2) restored : new RepairListFragment2();
            // Only the first page gets true; the other pages load through lazyLoad() in
            // onPageSelected, which ViewPager does not fire for the page shown initially.
            fragment.setLazyLoad(i == 0);
            fragment.setLoadingDialog(loadingDialog);
            fragment.setPageTag(state);
            fragment.setQuery(activityType, state);
            fragment.setModelName(activityName);
            fragments.add(fragment);
        }

        // With five or more tabs, equal spacing is turned off and a fixed padding of 10 is used so
        // long labels aren't squeezed into equal slots.
        if (fragments.size() > 4) {
            tabLayout.setTabSpaceEqual(false);
            tabLayout.setTabPadding(10);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            BroadcastUtil.unregisterReceiver(self, refreshReceiver);
            refreshReceiver = null;
        }
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 仅空实现
            }

            @Override
            public void onPageSelected(int position) {
                fragments.get(position).lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 仅空实现
            }
        });

        // 注册刷新广播
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            BroadcastUtil.registerReceiver(self, refreshReceiver, "byx.intent.action.REPAIR_INFO_CHANGE");
        }
    }

    @Override
    public void onPostInit() {
        // Requests only when no result is held: 0 is first entry per the existing comment, and 3
        // is set by CountCallback on a null parse or an error; 1 (in flight) and 2 (loaded) skip
        // the call.
        if (loadState == 0 || loadState == 3) {
            // 首次进界面或失败状态时请求
            loadState = 1;
            loadRepairCount();
        }
    }

    @Override
    public void onDataChanged() {
        // Unlike onPostInit, this also reloads after a success (2); it skips only while a request
        // is running (1), so bursts of broadcasts don't stack requests.
        if (loadState != 1) {
            loadState = 1;
            // 刷新taglayout文字
            loadRepairCount();
        }
    }

    /**
     * 刷新接口
     */
    public final void loadRepairCount() {
        String path = String.format("service/api/%s", "myRepairCount");
        String url = NetworkUtils.buildUserUrl(path);
        Map<String, String> args = new HashMap<>();
        args.put("tag", "1");
        // The GET carries the single parameter tag=1 to the user-scoped myRepairCount URL.
        request = HttpClient.getInstance().httpGet(url, args, new CountCallback());
    }
    /**
     * 刷新界面接口回调
     */
    public class CountCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // A null parse result counts as failure and sets loadState to 3, so a later onPostInit
            // retries.
            CountInfo count = JSON.parseObject(result, CountInfo.class);
            if (count != null) {
                loadState = 2;
                int count1 = tabLayout.getTabCount();
                for (int i = 0; i < count1; i++) {
                    TextView tabView = tabLayout.getTitleView(i);
                    // Matching uses contains on the current title and then rewrites the whole
                    // title, so repeated refreshes replace the old number: "待审核(3)" becomes
                    // "待审核(5)" rather than gaining a second count.
                    String text = tabView.getText().toString().trim();
                    if (text.contains("待审核")) {
                        text = "待审核(" + count.getDshCount() + ")";
                    } else if (text.contains("已审核")) {
                        text = "已审核(" + count.getYshCount() + ")";
                    } else if (text.contains("已驳回")) {
                        text = "已驳回(" + count.getYbhCount() + ")";
                    } else if (text.contains("待派工")) {
                        text = "待派工(" + count.getDpgCount() + ")";
                    }
                    // 已派工：公共、公寓
                    else if (text.contains("已派工")) {
                        // Dispatched tabs are split by sub-label: a title containing "公共" or "公寓"
                        // gets its own count, and any other "已派工" title gets the combined count.
                        if ( text.contains("公共") )
                            text = "已派工 - 公共(" + count.getYpgggCount() + ")";
                        else if ( text.contains("公寓") )
                            text = "已派工 - 公寓(" + count.getYpggyCount() + ")";
                        else
                            text = "已派工(" + count.getYpgCount() + ")";
                    } else if (text.contains("已总派工")) {
                        text = "已总派工(" + count.getYzpgCount() + ")";
                    } else if (text.contains("已分级派工")) {
                        text = "已分级派工(" + count.getYfjpgCount() + ")";
                    } else if (text.contains("已转单")) {
                        text = "已转单(" + count.getYzdCount() + ")";
                    } else if (text.contains("已上报")) {
                        text = "已上报(" + count.getYsbCount() + ")";
                    } else if (text.contains("已同级转单")) {
                        text = "已同级转单(" + count.getYtjzdCount() + ")";
                    } else if (text.contains("已转校外")) {
                        text = "已转校外(" + count.getYzxwCount() + ")";
                    } else if (text.contains("已挂起")) {
                        text = "已挂起(" + count.getYgqCount() + ")";
                    } else if (text.contains("待处理")) {
                        text = "待处理(" + count.getDclCount() + ")";
                    } else if (text.contains("待完工")) {
                        text = "待完工(" + count.getDwgCount() + ")";
                    } else if (text.contains("已完工")) {
                        text = "已完工(" + count.getYwgCount() + ")";
                    } else if (text.contains("待提交") || text.contains("已提交")) {
                        // 不用刷新数字
                    } else if (text.contains("待确认") || text.contains("已确认")) {
                        // 不用刷新数字
                    } else if (text.contains("已返修")) {
                        // 不用刷新数字
                    } else if (text.contains("待回访")) {
                        // 不用刷新数字
                    } else if (text.contains("已回访")) {
                        // 不用刷新数字
                    }
                    // Titles matching none of the counted states, including the branches that skip
                    // refreshing, are written back trimmed but otherwise unchanged.
                    tabView.setText(text);
                }
            } else {
                loadState = 3;
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The old tab titles stay in place; state 3 lets onPostInit or the next broadcast
            // request again.
            loadState = 3;
        }
    }

    /**
     * 广播接收者：刷新标签数量，重新加载当前Fragment并刷新其余Fragment
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新taglayout文字
            onDataChanged();

            // The visible page reloads in place while hidden pages only refresh their data.
            int page = viewPager.getCurrentItem();
            for (int i = 0; i < fragments.size(); i++) {
                RepairListFragment2 fragment = fragments.get(i);
                if (i == page) {
                    fragment.reloadView();
                } else {
                    fragment.refreshData();
                }
            }
        }
    }

    /**
     * 自定义FragmentPagerAdapter实现tab标签
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the current page reaches the resumed state; the others stay
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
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
            // The tab title is the state name set by setPageTag, which is the text CountCallback
            // later matches and extends with a count.
            return fragments.get(position).getPageTag();
        }
    }
}
