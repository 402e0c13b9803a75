/*
 * Shows one holiday stay-at-school application fetched from the server. onPreInit creates the
 * loading dialog and reads the "id" and "type" extras, and onPostInit shows that dialog and calls
 * loadDetail. loadDetail sends a GET to myapplyDetail with a HolidayDetailCallback, which closes
 * the dialog and then either copies the parsed InitiateRelatedDetailInfo into the bound views or
 * sets loadState to 3 and shows a failure message. The dialog and both ids are shared fields, so
 * onPreInit must run before onPostInit starts the request.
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
 * 假期留校详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_holiday_stay_detail)
public class HolidayStayDetailActivity extends BaseActivity {

    /**
     * Created in onPreInit, shown in onPostInit and dismissed by the callback on both outcomes, so
     * it stays null until onPreInit has run.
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
    /** 开始时间 */
    @ViewInject(R.id.tv_start_time)
    public TextView startTimeText;
    /** 结束时间 */
    @ViewInject(R.id.tv_end_time)
    public TextView endTimeText;
    /** 节假日名称 */
    @ViewInject(R.id.tv_holiday)
    public TextView holidayText;
    /** 进校卡 */
    @ViewInject(R.id.tv_pass_card)
    public TextView passCardText;
    /** 申请理由 */
    @ViewInject(R.id.tv_reason)
    public TextView reasonText;

    /**
     * Both values come from the launching intent and are read only by loadDetail, so a missing
     * extra leaves its field null.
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
        setTitleText("假期留校详情");
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        progressDialog.show();

        // Set to 1 just before the request. The callback sets it to 3 on an error or a null parse,
        // and the success branch leaves it unchanged.
        loadState = 1;
        loadDetail();
    }

    /**
     * 加载详情数据
     */
    public final void loadDetail() {
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "myapplyDetail"));
        Map<String, String> params = new HashMap<>();
        // Both values travel in one comma-joined parameter: for example, id "57" and type "2" give
        // applyId=57,2. A null extra is concatenated as the text "null".
        params.put("applyId", applyId + "," + applyType);
        // The call is asynchronous, so loadDetail returns at once and the views are filled later
        // by the callback.
        HttpClient.getInstance().httpGet(url, params, new HolidayDetailCallback());
    }

    /**
     * 假期留校详情数据回调
     */
    public class HolidayDetailCallback implements HttpClient.ResultCallback {

        public HolidayDetailCallback() {}

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The dialog is closed before anything else so that it never outlives the request.
            progressDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            progressDialog.dismiss();
            // A null parse result falls through to the else branch, which reports the same failure
            // as onError.
            InitiateRelatedDetailInfo detail = JSON.parseObject(result, InitiateRelatedDetailInfo.class);
            if (detail != null) {
                // The def_head mipmap is passed as the placeholder image for the avatar.
                HttpClient.getInstance().loadPlaceholderImage(detail.getImgUrl(), R.mipmap.def_head, avatarImage);
                nameText.setText(detail.getS_name());
                stateText.setText(detail.getApplyState());
                numberText.setText(detail.getS_id());
                academyText.setText(detail.getClassInfo());
                dormText.setText(detail.getRoomInfo());
                startTimeText.setText(detail.getStartTime());
                endTimeText.setText(detail.getEndTime());
                holidayText.setText(detail.getName());
                passCardText.setText(detail.getEnterCard());
                reasonText.setText(detail.getApplyResource());
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
