/*
 * Searches scores by a typed keyword, sent as Sid to the paged findScoreList endpoint, and lists
 * the results with pull-to-refresh and load-more. Submitting, the search button, pull refresh and
 * retry all reset pageNum to 1 before fetchScores, while load-more increments it. Every response
 * passes through ScoreCallback into handleScores, which picks showScores, showEmptyState or
 * showLoadError; these use pageNum to decide whether to replace or append rows and which refresh
 * animation to end. The inherited loadState is the shared guard: 1 while a request is in flight
 * blocks new searches and pulls, and each outcome sets it to 2, 3 or 4.
 */
package com.gardavan.smartlogistics.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ScoreInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.core.content.ContextCompat;
import app.adapter.ScoreQueryAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import app.util.StatusBarHelper;
import app.util.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 成绩查询
 */
@ContentView(R.layout.activity_score_query)
@SuppressLint("NonConstantResourceId")
public class ScoreQueryActivity extends BaseActivity {

    /**
     * Last searched text; refresh and load-more repeat the same query with it.
     */
    private String keyword;
    /**
     * Page of the next request, starting at 1; rolled back by one when a later page fails or comes
     * back empty.
     */
    private int pageNum = 1;
    private ScoreQueryAdapter resultAdapter;
    @ViewInject(R.id.iv_back)
    private ImageView backButton2;
    @ViewInject(R.id.sv_search_number)
    private SearchView searchView;
    @ViewInject(R.id.tv_search_go)
    private TextView searchButton;
    @ViewInject(R.id.rfl_list)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    private RecyclerView recyclerView;

    @Override
    public void onPreInit() {
        StatusBarHelper.setStatusBarColor(self, ContextCompat.getColor(self, R.color.color_ff), true);
    }

    @Override
    public void initView() {
        initLoadViews();
        // Initial state before any search; elsewhere only the value 1 is checked.
        setLoadState(0);
        initSearchView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        // Starts with no data; rows arrive through setData or addAll.
        resultAdapter = new ScoreQueryAdapter(self, null);
        recyclerView.setAdapter(resultAdapter);
    }

    private void initSearchView() {
        // Restyles the SearchView's inner text field and clears the background of its plate.
        TextView textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextSize(15);
        textView.setTextColor(ContextCompat.getColor(self, R.color.color_4d));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void initData() {
        backButton2.setOnClickListener(this::onBackClick);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Blank text turns the button into a cancel button; onSearchClick closes the
                // screen in that case.
                if (TextUtils.isEmpty(newText.trim())) {
                    searchButton.setText("取消");
                    searchButton.setTextColor(ContextCompat.getColor(self, R.color.color_4d));
                } else {
                    searchButton.setText("搜索");
                    searchButton.setTextColor(ContextCompat.getColor(self, R.color.color_primary));
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search while a request is in flight is refused, so two responses cannot race
                // on pageNum.
                if (loadState == 1) {
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    keyword = query.trim();
                    pageNum = 1;
                    setLoadState(1);
                    fetchScores();
                }
                return false;
            }
        });
        searchButton.setOnClickListener(this::onSearchClick);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        reloadButton.setOnClickListener(this::onRetryClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSearchClick(View view) {
        // The keyboard is hidden here; submitting from the keyboard does not hide it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
        keyword = searchView.getQuery().toString().trim();
        // An empty query closes the activity, matching the cancel label.
        if (TextUtils.isEmpty(keyword)) {
            finish();
        } else {
            if (loadState == 1) {
                ToastUtil.showToastMessage("请等待数据加载完成");
            } else {
                pageNum = 1;
                setLoadState(1);
                fetchScores();
            }
        }
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        // Pull refresh reloads page 1 with the current keyword; if a request is already running,
        // the spinner is ended at once.
        if (loadState != 1) {
            loadState = 1;
            pageNum = 1;
            fetchScores();
        } else {
            this.refreshLayout.finishRefresh();
        }
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        if (loadState != 1) {
            List<ScoreInfo> list = resultAdapter.getData();
            // With nothing listed there is no next page, so pageNum resets to 1 and no request is
            // sent.
            if (list == null || list.size() == 0) {
                pageNum = 1;
                this.refreshLayout.finishLoadMore();
            } else {
                loadState = 1;
                // After page 1 is shown, pageNum becomes 2 here; if that page fails, showLoadError
                // returns it to 1.
                pageNum++;
                fetchScores();
            }
        } else {
            this.refreshLayout.finishLoadMore();
        }
    }

    private void onRetryClick(View view) {
        pageNum = 1;
        setLoadState(1);
        fetchScores();
    }

    /**
     * 加载查询结果
     */
    private void fetchScores() {
        String path = String.format("buildsx/api/%s", "findScoreList");
        String url = NetworkUtils.buildUserPagedUrl(path);
        Map<String, String> params = new HashMap<>();
        // Sid carries the keyword and pageNum is sent as a decimal string.
        params.put("Sid", keyword);
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(url, params, new ScoreCallback());
    }

    private void showScores(List<ScoreInfo> scoreList) {
        // Later pages are appended and end load-more; the first page replaces the data and ends
        // refresh.
        if (pageNum > 1) {
            loadState = 2;
            resultAdapter.addAll(scoreList);
            refreshLayout.finishLoadMore(true);
        } else {
            setLoadState(2);
            resultAdapter.setData(scoreList);
            refreshLayout.finishRefresh(true);
        }
    }

    private void showLoadError() {
        if (pageNum > 1) {
            loadState = 3;
            refreshLayout.finishLoadMore(false);
            // Undoes the increment from onLoadMoreRequested, so the next load-more asks for the
            // same page again.
            pageNum--;
        } else {
            setLoadState(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    private void showEmptyState() {
        if (pageNum > 1) {
            loadState = 4;
            // Ends load-more without delay and marks that there is no more data, then rolls the
            // page back.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setLoadState(4);
            // An empty first page clears the list and resets the no-more-data mark that an empty
            // later page may have set.
            resultAdapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    private void handleScores(List<ScoreInfo> scoreList) {
        // A null parse result is treated as a failure, while an empty list is a valid empty
        // answer.
        if (scoreList != null) {
            if (scoreList.size() > 0) {
                showScores(scoreList);
            } else {
                showEmptyState();
            }
        } else {
            showLoadError();
        }
    }


    /**
     * 搜索结果回调
     */
    public class ScoreCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // The body is parsed as a JSON array of ScoreInfo and handed to handleScores.
            List<ScoreInfo> scoreList = JSON.parseArray(result, ScoreInfo.class);
            handleScores(scoreList);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadError();
        }
    }
}
