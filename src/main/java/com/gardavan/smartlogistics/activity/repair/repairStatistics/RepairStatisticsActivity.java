/*
 * Shows a two-column grid of three repair statistics tiles (unfinished, finished, evaluation) and,
 * on a tap, opens RepairStatisticsDetailActivity with the tile's name as the title extra and a
 * matching type extra. initView builds the adapter, so the click listener set in initData depends
 * on it having run first.
 */
package com.gardavan.smartlogistics.activity.repair.repairStatistics;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LostPropertyInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.LostPropertyAdapter2;
import app.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 报修统计
 */
@ContentView(R.layout.activity_return_dorm_manage)
@SuppressLint("NonConstantResourceId")
public class RepairStatisticsActivity extends BaseActivity {
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;

    public LostPropertyAdapter2 adapter;

    @Override
    public void initView() {
        setTitleText("报修统计");
        setBackVisible(true);

        initList();
    }

    /**
     * Each tile's name is both the label shown and the key that openStatisticsDetail switches on,
     * so renaming a tile here needs the same change in that switch.
     */
    public final void initList() {
        List<LostPropertyInfo> list = new ArrayList<>();
        LostPropertyInfo info = new LostPropertyInfo();
        info.setImageResId(R.mipmap.no_finish);
        info.setName("未完工");
        list.add(info);

        info = new LostPropertyInfo();
        info.setImageResId(R.mipmap.have_finish);
        info.setName("已完工");
        list.add(info);

        info = new LostPropertyInfo();
        info.setName("评价");
        info.setImageResId(R.mipmap.evaluate);
        list.add(info);

        // With a span count of 2, the three tiles fill one full row and half of a second.
        RecyclerViewUtil.setGridLayoutManager(self, recyclerView, 2);
        adapter = new LostPropertyAdapter2(self, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(this::openStatisticsDetail);
    }

    /**
     * Maps the tapped tile's name to the type extra, which the detail screen turns into its
     * request path; for example, tapping 已完工 sends type overCount, so the detail screen requests
     * service/api/overCount.
     */
    private void openStatisticsDetail(int position) {
        LostPropertyInfo info = adapter.getItem(position);
        String name = info.getName();
        Intent intent = new Intent(self, RepairStatisticsDetailActivity.class);
        intent.putExtra("title", name);
        switch (name) {
            case "未完工":
                intent.putExtra("type", "notOverCount");
                break;
            case "已完工":
                intent.putExtra("type", "overCount");
                break;
            case "评价":
                intent.putExtra("type", "evaluationCount");
                break;
        }
        startActivity(intent);
    }
}
