/*
 * Builds the home screen: an auto-turning banner, a four-column grid of service entries with badge
 * counts, and a tab pager of notice lists that share one pull-to-refresh layout. Banners, services
 * and audit counts each load through HttpClient callbacks that record progress in an int status,
 * so a load already in flight is not started again. The service response also supplies auditList
 * and triggers requestAuditCounts, whose reply updateServiceCounts folds into the grid. Refresh
 * and load-more gestures are passed to whichever tab fragment the pager shows.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AdInfo;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.entity.ServiceListInfo;
import com.gardavan.smartlogistics.frame.scanCode.ScanCodeActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ServiceListAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.PrefUtils;
import app.util.DormMenuRouter;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;
import app.util.StatusBarHelper;
import app.util.ToastUtil;
import app.leave.approval.NotifyListFragment;
import app.joblog.receive.NoticeListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseStatusFragment {
    /**
     * Named codes for statuses 2 to 4; the loading status 1 is written as a bare literal
     * throughout.
     */
    private static final int LOAD_DONE = 2;
    private static final int LOAD_ERROR = 3;
    private static final int NO_DATA = 4;

    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    public ConvenientBanner<String> banner;
    public RecyclerView serviceRecycler;
    public SlidingTabLayout tabLayout;
    public ImageView noticeIcon;
    public ViewPager viewPager;

    public ServiceListAdapter serviceAdapter;
    /**
     * Opens a tapped service; it needs the context and loading dialog given in initArguments.
     */
    public DormMenuRouter servicePresenter;

    // 0 not loaded, 1 loading, 2 done, 3 error, 4 empty
    public int bannerStatus = 0;
    public int serviceStatus = 0;
    public int auditStatus = 0;

    /**
     * Tab fragments in pager order. The pager adapter, the refresh handlers and the page listener
     * all index into it with the pager's current item, so its order must match the tabs.
     */
    public List<BaseStatusFragment> fragments;
    /**
     * Approval entries from the service response. Their names join the count request, and their
     * counts are summed into the aggregate grid entry.
     */
    public List<ServiceInfo> auditList;

    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout v) {
        // A pull restarts banners and services unless a load is already in flight, then asks the
        // visible tab to reload.
        if (bannerStatus != 1) {
            bannerStatus = 1;
            loadBanners();
        }

        if (serviceStatus != 1) {
            serviceStatus = 1;
            loadServices();
        }

        int index = viewPager.getCurrentItem();
        BaseStatusFragment fragment = fragments.get(index);
        fragment.reloadView();
    }

    /**
     * Load-more only pages the visible tab; banners and services are left alone.
     */
    private void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout v) {
        int index = viewPager.getCurrentItem();
        BaseStatusFragment fragment = fragments.get(index);
        fragment.refreshView();
    }

    private void onScanClick(View v) {
        NavigationUtil.startActivity(activity, ScanCodeActivity.class);
    }

    private void onServiceClick(int index) {
        ServiceInfo serviceInfo = serviceAdapter.getItem(index);

        String url = serviceInfo.getLink();
        String category = serviceInfo.getLevel();
        String title = serviceInfo.getName();
        int modelCode = serviceInfo.getCode();

        // Link, level, name and code all go to the router, which opens the screen from them.
        servicePresenter.openByModelCode(url, category, title, modelCode);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        refreshLayout = view.findViewById(R.id.rfl_main);
        toolbar = view.findViewById(R.id.tb_main);
        banner = view.findViewById(R.id.ban_main);
        serviceRecycler = view.findViewById(R.id.rv_main);
        tabLayout = view.findViewById(R.id.stl_main);
        noticeIcon = view.findViewById(R.id.iv_notice);
        viewPager = view.findViewById(R.id.vp_main);

        return view;
    }

    @Override
    public void initView() {
        setupToolbar();;
        setupBanner();
        setupServiceGrid();
        setupTabs();
    }

    public final void setupBanner() {
        banner.setPageIndicator(new int[]{R.mipmap.point_white, R.mipmap.point_blue});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    public final void setupServiceGrid() {
        // Four columns. The adapter starts with no data and is filled by ServiceListCallback.
        RecyclerViewUtil.setGridLayoutManager(activity, serviceRecycler, 4);
        serviceAdapter = new ServiceListAdapter(activity, null);
        serviceRecycler.setAdapter(serviceAdapter);
    }

    public final void setupTabs() {
        fragments = new ArrayList<>();
        String name = PrefUtils.getString2(activity, "school_name", "");

        // A stored school name that contains the fixed marker gives a single notice tab with
        // custom tab spacing and the notice icon. Any other name, including an empty or missing
        // one, gives the two-tab branch.
        if (!TextUtils.isEmpty(name) && name.contains("西部机场")) {
            tabLayout.setIndicatorHeight(0);
            tabLayout.setTabSpaceEqual(false);
            tabLayout.setTabPadding(35);
            noticeIcon.setVisibility(View.VISIBLE);

            // 住宿通报
            NoticeListFragment reportFragment = new NoticeListFragment();
            reportFragment.setPageTag("住宿通报");
            reportFragment.setLazyLoad(true);
            reportFragment.setRefreshLayout(refreshLayout);
            fragments.add(reportFragment);
        } else {
            noticeIcon.setVisibility(View.GONE);

            // 新闻公告
            NotifyListFragment newsFragment = new NotifyListFragment();
            newsFragment.setPageTag("新闻公告");
            newsFragment.setLazyLoad(true);
            // The first tab loads lazily and the second does not; each gets its own endpoint name
            // and the shared refresh layout.
            newsFragment.setup("getHallNews", refreshLayout);
            fragments.add(newsFragment);

            // 通知公告
            NotifyListFragment noticeFragment = new NotifyListFragment();
            noticeFragment.setPageTag("通知公告");
            noticeFragment.setLazyLoad(false);
            noticeFragment.setup("getHallNotices", refreshLayout);
            fragments.add(noticeFragment);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs live in the child fragment manager, which is new each time this fragment is
        // added again, so the adapter is set on every view creation and dropped in onDestroyView.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // Same name test as in setupTabs. This part runs only after the pager has been attached
        // to the tab layout.
        String name = PrefUtils.getString2(activity, "school_name", "");
        if (!TextUtils.isEmpty(name) && name.contains("西部机场")) {
            // Only the first tab title is recoloured, and in this branch it is the only tab.
            TextView textView = tabLayout.getTitleView(0);
            textView.setTextColor(ContextCompat.getColor(activity, R.color.color_4d));
        }
    }

    @Override
    public void onDestroyView() {
        viewPager.setAdapter(null);
        super.onDestroyView();
    }

    public final void setupToolbar() {
        setTitleBackground(ContextCompat.getColor(activity, R.color.color_00_00));
        setTitleRes(R.string.home);
        setRightIconVisible(true);

        // Padding the toolbar by the status bar height keeps its content below the status bar.
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(activity);
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        // The right title icon doubles as the scan button wired in initListener.
        rightIcon.setImageResource(R.mipmap.ico_scan);
    }

    @Override
    public void initArguments() {
        servicePresenter = new DormMenuRouter();
        servicePresenter.setContext(activity);
        servicePresenter.setDialog(loadingDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner turns only while the fragment is resumed.
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!banner.isTurning()) {
            // 3000 ms between pages; the isTurning check keeps a running banner from being
            // restarted.
            banner.startTurning(3000L);
        }

        List<ServiceInfo> serviceList = serviceAdapter.getData();
        // Returning to the screen requests the badge counts again, but only once the grid has
        // entries and no count request is pending.
        if (serviceList != null && serviceList.size() > 0 && auditStatus != 1) {
            auditStatus = 1;
            requestAuditCounts();
        }
    }

    public final void loadBanners() {
        String func = "findAllBanner";
        String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", func));
        Map<String, String> params = new HashMap<>();
        // Banners are fetched with an empty parameter map, while loadServices passes null.
        HttpClient.getInstance().httpGet(url, params, new BannerCallback());
    }

    public final void loadServices() {
        String func = "findAllservice";
        String url = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", func));
        HttpClient.getInstance().httpGet(url, null, new ServiceListCallback());
    }

    public final void loadAuditCounts(String names) {
        String func = "auditCountsNew";
        String url = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", func));

        Map<String, String> params = new HashMap<>();
        // names is the comma-joined, duplicate-free list built by requestAuditCounts.
        params.put("modelName", names);

        HttpClient.getInstance().httpGet(url, params, new AuditCountCallback());
    }

    @Override
    public void onLazyLoad() {
        // Lazy load retries only idle or failed loads; done and empty results are kept. Each load
        // started here shows the loading dialog, which the banner and service callbacks dismiss.
        if (bannerStatus == 0 || bannerStatus == LOAD_ERROR) {
            loadingDialog.show();
            bannerStatus = 1;
            loadBanners();
        }

        if (serviceStatus == 0 || serviceStatus == LOAD_ERROR) {
            loadingDialog.show();
            serviceStatus = 1;
            loadServices();
        }

        int index = viewPager.getCurrentItem();
        BaseStatusFragment fragment = fragments.get(index);
        // The visible tab then runs its own lazy load.
        fragment.lazyLoad();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        rightIcon.setOnClickListener(this::onScanClick);
        serviceAdapter.setOnItemClickListener(this::onServiceClick);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                BaseStatusFragment fragment = fragments.get(index);

                // Load-more is enabled only when the selected tab already has data. A tab that is
                // not a NotifyListFragment is cast to NoticeListFragment, matching the two kinds
                // setupTabs creates.
                if (fragment instanceof NotifyListFragment) {
                    NotifyListFragment notifyFragment = (NotifyListFragment) fragment;
                    refreshLayout.setEnableLoadMore(notifyFragment.hasData());
                } else {
                    NoticeListFragment noticeFragment = (NoticeListFragment) fragment;
                    refreshLayout.setEnableLoadMore(noticeFragment.hasData());
                }

                // Clears a no-more-data state left by the previous tab before the new one loads.
                refreshLayout.resetNoMoreData();
                fragment.lazyLoad();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Writes counts into grid entries by name. The aggregate entry named by the fixed literal gets
     * the sum of the counts for all auditList names: auditList A, B with counts A=2, B=3, C=5
     * gives 5. Other entries take the first count with the same name. Entries with no match, or
     * the aggregate when auditList is empty, keep their old count.
     */
    public final void updateServiceCounts(List<ServiceInfo> counts) {
        List<ServiceInfo> serviceList = serviceAdapter.getData();

        if (serviceList != null && serviceList.size() > 0) {
            for (ServiceInfo serviceInfo : serviceList) {
                if (TextUtils.equals(serviceInfo.getName(), "审批中心")) {
                    if (auditList != null && auditList.size() > 0) {
                        int total = 0;

                        for (ServiceInfo item : auditList) {
                            for (ServiceInfo count : counts) {
                                if (TextUtils.equals(item.getName(), count.getName())) {
                                    total += count.getCount();
                                    break;
                                }
                            }
                        }

                        serviceInfo.setCount(total);
                    }
                } else {
                    for (ServiceInfo count : counts) {
                        if (TextUtils.equals(serviceInfo.getName(), count.getName())) {
                            serviceInfo.setCount(count.getCount());
                            break;
                        }
                    }
                }
            }
        }

        // Redraws the grid even when no count changed.
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the names of the service entries and then the approval entries, drops duplicates while
     * keeping first order, and rejoins them with commas. Services X, Y and approvals Y, Z give
     * "X,Y,Z". When both lists are empty, no request is sent.
     */
    public final void requestAuditCounts() {
        StringBuilder builder = new StringBuilder();

        List<ServiceInfo> serviceList = serviceAdapter.getData();
        if (serviceList != null && serviceList.size() > 0) {
            for (ServiceInfo serviceInfo : serviceList) {
                builder.append(serviceInfo.getName());
                builder.append(",");
            }
        }

        if (auditList != null && auditList.size() > 0) {
            for (ServiceInfo serviceInfo : auditList) {
                builder.append(serviceInfo.getName());
                builder.append(",");
            }
        }

        String names = builder.toString();
        if (!TextUtils.isEmpty(names)) {
            if (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1);
            }

            String[] array = names.split(",");
            List<String> list = new ArrayList<>();

            for (String item : array) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            }

            builder = new StringBuilder();

            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                builder.append(item);

                if (i != list.size() - 1) {
                    builder.append(",");
                }
            }

            String data = builder.toString();
            loadAuditCounts(data);
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // Behavior value 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible tab
            // is resumed. Items and titles both come from fragments, and each title is that
            // fragment's page tag.
            super(fm, 1);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BaseStatusFragment fragment = fragments.get(position);
            return fragment.getPageTag();
        }
    }

    public class BannerCallback implements HttpClient.ResultCallback {

        public BannerCallback() {
        }

        @Override
        public void onSuccess(String response) {
            // The shared loading dialog is dismissed first, whatever the outcome.
            loadingDialog.dismiss();

            List<AdInfo> array = JSON.parseArray(response, AdInfo.class);

            // A null parse counts as an error and an empty array as no data; otherwise each ad's
            // image URL becomes one banner page.
            if (array != null) {
                if (array.size() > 0) {
                    List<String> images = new ArrayList<>();

                    for (AdInfo item : array) {
                        images.add(item.getImgUrl());
                    }

                    banner.setPages(new CBViewHolderCreator() {

                        @Override
                        public int getLayoutId() {
                            return R.layout.item_ad_image;
                        }

                        @Override
                        public BannerViewHolder createHolder(View itemView) {
                            return new BannerViewHolder(itemView);
                        }
                    }, images);

                    bannerStatus = LOAD_DONE;
                } else {
                    bannerStatus = NO_DATA;
                }
            } else {
                bannerStatus = LOAD_ERROR;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            bannerStatus = LOAD_ERROR;
        }
    }

    public static class BannerViewHolder extends Holder<String> {

        public ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            bannerImage = itemView.findViewById(R.id.iv_ad);
        }

        @Override
        public void updateUI(String data) {
            // Each page loads its URL, with def_image as the placeholder.
            HttpClient.getInstance().loadImage(data, R.mipmap.def_image, bannerImage);
        }
    }

    public class ServiceListCallback implements HttpClient.ResultCallback {

        public ServiceListCallback() {
        }

        @Override
        public void onSuccess(String response) {
            loadingDialog.dismiss();
            ServiceListInfo listInfo = JSON.parseObject(response, ServiceListInfo.class);

            if (listInfo != null) {
                List<ServiceInfo> serviceList = listInfo.getListservice();
                // The list goes to the adapter before it is checked, so a null or empty list also
                // reaches setData.
                serviceAdapter.setData(serviceList);

                if (serviceList != null && serviceList.size() > 0) {
                    serviceStatus = LOAD_DONE;
                } else {
                    serviceStatus = NO_DATA;
                }

                // auditList is stored before requestAuditCounts so its names join the request; the
                // request is skipped while another is pending.
                auditList = listInfo.getListCheck();

                if (auditStatus != 1) {
                    auditStatus = 1;
                    requestAuditCounts();
                }
            } else {
                serviceStatus = LOAD_ERROR;
                ToastUtil.showToastMessage("数据获取失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            serviceStatus = LOAD_ERROR;
            ToastUtil.showToastMessage("数据获取失败");
        }
    }

    public class AuditCountCallback implements HttpClient.ResultCallback {

        public AuditCountCallback() {
        }

        @Override
        public void onSuccess(String response) {
            // This callback leaves the loading dialog alone, because loadAuditCounts never shows
            // it. Counts are applied only for a non-empty array, and a null parse marks an error.
            List<ServiceInfo> counts = JSON.parseArray(response, ServiceInfo.class);

            if (counts != null) {
                if (counts.size() > 0) {
                    auditStatus = LOAD_DONE;
                    updateServiceCounts(counts);
                } else {
                    auditStatus = NO_DATA;
                }
            } else {
                auditStatus = LOAD_ERROR;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            auditStatus = LOAD_ERROR;
        }
    }
}
