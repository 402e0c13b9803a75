/*
 * Draws the page indicator dots for the guide screen. Each GuidePointInfo becomes one
 * item_guide_point view, and only that view's background shows whether the point is selected. The
 * adapter keeps no selection state of its own, so the caller marks points through their selected
 * flag and the rows must be bound again to move the highlight.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.GuidePointInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

//引导页指示点的adapter
public class GuidePointAdapter extends BaseRecyclerAdapter<GuidePointInfo, GuidePointAdapter.GuidePointViewHolder> {
	public GuidePointAdapter(Context context, List<GuidePointInfo> data) {
		super(context, data);
	}
	
	/**
	 * The holder needs no child views because the dot is the item view itself; taps still report
	 * the position to the inherited item click listener.
	 */
	public class GuidePointViewHolder extends RecyclerView.ViewHolder {
		public GuidePointViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this::onItemClicked);
		}
		
		private void onItemClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}
	
	@Override
	public void onBindItem(GuidePointViewHolder holder, int position) {
		GuidePointInfo info = data.get(position);
		if (info.isPointSelected()) {
			holder.itemView.setBackgroundResource(R.drawable.shape_oval_2d9ff3);
		} else {
			holder.itemView.setBackgroundResource(R.drawable.shape_oval_e2);
		}
	}
	
	@Override
	public GuidePointViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_guide_point, parent, false);
		return new GuidePointViewHolder(v);
	}
}
