/*
 * Collects a lost-item report and uploads it with its photos. On start it fetches the item types
 * from the server; later they fill a list dialog, and a date-time picker fills the loss time.
 * Submitting checks the fields one by one, stops with a toast at the first empty one, then sends
 * the text fields and the selected images in one upload call. A success reply clears the form. Two
 * int fields track progress: the inherited loadState for the type list and submitting for the
 * report, and each is read so a second request is not started while one is running.
 */
package com.gardavan.smartlogistics.activity.other.lostProperty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DateTimePicker;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.adapter.CommonTextAdapter;
import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.core.init.UserInfoStore;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import app.pay.dialog.ListDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_lost_report)
@SuppressLint("NonConstantResourceId")
public class LostReportActivity extends BaseActivity {
	@ViewInject(R.id.et_lost_title)
	public EditText titleInput;
	@ViewInject(R.id.et_lost_location)
	public EditText locationInput;
	@ViewInject(R.id.ll_lost_type)
	public LinearLayout typeLayout;
	@ViewInject(R.id.tv_lost_type)
	public TextView typeText;
	@ViewInject(R.id.ll_lost_time)
	public LinearLayout timeLayout;
	@ViewInject(R.id.tv_lost_time)
	public TextView timeText;
	@ViewInject(R.id.et_lost_user)
	public EditText userInput;
	@ViewInject(R.id.et_lost_phone)
	public EditText phoneInput;
	@ViewInject(R.id.et_lost_address)
	public EditText addressInput;
	@ViewInject(R.id.et_lost_des)
	public EditText descriptionInput;
	@ViewInject(R.id.rv_lost_image)
	public RecyclerView imageList;
	@ViewInject(R.id.btn_submit)
	public Button submitButton;

	/**
	 * Holds the picked images: getSelectedMedia is checked before submitting, and
	 * buildUploadParams turns the images into the files map for the upload.
	 */
	public MediaSelectAdapter imageAdapter;
	public AlertDialog loadingDialog;

	// 0 未提交，1 提交中，2 提交成功，3 提交失败
	public int submitting = 0;
	/**
	 * Stays null until a type request returns a parsed array; an empty list means the server
	 * offered no types.
	 */
	public List<CommonInfo> goodTypes;
	public CommonInfo selectedType;
	/**
	 * Built on the first showTypeDialog call with an adapter over goodTypes, then reused on every
	 * later tap.
	 */
	public ListDialog goodTypeDialog;
	/**
	 * Text joined by the picker listener as year-month-day hour:minute; it is sent unchanged as
	 * the time parameter.
	 */
	public String selectedTime;

	@Override
	public void initView() {
		setTitleText("报失");
		setBackVisible(true);
		// Shows the image thumbnails in three columns.
		RecyclerViewUtil.setGridLayoutManager(self, imageList, 3);
		imageAdapter = new MediaSelectAdapter(self, null);
		imageList.setAdapter(imageAdapter);
	}

	@Override
	public void onPreInit() {
        // Created here because onPostInit, both callbacks and the click handlers show or dismiss
        // this same dialog.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
	}

	@Override
	public void onPostInit() {
		// 加载状态：0 未加载，1 加载中，2 有数据，3 加载失败，4 无数据
		if (loadState == 0 || loadState == 3) {
			// Reached only from state 0 or 3; setting 1 before the request lets onTypeClicked see
			// that a fetch is already running.
			loadState = 1;
			loadingDialog.show();
			requestGoodTypes();
		}
	}

	public void hideKeyboard() {
		// getSystemService may return null, in which case no keyboard is hidden; this runs just
		// before the upload starts.
		InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(locationInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
		}
	}

	public final void requestGoodTypes() {
		// Plain GET with no parameters; the reply is read as a JSON array of CommonInfo.
		String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "findGoodType"));
		HttpClient.getInstance().httpGet(url, null, new GoodTypeCallback());
	}

	public class GoodTypeCallback implements HttpClient.ResultCallback {
		@Override
		public void onSuccess(String content) {
			loadingDialog.dismiss();
			goodTypes = JSON.parseArray(content, CommonInfo.class);
			// A null list counts as a failed load (3), an empty one as no data (4), and anything
			// else as loaded (2).
			if (goodTypes != null) {
				if (goodTypes.size() > 0)
					loadState = 2;
				else
					loadState = 4;
			} else {
				loadState = 3;
			}
		}

		@Override
		public void onError(Throwable t, boolean isOnCallback) {
			loadingDialog.dismiss();
			// Marking failure lets the next onPostInit or a tap on the type row start a new fetch.
			loadState = 3;
		}
	}

	public final void showTypeDialog() {
		// The dialog is only reached when goodTypes is non-empty, so the adapter always has rows.
		if (goodTypeDialog == null) {
			goodTypeDialog = new ListDialog(self);
			BaseRecyclerAdapter adapter = new CommonTextAdapter(self, goodTypes);
			goodTypeDialog.setAdapter(adapter);
			adapter.setOnItemClickListener((position) -> onTypeSelected(position));
		}
		goodTypeDialog.show();
	}

	public final void showTimePicker() {
		// The substrings expect the current date-time text at fixed offsets: year 0-4, month 5-7,
		// day 8-10, hour 11-13, minute 14-16.
		String dateTime = DateUtils.getCurrentDateTime();
		int year = Integer.parseInt(dateTime.substring(0, 4));
		int month = Integer.parseInt(dateTime.substring(5, 7));
		int day = Integer.parseInt(dateTime.substring(8, 10));
		int hour = Integer.parseInt(dateTime.substring(11, 13));
		int minute = Integer.parseInt(dateTime.substring(14, 16));

		int primaryColor = ContextCompat.getColor(self, R.color.color_primary);

		DateTimePicker picker = new DateTimePicker(self, 3);
		picker.setTextColor(primaryColor);
		picker.setSubmitTextColor(primaryColor);
		picker.setCancelTextColor(primaryColor);
		picker.setPressedTextColor(ContextCompat.getColor(self, R.color.color_primary_dark));
		picker.setTitleTextColor(primaryColor);
		picker.setDividerColor(primaryColor);
		picker.setLabelTextColor(primaryColor);
		// With current year Y and month M, the range runs from day 1 of M in Y-1 to day 1 of M in
		// Y+1, and the picker opens on the current moment.
		picker.setDateRangeStart(year - 1, month, 1);
		picker.setDateRangeEnd(year + 1, month, 1);
		picker.setSelectedItem(year, month, day, hour, minute);
		picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
			@Override
			public void onDateTimePicked(String s, String s1, String s2, String s3, String s4) {
				selectedTime = s + "-" + s1 + "-" + s2 + " " + s3 + ":" + s4;
				timeText.setText(selectedTime);
			}
		});
		picker.show();
	}

	private void onTypeSelected(int position) {
		goodTypeDialog.dismiss();
		// The dialog is dismissed first, then the tapped row's CommonInfo is stored; its id goes
		// out as goodTypeId and its name is shown in the type row.
		selectedType = (CommonInfo) goodTypeDialog.getAdapter().getItem(position);
		typeText.setText(selectedType.getName());
	}

	/**
	 * Runs after a successful submit; clearing selectedType and selectedTime means validation
	 * requires new choices before the next report.
	 */
	public void resetForm() {
		titleInput.setText("");
		locationInput.setText("");
		selectedType = null;
		typeText.setText("");
		selectedTime = null;
		timeText.setText("");
		userInput.setText("");
		phoneInput.setText("");
		addressInput.setText("");
		descriptionInput.setText("");
		imageAdapter.clearData();
	}

	@Override
	public void initData() {
		typeLayout.setOnClickListener(view -> onTypeClicked(view));
		timeLayout.setOnClickListener(view -> onTimeClicked(view));
		// The position is ignored; each tap on the add cell opens picture selection, and the
		// picked images go into imageAdapter.
		imageAdapter.setAddListener((position) -> onImageClicked(position));
		submitButton.setOnClickListener(view -> onSubmitClicked(view));
	}

	private void onTypeClicked(View view) {
		// While a fetch is running, this only shows the spinner again. A null list means no fetch
		// has succeeded yet, so it fetches again. An empty list gives a toast instead of an empty
		// dialog.
		if (loadState == 1) {
			loadingDialog.show();
		} else if (goodTypes == null) {
			loadState = 1;
			loadingDialog.show();
			requestGoodTypes();
		} else if (goodTypes.size() > 0) {
			showTypeDialog();
		} else {
			ToastUtil.showToastMessage("暂无可选类型");
		}
	}

	private void onTimeClicked(View view) {
		showTimePicker();
	}

	private void onImageClicked(int position) {
		MediaUtils.selectPictures(this, null, imageAdapter);
	}

	private void onSubmitClicked(View view) {
		submitReport();
	}

	public final void submitReport() {
		// Only state 1 blocks a new submit; states 0, 2 and 3 all allow a new attempt.
		if (submitting == 1) {
			loadingDialog.show();
			return;
		}

		// 检查标题
		String title = titleInput.getText().toString().trim();
		// Each text is trimmed first, so input made only of spaces counts as empty. The order of
		// the checks decides which message the user sees first.
		if (TextUtils.isEmpty(title)) {
			ToastUtil.showToastMessage("请输入标题");
			return;
		}

		// 检查丢失地点
		String location = locationInput.getText().toString().trim();
		if (TextUtils.isEmpty(location)) {
			ToastUtil.showToastMessage("请输入丢失地点");
			return;
		}

		// 检查物品类型
		if (selectedType == null) {
			ToastUtil.showToastMessage("请选择类型");
			return;
		}

		// 检查丢失时间
		if (TextUtils.isEmpty(selectedTime)) {
			ToastUtil.showToastMessage("请选择时间");
			return;
		}

		// 检查联系人
		String user = userInput.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			ToastUtil.showToastMessage("请输入联系人");
			return;
		}

		// 检查联系电话
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToastMessage("请输入联系电话");
			return;
		}

		// 检查联系地址
		String address = addressInput.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			ToastUtil.showToastMessage("请输入联系地址");
			return;
		}

		// 检查物品描述
		String description = descriptionInput.getText().toString().trim();
		if (TextUtils.isEmpty(description)) {
			ToastUtil.showToastMessage("请输入描述");
			return;
		}

		// 检查照片
		List<MediaInfo> mediaList = imageAdapter.getSelectedMedia();
		if (mediaList == null || mediaList.size() <= 0) {
			ToastUtil.showToastMessage("请选择图片");
			return;
		}

		hideKeyboard();
		loadingDialog.show();
		// Set before the upload so that repeated taps hit the guard at the top.
		submitting = 1;

		String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "lostSave"));
		Map<String, String> params = new HashMap<>();
		// The userId parameter is filled from the stored token.
		params.put("userId", UserInfoStore.getToken());
		params.put("title", title);
		params.put("place", location);
		params.put("type", "报失");		// 类型请求参数固定为“报失”
		params.put("goodTypeId", selectedType.getId());
		params.put("time", selectedTime);
		params.put("contactPerson", user);
		params.put("contactPhone", phone);
		params.put("contactAddress", address);
		params.put("goodsDescription", description);

		// The images go in a separate map and are sent in the same call as the text parameters.
		Map<String, Object> files = imageAdapter.buildUploadParams();
		HttpClient.getInstance().uploadFiles(url, params, files, new SaveReportCallback());
	}

	public class SaveReportCallback implements HttpClient.ResultCallback {
		@Override
		public void onSuccess(String content) {
			loadingDialog.dismiss();
			ResultInfo info = JSON.parseObject(content, ResultInfo.class);
			// If the body does not parse, code stays 0 and message stays empty, so the reply is
			// treated as a failure with the generic text.
			int code = 0;
			String message = "";

			if (info != null) {
				code = info.getErrorCode();
				message = info.getErrorMessage();
			}

			// Only errorCode 1 counts as success; any other code shows the server's message, or
			// the generic text if it is empty.
			if (code == 1) {
				submitting = 2;
				ToastUtil.showToastMessage("提交成功");
				// goodTypes and the dialog are kept, so the types are not fetched again for the
				// next report.
				resetForm();
			} else {
				submitting = 3;
				if (TextUtils.isEmpty(message)) {
					NetworkUtils.showNetworkMessage("提交失败");
				} else {
					NetworkUtils.showNetworkMessage(message);
				}
			}
		}

		@Override
		public void onError(Throwable t, boolean isOnCallback) {
			loadingDialog.dismiss();
			// Setting 3 lets the user submit again after a transport error.
			submitting = 3;
			NetworkUtils.showNetworkMessage("提交失败");
		}
	}
}
