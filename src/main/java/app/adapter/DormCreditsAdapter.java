/*
 * Shows UserInfo records as rows of item_dorm_credits, each with the person's name, number and
 * bed. onCreateItem inflates a row and wraps it in a holder that finds its three text views once.
 * onBindItem reads the record at the given position of the inherited data list and writes the
 * three fields. Nothing here reacts to taps.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 寝室积分人员列表适配器：寝室积分申请和详情中列出该寝室的学生（findStuList / stuList）
 */
public class DormCreditsAdapter extends BaseRecyclerAdapter<UserInfo, DormCreditsAdapter.DormCreditsViewHolder> {

    public DormCreditsAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(DormCreditsViewHolder holder, int position) {
        UserInfo info = data.get(position);
        holder.name.setText(info.getS_name());
        holder.number.setText(info.getS_id());
        holder.bed.setText(info.getBedinfo());
    }

    @Override
    public DormCreditsViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_credits, parent, false);
        return new DormCreditsViewHolder(view);
    }

    public class DormCreditsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Final because the views are found once, when the row is created; recycling reuses them,
         * and only onBindItem changes their text.
         */
        public final TextView name;
        public final TextView number;
        public final TextView bed;

        public DormCreditsViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            number = itemView.findViewById(R.id.tv_number);
            bed = itemView.findViewById(R.id.tv_bed);
        }
    }
}
