/*
 * Lists online repair requests passed in through the intent and opens a detail screen for the
 * tapped one. onPreInit reads type and the list, initView sets the title and the adapter from
 * them, and initData then hooks item clicks to openDetail.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated.list;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.initiateRelated.detail.RepairOnlineDetailActivity;
import com.gardavan.smartlogistics.entity.InitiateRelatedDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.RepairOnlineAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网上报修列表
 */
@ContentView(R.layout.activity_list_no_refresh)
@SuppressLint("NonConstantResourceId")
public class RepairOnlineListActivity extends BaseActivity {
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;  //列表

    public int type;   //类型
    public List<InitiateRelatedDetailInfo> list;   //数据

    public RepairOnlineAdapter adapter;    //适配器

    /**
     * Unlike InitiateRelatedListActivity, this passes the displayed values themselves to the
     * detail screen rather than an id to fetch: the time, the tag as the title, the content and
     * the state.
     */
    private void openDetail(int position) {
        InitiateRelatedDetailInfo info = adapter.getItem(position);

        Intent intent = new Intent(self, RepairOnlineDetailActivity.class);
        intent.putExtra("time", info.getTime());
        intent.putExtra("title", info.getTag());
        intent.putExtra("content", info.getContent());
        intent.putExtra("state", info.getState());
        startActivity(intent);
    }

    @Override
    public void initView() {
        // type 0 gives the "started by me" title, and any other value gives the related title.
        if (type == 0) {
            setTitleText("我发起的网上报修");
        } else {
            setTitleText("与我相关的网上报修");
        }
        setBackVisible(true);

        initLoadViews();
        setLoadState(2);

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new RepairOnlineAdapter(self, list);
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
        // The list is taken unchecked from the serializable extra and is null if none was sent.
        list = (List<InitiateRelatedDetailInfo>) intent.getSerializableExtra("list");
    }
}
