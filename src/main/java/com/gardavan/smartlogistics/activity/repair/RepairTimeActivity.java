/*
 * Shows a caller-supplied list of service hour items, lets the user tick items and change counts,
 * keeps a running total of hours and cost, and hands the list back as the result. onPreInit reads
 * the "hourList" extra and works out the first totals, initView binds the list to a
 * ServiceChooseAdapter, and initData wires the adapter's select and count callbacks plus the
 * select-all and confirm clicks. After each change the totals are rebuilt from the selected items,
 * not adjusted by the difference.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.ServiceChooseAdapter;
import app.common.util.MoneyFormatter;
import app.util.RecyclerViewUtil;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 维修用时
 */
@ContentView(R.layout.activity_repair_choose)
@SuppressLint("NonConstantResourceId")
public class RepairTimeActivity extends BaseActivity {

    @ViewInject(R.id.rv_choose)
    public RecyclerView chooseList;
    @ViewInject(R.id.ll_all_selected)
    public LinearLayout selectAllLayout;
    @ViewInject(R.id.iv_all_selected)
    public ImageView selectAllIcon;
    @ViewInject(R.id.tv_total)
    public TextView totalText;
    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    public List<ServiceInfo> hourList;
    public ServiceChooseAdapter adapter;

    @Override
    public void onPreInit() {
        // The caller must supply "hourList" as a serializable list; the loop below iterates it
        // without a null check.
        hourList = (List<ServiceInfo>) getIntent().getSerializableExtra("hourList");
        boolean allSelected = true;
        int totalHour = 0;
        double totalPrice = 0;
        // Each selected item adds its count to the hours and price times count to the cost, e.g.
        // price "12.5" with count 2 adds 2 hours and 25.0. Any unselected item clears the
        // select-all icon, while an empty list leaves it set. A price that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        for (ServiceInfo item : hourList) {
            if (item.isSelected()) {
                totalHour += item.getCount();
                totalPrice += Double.parseDouble(item.getPrice()) * item.getCount();
            } else {
                allSelected = false;
            }
        }
        selectAllIcon.setSelected(allSelected);
        totalText.setText("工时：" + totalHour + "，费用：¥" + MoneyFormatter.format(totalPrice));
    }

    @Override
    public void initView() {
        setTitleText("维修用时");
        setBackVisible(true);

        RecyclerViewUtil.setLinearLayoutManager(self, chooseList);
        adapter = new ServiceChooseAdapter(self, hourList);
        chooseList.setAdapter(adapter);
    }

    private void onItemCheckedChanged(int position, boolean checked) { // 选中一项
        List<ServiceInfo> selected = adapter.getSelectedItems();
        List<ServiceInfo> all = adapter.getData();
        // Select-all shows as set exactly when the selected count equals the total count; with no
        // items, 0 equals 0 and it shows as set.
        selectAllIcon.setSelected(selected.size() == all.size());
        int totalHour = 0;
        double totalPrice = 0;
        for (ServiceInfo item : selected) {
            totalHour += item.getCount();
            totalPrice += Double.parseDouble(item.getPrice()) * item.getCount();
        }
        totalText.setText("工时：" + totalHour + "，费用：¥" + MoneyFormatter.format(totalPrice));
    }

    private void onItemCountChanged(int position, int count) { // 选中项数量改变
        // Only selected items are summed, so changing the count of an unselected item leaves the
        // totals unchanged.
        List<ServiceInfo> selected = adapter.getSelectedItems();
        int totalHour = 0;
        double totalPrice = 0;
        for (ServiceInfo item : selected) {
            totalHour += item.getCount();
            totalPrice += Double.parseDouble(item.getPrice()) * item.getCount();
        }
        totalText.setText("工时：" + totalHour + "，费用：¥" + MoneyFormatter.format(totalPrice));
    }

    private void onSelectAllClicked(View view) { // 点击全选
        // The icon's previous state picks the action: if it was clear everything gets selected,
        // otherwise everything gets cleared.
        boolean selected = selectAllIcon.isSelected();
        selectAllIcon.setSelected(!selected);
        if (!selected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    private void onConfirmClicked(View view) { // 确定选择
        Intent output = getIntent();
        // The list goes back under the same "hourList" key on the intent that started this screen.
        output.putExtra("hourList", (Serializable) hourList);
        setResult(Activity.RESULT_OK, output);
        finish();
    }

    @Override
    public void initData() {
        adapter.setSelectListener((position, checked) -> onItemCheckedChanged(position, checked));
        adapter.setCountListener((position, count) -> onItemCountChanged(position, count));
        selectAllLayout.setOnClickListener(this::onSelectAllClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }
}
