/*
 * Shows a repair report together with the reporting student's profile. The report's time, title,
 * content and state arrive as intent extras and are set directly in initView. The student's name,
 * number, class and dorm come from a separate GET to getStudentIofo. onPreInit creates the loading
 * dialog, onPostInit shows it and calls loadStudentInfo, and RepairDetailCallback closes the
 * dialog and then fills the profile views or sets loadState to 3 and shows a failure message.
 */
package com.gardavan.smartlogistics.activity.other.initiateRelated.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网上报修详情
 */
@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_repair_online_detail)
public class RepairOnlineDetailActivity extends BaseActivity {

    /**
     * Created in onPreInit, shown in onPostInit and dismissed by the callback on both success and
     * error.
     */
    public AlertDialog progressDialog;

    /** 头像 */
    @ViewInject(R.id.iv_image)
    public ImageView avatarImage;
    /** 姓名 */
    @ViewInject(R.id.tv_name)
    public TextView nameText;
    /** 学号 */
    @ViewInject(R.id.tv_number)
    public TextView numberText;
    /** 班级 */
    @ViewInject(R.id.tv_class)
    public TextView classText;
    /** 宿舍 */
    @ViewInject(R.id.tv_dorm)
    public TextView dormText;
    /** 申报时间 */
    @ViewInject(R.id.tv_repair_time)
    public TextView repairTimeText;
    /** 申报标题 */
    @ViewInject(R.id.tv_repair_title)
    public TextView repairTitleText;
    /** 申报内容 */
    @ViewInject(R.id.tv_repair_content)
    public TextView repairContentText;
    /** 申报状态 */
    @ViewInject(R.id.tv_repair_state)
    public TextView repairStateText;

    @Override
    public void onPreInit() {
        AlertDialog dialog = LoadingDialogHelper.createLoadingDialog(self);
        progressDialog = dialog;
    }

    @Override
    public void initView() {
        setTitleText("网上报修详情");
        setBackVisible(true);

        // The report fields need no request: they are read from the intent here and shown straight
        // away, and any missing extra is passed to setText as null.
        Intent intent = getIntent();
        String time = intent.getStringExtra("time");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String state = intent.getStringExtra("state");

        repairTimeText.setText(time);
        repairTitleText.setText(title);
        repairContentText.setText(content);
        repairStateText.setText(state);
    }

    @Override
    public void onPostInit() {
        progressDialog.show();

        // Set to 1 before the request, to 2 on a parsed result, and to 3 on an error or a null
        // parse.
        loadState = 1;
        loadStudentInfo();
    }

    /**
     * 加载学生数据
     */
    public final void loadStudentInfo() {
        final String url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"));
        // No parameters are passed, so the server decides which student's information to return.
        HttpClient.getInstance().httpGet(url, null, new RepairDetailCallback());
    }

    /**
     * 学生数据回调
     */
    public class RepairDetailCallback implements HttpClient.ResultCallback {

        public RepairDetailCallback() {}

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            progressDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            progressDialog.dismiss();
            UserInfo info = JSON.parseObject(result, UserInfo.class);
            if (info != null) {
                // Only this screen sets 2 on success.
                loadState = 2;
                HttpClient.getInstance().loadPlaceholderImage(info.getImgUrl(), R.mipmap.def_head, avatarImage);
                nameText.setText(info.getS_name());
                numberText.setText(info.getS_id());

                // Joins the non-empty faculty, zName and class values with "-". For example, "A",
                // "B" and "C" give "A-B-C", and a missing zName gives "A-C".
                StringBuilder builder = new StringBuilder();
                String fName = info.getFacultyName();
                if (!TextUtils.isEmpty(fName)) {
                    builder.append(fName);
                    builder.append("-");
                }
                String zName = info.getZName();
                if (!TextUtils.isEmpty(zName)) {
                    builder.append(zName);
                    builder.append("-");
                }
                String cName = info.getClassName();
                if (!TextUtils.isEmpty(cName)) {
                    builder.append(cName);
                }
                String classInfo = builder.toString();
                if (!TextUtils.isEmpty(classInfo)) {
                    // The trailing dash appears when the class name is empty: "A", "B" and ""
                    // build "A-B-", which is trimmed to "A-B".
                    if (classInfo.endsWith("-")) {
                        classInfo = classInfo.substring(0, classInfo.length() - 1);
                    }
                    // If all three parts are empty, classText is not set at all and keeps its
                    // layout text.
                    classText.setText(classInfo);
                }

                String bedInfo = info.getBedInfor();
                if (!TextUtils.isEmpty(bedInfo)) {
                    // Only "\n" characters are removed, so "3栋\n201" becomes "3栋201". A null or
                    // empty value is passed on unchanged.
                    bedInfo = bedInfo.replace("\n", "");
                }
                dormText.setText(bedInfo);
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }
}
