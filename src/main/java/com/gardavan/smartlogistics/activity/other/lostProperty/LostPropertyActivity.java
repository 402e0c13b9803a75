/*
 * Shows a two-column grid of lost-and-found entries and routes a tap by the entry's name. The two
 * form entries open their screens directly. The two list entries open LostPropertyListActivity
 * with a type extra. The 招领 entry is only built for users whose UserInfoStore type is 1.
 */
package com.gardavan.smartlogistics.activity.other.lostProperty;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LostPropertyInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.adapter.LostPropertyAdapter2;
import app.core.init.UserInfoStore;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 失物招领
 */
@ContentView(R.layout.activity_lost_property)
@SuppressLint("NonConstantResourceId")
public class LostPropertyActivity extends BaseActivity {

    @ViewInject(R.id.rv_lost_property)
    public RecyclerView recyclerView;

    public LostPropertyAdapter2 adapter;

    @Override
    public void initView() {
        setTitleText("失物招领");
        setBackVisible(true);
        setupItems();
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(this::onItemClicked);
    }

    private void onItemClicked(int position) {
        LostPropertyInfo info = adapter.getItem(position);
        String name = info.getName();
        // Dispatch depends on the names matching the strings set in setupItems exactly; a name
        // with no case only shows a not-yet-available notice.
        switch (name) {
            case "报失":
                //报失
                NavigationUtil.startActivity(self, LostReportActivity.class);
                break;

            case "招领":
                //招领
                NavigationUtil.startActivity(self, LostFindActivity.class);
                break;

            case "报失列表":
                //报失列表
                openList("报失");
                break;

            case "招领列表":
                //招领列表
                openList("招领");
                break;

            default:
                ToastUtil.showToastMessage("此功能暂未开通");
                break;
        }
    }

    public final void setupItems() {
        List<LostPropertyInfo> list = new ArrayList<>();
        LostPropertyInfo info = new LostPropertyInfo();
        info.setImageResId(R.mipmap.lost_report);
        info.setName("报失");
        list.add(info);

        // Because of this check, entry positions differ between user types; onItemClicked matches
        // by name, which stays correct either way.
        if (UserInfoStore.getUserType() == 1) {
            info = new LostPropertyInfo();
            info.setImageResId(R.mipmap.lost_property);
            info.setName("招领");
            list.add(info);
        }

        info = new LostPropertyInfo();
        info.setImageResId(R.mipmap.lost_report_list);
        info.setName("报失列表");
        list.add(info);

        info = new LostPropertyInfo();
        info.setName("招领列表");
        info.setImageResId(R.mipmap.lost_property_list);
        list.add(info);

        //RecyclerView
        RecyclerViewUtil.setGridLayoutManager(self, recyclerView, 2);
        adapter = new LostPropertyAdapter2(self, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The type extra is read in LostPropertyListActivity.onPreInit and sent as the type filter of
     * every page request.
     */
    public final void openList(String type) {
        Intent intent = new Intent(self, LostPropertyListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
