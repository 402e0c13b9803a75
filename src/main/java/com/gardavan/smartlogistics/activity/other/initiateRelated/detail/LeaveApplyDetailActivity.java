/*
 * Shows one leave application fetched from the server, following the same flow as the other detail
 * screens. onPreInit creates the loading dialog and stores the "id" and "type" extras, and
 * onPostInit shows the dialog and calls loadDetail. LeaveDetailCallback closes the dialog and then
 * either fills the views from InitiateRelatedDetailInfo or sets loadState to 3 and shows a failure
 * message. Because the dialog is created in onPreInit, onPostInit can only show it after that
 * step.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.InitiateRelatedDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 请假申请详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_leave_apply_detail)
public class LeaveApplyDetailActivity extends BaseActivity {

    /**
     * Created in onPreInit and dismissed at the start of both callback methods.
     */
    public AlertDialog progressDialog;

    /** 头像 */
    @ViewInject(R.id.iv_image)
    public ImageView avatarImage;
    /** 姓名 */
    @ViewInject(R.id.tv_name)
    public TextView nameText;
    /** 状态 */
    @ViewInject(R.id.tv_state)
    public TextView stateText;
    /** 学号 */
    @ViewInject(R.id.tv_number)
    public TextView numberText;
    /** 院系和班级 */
    @ViewInject(R.id.tv_academy_name)
    public TextView academyText;
    /** 宿舍 */
    @ViewInject(R.id.tv_dorm_name)
    public TextView dormText;
    /** 请假类型 */
    @ViewInject(R.id.tv_type)
    public TextView typeText;
    /** 请假开始时间 */
    @ViewInject(R.id.tv_start_time)
    public TextView startTimeText;
    /** 请假结束时间 */
    @ViewInject(R.id.tv_end_time)
    public TextView endTimeText;
    /** 请假时长 */
    @ViewInject(R.id.tv_duration)
    public TextView durationText;
    /** 请假理由 */
    @ViewInject(R.id.tv_reason)
    public TextView reasonText;

    /**
     * The id and type from the intent are sent together as one parameter by loadDetail.
     */
    public String applyId;
    public String applyType;

    @Override
    public void onPreInit() {
        AlertDialog dialog = LoadingDialogHelper.createLoadingDialog(self);
        progressDialog = dialog;
        Intent intent = getIntent();
        applyId = intent.getStringExtra("id");
        applyType = intent.getStringExtra("type");
    }

    @Override
    public void initView() {
        setTitleText("请假申请详情");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        progressDialog.show();

        // Set to 1 before the request. The error path and the null-parse path change it to 3.
        loadState = 1;
        loadDetail();
    }

    /**
     * 加载详情数据
     */
    public final void loadDetail() {
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "myapplyDetail"));
        Map<String, String> params = new HashMap<>();
        // The parameter value is the id, a comma, then the type: id "8" and type "1" give "8,1".
        params.put("applyId", applyId + "," + applyType);
        // The request runs asynchronously, and its result reaches the views only through
        // LeaveDetailCallback.
        HttpClient.getInstance().httpGet(url, params, new LeaveDetailCallback());
    }

    /**
     * 请假申请详情数据回调
     */
    public class LeaveDetailCallback implements HttpClient.ResultCallback {

        public LeaveDetailCallback() {}

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            progressDialog.dismiss();
            // A null parse result shows the failure message instead of touching the views.
            InitiateRelatedDetailInfo detail = JSON.parseObject(result, InitiateRelatedDetailInfo.class);
            if (detail != null) {
                HttpClient.getInstance().loadPlaceholderImage(detail.getImgUrl(), R.mipmap.def_head, avatarImage);
                nameText.setText(detail.getS_name());
                stateText.setText(detail.getApplyState());
                numberText.setText(detail.getS_id());
                academyText.setText(detail.getClassInfo());
                dormText.setText(detail.getRoomInfo());
                // Unlike the holiday screen, the start and end views read getLeaveDate and
                // getEndDate, and there is an extra type view filled from getAskType.
                typeText.setText(detail.getAskType());
                startTimeText.setText(detail.getLeaveDate());
                endTimeText.setText(detail.getEndDate());
                // The day count is concatenated with the unit "天": a count of 3 is shown as "3天".
                durationText.setText(detail.getFordays() + "天");
                reasonText.setText(detail.getReason());
            } else {
                // The dialog has already been dismissed above, so only the state and the message
                // remain to update.
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
