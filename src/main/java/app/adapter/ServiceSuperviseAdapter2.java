/*
 * Lists service supervision messages. Each row has the replier's avatar, a "<name> 对我进行评论" line, a
 * title, content and a creation time. Binding loads the avatar through the shared HttpClient
 * instance and fills the text views. Row taps reach the inherited item click listener with the
 * adapter position.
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
import com.gardavan.smartlogistics.entity.ServiceSuperviseInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * 服务监督消息列表适配器
 */
public class ServiceSuperviseAdapter2 extends BaseRecyclerAdapter<ServiceSuperviseInfo, ServiceSuperviseAdapter2.ServiceSuperviseViewHolder> {

    public ServiceSuperviseAdapter2(Context context, List<ServiceSuperviseInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ServiceSuperviseViewHolder holder, int position) {
        ServiceSuperviseInfo info = data.get(position);
        String headUrl = info.getReply_portrait_url();
        // The getter puts AppConfig.baseUrl before a stored path. A null path becomes the literal
        // "null" after the base. def_head is the placeholder.
        HttpClient.getInstance().loadPlaceholderImage(headUrl,
                R.mipmap.def_head, holder.headView);
        // String concatenation turns a null reply name into "null 对我进行评论". For example, a name A
        // gives "A 对我进行评论".
        holder.replyNameView.setText(info.getReplyName() + " 对我进行评论");
        holder.titleView.setText(info.getTitle());
        holder.contentView.setText(info.getContent());
        holder.timeView.setText(info.getCreateDate());
    }

    @Override
    public ServiceSuperviseViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_service_supervise_message, parent, false);
        return new ServiceSuperviseViewHolder(contentView);
    }

    public class ServiceSuperviseViewHolder extends RecyclerView.ViewHolder {

        public ImageView headView;
        public TextView replyNameView;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;

        public ServiceSuperviseViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_supervise_head);
            replyNameView = itemView.findViewById(R.id.tv_supervise_user);
            titleView = itemView.findViewById(R.id.tv_supervise_title);
            contentView = itemView.findViewById(R.id.tv_supervise_content);
            timeView = itemView.findViewById(R.id.tv_supervise_time);

            // The listener is set once in the constructor, so the position is read at tap time.
            itemView.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View view) {
            if (itemClickListener != null) {
                // RecyclerView.NO_POSITION is forwarded unchanged if the row has no adapter
                // position.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
