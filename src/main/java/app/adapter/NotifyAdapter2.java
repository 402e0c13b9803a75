/*
 * Shows NotifyInfo notifications as item_notify rows with an image, title, creation time, read
 * state and click count. onCreateItem inflates a row into a NotifyHolder that caches its five
 * views. onBindItem fills them from the entry at the position and loads the image through the
 * shared HttpClient. When a listener is set, whole-row taps go to the base adapter's
 * itemClickListener as adapter positions.
 */
package app.adapter;

import android.content.Context;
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

public class NotifyAdapter2 extends BaseRecyclerAdapter<NotifyInfo, NotifyAdapter2.NotifyHolder> {


    public NotifyAdapter2(Context context, List<NotifyInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public NotifyHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notify, parent, false);
        return new NotifyHolder(view);
    }

    @Override
    public void onBindItem(NotifyHolder holder, int position) {
        NotifyInfo notifyInfo = data.get(position);
        // Because rows are recycled, the image is requested again on every bind, with
        // R.mipmap.def_image given as the default.
        HttpClient.getInstance().loadRoundedImage(notifyInfo.getImgUrl(),
                R.mipmap.def_image, 4, holder.image);
        holder.title.setText(notifyInfo.getTitle());
        holder.time.setText(notifyInfo.getCreateDate());
        // The read state is set as text directly from getIsRead, with no mapping to a label here.
        holder.state.setText(notifyInfo.getIsRead());
        // The click count is converted with String.valueOf before display; for example, 12 becomes
        // "12".
        holder.read.setText(String.valueOf(notifyInfo.getClick()));
    }

    public class NotifyHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView time;
        public TextView state;
        public TextView read;

        public NotifyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_notify_image);
            title = itemView.findViewById(R.id.tv_notify_title);
            time = itemView.findViewById(R.id.tv_notify_time);
            state = itemView.findViewById(R.id.tv_notify_state);
            read = itemView.findViewById(R.id.tv_notify_read);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * The position is read when the row is tapped, so it reflects the row's place at that
         * moment.
         */
        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
