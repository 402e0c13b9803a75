/*
 * Lets the user confirm a finished repair either as completed or as sent back for rework, with a
 * written opinion and at least one photo. The repair id comes from the intent. A dialog offering
 * the two choices sets completionType and relabels the opinion field. submitConfirmation checks
 * the type, text and photos and uploads them in one request; on success ConfirmCallback broadcasts
 * the resulting state and closes the screen. The inherited loadState value 1 marks a pending
 * upload and blocks repeat submits.
 */
package com.gardavan.smartlogistics.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.adapter.AuthorizeWayAdapter;
import app.base.BaseRecyclerAdapter;
import app.media.MediaSelectAdapter;
import app.media.MediaUtils;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Confirms whether the repair has been completed and collects evidence.
 */
@ContentView(R.layout.activity_repair_finish_confirm)
@SuppressLint("NonConstantResourceId")
public class RepairFinishConfirmActivity extends BaseActivity {

    public AlertDialog loadingDialog;
    public String repairId;
    /**
     * Only a choice made in showTypeDialog changes this from -1, and submitConfirmation refuses to
     * send while it is still -1.
     */
    public int completionType = -1;    // -1未选择 0返修 1完工
    public MediaSelectAdapter imageAdapter;

    @ViewInject(R.id.ll_repair_type)
    public LinearLayout typeLayout;

    @ViewInject(R.id.tv_repair_type)
    public TextView typeText;

    @ViewInject(R.id.tv_repair_title)
    public TextView titleText;

    @ViewInject(R.id.et_repair_content)
    public EditText contentEdit;

    @ViewInject(R.id.rv_repair_image)
    public RecyclerView imageRecycler;

    @ViewInject(R.id.btn_confirm)
    public Button confirmButton;

    @Override
    public void onPreInit() {
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        repairId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setTitleText("完工确认");
        setBackVisible(true);

        RecyclerViewUtil.setGridLayoutManager(self, imageRecycler, 3);
        imageAdapter = new MediaSelectAdapter(self, null);
        imageRecycler.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        typeLayout.setOnClickListener(this::onTypeClick);

        // Picked photos are kept in imageAdapter, which submitConfirmation reads both to check and
        // to upload them.
        imageAdapter.setAddListener(this::onImageClick);

        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onTypeClick(View v) {
        showTypeDialog();
    }

    private void onImageClick(int position) {
        MediaUtils.selectPictures(this, null, imageAdapter);
    }

    private void onConfirmClick(View v) {
        submitConfirmation();
    }

    public final void showTypeDialog() {
        // The dialog reuses a generic list layout and item adapter. Its list is filled after
        // show() with two fixed entries.
        View view = self.getLayoutInflater().inflate(R.layout.alert_authorize_way_list, null);
        RecyclerView list = view.findViewById(R.id.rv_authorize_way);
        AlertDialog dialog = new AlertDialog.Builder(self)
                .setView(view).create();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        dialog.show();

        // Entry order matters: selectType maps position 0 to completion (type 1) and any other
        // position to rework (type 0), so list positions and type codes run in opposite order.
        List<CommonInfo> infoList = new ArrayList<>();
        CommonInfo info = new CommonInfo();
        info.setName("完工");
        infoList.add(info);
        info = new CommonInfo();
        info.setName("返修");
        infoList.add(info);

        RecyclerViewUtil.setLinearLayoutManager(self, list);
        BaseRecyclerAdapter adapter = new AuthorizeWayAdapter(self, infoList);
        list.setAdapter(adapter);
        // The listener captures the dialog so that choosing an entry also closes it.
        adapter.setOnItemClickListener(position -> selectType(dialog, position));
    }

    private void selectType(AlertDialog dialog, int position) {
        dialog.dismiss();
        if (position == 0) {
            // 完工
            completionType = 1;
            typeText.setText("完工");
            titleText.setText("完工意见");
            contentEdit.setHint("请输入完工意见");
        } else {
            // 返修
            completionType = 0;
            typeText.setText("返修");
            titleText.setText("返修意见");
            contentEdit.setHint("请输入返修意见");
        }
    }

    /**
     * 提交完工确认
     */
    public final void submitConfirmation() {
        // While an upload is pending (loadState 1), a further tap only shows the loading dialog
        // again.
        if (loadState == 1) {
            loadingDialog.show();
            return;
        }
        if (completionType == -1) {
            ToastUtil.showToastMessage("请选择确认类型");
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // The prompt names the opinion that matches the chosen type.
            if (completionType == 0) {
                ToastUtil.showToastMessage("请输入返修意见");
            } else {
                ToastUtil.showToastMessage("请输入完工意见");
            }
            return;
        }
        List<MediaInfo> mediaList = imageAdapter.getSelectedMedia();
        if (mediaList == null || mediaList.size() <= 0) {
            ToastUtil.showToastMessage("请选择照片");
            return;
        }

        loadingDialog.show();
        // Set before sending. The failure path sets 3, which lets a new submit past the guard;
        // success finishes the screen.
        loadState = 1;

        String requestUrl = NetworkUtils.buildUserUrl(String.format("service/api/%s", "studentComfirm"));
        Map<String, String> params = new HashMap<>();
        params.put("lrepairid", repairId);
        // The type code is sent as text, "0" or "1".
        params.put("completedState", String.valueOf(completionType));    // 0：返修，1：完工
        params.put("completion", content);
        Map<String, Object> media = imageAdapter.buildUploadParams();
        // The type is copied into the callback at send time, so the broadcast reflects what was
        // actually submitted.
        HttpClient.getInstance().uploadFiles(requestUrl, params, media, new ConfirmCallback(completionType));
    }

    public class ConfirmCallback implements HttpClient.ResultCallback {

        public int completedState;

        public ConfirmCallback(int completedState) {
            this.completedState = completedState;
        }

        @Override
        public void onSuccess(String result) {
            // The response body is not inspected: any reply that reaches onSuccess counts as
            // success.
            loadingDialog.dismiss();
            loadState = 2;
            ToastUtil.showToastMessage("提交成功");

            // 发送报修状态变化广播
            Intent intent = new Intent();
            intent.setAction("byx.intent.action.REPAIR_INFO_CHANGE");
            // Rework broadcasts "已返修" and completion broadcasts "已确认", only to receivers holding
            // the named permission.
            if (completedState == 0) {
                intent.putExtra("state", "已返修");
            } else {
                intent.putExtra("state", "已确认");
            }
            sendBroadcast(intent, "byx.permission.smartlogistics.BROADCAST_PERMISSION");

            finish();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            // loadState 3 clears the pending guard, so the user can retry with the same inputs.
            loadState = 3;
            ToastUtil.showToastMessage("提交失败");
        }
    }
}
