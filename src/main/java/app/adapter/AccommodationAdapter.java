/*
 * Shows AccommodationInfo records as a list, inflating one row per entry and filling in its worker
 * number and name. Each AccommodationViewHolder reads approveStatus once, in its constructor, to
 * set the approve label's visibility and the arrow image. Row taps go to the base adapter's
 * itemClickListener with the tapped adapter position.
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
import com.gardavan.smartlogistics.entity.AccommodationInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class AccommodationAdapter extends BaseRecyclerAdapter<AccommodationInfo, AccommodationAdapter
        .AccommodationViewHolder> {

    // 0 hides the approve label and uses the gray arrow
    public int approveStatus = 0;
    @Override
    public AccommodationViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new AccommodationViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_accommodation_list, parent,
                        false));
    }

    @Override
    public void onBindItem(AccommodationViewHolder holder, int position) {
        holder.workerNumber.setText(data.get(position).getNumber());
        holder.userName.setText(data.get(position).getName());
    }

    public class AccommodationViewHolder extends RecyclerView.ViewHolder {

        public TextView workerNumber, userName, company, approve;
        public ImageView arrow;

        public AccommodationViewHolder(View itemView) {
            super(itemView);
            workerNumber = itemView.findViewById(R.id.tv_worker_number);
            userName = itemView.findViewById(R.id.tv_user_name);
            company = itemView.findViewById(R.id.tv_user_company);
            approve = itemView.findViewById(R.id.tv_approve);
            arrow = itemView.findViewById(R.id.iv_arr);
            approve.setVisibility((approveStatus == 0) ? View.GONE : View.VISIBLE);
            arrow.setImageResource((approveStatus == 0) ? R.mipmap.arr_right_gray : R.mipmap.arr_right_blue);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public AccommodationAdapter(Context context, List<AccommodationInfo> data) {
        super(context, data);
    }
}
