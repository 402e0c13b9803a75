/*
 * Composes a work log with a title, content and a set of recipients and posts it to the
 * saveWorklog endpoint. Recipients come from SelectSenderActivity, started with request code
 * 10000. onActivityResult accepts only result code 20000, stores the returned "checked" list in
 * selectedWorkers and shows the names in a five-column grid through SenderChipAdapter. submitLog
 * checks recipients, title and content in that order, joins the recipient ids with getSelectedIds,
 * and on an errorCode of 0 posts a CodeHolder carrying 600 to the default EventBus before closing.
 */
package com.gardavan.smartlogistics.activity.other.jobLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.WorkerInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.base.BaseRecyclerAdapter;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.CodeHolder;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *@desc: 写日志页面
 **/

@SuppressLint("NonConstantResourceId")
@ContentView(value = R.layout.activity_write_log)
public class WriteLogActivity extends BaseActivity {

    @ViewInject(value = R.id.et_title)
    public EditText titleInput;
    @ViewInject(value = R.id.et_content)
    public EditText contentInput;
    @ViewInject(value = R.id.iv_per)
    public LinearLayout selectSenderLayout;
    @ViewInject(value = R.id.recyclerView)
    public RecyclerView recyclerView;
    @ViewInject(value = R.id.common_btn)
    public Button submitButton;
    /**
     * Set only from the picker result; it stays null until a pick returns, and submitLog treats
     * null the same as an empty list.
     */
    public List<WorkerInfo> selectedWorkers;
    public String userId;
    public AlertDialog loadingDialog;


    @Override
    public void initView() {
        setTitleText("写日志");
        setBackVisible(true);
        RecyclerViewUtil.setGridLayoutManager(self, recyclerView, 5);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // The value later sent as "userId" is taken from UserInfoStore.getToken.
        userId = UserInfoStore.getToken();
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
    }

    @Override
    public void initData() {
        getBackButton().setOnClickListener(this::onBackClick);
        selectSenderLayout.setOnClickListener(this::onSelectSenderClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSelectSenderClick(View v) {
        Intent intent = new Intent(self, SelectSenderActivity.class);
        // 10000 must match the request code tested in onActivityResult, or the returned selection
        // is ignored.
        startActivityForResult(intent, 10000);
    }

    private void onSubmitClick(View v) {
        submitLog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each accepted result replaces both the list and the adapter. Because the picker starts
        // with an empty selection every time, a second visit replaces the first set of recipients
        // instead of adding to it.
        if (10000 == requestCode && 20000 == resultCode) {
            //获取选择好的发送者列表
            selectedWorkers = (List<WorkerInfo>) data.getSerializableExtra("checked");
            SenderChipAdapter adapter = new SenderChipAdapter(self, selectedWorkers);
            recyclerView.setAdapter(adapter);
        }
    }

    public final void submitLog() {
        String title = titleInput.getText().toString();
        String content = contentInput.getText().toString();
        // Runs first, and also guarantees getSelectedIds a non-empty list.
        if (selectedWorkers == null || selectedWorkers.size() == 0) {
            ToastUtil.showToastMessage("请选择发送人");
            return;
        }
        String ids = getSelectedIds();
        // Text is not trimmed, so TextUtils.isEmpty rejects only zero-length input; a title made
        // of spaces passes, and the same holds for content.
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToastMessage("请填写日志标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastMessage("请填写日志内容");
            return;
        }
        // Shown only after every check passes, so a rejected form never leaves the dialog up.
        loadingDialog.show();
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "saveWorklog"));
        Map<String, String> params = new HashMap<>(16);
        params.put("title", title);
        params.put("sendText", content);
        params.put("userId", userId);
        params.put("ids", ids);
        HttpClient.getInstance().httpPost(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
                loadingDialog.dismiss();
            }
            @Override
            public void onSuccess(String result) {
                ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
                loadingDialog.dismiss();
                // An errorCode of 0 counts as success; any other code shows the server's
                // errorMessage and keeps the screen open with the form intact for another try.
                if (resultInfo.getErrorCode() == 0) {
                    //发送事件后关闭当前界面
                    EventBus.getDefault().post(new CodeHolder<>(600));
                    ToastUtil.showToastMessage("已发送");
                    finish();
                } else ToastUtil.showToastMessage(resultInfo.getErrorMessage());
            }
        });
    }

    /**
     * Appends each id followed by a comma, then cuts off the final character. Example: ids "3" and
     * "7" give "3,7," and then "3,7". The list must not be empty: with no items, substring(0, -1)
     * throws, which the recipient check in submitLog rules out.
     */
    public final String getSelectedIds() {
        String ids = "";
        for (WorkerInfo workerInfo : selectedWorkers) {
            ids += workerInfo.getId() + ",";
        }
        ids = ids.substring(0, ids.length() - 1);
        return ids;
    }

    /**
     * Shows the chosen recipients as grid cells; onBindItem writes only each worker's name into
     * its cell.
     */
    public class SenderChipAdapter extends BaseRecyclerAdapter<WorkerInfo, SenderChipAdapter.SenderChipViewHolder> {

        public SenderChipAdapter(Context context, List<WorkerInfo> data) {
            super(context, data);
        }

        @Override
        public SenderChipViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_check_sender, parent, false);
            return new SenderChipViewHolder(itemView);
        }

        @Override
        public void onBindItem(SenderChipViewHolder holder, int position) {
            WorkerInfo workerInfo = data.get(position);
            holder.nameText.setText(workerInfo.getPersonnelName());
        }

        public class SenderChipViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView nameText;
            public SenderChipViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gv_image);
                nameText = itemView.findViewById(R.id.gv_text);
            }
        }
    }
}
