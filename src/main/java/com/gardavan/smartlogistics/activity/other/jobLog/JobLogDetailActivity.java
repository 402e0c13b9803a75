/*
 * Shows one job log with its comments and lets the user add a comment. onPreInit takes the stored
 * token as userId and reads the log id from the intent. initView sets up an empty comment adapter,
 * initData hooks up the back and submit buttons, and onPostInit calls loadComments. loadComments
 * fills the header fields and replaces the adapter data from findWorklogById. submitComment posts
 * through saveWlogComment and, on success, clears the input and calls loadComments again so the
 * list and count include the new comment.
 */
package com.gardavan.smartlogistics.activity.other.jobLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.JobLogDetailInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.core.init.UserInfoStore;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 工作日志的详情
 */
@ContentView(R.layout.activity_job_log_detail)
@SuppressLint("NonConstantResourceId")
public class JobLogDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_name)
    public TextView nameText;  // 用户名
    @ViewInject(R.id.tv_time)
    public TextView timeText;  // 时间
    @ViewInject(R.id.tv_log_title)
    public TextView titleText; // 标题
    @ViewInject(R.id.tv_content)
    public TextView contentText;   // 内容
    @ViewInject(R.id.tv_pingluns)
    public TextView commentCountText; // 评论数量
    @ViewInject(R.id.recyclerView)
    public RecyclerView commentList;   // 评论列表
    @ViewInject(R.id.election_fabiao)
    public LinearLayout submitLayout; // 提交按钮
    @ViewInject(R.id.ed_content)
    public EditText commentInput;  // 评论内容

    /**
     * Holds the value from UserInfoStore.getToken(), which is sent as userId in both requests.
     */
    public String userId;  // 用户ID
    public String logId;   // 日志ID

    public CommentAdapter commentAdapter;  // 评论的适配器

    /**
     * Hooked to the base class back button in initData, and it only closes this screen.
     */
    private void onBackClick(View v) {
        finish();
    }

    private void onSubmitClick(View v) {
        submitComment();
    }

    /**
     * 提交评论
     */
    public final void submitComment() {
        // 判断有没有输入评论内容
        String comment = commentInput.getText().toString().trim();
        // Input that is empty or only whitespace stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToastMessage("请输入评论内容");
            return;
        }
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "saveWlogComment"));
        Map<String, String> map = new HashMap<>(16);
        map.put("userId", userId);
        map.put("worklogId", logId);
        map.put("commentInfo", comment);
        // The comment text goes out as a GET query parameter together with userId and worklogId.
        HttpClient.getInstance().httpGet(url, map, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                ResultInfo info = JSON.parseObject(result, ResultInfo.class);
                // Only errorCode 0 counts as success. Any other code leaves the input and the list
                // unchanged and shows no message.
                if (info.getErrorCode() == 0) {
                    ToastUtil.showToastMessage("评论成功");
                    commentInput.setText("");
                    // The whole detail is fetched again, because the save reply is read only for
                    // its error code.
                    loadComments();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 获取详情数据，包括评论
     */
    public void loadComments() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findWorklogById"));
        Map<String, String> map = new HashMap<>(16);
        map.put("userId", userId);
        // This endpoint names the log id workId, while saveWlogComment names it worklogId.
        map.put("workId", logId);
        HttpClient.getInstance().httpGet(url, map, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JobLogDetailInfo info = JSON.parseObject(result, JobLogDetailInfo.class);
                // On a non-zero errorCode nothing on screen changes.
                if (info.getErrorCode() == 0) {
                    JobLogDetailInfo.DataBean bean = info.getData();

                    nameText.setText(bean.getUserName());
                    timeText.setText(bean.getSendTime());
                    titleText.setText(bean.getTitle());
                    contentText.setText(bean.getSendText());
                    List<JobLogDetailInfo.DataBean.ComListBean> list = bean.getComList();
                    // The count is the size of the returned comment list, not a separate field.
                    commentCountText.setText(list.size() + "");
                    commentAdapter.setData(list);
                    // After each reload the list goes back to the first comment.
                    commentList.scrollToPosition(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showToastMessage("网络异常，请稍后再试");
            }
        });
    }

    @Override
    public void initView() {
        setTitleText("日志详情");
        setBackVisible(true);

        RecyclerViewUtil.setLinearLayoutManager(self, commentList);
        // Starts with no data, and loadComments later supplies the list through setData.
        commentAdapter = new CommentAdapter(self, null);
        commentList.setAdapter(commentAdapter);
    }

    @Override
    public void initData() {
        getBackButton().setOnClickListener(this::onBackClick);

        submitLayout.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        userId = UserInfoStore.getToken();
        logId = getIntent().getStringExtra("logId");
    }

    @Override
    public void onPostInit() {
        loadComments();
    }

    /**
     * Binds each comment's user name, time and text into an item_log_detail row.
     */
    public class CommentAdapter extends BaseRecyclerAdapter<JobLogDetailInfo.DataBean.ComListBean, CommentAdapter.CommentViewHolder> {

        public CommentAdapter(Context context, List<JobLogDetailInfo.DataBean.ComListBean> data) {
            super(context, data);
        }

        @Override
        public void onBindItem(CommentViewHolder holder, int position) {
            // data is the adapter's list field inherited from BaseRecyclerAdapter.
            JobLogDetailInfo.DataBean.ComListBean bean = data.get(position);
            holder.nameText.setText(bean.getUserName());
            holder.timeText.setText(bean.getCommentTime());
            holder.contentText.setText(bean.getCommentInfo());
        }

        @Override
        public CommentViewHolder onCreateItem(ViewGroup group, int viewType) {
            // Rows are inflated with attachToRoot false so that the RecyclerView attaches them
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_log_detail, group, false);
            return new CommentViewHolder(view);
        }

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;  // 用户名
            public TextView timeText;  // 时间
            public TextView contentText;   // 内容

            /**
             * The three views are looked up once per holder rather than on every bind.
             */
            public CommentViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_username);
                timeText = itemView.findViewById(R.id.tv_sendtime);
                contentText = itemView.findViewById(R.id.tv_sendcontent);
            }
        }
    }
}
