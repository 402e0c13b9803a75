/*
 * Sets up rows for a list of retirement items, each with name, room, dates, cost and state views
 * and a confirm button. Two separate callbacks come out of each row. A tap on the row goes to the
 * base adapter's item listener, and a tap on the button goes to the OnRetireConfirmListener held
 * here. Both carry the row's adapter position.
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
import com.gardavan.smartlogistics.entity.SuiteRetireInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 用途：企业退宿适配器
 */
public class CompanyRetireAdapter extends BaseRecyclerAdapter<SuiteRetireInfo, CompanyRetireAdapter.RetireHolder> {
    public int status = 0;

    /**
     * Receives confirm-button taps; it may stay null, in which case those taps do nothing.
     */
    public OnRetireConfirmListener listener;

    public CompanyRetireAdapter(Context context, List<SuiteRetireInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(RetireHolder holder, int position) {

    }

    @Override
    public RetireHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_company_retire, parent, false);
        return new RetireHolder(view);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setListener(OnRetireConfirmListener listener) {
        this.listener = listener;
    }

    public class RetireHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView applyRoomView;
        public TextView retireDateView;
        public TextView leftDaysView;
        public TextView returnCostView;
        public TextView applyTimeView;

        public TextView retireStateView;
        public View divider;
        public Button confirmButton;

        public RetireHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            applyRoomView = itemView.findViewById(R.id.tv_apply_room);
            retireDateView = itemView.findViewById(R.id.tv_retire_date);
            leftDaysView = itemView.findViewById(R.id.tv_left_days);
            returnCostView = itemView.findViewById(R.id.tv_return_cost);
            applyTimeView = itemView.findViewById(R.id.tv_apply_time);
            retireStateView = itemView.findViewById(R.id.tv_retire_state);
            divider = itemView.findViewById(R.id.v_line);
            confirmButton = itemView.findViewById(R.id.btn_confirm);

            itemView.setOnClickListener(this::onRowClick);
            // The button gets its own click listener, so a tap on it goes to onConfirmClick and is
            // consumed there instead of also firing the row-level handler.
            confirmButton.setOnClickListener(this::onConfirmClick);
        }

        private void onRowClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onConfirmClick(View view) {
            if (listener != null) {
                listener.onRetireClick(getAdapterPosition());
            }
        }
    }

    /**
     * Callback for the confirm button; position is the holder's adapter position, read when the
     * button is tapped.
     */
    public interface OnRetireConfirmListener {
        void onRetireClick(int position);
    }
}
