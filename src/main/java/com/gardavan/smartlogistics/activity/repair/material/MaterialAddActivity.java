/*
 * Lets the user filter stock items by warehouse, major category, minor category and goods name or
 * keyword, tick rows in a paged list, and hand the ticked rows back to the caller as the
 * "materialList" extra. Each picker click either opens the shared ListDialog with its cached list
 * or fetches that list. Picking a level clears every lower level, fetches the next level and
 * reloads goods. The four lookup lists each keep their own 0–4 state and share one loading dialog,
 * while the paged goods list runs on the inherited loadState and pageNum. Every goods request
 * returns through GoodsPageCallback to handleGoodsResult, which routes to the success, empty or
 * error handler.
 */
package com.gardavan.smartlogistics.activity.repair.material;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.GoodInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter.CommonTextAdapter;
import app.adapter.MaterialApplyAdapter;
import app.common.util.KeyboardUtil;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.pay.dialog.ListDialog;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Views are bound through xUtils annotations, so each ViewInject field depends on its id existing
 * in activity_material_add.
 */
@ContentView(R.layout.activity_material_add)
@SuppressLint("NonConstantResourceId")
public class MaterialAddActivity extends BaseActivity {
    // 搜索框
    @ViewInject(R.id.ll_search_name)
    public LinearLayout searchNameLayout;
    @ViewInject(R.id.sv_search_name)
    public SearchView searchView;
    @ViewInject(R.id.iv_search_go)
    public ImageView searchGoButton;
    // 其他显示控件
    @ViewInject(R.id.iv_all_selected)
    public ImageView allSelectedView;  // 全选控件
    @ViewInject(R.id.rfl_list)
    public SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    // 对话框
    public AlertDialog loadingDialog;  // 加载数据对话框
    public ListDialog pickerDialog;  // 选择器对话框
    /**
     * Set by each picker click just before the dialog opens, then read by onPickerItemSelected and
     * resetLowerSelections; the order 0 to 3 is also what makes a level count as lower.
     */
    public int pickerType = 0;  // 选择器类型 0仓库 1大类 2小类 3物品名称
    // 数据
    public List<CommonInfo> warehouseList;  // 仓库列表
    public CommonInfo selectedWarehouse;  // 当前选中的仓库
    /**
     * Click handlers refetch only while warehouseList is null, and a failed fetch leaves it null,
     * so state 3 behaves like 0 on the next click.
     */
    public int warehouseState = 0;  // 仓库数据状态 0未初始化 1加载中 2加载成功 3加载失败 4无数据
    /**
     * Stays empty until a warehouse is picked and is sent as houseId in both goods queries.
     */
    public String warehouseId = "";  // 当前选择的仓库ID
    public List<CommonInfo> bigTypeList;  // 物品大类列表
    public CommonInfo selectedBigType;  // 当前选中的物品大类
    /**
     * Cleared back to 0 with its list whenever a warehouse is picked.
     */
    public int bigTypeState = 0;  // 物品大类数据状态 0未初始化 1加载中 2加载成功 3加载失败 4无数据
    public String bigTypeId = "";  // 当前选中的物品大类ID
    public List<CommonInfo> littleTypeList;  // 物品小类列表
    public CommonInfo selectedLittleType;  // 当前选中的物品小类
    /**
     * Cleared back to 0 with its list whenever a warehouse or a major category is picked.
     */
    public int littleTypeState = 0;  // 物品小类数据状态 0未初始化 1加载中 2加载成功 3加载失败 4无数据
    public String littleTypeId = "";  // 当前选中的物品小类ID
    public List<CommonInfo> goodsNameList;  // 物品名称列表
    public CommonInfo selectedGoodsName;  // 当前选中的物品名称
    /**
     * Cleared back to 0 with its list whenever any of the three upper levels is picked.
     */
    public int goodsNameState = 0;  // 物品名称数据状态 0未初始化 1加载中 2加载成功 3加载失败 4无数据
    public String goodsId = "";  // 当前选中的物品ID
    /**
     * Set from the search field on submit or the go button, and emptied by resetSearchInput
     * whenever a picker item is chosen; only requestGoods sends it.
     */
    public String goodsNameKeyword = "";  // 搜索的物品关键字
    public MaterialApplyAdapter materialAdapter;  // 物品列表适配器
    /**
     * Counts from 1. It is advanced before a load-more request and stepped back when that page
     * fails or comes back empty, so it again names the last page that loaded.
     */
    public int pageNum = 1;  // 当前加载的页
    // 选择器显示控件
    @ViewInject(R.id.ll_material_warehouse)
    public LinearLayout warehouseLayout;
    @ViewInject(R.id.tv_material_warehouse)
    public TextView warehouseText;
    @ViewInject(R.id.ll_big_type)
    public LinearLayout bigTypeLayout;
    @ViewInject(R.id.tv_big_type)
    public TextView bigTypeText;
    @ViewInject(R.id.ll_small_type)
    public LinearLayout smallTypeLayout;
    @ViewInject(R.id.tv_small_type)
    public TextView smallTypeText;
    @ViewInject(R.id.ll_material_name)
    public LinearLayout nameLayout;
    @ViewInject(R.id.tv_material_name)
    public TextView nameText;

    @Override
    public void onPreInit() {
        // Created before the views; only the four lookup requests show and dismiss it, never the
        // goods list.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);  // 创建加载对话框
    }

    @Override
    public void initView() {
        setTitleText("添加物品");
        setBackVisible(true);
        setRightTextVisible(true);
        rightTextView.setText("确定");
        // 搜索框软键盘
        KeyboardUtil.styleSearchText(self, searchView);
        // 初始化刷新布局
        initLoadViews();
        // 选择对话框
        pickerDialog = new ListDialog(self);
        // Starts with null data; each picker click swaps in its own cached list before showing, so
        // one dialog and one adapter serve all four levels.
        CommonTextAdapter dialogAdapter = new CommonTextAdapter(self, null);
        pickerDialog.setAdapter(dialogAdapter);
        // 物品列表
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        materialAdapter = new MaterialApplyAdapter(self, null);
        materialAdapter.setMode(1);
        recyclerView.setAdapter(materialAdapter);
        // 设置左右的padding
        int padding = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()) + 0.5f);
        // 10dp is converted to pixels and rounded by adding 0.5 before the int cast; at density
        // 2.75, 27.5 + 0.5 gives 28 pixels on each side.
        recyclerView.setPadding(padding, 0, padding, 0);

    }

    @Override
    public void onPostInit() {
        // Warehouses need no parent id, so they are the only level fetched at startup; the lower
        // levels wait for a pick.
        if (warehouseState == 0 || warehouseState == 3) {  // 初始化时未加载或加载失败，再加载一次
            loadingDialog.show();
            warehouseState = 1;
            requestWarehouses();
        }
        // && binds tighter than ||, so state 0 always loads, while state 3 reloads only when
        // pageNum is 1. The first request sends every filter as an empty string.
        if (loadState == 0 || loadState == 3 && pageNum == 1) {  // 初始化时未加载或加载失败，再加载一次
            setLoadState(1);
            requestGoods();
        }
    }

    @Override
    public void initData() {
        // 下拉刷新和加载更多
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        refreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        // 重新加载按钮
        reloadButton.setOnClickListener(this::onReloadClick);
        // 选择对话框中的条目点击事件
        pickerDialog.getAdapter().setOnItemClickListener(this::onPickerItemSelected);
        // 仓库选择框
        warehouseLayout.setOnClickListener(this::onWarehouseClick);
        // 物品大类选择框
        bigTypeLayout.setOnClickListener(this::onBigTypeClick);
        // 物品小类选择框
        smallTypeLayout.setOnClickListener(this::onLittleTypeClick);
        // 物品名称选择框
        nameLayout.setOnClickListener(this::onGoodsNameClick);
        // 关键字搜索输入框
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keeps a single goods request in flight.
                if (loadState == 1) {  // 若正在加载则不重复加载
                    ToastUtil.showToastMessage("请等待数据加载完成");
                    return false;
                }
                // 清空物品名称选择
                nameText.setText("物品名称");
                selectedGoodsName = null;
                goodsId = "";
                // 重新加载
                goodsNameKeyword = query.trim();
                pageNum = 1;
                setLoadState(1);
                requestGoods();
                // Returning false lets SearchView also run its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // 搜索按钮
        searchGoButton.setOnClickListener(this::onSearchGoClick);
        // 物品选框点击事件
        materialAdapter.setCheckListener(this::onCheckChanged);
        // 全选控件点击事件
        allSelectedView.setOnClickListener(this::onSelectAllClick);
        // 确定按钮
        rightTextView.setOnClickListener(this::onConfirmClick);
        // 物品列表条目点击事件（查看物品详情）
        materialAdapter.setOnItemClickListener(this::onGoodsItemClick);
    }

    /// 按当前选择器类型重置较低级数据（用于刷新较低级选择）
    /// 选择器类型为0时重置大类、小类、物品名称，为1时重置小类、物品名称，为2时只重置物品名称
    public final void resetLowerSelections() {
        // Example: with pickerType 1, just after a major category pick, this block is skipped and
        // the next two run, clearing the minor category and goods name. With pickerType 3 nothing
        // is cleared.
        if (pickerType <= 0) {  // 重置大类
            bigTypeText.setText("物品大类");
            bigTypeList = null;
            selectedBigType = null;
            bigTypeId = "";
            bigTypeState = 0;  // 重置为未初始化状态
        }
        if (pickerType <= 1) {  // 重置小类
            smallTypeText.setText("物品小类");
            littleTypeList = null;
            selectedLittleType = null;
            littleTypeId = "";
            littleTypeState = 0;  // 重置为未初始化状态
        }
        // With these lists null, the next click on each cleared picker fetches a fresh list for
        // the new parent.
        if (pickerType <= 2) {  // 重置物品名称
            nameText.setText("物品名称");
            goodsNameList = null;
            selectedGoodsName = null;
            goodsId = "";
            goodsNameState = 0;  // 重置为未初始化状态
        }
    }
    /// 重置搜索框显示和关键字
    public final void resetSearchInput() {
        ((TextView) searchView.findViewById(R.id.search_src_text)).setText("");  // 清除输入框
        hideKeyboard();  // 隐藏软键盘
        // Focus moves to the container so the emptied field no longer holds it.
        searchNameLayout.requestFocus();  // 使焦点远离输入框
        goodsNameKeyword = "";  // 清空物品关键字
    }
    /// 隐藏软键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    // 以下为控件点击事件响应方法
    /// 重新加载点击
    private void onReloadClick(View v) {
        // Restarts from the first page with the current filters and keyword.
        pageNum = 1;
        setLoadState(1);
        requestGoods();
    }
    /// 选择对话框条目点击
    private void onPickerItemSelected(int position) {
        pickerDialog.dismiss();
        // Reads from the adapter, which still holds the list set when this picker opened.
        CommonInfo selectedItem = (CommonInfo) pickerDialog.getAdapter().getItem(position);
        // Cases 0 to 2 each store the pick, clear lower levels and the keyword, then fetch the
        // next level's list. Case 3 only stores goodsId, since no level lies below it.
        switch (pickerType) {
            case 0:  // 仓库
                selectedWarehouse = selectedItem;
                warehouseId = selectedItem.getId();
                warehouseText.setText(selectedWarehouse.getName());
                // Runs while pickerType is still 0, so major category, minor category and goods
                // name are all cleared before the major categories are fetched.
                resetLowerSelections();
                resetSearchInput();
                // 选择后加载大类
                loadingDialog.show();
                // Marked as loading before the request, so any picker click meanwhile only shows
                // the loading dialog.
                bigTypeState = 1;
                requestBigTypes();
                break;
            case 1:  // 大类
                selectedBigType = selectedItem;
                bigTypeId = selectedItem.getId();
                bigTypeText.setText(selectedBigType.getName());
                resetLowerSelections();
                resetSearchInput();
                // 选择后加载小类
                loadingDialog.show();
                littleTypeState = 1;
                requestLittleTypes();
                break;
            case 2:  // 小类
                selectedLittleType = selectedItem;
                littleTypeId = selectedItem.getId();
                smallTypeText.setText(selectedLittleType.getName());
                resetLowerSelections();
                resetSearchInput();
                // 选择后加载物品名称
                loadingDialog.show();
                goodsNameState = 1;
                requestGoodsNames();
                break;
            case 3:  // 物品名称
                selectedGoodsName = selectedItem;
                goodsId = selectedItem.getId();
                nameText.setText(selectedGoodsName.getName());
                resetSearchInput();
                break;
        }
        // 刷新物品数据
        allSelectedView.setSelected(false);  // 重置全选状态
        pageNum = 1;
        setLoadState(1);
        requestGoods();
    }
    /// 仓库选择框点击
    private void onWarehouseClick(View v) {
        // A running goods load blocks all pickers, because any pick would restart the goods
        // request.
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }
        // Any lookup in flight blocks every picker, since the shared dialog and pickerType serve
        // one level at a time.
        if (warehouseState == 1 || bigTypeState == 1 || littleTypeState == 1 || goodsNameState == 1) {  // 正在加载中
            loadingDialog.show();
            return;
        }
        // Only fetches here; once the data arrives, a further click is needed to open the picker.
        if (warehouseList == null) {  // 尚未初始化，再加载一次
            loadingDialog.show();
            warehouseState = 1;
            requestWarehouses();
        } else if (warehouseList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选仓库");
        } else {  // 已获取到数据
            // Must be set before show so onPickerItemSelected reads the right level.
            pickerType = 0;
            //noinspection unchecked
            ((CommonTextAdapter)pickerDialog.getAdapter()).setData(warehouseList);
            pickerDialog.show();
        }
    }
    /// 大类选择框点击
    private void onBigTypeClick(View v) {
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }
        if (selectedWarehouse == null) {
            ToastUtil.showToastMessage("请先选择仓库");
            return;
        }
        if (warehouseState == 1 || bigTypeState == 1 || littleTypeState == 1 || goodsNameState == 1) {  // 正在加载中
            loadingDialog.show();
            return;
        }
        if (bigTypeList == null) {  // 尚未初始化，再加载一次
            loadingDialog.show();
            bigTypeState = 1;
            requestBigTypes();
        } else if (bigTypeList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选大类");
        } else {  // 已获取到数据
            pickerType = 1;
            //noinspection unchecked
            ((CommonTextAdapter)pickerDialog.getAdapter()).setData(bigTypeList);
            pickerDialog.show();
        }
    }
    /// 小类选择框点击
    private void onLittleTypeClick(View v) {
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }
        // selectedBigType is cleared when a new warehouse is picked, so after changing warehouse
        // the major category must be chosen again first.
        if (selectedBigType == null) {
            ToastUtil.showToastMessage("请先选择大类");
            return;
        }
        if (warehouseState == 1 || bigTypeState == 1 || littleTypeState == 1 || goodsNameState == 1) {  // 正在加载中
            loadingDialog.show();
            return;
        }
        if (littleTypeList == null) {  // 尚未初始化，再加载一次
            loadingDialog.show();
            littleTypeState = 1;
            requestLittleTypes();
        } else if (littleTypeList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选小类");
        } else {
            pickerType = 2;
            //noinspection unchecked
            ((CommonTextAdapter)pickerDialog.getAdapter()).setData(littleTypeList);
            pickerDialog.show();
        }
    }
    /// 物品名称选择框点击
    private void onGoodsNameClick(View v) {
        if (loadState == 1) {
            ToastUtil.showToastMessage("请等待数据加载完成");
            return;
        }
        // Cleared by warehouse or major category picks, so this blocks until a minor category is
        // chosen again.
        if (selectedLittleType == null) {
            ToastUtil.showToastMessage("请先选择小类");
            return;
        }
        if (warehouseState == 1 || bigTypeState == 1 || littleTypeState == 1 || goodsNameState == 1) {  // 正在加载中
            loadingDialog.show();
            return;
        }
        if (goodsNameList == null) {  // 尚未初始化，再加载一次
            loadingDialog.show();
            goodsNameState = 1;
            requestGoodsNames();
        } else if (goodsNameList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选物品名称");
        } else {
            pickerType = 3;
            //noinspection unchecked
            ((CommonTextAdapter)pickerDialog.getAdapter()).setData(goodsNameList);
            pickerDialog.show();
        }
    }
    /// 物品名称搜索按钮点击
    private void onSearchGoClick(View v) {
        // The keyboard is hidden even when the click is then ignored; unlike submit, no toast is
        // shown.
        hideKeyboard();
        if (loadState == 1) {  // 已经在加载，不执行其他操作
            return;
        }
        // 重置物品名称选择
        nameText.setText("物品名称");
        selectedGoodsName = null;
        goodsId = "";
        // 重新加载数据
        goodsNameKeyword = searchView.getQuery().toString().trim();  // 获取搜索框中的关键字
        pageNum = 1;
        setLoadState(1);
        requestGoods();
    }
    /// 选框点击
    private void onCheckChanged(int position, boolean isChecked) {
        // 当所有子项都被选中时，全选框也选中
        List<GoodInfo> selectedItems = materialAdapter.getSelectedItems();
        List<GoodInfo> allItems = materialAdapter.getData();
        // Compares counts only: with 5 rows and 5 ticked, select-all shows selected; unticking one
        // gives 4 against 5 and clears it.
        allSelectedView.setSelected(selectedItems.size() == allItems.size());
    }
    /// 刷新
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (loadState == 1) {  // 正在加载中
            // The header is still finished when the pull is ignored, so its refresh indicator does
            // not keep spinning.
            refreshLayout.finishRefresh();
            return;
        }
        // 刷新物品数据，重置全选状态
        allSelectedView.setSelected(false);
        // Select-all was cleared because page 1 replaces every row. loadState is assigned directly
        // here, unlike the setLoadState calls elsewhere.
        loadState = 1;
        pageNum = 1;
        requestGoods();
    }
    /// 加载更多
    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        if (loadState == 1) {  // 正在加载中
            refreshLayout.finishLoadMore();
            return;
        }
        // With no rows shown there is no next page to ask for, so pageNum is pinned to 1 and the
        // footer closed.
        if (materialAdapter.getData().size() <= 0) {  // 加载更多前已经无数据
            pageNum = 1;
            refreshLayout.finishLoadMore();
            return;
        }
        loadState = 1;
        // Advanced before the request; handleGoodsError and handleGoodsEmpty step it back if the
        // page brings nothing.
        pageNum++;
        requestGoods();
    }
    /// 全选按钮点击
    private void onSelectAllClick(View v) {
        // The view's selected flag decides the action: if it was off, every row is ticked and the
        // flag turned on; otherwise all rows are unticked.
        boolean isSelected = allSelectedView.isSelected();
        allSelectedView.setSelected(!isSelected);
        if (!isSelected) {  // 全部选中
            materialAdapter.selectAll();
        } else {  // 全部取消选中
            materialAdapter.deselectAll();
        }
    }
    /// 确认按钮点击
    private void onConfirmClick(View v) {
        List<GoodInfo> selectedItems = materialAdapter.getSelectedItems();
        // With nothing ticked the screen stays open and a toast asks for a selection.
        if (selectedItems != null && selectedItems.size() > 0) {
            // The launching intent is reused as the result, so any extras it arrived with are
            // returned too.
            Intent intent = getIntent();
            // The cast requires the adapter's list object to be Serializable at runtime; otherwise
            // a ClassCastException is thrown.
            intent.putExtra("materialList", (Serializable) selectedItems);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToastMessage("请选择要添加的物品");
        }
    }
    /// 物品条目点击
    private void onGoodsItemClick(int position) {
        GoodInfo selectedItem = materialAdapter.getItem(position);
        Intent intent = new Intent(self, MaterialDetailActivity.class);
        // Passes the whole GoodInfo under "goodInfo". No result is awaited, so selections here are
        // unaffected.
        intent.putExtra("goodInfo", selectedItem);
        startActivity(intent);
    }

    // 以下为调用网络请求的方法
    /// 加载仓库
    public final void requestWarehouses() {
        // String.format only inserts the endpoint name into the fixed prefix, giving
        // "service/api/getHouse" before buildUserUrl builds the address.
        String path = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getHouse"));
        HttpClient.getInstance().httpGet(path, null, new HouseCallback());
    }
    /// 加载大类
    public final void requestBigTypes() {
        // No parameters are sent, so the major category list does not depend on the chosen
        // warehouse.
        String path = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findBigTypeList"));
        HttpClient.getInstance().httpGet(path, null, new BigTypeCallback());
    }
    /// 加载小类
    public final void requestLittleTypes() {
        String path = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findLittleTypeList"));
        Map<String, String> params = new HashMap<>();
        // Only the major category id is sent, as pId.
        params.put("pId", bigTypeId);
        HttpClient.getInstance().httpGet(path, params, new LittleTypeCallback());
    }
    /// 加载物品名称
    public final void requestGoodsNames() {
        // Same endpoint as requestGoods, but built through buildUserUrl without paging, keyword or
        // goodsId, to fill the goods name picker for the chosen warehouse and categories.
        String path = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getAllGoods"));
        Map<String, String> params = new HashMap<>();
        params.put("houseId", warehouseId);
        params.put("bigTypeId", bigTypeId);
        params.put("littleTypeId", littleTypeId);
        HttpClient.getInstance().httpGet(path, params, new GoodsNameCallback());
    }
    /// 加载物品
    public final void requestGoods() {
        // Stays disabled until a handler re-enables it; an empty or failed first page leaves it
        // disabled.
        allSelectedView.setEnabled(false);  // 加载物品中禁用全选
        String path = NetworkUtils.buildUserPagedUrl(String.format("service/api/%s", "getAllGoods"));
        Map<String, String> params = new HashMap<>();
        params.put("houseId", warehouseId);
        params.put("bigTypeId", bigTypeId);
        params.put("littleTypeId", littleTypeId);
        // Unpicked filters are sent as empty strings rather than being left out.
        params.put("goodsId", goodsId);
        params.put("goodsName", goodsNameKeyword);
        // Read when the request is built, so callers must set pageNum before calling.
        params.put("pageNum", String.valueOf(pageNum));
        HttpClient.getInstance().httpGet(path, params, new GoodsPageCallback());
    }


    // 以下为网络请求响应
    /// 获取仓库请求响应处理
    public class HouseCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // Dismisses the shared dialog and only stores the result; the user clicks the picker
            // again to open it.
            loadingDialog.dismiss();
            // A null parse result counts as failure (state 3), and a parsed empty array as no data
            // (state 4).
            warehouseList = JSON.parseArray(result, CommonInfo.class);
            if (warehouseList != null) {
                if (warehouseList.size() > 0) {
                    warehouseState = 2;
                } else {
                    warehouseState = 4;
                }
            } else {
                warehouseState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // The list keeps its earlier value. Warehouses are fetched only while that list is
            // null, so it stays null and the next click retries.
            warehouseState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
    /// 获取大类请求响应处理
    public class BigTypeCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // Replaces the list that resetLowerSelections cleared when the warehouse was picked.
            bigTypeList = JSON.parseArray(result, CommonInfo.class);
            if (bigTypeList != null) {
                if (bigTypeList.size() > 0) {
                    bigTypeState = 2;
                } else {
                    bigTypeState = 4;
                }
            } else {
                bigTypeState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // The list stays null from the reset before this request, so the next major category
            // click fetches again.
            bigTypeState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
    /// 获取小类请求响应处理
    public class LittleTypeCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            littleTypeList = JSON.parseArray(result, CommonInfo.class);
            if (littleTypeList != null) {
                if (littleTypeList.size() > 0) {
                    littleTypeState = 2;
                } else {
                    littleTypeState = 4;
                }
            } else {
                littleTypeState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            littleTypeState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
    /// 获取物品名称请求响应处理
    public class GoodsNameCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // Entries fill the goods name picker, and a picked entry's id becomes goodsId for the
            // goods query.
            goodsNameList = JSON.parseArray(result, CommonInfo.class);
            if (goodsNameList != null) {
                if (goodsNameList.size() > 0) {
                    goodsNameState = 2;
                } else {
                    goodsNameState = 4;
                }
            } else {
                goodsNameState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            goodsNameState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
    /// 获取物品请求响应处理
    public class GoodsPageCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            // Parsing is kept apart from outcome handling, so handleGoodsResult can treat a null
            // parse as an error and an empty list as no data.
            List<GoodInfo> dataList = JSON.parseArray(result, GoodInfo.class);
            handleGoodsResult(dataList);
        }
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Transport errors share the handler used for an unparseable body.
            handleGoodsError();
        }
    }
    /// 处理物品数据
    public final void handleGoodsResult(List<GoodInfo> data) {
        // Null goes to error, empty to empty and anything else to success; each of those handlers
        // then chooses between load-more and refresh by pageNum.
        if (data != null) {  // 获取成功
            if (data.size() > 0) {  // 获取到数据
                handleGoodsSuccess(data);
            } else {  // 数据为空
                handleGoodsEmpty();
            }
        } else {  // 获取失败
            handleGoodsError();
        }
    }
    /// 处理物品获取成功
    public final void handleGoodsSuccess(List<GoodInfo> data) {
        // pageNum above 1 means load-more, so page 3's rows are appended and the footer closed;
        // page 1 replaces all rows and closes the header.
        if (pageNum > 1) {  // 加载更多
            loadState = 2;
            materialAdapter.addAll(data);
            refreshLayout.finishLoadMore(true);
        } else {  // 刷新
            setLoadState(2);
            materialAdapter.setData(data);
            refreshLayout.finishRefresh(true);
        }
        // Select-all works again once rows are in place.
        allSelectedView.setEnabled(true);
    }
    /// 处理物品获取失败
    public final void handleGoodsError() {
        // A failed page 3 steps pageNum back to 2, so the next pull-up asks for page 3 again; rows
        // already shown remain, so select-all is re-enabled.
        if (pageNum > 1) {  // 加载更多
            loadState = 3;
            refreshLayout.finishLoadMore(false);
            pageNum--;
            allSelectedView.setEnabled(true);
        } else {  // 刷新
            setLoadState(3);
            refreshLayout.finishRefresh(false);
            // materialAdapter is not cleared here, but select-all stays disabled after a failed
            // first page.
            allSelectedView.setEnabled(false);
        }
        NetworkUtils.showNetworkMessage("获取数据失败");
    }
    /// 处理物品数据为空
    public final void handleGoodsEmpty() {
        if (pageNum > 1) {  // 加载更多
            loadState = 4;
            // The arguments are delay, success and noMoreData, so the footer closes at once and
            // marks that no further pages exist. pageNum then steps back to the last page that had
            // rows.
            refreshLayout.finishLoadMore(0, true, true);
            pageNum--;
            allSelectedView.setEnabled(true);
        } else {  // 刷新
            setLoadState(4);
            // An empty first page clears the rows, and resetNoMoreData lifts any earlier
            // no-more-data mark so a later list can page again.
            materialAdapter.setData(null);
            refreshLayout.finishRefresh(true);
            refreshLayout.resetNoMoreData();
            allSelectedView.setEnabled(false);
        }
    }
}
