/*
 * Shows return-to-dormitory tallies for each entry in item_profession_return_review rows, where
 * the row itself and four count rows can each be tapped. Row taps go to the inherited item click
 * listener. Taps on the not-returned, late, lost and leave rows go to the matching
 * ReturnActionListener method, set through setListener, with the row's adapter position.
 * onBindItem fills in the name, the total, the four counts and a return rate computed from
 * getZcNum over the total.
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

public class ReturnReviewAdapter2 extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnReviewAdapter2.ReturnReviewViewHolder> {
	/**
	 * This field is public and is also set by setListener; while it is null, taps on the four
	 * count rows are ignored.
	 */
	public ReturnActionListener listener;
	
	public interface ReturnActionListener {
		void onNotReturned(int position);//未归
		void onLateReturn(int position);//晚归
		void onLost(int position);//失联
		void onLeave(int position);//请假
	}
	public ReturnReviewAdapter2(Context context, List<ReturnDormListInfo> data) {
		super(context, data);
	}
	
	public class ReturnReviewViewHolder extends RecyclerView.ViewHolder {
		public TextView headerNameView;
		public TextView totalCountView;
		public TextView unReturnCountView;
		public TextView lateCountView;
		public TextView lostCountView;
		public TextView leaveCountView;
		public TextView returnRateView;
		
		public ReturnReviewViewHolder(View itemView) {
			super(itemView);
			// The four container layouts stay local because they are only needed to attach click
			// handlers; their count text views are kept as fields for binding.
			LinearLayout unReturnLayout = itemView.findViewById(R.id.ll_un_return);
			LinearLayout lateLayout = itemView.findViewById(R.id.ll_late_return);
			LinearLayout lostLayout = itemView.findViewById(R.id.ll_lost_return);
			LinearLayout leaveLayout = itemView.findViewById(R.id.ll_leave_return);
			headerNameView = itemView.findViewById(R.id.tv_header_name);
			returnRateView = itemView.findViewById(R.id.tv_return_rate);
			totalCountView = itemView.findViewById(R.id.tv_total_count);
			unReturnCountView = itemView.findViewById(R.id.tv_un_return);
			lateCountView = itemView.findViewById(R.id.tv_late_count);
			lostCountView = itemView.findViewById(R.id.tv_lost_count);
			leaveCountView = itemView.findViewById(R.id.tv_leave_count);
			
			// Each count row has its own click listener, so a tap on one of them is handled by
			// that row and does not reach this item-level handler.
			itemView.setOnClickListener(this::onHeaderClicked);
			unReturnLayout.setOnClickListener(this::onUnReturnClicked);
			lateLayout.setOnClickListener(this::onLateClicked);
			lostLayout.setOnClickListener(this::onLostClicked);
			leaveLayout.setOnClickListener(this::onLeaveClicked);
		}
		
		private void onHeaderClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
		/**
		 * Each count handler reports only the adapter position, so the listener must look up the
		 * entry in the data itself.
		 */
		private void onUnReturnClicked(View v) {
			if (listener != null) {
				listener.onNotReturned(getAdapterPosition());
			}
		}
		private void onLateClicked(View v) {
			if (listener != null) {
				listener.onLateReturn(getAdapterPosition());
			}
		}
		private void onLostClicked(View v) {
			if (listener != null) {
				listener.onLost(getAdapterPosition());
			}
		}
		private void onLeaveClicked(View v) {
			if (listener != null) {
				listener.onLeave(getAdapterPosition());
			}
		}
	}
	@Override
	public void onBindItem(ReturnReviewViewHolder holder, int position) {
		ReturnDormListInfo info = data.get(position);
		holder.headerNameView.setText(info.getName());
		ReturnDormCountInfo countInfo = info.getZyNums();
		int totalCount = countInfo.getTotalNum();
		holder.totalCountView.setText(totalCount + "人");
		holder.unReturnCountView.setText(countInfo.getWeiGNum() + "人");
		holder.lateCountView.setText(countInfo.getWanGNum() + "人");
		holder.lostCountView.setText(countInfo.getShiLNum() + "人");
		holder.leaveCountView.setText(countInfo.getQingJNum() + "人");
		// Guarding the zero total avoids a float 0/0, which would show NaN instead of 0%.
		if (totalCount == 0) {
			holder.returnRateView.setText("0%");
		} else {
			// This layout has no normal-count view, so getZcNum is read only for the rate. For
			// example, 18 of 20 gives 90.0 before formatting.
			float rate = countInfo.getZcNum() * 1.0f / totalCount * 100.0f;
			String rateText = MoneyFormatter.format(rate, false) + "%";
			holder.returnRateView.setText(rateText);
		}
	}
	@Override
	public ReturnReviewViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_profession_return_review, parent, false);
		return new ReturnReviewViewHolder(v);
	}
	
	public void setListener(ReturnActionListener listener) {
		this.listener = listener;
	}
}
