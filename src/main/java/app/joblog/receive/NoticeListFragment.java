/*
 * Shows a paged list of notices, with pinned items placed ahead of the page result. A load starts
 * with loadTopBulletins, whose TopBulletinCallback passes the pinned list (or null) to
 * loadBulletins. BulletinCallback then merges that list in front of the page result and passes the
 * combined list to handleBulletins, which routes to showBulletins, showEmpty or showError. The
 * inherited status value guards against overlapping loads: it is 1 while a request runs, then 2
 * when shown, 3 on error and 4 when empty. page tracks the page requested. refreshLayout comes
 * from setRefreshLayout and must be set before any load or refresh callback runs, since they all
 * call it.
 */
package app.joblog.receive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.NotifyInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.NotifyAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示消息
 */
public class NoticeListFragment extends BaseStatusFragment {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public NotifyAdapter adapter;
    /**
     * 1-based number of the last requested page. Load-more increments it, and a failed or empty
     * load-more steps it back.
     */
    public int page = 1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_no_refresh, parent, false);
        recyclerView = view.findViewById(R.id.rv_list);
        return view;
    }

    @Override
    public void initView() {
        initStatusViews();
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        adapter = new NotifyAdapter(activity, null);
        recyclerView.setAdapter(adapter);
        setStatus(0);
    }

    @Override
    public void onRefresh() {
        // Load-more path, ignored while a request runs (status 1). With an empty list there is
        // nothing to page from, so page resets to 1 and the footer closes. Otherwise the next page
        // is fetched without requesting pinned items again.
        if (status != 1) {
            List<NotifyInfo> list = adapter.getData();
            if (list == null || list.size() == 0) {
                page = 1;
                refreshLayout.finishLoadMore();
            } else {
                // 继续
                status = 1;
                page++;
                loadBulletins(null);
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onReload() {
        // Full reload from page 1 with pinned items. If a load is already running, it only ends
        // the pull-to-refresh animation.
        if (status != 1) {
            status = 1;
            page = 1;
            loadTopBulletins();
        } else {
            // 加载中，重置刷新状态
            refreshLayout.finishRefresh();
        }
    }

    public boolean hasData() {
        return adapter != null && adapter.getData() != null && adapter.getData().size() != 0;
    }

    public final void loadTopBulletins() {
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/small/%s", "selectStayBulletinTop"));
        HttpClient.getInstance().httpGet(url, null, new TopBulletinCallback());
    }

    /**
     * topList is handed to this request's callback and prepended only to its response. Load-more
     * calls pass null.
     */
    public final void loadBulletins(List<NotifyInfo> topList) {
        String api = String.format("buildsx/small/%s", "selectStayBulletin");
        String url = NetworkUtils.buildUserPagedUrl(api);
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(page));
        HttpClient.getInstance().httpGet(url, params, new BulletinCallback(topList));
    }

    public final void handleBulletins(List<NotifyInfo> bulletins) {
        if (bulletins != null) {
            if (bulletins.size() > 0) {
                showBulletins(bulletins);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    public final void showBulletins(List<NotifyInfo> bulletins) {
        // A page above 1 appends to the existing rows. Page 1 replaces them and re-enables
        // load-more, which onLazyLoad turned off.
        if (page > 1) {
            status = 2;
            adapter.addAll(bulletins);
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(true);
            setStatus(2);
            adapter.setData(bulletins);
            refreshLayout.finishRefresh(true);
        }
    }

    public final void showEmpty() {
        // An empty later page ends load-more with the no-more-data flag and steps page back, so
        // page 3 returns to 2 and the rows already shown stay. An empty first page clears the
        // adapter and resets the no-more-data flag.
        if (page > 1) {
            status = 4;
            refreshLayout.finishLoadMore(0, true, true);
            page--;
        } else {
            setStatus(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    public final void showError() {
        // A failed later page keeps the rows and steps page back, so the next load-more asks for
        // the same page again. A failed first page switches to the error status. Both cases show
        // the message.
        if (page > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            // 回到刷新之前的页数
            page--;
        } else {
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    private void onItemClick(int position) {
        NotifyInfo info = adapter.getItem(position);
        NavigationUtil.openWebView(activity, info.getUrl(), pageTag + "详情", false, false);
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onLazyLoad() {
        // Loads only on the first visit (status 0) or after a failed first page. Load-more stays
        // off until showBulletins re-enables it for page 1.
        if (status == 0 || (status == 3 && page == 1)) {
            lazyLoad = false;
            refreshLayout.setEnableLoadMore(false);
            setStatus(1);
            loadTopBulletins();
        }
    }

    private void onRetryClick(View v) {
        setStatus(1);
        loadTopBulletins();
    }

    @Override
    public void initListener() {
        reloadButton.setOnClickListener(this::onRetryClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public class TopBulletinCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            ResultListInfo<NotifyInfo> info = JSON.parseObject(result, new TypeReference<ResultListInfo<NotifyInfo>>() {
            });
            // A failed parse or missing data still requests the main list, with null as the pinned
            // list.
            List<NotifyInfo> bulletins = info != null ? info.getData() : null;
            loadBulletins(bulletins);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed pinned request also goes on to the main list, with no pinned items.
            loadBulletins(null);
        }
    }

    public class BulletinCallback implements HttpClient.ResultCallback {

        public List<NotifyInfo> cachedList;

        public BulletinCallback(List<NotifyInfo> cachedList) {
            this.cachedList = cachedList;
        }

        @Override
        public void onSuccess(String result) {
            ResultListInfo<NotifyInfo> info = JSON.parseObject(result, new TypeReference<ResultListInfo<NotifyInfo>>() {
            });
            List<NotifyInfo> bulletins = info != null ? info.getData() : null;
            // With page data, the pinned items go first when there are any. Without page data, the
            // pinned list alone is used. That list is null on later pages, which leads to the
            // error path in handleBulletins.
            if (bulletins != null) {
                if (cachedList != null) {
                    // 把置顶的放到前面
                    bulletins.addAll(0, cachedList);
                }
            } else {
                bulletins = cachedList;
            }
            handleBulletins(bulletins);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // On a failed page request, only the pinned items are shown. A null list reports an
            // error, and an empty one gives the empty state.
            handleBulletins(cachedList);
        }
    }
}
