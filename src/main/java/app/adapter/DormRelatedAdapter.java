/*
 * Lists DormRelatedInfo applications in item_choose_dorm_approve rows and turns taps on each row's
 * two buttons into approve or reject calls that carry the row's position. The state field decides
 * on every bind whether the buttons are shown, and only the value 1 shows them. The holder wires
 * the buttons once, when it is created, and reads the listener field at tap time, so a listener
 * set after rows exist still gets the taps.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.DormRelatedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 选房审核列表适配器: one row per application; the approve and reject buttons show on the
 * pending list (state 1) only.
 */
public class DormRelatedAdapter extends BaseRecyclerAdapter<DormRelatedInfo, DormRelatedAdapter.DormRelatedHolder> {
    /**
     * Read only in onBindItem, and setState does not rebind, so a new value appears only on rows
     * bound afterwards unless the caller refreshes the list.
     */
    public int state;
    public OnApproveClickListener approveClickListener;

    public DormRelatedAdapter(Context context, List<DormRelatedInfo> data) {
        super(context, data);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOnApproveClickListener(OnApproveClickListener listener) {
        this.approveClickListener = listener;
    }

    @Override
    public DormRelatedHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_dorm_approve, parent, false);
        return new DormRelatedHolder(view);
    }

    @Override
    public void onBindItem(DormRelatedHolder holder, int position) {
        DormRelatedInfo info = data.get(position);
        holder.nameView.setText(info.getS_name());
        holder.numberView.setText(info.getS_id());
        holder.bedView.setText(info.getBedInfo());
        holder.timeView.setText(info.getApplyTime());
        // Both outcomes are set explicitly because holders are recycled: a row first bound with
        // state 1 would otherwise keep its buttons after the state changes.
        holder.passButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        holder.rejectButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    public class DormRelatedHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView bedView;
        public TextView timeView;
        public Button passButton;
        public Button rejectButton;

        public DormRelatedHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_user_name);
            numberView = itemView.findViewById(R.id.tv_user_number);
            bedView = itemView.findViewById(R.id.tv_bed_info);
            timeView = itemView.findViewById(R.id.tv_apply_time);
            passButton = itemView.findViewById(R.id.btn_pass);
            rejectButton = itemView.findViewById(R.id.btn_reject);
            passButton.setOnClickListener(v -> {
                if (approveClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is
                    // being removed or the data changed before layout, so the listener can receive
                    // -1 and must check it before indexing data.
                    approveClickListener.onApprove(getAdapterPosition());
                }
            });
            rejectButton.setOnClickListener(v -> {
                if (approveClickListener != null) {
                    approveClickListener.onReject(getAdapterPosition());
                }
            });
        }
    }

    public interface OnApproveClickListener {
        void onApprove(int position);

        void onReject(int position);
    }
}
