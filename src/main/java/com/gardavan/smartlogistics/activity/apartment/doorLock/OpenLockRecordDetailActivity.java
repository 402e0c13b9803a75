/*
 * Shows the details of one unlock record from the seven string extras that OpenLockRecordActivity
 * puts into the launching intent. onPreInit copies the extras into fields, and onPostInit writes
 * them into the text views, so the fields must be filled before onPostInit runs. The floor gets a
 * 层 suffix, and the lock state reads online only for the value "0".
 */
package com.gardavan.smartlogistics.activity.apartment.doorLock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 *     @className:    com.gardavan.smartlogistics.activity.apartment.doorLock.OpenLockRecordDetailActivity
 *     @description:  公寓管理 - 门锁 - 开锁记录详情
 * </pre>
 * */

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_open_lock_record_detail)
public class OpenLockRecordDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_area_name) public TextView tvAreaName;
    @ViewInject(R.id.tv_build_name) public TextView tvBuildName;
    @ViewInject(R.id.tv_floor_name) public TextView tvFloorName;
    @ViewInject(R.id.tv_room_name) public TextView tvRoomName;
    @ViewInject(R.id.tv_room_state) public TextView tvRoomState;
    @ViewInject(R.id.tv_operate_person) public TextView tvOperatePerson;
    @ViewInject(R.id.tv_operate_time) public TextView tvOperateTime;

    // Intent数据
    public String areaName, buildName, floorName, roomName, roomState, operator, operatorDate;

    @Override
    public void onPreInit() {
        // These keys must match the ones set in OpenLockRecordActivity.onItemClick; a missing
        // extra leaves its field null.
        Intent intent = getIntent();
        areaName = intent.getStringExtra("areaName");
        buildName = intent.getStringExtra("buildName");
        floorName = intent.getStringExtra("floorName");
        roomName = intent.getStringExtra("roomName");
        roomState = intent.getStringExtra("roomState");
        operator = intent.getStringExtra("operator");
        operatorDate = intent.getStringExtra("operatorDate");
    }

    @Override
    public void initView() {
        setTitleText("开锁记录");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        tvAreaName.setText(areaName);
        tvBuildName.setText(buildName);
        tvFloorName.setText(floorName + "层");
        tvRoomName.setText(roomName);
        // Only the exact string "0" shows 在线; any other value, including null, shows 离线.
        if(TextUtils.equals(roomState, "0")) {
            tvRoomState.setText("在线");
        } else {
            tvRoomState.setText("离线");
        }
        tvOperatePerson.setText(operator);
        tvOperateTime.setText(operatorDate);
    }

}
