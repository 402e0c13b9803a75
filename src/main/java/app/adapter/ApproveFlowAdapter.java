/*
 * Renders an approval flow as a vertical timeline of FlowInfo steps. Each row has a connector line
 * above and below a dot indicator, plus the person's name, the state text and the time. onBindItem
 * hides the upper line on the first row and the lower line on the last, so the timeline begins and
 * ends at a dot. It then colours the dot and the state text by matching the state string against
 * four fixed labels. The ViewHolder only looks up the views and forwards row clicks, as adapter
 * positions, to the inherited item click listener.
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
import com.gardavan.smartlogistics.entity.FlowInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 审批流程列表适配器
 */

public class ApproveFlowAdapter
        extends BaseRecyclerAdapter<FlowInfo, ApproveFlowAdapter.ApproveFlowViewHolder> {

    public ApproveFlowAdapter(Context context, List<FlowInfo> data) {
        super(context, data);
    }

    @Override
    public ApproveFlowViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_material_approve_flow, parent, false);
        return new ApproveFlowViewHolder(view);
    }

    @Override
    public void onBindItem(ApproveFlowViewHolder holder, int position) {
        // Line
        if (position == 0) {
            // INVISIBLE, unlike GONE, keeps the line's space in the layout, so the first row's
            // geometry matches the other rows. Both branches set visibility because recycled
            // holders arrive with whatever state their last position left.
            holder.getTopLine().setVisibility(View.INVISIBLE);
        } else {
            holder.getTopLine().setVisibility(View.VISIBLE);
        }
        // With a one-item list, position 0 is both first and last, so both lines are hidden and
        // only the dot remains.
        if (position == data.size() - 1) {
            holder.getBottomLine().setVisibility(View.INVISIBLE);
        } else {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }

        FlowInfo flowInfo = data.get(position);
        holder.getPersonName().setText(flowInfo.getPersonName());
        String state = flowInfo.getState();
        holder.getState().setText(state);
        holder.getTime().setText(flowInfo.getInputTime());

        // A null or empty state skips the switch entirely, because switching on a null String
        // throws NullPointerException. A state that matches none of the cases also leaves the dot
        // and text colour as the holder last had them.
        if (!TextUtils.isEmpty(state)) {
            switch (state) {
                case "已出库":
                    holder.getIndicator().setBackgroundResource(R.drawable.shape_oval_54f341);
                    holder.getState().setTextColor(
                            ContextCompat.getColor(context, R.color.color_54f341));
                    break;
                // These two labels share the grey dot and the dark text colour.
                case "已申请":
                case "未提交":
                    holder.getIndicator().setBackgroundResource(R.drawable.shape_oval_c0);
                    holder.getState().setTextColor(
                            ContextCompat.getColor(context, R.color.color_4d));
                    break;
                case "已驳回":
                    holder.getIndicator().setBackgroundResource(R.drawable.shape_oval_ffa000);
                    holder.getState().setTextColor(
                            ContextCompat.getColor(context, R.color.color_ffa000));
                    break;
                case "已通过":
                    holder.getIndicator().setBackgroundResource(R.drawable.shape_oval_pri);
                    holder.getState().setTextColor(
                            ContextCompat.getColor(context, R.color.color_primary));
                    break;
            }
        }
    }

    /**
     * Holds the six views of one timeline row. They are looked up once at construction, so binding
     * never calls findViewById again.
     */
    public class ApproveFlowViewHolder extends RecyclerView.ViewHolder {

        private View topLine;
        private View indicator;
        private View bottomLine;
        private TextView personName;
        private TextView state;
        private TextView time;

        public ApproveFlowViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.v_line_top);
            indicator = itemView.findViewById(R.id.v_indicator);
            bottomLine = itemView.findViewById(R.id.v_line_bottom);
            personName = itemView.findViewById(R.id.tv_name);
            state = itemView.findViewById(R.id.tv_state);
            time = itemView.findViewById(R.id.tv_time);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private View getTopLine() {
            return topLine;
        }

        private View getBottomLine() {
            return bottomLine;
        }

        private TextView getPersonName() {
            return personName;
        }

        private TextView getState() {
            return state;
        }

        private TextView getTime() {
            return time;
        }

        private View getIndicator() {
            return indicator;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
