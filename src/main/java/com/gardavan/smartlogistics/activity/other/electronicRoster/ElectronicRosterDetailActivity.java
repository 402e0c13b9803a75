/*
 * Shows one student's details fetched from the server and lets the user dial the student's mobile
 * number by tapping it. onPreInit reads the student id from the "id" intent extra and builds the
 * loading dialog, onPostInit starts the first request, and loadStudentInfo's callback fills the
 * text views and records the outcome in loadState: 1 while a request runs, 2 after a parsed
 * result, 3 after an error or an unparsable body. callMobile reads that state and the cached
 * userInfo, so a tap during loading only reshows the dialog and a tap after a failure retries the
 * request instead of dialing.
 */
package com.gardavan.smartlogistics.activity.other.electronicRoster;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.common.util.TextLinkHelper;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 学生信息
 */
@ContentView(R.layout.activity_student_info)
@SuppressLint("NonConstantResourceId")
public class ElectronicRosterDetailActivity extends BaseActivity {
    @ViewInject(R.id.iv_student_header)
    public ImageView headerImage;
    @ViewInject(R.id.tv_student_name)
    public TextView nameText;
    @ViewInject(R.id.tv_student_number)
    public TextView numberText;
    @ViewInject(R.id.tv_student_sex)
    public TextView sexText;
    @ViewInject(R.id.tv_student_grade)
    public TextView gradeText;
    @ViewInject(R.id.tv_student_nation)
    public TextView nationText;
    @ViewInject(R.id.tv_student_type)
    public TextView typeText;
    @ViewInject(R.id.tv_entrance_time)
    public TextView entranceTimeText;
    @ViewInject(R.id.tv_student_mobile)
    public TextView mobileText;
    /**
     * Despite its name, this view is filled from getId_card, while numberText shows getS_id.
     */
    @ViewInject(R.id.tv_student_id)
    public TextView studentIdText;
    @ViewInject(R.id.tv_student_class)
    public TextView classText;
    @ViewInject(R.id.tv_student_address)
    public TextView addressText;

    /**
     * Read from the "id" intent extra and sent as the s_id query parameter; it is null when the
     * extra is absent.
     */
    public String studentId;
    /**
     * Null until a request parses successfully; callMobile treats null as not loaded and retries.
     */
    public UserInfo userInfo;

    public AlertDialog loadingDialog;

    private void callMobile(View view) {
        // A request is already in flight, so the dialog is reshown rather than a second request
        // being started.
        if (loadState == 1) {
            loadingDialog.show();
            return;
        }

        // Here the last load failed or parsed to nothing, so the tap starts a new request instead
        // of dialing.
        if (userInfo == null) {
            loadingDialog.show();
            loadState = 1;
            loadStudentInfo();
            return;
        }
        String mobile = userInfo.getMobile();
        // A null or empty number makes the tap do nothing.
        if (!TextUtils.isEmpty(mobile)) {
            // 拨打电话
            TextLinkHelper.dialPhone(self, mobile);
        }
    }

    @Override
    public void initView() {
        setTitleText("学生信息");
        setBackVisible(true);
    }

    /**
     * 加载学生信息
     */
    public final void loadStudentInfo() {
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getStudentInfomation"));
        Map<String, String> param = new HashMap<>(16);
        param.put("s_id", studentId);
        HttpClient.getInstance().httpGet(url, param, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable t, boolean isNetworkError) {
                loadingDialog.dismiss();
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }

            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // userInfo is overwritten even when parsing yields null, so a later tap on the
                // number triggers a reload.
                userInfo = JSON.parseObject(result, UserInfo.class);
                if (userInfo != null) {
                    loadState = 2;
                    HttpClient.getInstance().loadPlaceholderImage(userInfo.getImgUrl(), R.mipmap.def_head,
                            headerImage);
                    nameText.setText(userInfo.getS_name());
                    numberText.setText(userInfo.getS_id());
                    sexText.setText(userInfo.getS_sex());
                    gradeText.setText(userInfo.getGrade());
                    nationText.setText(userInfo.getNationals());
                    typeText.setText(userInfo.getEducation());
                    entranceTimeText.setText(userInfo.getAdmission_time());

                    mobileText.setText(userInfo.getMobile());
                    studentIdText.setText(userInfo.getId_card());
                    classText.setText(userInfo.getClassinfo());
                    // Labelled as an address, this view shows getBedinformation.
                    addressText.setText(userInfo.getBedinformation());
                } else {
                    loadState = 3;
                    NetworkUtils.showNetworkMessage("获取数据失败");
                }
            }
        });
    }

    @Override
    public void onPostInit() {
        loadingDialog.show();
        loadState = 1;
        loadStudentInfo();
    }

    @Override
    public void initData() {
        // 联系电话
        mobileText.setOnClickListener(this::callMobile);
    }

    @Override
    public void onPreInit() {
        studentId = getIntent().getStringExtra("id");
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }
}
