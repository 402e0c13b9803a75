/*
 * Renders notification messages in a RecyclerView, one row per NotifyInfo with an image, content
 * text and send time. onCreateItem inflates each row and onBindItem fills it from the entry at the
 * bound position. A tap on a row reports that row's position to the adapter's item click listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.NotifyInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class NotifyListAdapter extends BaseRecyclerAdapter<NotifyInfo, NotifyListAdapter.NotifyViewHolder> {

    public NotifyListAdapter(Context context, List<NotifyInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public NotifyViewHolder onCreateItem(@NonNull ViewGroup parent, int viewType) {
        return new NotifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_room_message, parent, false));
    }

    @Override
    public void onBindItem(@NonNull NotifyViewHolder holder, int position) {
        NotifyInfo info = data.get(position);
        // The image is loaded from the record's URL through the shared HttpClient instance, with
        // def_image as the placeholder.
        HttpClient.getInstance().loadImage(info.getImg_url(), R.mipmap.def_image, holder.image);
        holder.content.setText(info.getContent());
        holder.date.setText(info.getSendtime());
    }

    public class NotifyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView content;
        private final TextView date;

        public NotifyViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_image);
            content = itemView.findViewById(R.id.tv_content);
            date = itemView.findViewById(R.id.tv_date);

            // Clicks are wired once per holder, and the position is read at tap time, so it stays
            // correct after items shift.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
