/*
 * Shows a student's current details and lets the user swap that student's bed with the bed of
 * another student, who is found by number. At startup, loadStudentInfo fetches the student named
 * in the launching intent and fills the upper text views. Each edit of the number field cancels
 * any lookup still running, clears the exchange fields and starts a new lookup, whose result goes
 * into studentBedInfo. A submit needs a number, a reason and a finished lookup. It then sends the
 * intent's student id together with the bed id found by the lookup, and submitState and
 * searchState stop repeated taps while requests run.
 */
package com.gardavan.smartlogistics.activity.apartment.window;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.BroadcastUtil;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 对调床位
 */
@ContentView(R.layout.activity_apartment_exchange_bed)
@SuppressLint("NonConstantResourceId")
public class WindowExchangeBedActivity extends BaseActivity {
	@ViewInject(R.id.tv_student_name)
	public TextView studentNameText;
	@ViewInject(R.id.tv_student_number)
	public TextView studentNumberText;
	@ViewInject(R.id.tv_student_sex)
	public TextView studentSexText;
	@ViewInject(R.id.tv_student_type)
	public TextView studentTypeText;
	@ViewInject(R.id.tv_student_academy)
	public TextView studentAcademyText;
	@ViewInject(R.id.tv_student_address)
	public TextView studentAddressText;
	@ViewInject(R.id.et_input_student)
	public EditText studentInput;
	@ViewInject(R.id.tv_exchange_name)
	public TextView exchangeNameText;
	@ViewInject(R.id.tv_exchange_area)
	public TextView exchangeAreaText;
	@ViewInject(R.id.tv_exchange_build)
	public TextView exchangeBuildText;
	@ViewInject(R.id.tv_exchange_floor)
	public TextView exchangeFloorText;
	@ViewInject(R.id.tv_exchange_room)
	public TextView exchangeRoomText;
	@ViewInject(R.id.tv_exchange_bed)
	public TextView exchangeBedText;
	@ViewInject(R.id.et_change_reason)
	public EditText changeReasonInput;
	@ViewInject(R.id.btn_confirm)
	public Button confirmButton;

	/**
	 * Id of the student from the launching intent. It is the query key for loadStudentInfo and the
	 * studentId sent on submit, and it is separate from the number typed into studentInput.
	 */
	public String studentId;
	public String bedId;
	public String sex;

	// 提交状态
	public int submitState = 0; // 0未提交 1进行中 2成功 3失败
	// 搜索学生状态 0未搜索 1搜索中 2搜索成功 3搜索失败
	public int searchState = 0;
	/**
	 * Lookup result for the typed student. It stays null until a lookup succeeds and is cleared on
	 * every edit, and submitExchange will not send while it is null.
	 */
	public UserInfo studentBedInfo;
	/**
	 * Only the lookup request is kept here, so that a later edit can cancel it before a new one
	 * starts; the load and submit requests are not tracked.
	 */
	public Callback.Cancelable pendingRequest;

	public AlertDialog loadingDialog;

	@Override
	public void onPreInit() {
		// Every callback dismisses this dialog, so it must exist before any request is started.
		loadingDialog = LoadingDialogHelper.createLoadingDialog(self);

		Intent intent = getIntent();
		studentId = intent.getStringExtra("studentId");
		bedId = intent.getStringExtra("bedId");
		sex = intent.getStringExtra("sex");
	}

	@Override
	public void onPostInit() {
		// loadState 0 means never loaded and 3 means failed. The student info is therefore fetched
		// on first init or after a failure, but not while loading (1) or after success (2).
		if(loadState == 0 || loadState == 3){
			loadingDialog.show();
			loadState = 1;
			loadStudentInfo();
		}
	}


	@Override
	public void initView() {
		setTitleText("对调床位");
		setBackVisible(true);
	}

	@Override
	public void initData() {
		studentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cancelling first stops an older, slower response from overwriting the fields for
				// the newly typed number.
				resetSelection();
				String studentId = s.toString().trim();
				searchState = 1;
				// A request is sent on every change, including when the field is cleared to an
				// empty string.
				loadStudentBedInfo(studentId);
			}
		});

		confirmButton.setOnClickListener(v -> submitExchange(v));
	}

	public void resetSelection() {
		// searchState goes back to 0 here, and afterTextChanged moves it to 1 straight afterwards.
		searchState = 0;
		if(pendingRequest != null && !pendingRequest.isCancelled()){
			pendingRequest.cancel();
		}
		pendingRequest = null;
		studentBedInfo = null;
		exchangeNameText.setText("");
		exchangeAreaText.setText("");
		exchangeBuildText.setText("");
		exchangeFloorText.setText("");
		exchangeRoomText.setText("");
		exchangeBedText.setText("");
	}

	public final void loadStudentInfo(){
		String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s",
				"findStuInfoById"));
		Map<String, String> params = new HashMap<>();
		params.put("studentId", studentId);
		HttpClient.getInstance().httpGet(url, params, new StudentInfoCallback());
	}

	public final void loadStudentBedInfo(String studentId) {
		String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s",
				"getStudentInfomation"));
		Map<String, String> params = new HashMap<>();
		params.put("s_id", studentId);
		pendingRequest = HttpClient.getInstance().httpGet(url, params, new StudentBedCallback());
	}

	private void submitExchange(View view) {
		// While a submit is running, a tap only shows the dialog again. States 0, 2 and 3 let a
		// new submit through, so a failed submit can be retried.
		if (submitState == 1) {
			loadingDialog.show();
			return;
		}
		String studentNo = studentInput.getText().toString().trim();

		if (TextUtils.isEmpty(studentNo)) {
			ToastUtil.showToastMessage("请输入学号");
			return;
		}

		String reason = changeReasonInput.getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			ToastUtil.showToastMessage("请输入对调理由");
			return;
		}

		// A tap during a lookup does not queue the submit; the user must tap again once the lookup
		// finishes.
		if (searchState == 1) {// 正在搜索
			loadingDialog.show();
			return;
		}
		// With no result yet, the tap only starts a lookup with the typed number and returns.
		// StudentBedCallback then dismisses the dialog, and a second tap performs the submit.
		if (studentBedInfo == null) {// 未查询,先去直接查询一次
			loadingDialog.show();
			searchState = 1;
			loadStudentBedInfo(studentNo);
			return;
		}

		loadingDialog.show();
		submitState = 1;

		// 提交对调信息
		String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s",
				"cdDuiTiaoBedExchange"));
		Map<String, String> params = new HashMap<String, String>();
		// The current student comes from the intent, while bedIdGo is the bed of the looked-up
		// student, so together they describe the swap.
		params.put("studentId", studentId);
		params.put("bedIdGo", studentBedInfo.getBedId());
		params.put("reason", reason);
		params.put("tag", "0");
		HttpClient.getInstance().httpGet(url, params,
				new ExchangeCallback());
	}

	/**
	 * Handles the loadStudentInfo response. Success sets loadState to 2 and fills the
	 * current-student views; a network error or a null parse sets 3, so onPostInit fetches again
	 * if it runs again.
	 */
	public class StudentInfoCallback implements HttpClient.ResultCallback {

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			loadingDialog.dismiss();
			loadState = 3;
			NetworkUtils.showNetworkMessage("获取数据失败");
		}

		@Override
		public void onSuccess(String result) {
			loadingDialog.dismiss();
			UserInfo info = JSON.parseObject(result, UserInfo.class);
			if(info!=null){
				loadState = 2;
				studentNameText.setText(info.getS_name());   //学生姓名
				studentNumberText.setText(info.getS_id());   //学生学号
				studentSexText.setText(info.getS_sex());      //学生性别
				studentTypeText.setText(info.getEducation_name());  //学生学号类型(研究生/本科生/留学生等等)

				// Parts are joined as faculty-major-class, and empty parts are skipped. For
				// faculty "Science" with an empty major and class, the builder holds "Science-",
				// and the check below trims it to "Science".
				StringBuilder academyStringBuffer = new StringBuilder();
				String facultyName = info.getFaculltyName();
				if(!TextUtils.isEmpty(facultyName)){
					academyStringBuffer.append(facultyName);
					academyStringBuffer.append("-");
				}
				String majorName = info.getMajorName();
				if(!TextUtils.isEmpty(majorName)){
					academyStringBuffer.append(majorName);
					academyStringBuffer.append("-");
				}
				String className = info.getClass_name();
				if(!TextUtils.isEmpty(className)){
					academyStringBuffer.append(className);
				}
				String academy = academyStringBuffer.toString();
				// Each part appends at most one trailing dash, so removing a single dash is
				// enough.
				if(!TextUtils.isEmpty(academy) && academy.endsWith("-")){
					academy = academy.substring(0, academy.length() -1);
				}
				studentAcademyText.setText(academy);

				// Joined the same way, with 层 after the floor. Campus "East", empty building,
				// floor "3", room "301" and empty bed give "East-3层-301-", which is trimmed to
				// "East-3层-301".
				StringBuilder addressStringBuffer = new StringBuilder();
				String campusName = info.getCampusName();
				if(!TextUtils.isEmpty(campusName)){
					addressStringBuffer.append(campusName);
					addressStringBuffer.append("-");
				}
				String buildingName = info.getBuildingName();
				if(!TextUtils.isEmpty(buildingName)){
					addressStringBuffer.append(buildingName);
					addressStringBuffer.append("-");
				}
				String floorNum = info.getFloorNum();
				if(!TextUtils.isEmpty(floorNum)){
					addressStringBuffer.append(floorNum);
					addressStringBuffer.append("层");
					addressStringBuffer.append("-");
				}
				String roomName = info.getRoomName();
				if(!TextUtils.isEmpty(roomName)){
					addressStringBuffer.append(roomName);
					addressStringBuffer.append("-");
				}
				String bedName = info.getBedName();
				if(!TextUtils.isEmpty(bedName)){
					addressStringBuffer.append(bedName);
				}
				String address = addressStringBuffer.toString();
				if(!TextUtils.isEmpty(address) && address.endsWith("-")){
					address = address.substring(0, address.length() -1);
				}
				studentAddressText.setText(address);
			}else{
				loadState = 3;
				NetworkUtils.showNetworkMessage("获取数据失败");
			}
		}
	}

	/**
	 * Fills the exchange-target views from a lookup and sets searchState to 2 on success or 3 on
	 * failure, which ends the wait that submitExchange checks.
	 */
	public class StudentBedCallback implements HttpClient.ResultCallback {

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			loadingDialog.dismiss();
			searchState = 3;
			NetworkUtils.showNetworkMessage("获取数据失败");
		}

		@Override
		public void onSuccess(String result) {
			loadingDialog.dismiss();
			// The field is assigned before the null check. A response that parses to null
			// therefore leaves studentBedInfo null, and submit keeps starting a new lookup.
			studentBedInfo = JSON.parseObject(result, UserInfo.class);
			if(studentBedInfo != null){
				searchState = 2;
				exchangeNameText.setText(studentBedInfo.getS_name());
				exchangeAreaText.setText(studentBedInfo.getAreaName());
				exchangeBuildText.setText(studentBedInfo.getBuildName());
				exchangeFloorText.setText(studentBedInfo.getFloorNum());
				exchangeRoomText.setText(studentBedInfo.getRoomName());
				exchangeBedText.setText(studentBedInfo.getBedName());
			}else{
				searchState = 3;
				NetworkUtils.showNetworkMessage("获取数据失败");
			}
		}
	}

	public class ExchangeCallback implements HttpClient.ResultCallback {

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			loadingDialog.dismiss();
			submitState = 3;
			NetworkUtils.showNetworkMessage("对调失败，请重试");
		}

		@Override
		public void onSuccess(String result) {
			loadingDialog.dismiss();
			int errorCode;
			String errorMessage;
			ResultInfo info = JSON.parseObject(result, ResultInfo.class);
			if(info != null){
				errorCode = info.getErrorCode();
				errorMessage = info.getErrorMessage();
			}else{
				// A body that parses to null is treated as error code 0, so it takes the failure
				// path with the generic message.
				errorCode = 0;
				errorMessage = null;
			}

			// Only errorCode 1 counts as success. The broadcast is sent before this screen
			// finishes, so receivers of that action can refresh.
			if(errorCode == 1){
				submitState = 2;
				NetworkUtils.showNetworkMessage("对调成功");
				BroadcastUtil.sendBroadcast(self, "byx.intent.action.WINDOW_CHANGE_BED");
				finish();
			}else{//错误
				loadingDialog.dismiss();
				submitState = 3;
				if(!TextUtils.isEmpty(errorMessage)){
					NetworkUtils.showNetworkMessage(errorMessage);
				}else{
					NetworkUtils.showNetworkMessage("对调失败，请重试");
				}
			}
		}
	}
}
