/*
 * Renders lost-and-found posts. Each row shows the poster's avatar, contact name, date, title,
 * description, place and a linkified contact phone. It also shows a three-column grid of the
 * post's pictures, handled by a MediaPreviewAdapter held in the holder. On bind, each picture
 * entry is rewritten in place: its type is set to 1 and its url is copied from imgUrl before the
 * list goes to the preview adapter. Data, context and itemClickListener come from
 * BaseRecyclerAdapter.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LostPropertyInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.base.BaseRecyclerAdapter;
import app.media.MediaPreviewAdapter;
import app.util.RecyclerViewUtil;
import app.common.util.TextLinkHelper;
import app.image.HttpClient;

import java.util.List;

/**
 * 说明：失物招领列表适配器
 */
public class LostPropertyAdapter3 extends BaseRecyclerAdapter<LostPropertyInfo, LostPropertyAdapter3.LostPropertyHolder> {

    public LostPropertyAdapter3(Context context, List<LostPropertyInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(LostPropertyHolder holder, int position) {
        LostPropertyInfo info = data.get(position);
        //头像
        HttpClient.getInstance().loadPlaceholderImage(info.getImgUrl(), R.mipmap.def_head, holder.headImage);
        //人员信息
        holder.userNameView.setText(info.getContactPerson());
        //时间
        holder.timeView.setText(info.getCreateDate());
        //标题
        holder.titleView.setText(info.getTitle());
        //内容
        holder.contentView.setText(info.getGoodsDescription());
        //位置
        holder.locationView.setText(info.getPlace());
        //电话
        String phone = info.getContactPhone();
        // The same phone string is passed both as the displayed text and as the link target.
        TextLinkHelper.linkifyText(context, holder.phoneView, phone, phone);
        //图片
        List<MediaInfo> data = info.getImgList();
        // A post with no pictures yields null, which is still passed to setData below. The preview
        // adapter therefore always receives this post's value.
        if (data != null) {
            for (MediaInfo item : data) {
                // This mutates the shared entity objects on every bind. It writes the same values
                // each time, so rebinding changes nothing after the first pass.
                item.setType(1);
                item.setUrl(item.getImgUrl());
            }
        }
        holder.mediaAdapter.setData(data);
    }

    @Override
    public LostPropertyHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lost_property_list, parent, false);
        return new LostPropertyHolder(view);
    }

    public class LostPropertyHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;//头像
        public TextView userNameView;//提交人
        public TextView timeView;//提交时间
        public TextView titleView;//标题
        public TextView contentView;//内容
        public TextView locationView;//位置
        public TextView phoneView;//电话
        public MediaPreviewAdapter mediaAdapter;

        public LostPropertyHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_lost_head);//头像
            userNameView = itemView.findViewById(R.id.tv_lost_user);//提交人
            timeView = itemView.findViewById(R.id.tv_lost_time);//提交时间
            titleView = itemView.findViewById(R.id.tv_lost_title);//标题
            contentView = itemView.findViewById(R.id.tv_lost_content);//内容
            RecyclerView mediaView = itemView.findViewById(R.id.rv_media);//图片
            locationView = itemView.findViewById(R.id.tv_lost_location);//位置
            phoneView = itemView.findViewById(R.id.tv_lost_phone);//电话
            // Nested scrolling is turned off so the inner grid does not scroll on its own inside
            // the outer list.
            mediaView.setNestedScrollingEnabled(false);
            RecyclerViewUtil.setGridLayoutManager(context, mediaView, 3);
            // The cast requires this adapter to be built with an Activity context; any other
            // Context throws ClassCastException when the first row is created.
            mediaAdapter = new MediaPreviewAdapter((Activity) context, null);
            mediaView.setAdapter(mediaAdapter);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
