/*
 * Shows a paged news list with pull-to-refresh and load-more, and opens each item in a web view.
 * pageNum is the page being requested: refresh sets it to 1, load-more adds one, and a failed or
 * empty later page takes one away so the next load-more asks for the same page again. The callback
 * passes the parsed rows to dispatchNewsList, which picks the list, no-more or failure handler.
 * Each handler tests pageNum > 1 to choose between appending and finishing load-more, or replacing
 * the list, setting the page state and finishing refresh.
 */
package com.gardavan.smartlogistics.activity.other.news;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.NotifyInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.NotifyAdapter2;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *	新闻中心
 */
@ContentView(R.layout.activity_list)
@SuppressLint("NonConstantResourceId")
public class NewsCenterActivity extends BaseActivity {
	@ViewInject(R.id.rfl_list)
	public SmartRefreshLayout refreshLayout;
	@ViewInject(R.id.rv_list)
	public RecyclerView recyclerView;

	public NotifyAdapter2 newsAdapter;

	public int pageNum = 1; // 当前获取数据的页码

	@Override
	public void initView() {
		setBackVisible(true);
		setTitleText("新闻中心");

		initLoadViews();
		RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
		newsAdapter = new NotifyAdapter2(self, null);
		recyclerView.setAdapter(newsAdapter);
	}

	@Override
	public void onPostInit() {
		// 加载状态：0 未加载，1 加载中，2 有数据，3 加载失败，4 无数据
		if (loadState == 0 || (loadState == 3 && pageNum == 1)) {
			// Runs on first entry, or to retry only when page 1 failed; a failure on a later page
			// does not reload here.
			setLoadState(1);
			requestNews();
		}
	}

	@Override
	public void initData() {
		refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
		refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));

		reloadButton.setOnClickListener((view) -> onRetryClicked(view));
		newsAdapter.setOnItemClickListener((position) -> onNewsItemClicked(position));
	}

	private void onRefresh(RefreshLayout refreshLayout) {
		// While a request is running, both gestures just close their indicator and send no second
		// request.
		if (loadState != 1) {
			loadState = 1;
			pageNum = 1;
			requestNews();
		} else {
			this.refreshLayout.finishRefresh();
		}
	}

	private void onLoadMore(RefreshLayout refreshLayout) {
		if (loadState != 1) {
			List<NotifyInfo> list = newsAdapter.getData();

			if(list==null||list.size()==0){//没有设置页面的时候加载更多需要重新刷新页面
				// With nothing loaded there is no page to extend, so the indicator is closed and
				// no request is sent.
				pageNum = 1;
				this.refreshLayout.finishLoadMore();
			}else{
				loadState = 1;
			// For example, page 2 becomes 3 and page 3 is requested; if it fails or comes back
			// empty, pageNum goes back to 2.
			pageNum++;
			requestNews();
			}
		} else {
			this.refreshLayout.finishLoadMore();
		}
	}

	private void onRetryClicked(View v) {
		setLoadState(1);
		requestNews();
	}

	private void onNewsItemClicked(int position) {
		NotifyInfo notify = newsAdapter.getItem(position);
		NavigationUtil.openWebView(self, notify.getUrl(), "新闻公告详情", false, true);
	}

	public final void requestNews() {
		// The page number goes in the pageNum query parameter.
		String url = NetworkUtils.buildUserPagedUrl(String.format("Hall/api/%s", "getHallNews"));
		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(pageNum));
		HttpClient.getInstance().httpGet(url, params, new NewsListCallback());
	}

	public class NewsListCallback implements HttpClient.ResultCallback {
		@Override
		public void onSuccess(String content) {
			// The TypeReference keeps the generic type, so the rows come back as NotifyInfo.
			ResultListInfo<NotifyInfo> info = JSON.parseObject(content, new TypeReference<ResultListInfo<NotifyInfo>>(){});

			// A reply that does not parse leaves list null, which dispatchNewsList shows as a
			// failure.
			List<NotifyInfo> list = null;
			if (info != null) {
				list = info.getRows();
			}

			dispatchNewsList(list);
		}

		@Override
		public void onError(Throwable t, boolean isOnCallback) {
			showLoadFailure();
		}
	}

	public final void dispatchNewsList(List<NotifyInfo> list) {
		if (list != null) {
			if (list.size() > 0)
				showNewsList(list);
			else
				showNoMoreNews();
		} else {
			showLoadFailure();
		}
	}

	public final void showNewsList(List<NotifyInfo> list) {
		// Later pages are appended to the rows already shown; page 1 replaces the whole list.
		if (pageNum > 1) {
			loadState = 2;
			newsAdapter.addAll(list);
			refreshLayout.finishLoadMore(true);
		} else {
			setLoadState(2);
			newsAdapter.setData(list);
			refreshLayout.finishRefresh(true);
		}
	}

	public final void showLoadFailure() {
		if (pageNum > 1) {
			loadState = 3;
			refreshLayout.finishLoadMore(false);
			// Taking one away means the next load-more retries the same page.
			pageNum--;
		} else {
			setLoadState(3);
			refreshLayout.finishRefresh(false);
		}
		NetworkUtils.showNetworkMessage("获取数据失败");
	}

	public final void showNoMoreNews() {
		if (pageNum > 1) {
			loadState = 4;
			// No delay, reported as a success, and marked as having no more data, so the footer
			// stops loading more.
			refreshLayout.finishLoadMore(0, true, true);
			pageNum--;
		} else {
			setLoadState(4);
			// An empty first page clears the list, and resetNoMoreData lets load-more work again
			// after a later refresh.
			newsAdapter.setData(null);
			refreshLayout.finishRefresh(true);
			refreshLayout.resetNoMoreData();
		}
	}
}
