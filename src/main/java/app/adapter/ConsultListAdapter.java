/*
 * Shows consultation entries in item_consult_list rows, each with an image loaded through the
 * shared HttpClient, a name, an input time and one content text. The holder finds its views once,
 * and row taps go to the inherited item click listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ConsultInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class ConsultListAdapter extends BaseRecyclerAdapter<ConsultInfo, ConsultListAdapter.ConsultViewHolder> {
	public ConsultListAdapter(Context context, List<ConsultInfo> data) {
		super(context, data);
	}
	
	public class ConsultViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView timeView;
		public TextView contentView;
		public TextView typeView;
		
		public ConsultViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.iv_image);
			nameView = itemView.findViewById(R.id.tv_name);
			timeView = itemView.findViewById(R.id.tv_time);
			contentView = itemView.findViewById(R.id.tv_content);
			typeView = itemView.findViewById(R.id.tv_type);
			// The type view is hidden once here, but onBindItem still sets its text on each bind,
			// so only this visibility keeps it off screen.
			typeView.setVisibility(View.GONE);
			itemView.setOnClickListener(this::onItemClicked);
		}
		
		/**
		 * Ignores taps while no item click listener is set.
		 */
		private void onItemClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}
	
	@Override
	public void onBindItem(ConsultViewHolder holder, int position) {
		ConsultInfo info = data.get(position);
		HttpClient.getInstance().loadRoundedImage(info.getImgUrl(), R.mipmap.def_image, 4, holder.imageView);
		holder.nameView.setText(info.getName());
		holder.timeView.setText(info.getInputTime());
		// TextUtils.equals copes with a null tag. A tag of exactly "0" shows getZcontent, while
		// null or any other tag, such as "1", shows the reply content.
		if (TextUtils.equals(info.getTag(), "0")) {
			holder.contentView.setText(info.getZcontent());
		} else {
			holder.contentView.setText(info.getReplyContent());
		}
		holder.typeView.setText(info.getContype());
	}
	
	@Override
	public ConsultViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_consult_list, parent, false);
		return new ConsultViewHolder(v);
	}
}
