/*
 * Shows key registration records as RecyclerView rows using item_register_manage. The holder looks
 * up five text views once and reports row taps by adapter position to the inherited
 * itemClickListener. Binding copies the student number, phone, bed, key date and state text
 * straight from the record and colors the state by its value.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RegisterInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

//登记管理适配器
public class RegisterManageAdapter extends BaseRecyclerAdapter<RegisterInfo, RegisterManageAdapter.RegisterHolder> {

    public RegisterManageAdapter(Context context, List<RegisterInfo> data) {
        super(context, data);
    }

    @Override
    public RegisterHolder onCreateItem(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_register_manage, parent, false);
        return new RegisterHolder(view);
    }

    public class RegisterHolder extends RecyclerView.ViewHolder {
        private TextView numberText;
        private TextView userPhoneText;
        private TextView bedNameText;
        private TextView timeText;
        private TextView stateText;

        public RegisterHolder(@NonNull View itemView) {
            super(itemView);

            numberText = itemView.findViewById(R.id.tv_number);
            userPhoneText = itemView.findViewById(R.id.tv_user_phone);
            bedNameText = itemView.findViewById(R.id.tv_bed_name);
            timeText = itemView.findViewById(R.id.tv_time);
            stateText = itemView.findViewById(R.id.tv_state);

            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                // The position may be RecyclerView.NO_POSITION while the row is being removed; the
                // listener receives it unchanged, and taps are dropped when no listener is set.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindItem(RegisterHolder holder, int position) {
        RegisterInfo registerInfo = data.get(position);
        //设置学号
        holder.numberText.setText(registerInfo.getS_id());
        //手机号
        holder.userPhoneText.setText(registerInfo.getStudentMobile());
        //床位信息
        holder.bedNameText.setText(registerInfo.getBedinfo());
        //钥匙时间
        holder.timeText.setText(registerInfo.getKeyDate());
        //状态
        holder.stateText.setText(registerInfo.getState());
        // The state string is shown as delivered, and only the exact text 已归还 gets the primary
        // color. Every other value, null included, gets the color_fbbc05 resource, so each bind
        // sets a color and a recycled row never keeps the old one.
        if (TextUtils.equals(registerInfo.getState(), "已归还")) {
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
        } else {
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_fbbc05));
        }
    }
}
