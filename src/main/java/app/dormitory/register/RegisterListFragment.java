/*
 * Shows a paged, pull-to-refresh list of dormitory in/out records of one type, filtered by a
 * searched student name; the type comes from pageTag (早出 for 早出记录, 晚归 otherwise). Every load goes
 * through loadList and RegisterListCallback, then showList passes the rows to showData, showEmpty
 * or showError. Each of those handles page 1 (replace the list, switch the status view)
 * differently from later pages (append, end the load-more). status guards against overlapping
 * requests: every entry point except the reload button checks that no request is running before
 * loading. pageNum is raised before a load-more and lowered again when that page is empty or
 * fails.
 */
package app.dormitory.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RegisterInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.RegisterAdapter;
import app.base.BaseStatusFragment;
import app.common.util.KeyboardUtil;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公寓
 * 注册列表
 */

public class RegisterListFragment extends BaseStatusFragment {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public SearchView searchView;
    public TextView searchButton;

    public RegisterAdapter adapter;

    /**
     * Sent as stuName on every load; it starts empty and changes only when a search runs.
     */
    public String searchName = "";
    public int pageNum = 1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_list, container, false);
        refreshLayout = rootView.findViewById(R.id.rfl_list);
        recyclerView = rootView.findViewById(R.id.rv_list);
        searchView = rootView.findViewById(R.id.sv_search_number);
        searchButton = rootView.findViewById(R.id.tv_search_go);
        return rootView;
    }

    @Override
    public void initView() {
        KeyboardUtil.styleSearchText(activity, searchView);
        initStatusViews();

        initAdapter();

        setStatus(0);
    }

    public final void initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);

        adapter = new RegisterAdapter(activity, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLazyLoad() {
        //状态 0初始 1请求中 2有数据 3失败 4无数据
        if (status == 0 || (status == 3 && pageNum == 1)) {
            setStatus(1);
            loadList();
        }
    }

    @Override
    public void onReload() {
        // Like pull-to-refresh, but it also goes through setStatus; while a request is running it
        // only stops the refresh animation.
        if (status != 1) {
            pageNum = 1;
            setStatus(1);
            loadList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    public final void loadList() {
        String url = NetworkUtils.buildUserPagedUrl(String.format("buildsx/api/%s", "inoutdormitoryList"));
        Map<String, String> params = new HashMap<>();
        // The tab title picks the type: any pageTag other than 早出记录 lists 晚归 records.
        if (TextUtils.equals(pageTag, "早出记录")) {
            params.put("type", "早出");
        } else {
            params.put("type", "晚归");
        }
        params.put("stuName", searchName);
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new RegisterListCallback());
    }

    public class RegisterListCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            List<RegisterInfo> data = null;
            // The reply is either an object that wraps rows or a bare array, and its first
            // character picks the parser: a reply starting with { goes to ResultListInfo, a reply
            // starting with [ goes to parseArray.
            String checkChar = !TextUtils.isEmpty(result) ? result.substring(0, 1) : "";
            if (TextUtils.equals("{", checkChar)) {
                ResultListInfo<RegisterInfo> resultInfo = JSON.parseObject(result, new TypeReference<ResultListInfo<RegisterInfo>>() {
                });
                // A null wrapper or null rows leaves data null, which showList reports as an
                // error.
                if (resultInfo != null) {
                    data = resultInfo.getRows();
                }
            } else {
                data = JSON.parseArray(result, RegisterInfo.class);
            }

            showList(data);
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            showError();
        }
    }

    public final void showList(List<RegisterInfo> data) {
        if (data != null) {
            if (data.size() > 0) {
                showData(data);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    public final void showEmpty() {
        // A later page came back empty, so finishLoadMore with noMoreData true stops further
        // load-more and pageNum is lowered again. For example, with pages 1 and 2 shown, load-more
        // asks for page 3; it comes back empty and pageNum returns to 2.
        if (pageNum > 1) {
            // status is set directly rather than through setStatus, as on every later-page path.
            status = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setStatus(4);

            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            // An empty first page clears any earlier no-more-data flag, so load-more works again
            // after a new search or refresh.
            refreshLayout.resetNoMoreData();
        }
    }

    public final void showError() {
        // A failed later page lowers pageNum, so the next load-more asks for the same page again;
        // the rows already loaded stay.
        if (pageNum > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
        } else {
            setStatus(3);

            refreshLayout.finishRefresh(false);
        }

        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void showData(List<RegisterInfo> data) {
        // Later pages are appended; page 1 replaces whatever was shown.
        if (pageNum > 1) {
            status = 2;

            adapter.addAll(data);
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);

            adapter.setData(data);
            refreshLayout.finishRefresh(true);
        }
    }

    @Override
    public void onRefreshData() {
        // Returns to status 0 with no rows, so the next onLazyLoad loads page 1 again.
        pageNum = 1;

        setStatus(0);
        adapter.clearData();
    }

    @Override
    public void onInitData() {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this::reloadFirstPage);
        refreshLayout.setOnLoadMoreListener(this::loadNextPage);

        reloadButton.setOnClickListener(this::onResetClick);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Every submit starts a search. Submits made while a request is running are
                // dropped with a toast, so searchName can lag behind the text shown.
                if (status == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    searchName = query.trim();
                    pageNum = 1;
                    setStatus(1);
                    loadList();
                }
                return false;
            }
        });
        searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * Pull-to-refresh sets status 1 directly and loads page 1; while a request is running it only
     * stops the refresh spinner.
     */
    private void reloadFirstPage(RefreshLayout refreshListener) {
        if (status != 1) {
            status = 1;
            pageNum = 1;
            loadList();
        } else {
            refreshListener.finishRefresh();
        }
    }

    private void loadNextPage(RefreshLayout refreshListener) {
        if (status != 1) {
            // With no rows there is nothing to continue from, so load-more resets to page 1 and
            // just ends the gesture.
            if (adapter.getData().size() > 0) {
                status = 1;
                pageNum++;
                loadList();
            } else {
                pageNum = 1;
                refreshListener.finishLoadMore();
            }
        } else {
            refreshListener.finishLoadMore();
        }
    }

    private void onResetClick(View view) {
        // The reload button starts a page-1 load at once and, unlike the other entry points, does
        // not check status first.
        pageNum = 1;
        setStatus(1);
        loadList();
    }

    private void onSearchClick(View view) {
        // Hides the keyboard first; while a request is running the tap is ignored without a toast,
        // unlike a search submitted from the keyboard.
        onInitData();
        if (status != 1) {
            searchName = searchView.getQuery().toString().trim();
            pageNum = 1;
            setStatus(1);
            loadList();
        }
    }
}
