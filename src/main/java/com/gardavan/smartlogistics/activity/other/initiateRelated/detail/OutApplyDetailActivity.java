/*
 * Shows one out-stay application fetched from the server. onPreInit creates the loading dialog and
 * keeps the "id" and "type" extras, initView sets the title, and onPostInit shows the dialog
 * before calling loadDetail. OutDetailCallback closes the dialog and then either writes the parsed
 * InitiateRelatedDetailInfo into the views or sets loadState to 3 and shows a failure message. The
 * endpoint and the response type are the same as on the leave and holiday screens, and only the
 * fields read from the result differ.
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
 * 外宿申请详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_out_apply_detail)
public class OutApplyDetailActivity extends BaseActivity {

    /**
     * Null until onPreInit runs, and closed by whichever callback method fires.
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
    /** 外宿开始时间 */
    @ViewInject(R.id.tv_start_time)
    public TextView startTimeText;
    /** 外宿结束时间 */
    @ViewInject(R.id.tv_end_time)
    public TextView endTimeText;
    /** 外宿理由 */
    @ViewInject(R.id.tv_reason)
    public TextView reasonText;

    /**
     * Both fields are set from the intent and read by loadDetail.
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
        setTitleText("外宿申请详情");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        progressDialog.show();

        // Set to 1 before loading. A failure or a null parse sets it to 3.
        loadState = 1;
        loadDetail();
    }

    /**
     * 加载详情数据
     */
    public final void loadDetail() {
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "myapplyDetail"));
        Map<String, String> params = new HashMap<>();
        // One comma-joined value carries both ids: id "40" and type "3" give "40,3". A missing
        // extra appears as "null" in the string.
        params.put("applyId", applyId + "," + applyType);
        // The call is asynchronous, and the callback fills the views after the response arrives.
        HttpClient.getInstance().httpGet(url, params, new OutDetailCallback());
    }

    /**
     * 外宿申请详情数据回调
     */
    public class OutDetailCallback implements HttpClient.ResultCallback {

        public OutDetailCallback() {}

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            progressDialog.dismiss();
            // A null parse result takes the else branch, which reports the same failure as
            // onError.
            InitiateRelatedDetailInfo detail = JSON.parseObject(result, InitiateRelatedDetailInfo.class);
            if (detail != null) {
                HttpClient.getInstance().loadPlaceholderImage(detail.getImgUrl(), R.mipmap.def_head, avatarImage);
                nameText.setText(detail.getS_name());
                stateText.setText(detail.getApplyState());
                numberText.setText(detail.getS_id());
                academyText.setText(detail.getClassInfo());
                dormText.setText(detail.getRoomInfo());
                // The start time is read from getOutTime, while the end time uses getEndTime, the
                // same getter the holiday screen uses.
                startTimeText.setText(detail.getOutTime());
                endTimeText.setText(detail.getEndTime());
                reasonText.setText(detail.getReason());
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
