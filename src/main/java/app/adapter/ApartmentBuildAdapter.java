/*
 * Shows a list of buildings, one row each with a prefixed name and three counts, and reports row
 * taps by position. The base adapter owns the data list, the context and the click listener. This
 * class only inflates rows and fills them, and each holder reads the shared listener when its row
 * is tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowBuildInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 用途：楼宇列表适配器
 */
public class ApartmentBuildAdapter extends BaseRecyclerAdapter<ApartmentWindowBuildInfo, ApartmentBuildAdapter.ApartmentBuildHolder> {

    public ApartmentBuildAdapter(Context context, List<ApartmentWindowBuildInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ApartmentBuildHolder holder, int position) {
        ApartmentWindowBuildInfo data = this.data.get(position);
        holder.nameView.setText("楼寓：" + data.getName());
        // Each count is turned into a string first, because TextView.setText with a bare int would
        // look it up as a string resource id.
        holder.academyCountView.setText(String.valueOf(data.getFacultyCount()));
        holder.bedCountView.setText(String.valueOf(data.getBedCount()));
        holder.stayCountView.setText(String.valueOf(data.getBedHaveCount()));
    }

    @Override
    public ApartmentBuildHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apartment_window_build, parent, false);
        return new ApartmentBuildHolder(view);
    }

    public class ApartmentBuildHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView academyCountView;
        public final TextView bedCountView;
        public final TextView stayCountView;

        public ApartmentBuildHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_build_name);
            academyCountView = itemView.findViewById(R.id.tv_academy_count);
            bedCountView = itemView.findViewById(R.id.tv_bed_count);
            stayCountView = itemView.findViewById(R.id.tv_stay_count);

            // The tap reads getAdapterPosition at click time rather than keeping the bound
            // position, so the reported index follows later inserts or removals. If no listener is
            // set, taps are ignored.
            itemView.setOnClickListener(this::onRowClick);
        }

        private void onRowClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
