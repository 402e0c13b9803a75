/*
 * Binds a list of ApartmentWindowBedInfo records to RecyclerView rows that show an avatar and a
 * bed name. onCreateItem inflates the row layout into a BedViewHolder. onBindItem reads the record
 * at the given position from the inherited data list and fills that holder. The bed name colour is
 * set on every bind, so a reused holder never keeps the colour of an earlier record. Row clicks go
 * to the inherited item click listener as the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowBedInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * 窗口寝室床位列表适配器
 */

public class ApartmentBedAdapter
        extends BaseRecyclerAdapter<ApartmentWindowBedInfo, ApartmentBedAdapter.BedViewHolder> {

    public ApartmentBedAdapter(Context context, List<ApartmentWindowBedInfo> data) {
        super(context, data);
    }

    @Override
    public BedViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_apartment_window_bed, parent, false);
        return new BedViewHolder(view);
    }

    @Override
    public void onBindItem(BedViewHolder holder, int position) {
        // The record is read by the position RecyclerView passes in, so the data list must not
        // shrink between a change notification and this bind.
        ApartmentWindowBedInfo info = data.get(position);

        // 用户头像
        HttpClient.getInstance().loadPlaceholderImage(
                info.getImgUrl(), R.mipmap.def_head, holder.getUserHead());

        // 用户床位
        holder.getBedName().setText(info.getBedName());

        // 寝室长字体变色
        if (TextUtils.equals(info.getDormitorLeader(), "1")) {
            // Reached only when the leader flag is exactly "1". TextUtils.equals treats a null
            // flag as unequal, so null falls to the default colour below.
            holder.getBedName().setTextColor(ContextCompat.getColor(context, R.color.color_ff4a15));
        } else {
            // This branch is required because holders are reused: without it, a row last bound to
            // a leader would keep the highlight colour.
            holder.getBedName().setTextColor(ContextCompat.getColor(context, R.color.color_4d));
        }
    }

    public class BedViewHolder extends RecyclerView.ViewHolder {

        private final ImageView userHead;
        private final TextView bedName;

        public BedViewHolder(View itemView) {
            super(itemView);
            userHead = itemView.findViewById(R.id.iv_user_head);
            bedName = itemView.findViewById(R.id.tv_bed_name);

            // The listener is registered once per holder, not per bind, so it reads the position
            // when the click happens rather than the position the row was bound at.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private ImageView getUserHead() {
            return userHead;
        }

        private TextView getBedName() {
            return bedName;
        }

        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
