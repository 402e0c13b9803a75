/*
 * Collects a found-item report and uploads it with pictures. onPostInit starts two lookups, one
 * for pickup places and one for item types. Their callbacks fill placeList and typeList and move
 * locationState and typeState. When a selector is clicked, it reads its state and then reopens the
 * loading dialog, retries the lookup, warns that the list is empty or opens the shared ListDialog.
 * The chosen place, type and time are held in fields until submitReport checks every field in
 * order and posts the text with the selected media. A success reply clears the form through
 * resetForm.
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
import app.common.util.DateUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.pay.dialog.ListDialog;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 招领
 */
@ContentView(R.layout.activity_lost_find)
@SuppressLint("NonConstantResourceId")
public class LostFindActivity extends BaseActivity {

    @ViewInject(R.id.et_find_title)
    public EditText titleInput;     //标题
    @ViewInject(R.id.et_find_location)
    public EditText locationInput;  //捡到地点
    @ViewInject(R.id.et_find_user)
    public EditText userInput;      //联系人
    @ViewInject(R.id.et_find_phone)
    public EditText phoneInput;     //联系电话
    @ViewInject(R.id.et_find_address)
    public EditText addressInput;   //联系地址
    @ViewInject(R.id.et_find_des)
    public EditText descriptionInput;           //物品描述
    @ViewInject(R.id.ll_get_location)
    public LinearLayout locationLayout;        //选择领取地点
    @ViewInject(R.id.tv_get_location)
    public TextView locationText;              //选择领取地点

    @ViewInject(R.id.ll_find_type)
    public LinearLayout typeLayout;        //选择类型
    @ViewInject(R.id.tv_find_type)
    public TextView typeText;              //选择类型

    @ViewInject(R.id.ll_find_time)
    public LinearLayout timeLayout;        //选择时间
    @ViewInject(R.id.tv_find_time)
    public TextView timeText;  //选择时间

    @ViewInject(R.id.rv_find_image)
    public RecyclerView imageList;             //图片列表
    @ViewInject(R.id.btn_submit)
    public Button submitButton;        //提交

    /**
     * Load state of the pickup-place list: 0 before any request, 1 while a request runs, 2 after a
     * non-empty reply, 3 after an error or an unparsable reply, 4 after an empty list.
     */
    public int locationState = 0;  //领取地点加载状态
    /**
     * Uses the same values as locationState, for the item-type list.
     */
    public int typeState = 0;      //类型加载状态
    /**
     * One dialog and one adapter serve both pickers; pickerMode tells onItemSelected which list is
     * currently loaded into them.
     */
    public ListDialog listDialog;
    public CommonTextAdapter listAdapter;

    /**
     * Null until a lookup replies with a parsable array; the selector click treats null as not
     * loaded and requests again.
     */
    public List<CommonInfo> placeList;
    public CommonInfo selectedPlace;  //选择的领取地点
    public List<CommonInfo> typeList;
    public CommonInfo selectedType;   //选择的类型
    public String selectedTime;       //选择的时间
    /**
     * Set just before the list dialog is shown, so a tap always stores into the field that matches
     * the list on screen.
     */
    public int pickerMode;            //列表选择模式：0领取地点，1类型
    public MediaSelectAdapter mediaAdapter;
    public AlertDialog loadingDialog;

    @Override
    public void onPreInit() {
        // Created here because onPostInit shows it as soon as the lookups start.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    @Override
    public void initView() {
        //标题
        setTitleText("招领");
        setBackVisible(true);

        //选择
        listDialog = new ListDialog(self);
        // Starts with no data; onLocationClicked or onTypeClicked fills it just before opening the
        // dialog.
        listAdapter = new CommonTextAdapter(self, null);
        listDialog.setAdapter(listAdapter);

        //图片列表
        RecyclerViewUtil.setGridLayoutManager(self, imageList, 3);
        mediaAdapter = new MediaSelectAdapter(self, null);
        imageList.setAdapter(mediaAdapter);
    }

    @Override
    public void onPostInit() {
        //请求领取地点
        if (locationState == 0 || locationState == 3) {
            locationState = 1;
            loadingDialog.show();
            requestPlaces();
        }

        //请求类型
        if (typeState == 0 || typeState == 3) {
            typeState = 1;
            loadingDialog.show();
            requestTypes();
        }
    }

    @Override
    public void initData() {
        //列表选择
        listAdapter.setOnItemClickListener(this::onItemSelected);

        //选择领取地点
        locationLayout.setOnClickListener(this::onLocationClicked);

        //选择类型
        typeLayout.setOnClickListener(this::onTypeClicked);

        //选择时间
        timeLayout.setOnClickListener(this::onTimeClicked);

        //图片添加
        mediaAdapter.setAddListener(this::onImageClicked);

        //提交
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * Dismisses the dialog first, then stores the tapped item as the place or the type according
     * to pickerMode and shows its name in the matching text view.
     */
    private void onItemSelected(int position) {
        listDialog.dismiss();
        CommonInfo info = listAdapter.getItem(position);
        if (pickerMode == 0) {
            //领取地点
            selectedPlace = info;
            locationText.setText(info.getName());
        }
        else {
            //类型
            selectedType = info;
            typeText.setText(info.getName());
        }
    }

    private void onLocationClicked(View view) {
        // A request is already running, so the loading dialog is only shown again; the callback
        // dismisses it.
        if (locationState == 1) {
            loadingDialog.show();
        }
        else if (placeList == null) {
            locationState = 1;
            loadingDialog.show();
            requestPlaces();
        }
        else if (placeList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选领取地点");
        }
        else {
            // pickerMode must be set before the dialog opens so that onItemSelected stores the tap
            // as the pickup place.
            pickerMode = 0;
            listAdapter.setData(placeList);
            listDialog.show();
        }
    }

    private void onTypeClicked(View view) {
        // Mirrors onLocationClicked for the item-type list, with pickerMode 1.
        if (typeState == 1) {
            loadingDialog.show();
        }
        else if (typeList == null) {
            typeState = 1;
            loadingDialog.show();
            requestTypes();
        }
        else if (typeList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选类型");
        }
        else {
            pickerMode = 1;
            listAdapter.setData(typeList);
            listDialog.show();
        }
    }

    private void onTimeClicked(View view) {
        showTimePicker();
    }

    /**
     * The picture picker is handed mediaAdapter, the same adapter whose getSelectedMedia and
     * buildUploadParams feed submitReport.
     */
    private void onImageClicked(int maxCount) {
        //选择图片
        MediaUtils.selectPictures(this, null, mediaAdapter);
    }

    private void onSubmitClicked(View view) {
        submitReport();
    }

    /**
     * 请求领取地点
     */
    public final void requestPlaces() {
        // Pickup places come from the findReceviePlace endpoint on the user service URL, with no
        // query parameters.
        String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "findReceviePlace"));
        HttpClient.getInstance().httpGet(url, null, new PlaceCallback());
    }

    /**
     * 领取地点请求回调
     */
    public class PlaceCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            loadingDialog.dismiss();
            locationState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // parseArray gives null for an unusable body, and null is handled like a network
            // failure; an empty array is a valid, empty result (state 4).
            placeList = JSON.parseArray(result, CommonInfo.class);
            if (placeList != null) {
                if (placeList.size() > 0) {
                    locationState = 2;
                }
                else {
                    locationState = 4;
                }
            }
            else {
                locationState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 请求类型
     */
    public final void requestTypes() {
        String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "findGoodType"));
        HttpClient.getInstance().httpGet(url, null, new GoodTypeCallback());
    }

    /**
     * 类型请求回调
     */
    public class GoodTypeCallback implements HttpClient.ResultCallback {

        /**
         * Same handling as PlaceCallback, applied to typeList and typeState.
         */
        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            loadingDialog.dismiss();
            typeState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            typeList = JSON.parseArray(result, CommonInfo.class);
            if (typeList != null) {
                if (typeList.size() > 0) {
                    typeState = 2;
                }
                else {
                    typeState = 4;
                }
            }
            else {
                typeState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }
    }

    /**
     * 选择时间
     */
    public final void showTimePicker() {
        //获取当前时间
        String current = DateUtils.getCurrentDateTime();
        int curYear = Integer.parseInt(current.substring(0, 4));
        int curMonth = Integer.parseInt(current.substring(5, 7));
        int curDay = Integer.parseInt(current.substring(8, 10));
        int curHour = Integer.parseInt(current.substring(11, 13));
        int curMinute = Integer.parseInt(current.substring(14, 16));

        //选择
        int primary = ContextCompat.getColor(self, R.color.color_primary);
        DateTimePicker picker = new DateTimePicker(self, 3);
        picker.setTextColor(primary);
        picker.setSubmitTextColor(primary);
        picker.setCancelTextColor(primary);
        picker.setPressedTextColor(ContextCompat.getColor(self, R.color.color_primary_dark));
        picker.setTitleTextColor(primary);
        picker.setLabelTextColor(primary);
        // The allowed range runs from the first day of the current month one year back to the
        // first day of the current month one year ahead, and the current minute is preselected.
        picker.setDateRangeStart(curYear - 1, curMonth, 1);  //最小日期
        picker.setDateRangeEnd(curYear + 1, curMonth, 1);  //最大日期
        picker.setSelectedItem(curYear, curMonth, curDay, curHour, curMinute);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // Joined from the picker's strings as year-month-day hour:minute; this text is
                // both shown and sent as the time parameter.
                selectedTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                timeText.setText(selectedTime);
            }
        });
        picker.show();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Each input's window token is passed so the keyboard is hidden whichever field had focus.
        InputMethodManager manager = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(locationInput.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(descriptionInput.getWindowToken(), 0);
        }
    }

    /**
     * 提交
     */
    public final void submitReport() {
        // loadState is 1 while an upload runs; a second tap only shows the dialog again instead of
        // sending the report twice.
        if (loadState == 1) {
            loadingDialog.show();
            return;
        }

        // Checks run in screen order and stop at the first gap with a toast naming it; nothing is
        // sent until all of them pass. Text is trimmed, so whitespace alone counts as empty.
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请输入标题");
            return;
        }

        String location = locationInput.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            ToastUtil.showToastMessage("请输入捡到地点");
            return;
        }

        if (selectedPlace == null) {
            ToastUtil.showToastMessage("请选择领取地点");
            return;
        }

        if (selectedType == null) {
            ToastUtil.showToastMessage("请选择类型");
            return;
        }

        if (TextUtils.isEmpty(selectedTime)) {
            ToastUtil.showToastMessage("请选择时间");
            return;
        }

        String user = userInput.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            ToastUtil.showToastMessage("请输入联系人");
            return;
        }

        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastMessage("请输入联系电话");
            return;
        }

        String address = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToastMessage("请输入联系地址");
            return;
        }

        String description = descriptionInput.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToastMessage("请输入物品描述");
            return;
        }

        // At least one picture is required, and it is checked last, after all text and selections.
        List<MediaInfo> mediaList = mediaAdapter.getSelectedMedia();
        if (mediaList != null && mediaList.size() > 0) {
            hideKeyboard();
            loadingDialog.show();
            // loadState becomes 1 before the upload starts, which closes the guard above until
            // SubmitCallback sets 2 or 3.
            loadState = 1;
            String url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "foundSave"));
            Map<String, String> params = new HashMap<>();
            // The userId parameter carries the token from UserInfoStore.
            params.put("userId", UserInfoStore.getToken());
            params.put("title", title);
            params.put("place", location);
            params.put("receiveplaceId", selectedPlace.getId());
            // Fixed type value; it is the same string LostPropertyActivity passes to the list
            // screen as its type filter.
            params.put("type", "招领");
            params.put("goodTypeId", selectedType.getId());
            params.put("time", selectedTime);
            params.put("contactPerson", user);
            params.put("contactPhone", phone);
            params.put("contactAddress", address);
            params.put("goodsDescription", description);
            // Pictures go as a separate map built by the adapter and are sent with the text fields
            // in one uploadFiles call.
            Map<String, Object> mediaParams = mediaAdapter.buildUploadParams();
            HttpClient.getInstance().uploadFiles(url, params, mediaParams, new SubmitCallback());
        }
        else {
            ToastUtil.showToastMessage("请选择图片");
        }
    }

    /**
     * 提交回调
     */
    public class SubmitCallback implements HttpClient.ResultCallback {

        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            loadingDialog.dismiss();
            loadState = 3;
            NetworkUtils.showNetworkMessage("提交失败");
        }

        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            ResultInfo info = JSON.parseObject(result, ResultInfo.class);
            // code starts at 0, so an unparsable body counts as failure; only errorCode 1 counts
            // as success.
            int code = 0;
            String msg = "";
            if (info != null) {
                code = info.getErrorCode();
                msg = info.getErrorMessage();
            }

            // Success clears the form but keeps placeList and typeList, so the pickers reopen
            // without new lookups.
            if (code == 1) {
                loadState = 2;
                ToastUtil.showToastMessage("提交成功");
                resetForm();
            }
            else {
                loadState = 3;
                // Shows the server's message if there is one, otherwise a generic failure text.
                if (TextUtils.isEmpty(msg)) {
                    NetworkUtils.showNetworkMessage("提交失败");
                }
                else {
                    NetworkUtils.showNetworkMessage(msg);
                }
            }
        }
    }

    /**
     * 重置表单
     */
    public void resetForm() {
        // Selections are cleared together with their labels, so submitReport's null and empty
        // checks apply again to the next report.
        titleInput.setText("");
        locationInput.setText("");
        selectedPlace = null;
        locationText.setText("");
        selectedType = null;
        typeText.setText("");
        selectedTime = null;
        timeText.setText("");
        userInput.setText("");
        phoneInput.setText("");
        addressInput.setText("");
        descriptionInput.setText("");
        mediaAdapter.clearData();
    }
}
