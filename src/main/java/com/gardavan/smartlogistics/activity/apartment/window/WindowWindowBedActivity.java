/*
 * Shows one student's profile, accommodation history and latest access pass, and lets staff
 * change, swap or check out the student's bed. onPostInit starts the profile and history requests
 * in parallel. A successful profile response then chains a request for the latest pass record,
 * keyed by the student number. The inherited loadState tracks only the profile request, and the
 * three bed buttons check it so nothing proceeds while it is pending or after it failed. A
 * broadcast on the bed-change action reloads everything, and a successful checkout sends that same
 * broadcast before this screen finishes.
 */
package com.gardavan.smartlogistics.activity.apartment.window;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AccessRecordInfo;
import com.gardavan.smartlogistics.entity.DormTrackInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultBeanInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;

import app.adapter.DormTrackAdapter;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.common.util.TextLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apartment_window_bed)
@SuppressLint("NonConstantResourceId")
public class WindowWindowBedActivity extends BaseActivity {
    /**
     * Both ids come from the launching intent and are forwarded unchanged to the change and swap
     * screens; a null or empty bedId hides the whole button row.
     */
    public String studentId;
    public String bedId;
    public AlertDialog loadingDialog;
    /**
     * Stays null until a profile response parses, so the button handlers treat null as "profile
     * not loaded yet" and refetch instead of navigating.
     */
    public UserInfo userInfo;
    /** 退宿请求状态：1 进行中，2 成功，3 失败 */
    public int retreatState = 0;
    /**
     * Created and registered at most once in initData and unregistered in onDestroy, so the
     * registration lives exactly as long as the activity.
     */
    public ChangeBedReceiver changeBedReceiver;

    @ViewInject(R.id.iv_student_head)
    public ImageView headImageView;
    @ViewInject(R.id.tv_student_name)
    public TextView studentNameView;
    @ViewInject(R.id.tv_student_number)
    public TextView studentNumberView;
    @ViewInject(R.id.tv_student_sex)
    public TextView studentSexView;
    @ViewInject(R.id.tv_student_grade)
    public TextView gradeView;
    @ViewInject(R.id.tv_student_nation)
    public TextView nationView;
    @ViewInject(R.id.tv_student_type)
    public TextView studentTypeView;
    @ViewInject(R.id.tv_student_mobile)
    public TextView studentMobileView;
    @ViewInject(R.id.tv_entrance_time)
    public TextView entranceTimeView;
    @ViewInject(R.id.tv_student_id)
    public TextView studentIdView;
    @ViewInject(R.id.tv_student_academy)
    public TextView studentAcademyView;
    @ViewInject(R.id.tv_student_address)
    public TextView studentAddressView;
    @ViewInject(R.id.tv_teacher_name)
    public TextView teacherNameView;
    @ViewInject(R.id.tv_teacher_phone)
    public TextView teacherPhoneView;
    @ViewInject(R.id.tv_leader_name)
    public TextView leaderNameView;
    @ViewInject(R.id.tv_leader_phone)
    public TextView leaderPhoneView;

    @ViewInject(R.id.tv_pass_time)
    public TextView passTimeView;
    @ViewInject(R.id.tv_pass_direction)
    public TextView passDirectionView;
    @ViewInject(R.id.tv_pass_state)
    public TextView passStateView;
    @ViewInject(R.id.tv_pass_name)
    public TextView passNameView;

    @ViewInject(R.id.rv_dorm_record)
    public RecyclerView dormRecordList;
    /**
     * Starts with no data and is filled only by DormTrackCallback.
     */
    public DormTrackAdapter dormRecordAdapter;

    @ViewInject(R.id.ll_button)
    public LinearLayout buttonLayout;
    @ViewInject(R.id.btn_change_dorm)
    public Button changeBedButton;
    @ViewInject(R.id.btn_exchange_dorm)
    public Button exchangeBedButton;
    @ViewInject(R.id.btn_retreat_dorm)
    public Button retreatDormButton;



    @Override
    public void onPreInit() {
        // The loading dialog must exist before onPostInit shows it, which is why it is built here
        // and not in initView.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        studentId = intent.getStringExtra("studentId");
        bedId = intent.getStringExtra("bedId");
    }

    @Override
    public void onPostInit() {
        loadingDialog.show();
        // Marks the profile request as in flight; StudentInfoCallback moves it to 2 on success or
        // 3 on failure, and the click handlers and receiver read it.
        loadState = 1;
        fetchStudentInfo();
        fetchDormTrackRecords();
    }

    @Override
    public void initView() {
        setTitleText("学生信息");
        setBackVisible(true);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either
        // hides the change, swap and checkout buttons.
        buttonLayout.setVisibility(TextUtils.isEmpty(bedId) ? View.GONE : View.VISIBLE);

        RecyclerViewUtil.setLinearLayoutManager(self, dormRecordList);
        // Passing null data gives an empty list until the history request answers.
        dormRecordAdapter = new DormTrackAdapter(self, null);
        dormRecordList.setAdapter(dormRecordAdapter);
    }

    @Override
    public void initData() {
        changeBedButton.setOnClickListener(this::onChangeBedClick);
        exchangeBedButton.setOnClickListener(this::onExchangeBedClick);
        retreatDormButton.setOnClickListener(this::onRetreatClick);

        // The null check keeps a repeated initData call from registering a second receiver for the
        // same action.
        if (changeBedReceiver == null){
            changeBedReceiver = new ChangeBedReceiver();
            BroadcastUtil.registerReceiver(self, changeBedReceiver, "byx.intent.action.WINDOW_CHANGE_BED");
        }
    }

    /** 换床 */
    private void onChangeBedClick(View view) {
        // While the profile is still loading, a tap only re-shows the spinner, so no second
        // request is stacked.
        if (loadState == 1){
            loadingDialog.show();
            return;
        }
        // Reached after a failed load (state 3): a tap retries the profile instead of opening the
        // next screen without the student's sex.
        if (userInfo == null){
            loadingDialog.show();
            loadState = 1;
            fetchStudentInfo();
            return;
        }
        Intent intent = new Intent(self, WindowChangeBedActivity.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("bedId", bedId);
        // The sex is passed along so the target screen receives it with the ids; it is only
        // available once userInfo has loaded.
        intent.putExtra("sex", userInfo.getS_sex());
        startActivity(intent);
    }

    /** 调床 */
    private void onExchangeBedClick(View view) {
        // Same guards as the change-bed handler: wait while loading, retry if the profile is
        // missing, otherwise open the swap screen.
        if (loadState == 1){
            loadingDialog.show();
            return;
        }
        if (userInfo == null){
            loadingDialog.show();
            loadState = 1;
            fetchStudentInfo();
            return;
        }
        Intent intent = new Intent(self, WindowExchangeBedActivity.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("bedId", bedId);
        intent.putExtra("sex", userInfo.getS_sex());
        startActivity(intent);
    }

    /** 退宿 */
    private void onRetreatClick(View view) {
        if (loadState == 1){
            loadingDialog.show();
            return;
        }
        if (userInfo == null){
            loadingDialog.show();
            loadState = 1;
            fetchStudentInfo();
            return;
        }
        // A checkout request already sent blocks a second dialog, so at most one checkout call is
        // outstanding at a time.
        if (retreatState == 1){
            loadingDialog.show();
            return;
        }
        showRetreatDialog();
    }

    public final void fetchStudentInfo(){
        // The profile URL goes through buildFullUrl, while the other three requests use
        // buildUserUrl.
        final String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findStuInfoById"));
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        HttpClient.getInstance().httpGet(url, params, new StudentInfoCallback());
    }

    public final void fetchDormTrackRecords(){
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findAccommodationTrackByStuId"));
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        HttpClient.getInstance().httpGet(url, params, new DormTrackCallback());
    }

    /**
     * Called only from StudentInfoCallback with the student number (s_id), so the pass record
     * always follows a successful profile load.
     */
    public final void fetchPassRecordByNumber(String number){
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findPassLastRecordByStuNum"));
        Map<String, String> params = new HashMap<>();
        params.put("stuNum", number);
        HttpClient.getInstance().httpGet(url, params, new PassRecordCallback());
    }

    public final void showRetreatDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_retreat_dorm, null);
        TextView confirmButton = view.findViewById(R.id.tv_affirm);
        TextView cancelButton = view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        AlertDialog dialog = builder.setView(view).create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null){
            // Gives the dialog window a color-resource background so the custom layout's own
            // styling shows instead of the default frame.
            ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00));
            dialogWindow.setBackgroundDrawable(drawable);
        }
        dialog.show();

        // Listeners are attached after show(); both buttons dismiss the dialog, and only confirm
        // goes on to send the request.
        confirmButton.setOnClickListener(v -> confirmRetreat(dialog, v));
        cancelButton.setOnClickListener(v -> {
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        });
    }

    private void confirmRetreat(AlertDialog dialog, View view) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        // The spinner and state 1 are set before the request is sent, so a tap on checkout during
        // the call is caught by the retreatState guard.
        loadingDialog.show();
        retreatState = 1;
        final String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "checkinOut"));
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        // tag is sent as the fixed value "0" together with the student id.
        params.put("tag", "0");
        HttpClient.getInstance().httpGet(url, params, new RetreatCallback());
    }

    /** 退宿回调 */
    public class RetreatCallback implements HttpClient.ResultCallback{
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);

            int errorCode = 0;
            String errorMessage = null;
            // When the body fails to parse, errorCode stays 0, so a null result falls through to
            // the failure branch.
            if (resultInfo != null){
                errorCode = resultInfo.getErrorCode();
                errorMessage = resultInfo.getErrorMessage();
            }

            // Only errorCode 1 counts as success; any other value, including the default 0, is a
            // failure.
            if (errorCode == 1){
                retreatState = 2;
                NetworkUtils.showNetworkMessage("退宿成功");
                // The activity is finished and then the bed-change broadcast is sent, so any
                // registered receiver for that action reloads its data.
                finish();
                BroadcastUtil.sendBroadcast(self, "byx.intent.action.WINDOW_CHANGE_BED");
            }else{
                loadingDialog.dismiss();
                retreatState = 3;
                // The server's message is shown when present; otherwise a generic retry prompt is
                // used.
                if (!TextUtils.isEmpty(errorMessage)){
                    NetworkUtils.showNetworkMessage(errorMessage);
                }else{
                    NetworkUtils.showNetworkMessage("退宿失败，请重试");
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // A transport error also sets state 3, which lets the user open the checkout dialog
            // again.
            retreatState = 3;
            NetworkUtils.showNetworkMessage("退宿失败，请重试");
        }
    }

    /** 学生信息获取回调 */
    public class StudentInfoCallback implements HttpClient.ResultCallback{

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // The whole response body is parsed straight into UserInfo, with no result wrapper,
            // unlike the other three responses.
            userInfo = JSON.parseObject(result, UserInfo.class);
            if (userInfo == null){
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
                return;
            }

            // loadState becomes 2 only after a non-null parse, which is what unlocks the three bed
            // buttons.
            loadState = 2;
            HttpClient.getInstance().loadPlaceholderImage(userInfo.getImg_url(), R.mipmap.def_head, headImageView);
            studentNameView.setText(userInfo.getS_name());
            studentNumberView.setText(userInfo.getS_id());
            studentSexView.setText(userInfo.getS_sex());
            gradeView.setText(userInfo.getGrade());
            nationView.setText(userInfo.getNation_name());
            studentTypeView.setText(userInfo.getEducation_name());
            entranceTimeView.setText(userInfo.getUpdate_date());
            TextLinkHelper.linkifyText(self, studentMobileView, userInfo.getMobile(), userInfo.getMobile());
            studentIdView.setText(userInfo.getId_card());

            // Joins faculty, major and class with "-", skipping empty parts. For example, faculty
            // "Arts" with empty major and class builds "Arts-", and the trailing dash is trimmed
            // to "Arts".
            StringBuilder sb = new StringBuilder();
            String faculltyName = userInfo.getFaculltyName();
            if (!TextUtils.isEmpty(faculltyName)){
                sb.append(faculltyName).append("-");
            }
            String majorName = userInfo.getMajorName();
            if (!TextUtils.isEmpty(majorName)){
                sb.append(majorName).append("-");
            }
            String className = userInfo.getClass_name();
            if (!TextUtils.isEmpty(className)){
                sb.append(className);
            }
            String academyText = sb.toString();
            // Only the last dash is removed. The empty check guards against a string with nothing
            // in it, and endsWith handles a missing class name after a present major.
            if (!TextUtils.isEmpty(academyText) && academyText.endsWith("-")){
                academyText = academyText.substring(0, academyText.length() - 1);
            }
            studentAcademyView.setText(academyText);

            // Builds the bed address the same way, adding "层" after the floor. For example, campus
            // "East", building "B1", floor "3", room "301" and an empty bed give
            // "East-B1-3层-301-", which is trimmed to "East-B1-3层-301".
            StringBuilder sb2 = new StringBuilder();
            String campusName = userInfo.getCampusName();
            if (!TextUtils.isEmpty(campusName)){
                sb2.append(campusName).append("-");
            }
            String buildingName = userInfo.getBuildingName();
            if (!TextUtils.isEmpty(buildingName)){
                sb2.append(buildingName).append("-");
            }
            String floorNum = userInfo.getFloorNum();
            if (!TextUtils.isEmpty(floorNum)){
                sb2.append(floorNum).append("层").append("-");
            }
            String roomName = userInfo.getRoomName();
            if (!TextUtils.isEmpty(roomName)){
                sb2.append(roomName).append("-");
            }
            String bedName = userInfo.getBedName();
            if (!TextUtils.isEmpty(bedName)){
                sb2.append(bedName);
            }
            String addressText = sb2.toString();
            if (!TextUtils.isEmpty(addressText) && addressText.endsWith("-")){
                addressText = addressText.substring(0, addressText.length() - 1);
            }
            studentAddressView.setText(addressText);

            teacherNameView.setText(userInfo.getAssistant());
            teacherPhoneView.setText(userInfo.getAssistantPhone());
            leaderNameView.setText(userInfo.getDormitorLeaderName());
            leaderPhoneView.setText(userInfo.getDormitorLeaderMobile());

            // Chains the pass-record request only after a successful profile, so a failed profile
            // load leaves the pass fields untouched.
            fetchPassRecordByNumber(userInfo.getS_id());
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Failure sets state 3 so the next button tap retries fetchStudentInfo.
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /** 住宿记录回调 */
    public class DormTrackCallback implements HttpClient.ResultCallback{

        @Override
        public void onSuccess(String result) {
            ResultListInfo<DormTrackInfo> resultInfo =
                    JSON.parseObject(result, new TypeReference<ResultListInfo<DormTrackInfo>>(){});
            // A null parse hands null to the adapter, the same empty state used in initView.
            final List<DormTrackInfo> dataList = resultInfo != null ? resultInfo.getData() : null;
            dormRecordAdapter.setData(dataList);
        }

        /**
         * Errors are ignored here, so the list keeps whatever it showed before and the spinner is
         * left to the profile and pass callbacks.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }
    }

    /** 最近的出入记录回调 */
    public class PassRecordCallback implements HttpClient.ResultCallback{

        @Override
        public void onSuccess(String result) {
            // Dismissed again here because the profile callback already dismissed the spinner
            // before this chained request started.
            loadingDialog.dismiss();
            ResultBeanInfo<AccessRecordInfo> resultInfo =
                    JSON.parseObject(result, new TypeReference<ResultBeanInfo<AccessRecordInfo>>(){});
            if (resultInfo != null){
                final AccessRecordInfo passInfo = resultInfo.getPassInfo();
                // When the response has no pass record, the four pass fields keep their previous
                // text instead of being cleared.
                if (passInfo != null){
                    passTimeView.setText(passInfo.getPassTime());
                    passDirectionView.setText(passInfo.getPassDirection());
                    passStateView.setText(passInfo.getPassStatus());
                    passNameView.setText(passInfo.getAlleyName());
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
        }
    }

    public class ChangeBedReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reload while a profile request is in flight; otherwise onPostInit
            // refetches the profile (and through it the pass record) and the history.
            if (loadState != 1){
                onPostInit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and clears the field so the receiver cannot fire for a destroyed activity.
        if (changeBedReceiver != null){
            BroadcastUtil.unregisterReceiver(self, changeBedReceiver);
            changeBedReceiver = null;
        }
    }
}
