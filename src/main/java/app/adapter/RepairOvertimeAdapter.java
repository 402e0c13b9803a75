/*
 * Lists RepairInfo records, each row showing an image, title, state, content, applicant, date and
 * an optional location line. A row has two tap targets. The whole row reports through the base
 * adapter's itemClickListener, and the row's button reports through this class's own
 * clickListener, set by setOnUrgeClickListener. Both pass the tapped adapter position and do
 * nothing while their listener is null.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class RepairOvertimeAdapter extends BaseRecyclerAdapter<RepairInfo, RepairOvertimeAdapter.RepairOvertimeViewHolder> {

    @Override
    public RepairOvertimeViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new RepairOvertimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_repair_overtime, parent,
                false));
    }

    @Override
    public void onBindItem(RepairOvertimeViewHolder holder, int position) {
        RepairInfo info = data.get(position);
        String imgUrl = info.getImgUrl();
        // The image is requested through the shared HttpClient instance on every bind, with
        // def_image passed along with the URL. This way a recycled row is pointed at its new
        // item's image.
        HttpClient.getInstance().loadRoundedImage(imgUrl, R.mipmap.def_image, 5, holder.image);
        holder.title.setText(info.getTitle());
        holder.state.setText(info.getState());
        holder.content.setText(info.getContent());
        holder.applyPerson.setText(info.getApplyPerson());
        holder.giveDate.setText(info.getGiveDate());
        // Area, building and address are joined with "-" and empty parts are skipped. Each dash
        // follows a non-empty part, so at most one trailing dash can occur. For example, area
        // "North", building "B2" and an empty address give "North-B2-", which is trimmed below to
        // "North-B2".
        StringBuilder sb = new StringBuilder();
        String t = info.getAreaName();
        if (!TextUtils.isEmpty(t)) {
            sb.append(t).append("-");
        }
        t = info.getBuildingName();
        if (!TextUtils.isEmpty(t)) {
            sb.append(t).append("-");
        }
        t = info.getAddress();
        if (!TextUtils.isEmpty(t)) {
            sb.append(t);
        }
        t = sb.toString();
        // When all three parts are empty, the location line is hidden. VISIBLE is set again in the
        // other branch because a recycled row may arrive with the line still hidden.
        if (TextUtils.isEmpty(t)) {
            holder.area.setVisibility(View.GONE);
        } else {
            if (t.endsWith("-")) {
                t = t.substring(0, t.length() - 1);
            }
            holder.area.setVisibility(View.VISIBLE);
            holder.area.setText(t);
        }
    }

    public class RepairOvertimeViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView state;
        public TextView area;
        public TextView content;
        public TextView applyPerson;
        public TextView giveDate;

        public RepairOvertimeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_repair_image);
            title = itemView.findViewById(R.id.tv_repair_title);
            state = itemView.findViewById(R.id.tv_repair_state);
            area = itemView.findViewById(R.id.tv_repair_area);
            content = itemView.findViewById(R.id.tv_repair_content);
            applyPerson = itemView.findViewById(R.id.tv_repair_name);
            giveDate = itemView.findViewById(R.id.tv_repair_time);
            Button button = itemView.findViewById(R.id.btn_perform);
            itemView.setOnClickListener(this::onItemViewClick);
            // The button gets its own handler, so a tap on it is reported through clickListener,
            // not as a row tap.
            button.setOnClickListener(this::onButtonClick);
        }

        private void onItemViewClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onButtonClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }


    /**
     * This is a separate callback type from the base adapter's listener, so the button can have a
     * handler without replacing the row-tap handler.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener clickListener;

    /**
     * Sets the urge button listener; row taps use itemClickListener.
     */
    public void setOnUrgeClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RepairOvertimeAdapter(Context context, List<RepairInfo> data) {
        super(context, data);
    }

}
