/*
 * Binds a list of notices into rows that show a rounded picture, a title, a release date and a
 * pinned label. The holder hides the row's state text and read icon once, when it is created, and
 * reuses the tv_notify_read text view to show the pinned label. onBindItem then fills the other
 * views from each NotifyInfo. A click on any row passes its adapter position to the inherited
 * itemClickListener.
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
import com.gardavan.smartlogistics.entity.NotifyInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class NotifyAdapter extends BaseRecyclerAdapter<NotifyInfo, NotifyAdapter.NotifyViewHolder> {

    public NotifyAdapter(Context context, List<NotifyInfo> items) {
        super(context, items);
    }

    @Override
    public NotifyViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notify, parent, false);
        return new NotifyViewHolder(itemView);
    }

    @Override
    public void onBindItem(NotifyViewHolder holder, int position) {
        NotifyInfo item = data.get(position);
        // 4 is passed as the corner argument to the rounded loader, with def_image as the default
        // picture.
        HttpClient.getInstance().loadRoundedImage(item.getImgUrl(), R.mipmap.def_image, 4, holder.imageView );
        holder.titleView.setText(item.getTitle());
        holder.timeView.setText(item.getReleaseDate());
        // Only the exact string 是 (yes) marks a notice as pinned; null or any other value leaves
        // the label empty.
        if(TextUtils.equals(item.getIsTop(),"是")){
            holder.topView.setText("置顶");
        }else{
            // The text must be cleared because holders are recycled; without this, a pinned row's
            // label would stay on an unpinned row.
            holder.topView.setText("");
        }
    }

    public class NotifyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView;
        public TextView timeView;
        public TextView topView;

        public NotifyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_notify_image);
            titleView = itemView.findViewById(R.id.tv_notify_title);
            timeView = itemView.findViewById(R.id.tv_notify_time);
            TextView stateView = itemView.findViewById(R.id.tv_notify_state);
            ImageView readIconView = itemView.findViewById(R.id.iv_notify_read);
            // The view whose id is named for read state holds the pinned label text.
            topView = itemView.findViewById(R.id.tv_notify_read);

            // Hidden once here; this adapter never shows these views again.
            readIconView.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
