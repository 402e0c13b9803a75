/*
 * Shows a paged, searchable list of dormitory-related applications for one model type and lets the
 * user pass or reject the selected rows in one batch. The host sets modelType, state, mark,
 * canPass and canReject through the setters before the view is built. Those values then pick the
 * list endpoint in requestList, the state written onto each row in applyStates, the detail screen
 * in openDetail, and the batch endpoint and id field in submitApprove. Loading runs requestList,
 * then SearchCallback, then applyResult, which routes to showList, showEmpty or showLoadError; the
 * inherited status, where 1 marks a request in flight, gates the user actions. Batch actions go
 * from batchAction through a confirmation dialog to submitApprove and ApproveCallback, and
 * submitting blocks a second submission while one is running.
 */
package app.dorm.relate.approve;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.apartment.backDorm.BackDormDetailActivity;
import com.gardavan.smartlogistics.activity.apartment.changeDorm.ChangeDormDetailActivity;
import com.gardavan.smartlogistics.activity.apartment.checkIn.CheckInDetailActivity;
import com.gardavan.smartlogistics.activity.apartment.deferRetirement.DeferRetireDetailActivity;
import com.gardavan.smartlogistics.activity.apartment.holiday.HolidayDetailActivity;
import com.gardavan.smartlogistics.activity.apartment.draroVio.DraroVioDetailActivity;
import com.gardavan.smartlogistics.activity.apartment.retireDorm.RetireDormDetailActivity;
import com.gardavan.smartlogistics.entity.DormRelatedInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.DormRelatedAdapter2;
import app.base.BaseStatusFragment;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.KeyboardUtil;
import androidx.appcompat.app.AlertDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the inherited status, activity, loadingDialog, reloadButton, pageTag and lazyLoad members,
 * which the methods below read and assign directly.
 */
public class DormRelateApproveFragment extends BaseStatusFragment {
    public LinearLayout searchLayout;
    public SearchView searchView;
    public ImageView searchButton;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout selectedLayout;
    public LinearLayout selectAllLayout;
    public ImageView selectAllIcon;
    public Button passAllButton;
    public Button rejectAllButton;

    /**
     * Starts empty, so the first request sends an empty keyword; it changes only when a search is
     * submitted, and the trimmed value is then reused by every later page, refresh and reload.
     */
    public String searchText = "";
    /**
     * One-based page counter: load-more increments it before requesting, and showEmpty or
     * showLoadError roll it back when a later page is empty or fails, so the next pull asks for
     * the same page again.
     */
    public int pageNum = 1;
    /**
     * For non-holiday model types this is sent as the server filter, picks between the
     * pending-list endpoint and the record endpoint in requestList, and decides the row state in
     * applyStates.
     */
    public int state;
    /**
     * For modelType 22 this replaces state in choosing the endpoint and row state; for modelType
     * 20 with state 3 it is sent as a parameter and copied onto each row.
     */
    public int mark;

    /**
     * Both flags are read once in initView and initAdapter, so the setters must run before
     * initView for them to take effect.
     */
    public boolean canPass;
    public boolean canReject;

    public DormRelatedAdapter2 adapter;
    /**
     * Holds 0 before any submission, 1 while one is in flight, 2 after success and 3 after
     * failure; only the value 1 blocks batchAction.
     */
    public int submitting = 0; //是否正在提交审批
    public int modelType;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the views found here are used by every
        // later method, so this must run before initView and initListener.
        View contentView = inflater.inflate(R.layout.fragment_dorm_relate_approve, container, false);
        searchLayout = contentView.findViewById(R.id.ll_search_input);
        searchView = contentView.findViewById(R.id.sv_search_input);
        searchButton = contentView.findViewById(R.id.iv_search_go);
        refreshLayout = contentView.findViewById(R.id.rfl_list);
        recyclerView = contentView.findViewById(R.id.rv_list);
        selectedLayout = contentView.findViewById(R.id.ll_selected_view);
        selectAllLayout = contentView.findViewById(R.id.ll_all_selected);
        selectAllIcon = contentView.findViewById(R.id.iv_all_selected);

        passAllButton = contentView.findViewById(R.id.btn_all_pass);
        rejectAllButton = contentView.findViewById(R.id.btn_all_reject);

        return contentView;
    }

    @Override
    public void initView() {
        KeyboardUtil.styleSearchText(activity, searchView);
        initStatusViews();
        // Status 0 marks the list as not yet loaded, which is what onLazyLoad waits for before its
        // first request.
        setStatus(0);
        initAdapter();
        // The selection bar appears if either permission is granted, while each button follows
        // only its own flag.
        selectedLayout.setVisibility(canPass || canReject ? View.VISIBLE : View.GONE);
        passAllButton.setVisibility(canPass ? View.VISIBLE : View.GONE);
        rejectAllButton.setVisibility(canReject ? View.VISIBLE : View.GONE);
        // These model types relabel the pass button as a confirm action; ApproveCallback uses the
        // same four types for its success and failure wording.
        if(modelType == 17
                || modelType == 19
                || modelType == 22
                || modelType == 23){
            passAllButton.setText("批量确认");
        }
    }

    @Override
    public void onReload() {
        // While a request is in flight (status 1) it only ends the refresh animation; otherwise it
        // clears the selection, rows and no-more-data flag and restarts from page 1.
        if(status != 1){
            selectAllIcon.setSelected(false);
            adapter.clearData();
            refreshLayout.resetNoMoreData();
            pageNum = 1;
            setStatus(1);
            requestList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefreshData() {
        // Resets to page 1 and status 0 without requesting anything, so the next onLazyLoad call
        // performs the fetch.
        if(status != 1){
            selectAllIcon.setSelected(false);
            refreshLayout.resetNoMoreData();
            pageNum = 1;
            setStatus(0);
            adapter.clearData();
        }
    }

    @Override
    public void onInitData() {
        // Only hides the soft keyboard; search and openDetail call it first so the keyboard does
        // not stay over the list or the next screen.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public void onLazyLoad() {
        // Fetches when nothing has loaded yet (status 0) or when the first page failed (status 3
        // with pageNum 1); a failure on a later page does not trigger this, since earlier rows are
        // still shown.
        if(status == 0 || (status == 3 && pageNum == 1)) {
            lazyLoad = false;
            setStatus(1);
            requestList();
        }
    }

    @Override
    public void initListener() {
        // Needs the adapter built in initAdapter, since the check and item listeners below are set
        // on it.
        refreshLayout.setOnRefreshListener(this::onPullRefresh);
        refreshLayout.setOnLoadMoreListener(this::onPushLoadMore);
        reloadButton.setOnClickListener(this::onReloadClick);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit during loading only shows a toast, so two list requests never run at
                // once from the keyboard.
                if(status == 1){
                    ToastUtil.showToastMessage("请等待数据加载完成");
                } else {
                    // The query argument is trimmed and stored, then paging restarts so the new
                    // keyword is applied from the first page.
                    searchText = query.trim();
                    pageNum = 1;
                    setStatus(1);
                    requestList();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchButton.setOnClickListener(this::onSearchSubmit);
        adapter.setCheckListener(this::onSelectionChanged);
        selectAllLayout.setOnClickListener(this::onSelectAllClick);
        passAllButton.setOnClickListener(this::onPassAllClick);
        rejectAllButton.setOnClickListener(this::onRejectAllClick);
        adapter.setOnItemClickListener(this::openDetail);
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCanPass(boolean canPass) {
        this.canPass = canPass;
    }

    public void setCanReject(boolean canReject) {
        this.canReject = canReject;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    //下拉刷新
    private void onPullRefresh(RefreshLayout refreshLayout){
        // Assigns status directly instead of calling setStatus; while a request is running it only
        // ends the refresh animation.
        if(status != 1) {
            status = 1;
            pageNum = 1;
            requestList();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    //上拉加载更多
    private void onPushLoadMore(RefreshLayout refreshLayout){
        if(status != 1) {
            List<DormRelatedInfo> resultList = adapter.getData();
            // With no rows there is nothing to page past, so it resets to page 1 and ends the
            // load; otherwise, for example with page 2 shown, pageNum becomes 3 and that page is
            // requested.
            if(resultList == null || resultList.size() <= 0){
                pageNum = 1;
                refreshLayout.finishLoadMore();
            } else {
                status = 1;
                pageNum += 1;
                requestList();
            }
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    //重新加载数据
    private void onReloadClick(View view){
        // Unlike the other triggers this does not check status, so it requests again even if a
        // request is running.
        setStatus(1);
        requestList();
    }

    //搜索
    private void onSearchSubmit(View view){
        onInitData();
        if(status == 1){
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            // The button reads the text from the SearchView, while keyboard submit uses the
            // callback argument; both trim it and restart from page 1.
            searchText = searchView.getQuery().toString().trim();
            pageNum = 1;
            setStatus(1);
            requestList();
        }
    }

    //选中状态改变
    private void onSelectionChanged(int position, boolean selected){
        List<DormRelatedInfo> selectedList = adapter.getSelectedList();
        List<DormRelatedInfo> resultList = adapter.getData();
        // The select-all icon is lit only when every loaded row is selected: with 5 rows,
        // selecting the fifth lights it and deselecting any one turns it off.
        selectAllIcon.setSelected(selectedList.size() == resultList.size());
    }

    //全选
    private void onSelectAllClick(View view){
        if(status == 1){
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            List<DormRelatedInfo> resultList = adapter.getData();
            if (resultList == null || resultList.size() <= 0) {
                //没有可选数据
                ToastUtil.showToastMessage("暂无可选数据");
            } else {
                // The toggle follows the icon's current state rather than counting selected rows,
                // so one tap selects everything unless the icon is already lit.
                boolean selected = selectAllIcon.isSelected();
                selectAllIcon.setSelected(!selected);
                if (!selected) {
                    adapter.selectAll();
                } else {
                    adapter.unselectAll();
                }
            }
        }
    }

    //一键通过
    private void onPassAllClick(View view){
        if(status == 1){
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            //通过
            batchAction(0);
        }
    }

    //一键驳回
    private void onRejectAllClick(View view){
        if(status == 1){
            ToastUtil.showToastMessage("请等待数据加载完成");
        } else {
            //驳回
            batchAction(1);
        }
    }

    //打开详情
    private void openDetail(int position) {
        // Moving focus to the search bar takes it away from the SearchView before the detail
        // screen opens.
        onInitData();
        searchLayout.requestFocus();
        Intent intent = new Intent();
        DormRelatedInfo dormRelatedInfo = adapter.getItem(position);
        // modelType chooses both the detail screen and which id field of the row is passed as
        // "id".
        if(modelType == 1
                || modelType == 2
                || modelType == 19
                || modelType == 20) {
            intent.setClass(activity, ChangeDormDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getEgaId());
            intent.putExtra("sex", dormRelatedInfo.getSex());
            intent.putExtra("mark", dormRelatedInfo.getMark());
            String itemSendKey = dormRelatedInfo.getSendKey();
            String itemGetKey = dormRelatedInfo.getGetKey();
            // Key combines the two flags: sendKey "1" with getKey "1" gives 3, only getKey "1"
            // gives 2, only sendKey "1" gives 1, and neither gives 0.
            int key = 0;
            if(TextUtils.equals(itemSendKey, "1") && TextUtils.equals(itemGetKey, "1")){
                key = 3;
            } else if(TextUtils.equals(itemGetKey, "1")){
                key = 2;
            } else if(TextUtils.equals(itemSendKey, "1")){
                key = 1;
            }
            intent.putExtra("key", key);
        } else if(modelType == 4
                || modelType == 21
                || modelType == 22){
            intent.setClass(activity, DraroVioDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getSpId());
            String type = dormRelatedInfo.getOutType();
            // applyType is 0 only when outType equals that exact text; any other value, including
            // null, gives 1.
            intent.putExtra("applyType", TextUtils.equals(type, "校外住宿") ? 0 : 1);
        } else if(modelType == 6){
            intent.setClass(activity, BackDormDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getBackId());
        } else if(modelType == 8
                || modelType == 23
                || modelType == 24){
            intent.setClass(activity, RetireDormDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getOapId());
        } else if(modelType == 10){
            intent.setClass(activity, DeferRetireDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getDlaId());
        } else if(modelType == 12
                || modelType == 13) {
            intent.setClass(activity, HolidayDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getId());
            intent.putExtra("sex", dormRelatedInfo.getS_sex());
        } else if(modelType == 15
                || modelType == 16
                || modelType == 17
                || modelType == 18) {
            intent.setClass(activity, CheckInDetailActivity.class);
            intent.putExtra("id", dormRelatedInfo.getRpId());
            intent.putExtra("sex", dormRelatedInfo.getS_sex());
        }
        // modelType and the row's state are added after whichever branch ran, so every detail
        // screen receives them.
        intent.putExtra("modelType", modelType);
        intent.putExtra("state", dormRelatedInfo.getState());
        startActivity(intent);
    }

    public final void requestList(){
        Map<String, String> paramsMap = new HashMap<>();
        String url = null;
        // The holiday model types use their own endpoint, send pageTag instead of the state field,
        // and pass the keyword as stuInfo.
        if(modelType == 12 || modelType == 13){
            url = String.format("buildsx/api/%s", "holidayApplySerach");
            paramsMap.put("state", String.valueOf(pageTag));
            paramsMap.put("stuInfo", searchText);
        } else {
            // Each model type uses its pending-list endpoint only for the state matching the stage
            // it handles, otherwise its record endpoint; for example modelType 19 with state 2
            // uses exchangeRoomDisSelect, while state 1 uses exchangeRoomAuditRecord.
            if(modelType == 1){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "exchangeRoomAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "exchangeRoomAuditRecord");
                }
            } else if(modelType == 2){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "exchangeRoomDisSelect");
                } else {
                    url = String.format("buildsx/api/%s", "exchangeRoomAuditRecord");
                }
            } else if(modelType == 19){
                if(state == 2){
                    url = String.format("buildsx/api/%s", "exchangeRoomDisSelect");
                } else {
                    url = String.format("buildsx/api/%s", "exchangeRoomAuditRecord");
                }
            } else if(modelType == 20){
                if(state == 3){
                    url = String.format("buildsx/api/%s", "exchangeRoomDisSelect");
                    // Only this branch sends mark, matching applyStates, which copies mark onto
                    // the rows only for modelType 20 with state 3.
                    paramsMap.put("mark", String.valueOf(mark));
                } else {
                    url = String.format("buildsx/api/%s", "exchangeRoomAuditRecord");
                }
            } else if(modelType == 4){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "sleepoutAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "sleepoutAuditRecord");
                }
            } else if(modelType == 21){
                if(state == 2){
                    url = String.format("buildsx/api/%s", "sleepoutAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "sleepoutAuditRecord");
                }
            } else if(modelType == 22){
                // modelType 22 is chosen by mark rather than state: mark 1 gives the pending list,
                // any other value the records.
                if(mark == 1){
                    url = String.format("buildsx/api/%s", "sleepoutAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "sleepoutAuditRecord");
                }
            } else if(modelType == 6){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "sleepBackAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "sleepBackAuditRecord");
                }
            } else if(modelType == 8){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "adjustAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "adjustAuditRecord");
                }
            } else if(modelType == 23){
                if(state == 2){
                    url = String.format("buildsx/api/%s", "adjustAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "adjustAuditRecord");
                }
            } else if(modelType == 24){
                if(state == 3){
                    url = String.format("buildsx/api/%s", "adjustAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "adjustAuditRecord");
                }
            } else if(modelType == 10){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "delayAdjustAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "delayAdjustAuditRecord");
                }
            } else if(modelType == 15){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "roomapplyAuditSelect");
                } else {
                    url = String.format("buildsx/api/%s", "roomRecord");
                }
            } else if(modelType == 16){
                if(state == 1){
                    url = String.format("buildsx/api/%s", "roomapplyDisSelect");
                } else {
                    url = String.format("buildsx/api/%s", "roomRecord");
                }
            } else if(modelType == 17){
                if(state == 2){
                    url = String.format("buildsx/api/%s", "roomapplyDisSelect");
                } else {
                    url = String.format("buildsx/api/%s", "roomRecord");
                }
            } else if(modelType == 18){
                if(state == 3){
                    url = String.format("buildsx/api/%s", "roomapplyDisSelect");
                } else {
                    url = String.format("buildsx/api/%s", "roomRecord");
                }
            }

            // Both parameters are sent for every non-holiday type, so the server filters by the
            // same state that chose the endpoint.
            paramsMap.put("state", String.valueOf(state));
            paramsMap.put("selectPara", searchText);
        }
        String urlPath = NetworkUtils.buildUserPagedUrl(url);
        // pageNum is added after both branches, so holiday and other lists page the same way.
        paramsMap.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(urlPath, paramsMap, new SearchCallback());
    }

    /**
     * Parses a list response whose top level may be either an object wrapping the rows or a bare
     * array.
     */
    public class SearchCallback implements HttpClient.ResultCallback {

        public SearchCallback() {
        }

        @Override
        public void onError(Throwable throwable, boolean getError) {
            showLoadError();
        }

        @Override
        public void onSuccess(String result) {
            String clipIndex = null;
            if (!TextUtils.isEmpty(result)) {
                // Only the first character is inspected; an empty or null body leaves clipIndex
                // null and falls to the array branch.
                clipIndex = result.substring(0, 1);
            }

            List<DormRelatedInfo> resultList = null;
            // A leading "{" means the rows sit in the data field of a ResultListInfo wrapper;
            // anything else is parsed as a bare array of rows.
            if (TextUtils.equals("{", clipIndex)) {
                //返回的是对象
                ResultListInfo<DormRelatedInfo> dormRelatedListInfo = JSON.parseObject(result, new TypeReference<ResultListInfo<DormRelatedInfo>>(){});
                // A null parse gives a null list, which applyResult treats as a load error rather
                // than an empty list.
                resultList = dormRelatedListInfo != null ? dormRelatedListInfo.getData() : null;
            } else {
                //返回的是集合
                resultList = JSON.parseArray(result, DormRelatedInfo.class);
            }

            applyResult(resultList);
        }
    }

    public final void applyResult(List<DormRelatedInfo> resultList){
        // Null means the response could not be read and goes to the error path, an empty list goes
        // to the empty path, and anything else is shown.
        if(resultList != null) {
            if (resultList.size() > 0) {
                showList(resultList);
            } else {
                showEmpty();
            }
        } else {
            showLoadError();
        }
    }

    public final void showEmpty(){
        // On a later page the existing rows stay; for example an empty page 3 sets status 4, marks
        // no more data and returns pageNum to 2.
        if(pageNum > 1){
            status = 4;
            refreshLayout.finishLoadMore(0, true, true);
            pageNum -= 1;
        } else {
            // An empty first page clears the selection and rows and resets the no-more-data flag
            // for the next refresh.
            selectAllIcon.setSelected(false);
            setStatus(4);
            adapter.clearData();
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
        }
    }

    public final void showLoadError(){
        // As in showEmpty, a failed later page keeps the shown rows and rolls pageNum back so the
        // next load-more retries it; a failed first page clears the list. The failure message is
        // shown in both cases.
        if(pageNum > 1){
            status = 3;
            refreshLayout.finishLoadMore(false);
            pageNum -= 1;
        } else {
            selectAllIcon.setSelected(false);
            adapter.clearData();
            setStatus(3);
            refreshLayout.finishRefresh(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }

    public final void showList(List<DormRelatedInfo> resultList){
        // Runs before the rows reach the adapter so each row carries modelType and its display
        // state; the select-all icon is cleared on every successful load.
        applyStates(resultList);
        selectAllIcon.setSelected(false);
        // Later pages are appended and end the load-more animation; the first page replaces all
        // rows and ends the refresh animation.
        if(pageNum > 1){
            status = 2;
            adapter.addAll(resultList);
            refreshLayout.finishLoadMore(true);
        } else {
            setStatus(2);
            adapter.setData(resultList);
            refreshLayout.finishRefresh(true);
        }
    }

    //二次确认对话框
    public final void confirmBatchDialog(int type) {
        // Builds the confirmation dialog from a custom layout; the title and content are set after
        // show, which still works because the views are already inflated.
        View alertAgainView = getLayoutInflater().inflate(R.layout.alert_again, null);
        TextView titleTextView = alertAgainView.findViewById(R.id.tv_title);
        TextView contentTextView = alertAgainView.findViewById(R.id.tv_content);
        TextView cancelTextView = alertAgainView.findViewById(R.id.tv_cancel);
        TextView agreeTextView = alertAgainView.findViewById(R.id.tv_affirm);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog alertDialog = builder.setView(alertAgainView).create();
        Window dialogWindow = alertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        alertDialog.show();
        if(type == 0) {
            // For pass, only modelType 17 and 19 use the confirm wording here; reject always uses
            // the reject wording.
            if(modelType == 17 || modelType == 19) {
                titleTextView.setText("批量确认");
                contentTextView.setText("是否确定批量确认？");
            } else {
                titleTextView.setText("批量通过");
                contentTextView.setText("是否确定批量通过？");
            }
        } else {
            titleTextView.setText("批量驳回");
            contentTextView.setText("是否确定批量驳回？");
        }
        // Cancel only dismisses; no request is made and submitting stays unchanged.
        cancelTextView.setOnClickListener(v -> {
            if(alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        });
        agreeTextView.setOnClickListener(v -> confirmBatch(alertDialog, type, v));
    }

    /**
     * Dismisses the dialog, shows the loading dialog and sets submitting to 1 before the request,
     * so later taps hit the guard in batchAction instead of submitting twice.
     */
    private void confirmBatch(AlertDialog alertDialog, int type, View view) {
        alertDialog.dismiss();
        loadingDialog.show();
        submitting = 1;
        submitApprove(type);
    }

    public final void batchAction(int type){
        // While a submission is in flight, it only reshows the loading dialog and sends nothing.
        if(submitting == 1){
            //提交中，请稍等
            loadingDialog.show();
        } else {
            List<DormRelatedInfo> selectedList = adapter.getSelectedList();
            // A non-empty selection opens the confirmation dialog; with nothing selected, a toast
            // names the action, using the same 17 and 19 rule as the dialog.
            if (selectedList != null && selectedList.size() > 0) {
                //弹出提示框
                confirmBatchDialog(type);
            } else {
                String typeName = "";
                if(type == 0){
                    typeName = modelType == 17
                            || modelType == 19
                            ? "批量确认" : "批量通过";
                } else {
                    typeName = "批量驳回";
                }
                ToastUtil.showToastMessage("请选择需要" + typeName + "的数据");
            }
        }
    }

    //提交审批状态
    public final void submitApprove(int type) {
        String url = "";
        // modelType picks the batch endpoint; for 2, 19, 22, 23, 13, 16 and 17 a single endpoint
        // is used whatever the type.
        if(modelType == 1) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "auditPassSimple")
                    : String.format("buildsx/api/%s", "auditRejectSimple");
        } else if(modelType == 2) {
            url = String.format("buildsx/api/%s", "batchRejectAuditDis");
        } else if(modelType == 19) {
            url = String.format("buildsx/api/%s", "egabatchAuditConfirm");
        } else if(modelType == 4) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "sleepoutAuditPassS")
                    : String.format("buildsx/api/%s", "sleepoutRejectS");
        } else if(modelType == 22) {
            url = String.format("buildsx/api/%s", "batchAuditConfirmSp");
        } else if(modelType == 6) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "backPassSimple")
                    : String.format("buildsx/api/%s", "backRejectSimple");
        } else if(modelType == 8) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "auditAdjustPassS")
                    : String.format("buildsx/api/%s", "rejectApply");
        } else if(modelType == 23) {
            url = String.format("buildsx/api/%s", "auditAdjustConfirmS");
        } else if(modelType == 10) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "delayAuditAdjustPassSimple")
                    : String.format("buildsx/api/%s", "delayAuditAdjustRejectSimple");
        } else if(modelType == 12) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "hloidayApplyPass")
                    : String.format("buildsx/api/%s", "holidayApplyReject");
        } else if(modelType == 13) {
            url = String.format("buildsx/api/%s", "holidayApplyReject");
        } else if(modelType == 15) {
            url = type == 0
                    ? String.format("buildsx/api/%s", "batchAuditPass")
                    : String.format("buildsx/api/%s", "batchAuditReject");
        } else if(modelType == 16) {
            url = String.format("buildsx/api/%s", "auditRejectBatchDis");
        } else if(modelType == 17) {
            url = String.format("buildsx/api/%s", "batchAuditConfirm");
        }
        String urlPath = NetworkUtils.buildUserUrl(url);
        List<DormRelatedInfo> resultList = adapter.getSelectedList();
        StringBuilder idsBuilder = new StringBuilder();
        // Each selected row supplies the id field that matches its model type, the same field
        // openDetail passes; types with no branch keep getId().
        for(DormRelatedInfo item : resultList){
            String id = item.getId();
            if(modelType == 1
                    || modelType == 2
                    || modelType == 19) {
                id = item.getEgaId();
            } else if(modelType == 4
                    || modelType == 22) {
                id = item.getSpId();
            } else if(modelType == 6){
                id = item.getBackId();
            } else if(modelType == 8
                || modelType == 23){
                id = item.getOapId();
            } else if(modelType == 10){
                id = item.getDlaId();
            } else if(modelType == 12
                    || modelType == 13){
                id = item.getId();
            } else if(modelType == 15
                    || modelType == 16
                    || modelType == 17){
                id = item.getRpId();
            }
            idsBuilder.append(id);
            idsBuilder.append(",");
        }
        // Every id is followed by a comma and the last one is cut off, so rows "a", "b" and "c"
        // give "a,b,c".
        String ids = idsBuilder.toString();
        if (!TextUtils.isEmpty(ids)) {
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        // The joined ids go as one GET parameter, and the type is kept in the callback to choose
        // its messages.
        HttpClient.getInstance().httpGet(urlPath, params, new ApproveCallback(type));
    }

    /**
     * Handles the batch submission reply, ends the loading dialog and records the outcome in
     * submitting.
     */
    public class ApproveCallback implements HttpClient.ResultCallback {

        public int type;

        public ApproveCallback(int type){
            this.type = type;
        }

        @Override
        public void onSuccess(String result) {
            // The loading dialog is dismissed before parsing, so it closes whatever the reply
            // contains.
            loadingDialog.dismiss();
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            int errorCode = 0;
            String errorMessage = null;
            if(resultInfo != null){
                errorCode = resultInfo.getErrorCode();
                errorMessage = resultInfo.getErrorMessage();
            }
            // Only errorCode 1 counts as success; an unreadable reply leaves errorCode 0 and goes
            // to the failure branch.
            if (errorCode == 1) {
                //提交成功
                submitting = 2;
                if(type == 0){
                    String typeName = modelType == 17
                            || modelType == 19
                            || modelType == 22
                            || modelType == 23
                            ? "确认" : "通过";
                    NetworkUtils.showNetworkMessage(typeName + "成功");
                } else {
                    NetworkUtils.showNetworkMessage("驳回成功");
                }
                // On success this broadcast is the only follow-up; the list is not reloaded here
                // directly.
                BroadcastUtil.sendBroadcast(activity, "byx.intent.action.DORM_RELATED");
            } else {
                //提交失败
                submitting = 3;
                // A server-supplied message is preferred; otherwise a generic failure text is
                // built from the type and model type.
                if (!TextUtils.isEmpty(errorMessage)) {
                    NetworkUtils.showNetworkMessage(errorMessage);
                } else {
                    if(type == 0){
                        String typeName = modelType == 17
                                || modelType == 19
                                || modelType == 22
                                || modelType == 23
                                ? "确认" : "通过";
                        NetworkUtils.showNetworkMessage(typeName + "失败");
                    } else {
                        NetworkUtils.showNetworkMessage("驳回失败");
                    }
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean getError) {
            loadingDialog.dismiss();
            // A network failure also sets submitting to 3, which lets the user submit again.
            submitting = 3;
            if(type == 0){
                String typeName = modelType == 17
                        || modelType == 19
                        || modelType == 22
                        || modelType == 23
                        ? "确认" : "通过";
                NetworkUtils.showNetworkMessage(typeName + "失败");
            } else {
                NetworkUtils.showNetworkMessage("驳回失败");
            }
        }
    }

    /**
     * Sets each row's modelType and the state string the row should carry, derived from the
     * requested state or mark and not from the server data.
     */
    public final void applyStates(List<DormRelatedInfo> resultList) {
        for(DormRelatedInfo item : resultList){
            item.setModelType(modelType);
            // For these types state 1 becomes "2", state 2 becomes "3" and any other value becomes
            // "0".
            if(modelType == 2
                    || modelType == 13
                    || modelType == 16) {
                if (state == 1) {
                    item.setState("2");
                } else if (state == 2) {
                    item.setState("3");
                } else {
                    item.setState("0");
                }
            } else if(modelType == 17
                    || modelType == 19
                    || modelType == 23) {
                if (state == 2) {
                    item.setState("3");
                } else {
                    item.setState("4");
                }
            } else if(modelType == 18) {
                if (state == 3) {
                    item.setState("4");
                } else {
                    item.setState("5");
                }
            } else if(modelType == 20) {
                // Besides the state, mark is copied onto the rows only when state is 3, matching
                // the extra parameter sent in requestList.
                if (state == 3) {
                    item.setState("4");
                    item.setMark(mark);
                } else {
                    item.setState("5");
                }
            } else if(modelType == 21) {
                if (state == 2) {
                    item.setState("4");
                } else {
                    item.setState("5");
                }
            } else if(modelType == 22) {
                // modelType 22 decides by mark: mark 1 gives "3", anything else "4".
                if (mark == 1) {
                    item.setState("3");
                } else {
                    item.setState("4");
                }
            } else if(modelType == 24) {
                if (state == 3) {
                    item.setState("4");
                } else {
                    item.setState("5");
                }
            } else {
                // Every other type keeps the requested state as text, for example state 1 becomes
                // "1".
                item.setState(String.valueOf(state));
            }
        }
    }

    public final void initAdapter() {
        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        // The adapter starts with no data; rows arrive through setData or addAll in showList.
        adapter = new DormRelatedAdapter2(activity, null);
        // Check and edit modes follow the pass and reject permissions set before initView.
        adapter.setCheckable(canPass);
        adapter.setEditable(canReject);
        recyclerView.setAdapter(adapter);
    }
}
