/*
 * Lists repair requests. Each row shows a fixed icon, the tag as its title, the content, the time
 * and a review state whose text color depends on the state string. Taps are forwarded by adapter
 * position through the inherited itemClickListener.
 */
package app.adapter;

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
import com.gardavan.smartlogistics.entity.InitiateRelatedDetailInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 说明：约修列表适配器
 */
public class RepairOnlineAdapter extends BaseRecyclerAdapter<InitiateRelatedDetailInfo, RepairOnlineAdapter.RepairOnlineHolder> {

    public RepairOnlineAdapter(Context context, List<InitiateRelatedDetailInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(RepairOnlineHolder holder, int position) {
        InitiateRelatedDetailInfo info = data.get(position);
        //图片
        holder.iconImage.setImageResource(R.mipmap.repair_online_list);
        //标题
        holder.titleView.setText(info.getTag());
        //内容
        holder.contentView.setText(info.getContent());
        //时间
        holder.timeView.setText(info.getTime());
        //审核状态
        String stateStr = info.getState();
        holder.stateView.setText(stateStr);
        // An exact match on "未审核" (not reviewed) gives color_ffa000, and "驳回" (rejected) gives
        // color_e63232. Any other value, including null, gets color_primary. Every branch sets a
        // color, so a recycled row never keeps the previous item's color.
        if (TextUtils.equals(stateStr, "未审核")) {
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ffa000));
        } else if(TextUtils.equals(stateStr, "驳回")){
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
        }else{
            holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
        }
    }

    @Override
    public RepairOnlineHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair_online_list, parent, false);
        return new RepairOnlineHolder(view);
    }

    public class RepairOnlineHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public TextView stateView;

        public RepairOnlineHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            stateView = itemView.findViewById(R.id.tv_state);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                // The listener may receive RecyclerView.NO_POSITION (-1) while a layout is pending
                // or the row is being removed.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
