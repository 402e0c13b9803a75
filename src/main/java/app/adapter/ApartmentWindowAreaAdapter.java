/*
 * Shows one row per campus area with its name and four counts, and reports row taps by adapter
 * position. onCreateItem inflates the row layout, and the holder looks up its five text views
 * once. onBindItem then fills those views from the entry at the same index of the inherited data
 * list. A tap goes through the holder to the shared item click listener, if one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowAreaInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * describe: 宿舍报修校区列表适配器
 * <p>
 */
public class ApartmentWindowAreaAdapter extends BaseRecyclerAdapter<ApartmentWindowAreaInfo, ApartmentWindowAreaAdapter.AreaViewHolder> {

    public ApartmentWindowAreaAdapter(Context context,List<ApartmentWindowAreaInfo> areaList) {
        super(context,areaList);
    }

    @Override
    public void onBindItem(AreaViewHolder holder, int position) {
        // Reads from the list the base class was built with, so position must be within that
        // list's current size.
        ApartmentWindowAreaInfo area = data.get(position);
        holder.nameText.setText(area.getName());
        // Each count getter is passed straight to setText, with no formatting applied here.
        holder.academyCountText.setText(area.getFacultyCount());
        holder.buildCountText.setText(area.getBuildCount());
        holder.bedCountText.setText(area.getBedCount());
        holder.stayCountText.setText(area.getBedHaveCount());
    }

    @Override
    public AreaViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row to the parent
        // itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_apartment_window_area, parent, false);
        return new AreaViewHolder(itemView);
    }

    /**
     * describe: 校区列表视图类
     * <p>
     */
    public class AreaViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView academyCountText;
        public TextView buildCountText;
        public TextView bedCountText;
        public TextView stayCountText;

        public AreaViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_area_name);
            academyCountText = itemView.findViewById(R.id.tv_academy_count);
            buildCountText = itemView.findViewById(R.id.tv_build_count);
            bedCountText = itemView.findViewById(R.id.tv_bed_count);
            stayCountText = itemView.findViewById(R.id.tv_stay_count);
            // The whole row is clickable, and the position is read when the tap happens, not when
            // the row was bound.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the list is being
                // updated, and that value is passed to the listener unchanged.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
