/*
 * Shows the paged student list for one zone or building, one pass type and one pass time, loaded
 * from the findListTypeStudent endpoint, and opens the detail screen for a tapped row. The caller
 * must supply the query through setQueryArgs before initView runs, since initView shows headerName
 * and every request reads the stored arguments. Loading goes from loadList's callback into
 * handleList, which picks showData, showEmpty or showError. Status 1 marks a request in flight.
 * Pull-to-refresh and load-more are switched off for each first-page load from onLazyLoad or the
 * reload button, and back on only when a first page with rows arrives.
 */
package app.dorm.returnrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.apartment.returnDorm.ReturnDormDetailActivity;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.ReturnDormAdapter;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.RecyclerViewUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnDormListFragment extends BaseStatusFragment {

    public int zoneType; // 区域类型
    public String passType; //穿行类型
    public String headerName; //区域/楼栋名称
    public String buildId; //区域/楼栋ID
    public String passTime; //穿行时间

    public TextView headerNameView; // 标题
    public SmartRefreshLayout refreshLayout; // 刷新布局
    public RecyclerView listView; // 列表视图

    public ReturnDormAdapter adapter; // 适配器
    /**
     * Passed unchanged as the enable extra to every detail screen this list opens.
     */
    public boolean enable = false; //传给详情页的启用标记
    /**
     * Page sent to the server. It goes back to 1 for refresh and reload, and is stepped back down
     * when a later page is empty or fails.
     */
    public int pageNum = 1; //当前页码

    // 设置查询参数
    public void setQueryArgs(boolean enable, int zoneType, String passType, String headerName, String buildId, String passTime) {
        this.enable = enable;
        this.zoneType = zoneType;
        this.passType = passType;
        this.headerName = headerName;
        this.buildId = buildId;
        this.passTime = passTime;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispose_review_list, container, false);
        refreshLayout = view.findViewById(R.id.rfl_list);

        headerNameView = view.findViewById(R.id.tv_header_name);

        listView = view.findViewById(R.id.rv_list);
        return view;
    }

    // 初始化视图
    @Override
    public void initView() {
        headerNameView.setText(headerName);

        initStatusViews();

        RecyclerViewUtil.setLinearLayoutManager(activity, listView);
        adapter = new ReturnDormAdapter(activity, null);
        listView.setAdapter(adapter);
    }

    // 请求数据（状态 0 初始, 3 出错）
    @Override
    public void onLazyLoad() {
        // 加载数据
        if (status == 0 || (status == 3 && pageNum == 1)) {
            lazyLoad = false;

            // Both gestures are off during the first fetch and come back only in showData. After
            // an empty or failed first page they stay off.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
            setStatus(1);
            loadList();
        }
    }


    // 加载返校清单列表
    public final void loadList() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findListTypeStudent"));
        Map<String, String> params = new HashMap<>();
        // zoneType 0 sends the id under the key zyId. Any other value sends it under buildId.
        if (zoneType == 0) {
            params.put("zyId", buildId);
        } else {
            params.put("buildId", buildId);
        }
        params.put("passType", passType);
        // isDeal carries the inherited pageTag unchanged.
        params.put("isDeal", pageTag);
        params.put("passTime", passTime);
        params.put("pageNum", String.valueOf(pageNum));

        // 发送异步请求
        HttpClient.getInstance().httpGet(url, params, new ListLoadCallback());
    }

    // 列表加载回调
    public class ListLoadCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            List<ReturnDormDetailInfo> list = JSON.parseArray(result, ReturnDormDetailInfo.class);
            applyListResult(list);
        }

        @Override
        public void onError(Throwable t, boolean netWorkConnected) {
            applyLoadFailure();
        }
    }

    // 处理加载成功
    private void applyListResult(List<ReturnDormDetailInfo> list) {
        handleList(list);
    }

    // 处理加载失败
    private void applyLoadFailure() {
        showError();
    }

    // 处理列表
    public final void handleList(List<ReturnDormDetailInfo> list) {
        if (list != null) {
            if (list.size() > 0) {
                showData(list);
            } else {
                showEmpty();
            }
        } else {
            showError();
        }
    }

    // 显示数据（状态 2）
    public final void showData(List<ReturnDormDetailInfo> list) {
        if (pageNum > 1) {
            status = 2;
            adapter.addAll(list);
            refreshLayout.finishLoadMore(true);
        } else {
            // The only place the gestures are switched back on, and only when page 1 has rows.
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            setStatus(2);
            adapter.setData(list);
            refreshLayout.finishRefresh(true);
        }
    }

    // 显示列表为空（状态 4）
    public final void showEmpty() {
        if (pageNum > 1) {
            status = 4;
            // An empty later page marks no more data and steps pageNum back. For example, an empty
            // page 3 leaves it at 2, so the next load-more asks for page 3 again.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
        } else {
            setStatus(4);
            adapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    // 显示请求错误（状态 3）
    public final void showError() {
        if (pageNum > 1) {
            status = 3;
            refreshLayout.finishLoadMore(false);
            // A failed later page steps pageNum back so the next load-more retries it, while the
            // rows already shown stay.
            pageNum--;
        } else {
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    // 初始化事件监听
    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this::onRefresh);//刷新
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);//加载更多

        reloadButton.setOnClickListener(this::onReloadClick);//重新加载

        adapter.setOnItemClickListener(this::openDetail);//打开详情
    }

    // 处理刷新（状态 1 为加载中）
    private void onRefresh(RefreshLayout refreshLayout) {
        if (status != 1) {
            // Sets the field without calling setStatus. pageNum 1 makes showData replace the rows.
            status = 1;
            pageNum = 1;
            loadList();
        } else {
            this.refreshLayout.finishRefresh();
        }
    }

    // 处理加载更多
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (status != 1) {
            List<ReturnDormDetailInfo> list = adapter.getData();
            // With no rows loaded there is no next page, so pageNum is reset and the footer is
            // closed without a request.
            if (list == null || list.size() == 0) {
                pageNum = 1;
                this.refreshLayout.finishLoadMore();
                return;
            }
            status = 1;
            pageNum++;
            loadList();
        } else {
            this.refreshLayout.finishLoadMore();
        }
    }

    // 处理重新加载
    private void onReloadClick(View view) {
        // Turns the gestures off as the first load does, and has no status check. showData turns
        // them on again if rows arrive.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        pageNum = 1;
        setStatus(1);
        loadList();
    }

    // 打开详情
    private void openDetail(int position) {
        ReturnDormDetailInfo item = adapter.getItem(position);
        Intent intent = new Intent(activity, ReturnDormDetailActivity.class);
        intent.putExtra("enable",enable);
        // Type and date come from this fragment's query, not from the row. Only the id is read
        // from the tapped item.
        intent.putExtra("type", passType);
        intent.putExtra("id", item.getPassId());
        intent.putExtra("date", passTime);
        activity.startActivity(intent);
    }

}
