/*
 * Renders RegisterInfo records in one row layout for two kinds of record chosen by recordType:
 * with 0 a row shows the goods name, input date and state, and with any other value the
 * collateral, key date and state. The fixed labels in front of the values are swapped to match the
 * kind. setRecordType only changes a field read during binding, so rows already on screen switch
 * only when they are bound again.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RegisterInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 登记记录列表适配器
 */

public class RegisterRecordAdapter extends BaseRecyclerAdapter<RegisterInfo, RegisterRecordAdapter.RecordViewHolder> {
    // 类型
    private int recordType;

    /**
     * 构造方法
     *
     * @param context  上下文环境
     * @param infoList 列表数据
     */
    public RegisterRecordAdapter(Context context, List<RegisterInfo> infoList) {
        super(context, infoList);
    }

    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        // Every branch sets each of the six views, so no label, value or color from a recycled
        // row's previous record survives.
        RegisterInfo info = data.get(position);
        // 编号
        holder.numberView.setText(info.getS_id());
        // 0 selects the goods branch; every other value, such as 1 or -1, falls to the else
        // branch.
        if (recordType == 0) {
            // 物品
            holder.goodsDesView.setText("物品名称：");
            // 物品名称
            holder.goodsNameView.setText(info.getGoodsName());
            // 日期
            holder.timeDesView.setText("日期：");
            // 登记日期
            holder.timeView.setText(info.getInputTime());
            // 状态
            holder.stateView.setText(info.getState());
            // 状态颜色
            if (TextUtils.equals(info.getState(), "带出")) {
                // State 带出 gets the primary color and any other state, including null, gets the
                // other color; both branches set a color because a recycled holder keeps the color
                // of its last row.
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_fbbc05));
            }
        } else {
            holder.goodsDesView.setText("抵押物品：");
            // 抵押物品
            holder.goodsNameView.setText(info.getCollateral());
            // 日期
            holder.timeDesView.setText("借出日期：");
            // 借出日期
            holder.timeView.setText(info.getKeyDate());
            // 状态
            holder.stateView.setText(info.getState());
            // 状态颜色
            if (TextUtils.equals(info.getState(), "已归还")) {
                // Here only 已归还 gets the primary color, so the same state text can be colored
                // differently depending on recordType; for example 带出 shows in the primary color
                // with recordType 0 but in the other color otherwise.
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_fbbc05));
            }
        }
    }

    @Override
    public RecordViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // 创建视图
        View view = LayoutInflater.from(context).inflate(R.layout.item_register_record, parent, false);
        // Inflates with attachToRoot false so the RecyclerView adds the row to the parent itself.
        return new RecordViewHolder(view);
    }

    /**
     * 设置类型
     *
     * @param recordType 记录类型
     */
    public void setRecordType(int recordType) {
        // Takes effect at the next bind of each row; call it before the list is shown or rebind
        // the rows after changing it.
        this.recordType = recordType;
    }

    /**
     * 登记记录 列表视图服务类
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        // 编号
        private TextView numberView;
        // 物品描述
        private TextView goodsDesView;
        // 物品名称
        private TextView goodsNameView;
        // 日期描述
        private TextView timeDesView;
        // 日期
        private TextView timeView;
        // 状态
        private TextView stateView;

        /**
         * 构造方法
         *
         * @param itemView 视图
         */
        public RecordViewHolder(View itemView) {
            // Looks up the six text views once; even the label views are filled per row, since
            // their text depends on recordType.
            super(itemView);
            // 编号
            numberView = itemView.findViewById(R.id.tv_number);
            // 物品描述
            goodsDesView = itemView.findViewById(R.id.tv_goods_des);
            // 物品名称
            goodsNameView = itemView.findViewById(R.id.tv_goods_name);
            // 日期
            timeView = itemView.findViewById(R.id.tv_time);
            // 日期描述
            timeDesView = itemView.findViewById(R.id.tv_time_des);
            // 状态
            stateView = itemView.findViewById(R.id.tv_state);

            // 设置点击监听
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * 条目点击事件处理
         *
         * @param view 视图
         */
        private void onItemClick(View view) {
            // The base adapter's listener may be unset, in which case the tap is ignored.
            if (RegisterRecordAdapter.this.itemClickListener != null) {
                RegisterRecordAdapter.this.itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
