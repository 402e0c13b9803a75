package com.gardavan.smartlogistics.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ToDoInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.base.BaseRecyclerAdapter;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 待办列表
 */

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_to_do_list)
public class ToDoListActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Filled from UserInfoStore.getToken() and sent as the "userId" query parameter.
     */
    public String userId;
    public TodoAdapter adapter;
    public AlertDialog loadingDialog;

    @Override
    public void initView() {
        setTitleText("待办");
        setBackVisible(true);

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);
        adapter = new TodoAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostInit() {
        loadTodoList();
    }

    @Override
    public void initData() {
        // The back button simply closes this screen.
        getBackButton().setOnClickListener(this::onBackClick);
        adapter.setOnItemClickListener(this::handleItemType);
    }

    @Override
    public void onPreInit() {
        userId = UserInfoStore.getToken();
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Switching on a String dereferences it, so an item whose name is null throws a
     * NullPointerException here.
     */
    private void handleItemType (int position) {
        ToDoInfo item = adapter.getItem(position);

        String name = item.getName();
        // 点击各类待办暂不做处理
        switch (name) {
            case "需要回访的":
                break;
            case "需要派工的":
                break;
            case "需要完工的报修":
                break;
            case "昨天异常归寝名单":
                break;
            case "需要报失去审核的数据":
                break;
            case "需要办理入住的":
                break;
            case "需要报修审核":
                break;
        }
    }

    public final void loadTodoList() {
        loadingDialog.show();
        HttpClient httpClient = HttpClient.getInstance();
        String url = NetworkUtils.buildFullUrl(String.format("datadepot/api/%s", "todoList"));

        // Initial capacity 16 for a map that holds a single entry.
        Map<String, String> url_args = new HashMap<>(16);
        url_args.put("userId", userId);
        httpClient.httpGet(url, url_args, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {

                // The parsed list replaces the adapter data as is, without checking for null or
                // empty.
                List<ToDoInfo> jsonList = JSON.parseArray(result, ToDoInfo.class);
                adapter.setData(jsonList);
                loadingDialog.dismiss();

            }
        });
    }

    public class TodoAdapter extends BaseRecyclerAdapter<ToDoInfo, TodoAdapter.ItemHolder> {

        public TodoAdapter(Context context, List<ToDoInfo> list) {
            super(context, list);
        }

        @Override
        public ItemHolder onCreateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_todo_list, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindItem(ItemHolder holder, int position) {

            ToDoInfo info = data.get(position);

            // 文本
            holder.contentText.setText(info.getName());
            // Newlines are stripped before parsing. For example, "120\n" becomes "120" and shows
            // "99+", "7" shows "7", and an empty string shows "0". Text that is not a number makes
            // Integer.valueOf throw NumberFormatException.
            String count = info.getData().replace("\n", "");
            if (!TextUtils.isEmpty(count)) {
                if (Integer.valueOf(count) > 99)
                    holder.numberText.setText("99+");
                else
                    holder.numberText.setText(count);
            } else {
                holder.numberText.setText("0");
            }

            // 图标
            String name = info.getName();
            // "需要回访的" and "需要报失审核的数据" share one icon. Unmatched names set nothing, so a recycled
            // view keeps the icon from its previous item.
            switch (name) {
                case "需要回访的":
                case "需要报失审核的数据":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_comeback);
                    break;
                case "需要派工的":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_paig);
                    break;
                case "需要完工的报修":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_complete);
                    break;
                case "昨天异常归寝名单":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_yichang);
                    break;
                case "需要办理入住的":
                    holder.icon.setBackgroundResource(R.mipmap.to_stay_in);
                    break;
                case "需要报修审核":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_shenhe);
                    break;
                default:
                    break;
            }

            // 条目点击
            holder.itemView.setOnClickListener(v -> onItemViewClick(position, v));
        }

        private void onItemViewClick(int position, View v) {
            // Calls the listener registered through setOnItemClickListener, which in this activity
            // is handleItemType.
            itemClickListener.onItemClick(position);
        }

        /**
         * Looks up the icon, name text and count text once per view, so binding does not search
         * the view tree again.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView contentText, numberText;

            public ItemHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_img);
                contentText = itemView.findViewById(R.id.tv_content);
                numberText = itemView.findViewById(R.id.tv_number);
            }
        }
    }
}
