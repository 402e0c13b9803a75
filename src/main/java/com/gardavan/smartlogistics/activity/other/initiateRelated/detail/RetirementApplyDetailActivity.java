/*
 * Shows one move-out application. onPreInit creates the loading dialog and reads the "id" and
 * "type" extras. onPostInit shows the dialog and calls loadDetail, and DetailCallback then fills
 * the views from the JSON reply or reports failure. The dialog and both extras must be set before
 * onPostInit runs, because loadDetail and the callback use them. Both callback paths dismiss the
 * dialog first, so it never stays on screen after a failed parse or a failed request.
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
 * 退宿申请详情
 */
@ContentView(R.layout.activity_retirement_apply_detail)
@SuppressLint("NonConstantResourceId")
public class RetirementApplyDetailActivity extends BaseActivity {
    @ViewInject(R.id.iv_image)
    public ImageView headImage;    //头像
    @ViewInject(R.id.tv_name)
    public TextView nameText;  //姓名
    @ViewInject(R.id.tv_state)
    public TextView stateText; //当前状态
    @ViewInject(R.id.tv_number)
    public TextView numberText;    //学号
    @ViewInject(R.id.tv_academy_name)
    public TextView academyText;   //班级
    @ViewInject(R.id.tv_dorm_name)
    public TextView dormText;  //寝室
    @ViewInject(R.id.tv_reason)
    public TextView reasonText;    //理由

    public String applyId; // 申请ID
    public String applyType;   // 申请类型

    public AlertDialog loadingDialog;  //正在加载

    public final void loadDetail() {
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "myapplyDetail"));
        Map<String, String> map = new HashMap<>();
        // The server takes the id and the type joined in one parameter. For example, id "12" with
        // type "3" gives applyId=12,3, and a missing extra becomes the text "null" in its slot.
        map.put("applyId", applyId + "," + applyType);

        HttpClient.getInstance().httpGet(url, map, new DetailCallback());
    }

    @Override
    public void initView() {
        setTitleText("退宿申请详情");
        setBackVisible(true);
    }

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

        Intent intent = getIntent();
        applyId = intent.getStringExtra("id");
        applyType = intent.getStringExtra("type");
    }

    @Override
    public void onPostInit() {
        loadingDialog.show();
        // loadState is set to 1 while the request runs, and both failure paths below set it to 3.
        loadState = 1;
        loadDetail();
    }

    public class DetailCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            InitiateRelatedDetailInfo info = JSON.parseObject(result, InitiateRelatedDetailInfo.class);
            // A null parse result is handled like a network error: the same state, the same
            // message, and no views are filled.
            if (info != null) {
                HttpClient.getInstance().loadPlaceholderImage(info.getStuimgUrl(), R.mipmap.def_head, headImage);
                nameText.setText(info.getS_name());
                stateText.setText(info.getApplyState());
                numberText.setText(info.getS_id());
                academyText.setText(info.getClassInfo());
                dormText.setText(info.getRoomInfo());
                // The reason view shows the outResource field of the shared detail entity.
                reasonText.setText(info.getOutResource());
            } else {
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
}
