/*
 * Lets the user pick repair materials from a list passed in the intent and shows the picked
 * quantity and cost. onPreInit computes the initial summary from each item's selected flag. After
 * that, the adapter reports check and count changes, and each one recomputes the summary from its
 * selected items. Confirm returns the list to the caller with RESULT_OK.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.GoodInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.RepairMaterialAdapter2;
import app.common.util.MoneyFormatter;
import app.util.RecyclerViewUtil;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 维修用料选择界面
 */
@ContentView(R.layout.activity_repair_choose)
@SuppressLint("NonConstantResourceId")
public class RepairMaterialActivity extends BaseActivity {
    @ViewInject(R.id.rv_choose)
    public RecyclerView recyclerView;

    @ViewInject(R.id.ll_all_selected)
    public LinearLayout selectAllLayout;
    @ViewInject(R.id.iv_all_selected)
    public ImageView selectAllIcon;

    @ViewInject(R.id.tv_total)
    public TextView totalText;
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    public List<GoodInfo> goods;
    public RepairMaterialAdapter2 adapter;

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        goods = (List<GoodInfo>) intent.getSerializableExtra("goodsList");

        // 初始化加载
        boolean flag = true;
        int count = 0;
        double total = 0.;
        // Only selected items count, and an empty price counts as 0: price "12.5" with count 2
        // adds 2 to the quantity and 25.0 to the cost. A non-numeric price makes
        // Double.parseDouble throw. The flag stays true only if every item is selected, so an
        // empty list also shows select-all checked.
        for (GoodInfo good : goods) {
            if (good.isSelected()) {
                count += good.getCount();
                total += (TextUtils.isEmpty(good.getOutPrice()) ? 0 : Double.parseDouble(good.getOutPrice())) * good.getCount();
            } else {
                flag = false;
            }
        }
        selectAllIcon.setSelected(flag);
        totalText.setText("数量：" + count + "，费用：¥" + MoneyFormatter.format(total));
    }

    @Override
    public void initView() {
        setTitleText("维修用料");
        setBackVisible(true);

        // 设置recyclerView
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new RepairMaterialAdapter2(self, goods);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        /* 选中变化与数量变化时，均需要更新总数与费用 */
        adapter.setCheckedListener((position, checked) -> {
            refreshSummary(position, checked);
        }) ;
        adapter.setCountListener((position, count) -> {
            refreshTotal(position, count);
        });

        selectAllLayout.setOnClickListener(this::onSelectAllClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void refreshSummary(int position, boolean checked) {
        // Select-all shows checked exactly when the selected list is as long as the adapter's
        // data.
        List<GoodInfo> list = adapter.getSelectedItems();
        List<GoodInfo> goods = adapter.getData();
        // 刷新全选控件
        selectAllIcon.setSelected(list.size() == goods.size());

        /* 统计选中列表的数量与费用 */
        int count = 0;
        double total = 0.;
        for (GoodInfo item : list) {
            count += item.getCount();
            total += (TextUtils.isEmpty(item.getOutPrice()) ? 0 : Double.parseDouble(item.getOutPrice())) * item.getCount();
        }
        totalText.setText("数量："+count+"，费用：¥" + MoneyFormatter.format(total));
    }

    private void refreshTotal(int position, int count) {
        /* 统计选中列表的数量与费用 */
        count = 0;
        double total = 0.;
        // Recomputes from all selected items rather than applying the reported change, using the
        // same price rule as onPreInit.
        for (GoodInfo item : adapter.getSelectedItems()) {
            count += item.getCount();
            total += (TextUtils.isEmpty(item.getOutPrice()) ? 0 : Double.parseDouble(item.getOutPrice())) * item.getCount();
        }
        totalText.setText("数量："+count+"，费用：¥" + MoneyFormatter.format(total));
    }

    private void onSelectAllClicked(View v) {
        // The icon's own state decides the action: it is flipped first, then the adapter selects
        // or clears every item.
        boolean selected = selectAllIcon.isSelected();
        selectAllIcon.setSelected(!selected);
        if (!selected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    private void onConfirmClicked(View v) {
        Intent intent = getIntent();
        // The launching intent is reused as the result, carrying the goods list that was handed to
        // the adapter under "materialList".
        intent.putExtra("materialList", (Serializable) goods);
        setResult(RESULT_OK, intent);
        finish();
    }
}
