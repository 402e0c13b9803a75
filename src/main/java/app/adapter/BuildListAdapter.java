/*
 * Shows BuildInfo records as RecyclerView rows, each with a rounded picture and three text fields.
 * onCreateItem inflates the row layout into a BuildViewHolder, and onBindItem fills it from the
 * item at the given position. Taps are passed on as adapter positions to the base class's
 * itemClickListener.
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
import com.gardavan.smartlogistics.entity.BuildInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * Description: 宿舍楼列表适配器
 */
public class BuildListAdapter extends BaseRecyclerAdapter<BuildInfo, BuildListAdapter.BuildViewHolder> {

    public BuildListAdapter(Context context, List<BuildInfo> data) {
        super(context, data);
    }

    @Override
    public BuildViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_build_list, parent, false);
        return new BuildViewHolder(view);
    }

    @Override
    public void onBindItem(BuildViewHolder holder, int position) {
        BuildInfo info = data.get(position);
        // The picture is loaded from getPlaneSrc through HttpClient with a corner radius of 8, and
        // R.mipmap.def_build is passed as the default image.
        HttpClient.getInstance().loadRoundedImage(info.getPlaneSrc(), R.mipmap.def_build, 8, holder.imageView);
        holder.nameView.setText(info.getName());
        holder.bedCountView.setText(info.getDesign());
        holder.delCountView.setText(info.getDelFlag());
    }

   public class BuildViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView bedCountView;
        public TextView delCountView;
        /**
         * The four views are looked up once per holder, so each bind only sets their content. The
         * click listener is also attached here, so it serves every item this recycled view is
         * later bound to.
         */
        public BuildViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            nameView = itemView.findViewById(R.id.tv_name);
            bedCountView = itemView.findViewById(R.id.tv_bed_count);
            delCountView = itemView.findViewById(R.id.tv_del_count);
            itemView.setOnClickListener(this::onItemClicked);
        }

       /**
        * getAdapterPosition is read when the tap happens, so the index follows the item's current
        * place in the adapter rather than its place when it was bound. With no itemClickListener
        * the tap does nothing.
        */
       private void onItemClicked(View v) {
           if (itemClickListener != null) {
               itemClickListener.onItemClick(getAdapterPosition());
           }
       }
    }
}
