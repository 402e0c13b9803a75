/*
 * Renders return-to-dormitory tallies for each entry in item_return_review rows. onBindItem reads
 * a ReturnDormListInfo's name and its getZyNums count object, writes each count with a 人 suffix
 * into six text views, and derives a return rate from the normal and total counts. Row taps go to
 * the inherited item click listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormCountInfo;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;

import app.base.BaseRecyclerAdapter;
import app.common.util.MoneyFormatter;

import java.util.List;

public class ReturnDormCountAdapter extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnDormCountAdapter.DormCountViewHolder> {
	public ReturnDormCountAdapter(Context context, List<ReturnDormListInfo> data) {
		super(context, data);
	}
	
	public class DormCountViewHolder extends RecyclerView.ViewHolder {
		public TextView headerNameView;
		public TextView returnRateView;
		public TextView totalCountView;
		public TextView normalCountView;
		public TextView unReturnCountView;
		public TextView lateCountView;
		public TextView lostCountView;
		public TextView leaveCountView;
		
		public DormCountViewHolder(View itemView) {
			super(itemView);
			headerNameView = itemView.findViewById(R.id.tv_header_name);
			returnRateView = itemView.findViewById(R.id.tv_return_rate);
			totalCountView = itemView.findViewById(R.id.tv_total_count);
			normalCountView = itemView.findViewById(R.id.tv_normal_count);
			unReturnCountView = itemView.findViewById(R.id.tv_un_return);
			lateCountView = itemView.findViewById(R.id.tv_late_count);
			lostCountView = itemView.findViewById(R.id.tv_lost_count);
			leaveCountView = itemView.findViewById(R.id.tv_leave_count);
			itemView.setOnClickListener(this::onItemClicked);
		}
		
		private void onItemClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}
	
	@Override
	public void onBindItem(DormCountViewHolder holder, int position) {
		ReturnDormListInfo info = data.get(position);
		holder.headerNameView.setText(info.getName());
		// Each entry must carry a count object here, since its getters are called right away.
		ReturnDormCountInfo countInfo = info.getZyNums();
		int totalCount = countInfo.getTotalNum();
		holder.totalCountView.setText(totalCount + "人");
		int normalCount = countInfo.getZcNum();
		holder.normalCountView.setText(normalCount + "人");
		// The getWeiGNum, getWanGNum, getShiLNum and getQingJNum counts fill the not-returned,
		// late, lost and leave views in that order.
		holder.unReturnCountView.setText(countInfo.getWeiGNum() + "人");
		holder.lateCountView.setText(countInfo.getWanGNum() + "人");
		holder.lostCountView.setText(countInfo.getShiLNum() + "人");
		holder.leaveCountView.setText(countInfo.getQingJNum() + "人");
		// A zero total is shown as 0% directly, because float division 0/0 would give NaN rather
		// than an error.
		if (totalCount == 0) {
			holder.returnRateView.setText("0%");
		} else {
			// The rate is the normal share as a percentage. For example, 45 normal of 50 total
			// gives 45 / 50 * 100 = 90.0, which MoneyFormatter.format(rate, false) turns into text
			// before the percent sign is appended.
			float rate = normalCount * 1.0f / totalCount * 100.0f;
			String rateText = MoneyFormatter.format(rate, false) + "%";
			holder.returnRateView.setText(rateText);
		}
	}
	@Override
	public DormCountViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_return_review, parent, false);
		return new DormCountViewHolder(v);
	}
}
