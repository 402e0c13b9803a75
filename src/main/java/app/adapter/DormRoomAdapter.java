/*
 * Shows a floor's rooms, and each row holds its own nested grid of beds. Every room holder creates
 * one BedAdapter and its grid when it is built. onBindItem then hands that adapter the room's bed
 * list and sets the grid's column count from the number of beds. All rows show the same floor
 * label, taken from floorName. A tap on a room and a tap on any bed inside it are both reported
 * with the room's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BedInfo;
import com.gardavan.smartlogistics.entity.RoomInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class DormRoomAdapter extends BaseRecyclerAdapter<RoomInfo, DormRoomAdapter.DormRoomViewHolder> {
    /**
     * Shared by every row and read in onBindItem. Rows bound before setFloorName keep the old or
     * null label until they are bound again.
     */
    private String floorName;

    public DormRoomAdapter(Context context, List<RoomInfo> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(DormRoomViewHolder holder, int position) {
        RoomInfo item = data.get(position);
        holder.floorView.setText(floorName);
        holder.roomNameView.setText(item.getName());
        List<BedInfo> bedInfoList = item.getBedInfo();
        // more beds in a room get more columns
        if (bedInfoList!=null){
            if (bedInfoList.size()<=4){
                RecyclerViewUtil.setGridLayoutManager(context, holder.bedListView, 2);
            }else if (bedInfoList.size()<=6){
                RecyclerViewUtil.setGridLayoutManager(context, holder.bedListView, 3);
            }else{
                RecyclerViewUtil.setGridLayoutManager(context, holder.bedListView, 4);
            }
        }
        // Runs on every bind, even for a null list, so the nested adapter gets this room's list
        // instead of keeping the previous room's.
        holder.bedAdapter.setData(bedInfoList);
    }

    @Override
    public DormRoomViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_room_list, parent, false);
        return new DormRoomViewHolder(view);
    }

    public class DormRoomViewHolder extends RecyclerView.ViewHolder {
        TextView floorView;
        TextView roomNameView;
        RecyclerView bedListView;
        BedAdapter bedAdapter;

        public DormRoomViewHolder(View itemView) {
            super(itemView);
            this.floorView = itemView.findViewById(R.id.tv_floor_name);
            this.roomNameView = itemView.findViewById(R.id.tv_room_name);
            this.bedListView = itemView.findViewById(R.id.rv_bed_list);

            RecyclerViewUtil.setGridLayoutManager(context, bedListView, 4);
            bedAdapter = new BedAdapter(context, null);
            bedListView.setAdapter(bedAdapter);
            bedAdapter.setOnItemClickListener(position -> onBedClicked(position));

            itemView.setOnClickListener(this::onRoomClicked);
        }

        /**
         * The bed's own index is not passed on. The listener gets the room position, the same as
         * for a tap on the room.
         */
        private void onBedClicked(int position) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onRoomClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
