/*
 * Shows per-group statistics for three kinds of dorm-return cases, each split into handled and
 * unhandled counts, plus a handling rate computed from them. onBindItem reads the counts from each
 * item's getZyNums result, writes them to six text views and derives the rate. Each holder wires
 * the row and the three category blocks to separate click handlers. Row taps go to the base
 * adapter's item listener. Category taps go to the OnDisposeClickListener held here, all with the
 * row's current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

/**
 * 用途：未归寝统计适配器
 */
public class ReturnDormStatAdapter extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnDormStatAdapter.DisposeStatHolder> {
    public OnDisposeClickListener listener;

    public ReturnDormStatAdapter(Context context, List<ReturnDormListInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(DisposeStatHolder holder, int position) {
        ReturnDormListInfo data = this.data.get(position);
        holder.headerName.setText(data.getName());

        // The item's count record must be present, since its six getters are called on it
        // directly. Each count is kept in a local so it can be reused in the totals below.
        ReturnDormCountInfo statInfo = data.getZyNums();
        int unReturnDone = statInfo.getWeiGNumIs();
        holder.unReturnDoneView.setText(String.valueOf(unReturnDone));
        int unReturnUndispose = statInfo.getWeiGNumNot();
        holder.unReturnUndisposeView.setText(String.valueOf(unReturnUndispose));

        int lateReturnDone = statInfo.getWanGNumIs();
        holder.lateReturnDoneView.setText(String.valueOf(lateReturnDone));
        int lateReturnUndispose = statInfo.getWanGNumNot();
        holder.lateReturnUndisposeView.setText(String.valueOf(lateReturnUndispose));

        int lostReturnDone = statInfo.getShiLNumIs();
        holder.lostReturnDoneView.setText(String.valueOf(lostReturnDone));
        int lostReturnUndispose = statInfo.getShiLNumNot();
        holder.lostReturnUndisposeView.setText(String.valueOf(lostReturnUndispose));

        // The handled total sums the three "Is" counts, and the overall total adds the three "Not"
        // counts to them. For example, handled 3, 1, 0 with unhandled 1, 1, 2 gives totalDone 4
        // and total 8.
        int totalDone = unReturnDone + lateReturnDone + lostReturnDone;
        int total = unReturnDone + unReturnUndispose + lateReturnDone + lateReturnUndispose +
                lostReturnDone + lostReturnUndispose;
        // With no cases at all, the rate is shown as 0% rather than dividing by zero, which in
        // float arithmetic would give NaN.
        if (total == 0) {
            holder.disposeRateView.setText("处理率：0%");
        } else {
            // Multiplying by 1.00f makes the division floating-point; integer division would round
            // any partial rate down to 0. With 4 of 8 this gives 0.5 × 100 = 50.0, which
            // MoneyFormatter.format then turns into the text before the percent sign.
            float disposeRate = totalDone * 1.00f / total * 100;
            String disposeRateText = "处理率：" + MoneyFormatter.format(disposeRate, false) + "%";
            holder.disposeRateView.setText(disposeRateText);
        }
    }

    @Override
    public DisposeStatHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_faculty_dispose_review, parent, false);
        return new DisposeStatHolder(view);
    }

    public void setListener(OnDisposeClickListener listener) {
        this.listener = listener;
    }

    public class DisposeStatHolder extends RecyclerView.ViewHolder {
        public TextView headerName;
        public TextView disposeRateView;
        public LinearLayout unReturnLayout;
        public TextView unReturnDoneView;
        public TextView unReturnUndisposeView;
        public LinearLayout lateReturnLayout;
        public TextView lateReturnDoneView;
        public TextView lateReturnUndisposeView;
        public LinearLayout lostReturnLayout;
        public TextView lostReturnDoneView;
        public TextView lostReturnUndisposeView;

        public DisposeStatHolder(View itemView) {
            super(itemView);
            headerName = itemView.findViewById(R.id.tv_header_name);
            disposeRateView = itemView.findViewById(R.id.tv_dispose_rate);
            unReturnLayout = itemView.findViewById(R.id.ll_un_return);
            unReturnDoneView = itemView.findViewById(R.id.tv_un_return_done_dispose);
            unReturnUndisposeView = itemView.findViewById(R.id.tv_un_return_un_dispose);
            lateReturnLayout = itemView.findViewById(R.id.ll_late_return);
            lateReturnDoneView = itemView.findViewById(R.id.tv_late_return_done_dispose);
            lateReturnUndisposeView = itemView.findViewById(R.id.tv_late_return_un_dispose);
            lostReturnLayout = itemView.findViewById(R.id.ll_lost_return);
            lostReturnDoneView = itemView.findViewById(R.id.tv_lost_return_done_dispose);
            lostReturnUndisposeView = itemView.findViewById(R.id.tv_lost_return_un_dispose);

            // The three category blocks get their own click listeners, so a tap inside one of them
            // reaches that block's handler rather than the row handler.
            itemView.setOnClickListener(this::onRootClick);
            unReturnLayout.setOnClickListener(this::onUnReturnLayoutClick);
            lateReturnLayout.setOnClickListener(this::onLateReturnClick);
            lostReturnLayout.setOnClickListener(this::onLostReturnClick);
        }

        private void onRootClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onUnReturnLayoutClick(View view) {
            if (listener != null) {
                listener.onLateClick(getAdapterPosition());
            }
        }

        private void onLateReturnClick(View view) {
            if (listener != null) {
                listener.onPartialClick(getAdapterPosition());
            }
        }

        private void onLostReturnClick(View view) {
            if (listener != null) {
                listener.onDefaultClick(getAdapterPosition());
            }
        }
    }

    /**
     * Each category block reports through one of these three methods, passing the group's adapter
     * position. Taps are dropped while no listener is set.
     */
    public interface OnDisposeClickListener {
        void onDefaultClick(int position);

        void onPartialClick(int position);

        void onLateClick(int position);
    }
}
