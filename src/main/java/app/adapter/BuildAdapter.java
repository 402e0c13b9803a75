/*
 * Binds a list of BuildInfo entries into item_online_choose_build rows, each showing a
 * one-character rental-type badge and the building name. The holder looks up both text views once
 * and sends row taps, with the row's adapter position, to the inherited item click listener.
 * onBindItem restyles the badge from the entry's type name on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BuildInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

//线上选择楼宇列表
public class BuildAdapter extends BaseRecyclerAdapter<BuildInfo, BuildAdapter.BuildViewHolder> {
	public BuildAdapter(Context context, List<BuildInfo> data) {
		super(context, data);
	}
	
	public class BuildViewHolder extends RecyclerView.ViewHolder {
		public final TextView typeView;
		public final TextView nameView;
		
		public BuildViewHolder(View itemView) {
			super(itemView);
			typeView = itemView.findViewById(R.id.tv_type);
			nameView = itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(this::onItemClicked);
		}
		
		/**
		 * Taps are dropped while the inherited itemClickListener is null.
		 */
		private void onItemClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}
	
	@Override
	public void onBindItem(BuildViewHolder holder, int position) {
		BuildInfo info = data.get(position);
		String typeName = info.getTyName();
		// Matches the type name exactly. Daily, monthly and long-term rent map to 日, 月 and 长, and
		// 全部 (all) maps to 混, each with its own text color and bordered drawable. Any other value
		// matches no case and leaves the badge's text, color and background as they were.
		switch (typeName) {
			case "日租":
				holder.typeView.setText("日");
				holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.color_3ed351));
				holder.typeView.setBackgroundResource(R.drawable.shape_rect_st13ed351_co2);
				break;
			case "月租":
				holder.typeView.setText("月");
				holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.color_0183ea));
				holder.typeView.setBackgroundResource(R.drawable.shape_rect_st10183ea_co2);
				break;
			case "长租":
				holder.typeView.setText("长");
				holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.color_56c6d8));
				holder.typeView.setBackgroundResource(R.drawable.shape_rect_st156c6d8_co2);
				break;
			case "全部":
				holder.typeView.setText("混");
				holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.color_ff));
				holder.typeView.setBackgroundResource(R.drawable.shape_rect_co2_ff9415);
				break;
		}
		// The name is set outside the switch, so it is updated whatever the type is.
		holder.nameView.setText(info.getName());
	}
	@Override
	public BuildViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_online_choose_build, parent, false);
		return new BuildViewHolder(v);
	}
}
