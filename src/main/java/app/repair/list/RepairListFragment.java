/*
 * Shows a paged list of repair records with pull-to-refresh, load-more and a retry button, all of
 * which lead to requestList. RepairListCallback parses each response and passes the rows to
 * handleResult, which sends them to showListData or showEmptyState, while a null result or a
 * failed request goes to showLoadError. The status field holds 0 before loading, 1 while a request
 * is running, 2 when data is shown, 3 on error and 4 when empty. pageNum goes up before a
 * load-more request and back down when that page is empty or fails, so it keeps pointing at the
 * last page that loaded.
 */
package app.repair.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.repair.RepairDetailActivity;
import com.gardavan.smartlogistics.entity.RepairInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.RepairListAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 报修列表
 */
public class RepairListFragment extends BaseStatusFragment {
  // 刷新
  public SmartRefreshLayout refreshLayout;
  // 列表
  public RecyclerView recyclerView;
  // adapter
  public RepairListAdapter adapter;
  // 当前页码
  public int pageNum = 1;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    // 下拉刷新
    refreshLayout = view.findViewById(R.id.rfl_list);
    // 数据列表
    recyclerView = view.findViewById(R.id.rv_list);
    return view;
  }

  @Override
  public void initView() {
    // 设置重试view
    initStatusViews();
    RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
    adapter = new RepairListAdapter(activity, null);
    recyclerView.setAdapter(adapter);
    // 初始状态
    setStatus(0);
  }

  @Override
  public void initListener() {
    // 下拉刷新
    refreshLayout.setOnRefreshListener(this::onRefresh);
    // 加载更多
    refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    // 重试
    reloadButton.setOnClickListener(this::onFilterClick);
    // item的点击事件
    adapter.setOnItemClickListener(this::onItemClick);
  }

  /**
   * Returns at once when a request is already running (status 1), so repeated taps can't stack up
   * overlapping requests.
   */
  @Override
  public void onReload() {
    // 重试
    if (status != 1) {
      // 加载状态
      setStatus(1);
      // 恢复页码
      pageNum = 1;
      // 重新请求数据
      requestList();
    } else {
      refreshLayout.finishRefresh();
    }
  }

  /**
   * 重置状态、页码并清空列表
   */
  @Override
  public void onRefreshData() {
    // Resets to the initial state, so the next onLazyLoad, which accepts status 0, loads page one
    // again.
    setStatus(0);
    pageNum = 1;
    if (adapter != null) {
      adapter.clearData();
    }
  }

  @Override
  public void onLazyLoad() {
    // Lazy loading only starts a request before the first load, or after the first page failed.
    // Pages that have already loaded are not fetched again.
    if (status == 0 || (status == 3 && pageNum == 1)) {
      // 加载状态
      setStatus(1);
      // 请求数据
      requestList();
    }
  }

  /**
   * 获取数据
   */
  public final void requestList() {
    // pageNum is the only parameter, so the server decides the page size.
    String url = NetworkUtils.buildPagedUrl(String.format("service/api/%s", "repairList"));
    Map<String, String> params = new HashMap<>();
    params.put("pageNum", String.valueOf(pageNum));
    HttpClient.getInstance().httpGet(url, params, new RepairListCallback());
  }

  /**
   * 处理响应数据
   */
  public final void handleResult(List<RepairInfo> data) {
    // null means the request failed or the response had no rows object, and both cases are treated
    // as errors. An empty list means there is no data.
    if (data != null) {
      // 返回的数据不为空
      if (data.size() > 0) {
        showListData(data);
      } else {
        // 数据空状态
        showEmptyState();
      }
    } else {
      // 网络异常处理
      showLoadError();
    }
  }

  /**
   * 空状态
   */
  public final void showEmptyState() {
    // 判断当前页数是否大于1
    if (pageNum > 1) {
      // 加载状态
      status = 4;
      // 设置加载更多数据
      refreshLayout.finishLoadMore(0, true, true);
      // The page counter was raised before this request, so it is lowered again. For example, an
      // empty page 3 sets it back to 2, and the no-more-data flag stops further load-more
      // attempts.
      pageNum--;
    } else {
      // 数据空状态
      setStatus(4);
      // 第一页。清空数据
      adapter.setData(null);
      refreshLayout.finishRefresh(true);
      // Clears any earlier no-more-data flag, so load-more works again after an empty first page.
      refreshLayout.resetNoMoreData();
    }
  }

  /**
   * 网络异常处理
   */
  public final void showLoadError() {
    // 判断是否大于1
    if (pageNum > 1) {
      // 加载状态
      status = 3;
      // 加载更多数据
      refreshLayout.finishLoadMore(false);
      // Undoes the increment from onLoadMore, so the next load-more asks for the same failed page
      // again.
      pageNum--;
    } else {
      // 加载失败状态
      setStatus(3);
      refreshLayout.finishRefresh(false);
    }
    //失败时网络提示
    NetworkUtils.showNetworkMessage("获取数据失败");
  }

  /**
   * 展示数据
   */
  public final void showListData(List<RepairInfo> data){
    // Pages after the first are appended to the list, while page one replaces everything shown.
    if (pageNum > 1) {
      // 加载状态
      status = 2;
      adapter.addAll(data);
      refreshLayout.finishLoadMore(true);
    } else {
      // 加载状态
      setStatus(2);
      adapter.setData(data);
      refreshLayout.finishRefresh(true);
    }
  }

  /**
   * 下拉刷新
   */
  private void onRefresh(RefreshLayout refreshLayout) {
    // A refresh during a running request just ends the refresh animation without sending a new
    // request.
    if (status != 1) {
      // 加载状态
      status = 1;
      // 第一页
      pageNum = 1;
      requestList();
    } else {
      this.refreshLayout.finishRefresh();
    }
  }

  /**
   * 加载更多
   */
  private void onLoadMore(RefreshLayout refreshLayout) {
    if (status != 1) {
      // 拿到数据
      List<RepairInfo> data = adapter.getData();
      // 数据空状态
      if (data == null || data.size() == 0) {
        // With nothing listed there is nothing to page past, so the page counter resets and the
        // load-more animation ends.
        pageNum = 1;
        this.refreshLayout.finishLoadMore();
        return;
      }
      // 加载状态
      status = 1;
      // 分页
      pageNum++;
      requestList();
    } else {
      this.refreshLayout.finishLoadMore();
    }
  }

  /**
   * item的点击事件
   */
  private void onItemClick(int position) {
    // 进入到详情页面
    RepairInfo item = adapter.getItem(position);
    Intent intent = new Intent(activity, RepairDetailActivity.class);
    // The detail screen gets a fixed detail type, an empty state and the id of the tapped repair.
    intent.putExtra("repairDetailType", "getRepairDetail");
    intent.putExtra("repairDetailState", "");
    intent.putExtra("repairDetailId", item.getId());
    startActivity(intent);
  }

  /**
   * 重试事件
   */
  private void onFilterClick(View view) {
    // 恢复页码
    pageNum = 1;
    // 加载状态
    setStatus(1);
    // 刷新
    requestList();
  }

  public static void handleListSuccess(RepairListFragment fragment, List<RepairInfo> data) {
    fragment.handleResult(data);
  }

  public static void handleListError(RepairListFragment fragment) {
    fragment.showLoadError();
  }

  /**
   * 列表请求回调
   */
  public class RepairListCallback implements HttpClient.ResultCallback {
    public RepairListCallback() {
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
      handleListError(RepairListFragment.this);
    }

    @Override
    public void onSuccess(String response) {
      // A TypeReference keeps the generic RepairInfo type, so the rows are parsed as RepairInfo
      // objects rather than plain maps.
      ResultListInfo<RepairInfo> info = JSON.parseObject(response, new TypeReference<ResultListInfo<RepairInfo>>() {
      });
      // A response that parses to null is passed on as null data, which handleResult treats as a
      // load error.
      List<RepairInfo> data = info != null ? info.getRows() : null;
      handleListSuccess(RepairListFragment.this, data);
    }
  }
}
