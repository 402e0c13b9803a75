/*
 * Lists dormitory application records, one row per DormRelatedInfo, and each row shows an icon,
 * the apply time, a type label and a coloured state. onBindItem makes two separate choices. The
 * model type picks the icon, the title text and which getter supplies the type value. The isapply
 * code, sometimes combined with the model type, picks the state text and its colour. onCreateItem
 * inflates the record row, the holder caches its five views, and a tap on a row goes to
 * itemClickListener with the adapter position.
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
import com.gardavan.smartlogistics.entity.DormRelatedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * @description 宿舍记录适配器
 */
public class DormRecordAdapter extends BaseRecyclerAdapter<DormRelatedInfo, DormRecordAdapter.DormRecordHolder> {

    public DormRecordAdapter(Context context, List<DormRelatedInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(DormRecordHolder holder, int position) {
        DormRelatedInfo relatedInfo = data.get(position);
        holder.timeView.setText(relatedInfo.getApplyTime());
        // The model type codes handled here are 0, 3, 5, 7, 9, 11 and 14. Types 0 and 7 both read
        // getTsType, while type 9 reads getYhtsTypeName, so each branch pairs its label with its
        // own field.
        switch (relatedInfo.getModelType()) {
            case 0:
                // 调宿
                holder.iconView.setImageResource(R.mipmap.change_dorm_apply_record);
                holder.titleView.setText("调宿类型：");
                holder.typeView.setText(relatedInfo.getTsType());
                break;
            case 7:
                // 退宿
                holder.iconView.setImageResource(R.mipmap.retire_dorm_apply_record);
                holder.titleView.setText("退宿类型：");
                holder.typeView.setText(relatedInfo.getTsType());
                break;
            case 9:
                // 延缓退宿
                holder.iconView.setImageResource(R.mipmap.defer_retire_apply_record);
                holder.titleView.setText("延缓退宿类型：");
                holder.typeView.setText(relatedInfo.getYhtsTypeName());
                break;
            case 5:
                // 回宿
                holder.iconView.setImageResource(R.mipmap.back_dorm_apply);
                holder.titleView.setText("回宿类型：");
                holder.typeView.setText(relatedInfo.getBackType());
                break;
            case 3:
                // 外宿
                holder.iconView.setImageResource(R.mipmap.out_dorm_apply);
                holder.titleView.setText("外宿类型：");
                holder.typeView.setText(relatedInfo.getOutType());
                break;
            case 11:
                // 假期
                holder.iconView.setImageResource(R.mipmap.holiday_apply);
                holder.titleView.setText("假期类型：");
                holder.typeView.setText(relatedInfo.getHolidayType());
                break;
            // Type 14 reuses the holiday_apply icon and reads the generic getType value.
            case 14:
                // 入住
                holder.iconView.setImageResource(R.mipmap.holiday_apply);
                holder.titleView.setText("入住类型：");
                holder.typeView.setText(relatedInfo.getType());
                break;
        }
        // isapply is a string code compared by value in this switch. The same code can give
        // different wording depending on the model type checked inside each case.
        switch (relatedInfo.getIsapply()) {
            // Waiting states here (awaiting allocation, awaiting keys) use color_ff9415, finished
            // ones use color_primary, pending approval uses color_99 and rejection uses
            // color_e63232.
            case "0":
                // 已驳回
                holder.stateView.setText("已驳回");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;
            case "1":
                // 待审批
                if (relatedInfo.getModelType() == 11) {
                    String lastStep = relatedInfo.getLastStep();
                    String proceId = relatedInfo.getProceId();
                    String checkIn = relatedInfo.getCheckIn();
                    if (TextUtils.equals(lastStep, proceId) && TextUtils.equals(checkIn, "是")) {
                        holder.stateView.setText("待分配");
                        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                    } else {
                        holder.stateView.setText("待审批");
                        holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_99));
                    }
                } else {
                    holder.stateView.setText("待审批");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_99));
                }
                break;
            case "2":
                // 已通过
                if (relatedInfo.getModelType() == 0 ||
                        relatedInfo.getModelType() == 14) {
                    // 调宿、入住时为待分配
                    holder.stateView.setText("待分配");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                } else {
                    holder.stateView.setText("已通过");
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                }
                break;
            case "3":
                // 调宿、假期时为已分配，延缓退宿时为已退宿，其余为待确认
                if (relatedInfo.getModelType() == 0 || relatedInfo.getModelType() == 11) {
                    holder.stateView.setText("已分配");
                } else if (relatedInfo.getModelType() == 9) {
                    holder.stateView.setText("已退宿");
                } else {
                    holder.stateView.setText("待确认");
                }
                // All three outcomes of code 3 share color_primary, so the colour is set once
                // after the text is chosen.
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
            case "4":
                // 待发钥匙
                holder.stateView.setText("待发钥匙");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_ff9415));
                break;
            case "5":
                // 已发钥匙
                holder.stateView.setText("已发钥匙");
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
        }
    }

    @Override
    public DormRecordHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dorm_related_record, parent, false);
        return new DormRecordHolder(itemView);
    }

    /**
     * Caches the icon, time, title, type and state views in final fields that are bound once per
     * inflated row and reused on every rebind.
     */
    public class DormRecordHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView timeView;
        public final TextView titleView;
        public final TextView typeView;
        public final TextView stateView;

        public DormRecordHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_image);
            timeView = itemView.findViewById(R.id.tv_time);
            titleView = itemView.findViewById(R.id.tv_title);
            typeView = itemView.findViewById(R.id.tv_type);
            stateView = itemView.findViewById(R.id.tv_state);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Passes the adapter position at tap time to the base adapter's click listener, and does
         * nothing when no listener is set.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
