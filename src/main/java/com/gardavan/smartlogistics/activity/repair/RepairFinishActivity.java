/*
 * Collects a repair's completion text, photos, chosen materials and labour hours, then uploads
 * them in one multipart request. The repair id, the state and the full material and hour lists
 * arrive as intent extras in onPreInit, and initView shows the material and hour sections only
 * when those lists are non-empty. Each picker screen is launched with the current list and returns
 * an updated list to onActivityResult. That method keeps the selected entries, shows their totals
 * and fills the adapters. submitRepair reads those selections and the image adapter and picks the
 * endpoint from the repair state; on success SubmitCallback broadcasts the new state and closes
 * the screen.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.gardavan.smartlogistics.entity.GoodInfo;
import com.gardavan.smartlogistics.entity.ServiceInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.adapter.RepairMaterialAdapter;
import app.adapter.RepairMaterialAdapter3;
import app.common.util.MoneyFormatter;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Submits repair completion details, including materials and images.
 */
@ContentView(R.layout.activity_repair_finish)
@SuppressLint("NonConstantResourceId")
public class RepairFinishActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * material picker's result from the hour picker's.
     */
    private static final int REQUEST_CODE_SELECT_MATERIAL = 0;
    private static final int REQUEST_CODE_SELECT_TIME = 1;

    /**
     * Values of submitState: STATE_LOADING blocks a second submit while an upload is pending, and
     * only the callback's failure paths put it back to STATE_NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;

    @ViewInject(R.id.et_repair_content)
    public EditText contentEdit;
    @ViewInject(R.id.rv_repair_image)
    public RecyclerView imageRecycler;
    @ViewInject(R.id.btn_submit)
    public Button submitButton;

    public AlertDialog loadingDialog;
    public String repairId;
    public String repairState;
    /**
     * The full candidate lists come from the intent and are replaced by each picker's returned
     * list, so a picker reopens with the previous choices. The selected* lists hold only the
     * entries marked selected, and submitRepair sends only those.
     */
    public List<GoodInfo> goodsList;
    public List<GoodInfo> selectedMaterials;
    public List<ServiceInfo> hourList;
    public List<ServiceInfo> selectedHours;
    public RepairMaterialAdapter materialAdapter;
    public RepairMaterialAdapter3 timeAdapter;
    public MediaSelectAdapter imageAdapter;

    @ViewInject(R.id.ll_repair_material)
    public LinearLayout materialLayout;

    @ViewInject(R.id.ll_choose_material)
    public LinearLayout chooseMaterialLayout;

    @ViewInject(R.id.tv_choose_material)
    public TextView chooseMaterialText;

    @ViewInject(R.id.rv_repair_material)
    public RecyclerView materialRecycler;

    @ViewInject(R.id.ll_repair_time)
    public LinearLayout timeLayout;

    @ViewInject(R.id.ll_choose_time)
    public LinearLayout chooseTimeLayout;

    @ViewInject(R.id.tv_choose_time)
    public TextView chooseTimeText;

    @ViewInject(R.id.rv_repair_time)
    public RecyclerView timeRecycler;

    public int submitState = STATE_NONE;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        Intent intent = getIntent();
        repairId = intent.getStringExtra("id");
        repairState = intent.getStringExtra("state");
        // The lists arrive as Serializable extras and are cast without a check. A missing extra
        // leaves the list null, which initView treats as empty and hides that section.
        Serializable serializable = intent.getSerializableExtra("goodsList");
        if (null != serializable) {
            goodsList = (List<GoodInfo>) serializable;
        }
        serializable = intent.getSerializableExtra("hourList");
        if (null != serializable) {
            hourList = (List<ServiceInfo>) serializable;
        }
    }

    @Override
    public void initView() {
        setTitleText("完工提交");
        setBackVisible(true);

        if (null != goodsList && goodsList.size() > 0) {
            materialLayout.setVisibility(View.VISIBLE);
        } else {
            materialLayout.setVisibility(View.GONE);
        }
        if (null != hourList && hourList.size() > 0) {
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // Nested scrolling is turned off on each list so it scrolls with the surrounding page
        // instead of on its own.
        materialRecycler.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setLinearLayoutManager(self, materialRecycler);
        // The adapters start with no data; materials and hours are filled in only after a picker
        // returns.
        materialAdapter = new RepairMaterialAdapter(self, null);
        materialRecycler.setAdapter(materialAdapter);

        timeRecycler.setNestedScrollingEnabled(false);
        RecyclerViewUtil.setLinearLayoutManager(self, timeRecycler);
        timeAdapter = new RepairMaterialAdapter3(self, null);
        timeRecycler.setAdapter(timeAdapter);

        imageRecycler.setNestedScrollingEnabled(false);
        // Photos are laid out in a three-column grid.
        RecyclerViewUtil.setGridLayoutManager(self, imageRecycler, 3);
        imageAdapter = new MediaSelectAdapter(self, null);
        imageRecycler.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        chooseMaterialLayout.setOnClickListener(this::openMaterialPicker);
        chooseTimeLayout.setOnClickListener(this::openTimePicker);

        // The add tile opens the picture selector with imageAdapter as the target, so picked media
        // land in the adapter that submitRepair later reads.
        imageAdapter.setAddListener(position -> onImageClick(position));

        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or a result without data, leaves the current selection and summary
        // text untouched.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }

        // Totals are recomputed from scratch on each result rather than added to across visits.
        double totalMaterialPrice = 0;
        int totalMaterialCount = 0;
        double totalTimePrice = 0;
        int totalTimeCount = 0;
        if (requestCode == REQUEST_CODE_SELECT_MATERIAL) {
            // 返回选中的材料物品
            goodsList = (List<GoodInfo>) data.getSerializableExtra("materialList");
            // A fresh list replaces the previous selection, so items deselected in the picker are
            // removed here as well.
            selectedMaterials = new ArrayList<>();
            for (GoodInfo info : goodsList) {
                if (info.isSelected()) {
                    selectedMaterials.add(info);
                    totalMaterialCount += info.getCount();
                    // An empty price counts as 0. Example: two units at "12.5" plus one at "3"
                    // give count 3 and price 28.0.
                    double singlePrice = TextUtils.isEmpty(info.getOutPrice()) ? 0 : Double.parseDouble(info.getOutPrice());
                    totalMaterialPrice += singlePrice * info.getCount();
                }
            }
            materialAdapter.setData(selectedMaterials);

            // With nothing selected, the label goes back to the prompt text instead of showing
            // zero totals.
            if (selectedMaterials.size() > 0) {
                String text = "数量：" + totalMaterialCount + "，费用：¥" + MoneyFormatter.format(totalMaterialPrice);
                chooseMaterialText.setText(text);
            } else {
                chooseMaterialText.setText("请选择");
            }
        } else if (requestCode == REQUEST_CODE_SELECT_TIME) {
            // 返回选中的工时物品
            hourList = (List<ServiceInfo>) data.getSerializableExtra("hourList");
            selectedHours = new ArrayList<>();
            for (ServiceInfo info : hourList) {
                if (info.isSelected()) {
                    selectedHours.add(info);
                    totalTimeCount += info.getCount();
                    // Each hour entry's price times its count is added to the total. For example,
                    // counts 2 and 1 at "30" and "20" give 3 hours and a cost of 80.0.
                    double singlePrice = Double.parseDouble(info.getPrice());
                    totalTimePrice += singlePrice * info.getCount();
                }
            }
            timeAdapter.setData(selectedHours);

            if (selectedHours.size() > 0) {
                String text = "工时：" + totalTimeCount + "，费用：¥" + MoneyFormatter.format(totalTimePrice);
                chooseTimeText.setText(text);
            } else {
                chooseTimeText.setText("请选择");
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The keyboard is hidden through contentEdit's window token, so it closes before the
        // loading dialog covers the page.
        InputMethodManager imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    private void openMaterialPicker(View v) {
        // Go to material details and pass the data to that page.
        Intent intent = new Intent(self, RepairMaterialActivity.class);
        // The current list, which is null on a first open without extras, goes to the picker so it
        // can show earlier choices. The result comes back under "materialList", not "goodsList".
        intent.putExtra("goodsList", (Serializable) goodsList);
        startActivityForResult(intent, REQUEST_CODE_SELECT_MATERIAL);
    }

    private void openTimePicker(View v) {
        // Go to working hour details and pass the data to that page.
        Intent intent = new Intent(self, RepairTimeActivity.class);
        // The result comes back under the same "hourList" key that is sent here.
        intent.putExtra("hourList", (Serializable) hourList);
        startActivityForResult(intent, REQUEST_CODE_SELECT_TIME);
    }

    private void onImageClick(int position) {
        MediaUtils.selectPictures(this, null, imageAdapter);
    }

    private void onSubmitClick(View v) {
        submitRepair();
    }

    /**
     * 提交报修完成
     */
    public final void submitRepair() {
        // A repeat tap during an upload only shows the loading dialog again, so no duplicate
        // request is made.
        if (submitState == STATE_LOADING) {
            loadingDialog.show();
            return;
        }

        String schoolName = PrefUtils.getString2(self, "school_name", "");
        String content = contentEdit.getText().toString().trim();
        // Completion text and at least one photo are required unless the stored "school_name"
        // preference contains one of the three listed names. For those schools, empty text and no
        // photos are still submitted.
        if (TextUtils.isEmpty(schoolName) || (!schoolName.contains("示范甲校") && !schoolName.contains("示范乙校") && !schoolName.contains("示范丙校"))) {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToastMessage("请输入完工内容");
                return;
            }
            List<MediaInfo> mediaList = imageAdapter.getSelectedMedia();
            if (mediaList == null || mediaList.size() <= 0) {
                ToastUtil.showToastMessage("请选择图片");
                return;
            }
        }
        hideKeyboard();
        loadingDialog.show();

        // Set before the request starts. Only the failure paths of SubmitCallback clear it,
        // because success finishes the activity.
        submitState = STATE_LOADING;

        String apiDirectory;
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfoStore.getToken());
        params.put("lrepairid", repairId);
        // Materials are sent as two comma-separated lists in matching order. For example, ids 5
        // and 9 with counts 2 and 1 become ids "5,9" and count "2,1". Both keys are left out when
        // nothing is selected.
        if (null != selectedMaterials && selectedMaterials.size() > 0) {
            // 已选择物品
            StringBuilder idBuilder = new StringBuilder();
            StringBuilder countBuilder = new StringBuilder();
            for (int i = 0; i < selectedMaterials.size(); i++) {
                GoodInfo info = selectedMaterials.get(i);
                idBuilder.append(info.getId());
                countBuilder.append(info.getCount());
                if (i != selectedMaterials.size() - 1) {
                    idBuilder.append(",");
                    countBuilder.append(",");
                }
            }
            params.put("ids", idBuilder.toString());
            params.put("count", countBuilder.toString());
        }
        // Only the summed hour count is sent, not the individual entries; for example, counts 2
        // and 3 give wxTime "5".
        if (null != selectedHours && selectedHours.size() > 0) {
            int totalTimeCount = 0;
            for (ServiceInfo info : selectedHours) {
                totalTimeCount += info.getCount();
            }
            params.put("wxTime", String.valueOf(totalTimeCount));
        }
        params.put("completion", content);
        Map<String, Object> media = imageAdapter.buildUploadParams();

        // A repair in the "已转校外" state uses the outFinishWork endpoint; every other state,
        // including null, uses wangong.
        if (TextUtils.equals(repairState, "已转校外")) {
            apiDirectory = String.format("service/api/%s", "outFinishWork");
        } else {
            apiDirectory = String.format("service/api/%s", "wangong");
        }
        String requestUrl = NetworkUtils.buildUserUrl(apiDirectory);
        // The text fields and the media map go out in one upload call, and SubmitCallback handles
        // the reply.
        HttpClient.getInstance().uploadFiles(requestUrl, params, media, new SubmitCallback());
    }

    /**
     * 发送报修状态变化广播
     */
    public final void sendStateChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
        // The broadcast state is derived from the current state. "已转校外" maps to "校外已完工" and a null
        // or empty state to "已完工". Any other state has its first character replaced by "已", so
        // "待维修" becomes "已维修".
        if (!TextUtils.isEmpty(repairState)) {
            if (TextUtils.equals(repairState, "已转校外")) {
                intent.putExtra("state", "校外已完工");
            } else {
                intent.putExtra("state", "已" + repairState.substring(1));
            }
        } else {
            intent.putExtra("state", "已完工");
        }
        // Only receivers holding the named permission get the broadcast.
        sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");
    }

    public class SubmitCallback implements HttpClient.ResultCallback {
        @Override
        public void onSuccess(String result) {
            loadingDialog.dismiss();
            // An empty response body counts as success, the same as an error code of 1.
            if (TextUtils.isEmpty(result)) {
                loadState = 2;
                ToastUtil.showToastMessage("提交成功");
                sendStateChangeBroadcast();
                finish();
            } else {
                ResultInfo info = JSON.parseObject(result, ResultInfo.class);
                String msg = "";
                // If parsing yields null, code stays 0 and the failure branch runs with the
                // default message.
                int code = 0;
                if (null != info) {
                    msg = info.getErrorMessage();
                    code = info.getErrorCode();
                }
                if (code == 1) {
                    // 提交成功
                    loadState = 2;
                    ToastUtil.showToastMessage("提交成功");
                    sendStateChangeBroadcast();
                    finish();
                } else {
                    // Resetting submitState lets the user retry, since the activity stays open
                    // with its inputs.
                    loadState = 3;
                    submitState = STATE_NONE;
                    if (TextUtils.isEmpty(msg)) {
                        msg = "获取数据失败";
                    }
                    NetworkUtils.showNetworkMessage(msg);
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // Network or server errors take the same retry path as a code other than 1, but with a
            // fixed message.
            loadState = 3;
            submitState = STATE_NONE;
            NetworkUtils.showNetworkMessage("提交失败");
        }
    }
}
