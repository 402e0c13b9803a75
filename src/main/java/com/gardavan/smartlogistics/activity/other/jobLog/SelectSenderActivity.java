/*
 * Lets the user pick log recipients from a server list of workers and hands the picks back to the
 * activity that started it. onPostInit posts to the findSender endpoint without parameters and
 * fills the adapter. searchSenders posts the trimmed search text as "code" and rebuilds the list.
 * Tapping a row flips that WorkerInfo's checked flag and adds it to or removes it from
 * checkedWorkers, which survives across searches and drives the counter text. The confirm button
 * stores checkedWorkers in the launching Intent under "checked" and finishes with result code
 * 20000, the pair WriteLogActivity tests for.
 */
package com.gardavan.smartlogistics.activity.other.jobLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.WorkerInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.ToastUtil;
import app.util.RecyclerViewUtil;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *@desc: 选择发送人页面
 **/

@SuppressLint("NonConstantResourceId")
@ContentView(value = R.layout.activity_select_secder)
public class SelectSenderActivity extends BaseActivity {

    @ViewInject(value = R.id.recyclerView)
    public RecyclerView recyclerView;
    @ViewInject(value = R.id.check_num)
    public TextView checkNumText;
    @ViewInject(value = R.id.bt_yes)
    public Button confirmButton;
    @ViewInject(value = R.id.election_ids_query)
    public LinearLayout queryLayout;
    @ViewInject(value = R.id.election_flower_room)
    public EditText searchInput;
    /**
     * Backing list handed to SenderAdapter in initView; it starts empty and is filled only by the
     * network callbacks.
     */
    public List<WorkerInfo> workers;
    public SenderAdapter adapter;
    /**
     * Current selection, changed only by toggleChecked; it is created empty on each launch, so
     * picks from an earlier visit to this screen are not restored.
     */
    public List<WorkerInfo> checkedWorkers;
    public AlertDialog loadingDialog;


    @Override
    public void onPreInit() {
        workers = new ArrayList<>();
        checkedWorkers = new ArrayList<>();
        // Created before any request so that both onPostInit and searchSenders can show it while
        // waiting.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    @Override
    public void initView() {
        setTitleText("选择发送人");
        setBackVisible(true);
        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new SenderAdapter(self, workers);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Same endpoint as searchSenders, but posted with null parameters where the search adds a
        // "code" entry.
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findSender"));
        HttpClient.getInstance().httpPost(url, null, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // Appends to the adapter built in initView, so initView must have run before this
                // response arrives.
                adapter.addAll(JSON.parseArray(result, WorkerInfo.class));
                loadingDialog.dismiss();
            }
        });
    }

    public void searchSenders() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Trimmed, so leading and trailing spaces never reach the server; an empty box still sends
        // an empty code.
        String searchContent = searchInput.getText().toString().trim();
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findSender"));
        Map<String, String> params = new HashMap<>(16);
        params.put("code", searchContent);
        HttpClient.getInstance().httpPost(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("result", result);
                // Empties the adapter's list before refilling, so search results replace what was
                // shown instead of being appended to it.
                adapter.getData().clear();
                List<WorkerInfo> found = JSON.parseArray(result, WorkerInfo.class);
                // For each result, looks for a checked worker with the same id and swaps in that
                // held object, so the row shows it as checked and a later tap removes the same
                // instance from checkedWorkers. Example: checkedWorkers holds id 7 with checked
                // true; the search returns a fresh id 7 parsed with checked false, and it is
                // replaced by the held one. The null test keeps a null parse out of the loop.
                for (int i = 0; found != null && i < found.size(); i++) {
                    for (WorkerInfo checked : checkedWorkers) {
                        if (TextUtils.equals(found.get(i).getId(), checked.getId())) {
                            found.set(i, checked);
                            break;
                        }
                    }
                }
                adapter.addAll(found);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        getBackButton().setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        queryLayout.setOnClickListener(this::onQueryClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Reuses the Intent that started this activity to carry the result; the list is cast to
     * Serializable to fit putExtra, and 20000 must equal the result code WriteLogActivity checks.
     */
    private void onConfirmClick(View v) {
        Intent intent = getIntent();
        intent.putExtra("checked", (Serializable) checkedWorkers);
        setResult(20000, intent);
        finish();
    }

    private void onQueryClick(View v) {
        searchSenders();
    }


    public class SenderAdapter extends BaseRecyclerAdapter<WorkerInfo, SenderAdapter.SenderViewHolder> {

        public SenderAdapter(Context context, List<WorkerInfo> data) {
            super(context, data);
        }

        @Override
        public SenderViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_worker, parent, false);
            return new SenderViewHolder(itemView);
        }

        @Override
        public void onBindItem(SenderViewHolder holder, int position) {
            WorkerInfo workerInfo = data.get(position);
            holder.checkBox.setChecked(workerInfo.isChecked());
            holder.nameText.setText(workerInfo.getPersonnelName());
            String headUrl = NetworkUtils.buildFullUrl(workerInfo.getPortrait_url());
            HttpClient.getInstance().loadPlaceholderImage(headUrl, R.mipmap.def_head, holder.headImage);
            // The listener is set again on every bind, so a recycled row view always toggles the
            // WorkerInfo now at its position.
            holder.itemView.setOnClickListener(v -> toggleChecked(workerInfo, holder, v));
        }

        /**
         * Keeps the item's flag and checkedWorkers in step: checking adds the object, unchecking
         * removes it if present. The checkbox is updated directly rather than by rebinding, and
         * the counter shows the selection size, e.g. "3" after three picks.
         */
        private void toggleChecked(WorkerInfo workerInfo, SenderViewHolder holder, View v) {
            if (!workerInfo.isChecked()) {
                workerInfo.setChecked(true);
                checkedWorkers.add(workerInfo);
            } else {
                workerInfo.setChecked(false);
                if (checkedWorkers.contains(workerInfo)) {
                    checkedWorkers.remove(workerInfo);
                }
            }
            holder.checkBox.setChecked(workerInfo.isChecked());
            checkNumText.setText(checkedWorkers.size() + "");
        }

        /**
         * Caches the checkbox, portrait and name views of one row so binding does no lookups.
         */
        public class SenderViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public ImageView headImage;
            public TextView nameText;
            public SenderViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.box);
                headImage = itemView.findViewById(R.id.img_head);
                nameText = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
