/*
 * Lists RegisterInfo records, one row per entry, showing ID, in/out date, name, a joined address
 * line and remarks. Row taps are passed to the base adapter's itemClickListener as adapter
 * positions.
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
import com.gardavan.smartlogistics.entity.RegisterInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class RegisterAdapter extends BaseRecyclerAdapter<RegisterInfo, RegisterAdapter.RegisterViewHolder> {

    @Override
    public RegisterViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new RegisterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_early_dust_list, parent,
                false));
    }

    @Override
    public void onBindItem(RegisterViewHolder holder, int position) {
        RegisterInfo info = data.get(position);
        holder.studentNumber.setText(info.getS_id());
        holder.registerTime.setText(info.getInoutDate());
        holder.studentName.setText(info.getS_name());
        // The address joins area, building and room with "-" and skips empty parts. For area
        // "East", an empty building and room "305", the text is "East-305". TextUtils.isEmpty
        // treats null and "" alike, so missing fields need no separate null check.
        StringBuilder sb = new StringBuilder();
        String t = info.getAreaName();
        if (!TextUtils.isEmpty(t)) {
            sb.append(t).append("-");
        }
        t = info.getBuildingName();
        if (!TextUtils.isEmpty(t)) {
            sb.append(t).append("-");
        }
        t = info.getRoomName();
        if (!TextUtils.isEmpty(t)) {
            sb.append(t);
        }
        holder.studentAddress.setText(sb.toString());
        // Every text field is set on each bind, which overwrites whatever a recycled row showed
        // for its earlier item.
        holder.remark.setText(info.getRemarks());
    }

    public class RegisterViewHolder extends RecyclerView.ViewHolder {

        public TextView studentNumber, registerTime, studentName, studentAddress, remark;
        public ImageView studentHead;

        /**
         * The views are looked up once per holder, so binding does no findViewById work.
         */
        public RegisterViewHolder(View itemView) {
            super(itemView);
            studentNumber = itemView.findViewById(R.id.tv_student_number);
            registerTime = itemView.findViewById(R.id.tv_register_time);
            studentHead = itemView.findViewById(R.id.iv_student_head);
            studentName = itemView.findViewById(R.id.tv_student_name);
            studentAddress = itemView.findViewById(R.id.tv_student_address);
            remark = itemView.findViewById(R.id.tv_remark);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public RegisterAdapter(Context context, List<RegisterInfo> data) {
        super(context, data);
    }

}
