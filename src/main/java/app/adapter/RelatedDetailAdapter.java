/*
 * Renders InitiateRelatedDetailInfo records as cards for several kinds of application, all sharing
 * one layout. onBindItem uses the mode field to pick an icon, a title and three label/value pairs,
 * then fills the time and state lines from the same record. mode is shared by every row, so a list
 * shows one kind at a time, and it should be set through setMode before rows are bound. Taps
 * report the adapter position to the base class's itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.InitiateRelatedDetailInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Description: 关联申请详情适配器
 */
public class RelatedDetailAdapter extends BaseRecyclerAdapter<InitiateRelatedDetailInfo, RelatedDetailAdapter.RelatedDetailViewHolder> {

    /**
     * Selects the row template. Values 0 to 5 each have their own branch in onBindItem, and any
     * other value, including a negative one, uses the final branch. The default of 0 gives the
     * holiday template.
     */
    public int mode;

    public RelatedDetailAdapter(Context context, List<InitiateRelatedDetailInfo> data) {
        super(context, data);
    }

    @Override
    public RelatedDetailViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_initiate_related_list, parent, false);
        return new RelatedDetailViewHolder(view);
    }

    @Override
    public void onBindItem(RelatedDetailViewHolder holder, int position) {
        InitiateRelatedDetailInfo info = data.get(position);
        // Mode 0 is a holiday stay at school, showing the holiday name and the start and end
        // times. Each branch sets all six label and value views, so a recycled holder never keeps
        // that text from a row drawn in another mode.
        if (mode == 0) {
            holder.imageView.setImageResource(R.mipmap.holiday_stay_school);
            holder.titleView.setText("假期留校");
            holder.desOneView.setText("假期：");
            holder.contentOneView.setText(info.getName());
            holder.desTwoView.setText("开始时间：");
            holder.contentTwoView.setText(info.getStartTime());
            holder.desThreeView.setText("结束时间：");
            holder.contentThreeView.setText(info.getEndTime());
        } else if (mode == 1) {
            holder.imageView.setImageResource(R.mipmap.vacate_apply);
            holder.titleView.setText("请假申请");
            holder.desOneView.setText("请假类型：");
            holder.contentOneView.setText(info.getAskType());
            holder.desTwoView.setText("开始时间：");
            holder.contentTwoView.setText(info.getStartTime());
            holder.desThreeView.setText("结束时间：");
            holder.contentThreeView.setText(info.getEndTime());
        } else if (mode == 2) {
            holder.imageView.setImageResource(R.mipmap.change_dorm_apply_record);
            holder.titleView.setText("调宿申请");
            holder.desOneView.setText("当前宿舍：");
            holder.contentOneView.setText(info.getFrontBed());
            holder.desTwoView.setText("申请入住：");
            holder.contentTwoView.setText(info.getBehindBed());
            holder.desThreeView.setText("申请理由：");
            holder.contentThreeView.setText(info.getReason());
        } else if (mode == 3) {
            holder.imageView.setImageResource(R.mipmap.retire_dorm_apply_record);
            holder.titleView.setText("退宿申请");
            holder.desOneView.setText("学号：");
            holder.contentOneView.setText(info.getsId());
            holder.desTwoView.setText("宿舍：");
            holder.contentTwoView.setText(info.getFrontBed());
            holder.desThreeView.setText("退宿理由：");
            holder.contentThreeView.setText(info.getReason());
        } else if (mode == 4) {
            holder.imageView.setImageResource(R.mipmap.out_dorm_apply);
            holder.titleView.setText("外宿申请");
            holder.desOneView.setText("开始时间：");
            holder.contentOneView.setText(info.getStartTime());
            holder.desTwoView.setText("结束时间：");
            holder.contentTwoView.setText(info.getEndTime());
            holder.desThreeView.setText("申请理由：");
            holder.contentThreeView.setText(info.getReason());
        } else if (mode == 5) {
            holder.imageView.setImageResource(R.mipmap.dorm_manager);
            holder.titleView.setText("选室长申请");
            holder.desOneView.setText("宿舍地址：");
            holder.contentOneView.setText(info.getFrontBed());
            holder.desTwoView.setText("是否有室长：");
            holder.contentTwoView.setText(info.getHaveMontitor());
            holder.desThreeView.setText("申请理由：");
            holder.contentThreeView.setText(info.getReason());
        } else {
            holder.imageView.setImageResource(R.mipmap.choose_room_online);
            holder.desOneView.setText("类型：");
            holder.contentOneView.setText(info.getTag());
            holder.desTwoView.setText("所选宿舍：");
            holder.contentTwoView.setText(info.getFrontBed());
            holder.desThreeView.setText("申请理由：");
            holder.contentThreeView.setText(info.getReason());
        }
        // These two lines run after whichever branch was taken, so every mode shows the record's
        // time and state.
        holder.timeView.setText(info.getTime());
        holder.stateView.setText(info.getState());
    }


    /**
     * Only stores the value. Rows already on screen keep their old template until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public class RelatedDetailViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView desOneView;
        public TextView contentOneView;
        public TextView desTwoView;
        public TextView contentTwoView;
        public TextView desThreeView;
        public TextView contentThreeView;
        public TextView timeView;
        public TextView stateView;

        /**
         * All ten views are looked up once per holder, and the row's click listener is attached
         * once for the holder's whole life.
         */
        public RelatedDetailViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            desOneView = itemView.findViewById(R.id.tv_des_one);
            contentOneView = itemView.findViewById(R.id.tv_content_one);
            desTwoView = itemView.findViewById(R.id.tv_des_two);
            contentTwoView = itemView.findViewById(R.id.tv_content_two);
            desThreeView = itemView.findViewById(R.id.tv_des_three);
            contentThreeView = itemView.findViewById(R.id.tv_content_three);
            timeView = itemView.findViewById(R.id.tv_time);
            stateView = itemView.findViewById(R.id.tv_state);
            itemView.setOnClickListener(this::onItemClicked);
        }

        /**
         * The position is read at tap time, and the tap is ignored when no itemClickListener is
         * set.
         */
        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
