/*
 * Lists CommonInfo entries as item_room_list rows that show only the entry's name. RoomHolder
 * caches its single TextView at creation, and onBindItem sets it for each position. When a
 * listener is set, whole-row taps go to the base adapter's itemClickListener as the row's adapter
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class RoomAdapter extends BaseRecyclerAdapter<CommonInfo, RoomAdapter.RoomHolder> {

    public RoomAdapter(Context context, List<CommonInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public RoomHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_list, parent, false);
        return new RoomHolder(view);
    }

    @Override
    public void onBindItem(RoomHolder holder, int position) {
        CommonInfo commonInfo = data.get(position);
        // Only the name is read from each entry; no other CommonInfo data is displayed.
        holder.name.setText(commonInfo.getName());
    }

    public class RoomHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public RoomHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_room);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * The position is read at tap time, and the tap is dropped if no listener is registered.
         */
        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
