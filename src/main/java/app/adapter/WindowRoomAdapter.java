/*
 * Shows rooms as rows, each with a door label and a nested bed list driven by its own
 * BedListAdapter. onBindItem builds the label from the area, building and room names and hands the
 * room's bed list to the row's nested adapter. A tap on a bed is reported through
 * OnBedSelectListener as the pair of outer room position and inner bed position. A tap on the row
 * itself goes to itemClickListener.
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
import com.gardavan.smartlogistics.entity.AcademyWindowRoomInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

/**
 * @description 宿舍房间及床位列表
 */
public class WindowRoomAdapter extends BaseRecyclerAdapter<AcademyWindowRoomInfo, WindowRoomAdapter.WindowRoomHolder> {

    public OnBedSelectListener listener;

    public WindowRoomAdapter(Context context, List<AcademyWindowRoomInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(WindowRoomHolder holder, int position) {
        AcademyWindowRoomInfo windowRoomInfo = data.get(position);
        // 设置门牌号
        String roomId = windowRoomInfo.getRoomId();
        // An empty roomId shows "未入住". Otherwise the non-empty name parts are joined with "-".
        if (!TextUtils.isEmpty(roomId)) {
            StringBuilder roomBuilder = new StringBuilder();
            // 区域
            String areaName = windowRoomInfo.getAreaName();
            if (!TextUtils.isEmpty(areaName)) {
                roomBuilder.append(areaName).append("-");
            }
            // 楼宇
            String buildName = windowRoomInfo.getBuildName();
            if (!TextUtils.isEmpty(buildName)) {
                roomBuilder.append(buildName).append("-");
            }
            // 房间
            String roomName = windowRoomInfo.getRoomName();
            if (!TextUtils.isEmpty(roomName)) {
                roomBuilder.append(roomName);
            }
            String roomStr = roomBuilder.toString();
            // Only one trailing dash is removed, which covers an empty room name. Example: area
            // "A", building "3" and room "" build "A-3-", which shows as "A-3". With all three
            // names empty, the label is blank.
            if (!TextUtils.isEmpty(roomStr) && roomStr.endsWith("-")) {
                roomStr = roomStr.substring(0, roomStr.length() - 1);
            }
            holder.roomNameView.setText(roomStr);
        } else {
            holder.roomNameView.setText("未入住");
        }
        // The nested adapter is created once per holder, so each bind swaps in this room's beds
        // instead of building a new adapter.
        holder.bedAdapter.setData(windowRoomInfo.getBedList());
    }

    @Override
    public WindowRoomHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_window_room, parent, false);
        return new WindowRoomHolder(itemView);
    }

    /**
     * 设置选中床位回调
     */
    public void setOnRoomClickListener(OnBedSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 床位选中回调接口
     */
    public interface OnBedSelectListener {

        void onBedSelected(int window, int bed);
    }

    public class WindowRoomHolder extends RecyclerView.ViewHolder {

        public TextView roomNameView;
        public BedListAdapter bedAdapter;

        public WindowRoomHolder(View itemView) {
            super(itemView);
            roomNameView = itemView.findViewById(R.id.tv_room_name);
            RecyclerView bedList = itemView.findViewById(R.id.rv_window_room);
            // Disabling nested scrolling lets the outer list handle scroll gestures that start on
            // the bed list.
            bedList.setNestedScrollingEnabled(false);
            RecyclerViewUtil.setGridLayoutManager(context, bedList, 4);
            bedList.setAdapter(bedAdapter = new BedListAdapter(context, null));
            itemView.setOnClickListener(this::onItemClick);
            bedAdapter.setOnItemClickListener(this::onBedItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        /**
         * The first argument is the outer row's position at tap time, and the second is the bed's
         * index inside that room's list.
         */
        private void onBedItemClick(int position) {
            if (listener != null) {
                listener.onBedSelected(getAdapterPosition(), position);
            }
        }
    }
}
