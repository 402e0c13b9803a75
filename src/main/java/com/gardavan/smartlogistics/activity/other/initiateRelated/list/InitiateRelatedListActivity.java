/*
 * Lists applications of one kind and opens the matching detail screen when an item is tapped.
 * onPreInit reads the source type, the subType and a serialized list from the intent. initView
 * builds the title from type and subType, and creates the adapter over that list in subType mode.
 * initData then wires item clicks to openDetail. initView needs those fields already set, and
 * initData needs the adapter that initView creates.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated.list;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.ChooseDormDetailActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.ChooseLeaderDetailActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.ExchangeApplyDetailActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.HolidayStayDetailActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.LeaveApplyDetailActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.OutApplyDetailActivity;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.RetirementApplyDetailActivity;
import com.gardavan.smartlogistics.entity.InitiateRelatedDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.RelatedDetailAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发起的以及相关的列表
 */
@ContentView(R.layout.activity_list_no_refresh)
@SuppressLint("NonConstantResourceId")
public class InitiateRelatedListActivity extends BaseActivity {
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;  //列表

    /**
     * type 0 means applications the user started, and any other value means related ones. subType
     * picks one of seven kinds, and every value outside 0–5 is treated as online room choice.
     */
    public int type, subType;  //来源，子请求
    public List<InitiateRelatedDetailInfo> list; //请求到的数据

    public RelatedDetailAdapter adapter;   //适配器

    /**
     * Maps subType to a detail activity using the same branches initView uses for the title, so
     * the two chains must change together. For example, subType 3 titles the list 退宿申请 and opens
     * RetirementApplyDetailActivity.
     */
    private void openDetail(int position) {
        InitiateRelatedDetailInfo info = adapter.getItem(position);

        Intent intent = new Intent();
        if (subType == 0) {
            intent.setClass(self, HolidayStayDetailActivity.class);
        } else if (subType == 1) {
            intent.setClass(self, LeaveApplyDetailActivity.class);
        } else if (subType == 2) {
            intent.setClass(self, ExchangeApplyDetailActivity.class);
        } else if (subType == 3) {
            intent.setClass(self, RetirementApplyDetailActivity.class);
        } else if (subType == 4) {
            intent.setClass(self, OutApplyDetailActivity.class);
        } else if (subType == 5) {
            intent.setClass(self, ChooseLeaderDetailActivity.class);
        } else {
            intent.setClass(self, ChooseDormDetailActivity.class);
        }
        // The "type" extra here is the item's own type from the server data, not this screen's
        // type field. RetirementApplyDetailActivity joins it with the id in its request.
        intent.putExtra("id", info.getId());
        intent.putExtra("type", info.getType());
        startActivity(intent);
    }

    @Override
    public void initView() {
        StringBuilder builder = new StringBuilder();
        if (type == 0) {
            builder.append("我发起的");
        } else {
            builder.append("与我相关的");
        }
        if (subType == 0) {
            builder.append("假期留校");
        } else if (subType == 1) {
            builder.append("请假申请");
        } else if (subType == 2) {
            builder.append("调宿申请");
        } else if (subType == 3) {
            builder.append("退宿申请");
        } else if (subType == 4) {
            builder.append("外宿申请");
        } else if (subType == 5) {
            builder.append("选室长申请");
        } else {
            builder.append("网上选房");
        }
        setTitleText(builder.toString());
        setBackVisible(true);

        initLoadViews();
        // The list arrives complete with the intent, so the load state is set to 2 at once and no
        // request is made on this screen.
        setLoadState(2);

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new RelatedDetailAdapter(self, list);
        // The adapter gets the same subType, so each row is laid out for the kind shown in the
        // title.
        adapter.setMode(subType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(this::openDetail);
    }

    @Override
    public void onPreInit() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        subType = intent.getIntExtra("subType", 0);
        // Unchecked cast of the serializable extra. If the sender put no list, this is null and is
        // passed as is to the adapter.
        list = (List<InitiateRelatedDetailInfo>) intent.getSerializableExtra("list");
    }
}
