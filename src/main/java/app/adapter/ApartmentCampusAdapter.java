/*
 * Shows campuses as rows with a name and four counts, one row for each item in the base adapter's
 * data list. Rows are inflated in onCreateItem and filled in onBindItem. A tap on any row is
 * forwarded, with its current adapter position, to the click listener held by the base adapter, if
 * one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowCampusInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 用途：校区列表适配器
 */
public class ApartmentCampusAdapter extends BaseRecyclerAdapter<ApartmentWindowCampusInfo, ApartmentCampusAdapter.CampusHolder> {

    public ApartmentCampusAdapter(Context context, List<ApartmentWindowCampusInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(CampusHolder holder, int position) {
        ApartmentWindowCampusInfo data = this.data.get(position);
        holder.campusName.setText(data.getName());
        holder.academyCount.setText(data.getFacultyCount());
        holder.buildCount.setText(data.getBuildCount());
        holder.bedCount.setText(data.getBedCount());
        holder.stayCount.setText(data.getBedHaveCount());
    }

    @Override
    public CampusHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apartment_window_campus, parent, false);
        return new CampusHolder(view);
    }

    public class CampusHolder extends RecyclerView.ViewHolder {
        public TextView campusName;
        public TextView academyCount;
        public TextView buildCount;
        public TextView bedCount;
        public TextView stayCount;

        /**
         * Views are looked up once per holder and reused whenever RecyclerView recycles the row
         * for another position, so onBindItem must set every field again each time.
         */
        public CampusHolder(View itemView) {
            super(itemView);
            campusName = itemView.findViewById(R.id.tv_campus_name);
            academyCount = itemView.findViewById(R.id.tv_academy_count);
            buildCount = itemView.findViewById(R.id.tv_build_count);
            bedCount = itemView.findViewById(R.id.tv_bed_count);
            stayCount = itemView.findViewById(R.id.tv_stay_count);

            // The handler reads getAdapterPosition when tapped, so the index matches the list as
            // it stands at that moment.
            itemView.setOnClickListener(this::onRowClick);
        }

        private void onRowClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
