/*
 * Renders RoomInfo entries as room tiles in item_online_choose_room rows. Each tile has a
 * one-character rental-type badge with its own text color and background, a vacancy count, a
 * background chosen by the room's sex, and a label joining the room name and room type name. The
 * holder caches the views when onCreateItem builds a row, and onBindItem fills them per position.
 * A tap sends the adapter position to the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RoomInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class RoomAdapter2 extends BaseRecyclerAdapter<RoomInfo, RoomAdapter2.RoomViewHolder> {

    public RoomAdapter2(Context context, List<RoomInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(RoomViewHolder holder, int position) {
        RoomInfo item = data.get(position);

        String roomType = item.getTyName();
        // Maps the type name to a badge: daily "日租" to "日", monthly "月租" to "月", long-term "长租" to
        // "长", and "全部" to "混", each with a matching color and bordered shape. Any other name
        // leaves the badge as the last bind of this recycled holder left it.
        switch (roomType) {
            case "日租":
                holder.typeText.setText("日");
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.color_3ed351));
                holder.typeText.setBackgroundResource(R.drawable.shape_rect_st13ed351_co2);
                break;
            case "月租":
                holder.typeText.setText("月");
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.color_0183ea));
                holder.typeText.setBackgroundResource(R.drawable.shape_rect_st10183ea_co2);
                break;
            case "长租":
                holder.typeText.setText("长");
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.color_56c6d8));
                holder.typeText.setBackgroundResource(R.drawable.shape_rect_st156c6d8_co2);
                break;
            case "全部":
                holder.typeText.setText("混");
                holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.color_ff));
                holder.typeText.setBackgroundResource(R.drawable.shape_rect_co2_ff9415);
                break;
            default:
                break;
        }
        // Prefixes the total with "空", so a total of 3 shows "空3".
        String count = "空" + item.getTotal();
        holder.countText.setText(count);

        String roomSex = item.getRoomSex();
        // TextUtils.equals accepts null, so a missing sex value falls to the last branch. "男" and
        // "女" get their own backgrounds and anything else gets shape_rect_c6.
        if (TextUtils.equals(roomSex, "男")) {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_rect_48aae2);
        } else if (TextUtils.equals(roomSex, "女")) {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_rect_dd4848);
        } else {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_rect_c6);
        }

        // Joined with one space, so name "A101" and type name "Double" give "A101 Double".
        String roomName = item.getName() + " " + item.getRtName();
        holder.nameText.setText(roomName);
    }

    @Override
    public RoomViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_online_choose_room, parent, false);
        return new RoomViewHolder(itemView);
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout sexLayout;
        private final ImageView image;
        private final TextView typeText;
        private final TextView countText;
        private final TextView nameText;

        public RoomViewHolder(View itemView) {
            super(itemView);

            sexLayout = itemView.findViewById(R.id.rl_sex);
            image = itemView.findViewById(R.id.iv_image);
            typeText = itemView.findViewById(R.id.tv_type);
            countText = itemView.findViewById(R.id.tv_count);
            nameText = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
