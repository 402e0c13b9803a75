/*
 * Lists students for violation inspection. Each UserInfo row shows an avatar loaded through
 * HttpClient, plus name, class, bed and mobile as text. Holders look up their views once, and a
 * tap on a row passes the adapter position to itemClickListener from the base adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * 类的介绍:违规检查 学生列表adapter
 */
public class IllegalInspectionAdapter extends BaseRecyclerAdapter<UserInfo, IllegalInspectionAdapter.IllegalInspectionHolder> {
    public IllegalInspectionAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public IllegalInspectionHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_illegal_inspection, parent, false);
        return new IllegalInspectionHolder(view);
    }

    @Override
    public void onBindItem(@NonNull IllegalInspectionHolder holder, final int position) {
        UserInfo info = data.get(position);
        // Called on every bind so that a recycled holder's ImageView is given this row's image
        // URL. R.mipmap.def_image is passed as the default image.
        HttpClient.getInstance().loadRoundedImage(info.getImg_url(), R.mipmap.def_image, 4, holder.avatar);
        holder.name.setText(info.getS_name());
        holder.classInfo.setText(info.getClassinfo());
        // The address field shows the bed information string.
        holder.address.setText(info.getBedinfo());
        holder.mobile.setText(info.getMobile());
    }

    public class IllegalInspectionHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView classInfo;
        public TextView address;
        public TextView mobile;

        public IllegalInspectionHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_student_head);
            name = itemView.findViewById(R.id.tv_student_name);
            classInfo = itemView.findViewById(R.id.tv_student_class);
            address = itemView.findViewById(R.id.tv_student_address);
            mobile = itemView.findViewById(R.id.tv_student_mobile);
            // The position is read at click time rather than at bind time, because holders move
            // between rows.
            itemView.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
