/*
 * Binds a list of LeaderApproveInfo records to approval cards showing name, apply time, user
 * number, a dash-joined dorm address and the reason. Each LeaderViewHolder sends row taps to the
 * base adapter's itemClickListener, and sends the pass and reject button taps to the
 * ApproveListener set through setApproveListener, passing the row's adapter position. The mode set
 * by setState is read when a holder is constructed, so it must be set before the list creates its
 * rows for the approval panel to appear.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.LeaderApproveInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * @ClassName ChooseLeaderAdapter
 * @Description 审批人选择列表适配器
 */
public class ChooseLeaderAdapter extends BaseRecyclerAdapter<LeaderApproveInfo, ChooseLeaderAdapter.LeaderViewHolder> {
    // 模式
    private int mode;

    // 审批回调
    private ApproveListener approveListener;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     * @param infoList 列表数据
     */
    public ChooseLeaderAdapter(Context context, List<LeaderApproveInfo> infoList) {
        super(context, infoList);
    }

    /**
     * Fills a row from data.get(position), rewriting each text field so a recycled holder shows
     * nothing from its previous record; the approval panel is not touched here, its visibility is
     * decided once per holder in the constructor.
     */
    @Override
    public void onBindItem(LeaderViewHolder holder, int position) {
        LeaderApproveInfo info = data.get(position);
        // 设置用户名
        holder.nameView.setText(info.getsName());
        // 申请时间
        holder.timeView.setText(info.getApplyTime());
        // 用户编号
        holder.numberView.setText(info.getsId());
        // Builds the dorm address from campus, building and room, skipping any empty part and
        // putting a dash after campus and after building.
        StringBuilder builder = new StringBuilder();
        String campusName = info.getCampusName();
        if (!TextUtils.isEmpty(campusName)) {
            builder.append(campusName).append("-");
        }
        String buildingName = info.getBuildingName();
        if (!TextUtils.isEmpty(buildingName)) {
            builder.append(buildingName).append("-");
        }
        String roomName = info.getRoomName();
        if (!TextUtils.isEmpty(roomName)) {
            builder.append(roomName);
        }
        String address = builder.toString();
        // A dash is left at the end when the room is empty, so campus North and building 3 with no
        // room give "North-3-", trimmed here to "North-3"; with all three parts empty the address
        // stays "" and is shown as is.
        if (!TextUtils.isEmpty(address) && address.endsWith("-")) {
            address = address.substring(0, address.length() - 1);
        }
        // 宿舍地址
        holder.addressView.setText(address);
        // 申请理由
        holder.reasonView.setText(info.getReason());
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to the
     * parent.
     */
    @Override
    public LeaderViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // 创建视图
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_leader, parent, false);
        return new LeaderViewHolder(view);
    }

    /**
     * 设置模式
     *
     * @param mode 模式
     */
    public void setState(int mode) {
        // Only holders constructed after this call see the new value, because mode is read in the
        // LeaderViewHolder constructor; rows already created keep their panel visibility.
        this.mode = mode;
    }

    /**
     * 设置审批点击监听
     *
     * @param listener 回调函数
     */
    public void setApproveListener(ApproveListener listener) {
        // Passing null stops pass and reject taps from being reported, since both handlers check
        // for null before calling.
        this.approveListener = listener;
    }

    /**
     * @ClassName LeaderViewHolder
     * @Description 审批人列表视图服务类
     */
    public class LeaderViewHolder extends RecyclerView.ViewHolder {
        // 姓名
        private TextView nameView;
        // 申请时间
        private TextView timeView;
        // 用户号
        private TextView numberView;
        // 宿舍地址
        private TextView addressView;
        // 申请理由
        private TextView reasonView;
        // 备注
        private TextView remarkView;
        // 审批面板
        private LinearLayout approvePanel;
        // 拒绝按钮
        private TextView rejectButton;
        // 同意按钮
        private TextView passButton;

        /**
         * 构造方法
         *
         * @param itemView 视图
         */
        public LeaderViewHolder(View itemView) {
            // Looks up every child view once so binding only has to set content.
            super(itemView);
            // 姓名
            nameView = itemView.findViewById(R.id.tv_user_name);
            // 申请时间
            timeView = itemView.findViewById(R.id.tv_apply_time);
            // 用户号
            numberView = itemView.findViewById(R.id.tv_user_number);
            // 宿舍地址
            addressView = itemView.findViewById(R.id.tv_dorm_address);
            // 申请理由
            reasonView = itemView.findViewById(R.id.tv_apply_reason);
            // 备注
            remarkView = itemView.findViewById(R.id.tv_apply_remark);
            // 审批面板
            approvePanel = itemView.findViewById(R.id.ll_approve_preform);
            // 拒绝按钮
            rejectButton = itemView.findViewById(R.id.tv_reject);
            // 同意按钮
            passButton = itemView.findViewById(R.id.tv_pass);

            // 模式为1时显示审批面板
            if (ChooseLeaderAdapter.this.mode == 1) {
                // The panel is only ever made visible here; for any mode other than 1 it keeps the
                // visibility given in the layout file.
                approvePanel.setVisibility(View.VISIBLE);
            }
            // 设置点击监听
            itemView.setOnClickListener(v -> onItemClick(v));
            // 同意点击监听
            passButton.setOnClickListener(v -> onPassClick(v));
            // 拒绝点击监听
            rejectButton.setOnClickListener(v -> onRejectClick(v));

        }

        /**
         * 条目点击事件处理
         *
         * @param view 视图
         */
        private void onItemClick(View view) {
            // itemClickListener is held by the base adapter and may be unset, in which case the
            // tap is ignored.
            if (ChooseLeaderAdapter.this.itemClickListener != null) {
                ChooseLeaderAdapter.this.itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * 点击同意按钮时
         *
         * @param view 视图
         */
        private void onPassClick(View view) {
            if (ChooseLeaderAdapter.this.approveListener != null) {
                // Reports the holder's position at tap time rather than the record, so the
                // receiver looks the record up itself.
                ChooseLeaderAdapter.this.approveListener.onApprove(getAdapterPosition());
            }
        }

        /**
         * 点击拒绝按钮时
         *
         * @param view 视图
         */
        private void onRejectClick(View view) {
            if (ChooseLeaderAdapter.this.approveListener != null) {
                ChooseLeaderAdapter.this.approveListener.onReject(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the approve and reject taps from a row's two buttons, each with that row's adapter
     * position.
     */
    public interface ApproveListener {
        /**
         * 通过审批
         *
         * @param position 下标位置
         */
        void onApprove(int position);

        /**
         * 拒绝审批
         *
         * @param position 下标位置
         */
        void onReject(int position);
    }
}
