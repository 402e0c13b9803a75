/*
 * Hosts three repair lists as ViewPager pages under a sliding tab bar, each querying "repairList"
 * with its own state, and writes per-state counts into the tab titles. The page fragments are
 * built once in initView, and the pager adapter is attached on each view creation and removed on
 * each view destruction. Selecting a page, lazy loading, refreshing and reloading are all passed
 * on to the child lists. This fragment's own status tracks only the count request: 1 while it is
 * pending, 2 after success and 3 after failure.
 */
package app.repair.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CountInfo;
import com.flyco.tablayout.SlidingTabLayout;

import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待维修  待评价  已评价
 * 页卡Fragment
 */
public class RepairTabFragment extends BaseStatusFragment {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * The list order sets the tab order, and the adapter and page listener look up pages by their
     * index in it.
     */
    public List<RepairListFragment2> fragments; //需要动态加载的fragment


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tab_pager, container, false);
        tabLayout = contentView.findViewById(R.id.stl_tab_pager);
        viewPager = contentView.findViewById(R.id.vp_tab_pager);
        return contentView;
    }

    @Override
    public void initView() {
        fragments = new ArrayList<>();

        //待维修
        RepairListFragment2 dwxFragment = new RepairListFragment2();
        dwxFragment.setLazyLoad(true);
        dwxFragment.setPageTag("待维修");
        dwxFragment.setQuery("repairList","待维修"); //查询
        // Passing this fragment lets each page's pull-to-refresh call notifyVisible here.
        dwxFragment.setParentFragment(this);
        fragments.add(dwxFragment);

        //待评价
        RepairListFragment2 dpjFragment = new RepairListFragment2();
        dpjFragment.setLazyLoad(false); //不需要主动加载
        dpjFragment.setPageTag("待评价");
        dpjFragment.setQuery("repairList","待评价");
        dpjFragment.setParentFragment(this);
        fragments.add(dpjFragment);

        //已评价
        RepairListFragment2 ypjFragment = new RepairListFragment2();
        ypjFragment.setLazyLoad(false); //不需要主动加载
        ypjFragment.setPageTag("已评价");
        ypjFragment.setQuery("repairList","已评价");
        ypjFragment.setParentFragment(this);
        fragments.add(ypjFragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化Adapter
        // The pages live in the child fragment manager, which is new each time this fragment is
        // added again, so the adapter is set on every view creation and dropped in onDestroyView.
        final TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, because the tab bar builds its titles from the adapter's
        // getPageTitle.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroyView() {
        viewPager.setAdapter(null);
        // The tab titles are built again with the adapter, so the counts are fetched again.
        status = 0;
        super.onDestroyView();
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The selected page then loads only if RepairListFragment2.onLazyLoad finds it not
                // yet loaded or failed on page 1.
                RepairListFragment2 fragment = fragments.get(position);
                fragment.lazyLoad();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void onVisible() {
        // Asks for the counts every time the fragment becomes visible, unless a count request is
        // already pending.
        if (status != 1) {
            status = 1;
            requestRepairCount();
        }
    }

    @Override
    public void onLazyLoad() {
        // The current page is asked to load every time, but the counts are fetched again only if
        // not yet loaded or after a failure.
        int current = viewPager.getCurrentItem();
        fragments.get(current).lazyLoad();
        if (status == 0 || status == 3) {
            status = 1;
            requestRepairCount();
        }
    }

    @Override
    public void onRefreshData() {
        // Resetting status to 0 means the next onLazyLoad fetches the counts again, and each child
        // resets to page 1.
        status = 0;
        for (int i = 0; i < fragments.size(); i++) {
            RepairListFragment2 fragment = fragments.get(i);
            fragment.refreshData();
        }
    }

    @Override
    public void onReload() {
        // The current page reloads at once; the other pages are only reset, so they load when next
        // shown.
        onVisible();
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < fragments.size(); i++) {
            RepairListFragment2 fragment = fragments.get(i);
            if (i == current) {
                fragment.reloadView();
            } else {
                fragment.refreshData();
            }
        }
    }

    public final void requestRepairCount() {
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "myRepairCount"));
        HttpClient.getInstance().httpGet(url, null, new CountCallback());
    }

    /**
     * 我的数据统计回调
     */
    public class CountCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // Titles are matched by the text they contain, so a title that already shows a count
            // is rewritten with the new one. For example, "待维修(3)" with a count of 5 becomes
            // "待维修(5)". Tabs that match no state keep their title.
            CountInfo info = JSON.parseObject(result, CountInfo.class);
            if (info != null) {
                status = 2;
                int count = tabLayout.getTabCount();
                for (int i = 0; i < count; i++) {
                    TextView textView = tabLayout.getTitleView(i);
                    String title = textView.getText().toString().trim();
                    if (title.contains("待维修")) {
                        title = "待维修(" + info.getDwxCount() + ")";
                    }else if (title.contains("已驳回")) {
                        title = "已驳回(" + info.getYbhCount() + ")";
                    } else if (title.contains("待评价")) {
                        title = "待评价(" + info.getDpjCount() + ")";
                    }else if (title.contains("已评价")) {
                        title = "已评价(" + info.getYpjCount() + ")";
                    }
                    textView.setText(title);
                }
            } else {
                // An unreadable reply sets status to 3, so the next onLazyLoad asks for the counts
                // again.
                status = 3;
            }
        }

        @Override
        public void onError(Throwable e, boolean ignoreError) {
            status = 3;
        }

    }

    /**
     * ViewPager的Adapter
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // Behaviour 1 is FragmentPagerAdapter's resume-only-current-fragment mode, in which
            // only the visible page reaches the resumed state.
            super(fm, 1); // 仅当前页面可以显示
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in fragments, so the page listener and this adapter act
            // on the same objects.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getPageTag(); // 获取页面标题
        }

    }

}
