/*
 * Records a student's early-leave or late-return entry for the dormitory. Typing a student number
 * fires a lookup whose result fills the profile views, the type picker sets selectedType, and a
 * one-second clock keeps registerTime current. Submit checks, in order, that a number is entered,
 * that the lookup has finished with a student whose s_id is present, and that a type is chosen,
 * then sends these with the latest clock value. lookupState and submitting track the two requests;
 * submit shows the loading dialog and either callback dismisses it. A successful submit clears the
 * form and notifies the activity through onDataChanged.
 */
package app.dormitory.register;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.adapter.CommonTextAdapter;
import app.base.BaseRecyclerAdapter;
import app.base.BaseStatusFragment;
import app.common.util.DateUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.pay.dialog.ListDialog;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;

/**
 * 公寓
 * 早出晚归登记
 */

public class EarlyDustRegisterFragment extends BaseStatusFragment {
    public EditText studentNumInput;
    public ImageView headImage;
    public TextView nameText;
    public TextView classText;
    public TextView addressText;
    public TextView mobileText;
    public LinearLayout typeLayout;
    public TextView typeText;
    public TextView timeText;
    public EditText remarkInput;
    public Button submitButton;

    /**
     * Written only by ClockTask on the UI thread; it stays null until the first posted tick has
     * run.
     */
    public String registerTime;
    public Timer clockTimer;

    public UserInfo student;
    /**
     * Callers set this to 1 before calling requestStudentInfo, which never sets it itself; onRetry
     * puts it back to 0.
     */
    public int lookupState = 0;//学生信息查询 0未查询 1正在查询 2查询完成 3失败

    public ListDialog typeDialog;
    public CommonInfo selectedType;

    /**
     * Starts at 0; only 1 blocks a new submit, so both 2 and 3 allow another attempt.
     */
    public int submitting;//提交 1正在提交 2成功 3失败
    /**
     * Holds only the lookup request, so onRetry can cancel a stale lookup; the submit request is
     * never stored here.
     */
    public Callback.Cancelable requestHandle;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_early_dust_register, container, false);
        studentNumInput = rootView.findViewById(R.id.et_student_num);
        headImage = rootView.findViewById(R.id.iv_student_head);
        nameText = rootView.findViewById(R.id.tv_student_name);
        classText = rootView.findViewById(R.id.tv_student_class);
        addressText = rootView.findViewById(R.id.tv_student_address);
        mobileText = rootView.findViewById(R.id.tv_student_mobile);
        typeLayout = rootView.findViewById(R.id.ll_register_type);
        typeText = rootView.findViewById(R.id.tv_register_type);
        timeText = rootView.findViewById(R.id.tv_register_time);
        remarkInput = rootView.findViewById(R.id.et_remark);
        submitButton = rootView.findViewById(R.id.btn_submit);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A daemon timer ticks every second starting at once. Submit sends registerTime, so the
        // recorded time is the value from the most recent tick. It runs while the view is shown:
        // onDestroyView cancels it.
        clockTimer = new Timer(true);
        clockTimer.schedule(new ClockTask(), 0, 1000);
    }

    @Override
    public void onDestroyView() {
        if (clockTimer != null) {
            clockTimer.cancel();
            clockTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        lookupState = 0;
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel();
        }
        requestHandle = null;

        student = null;
        headImage.setImageResource(R.mipmap.def_image);
        nameText.setText("");
        classText.setText("");
        addressText.setText("");
        mobileText.setText("");
    }

    @Override
    public void onInitData() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(studentNumInput.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(remarkInput.getWindowToken(), 0);
        }
    }

    /**
     * Sends a GET with the number as s_id and keeps the handle for onRetry; the reply arrives in
     * StudentInfoCallback.
     */
    public final void requestStudentInfo(String studentNo) {
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getStudentInfomation"));
        Map<String, String> params = new HashMap<>();
        params.put("s_id", studentNo);
        requestHandle = HttpClient.getInstance().httpGet(url, params, new StudentInfoCallback());
    }

    public class StudentInfoCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            // Dismissed on every reply, including lookups started by typing, where no submit has
            // shown the dialog.
            loadingDialog.dismiss();

            student = JSON.parseObject(result, UserInfo.class);
            // A parse that yields null counts as failure (state 3). Any non-null object counts as
            // found, even one with an empty s_id, which submitRegister checks later.
            if (student != null) {
                lookupState = 2;
                HttpClient.getInstance().loadRoundedImage(student.getImgUrl(), R.mipmap.def_image, 4, headImage);
                nameText.setText(student.getS_name());
                classText.setText(student.getClassInfo());
                addressText.setText(student.getBedinformation());
                mobileText.setText(student.getMobile());
            } else {
                lookupState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            loadingDialog.dismiss();

            lookupState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    @Override
    public void initListener() {
        studentNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears the previous result and starts a new lookup with the trimmed
                // text. Typing 1234 fires four lookups, each cancelling the one before it if that
                // one is still running.
                onRetry();

                String studentNo = s.toString().trim();
                lookupState = 1;
                requestStudentInfo(studentNo);
            }
        });
        typeLayout.setOnClickListener(this::onTypeClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onTypeClick(View view) {
        showTypePicker();
    }

    private void onSubmitClick(View view) {
        submitRegister();
    }

    /**
     * Builds the two-entry dialog and its click listener only on the first call and reuses them on
     * later taps.
     */
    public final void showTypePicker() {
        if (typeDialog == null) {
            List<CommonInfo> dataList = new ArrayList<>();
            CommonInfo earlyInfo = new CommonInfo();
            earlyInfo.setName("早出");
            dataList.add(earlyInfo);
            CommonInfo lateInfo = new CommonInfo();
            lateInfo.setName("晚归");
            dataList.add(lateInfo);

            typeDialog = new ListDialog(activity);
            BaseRecyclerAdapter<CommonInfo, ?> adapter = new CommonTextAdapter(activity, dataList);
            typeDialog.setAdapter(adapter);

            adapter.setOnItemClickListener(this::onTypeSelected);
        }

        typeDialog.show();
    }

    /**
     * The picked item is read back from the dialog's adapter by position; its name is both shown
     * and sent as the type.
     */
    private void onTypeSelected(int position) {
        typeDialog.dismiss();

        selectedType = (CommonInfo) typeDialog.getAdapter().getItem(position);
        typeText.setText(selectedType.getName());
    }

    /**
     * Each guard returns early, so one tap does exactly one thing: wait, warn, start a lookup, or
     * send.
     */
    public final void submitRegister() {
        // A submit is still running, so the dialog is shown again instead of sending a duplicate.
        if (submitting == 1) {
            loadingDialog.show();
            return;
        }

        String studentNo = studentNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(studentNo)) {
            ToastUtil.showToastMessage("请输入学号");
            return;
        }

        // A lookup is running and the dialog waits for it, but that callback only fills the views,
        // so the user must tap submit again.
        if (lookupState == 1) {
            loadingDialog.show();
            return;
        } else if (student == null) {
            loadingDialog.show();
            lookupState = 1;
            requestStudentInfo(studentNo);
            return;
        } else if (TextUtils.isEmpty(student.getS_id())) {
            ToastUtil.showToastMessage("输入学号有误");
            return;
        }

        if (selectedType == null) {
            ToastUtil.showToastMessage("请选择类型");
            return;
        }

        onInitData();

        loadingDialog.show();

        submitting = 1;
        String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "inoutdormitorySave"));
        Map<String, String> params = new HashMap<>();
        params.put("studentNo", studentNo);
        // The clock value at send time, up to one second old.
        params.put("time", registerTime);
        params.put("type", selectedType.getName());
        // The key is sent as it stands; the trimmed remark may be empty.
        params.put("reamrk", remarkInput.getText().toString().trim());
        HttpClient.getInstance().httpGet(url, params, new SubmitCallback());
    }

    public class SubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();

            // A null parse leaves errorCode at 0, so an unreadable reply takes the failure branch;
            // only errorCode 1 counts as success.
            ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
            int errorCode = 0;
            String errorMsg = null;
            if (resultInfo != null) {
                errorCode = resultInfo.getErrorCode();
                errorMsg = resultInfo.getErrorMessage();
            }

            if (errorCode == 1) {
                submitting = 2;

                NetworkUtils.showNetworkMessage("提交成功");

                // Clears the lookup and profile, then the number, type and remark, leaving the
                // form ready for the next student.
                onRetry();
                studentNumInput.setText("");

                selectedType = null;
                typeText.setText("");

                remarkInput.setText("");

                activity.onDataChanged();
            } else {
                submitting = 3;
                // The server's own message is preferred over the generic one when it is present.
                if (!TextUtils.isEmpty(errorMsg)) {
                    NetworkUtils.showNetworkMessage(errorMsg);
                } else {
                    NetworkUtils.showNetworkMessage("提交失败，请重试");
                }
            }
        }

        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            loadingDialog.dismiss();

            // State 3 lets the next tap on submit send again.
            submitting = 3;
            NetworkUtils.showNetworkMessage("提交失败，请重试");
        }
    }

    /**
     * Runs on the Timer's background thread. Android views must be changed on the UI thread, so
     * each tick posts updateClock there through runOnUiThread.
     */
    public class ClockTask extends TimerTask {
        @Override
        public void run() {
            activity.runOnUiThread(this::updateClock);
        }

        private void updateClock() {
            registerTime = DateUtils.getCurrentDateTime();
            timeText.setText(registerTime);
        }
    }
}
