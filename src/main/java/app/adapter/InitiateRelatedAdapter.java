/*
 * Lists items as rows of icon, title and content, picks the icon from the item's title text, and
 * reports row taps by adapter position to the base adapter's itemClickListener. Each bind sets all
 * three views, so a recycled row never keeps the previous item's icon or text.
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
import com.gardavan.smartlogistics.entity.InitiateRelatedItemInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 发起事项适配器
 */
public class InitiateRelatedAdapter extends BaseRecyclerAdapter<InitiateRelatedItemInfo, InitiateRelatedAdapter.InitiateRelatedViewHolder> {

    public InitiateRelatedAdapter(Context context, List<InitiateRelatedItemInfo> data) {
        super(context, data);
    }

    @Override
    public InitiateRelatedViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_initiate_related, parent, false);
        return new InitiateRelatedViewHolder(view);
    }

    @Override
    public void onBindItem(InitiateRelatedViewHolder holder, int position) {
        InitiateRelatedItemInfo itemInfo = data.get(position);
        String title = itemInfo.getTitle();
        // The raw title is shown and is also used below as the key for the icon.
        holder.titleText.setText(title);
        holder.contentText.setText(itemInfo.getContent());
        // The icon is chosen by exact string match against seven fixed titles. TextUtils.equals
        // treats null as unequal to each of them, so a null title reaches the default. Any title
        // not in the list, including one with extra spaces, gets the else icon.
        if (TextUtils.equals(title, "网上报修")) {
            holder.iconImage.setImageResource(R.mipmap.repair_online);
        } else if (TextUtils.equals(title, "假期留校")) {
            holder.iconImage.setImageResource(R.mipmap.holiday_stay_school);
        } else if (TextUtils.equals(title, "请假申请")) {
            holder.iconImage.setImageResource(R.mipmap.holiday_apply);
        } else if (TextUtils.equals(title, "调宿申请")) {
            holder.iconImage.setImageResource(R.mipmap.change_dorm_apply_record);
        } else if (TextUtils.equals(title, "退宿申请")) {
            holder.iconImage.setImageResource(R.mipmap.holiday_quit);
        } else if (TextUtils.equals(title, "外宿申请")) {
            holder.iconImage.setImageResource(R.mipmap.dorm_out);
        } else if (TextUtils.equals(title, "网上选房")) {
            holder.iconImage.setImageResource(R.mipmap.dorm_online);
        } else {
            // This fallback also matters for recycling: without it, a reused row with an unmatched
            // title would keep the icon of the item it showed before.
            holder.iconImage.setImageResource(R.mipmap.dorm_manager);
        }
    }

    public class InitiateRelatedViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView titleText;
        public TextView contentText;

        public InitiateRelatedViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_image);
            titleText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Position is read at tap time, not at bind time, so it stays right after items above the
         * row are inserted or removed.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
