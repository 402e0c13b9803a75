/*
 * Lists rooms as item_window_room rows, each with a title and a nested four-column grid of beds
 * run by its own ApartmentBedAdapter. Every holder creates its bed adapter once with no data, and
 * onBindItem swaps in the room's bed list on each bind. A row tap goes to the inherited item click
 * listener, and a bed tap goes to RoomClickListener with both the room position and the bed
 * position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowRoomInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class WindowRoomAdapter2 extends BaseRecyclerAdapter<ApartmentWindowRoomInfo, WindowRoomAdapter2.WindowRoomViewHolder> {
	public RoomClickListener listener;
	
	public interface RoomClickListener {
		void onBedClicked(int roomPosition, int bedPosition);
	}
	public WindowRoomAdapter2(Context context, List<ApartmentWindowRoomInfo> data) {
		super(context, data);
	}
	
	public class WindowRoomViewHolder extends RecyclerView.ViewHolder {
		public TextView roomNameView;
		public ApartmentBedAdapter bedAdapter;
		
		public WindowRoomViewHolder(View itemView) {
			super(itemView);
			roomNameView = itemView.findViewById(R.id.tv_room_name);
			RecyclerView bedList = itemView.findViewById(R.id.rv_window_room);
			// Nested scrolling is turned off on the inner grid, leaving scrolling to the outer
			// list.
			bedList.setNestedScrollingEnabled(false);
			RecyclerViewUtil.setGridLayoutManager(context, bedList, 4);
			bedList.setAdapter(bedAdapter = new ApartmentBedAdapter(context, null));
			
			itemView.setOnClickListener(this::onHeaderClicked);
			bedAdapter.setOnItemClickListener(this::onBedClicked);
		}
		
		private void onHeaderClicked(View v) {
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}
		/**
		 * The bed adapter supplies only the bed index, so the room position is read from this
		 * holder at tap time.
		 */
		private void onBedClicked(int position) {
			if (listener != null) {
				listener.onBedClicked(getAdapterPosition(), position);
			}
		}
	}
	@Override
	public void onBindItem(WindowRoomViewHolder holder, int position) {
		ApartmentWindowRoomInfo info = data.get(position);
		// Builds building-floor-room text. For example, A, 3 and 101 give A-3层-101, while an empty
		// room name leaves A-3层- until the trailing dash is cut.
		StringBuilder nameBuilder = new StringBuilder();
		String buildName = info.getBuildName();
		if (!TextUtils.isEmpty(buildName)) {
			nameBuilder.append(buildName).append("-");
		}
		String floorNum = info.getFloorNum();
		if (!TextUtils.isEmpty(floorNum)) {
			nameBuilder.append(floorNum).append("层").append("-");
		}
		String roomName = info.getName();
		if (!TextUtils.isEmpty(roomName)) {
			nameBuilder.append(roomName);
		}
		String nameText = nameBuilder.toString();
		// Only one trailing dash is removed, which is enough because each part adds at most one;
		// an empty result skips the cut.
		if (!TextUtils.isEmpty(nameText) && nameText.endsWith("-")) {
			nameText = nameText.substring(0, nameText.length() - 1);
		}
		holder.roomNameView.setText(nameText);
		holder.bedAdapter.setData(info.getBedList());
	}
	
	@Override
	public WindowRoomViewHolder onCreateItem(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_window_room, parent, false);
		return new WindowRoomViewHolder(v);
	}
	
	public void setListener(RoomClickListener listener) {
		this.listener = listener;
	}
}
