/*
 * Builds the service tab: an auto-scrolling ad banner and three grids of service entries (to-do,
 * workbench, school), each opening its target through DormMenuRouter and showing a per-entry
 * count. onLazyLoad and pull-to-refresh start two independent requests, for the banner and the
 * service list. Each request is guarded by its own state field (0 initial, 1 loading, 2 done, 3
 * failed, 4 empty), and neither is started while its state is 1. Once the service list arrives,
 * requestAuditCounts sends the distinct entry names, and AuditCountCallback merges the returned
 * counts into the adapters' items in place. The banner turns only between onResume and onPause.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AdInfo;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.entity.ServiceListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ServiceListAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.DormMenuRouter;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends BaseStatusFragment {

    public SmartRefreshLayout refreshLayout;                                                        //刷新控件

    public ConvenientBanner<String> banner;                                                         //广告控件

    public RecyclerView todoRecycler;                                                               //我的代办

    public ServiceListAdapter todoAdapter;                                                          //代办服务数据适配器

    public LinearLayout workLayout;                                                                 //工作台

    public RecyclerView workRecycler;                                                               //工作列表

    public ServiceListAdapter workAdapter;                                                          //工作服务数据适配器

    public LinearLayout schoolLayout;                                                               //学校服务

    public RecyclerView schoolRecycler;                                                             //学校服务列表

    public ServiceListAdapter schoolAdapter;                                                        //学校服务数据适配器

    /**
     * Set up in initArguments with the activity and the fragment's own loading dialog. It decides
     * where a tapped entry leads from its link, level, name and code.
     */
    public DormMenuRouter serviceNavigator;                                                         //服务导航器

    public int bannerState = 0;                                                                     //广告状态（0：初始化；1：正在加载；2：加载完成；3：加载失败；4：加载空）

    public int serviceState = 0;                                                                    //服务状态（0：初始化；1：正在加载；2：加载完成；3：加载失败；4：加载空）

    public int auditState = 0;                                                                      //待处理数量状态（0：初始化；1：正在加载；2：加载完成；3：加载失败；4：加载空）

    /**
     * Holds the entries awaiting audit from the last service response. They are never displayed;
     * they are only added to the count request and summed into the "审批中心" entry.
     */
    public List<ServiceInfo> checkList;                                                             //待审核数据

    /**
     * 创建内容视图
     *
     * @param inflater 视图生成器
     * @param container  父控件
     * @param savedInstanceState   页面参数
     * @return 内容视图
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_service, container, false);

        refreshLayout = contentView.findViewById(R.id.rfl_service);
        banner = contentView.findViewById(R.id.ban_service);
        todoRecycler = contentView.findViewById(R.id.rv_mine_service);
        workLayout = contentView.findViewById(R.id.ll_workbench);
        workRecycler = contentView.findViewById(R.id.rv_workbench);
        // The workbench and school sections start hidden and are shown only when the service
        // response carries a non-empty list for them.
        workLayout.setVisibility(View.GONE);
        schoolLayout = contentView.findViewById(R.id.ll_school_service);
        schoolRecycler = contentView.findViewById(R.id.rv_school_service);
        schoolLayout.setVisibility(View.GONE);
        return contentView;
    }

    /**
     * 初始化参数
     */
    @Override
    public void initArguments() {
        serviceNavigator = new DormMenuRouter();
        serviceNavigator.setContext(activity);
        serviceNavigator.setDialog(loadingDialog);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        //标题
        setupTitle();
        //广告
        setupBanner();
        //列表
        setupRecyclers();
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        //刷新
        refreshLayout.setOnRefreshListener(this::onRefresh);
        //我的服务列表
        todoAdapter.setOnItemClickListener(this::onTodoItemClick);
        //工作列表
        workAdapter.setOnItemClickListener(this::onWorkItemClick);
        //学校服务列表
        schoolAdapter.setOnItemClickListener(this::onSchoolItemClick);
    }

    /**
     * 设置标题
     */
    public final void setupTitle() {
        setTitleRes(R.string.service);
    }

    /**
     * 设置广告
     */
    public final void setupBanner() {
        banner.setPageIndicator(new int[]{R.mipmap.point_white, R.mipmap.point_blue});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * 设置列表
     */
    public final void setupRecyclers() {
        // Load-more is off, so the refresh layout only reports pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);
        //我的代办列表
        RecyclerViewUtil.setGridLayoutManager(activity, todoRecycler, 4);
        // Adapters start with null data, so getData may return null until a response arrives, and
        // onResume and requestAuditCounts check for that. The adapters must exist before
        // initListener attaches the item listeners, or those calls hit null.
        todoAdapter = new ServiceListAdapter(activity, null);
        todoRecycler.setAdapter(todoAdapter);
        //工作列表
        RecyclerViewUtil.setGridLayoutManager(activity, workRecycler, 4);
        workAdapter = new ServiceListAdapter(activity, null);
        workRecycler.setAdapter(workAdapter);
        //学校服务列表
        RecyclerViewUtil.setGridLayoutManager(activity, schoolRecycler, 4);
        schoolAdapter = new ServiceListAdapter(activity, null);
        schoolRecycler.setAdapter(schoolAdapter);
    }

    /**
     * 服务列表回调
     */
    public class ServiceListCallback implements HttpClient.ResultCallback {

        /**
         * 数据请求成功
         *
         * @param result 请求结果
         */
        @Override
        public void onSuccess(String result) {
            // The banner and service requests share one loading dialog, and whichever callback
            // arrives first dismisses it.
            loadingDialog.dismiss();
            ServiceListInfo listInfo = JSON.parseObject(result,ServiceListInfo.class);

            if (listInfo != null) {
                // The three flags record which sections received data. For example, three to-do
                // items, a null workbench list and an empty school list show only the to-do grid
                // and give serviceState 2. If all three lists are empty or null, the state is 4.
                boolean isLoadedA = false;
                boolean isLoadedB = false;
                boolean isLoadedC = false;
                //我的待办
                List<ServiceInfo> todoList = listInfo.getListToDo();
                if (todoList != null && todoList.size() > 0) {
                    isLoadedA = true;
                    todoRecycler.setVisibility(View.VISIBLE);
                    todoAdapter.setData(todoList);
                } else {
                    todoRecycler.setVisibility(View.GONE);
                }
                //工作格中数据
                List<ServiceInfo> workList = listInfo.getListwork();
                if (workList != null && workList.size() > 0) {
                    isLoadedB = true;
                    workLayout.setVisibility(View.VISIBLE);
                    workAdapter.setData(workList);
                } else {
                    workLayout.setVisibility(View.GONE);
                }
                //学校服务数据
                List<ServiceInfo> schoolList = listInfo.getListSchool();
                if (schoolList != null && schoolList.size() > 0) {
                    isLoadedC = true;
                    schoolLayout.setVisibility(View.VISIBLE);
                    schoolAdapter.setData(schoolList);
                } else {
                    schoolLayout.setVisibility(View.GONE);
                }
                if (isLoadedA || isLoadedB || isLoadedC) {
                    serviceState = 2;
                } else {
                    serviceState = 4;
                }
                // Both callbacks call finishRefresh, so the refresh indicator ends at the first
                // response rather than when both have arrived.
                refreshLayout.finishRefresh(true);
                //待审核数据
                checkList = listInfo.getListCheck();
                //获取数量
                if (auditState != 1) {
                    // This is skipped while auditState is 1, so a count request already marked as
                    // running by onResume is not sent twice. The names come from the adapters just
                    // filled and from checkList.
                    requestAuditCounts();
                }
            } else {
                // A null parse sets failed state 3, so the next lazy load or refresh requests the
                // list again. The grids keep whatever data they held before.
                serviceState = 3;
                ToastUtil.showToastMessage("数据获取失败");
                refreshLayout.finishRefresh(false);
            }
        }

        /**
         * 数据请求失败
         *
         * @param throwable 异常
         */
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            loadingDialog.dismiss();
            serviceState = 3;
            ToastUtil.showToastMessage("数据获取失败");
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * 广告数据回调
     */
    public class BannerCallback implements HttpClient.ResultCallback {

        /**
         * 数据请求成功
         *
         * @param result 结果
         */
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null parse counts as failure (3). An empty list gives 4 and leaves the current
            // pages as they are. Otherwise each ad's image URL becomes one page.
            List<AdInfo> bannerList = JSON.parseArray(result,AdInfo.class);
            if (bannerList != null) {
                if (bannerList.size() > 0) {
                    List<String> listImg = new ArrayList<>();
                    for (AdInfo item : bannerList) {
                        listImg.add(item.getImgUrl());
                    }
                    // The creator inflates item_ad_image for each page, and BannerViewHolder loads
                    // that page's URL into it.
                    banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public BannerViewHolder createHolder(View itemView) {
                            return new BannerViewHolder(itemView);
                        }
                        @Override
                        public int getLayoutId() {
                            return R.layout.item_ad_image;
                        }
                    }, listImg);
                    bannerState = 2;
                } else {
                    bannerState = 4;
                }
                refreshLayout.finishRefresh(true);
            } else {
                bannerState = 3;
                refreshLayout.finishRefresh(false);
            }
        }

        /**
         * 数据请求失败
         *
         * @param throwable 异常
         */
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Failure sets state 3, so onLazyLoad or a refresh will request the banners again.
            loadingDialog.dismiss();
            bannerState = 3;
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * 广告持有者
     */
    public static class BannerViewHolder extends Holder<String> {

        /**
         * Bound in initView from iv_ad and filled in updateUI, with def_image shown until the URL
         * has loaded.
         */
        public ImageView imageView;                                                                 //图片

        /**
         * 初始化持有者
         *
         * @param view 视图
         */
        public BannerViewHolder(View view) {
            super(view);
        }

        /**
         * 初始化视图
         *
         * @param view 视图
         */
        @Override
        public void initView(View view) {
            imageView = view.findViewById(R.id.iv_ad);
        }

        /**
         * 更新界面
         *
         * @param s 内容
         */
        @Override
        public void updateUI(String s) {
            HttpClient.getInstance().loadImage(s, R.mipmap.def_image, imageView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //重启广告滚动
        if (!banner.isTurning()) {
            // Auto-scroll resumes with a 3000 ms interval. onPause stops it, so the banner does
            // not turn while the fragment is paused.
            banner.startTurning(3000L);
        }
        //获取数量
        List<ServiceInfo> todoData = todoAdapter.getData();
        List<ServiceInfo> workData = workAdapter.getData();
        List<ServiceInfo> schoolData = schoolAdapter.getData();
        // Counts are refreshed on each resume once at least one grid has data, because the request
        // is built from the entries' names. auditState is set to 1 first, so repeated resumes
        // while waiting send no second request. The callback then sets 2, 3 or 4.
        if ((todoData != null && todoData.size() > 0) ||
                (workData != null && workData.size() > 0) ||
                (schoolData != null && schoolData.size() > 0)) {
            if (auditState != 1) {
                auditState = 1;
                requestAuditCounts();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止广告滚动
        banner.stopTurning();
    }

    /**
     * 加载懒视图
     */
    @Override
    public void onLazyLoad() {
        // Each request starts only from state 0 or 3. A banner or list that loaded (2) or came
        // back empty (4) is not fetched again by lazy loading; only onRefresh reloads those.
        if (bannerState == 0 || bannerState == 3) {
            loadingDialog.show();
            bannerState = 1;
            loadBanners();
        }
        if (serviceState == 0 || serviceState == 3) {
            loadingDialog.show();
            serviceState = 1;
            loadServices();
        }
    }

    /**
     * 刷新监听
     *
     * @param refreshLayout 刷新控件
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        //广告数据和服务数据都在加载中时直接结束刷新
        if (bannerState == 1 && serviceState == 1) {
            this.refreshLayout.finishRefresh();
            return;
        }
        //重新加载广告和服务
        if (bannerState != 1) {
            // A request is restarted only if it is not already loading. For example, with
            // bannerState 1 and serviceState 2, only the services reload.
            bannerState = 1;
            loadBanners();
        }
        if (serviceState != 1) {
            serviceState = 1;
            loadServices();
        }
    }

    /**
     * 我的代办点击
     *
     * @param position 角标
     */
    private void onTodoItemClick(int position) {
        // The tapped entry's link, level, name and code are all handed to the navigator, which
        // picks the destination. The work and school handlers do the same with their own adapters.
        ServiceInfo data = todoAdapter.getItem(position);
        String link = data.getLink();
        String level = data.getLevel();
        String name = data.getName();
        int code = data.getCode();
        serviceNavigator.openByModelCode(link, level, name, code);
    }

    /**
     * 工作点击
     *
     * @param position 角标
     */
    private void onWorkItemClick(int position) {
        ServiceInfo data = workAdapter.getItem(position);
        String link = data.getLink();
        String level = data.getLevel();
        String name = data.getName();
        int code = data.getCode();
        serviceNavigator.openByModelCode(link, level, name, code);
    }

    /**
     * 学校服务点击
     *
     * @param position 角标
     */
    private void onSchoolItemClick(int position) {
        ServiceInfo data = schoolAdapter.getItem(position);
        String link = data.getLink();
        String level = data.getLevel();
        String name = data.getName();
        int code = data.getCode();
        serviceNavigator.openByModelCode(link, level, name, code);
    }

    /**
     * 加载广告数据
     */
    public final void loadBanners() {
        //创建请求
        String requestUrl = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "findAllBanner"));
        HttpClient.getInstance().httpGet(requestUrl,null,new BannerCallback());
    }

    /**
     * 加载服务数据
     */
    public final void loadServices() {
        //创建请求
        String requestUrl = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", "findAllservice"));
        HttpClient.getInstance().httpGet(requestUrl,null,new ServiceListCallback());
    }

    //<editor-fold desc="服务数量">

    /**
     * 请求审核数量
     */
    public final void requestAuditCounts() {
        // Collects names from the three grids and from checkList as "A,B,B,C,". It then drops the
        // trailing comma, splits, removes repeats while keeping first-seen order, and rejoins as
        // "A,B,C". With no names at all the string is empty and no request is sent.
        StringBuilder modelNames = new StringBuilder();
        List<ServiceInfo> todoData = todoAdapter.getData();
        if (todoData != null && todoData.size() > 0) {
            for (ServiceInfo data : todoData) {
                modelNames.append(data.getName());
                modelNames.append(",");
            }
        }
        List<ServiceInfo> workData = workAdapter.getData();
        if (workData != null && workData.size() > 0) {
            for (ServiceInfo data : workData) {
                modelNames.append(data.getName());
                modelNames.append(",");
            }
        }
        List<ServiceInfo> schoolData = schoolAdapter.getData();
        if (schoolData != null && schoolData.size() > 0) {
            for (ServiceInfo data : schoolData) {
                modelNames.append(data.getName());
                modelNames.append(",");
            }
        }
        if (checkList != null && checkList.size() > 0) {
            for (ServiceInfo data : checkList) {
                modelNames.append(data.getName());
                modelNames.append(",");
            }
        }
        String targets = modelNames.toString();
        if (!TextUtils.isEmpty(targets)) {
            if (targets.endsWith(",")) {
                targets = targets.substring(0, targets.length() - 1);
            }
            String[] models = targets.split(",");
            List<String> listModels = new ArrayList<>();
            for (String model : models) {
                if (!listModels.contains(model)) {
                    listModels.add(model);
                }
            }
            modelNames = new StringBuilder();
            for (int i = 0; i < listModels.size(); i++) {
                modelNames.append(listModels.get(i));
                if (i != listModels.size() - 1) {
                    modelNames.append(",");
                }
            }
            postAuditCounts(modelNames.toString());
        }
    }

    /**
     * 请求审核数量
     *
     * @param modelNames 模块名称
     */
    public final void postAuditCounts(String modelNames) {
        //创建请求
        String requestUrl = NetworkUtils.buildUserUrl(String.format("datadepot/api/%s", "auditCountsNew"));
        Map<String,String> params = new HashMap<>();
        // The joined names go out as the single query parameter modelName.
        params.put("modelName",modelNames);
        HttpClient.getInstance().httpGet(requestUrl,params,new AuditCountCallback());
    }

    /**
     * 审核数量回调
     */
    public class AuditCountCallback implements HttpClient.ResultCallback {

        /**
         * 数据请求成功
         *
         * @param result 请求结果
         */
        @Override
        public void onSuccess(String result) {
            // This callback leaves the loading dialog alone. A non-empty list sets 2 and merges
            // the counts, and an empty list gives 4 with the counts untouched. A null parse or an
            // error gives 3, so the next resume asks again.
            List<ServiceInfo> countList = JSON.parseArray(result,ServiceInfo.class);
            if (countList != null) {
                if (countList.size() > 0) {
                    auditState = 2;
                    applyAuditCounts(countList);
                } else {
                    auditState = 4;
                }
            } else {
                auditState = 3;
            }
        }

        /**
         * 数据请求失败
         *
         * @param throwable 异常
         */
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            auditState = 3;
        }
    }

    /**
     * 应用审核数量
     *
     * @param countList 数量数据
     */
    public final void applyAuditCounts(List<ServiceInfo> countList) {
        //我的代办
        List<ServiceInfo> todoData = todoAdapter.getData();
        // Counts are written into the items the adapters already hold, so each adapter is notified
        // afterwards to redraw its grid.
        mergeCounts(todoData,countList);
        todoAdapter.notifyDataSetChanged();
        //工作格
        List<ServiceInfo> workData = workAdapter.getData();
        mergeCounts(workData,countList);
        workAdapter.notifyDataSetChanged();
        //学校服务
        List<ServiceInfo> serviceData = schoolAdapter.getData();
        mergeCounts(serviceData,countList);
        schoolAdapter.notifyDataSetChanged();
    }

    /**
     * 合并审核数量
     *
     * @param listData 列表数据
     * @param countList 数量数据
     */
    public final void mergeCounts(List<ServiceInfo> listData,List<ServiceInfo> countList) {
        if (listData != null && listData.size() > 0) {
            for (ServiceInfo service : listData) {
                // The entry named "审批中心" gets the sum of counts for every checkList item that has
                // a matching count record. For example, with checkList X and Y and counts X=2,
                // Y=5, Z=1, it shows 7. If checkList is null or empty, its count is left as it
                // was.
                if (TextUtils.equals(service.getName(), "审批中心")) {
                    //待审批
                    if (checkList != null && checkList.size() > 0) {
                        int count = 0;
                        for (ServiceInfo containedData : checkList) {
                            for (ServiceInfo data : countList) {
                                if (TextUtils.equals(containedData.getName(), data.getName())) {
                                    count += data.getCount();
                                    break;
                                }
                            }
                        }
                        service.setCount(count);
                    }
                } else {
                    // Every other entry takes the count of the first record with the same name.
                    // With no match, its previous count stays.
                    for (ServiceInfo data : countList) {
                        if (TextUtils.equals(service.getName(),data.getName())) {
                            service.setCount(data.getCount());
                            break;
                        }
                    }
                }
            }
        }
    }

    //</editor-fold>
}
