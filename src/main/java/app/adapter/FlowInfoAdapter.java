/*
 * Binds each FlowInfo step of an approval flow into a timeline row. onCreateItem inflates
 * item_dorm_related_flow into a FlowViewHolder, and onBindItem fills it from data at the given
 * position. The connector lines above and below the avatar depend on where the row sits in the
 * list, so the first and last rows each hide one of them. The content label and both text colours
 * are chosen from the state text first, then from the audit type, then from the position. Row taps
 * are forwarded to itemClickListener with the adapter position.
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
import com.gardavan.smartlogistics.entity.FlowInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * @description: 审批流程
 */
public class FlowInfoAdapter extends BaseRecyclerAdapter<FlowInfo, FlowInfoAdapter.FlowViewHolder> {

    public FlowInfoAdapter(Context context, List<FlowInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(FlowViewHolder holder, int position) {
        // The first row hides the upper connector. INVISIBLE, unlike GONE, keeps the view's space
        // in the layout.
        if (position == 0) {
            holder.lineTop.setVisibility(View.INVISIBLE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
        }

        // With a single item both connectors are hidden, because position 0 is also the last
        // index.
        if (position == data.size() - 1) {
            holder.lineBottom.setVisibility(View.INVISIBLE);
        } else {
            holder.lineBottom.setVisibility(View.VISIBLE);
        }

        FlowInfo item = data.get(position);
        HttpClient.getInstance()
                .loadPlaceholderImage(item.getImg(), R.mipmap.def_head, holder.headImage);

        String roName = item.getRoName();
        String userName = item.getUserName();

        String name;
        // With a role name the row reads role name, a full-width colon and the user name; without
        // one the step is labelled "申请人".
        if (!TextUtils.isEmpty(roName)) {
            name = roName + "：" + userName;
        } else {
            name = "申请人：" + userName;
        }
        holder.nameText.setText(name);
        holder.timeText.setText(item.getInputTime());

        String state = item.getState();
        holder.stateText.setText(state);

        String string;
        String content = item.getContent();
        String auditType = item.getAuditType();

        // Empty content becomes "无", so every label built below has text after it.
        content = TextUtils.isEmpty(content) ? "无" : content;

        // A state containing "驳回" takes precedence and is drawn in color_e63232. "分配" is checked
        // only after that, so a state containing both takes this first branch.
        if (!TextUtils.isEmpty(state) && state.contains("驳回")) {
            string = "审批意见：" + content;

            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
        } else if (!TextUtils.isEmpty(state) && state.contains("分配")) {
            String bedInfo = item.getBedInfo();
            // Bed info is preferred, and the content is used when bed info is empty.
            if (TextUtils.isEmpty(bedInfo)) {
                string = "床位信息：" + content;
            } else {
                string = "床位信息：" + bedInfo;
            }

            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
        } else {
            // A non-empty audit type picks the label. A type containing "申请" gets the
            // application-reason label; any other type is put in front of "意见", so a type "审核"
            // gives "审核意见：" followed by the content.
            if (!TextUtils.isEmpty(auditType)) {
                if (auditType.contains("申请")) {
                    string = "申请原因：" + content;
                } else {
                    string = auditType + "意见：" + content;
                }
            } else {
                // Without an audit type, the first row is labelled as the application reason and
                // every later row as an approval opinion.
                if (position == 0) {
                    string = "申请原因：" + content;
                } else {
                    string = "审批意见：" + content;
                }
            }

            // Every branch sets both colours, so a recycled holder that last showed a rejected row
            // does not keep the red.
            holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            holder.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
        }
        holder.contentText.setText(string);
    }

    @Override
    public FlowViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_dorm_related_flow, parent, false);
        return new FlowViewHolder(view);
    }

    public class FlowViewHolder extends RecyclerView.ViewHolder {

        public final View lineTop;
        public final View lineBottom;
        public final ImageView headImage;
        public final TextView nameText;
        public final TextView timeText;
        public final TextView stateText;
        public final TextView contentText;

        public FlowViewHolder(View view) {
            super(view);

            lineTop = view.findViewById(R.id.v_line_top);
            headImage = view.findViewById(R.id.iv_user_head);
            lineBottom = view.findViewById(R.id.v_line_bottom);
            nameText = view.findViewById(R.id.tv_name);
            stateText = view.findViewById(R.id.tv_state);
            timeText = view.findViewById(R.id.tv_time);
            contentText = view.findViewById(R.id.tv_content);

            // The listener is looked up at tap time, so a listener set after the holder was
            // created still receives taps.
            view.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
