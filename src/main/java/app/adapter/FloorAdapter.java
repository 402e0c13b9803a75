/*
 * Lists ApartmentWindowFloorInfo floors as item_apartment_window_floor rows, each with a floor
 * label and bed, occupied and empty counts. A tap on the row as a whole goes to the base adapter's
 * itemClickListener. Each row also has three tappable count blocks, and their taps go to a
 * separate FloorListener set through setListener. Both paths report the row's adapter position
 * read at tap time, and each path is skipped while its listener is null.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ApartmentWindowFloorInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class FloorAdapter extends BaseRecyclerAdapter<ApartmentWindowFloorInfo, FloorAdapter.FloorHolder> {

    /**
     * This field is public and can also be set through setListener; while it is null, taps on the
     * count blocks are ignored.
     */
    public FloorListener listener;

    public FloorAdapter(Context context, List<ApartmentWindowFloorInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public FloorHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apartment_window_floor, parent, false);
        return new FloorHolder(view);
    }

    @Override
    public void onBindItem(FloorHolder holder, int position) {
        ApartmentWindowFloorInfo info = data.get(position);
        // The label is the name, a hyphen, the floor number and the 层 suffix; for example, name
        // "A" and floor 3 give "A-3层".
        holder.name.setText(info.getName() + "-" + info.getFloorNum() + "层");
        holder.bedCount.setText(info.getBedCount());
        holder.stayCount.setText(info.getBedHaveCount());
        // The empty column is filled from getBedEmptyCount.
        holder.unStayCount.setText(info.getBedEmptyCount());
    }

    public class FloorHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView bedCount;
        public TextView stayCount;
        public TextView unStayCount;

        public FloorHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_floor_name);
            bedCount = itemView.findViewById(R.id.tv_bed_count);
            stayCount = itemView.findViewById(R.id.tv_stay_count);
            unStayCount = itemView.findViewById(R.id.tv_un_stay_count);

            // The three LinearLayouts are needed only to attach click listeners, so they stay
            // local instead of becoming holder fields.
            LinearLayout llBedCount = itemView.findViewById(R.id.ll_bed_count);
            LinearLayout llStayCount = itemView.findViewById(R.id.ll_stay_count);
            LinearLayout llUnStayCount = itemView.findViewById(R.id.ll_un_stay_count);

            itemView.setOnClickListener(v -> onItemClick(v));
            // A clickable child consumes its own touch, so tapping a count block raises only the
            // block's event and not the row's itemClickListener.
            llBedCount.setOnClickListener(v -> onBedClick(v));
            llStayCount.setOnClickListener(v -> onStayClick(v));
            llUnStayCount.setOnClickListener(v -> onUnStayClick(v));
        }

        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onBedClick(View v) {
            if(listener != null) {
                listener.onBedClick(getAdapterPosition());
            }
        }

        private void onStayClick(View v) {
            if(listener != null) {
                listener.onStayClick(getAdapterPosition());
            }
        }

        /**
         * Taps on the empty-count block are delivered through FloorListener.onItemClick.
         */
        private void onUnStayClick(View v) {
            if(listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

    }

    public void setListener(FloorListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps from the three count blocks; each method is given the row's adapter position.
     */
    public interface FloorListener {
        void onItemClick(int position);

        void onStayClick(int position);

        void onBedClick(int position);
    }
}
