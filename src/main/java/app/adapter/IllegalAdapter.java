/*
 * Binds violation records to list rows that show a number, a rounded image, the student name, the
 * violation type, a time and the handling result. Every view in the row is set on each bind, so a
 * recycled row carries nothing over from an earlier record. A tap on a row is forwarded as an
 * adapter position to the base adapter's itemClickListener. The adapter has no state of its own
 * beyond what the base class holds.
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
import com.gardavan.smartlogistics.entity.IllegalInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * 类 描 述：违规Adapter
 */
public class IllegalAdapter extends BaseRecyclerAdapter<IllegalInfo, IllegalAdapter.IllegalViewHolder> {

    public IllegalAdapter(Context context, List<IllegalInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(IllegalViewHolder holder, int position) {
        IllegalInfo info = data.get(position);
        holder.numberView.setText(info.getsId());
        // The image loads through the shared HttpClient instance, with the def_image resource
        // passed as the default image and 4 as the rounding argument.
        HttpClient.getInstance().loadRoundedImage(info.getImg_url(), R.mipmap.def_image, 4, holder.headView);
        holder.studentNameView.setText(info.getStudentName());
        holder.illegalTypeView.setText(info.getPeccancyName());
        holder.timeView.setText(info.getCreateDate());
        // Only a handler value equal to "已处理" shows the stored handling option; any other value,
        // including null (TextUtils.equals accepts null), shows "未处理". Both branches set the text,
        // so a recycled row never keeps an old result.
        if (TextUtils.equals(info.getHandler(), "已处理")) {
            holder.handleWayView.setText(info.getHandleroption());
        } else {
            holder.handleWayView.setText("未处理");
        }
    }

    @Override
    public IllegalViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_illegal_list, parent, false);
        return new IllegalViewHolder(view);
    }

    public class IllegalViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public ImageView headView;
        public TextView studentNameView;
        public TextView illegalTypeView;
        public TextView timeView;
        public TextView handleWayView;

        public IllegalViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_student_number);
            headView = itemView.findViewById(R.id.iv_student_head);
            studentNameView = itemView.findViewById(R.id.tv_student_name);
            illegalTypeView = itemView.findViewById(R.id.tv_illegal_type);
            timeView = itemView.findViewById(R.id.tv_inspection_time);
            handleWayView = itemView.findViewById(R.id.tv_handle_way);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
