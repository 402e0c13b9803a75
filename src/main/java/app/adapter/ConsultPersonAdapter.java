/*
 * Lists workers in the single-text item_sigle_text layout, showing each WorkerInfo's personnel
 * name. The holder binds its text view once and forwards row taps, with the adapter position, to
 * the inherited item click listener when one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.WorkerInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class ConsultPersonAdapter extends BaseRecyclerAdapter<WorkerInfo, ConsultPersonAdapter.PersonViewHolder> {
	public ConsultPersonAdapter(Context context, List<WorkerInfo> data) {
		super(context, data);
	}
	
	public class PersonViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		
		public PersonViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.tv_text_name);
			itemView.setOnClickListener(this::onItemClicked);
		}
		
		/**
		 * A null listener means the tap is dropped.
		 */
		private void onItemClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}
	
	@Override
	public void onBindItem(PersonViewHolder holder, int position) {
		WorkerInfo info = data.get(position);
		// Only the personnel name is bound to the row.
		holder.nameView.setText(info.getPersonnelName());
	}
	@Override
	public PersonViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
		return new PersonViewHolder(v);
	}
}
