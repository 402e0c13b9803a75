/*
 * Draws an approval-flow timeline from FlowInfo entries in item_dorm_related_flow rows. Each row
 * has an avatar image, a role-and-user label, an input time and the entry's state text, with
 * connector lines above and below. The connectors depend on position, so the first row has no line
 * above and the last has none below. Rows are built in onCreateItem and the holder, filled in
 * onBindItem, and taps reach the inherited itemClickListener by adapter position.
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
import com.gardavan.smartlogistics.entity.FlowInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class FlowAdapter extends BaseRecyclerAdapter<FlowInfo, FlowAdapter.FlowViewHolder> {

    public FlowAdapter(Context context, List<FlowInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(FlowViewHolder holder, int position) {
        // INVISIBLE rather than GONE keeps the line's space, so avatars stay aligned. Both
        // branches are set because holders are recycled. In a one-entry list position 0 is also
        // the last, so both lines are hidden.
        if (position == 0) {
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        if (position == data.size() - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        FlowInfo item = data.get(position);

        // Passes the entry's image, R.mipmap.def_head as the placeholder and the avatar view to
        // the shared HttpClient instance.
        HttpClient.getInstance().loadPlaceholderImage(item.getImg(), R.mipmap.def_head, holder.userHead);

        String flowType = item.getRoName();
        String userName = item.getUserName();
        // An empty or null role name falls back to the applicant label, so role "" with user "Li"
        // gives "申请人：Li". A role of "Manager" instead gives "Manager：Li".
        String handle = TextUtils.isEmpty(flowType) ? "申请人：" + userName : flowType + "：" + userName;
        holder.nameText.setText(handle);

        holder.timeText.setText(item.getInputTime());

        String state = item.getState();
        holder.contentText.setText(state);
    }

    @Override
    public FlowViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dorm_related_flow, parent, false);
        return new FlowViewHolder(itemView);
    }

    public class FlowViewHolder extends RecyclerView.ViewHolder {

        private final View topLine;
        private final ImageView userHead;
        private final View bottomLine;
        private final TextView nameText;
        private final TextView stateText;
        private final TextView timeText;
        private final TextView contentText;

        public FlowViewHolder(View itemView) {
            super(itemView);

            topLine = itemView.findViewById(R.id.v_line_top);
            userHead = itemView.findViewById(R.id.iv_user_head);
            bottomLine = itemView.findViewById(R.id.v_line_bottom);
            nameText = itemView.findViewById(R.id.tv_name);
            stateText = itemView.findViewById(R.id.tv_state);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
