/*
 * Shows ServiceSuperviseInfo posts in item_service_supervise rows: avatar, poster name, time,
 * title, a check-type tag, optional text, an image grid and two counts. Each holder builds one
 * MediaPreviewAdapter in its constructor. onBindItem turns the post's image records into MediaInfo
 * items with full URLs and passes them to that adapter. A tap anywhere on a row is forwarded by
 * position to the adapter's itemClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommentImageInfo;
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.core.AppConfig;
import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;
import app.media.MediaPreviewAdapter;
import app.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceSuperviseAdapter extends BaseRecyclerAdapter<ServiceSuperviseInfo, ServiceSuperviseAdapter.ServiceSuperviseHolder> {

    public ServiceSuperviseAdapter(Context context, List<ServiceSuperviseInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ServiceSuperviseHolder holder, int position) {
        ServiceSuperviseInfo info = data.get(position);
        //头像
        HttpClient.getInstance().loadPlaceholderImage(info.getPortrait_url(), R.mipmap.def_head, holder.head);

        holder.user.setText(info.getPosterName());
        holder.time.setText(info.getCreateDate());
        holder.title.setText(info.getTitle());
        String type = info.getCheckType();
        holder.ask.setText(type);
        // TextUtils.equals accepts null, so a null check type takes the else branch. Both branches
        // set colour and background, so a recycled tag never keeps the other style.
        if (TextUtils.equals(type, "投诉")) {
            holder.ask.setTextColor(ContextCompat.getColor(context, R.color.color_ff0000));
            holder.ask.setBackgroundResource(R.drawable.shape_rect_st1ff0000_co3_ff);
        } else {
            holder.ask.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            holder.ask.setBackgroundResource(R.drawable.shape_rect_st1pri_co3_ff);
        }

        String content = info.getContent();
        holder.content.setText(content);
        // isEmpty is true for both null and "", so a post without text leaves no blank gap.
        holder.content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        List<CommentImageInfo> images = info.getConmentImg();
        // getConmentImg is used first, and getImglist only when it is null. An empty but non-null
        // first list is kept and gives no images.
        if (images == null) {
            images = info.getImglist();
        }

        List<MediaInfo> mediaInfoList = new ArrayList<>();
        if (images != null) {
            for (CommentImageInfo image : images) {
                MediaInfo mediaInfo = new MediaInfo();
                // Plain concatenation: with baseUrl B and image path p the URL is B followed by p,
                // so any separating slash must already be in one of them.
                mediaInfo.setUrl(AppConfig.baseUrl + image.getImgUrl());
                mediaInfoList.add(mediaInfo);
            }
        }
        // Called even with an empty list, so a recycled holder's grid drops the previous post's
        // images.
        holder.mediaAdapter.setData(mediaInfoList);

        holder.messageCount.setText(info.getThread_rate());
        holder.lookCount.setText(info.getClick_rate());
    }

    @Override
    public ServiceSuperviseHolder onCreateItem(ViewGroup parent, int viewType) {
        return new ServiceSuperviseHolder(LayoutInflater.from(context).inflate(R.layout.item_service_supervise, parent, false));
    }

    public class ServiceSuperviseHolder extends RecyclerView.ViewHolder {
        public ImageView head;
        public TextView user;
        public TextView time;
        public TextView title;
        public TextView ask;
        public TextView content;
        public TextView messageCount;
        public TextView lookCount;
        public MediaPreviewAdapter mediaAdapter;

        public ServiceSuperviseHolder(final View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.iv_supervise_head);
            user = itemView.findViewById(R.id.tv_supervise_user);
            TextView state = itemView.findViewById(R.id.tv_supervise_state);
            time = itemView.findViewById(R.id.tv_supervise_time);
            title = itemView.findViewById(R.id.tv_supervise_title);
            ask = itemView.findViewById(R.id.tv_supervise_ask);
            content = itemView.findViewById(R.id.tv_supervise_content);
            RecyclerView rvMedia = itemView.findViewById(R.id.rv_media);
            messageCount = itemView.findViewById(R.id.tv_message_count);
            lookCount = itemView.findViewById(R.id.tv_look_count);
            state.setVisibility(View.GONE);
            // Nested scrolling is off, so the inner grid does not take scroll gestures from the
            // outer list.
            rvMedia.setNestedScrollingEnabled(false);
            RecyclerViewUtil.setGridLayoutManager(context, rvMedia, 3);
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException on the first holder. The media adapter starts with
            // null data and is filled on each bind.
            rvMedia.setAdapter(mediaAdapter = new MediaPreviewAdapter((Activity) context, null));
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
