/*
 * Shows the people using a bed in a RecyclerView, one BedInfo per row. onCreateItem inflates a row
 * and its holder looks up the eight text views once. onBindItem fills them from the item and
 * builds a class label by joining up to three organisation names with "-". A tap on a row passes
 * the holder's adapter position to itemClickListener from the base adapter.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 床位管理 床位使用者适配器
 */
public class BedUserInfoAdapter extends BaseRecyclerAdapter<BedInfo, BedUserInfoAdapter.BedUserInfoHolder> {

    public BedUserInfoAdapter(Context context, List<BedInfo> data) {
        super(context, data);
    }

    @Override
    public BedUserInfoHolder onCreateItem(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bed_user_info, parent, false);
        return new BedUserInfoHolder(view);
    }

    @Override
    public void onBindItem(@NonNull BedUserInfoHolder holder, final int position) {
        BedInfo info = data.get(position);
        holder.date.setText(info.getInputTime());//入住时间
        holder.number.setText(info.getS_id());//学号
        holder.name.setText(info.getS_name());//姓名
        holder.grade.setText(info.getGrade());//年级
        holder.phone.setText(info.getMobile());//手机号
        // Only the first two names add a trailing "-", so at most one stray dash can be left. For
        // example, "A" and "B" with an empty third name gives "A-B-", and "A" and "C" with an
        // empty middle name gives "A-C".
        StringBuilder sb = new StringBuilder();
        String orgyxName = info.getOrgyxName();
        if (!TextUtils.isEmpty(orgyxName)) {
            sb.append(orgyxName).append("-");
        }

        String orgzyName = info.getOrgzyName();
        if (!TextUtils.isEmpty(orgzyName)) {
            sb.append(orgzyName).append("-");
        }

        String orgbjName = info.getOrgbjName();
        if (!TextUtils.isEmpty(orgbjName)) {
            sb.append(orgbjName);
        }
        String className = sb.toString();
        // This trims the single dash left when the last name is empty, so "A-B-" becomes "A-B".
        // When all three names are empty the label stays "" and the view shows nothing.
        if (!TextUtils.isEmpty(className) && className.endsWith("-")) {
            className = className.substring(0, className.length() - 1);
        }
        holder.className.setText(className);//班级(各组织名称拼接 用-分割)
        holder.leaderName.setText(info.getAssistant());//辅导员姓名
        holder.leaderPhone.setText(info.getAssistantPhone());//辅导员电话
    }

    public class BedUserInfoHolder extends RecyclerView.ViewHolder {
        public TextView date;//入住时间
        public TextView number;//学号
        public TextView name;//姓名
        public TextView grade;//年级
        public TextView phone;//手机号
        public TextView className;//班级
        public TextView leaderName;//辅导员
        public TextView leaderPhone;//辅导员手机号

        public BedUserInfoHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            number = itemView.findViewById(R.id.tv_number);
            name = itemView.findViewById(R.id.tv_name);
            grade = itemView.findViewById(R.id.tv_grade);
            phone = itemView.findViewById(R.id.tv_phone);
            className = itemView.findViewById(R.id.tv_class);
            leaderName = itemView.findViewById(R.id.tv_leader_name);
            leaderPhone = itemView.findViewById(R.id.tv_leader_phone);
            // The listener is set once per holder. The position is read at click time because the
            // holder is reused for other rows.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
