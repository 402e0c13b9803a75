/*
 * Shows supervision comments, each with an avatar, the commenter's name, the time and the content
 * of a SuperviseCommentInfo. The name falls back from person name to student name to teacher name,
 * taking the first non-empty one. The avatar is loaded through HttpClient with a default head
 * image as its placeholder. Each holder hides the layout's state view once, when it is created,
 * because this list never fills that view. Row clicks go to the inherited item click listener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SuperviseCommentInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * 监督评论列表适配器
 */

public class SuperviseCommentAdapter
        extends BaseRecyclerAdapter<SuperviseCommentInfo, SuperviseCommentAdapter.SuperviseCommentViewHolder> {

    public SuperviseCommentAdapter(Context context, List<SuperviseCommentInfo> data) {
        super(context, data);
    }

    @Override
    public SuperviseCommentViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_supervise_comment, parent, false);
        return new SuperviseCommentViewHolder(view);
    }

    @Override
    public void onBindItem(SuperviseCommentViewHolder holder, int position) {
        SuperviseCommentInfo info = data.get(position);

        // 头像
        HttpClient.getInstance().loadPlaceholderImage(
                info.getPortrait_url(), R.mipmap.def_head, holder.getPortrait());

        // 用户
        String user = info.getPersonName();
        // Example: with an empty person name and a student name of "Li", the row shows "Li". If
        // all three names are empty, the teacher value is still set, and a null or empty value
        // leaves the text blank.
        if (TextUtils.isEmpty(user)) {
            user = info.getStudentName();
            if (TextUtils.isEmpty(user)) {
                user = info.getTeacherName();
            }
        }
        holder.getUser().setText(user);

        // 时间
        holder.getTime().setText(info.getTheardtime());

        // 内容
        holder.getContent().setText(info.getTheardcontent());
    }

    public class SuperviseCommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView portrait;
        private TextView user;
        /**
         * Looked up only so it can be hidden; no getter exposes it.
         */
        private TextView state;
        private TextView time;
        private TextView content;

        public SuperviseCommentViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.iv_supervise_head);
            user = itemView.findViewById(R.id.tv_supervise_user);
            state = itemView.findViewById(R.id.tv_supervise_state);
            time = itemView.findViewById(R.id.tv_supervise_time);
            content = itemView.findViewById(R.id.tv_supervise_content);

            // 隐藏状态一栏
            state.setVisibility(View.GONE);

            // The click handler is registered per holder and reads the adapter position when the
            // click happens.
            itemView.setOnClickListener(this::onItemClicked);
        }

        public ImageView getPortrait() {
            return portrait;
        }

        public TextView getUser() {
            return user;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getContent() {
            return content;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
