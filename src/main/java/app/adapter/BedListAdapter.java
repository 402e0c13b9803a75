/*
 * Shows a list of dorm bed records, one row per AcademyWindowBedInfo, each with an avatar and a
 * label. onCreateItem inflates a row into a BedViewHolder, and onBindItem fills it from the data
 * entry at that position. A tap on a row is forwarded to the adapter's item click listener with
 * the row's position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AcademyWindowBedInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class BedListAdapter extends BaseRecyclerAdapter<AcademyWindowBedInfo, BedListAdapter.BedViewHolder> {

    public BedListAdapter(Context context, List<AcademyWindowBedInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public BedViewHolder onCreateItem(@NonNull ViewGroup parent, int viewType) {
        return new BedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apartment_window_bed, parent, false));
    }

    @Override
    public void onBindItem(@NonNull BedViewHolder holder, int position) {
        // Rows are recycled, so every branch below sets both the label text and its color,
        // replacing whatever the previous row left.
        AcademyWindowBedInfo info = data.get(position);
        HttpClient.getInstance().loadPlaceholderImage(info.getImgUrl(), R.mipmap.def_head, holder.avatar);
        // A record with a non-empty bed id is labelled with its bed name; one with a null or empty
        // bed id falls back to the student number.
        if (!TextUtils.isEmpty(info.getBedId())) {
            holder.bedName.setText(info.getBedName());
        }else {
            holder.bedName.setText(info.getStuNum());
        }
        // Highlight the dorm leader's bed
        if (TextUtils.equals(info.getDormitorLeader(), "1")) {
            // TextUtils.equals is null-safe, so a missing leader flag counts as not leader, and
            // only the exact string "1" gets the highlight color.
            holder.bedName.setTextColor(ContextCompat.getColor(context, R.color.color_ff4a15));
        } else {
            holder.bedName.setTextColor(ContextCompat.getColor(context, R.color.color_4d));
        }
    }

    public class BedViewHolder extends RecyclerView.ViewHolder {

        private final ImageView avatar;
        private final TextView bedName;

        public BedViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_user_head);
            bedName = itemView.findViewById(R.id.tv_bed_name);

            // The listener is attached once per holder rather than on every bind, and the position
            // is read at tap time, so it follows moved items.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
