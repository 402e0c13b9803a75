/*
 * Shows one student's return-to-dorm record and, for an unhandled exception record opened as
 * editable, lets the user submit a handling opinion with photos. The record type, id, date and
 * optional time arrive as intent extras, and onPostInit fetches the detail with loadDetail.
 * DetailLoadCallback then chooses which sections to show from the editable flag, the type and the
 * server's handled flag, and fills every text field. submitDispose validates the form and uploads
 * it, with disposeState guarding against a second upload. SubmitCallback broadcasts the dispose
 * action and closes the screen on success.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.media.MediaPreviewAdapter;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 返校晚归异常 详情
 */
@ContentView(R.layout.activity_return_dorm_detail)
@SuppressLint("NonConstantResourceId")
public class ReturnDormDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_student_number) public TextView studentNumberText;
    @ViewInject(R.id.tv_student_name) public TextView studentNameText;
    @ViewInject(R.id.tv_student_sex) public TextView studentSexText;
    @ViewInject(R.id.tv_student_grade) public TextView studentGradeText;
    @ViewInject(R.id.tv_faculty_info) public TextView facultyInfoText;
    @ViewInject(R.id.tv_room_info) public TextView roomInfoText;
    @ViewInject(R.id.ll_illegal_view) public LinearLayout illegalLayout;
    @ViewInject(R.id.tv_illegal_type) public TextView illegalTypeText;
    @ViewInject(R.id.ll_pass_view) public LinearLayout passLayout;
    @ViewInject(R.id.tv_pass_date) public TextView passDateText;
    @ViewInject(R.id.ll_dispose_view) public LinearLayout disposeLayout;
    @ViewInject(R.id.tv_dispose_person) public TextView disposePersonText;
    @ViewInject(R.id.tv_dispose_date) public TextView disposeDateText;
    @ViewInject(R.id.ll_un_dispose) public LinearLayout undisposedLayout;
    @ViewInject(R.id.et_dispose_des) public EditText disposeDescEdit;
    @ViewInject(R.id.rv_dispose_image) public RecyclerView disposeImageList;
    @ViewInject(R.id.ll_done_dispose) public LinearLayout disposedLayout;
    @ViewInject(R.id.tv_dispose_done_des) public TextView disposedDescText;
    @ViewInject(R.id.rv_dispose_done_image) public RecyclerView disposedImageList;
    @ViewInject(R.id.ll_leave_view) public LinearLayout leaveLayout;
    @ViewInject(R.id.tv_leave_time) public TextView leaveTimeText;
    @ViewInject(R.id.tv_leave_count) public TextView leaveCountText;
    @ViewInject(R.id.tv_leave_type) public TextView leaveTypeText;
    @ViewInject(R.id.tv_leave_reason) public TextView leaveReasonText;
    @ViewInject(R.id.tv_audit_des) public TextView auditDescText;
    @ViewInject(R.id.tv_audit_time) public TextView auditTimeText;
    @ViewInject(R.id.btn_submit) public Button submitButton;

    /**
     * Created once in onPreInit and reused by the load and the submit; each callback dismisses it
     * on both its success and error paths.
     */
    public AlertDialog loadingDialog;
    /**
     * Read from UserInfoStore.getToken() and sent as the "userId" parameter of both requests.
     */
    public String userId;
    /**
     * From the "enable" extra, defaulting to false; only when true can an unhandled exception
     * record show the input area and submit button.
     */
    public boolean editable;
    public String passType;
    public String recordId;
    /**
     * The "date" extra is sent as "passTime" when loading and as "unusualTime" when submitting, so
     * both requests name the same record date.
     */
    public String passDate;
    /**
     * The optional "time" extra; when non-empty it replaces the server's passTime in passDateText.
     */
    public String passTime;
    public MediaSelectAdapter disposeImageAdapter;
    public MediaPreviewAdapter disposedImageAdapter;
    /**
     * Only state 1 blocks submitDispose; states 2 and 3 let it run again, so a failed submit can
     * be retried.
     */
    public int disposeState = 0; //0：未操作 1：处理中 2：完成 3：失败

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        userId = UserInfoStore.getToken();
        Intent intent = getIntent();
        editable = intent.getBooleanExtra("enable", false);
        passType = intent.getStringExtra("type");
        recordId = intent.getStringExtra("id");
        passDate = intent.getStringExtra("date");
        passTime = intent.getStringExtra("time");
    }

    @Override
    public void initView() {
        setTitleText("详情");
        setBackVisible(true);

        // Both grids have nested scrolling disabled and use three columns. The select adapter
        // collects new photos, and the preview adapter shows photos already uploaded.
        disposeImageList.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setGridLayoutManager(self, disposeImageList, 3);
        disposeImageAdapter = new MediaSelectAdapter(self, null);
        disposeImageList.setAdapter(disposeImageAdapter);

        disposedImageList.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setGridLayoutManager(self, disposedImageList, 3);
        disposedImageAdapter = new MediaPreviewAdapter(self, null);
        disposedImageList.setAdapter(disposedImageAdapter);
    }

    @Override
    public void onPostInit() {
        loadingDialog.show();
        // loadState goes to 1 here, then to 2 when the detail parses or to 3 on a parse or network
        // failure.
        loadState = 1;
        loadDetail();
    }

    public final void loadDetail() {
        // Builds the path "buildsx/api/findStudentdtl"; submitDispose uses the same pattern with
        // "handleGqSave".
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findStudentdtl"));
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("passType", passType);
        // The record id goes out as "id" here but as "code" in submitDispose.
        paramsMap.put("id", recordId);
        paramsMap.put("passTime", passDate);   // 日期时间
        HttpClient.getInstance().httpGet(url, paramsMap, new DetailLoadCallback());
    }

    @Override
    public void initData() {
        // The add listener opens picture selection bound to disposeImageAdapter, so chosen photos
        // land in the adapter that submitDispose later reads with getSelectedMedia.
        disposeImageAdapter.setAddListener(v -> onDisposeImageClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    private void onDisposeImageClick(int position) {
        MediaUtils.selectPictures(this, null, disposeImageAdapter);
    }

    private void onSubmitClick(View view) {
        submitDispose();
    }

    public class DetailLoadCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // A null result from JSON parsing counts as a failure: it sets loadState 3 and shows
            // the same message as a network error.
            ReturnDormDetailInfo info = JSON.parseObject(result, ReturnDormDetailInfo.class);
            if (info != null) {
                loadState = 2;

                String disposeFlag = info.getIsDeal();
                // Both branches show the leave section for "请假" and the pass section for "正常".
                // Other types always show the illegal section, and the pass section too unless the
                // type is "失联". They differ only for the dispose area: when editable and the
                // record is not "已处理", the input area and submit button appear and the title
                // becomes "处理". Without the editable flag, the dispose area appears only for
                // handled records, in read-only form.
                if (editable) {
                    if (TextUtils.equals(passType, "请假")) {
                        //请假
                        leaveLayout.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.equals(passType, "正常")) {
                        //其他异常类型
                        if (!TextUtils.equals(passType, "失联")) {
                            passLayout.setVisibility(View.VISIBLE);
                        }
                        illegalLayout.setVisibility(View.VISIBLE);

                        disposeLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disposeFlag, "已处理")) {
                            disposedLayout.setVisibility(View.VISIBLE);
                        } else {
                            undisposedLayout.setVisibility(View.VISIBLE);
                            submitButton.setVisibility(View.VISIBLE);

                            setTitleText("处理");
                        }
                    } else {
                        //正常
                        passLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (TextUtils.equals(passType, "请假")) {
                        //请假
                        leaveLayout.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.equals(passType, "正常")) {
                        //其他异常类型
                        if (!TextUtils.equals(passType, "失联")) {
                            passLayout.setVisibility(View.VISIBLE);
                        }
                        illegalLayout.setVisibility(View.VISIBLE);

                        if (TextUtils.equals(disposeFlag, "已处理")) {
                            disposeLayout.setVisibility(View.VISIBLE);
                            disposedLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //正常
                        passLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Every field is filled whatever the branch above chose, so hidden sections still
                // receive values; the visibility set above decides what the user sees.
                studentNumberText.setText(info.getCode());
                studentNameText.setText(info.getS_name());
                studentSexText.setText(info.getSex());
                studentGradeText.setText(info.getGrade());
                facultyInfoText.setText(info.getYxInfo());
                roomInfoText.setText(info.getBedinfo());

                illegalTypeText.setText(info.getPassType());

                // For example, an empty "time" extra shows info.getPassTime(), while a non-empty
                // one shows that extra unchanged.
                if (TextUtils.isEmpty(passTime)) {
                    String passTime = info.getPassTime();
                    passDateText.setText(passTime);
                } else {
                    passDateText.setText(passTime);
                }

                // A handled record shows who handled it and when. Otherwise the handler name comes
                // from getHandleName() and the date is today's, the date this submission would
                // carry.
                if (TextUtils.equals(disposeFlag, "已处理")) {
                    disposePersonText.setText(info.getHandlePerson());
                    disposeDateText.setText(info.getHandleTime());
                } else {
                    disposePersonText.setText(info.getHandleName());
                    String date = DateUtils.getCurrentDate();
                    disposeDateText.setText(date);
                }
                disposedDescText.setText(info.getHandleOpinion());

                List<String> imageList = info.getImages();
                // A null or empty image list leaves the preview adapter with the null data it was
                // created with. Each URL becomes a MediaInfo with only its url set.
                if (imageList != null && imageList.size() > 0) {
                    List<MediaInfo> mediaList = new ArrayList<>();
                    for (String url : imageList) {
                        MediaInfo media = new MediaInfo();
                        media.setUrl(url);
                        mediaList.add(media);
                    }
                    disposedImageAdapter.setData(mediaList);
                }

                leaveTimeText.setText(info.getLeaveDate());
                leaveCountText.setText(info.getFordays());
                leaveTypeText.setText(info.getAskType());
                leaveReasonText.setText(info.getReason());

                auditDescText.setText(info.getState());
                // The audit time is always cleared, and no value from the detail is shown there.
                auditTimeText.setText("");
            } else {
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable error, boolean isRequestTimeout) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    public final void submitDispose() {
        // While an upload is in flight, a second tap only shows the dialog again, so the same
        // handling is never sent twice at once.
        if (disposeState == 1) {
            loadingDialog.show();
            return;
        }

        // A description of only spaces trims to empty and is rejected like a blank one, before the
        // photo check runs.
        String disposeDesc = disposeDescEdit.getText().toString().trim();
        if (TextUtils.isEmpty(disposeDesc)) {
            ToastUtil.showToastMessage("请输入处理意见");
            return;
        }
        List<MediaInfo> mediaList = disposeImageAdapter.getSelectedMedia();
        if (mediaList == null || mediaList.size() <= 0) {
            ToastUtil.showToastMessage("请选择照片");
            return;
        }

        // disposeState becomes 1 only after both checks pass, so a rejected form leaves the state
        // unchanged and can be resubmitted at once.
        hideKeyboard();
        loadingDialog.show();
        disposeState = 1;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("passType", passType);
        paramsMap.put("code", recordId);
        paramsMap.put("unusualTime", passDate);   // 日期时间
        paramsMap.put("handleOpinion", disposeDesc);

        // The photos go as a separate file map built by the select adapter, while the text fields
        // travel as form parameters in paramsMap.
        Map<String, Object> fileMap = disposeImageAdapter.buildUploadParams();
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "handleGqSave"));
        HttpClient.getInstance().uploadFiles(url, paramsMap, fileMap, new SubmitCallback());
    }

    public class SubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            if (resultInfo != null) {
                // Only errorCode 1 counts as success; any other code, or an unparseable body, sets
                // state 3 and shows "提交失败".
                if (resultInfo.getErrorCode() == 1) {
                    disposeState = 2;
                    ToastUtil.showToastMessage("提交成功");
                    // This action string is the one ReturnDormIllegalDisposeActivity registers
                    // for, so its lists refresh before this screen finishes.
                    BroadcastUtil.sendBroadcast(self, "byx.intent.action.RETURN_DORM_DISPOSE");
                    finish();
                } else {
                    disposeState = 3;
                    NetworkUtils.showNetworkMessage("提交失败");
                }
            } else {
                disposeState = 3;
                NetworkUtils.showNetworkMessage("提交失败");
            }
        }

        @Override
        public void onError(Throwable error, boolean isRequestTimeout) {
            loadingDialog.dismiss();
            disposeState = 3;
            NetworkUtils.showNetworkMessage("提交失败");
        }
    }

    public void hideKeyboard() {
        // Hides the keyboard that disposeDescEdit opened before the loading dialog appears; a null
        // service simply skips this.
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(disposeDescEdit.getWindowToken(), 0);
        }
    }
}
