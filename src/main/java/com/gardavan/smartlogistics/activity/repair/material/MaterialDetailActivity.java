/*
 * Displays the warehouse, both categories, number, name, model and remaining stock of one item
 * passed in as a serialized goodInfo extra.
 */
package com.gardavan.smartlogistics.activity.repair.material;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.TextView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.GoodInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_material_detail)
@SuppressLint("NonConstantResourceId")
public class MaterialDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_material_warehouse)
    public TextView warehouseText;
    @ViewInject(R.id.tv_big_type)
    public TextView bigTypeText;
    @ViewInject(R.id.tv_small_type)
    public TextView smallTypeText;
    @ViewInject(R.id.tv_material_num)
    public TextView numText;
    @ViewInject(R.id.tv_material_name)
    public TextView nameText;
    @ViewInject(R.id.tv_material_model)
    public TextView modelText;
    @ViewInject(R.id.tv_material_inventory)
    public TextView inventoryText;

    /**
     * Read from the intent in onPreInit. onPostInit dereferences it without a null check, so
     * callers must always supply the goodInfo extra.
     */
    public GoodInfo goodInfo;

    @Override
    public void initView() {
        setTitleText("物品详情");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        warehouseText.setText(goodInfo.getHouseName());
        bigTypeText.setText(goodInfo.getBigName());
        smallTypeText.setText(goodInfo.getLittleName());
        numText.setText(goodInfo.getLi_no());
        nameText.setText(goodInfo.getName());
        modelText.setText(goodInfo.getS_model());
        // String.valueOf turns the count into text, because an int passed straight to setText
        // would be read as a string resource id.
        inventoryText.setText(String.valueOf(goodInfo.getRemainNum()));
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        goodInfo = (GoodInfo) intent.getSerializableExtra("goodInfo");
    }
}
