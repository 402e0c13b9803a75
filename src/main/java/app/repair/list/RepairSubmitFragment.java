/*
 * Drives a repair-request form: it loads the user's profile, campuses or areas, common repairs and
 * service types from the server, lets the user pick location, visit time, service type and item
 * through list dialogs, and uploads the form with photos. Each remote list has an int state field
 * where 0 means not yet asked, 1 in flight, 2 loaded with entries, 3 failed and 4 loaded empty.
 * Each callback sets its state and dismisses the shared loading dialog. Choices cascade: a campus
 * clears and refetches areas, an area supplies its buildings, and a type clears and refetches
 * items. submitRepair checks the fields in screen order before one multipart upload, whose reply
 * either resets the form or finishes the activity.
 */
package app.repair.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.gardavan.smartlogistics.entity.AreaInfo;
import com.gardavan.smartlogistics.entity.BuildInfo;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.RepairInfo;
import com.gardavan.smartlogistics.entity.RepairTypeInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.adapter.AreaAdapter;
import app.adapter.BuildAdapter2;
import app.adapter.CommonTextAdapter;
import app.adapter.RepairAdapter;
import app.adapter.RepairSelectAdapter;
import app.adapter.RepairTypeAdapter;
import app.base.BaseStatusFragment;
import app.common.util.DateUtils;
import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.util.LoadingDialogHelper;
import app.util.PushHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报修提交
 */
public class RepairSubmitFragment extends BaseStatusFragment {

    /**
     * 姓名
     */
    public EditText userEdit;
    /**
     * 手机号码
     */
    public EditText phoneEdit;
    /**
     * 校区
     */
    public TextView campusText;
    /**
     * 区域
     */
    public TextView areaText;
    /**
     * 楼宇
     */
    public TextView buildingText;
    /**
     * 具体位置
     */
    public EditText locationEdit;

    /**
     * 到场时间
     */
    public LinearLayout timeLayout;

    /**
     * 到场时间
     */
    public TextView timeText;

    /**
     * 常见报修选择
     */
    public TextView commonRepairText;
    /**
     * 常见报修
     */
    public RecyclerView commonRepairRecyclerView;

    /**
     * 报修类型
     */
    public LinearLayout repairTypeLayout;

    /**
     * 报修类型
     */
    public TextView repairTypeText;

    /**
     * 报修项目
     */
    public LinearLayout repairItemLayout;
    /**
     * 报修项目
     */
    public TextView repairItemText;
    /**
     * 报修标题
     */
    public EditText titleEdit;
    /**
     * 报修描述
     */
    public EditText descEdit;

    /**
     * 报修照片
     */
    public RecyclerView imageRecyclerView;
    /**
     * 确定
     */
    public Button submitButton;

    /**
     * 大学名字
     */
    public String schoolName;

    /**
     * 用户信息状态
     */
    public int userInfoState = 0;
    /**
     * 校区状态
     */
    public int campusState = 0;
    /**
     * 区域状态
     */
    public int areaState = 0;

    /**
     * 用户类型
     */
    public int userType;
    /**
     * 校区
     */
    public List<CommonInfo> campusList;

    /**
     * Campus chosen in the dialog. Once set, requestAreas sends its id as campusId. Only the
     * marker school requires it before areas can be picked or the form submitted.
     */
    public CommonInfo selectedCampus;
    /**
     * 区域
     */
    public List<AreaInfo> areaList;

    /**
     * Area chosen in the dialog. Its embedded building list becomes buildingList, and submission
     * sends its id.
     */
    public AreaInfo selectedArea;
    /**
     * 楼宇
     */
    public List<BuildInfo> buildingList;

    /**
     * Building chosen from the selected area's list. It is cleared whenever the campus or area
     * changes.
     */
    public BuildInfo selectedBuilding;

    /**
     * 时间
     */
    public String bookingTime;
    /**
     * 常见报修状态
     */
    public int commonRepairState = 0;


    /**
     * Inline grid of common repairs. Its data stays null until RepairItemCallback sets it, which
     * lets onCommonRepairClick tell an unloaded list from an empty one.
     */
    public RepairSelectAdapter commonRepairAdapter;
    /**
     * 报修类型状态
     */
    public int repairTypeState = 0;
    /**
     * 报修类型
     */
    public List<RepairTypeInfo> repairTypeList;

    /**
     * Chosen service type, set either from the type dialog or from a common repair. In the second
     * case it is a new object holding only a name and an id. requestItemsByType reads its id.
     */
    public RepairTypeInfo selectedRepairType;
    /**
     * 报修项目状态
     */
    public int repairItemState = 0;
    /**
     * 报修项目
     */
    public List<RepairInfo> repairItemList;

    /**
     * Chosen service item, filled in the same two ways as the type. Only its id is sent on submit.
     */
    public RepairInfo selectedRepairItem;

    /**
     * 图片
     */
    public MediaSelectAdapter mediaAdapter;
    /**
     * 提交状态
     */
    public int submitState = 0;

    public RepairSubmitFragment() {
        // Required empty public constructor
    }

    /**
     * Only binds the layout's views to the fields. initView and initListener later attach adapters
     * and listeners to these same fields, so they must already be set.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repair_sumbit, container, false);
        userEdit = view.findViewById(R.id.et_repair_user);
        phoneEdit = view.findViewById(R.id.et_repair_phone);
        campusText = view.findViewById(R.id.tv_repair_school_area);
        areaText = view.findViewById(R.id.tv_repair_area);
        buildingText = view.findViewById(R.id.tv_repair_build);
        locationEdit = view.findViewById(R.id.et_repair_location);
        timeLayout = view.findViewById(R.id.ll_repair_time);
        timeText = view.findViewById(R.id.tv_repair_time);

        commonRepairText = view.findViewById(R.id.tv_common_repair);
        commonRepairRecyclerView = view.findViewById(R.id.rv_list);

        repairTypeLayout = view.findViewById(R.id.ll_repair_type);
        repairTypeText = view.findViewById(R.id.tv_repair_type);

        repairItemLayout = view.findViewById(R.id.ll_repair_item);
        repairItemText = view.findViewById(R.id.tv_repair_item);

        titleEdit = view.findViewById(R.id.et_repair_title);
        descEdit = view.findViewById(R.id.et_repair_des);
        imageRecyclerView = view.findViewById(R.id.rv_repair_image);

        submitButton = view.findViewById(R.id.btn_submit);

        return view;
    }

    /**
     * The user type picks the profile endpoint and the name getter. The stored school name decides
     * between the campus flow and the plain area flow, and an absent name reads as an empty
     * string.
     */
    @Override
    public void initArguments() {
        userType = UserInfoStore.getUserType();
        loadingDialog = LoadingDialogHelper.createLoadingDialog(activity);
        schoolName = PrefUtils.getString2(activity, "school_name", "");
    }

    @Override
    public void initView() {
        // With no stored school name the user is treated as logged out: a toast asks them to log
        // in and PushHelper.logout is called.
        if (TextUtils.isEmpty(schoolName)) {
            ToastUtil.showToastMessage("请先登录");
            // 登出
            PushHelper.logout(activity);
        } else {
            // Only a school name containing this marker uses campuses, so the campus row is hidden
            // for every other school.
            if (schoolName.contains("示例学院")) {
                campusText.setVisibility(View.VISIBLE);
            } else {
                campusText.setVisibility(View.GONE);
            }
        }
        // The common-repair grid has five columns and nested scrolling turned off. Its adapter
        // starts with null data, so onCommonRepairClick can see that nothing has arrived yet.
        commonRepairRecyclerView.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setGridLayoutManager(activity, commonRepairRecyclerView, 5);
        commonRepairAdapter = new RepairSelectAdapter(activity, null);
        commonRepairRecyclerView.setAdapter(commonRepairAdapter);

        // Photos use a three-column grid. The adapter's add action reaches onImageItemClick
        // through the listener set in initListener.
        RecyclerViewUtil.setGridLayoutManager(activity, imageRecyclerView, 3);
        mediaAdapter = new MediaSelectAdapter(activity, null);
        imageRecyclerView.setAdapter(mediaAdapter);
    }

    /**
     * A state of 0 (never asked) or 3 (failed) starts a request, while 1, 2 and 4 are left alone.
     * A repeated lazy load therefore neither duplicates an in-flight call nor refetches a list
     * that came back empty. For example, areaState 4 after an empty reply stays 4 here.
     */
    @Override
    public void onLazyLoad() {
        // 获取用户信息
        if (userInfoState == 0 || userInfoState == 3) {
            userInfoState = 1;
            loadingDialog.show();
            requestUserInfo();
        }
        // The marker school loads campuses first and fetches areas only once a campus is picked in
        // onCampusPicked. Other schools load areas at once, with no campusId.
        if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院")) {
            if (campusState == 0 || campusState == 3) {
                campusState = 1;
                loadingDialog.show();
                requestCampuses();
            }
        } else {
            if (areaState == 0 || areaState == 3) {
                areaState = 1;
                loadingDialog.show();
                requestAreas();
            }
        }
        if (commonRepairState == 0 || commonRepairState == 3) {
            commonRepairState = 1;
            loadingDialog.show();
            requestCommonRepairs();
        }
        if (repairTypeState == 0 || repairTypeState == 3) {
            repairTypeState = 1;
            loadingDialog.show();
            requestRepairTypes();
        }
    }

    @Override
    public void initListener() {
        campusText.setOnClickListener(this::onCampusClick);
        areaText.setOnClickListener(this::onAreaClick);
        buildingText.setOnClickListener(this::onBuildingClick);
        timeLayout.setOnClickListener(this::onTimeClick);
        commonRepairText.setOnClickListener(this::onCommonRepairClick);
        // New taps and repeated taps on a common repair both go through fillFromHistory. Tapping
        // the same entry again therefore reapplies its title and description over any edits.
        commonRepairAdapter.setListener(new RepairSelectAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                fillFromHistory(position);
            }

            @Override
            public void onItemReselected(int position) {
                fillFromHistory(position);
            }
        });
        repairTypeLayout.setOnClickListener(this::onRepairTypeClick);
        repairItemLayout.setOnClickListener(this::onRepairItemClick);
        mediaAdapter.setAddListener(this::onImageItemClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    /**
     * Clears every choice and typed field except name and phone, which keep their autofilled,
     * locked values. The loaded campus, area, type and item lists stay cached, so the next dialogs
     * open without a request. SubmitCallback also calls this after a successful submission.
     */
    @Override
    public void onRetry() {
        selectedCampus = null;
        campusText.setText("");
        selectedArea = null;
        areaText.setText("");
        selectedBuilding = null;
        buildingText.setText("");
        locationEdit.setText("");
        bookingTime = null;
        timeText.setText("");
        commonRepairAdapter.clearSelection();
        selectedRepairType = null;
        repairTypeText.setText("");
        selectedRepairItem = null;
        repairItemText.setText("");
        titleEdit.setText("");
        descEdit.setText("");
        mediaAdapter.clearData();
    }

    /**
     * A tap while the request runs only shows the loading dialog again. A null list means nothing
     * usable has arrived, so it is requested again. A non-empty list opens the dialog, and an
     * empty one shows a toast.
     */
    private void onCampusClick(View v) {
        if (campusState == 1) {
            loadingDialog.show();
            return;
        }
        List<CommonInfo> campuses = campusList;
        if (campuses == null) {
            campusState = 1;
            loadingDialog.show();
            requestCampuses();
        } else {
            if (campuses.size() > 0) {
                // 显示选择的对话框
                showCampusDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选校区");
            }
        }
    }

    private void onAreaClick(View v) {
        // For the marker school, areas depend on the chosen campus, so the campus must be picked
        // first.
        if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院") && selectedCampus == null) {
            ToastUtil.showToastMessage("请选择校区");
            return;
        }
        if (areaState == 1) {
            loadingDialog.show();
            return;
        }
        List<AreaInfo> areas = areaList;
        if (areas == null) {
            areaState = 1;
            loadingDialog.show();
            requestAreas();
        } else {
            if (areas.size() > 0) {
                // 显示选择的对话框
                showAreaDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选区域");
            }
        }
    }

    /**
     * Buildings are not requested on their own; they come from the chosen area in onAreaPicked. An
     * area is therefore required, and a null or empty building list gives the same toast.
     */
    private void onBuildingClick(View v) {
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请选择区域");
            return;
        }
        List<BuildInfo> buildings = buildingList;
        if (buildings != null && buildings.size() > 0) {
            // 显示选择的对话框
            showBuildingDialog();
        } else {
            ToastUtil.showToastMessage("暂无可选楼宇");
        }
    }

    private void onTimeClick(View v) {
        // 时间选择对话框
        showTimePicker();
    }

    /**
     * The grid shows common repairs inline, so this tap only retries a load whose data is still
     * null or reports an empty list. A filled list needs no action here.
     */
    private void onCommonRepairClick(View v) {
        if (commonRepairState == 1) {
            loadingDialog.show();
            return;
        }
        List<RepairInfo> data = commonRepairAdapter.getData();
        if (data == null) {
            commonRepairState = 1;
            loadingDialog.show();
            requestCommonRepairs();
        } else {
            if (data.size() <= 0) {
                ToastUtil.showToastMessage("暂无可选常见报修");
            }
        }
    }

    /**
     * Follows the campus pattern: wait while loading, refetch a null list, otherwise open the
     * dialog or report an empty list.
     */
    private void onRepairTypeClick(View v) {
        if (repairTypeState == 1) {
            loadingDialog.show();
            return;
        }
        List<RepairTypeInfo> types = repairTypeList;
        if (types == null) {
            repairTypeState = 1;
            loadingDialog.show();
            requestRepairTypes();
        } else {
            if (types.size() > 0) {
                // 显示选择的对话框
                showTypeDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选服务类型");
            }
        }
    }

    /**
     * Items depend on the chosen type. repairItemList is null after a type change, after
     * fillFromHistory switches type, or after ItemByTypeCallback drops a reply for an older type.
     * In each case this tap fetches items for the current type.
     */
    private void onRepairItemClick(View v) {
        if (selectedRepairType == null) {
            ToastUtil.showToastMessage("请选择服务类型");
            return;
        }
        if (repairItemState == 1) {
            loadingDialog.show();
            return;
        }
        List<RepairInfo> items = repairItemList;
        if (items == null) {
            repairItemState = 1;
            loadingDialog.show();
            requestItemsByType();
        } else {
            if (items.size() > 0) {
                // 显示选择的对话框
                showItemDialog();
            } else {
                ToastUtil.showToastMessage("暂无可选服务项目");
            }
        }
    }

    /**
     * Whatever type value the adapter passes, the same picture selection is started with this
     * fragment and the photo adapter.
     */
    private void onImageItemClick(int type) {
        MediaUtils.selectPictures(activity, this, mediaAdapter);
    }

    private void onSubmitClick(View v) {
        submitRepair();
    }

    /**
     * 请求校区选项
     */
    public final void requestCampuses() {
        // Every list request here is a GET built from the user base URL. This reply goes to
        // CampusCallback, which stores the list and sets campusState.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "findCampusList"));
        HttpClient.getInstance().httpGet(url, null, new CampusCallback());
    }

    /**
     * 请求区域选项
     */
    public final void requestAreas() {
        // The campusId parameter is added only once a campus is chosen, so schools without
        // campuses send no parameters.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getAllArea"));
        Map<String, String> params = null;
        if (selectedCampus != null) {
            params = new HashMap<>();
            params.put("campusId", selectedCampus.getId());
        }
        HttpClient.getInstance().httpGet(url, params, new AreaCallback());
    }

    /**
     * 请求常见报修
     */
    public final void requestCommonRepairs() {
        // The reply fills the grid adapter through RepairItemCallback rather than a list field.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getCommonrepair"));
        HttpClient.getInstance().httpGet(url, null, new RepairItemCallback());
    }

    /**
     * 请求报修类型
     */
    public final void requestRepairTypes() {
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getAllServiceType"));
        HttpClient.getInstance().httpGet(url, null, new RepairTypeCallback());
    }

    /**
     * 请求报修项目
     */
    public final void requestItemsByType() {
        // Reads selectedRepairType directly, so callers must set it first; onRepairItemClick and
        // onRepairTypePicked both do.
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "getItemByType"));
        Map<String, String> params = new HashMap<>();
        params.put("typeId", selectedRepairType.getId());
        HttpClient.getInstance().httpGet(url, params, new ItemByTypeCallback());
    }

    /**
     * 请求用户信息
     */
    public final void requestUserInfo() {
        String url;
        // Type 1 users fetch a personal profile from the user base URL. Any other type fetches a
        // student profile from the student base URL, and UserInfoCallback picks the matching name
        // getter.
        if (userType == 1) {
            url = NetworkUtils.buildUserUrl(String.format("Hall/api/%s", "getPersonInformation"));
        } else {
            url = NetworkUtils.buildStudentUrl(String.format("Hall/api/%s", "getStudentIofo"));
        }
        HttpClient.getInstance().httpGet(url, null, new UserInfoCallback());
    }

    /**
     * 从常见报修填充表单
     */
    public final void fillFromHistory(int position) {
        // Copies the tapped common repair into the form: the type and item labels, then the title
        // and description, with the cursor placed after each text.
        RepairInfo item = commonRepairAdapter.getItem(position);
        String repairTypeName = item.getTypeName();
        repairTypeText.setText(repairTypeName);
        String repairItemName = item.getItemName();
        repairItemText.setText(repairItemName);
        // 判断是否存在旧的集合
        if (!(repairItemList != null && repairItemList.size() > 0 && TextUtils.equals(item.getLserviceTypeId(), repairItemList.get(0).getLservice_type_id()))) {
            repairItemList = null;
        }
        String title = item.getTitle();
        titleEdit.setText(title);
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setSelection(title.length());
        }
        String content = item.getContent();
        descEdit.setText(content);
        if (!TextUtils.isEmpty(content)) {
            descEdit.setSelection(content.length());
        }
        // The type and item are rebuilt from the repair's type and item ids and names alone. That
        // is all requestItemsByType and submitRepair read from them.
        RepairTypeInfo repairType = new RepairTypeInfo();
        repairType.setName(repairTypeName);
        repairType.setId(item.getLserviceTypeId());
        selectedRepairType = repairType;
        RepairInfo repairInfo = new RepairInfo();
        repairInfo.setName(repairItemName);
        repairInfo.setId(item.getLserviceItemId());
        selectedRepairItem = repairInfo;
    }

    /**
     * 显示校区选择对话框
     */
    public final void showCampusDialog() {
        // Each picker dialog inflates the same list layout and fills its RecyclerView after the
        // dialog is shown. The area, building, item and type dialogs repeat this pattern.
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        // 设置背景透明度
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        // Lists campusList as it is at this moment. The pick handler reads the tapped entry back
        // from this same adapter.
        CommonTextAdapter commonAdapter = new CommonTextAdapter(activity, campusList);
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(position ->
                onCampusPicked(commonAdapter, dialog, position));
    }

    /**
     * A new campus invalidates the area and building choices. Both lists and both selections are
     * cleared, and areas are requested again with the new campusId. areaState becomes 1 so that
     * area taps during the call only show the loading dialog.
     */
    private void onCampusPicked(CommonTextAdapter commonAdapter, AlertDialog dialog, int position) {
        // 校区更改
        CommonInfo info = commonAdapter.getItem(position);
        selectedCampus = info;
        campusText.setText(info.getName());
        dialog.dismiss();
        // 重新获取区域
        areaState = 0;
        areaList = null;
        selectedArea = null;
        areaText.setText("");
        buildingList = null;
        selectedBuilding = null;
        buildingText.setText("");
        areaState = 1;
        requestAreas();
    }

    /**
     * 显示区域选择对话框
     */
    public final void showAreaDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        // 设置背景透明度
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        AreaAdapter areaAdapter = new AreaAdapter(activity, areaList);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(position ->
                onAreaPicked(areaAdapter, dialog, position));
    }

    private void onAreaPicked(AreaAdapter areaAdapter, AlertDialog dialog, int position) {
        // 区域更改
        AreaInfo info = areaAdapter.getItem(position);
        selectedArea = info;
        areaText.setText(info.getName());
        dialog.dismiss();

        // 更换楼宇
        selectedBuilding = null;
        buildingText.setText("");
        // Buildings come embedded in the area, so the new list is ready at once. The old building
        // choice was cleared just above.
        buildingList = selectedArea.getLbuilding();
    }

    /**
     * 显示楼宇选择对话框
     */
    public final void showBuildingDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        // 设置背景透明度
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        BuildAdapter2 buildAdapter = new BuildAdapter2(activity, buildingList);
        recyclerView.setAdapter(buildAdapter);
        buildAdapter.setOnItemClickListener(position ->
                onBuildingPicked(buildAdapter, dialog, position));
    }

    /**
     * Only records the building, which submission sends by id.
     */
    private void onBuildingPicked(BuildAdapter2 buildAdapter, AlertDialog dialog, int position) {
        // 楼宇更改
        BuildInfo info = buildAdapter.getItem(position);
        selectedBuilding = info;
        buildingText.setText(info.getName());
        dialog.dismiss();
    }

    /**
     * 显示时间选择对话框
     */
    public final void showTimePicker() {
        // Reads the current time as text and cuts it at fixed positions: year at 0 to 3, month at
        // 5 to 6, day at 8 to 9, hour at 11 to 12 and minute at 14 to 15. A string laid out
        // differently makes substring or parseInt throw.
        String currentDateTime = DateUtils.getCurrentDateTime();
        int year = Integer.parseInt(currentDateTime.substring(0, 4));
        int month = Integer.parseInt(currentDateTime.substring(5, 7));
        int day = Integer.parseInt(currentDateTime.substring(8, 10));
        int hour = Integer.parseInt(currentDateTime.substring(11, 13));
        int minute = Integer.parseInt(currentDateTime.substring(14, 16));

        int themeColor = ContextCompat.getColor(activity, R.color.color_primary);
        DateTimePicker datePicker = new DateTimePicker(activity, 3);
        // 配色
        datePicker.setTextColor(themeColor);
        datePicker.setSubmitTextColor(themeColor);
        datePicker.setCancelTextColor(themeColor);
        datePicker.setPressedTextColor(ContextCompat.getColor(activity, R.color.color_primary_dark));
        datePicker.setTitleTextColor(themeColor);
        datePicker.setDividerColor(themeColor);
        datePicker.setLabelTextColor(themeColor);
        // Choices run from today to the first day of the same month one year later, with the
        // current minute preselected.
        datePicker.setDateRangeStart(year, month, day);// 年月日最小值
        datePicker.setDateRangeEnd(year + 1, month, 1);   // 年月日最大值
        datePicker.setSelectedItem(year, month, day, hour, minute);    // 年月日选中的值
        datePicker.setOnDateTimePickListener((DateTimePicker.OnYearMonthDayTimePickListener) (year1, month1, day1, hour1, minute1) -> onDateTimePicked(year1, month1, day1, hour1, minute1));
        datePicker.show();
    }

    private void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        // The picker hands back text parts, which are joined as year-month-day hour:minute. The
        // visit time is optional and stays null until picked.
        String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        bookingTime = dateTime;
        timeText.setText(dateTime);
    }

    /**
     * 显示报修项目对话框
     */
    public final void showItemDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        // 设置背景透明度
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        // Lists repairItemList; onRepairItemClick only opens this dialog when that list is
        // non-empty.
        RepairAdapter repairAdapter = new RepairAdapter(activity, repairItemList);
        recyclerView.setAdapter(repairAdapter);
        repairAdapter.setOnItemClickListener(position ->
                onRepairItemPicked(repairAdapter, dialog, position));
    }

    /**
     * Picking an item replaces the title and description with the item's own texts, then syncs the
     * common-repair grid to the choice.
     */
    private void onRepairItemPicked(RepairAdapter repairAdapter, AlertDialog dialog, int position) {
        // 报修项目更改
        RepairInfo info = repairAdapter.getItem(position);
        selectedRepairItem = info;
        repairItemText.setText(info.getName());

        // 动态填充输入
        String title = selectedRepairItem.getTitle();
        titleEdit.setText(title);
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setSelection(title.length());
        }
        String content = selectedRepairItem.getContent();
        descEdit.setText(content);
        if (!TextUtils.isEmpty(content)) {
            descEdit.setSelection(content.length());
        }

        // 选中常见报修
        commonRepairAdapter.clearSelection();
        List<RepairInfo> data = commonRepairAdapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(data.get(i).getLserviceItemId(), selectedRepairItem.getId())) {
                    commonRepairAdapter.selectPosition(i);
                    break;
                }
            }
        }

        dialog.dismiss();
    }

    /**
     * 显示报修类型对话框
     */
    public final void showTypeDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        // 设置背景透明度
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_00_00)));
        }
        dialog.show();

        RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
        RepairTypeAdapter repairTypeAdapter = new RepairTypeAdapter(activity, repairTypeList);
        recyclerView.setAdapter(repairTypeAdapter);
        repairTypeAdapter.setOnItemClickListener(position ->
                onRepairTypePicked(repairTypeAdapter, dialog, position));
    }

    /**
     * Picking the current type again changes nothing. A different type clears the grid highlight,
     * the item and its cache, and the typed title and description, then fetches the new type's
     * items.
     */
    private void onRepairTypePicked(RepairTypeAdapter repairTypeAdapter, AlertDialog dialog, int position) {
        // 报修类型更改
        RepairTypeInfo info = repairTypeAdapter.getItem(position);
        RepairTypeInfo oldType = selectedRepairType;
        if (oldType == null || !TextUtils.equals(oldType.getId(), info.getId())) {
            selectedRepairType = info;
            repairTypeText.setText(info.getName());
            // 切换报修类型
            commonRepairAdapter.clearSelection();
            repairItemList = null;
            selectedRepairItem = null;
            repairItemText.setText("");
            titleEdit.setText("");
            descEdit.setText("");

            // 重新获取报修项目
            loadingDialog.show();
            // An item request already running is not repeated. ItemByTypeCallback compares the
            // reply's type with the type chosen now, so a reply for the old type is dropped and
            // the next item tap fetches again.
            if (repairItemState != 1) {
                repairItemState = 1;
                requestItemsByType();
            }
        }

        dialog.dismiss();
    }

    /**
     * 提交报修
     */
    public final void submitRepair() {
        // A submission or profile load in flight only shows the loading dialog again. A failed
        // profile load (state 3) is retried and this tap ends there, so the user presses submit
        // again once it returns.
        if (submitState == 1) {
            loadingDialog.show();
            return;
        }
        if (userInfoState == 1) {
            loadingDialog.show();
            return;
        }
        if (userInfoState == 3) {
            userInfoState = 1;
            loadingDialog.show();
            requestUserInfo();
            return;
        }
        // Fields are checked in screen order, and the first missing one stops submission with its
        // own toast. Text inputs are trimmed, so spaces alone count as empty. The visit time is
        // the only field not checked.
        String name = userEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastMessage("请输入报修人");
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastMessage("请输入联系电话");
            return;
        }
        // A campus is required only for the marker school.
        if (!TextUtils.isEmpty(schoolName) && schoolName.contains("示例学院") && selectedCampus == null) {
            ToastUtil.showToastMessage("请选择校区");
            return;
        }
        if (selectedArea == null) {
            ToastUtil.showToastMessage("请选择区域");
            return;
        }
        if (selectedBuilding == null) {
            ToastUtil.showToastMessage("请选择楼宇");
            return;
        }
        String room = locationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(room)) {
            ToastUtil.showToastMessage("请输入具体位置");
            return;
        }
        if (selectedRepairType == null) {
            ToastUtil.showToastMessage("请选择服务类型");
            return;
        }
        if (selectedRepairItem == null) {
            ToastUtil.showToastMessage("请选择服务项目");
            return;
        }
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请输入标题");
            return;
        }
        String content = descEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请输入描述");
            return;
        }
        // At least one photo is required; a null or empty selection stops here.
        List<MediaInfo> images = mediaAdapter.getSelectedMedia();
        if (images == null || images.size() <= 0) {
            ToastUtil.showToastMessage("请选择照片");
            return;
        }

        // 收起键盘
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(userEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(locationEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(descEdit.getWindowToken(), 0);
        }

        // 确定
        loadingDialog.show();
        // State 1 blocks repeat taps until SubmitCallback sets 2 on success or 3 on failure.
        submitState = 1;
        String url = NetworkUtils.buildUserUrl(String.format("service/api/%s", "repairSave"));

        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("telephone", phone);
        params.put("Lservice_areas_id", selectedArea.getId());
        params.put("Lservice_buildings_id", selectedBuilding.getId());
        params.put("room", room);
        // Sent as it stands; it is still null when no visit time was picked.
        params.put("booking_time", bookingTime);
        params.put("Lservice_type_id", selectedRepairType.getId());
        params.put("Lservice_item_id", selectedRepairItem.getId());
        params.put("title", title);
        params.put("content", content);
        // 照片
        Map<String, Object> paramFiles = mediaAdapter.buildUploadParams();

        // The text fields and the photo map built by the adapter go out together in one upload
        // call.
        HttpClient.getInstance().uploadFiles(url, params, paramFiles, new SubmitCallback());
    }

    /**
     * 提交回调
     */
    public class SubmitCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            // An empty reply is taken as success and closes the activity. A non-empty reply is
            // parsed, and only error code 1 counts as success.
            loadingDialog.dismiss();
            if (TextUtils.isEmpty(res)) {
                submitState = 2;
                // 提交成功
                ToastUtil.showToastMessage("提交成功");
                // 完结当前页面
                activity.finish();
            } else {
                ResultInfo resultInfo = JSON.parseObject(res, ResultInfo.class);
                String msg = "";
                int code = 0;
                // If parsing yields null, code stays 0 and the reply is treated as a failure with
                // the generic message.
                if (resultInfo != null) {
                    msg = resultInfo.getErrorMessage();
                    code = resultInfo.getErrorCode();
                }
                // On success the form is cleared but the page stays open, and the host activity is
                // told that data changed.
                if (code == 1) {
                    submitState = 2;
                    // 提交成功
                    ToastUtil.showToastMessage("提交成功");
                    // 重设模块页面
                    onRetry();
                    // 其他页面处理
                    activity.onDataChanged();
                } else {
                    submitState = 3;
                    if (TextUtils.isEmpty(msg)) {
                        NetworkUtils.showNetworkMessage("提交失败");
                    } else {
                        NetworkUtils.showNetworkMessage(msg);
                    }

                }
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            // Setting state 3 lets the next tap pass the guard at the top of submitRepair and
            // submit again.
            submitState = 3;
            NetworkUtils.showNetworkMessage("提交失败");
        }
    }

    /**
     * 用户信息回调
     */
    public class UserInfoCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            loadingDialog.dismiss();
            UserInfo userInfo = JSON.parseObject(res, UserInfo.class);
            // A parsed profile marks the load done. A null parse counts as failure, which makes
            // submitRepair request the profile again.
            if (userInfo != null) {
                userInfoState = 2;
                // 设置个人信息
                String name = "";
                // Name and phone are filled only when empty, so typed text is not overwritten
                // here. A filled field is disabled, so the profile value is what gets sent.
                if (TextUtils.isEmpty(userEdit.getText().toString().trim())) {
                    // Type 1 profiles hold the name in getName and other users in getS_name,
                    // matching the two endpoints in requestUserInfo.
                    if (userType == 1) {
                        name = userInfo.getName();
                    } else {
                        name = userInfo.getS_name();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        userEdit.setText(name);
                        userEdit.setSelection(name.length());
                        userEdit.setEnabled(false);
                    }
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    String mobile = userInfo.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        phoneEdit.setText(mobile);
                        phoneEdit.setSelection(mobile.length());
                        phoneEdit.setEnabled(false);
                    }
                }
            } else {
                userInfoState = 3;
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            userInfoState = 3;
        }
    }

    /**
     * 请求校区
     */
    public class CampusCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            loadingDialog.dismiss();
            // A null parse marks the load failed (3), so onLazyLoad retries it. An empty list is 4
            // and is not requested again by onLazyLoad. campusList is stored either way, and a
            // null value lets onCampusClick refetch.
            List<CommonInfo> campuses = JSON.parseArray(res, CommonInfo.class);
            campusList = campuses;
            if (campusList != null) {
                if (campusList.size() > 0) {
                    campusState = 2;
                } else {
                    campusState = 4;
                }
            } else {
                campusState = 3;
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            campusState = 3;
        }
    }

    /**
     * 请求区域
     */
    public class AreaCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            loadingDialog.dismiss();
            // Uses the same outcome mapping as CampusCallback; a null areaList lets onAreaClick
            // refetch.
            List<AreaInfo> areas = JSON.parseArray(res, AreaInfo.class);
            areaList = areas;
            if (areaList != null) {
                if (areaList.size() > 0) {
                    areaState = 2;
                } else {
                    areaState = 4;
                }
            } else {
                areaState = 3;
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            areaState = 3;
        }
    }

    /**
     * 请求常见报修
     */
    public class RepairItemCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            loadingDialog.dismiss();
            // The parsed list goes into the grid adapter, not a field, empty lists included. When
            // parsing fails the adapter data is left as it was and a load-failure message is
            // shown.
            List<RepairInfo> data = JSON.parseArray(res, RepairInfo.class);
            if (data != null) {
                if (data.size() > 0) {
                    commonRepairState = 2;
                } else {
                    commonRepairState = 4;
                }
                commonRepairAdapter.setData(data);
            } else {
                commonRepairState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            commonRepairState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /**
     * 请求报修类型
     */
    public class RepairTypeCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            loadingDialog.dismiss();
            // Mirrors the campus mapping, but also shows a message when the reply cannot be
            // parsed.
            List<RepairTypeInfo> types = JSON.parseArray(res, RepairTypeInfo.class);
            repairTypeList = types;
            if (repairTypeList != null) {
                if (repairTypeList.size() > 0) {
                    repairTypeState = 2;
                } else {
                    repairTypeState = 4;
                }
            } else {
                repairTypeState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            repairTypeState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

    /**
     * 请求报修项目
     */
    public class ItemByTypeCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String res) {
            loadingDialog.dismiss();
            List<RepairInfo> data = JSON.parseArray(res, RepairInfo.class);
            if (data != null) {
                if (data.size() > 0) {
                    repairItemState = 2;
                    // Keeps the list only when its first entry matches the type selected now, so a
                    // reply for a type the user has since left is discarded. The state still
                    // becomes 2, and the null cache makes the next item tap request again.
                    if (TextUtils.equals(data.get(0).getLservice_type_id(), selectedRepairType.getId())) {
                        repairItemList = data;
                    }
                } else {
                    // An empty reply leaves repairItemList null, so each item tap asks again for
                    // this type.
                    repairItemState = 4;
                }
            } else {
                repairItemState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }

        }

        @Override
        public void onError(Throwable error, boolean isNetworkError) {
            loadingDialog.dismiss();
            repairItemState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }

}
