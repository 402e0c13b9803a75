/*
 * Shows a list of ConsultInfo entries in a RecyclerView, one item_consult_list row each.
 * onCreateItem inflates the row and wraps it in a ConsultHolder, which looks up the five child
 * views once. onBindItem then fills those cached views from the entry at the given position and
 * fetches the picture through the shared HttpClient. When a listener is set, row taps are passed
 * to the base adapter's itemClickListener as adapter positions.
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
import com.gardavan.smartlogistics.entity.ConsultInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class ConsultAdapter extends BaseRecyclerAdapter<ConsultInfo, ConsultAdapter.ConsultHolder> {

    public ConsultAdapter(Context context, List<ConsultInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public ConsultHolder onCreateItem(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_consult_list, parent, false);
        return new ConsultHolder(view);
    }

    @Override
    public void onBindItem(ConsultHolder holder, int position) {
        ConsultInfo consultInfo = data.get(position);
        // A new image request is made on every bind because holders are recycled, and
        // R.mipmap.def_image is given as the default image.
        HttpClient.getInstance().loadRoundedImage(consultInfo.getImgUrl(), R.mipmap.def_image,
                4, holder.image);
        holder.name.setText(consultInfo.getS_name());
        holder.time.setText(consultInfo.getInputTime());
        holder.content.setText(consultInfo.getZcontent());
        holder.type.setText(consultInfo.getContype());
    }

    /**
     * This is an inner, non-static class, so its click handler can read the adapter's
     * itemClickListener directly.
     */
    public class ConsultHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name, time, content, type;

        public ConsultHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            content = itemView.findViewById(R.id.tv_content);
            type = itemView.findViewById(R.id.tv_type);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * The position is read when the row is tapped, not when it was bound, so the reported
         * index follows later inserts or removals.
         */
        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
