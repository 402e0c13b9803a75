/*
 * Loads one dorm-exchange application and shows the applicant, the current and requested beds, and
 * the reason. onPreInit creates the loading dialog and reads the "id" and "type" extras.
 * onPostInit shows the dialog and calls loadDetail, which sends both values as one applyId
 * parameter. Both callback methods dismiss the dialog first. Unlike the other detail screens, it
 * reads the applicant-specific getters (getStuimgUrl, getApplyName, getApplyCode, getApplyBed,
 * getExchangeBed, getExReason) from the same entity type.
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
 * @Function 调宿申请详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_exchange_apply_detail)
public class ExchangeApplyDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_image)
    public ImageView headImage;  // 头像
    @ViewInject(R.id.tv_name)
    public TextView nameView;  // 姓名
    @ViewInject(R.id.tv_number)
    public TextView numberView;  // 学号
    @ViewInject(R.id.tv_academy_name)
    public TextView academyView;  // 学院班级
    @ViewInject(R.id.tv_dorm_name)
    public TextView dormView;  // 宿舍
    @ViewInject(R.id.tv_apply_dorm)
    public TextView applyDormView;  // 申请调宿
    @ViewInject(R.id.tv_reason)
    public TextView reasonView;  // 申请理由
    @ViewInject(R.id.tv_state)
    public TextView stateView;  //申请状态

    /**
     * Set from the "id" extra in onPreInit. If it is absent the value is null, and loadDetail
     * sends the text "null".
     */
    public String applyId;  // 申请id
    public String applyType;  // 申请类型

    /**
     * Built in onPreInit so it exists when onPostInit calls show; both callback methods dismiss
     * it.
     */
    public AlertDialog loadingDialog;

    /**
     * 网络请求返回
     */
    public class ExchangeDetailResponseCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // Closing before parsing keeps the dialog from staying open if parseObject throws.
            loadingDialog.dismiss();
            InitiateRelatedDetailInfo detailInfo = JSON.parseObject(result, InitiateRelatedDetailInfo.class);
            if (detailInfo != null) {
                // Uses getStuimgUrl rather than getImgUrl, with R.mipmap.def_head as the
                // placeholder.
                HttpClient.getInstance().loadPlaceholderImage(detailInfo.getStuimgUrl(), R.mipmap.def_head, headImage);
                nameView.setText(detailInfo.getApplyName());  //姓名
                numberView.setText(detailInfo.getApplyCode());  //学号
                stateView.setText(detailInfo.getApplyState());  //申请状态
                academyView.setText(detailInfo.getClassInfo()); //学院班级
                // The current bed comes from getApplyBed, and the requested one is shown below
                // from getExchangeBed.
                dormView.setText(detailInfo.getApplyBed());  //宿舍
                applyDormView.setText(detailInfo.getExchangeBed());  // 申请调宿
                reasonView.setText(detailInfo.getExReason());  //理由
            } else {
                // A null parse result ends like onError: state 3 and a message, with the views
                // left unchanged.
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /**
     * 加载详情
     */
    public final void loadDetail() {
        String url = String.format("buildsx/api/%s", "myapplyDetail");
        url = NetworkUtils.buildUserUrl(url);
        Map<String, String> map = new HashMap<>();
        // Sent as "id,type" in one parameter; for example, id "21" and type "2" give applyId=21,2.
        map.put("applyId", applyId + "," + applyType);
        HttpClient.getInstance().httpGet(url, map, new ExchangeDetailResponseCallback());
    }


    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        applyId = intent.getStringExtra("id");
        applyType = intent.getStringExtra("type");
    }

    @Override
    public void initView() {
        setTitleText("调宿申请详情");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        loadingDialog.show();
        // Assigned directly before the request; only the failure paths change it again, to 3.
        loadState = 1;
        loadDetail();
    }


}
