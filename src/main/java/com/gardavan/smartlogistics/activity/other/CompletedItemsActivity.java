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

@ContentView(R.layout.activity_completed_items)
@SuppressLint("NonConstantResourceId")
public class CompletedItemsActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    public RecyclerView recyclerView;
    public AlertDialog loadingDialog;
    public ToDoAdapter adapter;
    /**
     * Holds the value of UserInfoStore.getToken(), which is sent as the userId query parameter.
     */
    public String userId;

    @Override
    public void initView() {
        setTitleText("已办");
        setBackVisible(true);

        RecyclerViewUtil.setLinearLayoutManager(self, recyclerView);

        // Starts with no data; rows appear only after a successful load calls setData.
        adapter = new ToDoAdapter(self, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        getBackButton().setOnClickListener(this::finishActivity);

        // Tapping a row shows a toast with empty text and does nothing else.
        adapter.setOnItemClickListener(position -> ToastUtil.showToastMessage(""));
    }

    @Override
    public void onPreInit() {
        userId = UserInfoStore.getToken();
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    @Override
    public void onPostInit() {
        loadCompletedItems();
    }

    private void finishActivity(View view) {
        finish();
    }

    public final void loadCompletedItems() {
        loadingDialog.show();

        String url = NetworkUtils.buildFullUrl(String.format("datadepot/api/%s", "doOverList"));
        Map<String, String> params = new HashMap<>(16);
        params.put("userId", userId);

        // On error the adapter is not touched, so the list keeps whatever it showed before.
        HttpClient.getInstance().httpGet(url, params, new HttpClient.ResultCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                ToastUtil.showToastMessage("网络异常，请稍后再试");
            }

            @Override
            public void onSuccess(String result) {
                List<ToDoInfo> list = JSON.parseArray(result, ToDoInfo.class);
                adapter.setData(list);
                loadingDialog.dismiss();
            }
        });
    }

    public static class ToDoAdapter extends BaseRecyclerAdapter<ToDoInfo, ToDoAdapter.ItemViewHolder> {

        public ToDoAdapter(Context context, List<ToDoInfo> data) {
            super(context, data);
        }

        @Override
        public ItemViewHolder onCreateItem(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_todo_list, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, int position) {
            ToDoInfo info = data.get(position);
            holder.contentText.setText(info.getName());
            // Newlines are removed before parsing, so "120\n" becomes 120, which is over 99 and
            // shows "99+", while "7" shows as "7"; an empty value shows "0", and non-numeric text
            // makes Integer.valueOf throw NumberFormatException.
            String data = info.getData();
            data = data.replace("\n", "");
            if (!TextUtils.isEmpty(data)) {
                int number = Integer.valueOf(data);
                if (number > 99) {
                    holder.numberText.setText("99+");
                } else {
                    holder.numberText.setText(data);
                }
            } else {
                holder.numberText.setText("0");
            }

            // Each name is matched exactly; two names share one icon, and any other name leaves
            // the icon background unchanged.
            switch (info.getName()) {
                case "已经完工的报修":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_complete);
                    break;
                case "报失已审核":
                case "报修已回访":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_comeback);
                    break;
                case "已审核的报修":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_shenhe);
                    break;
                case "已派工的报修":
                    holder.icon.setBackgroundResource(R.mipmap.repairs_paig);
                    break;
                default:
                    break;
            }

            // The listener is set on every bind and keeps the position it was bound with.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View itemView) {
            // Passes the position to the adapter's inherited item listener, which initData sets to
            // the toast handler.
            itemClickListener.onItemClick(position);
        }

        /**
         * Looks up the icon, name and count views once per inflated row so binding does not search
         * the view tree again.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView contentText;
            public TextView numberText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_img);
                contentText = itemView.findViewById(R.id.tv_content);
                numberText = itemView.findViewById(R.id.tv_number);
            }
        }
    }
}
