/*
 * Shows a list of InvitationThingInfo items with name, quantity and remark, drawing a top divider
 * line above the first row only. Each ThingViewHolder passes row taps to the base adapter's
 * itemClickListener, and when its delete button is pressed it hands its current position to the
 * base adapter's removeItem, so deletion happens inside the adapter without a listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.InvitationThingInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 邀请物品列表适配器
 */
public class InvitationThingAdapter extends BaseRecyclerAdapter<InvitationThingInfo, InvitationThingAdapter.ThingViewHolder> {

    /**
     * 构造方法
     *
     * @param context      上下文环境
     * @param domitoryList 列表数据
     */
    public InvitationThingAdapter(Context context, List<InvitationThingInfo> domitoryList) {
        super(context, domitoryList);
    }

    @Override
    public void onBindItem(ThingViewHolder holder, int position) {
        // Both branches are needed because holders are recycled: a holder first bound at position
        // 0 and later reused at position 5 would otherwise keep its top line showing.
        if (position == 0) {
            holder.lineTop.setVisibility(View.VISIBLE);
        } else {
            holder.lineTop.setVisibility(View.GONE);
        }
        // 物品信息
        InvitationThingInfo info = data.get(position);
        // 物品名称
        holder.thingNameView.setText(info.getThing_name());
        // 物品数量
        holder.thingNumView.setText(info.getThing_num());
        // 物品备注
        holder.thingRemarkView.setText(info.getThing_remark());
    }

    @Override
    public ThingViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // 创建视图
        View view = LayoutInflater.from(context).inflate(R.layout.item_invitation_thing, parent, false);
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself.
        return new ThingViewHolder(view);
    }

    /**
     * 邀请物品列表视图服务类
     */
    public class ThingViewHolder extends RecyclerView.ViewHolder {

        // 顶部线，仅第一项显示
        View lineTop;
        // 物品名称
        TextView thingNameView;
        // 物品数量
        TextView thingNumView;
        // 物品备注
        TextView thingRemarkView;
        // 删除按钮
        TextView deleteButton;

        /**
         * Finds the child views once and wires the whole row and the delete button to the handlers
         * below.
         */
        public ThingViewHolder(View itemView) {
            super(itemView);
            // 顶部线
            lineTop = itemView.findViewById(R.id.v_line_top);
            // 物品名称
            thingNameView = itemView.findViewById(R.id.tv_thing_name);
            // 物品数量
            thingNumView = itemView.findViewById(R.id.tv_thing_num);
            // 物品备注
            thingRemarkView = itemView.findViewById(R.id.tv_thing_remark);
            // 删除按钮
            deleteButton = itemView.findViewById(R.id.tv_del_thing);

            // 设置点击监听
            itemView.setOnClickListener(v -> onItemClick(v));
            // 删除按钮点击事件
            deleteButton.setOnClickListener(v -> onDeleteClick(v));
        }

        /**
         * 条目点击事件处理
         *
         * @param view 视图
         */
        private void onItemClick(View view) {
            // The base adapter's listener may be unset, so the tap is ignored when it is null.
            if (InvitationThingAdapter.this.itemClickListener != null) {
                InvitationThingAdapter.this.itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * 删除按钮点击事件
         *
         * @param view 视图
         */
        private void onDeleteClick(View view) {
            // The position is read at tap time, not at bind time, so it matches the row's place
            // after earlier rows were removed and the rest shifted up.
            int position = getAdapterPosition();
            InvitationThingAdapter.this.removeItem(position);
        }
    }
}
