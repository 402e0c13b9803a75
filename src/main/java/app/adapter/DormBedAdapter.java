/*
 * Shows the beds of one dorm room, each with the bed name, the occupant's photo, name, class and
 * hobby. onBindItem colours the bed name by occupancy. It loads the photo through the shared
 * HttpClient with def_head as the placeholder, and sets the three text fields from the BedInfo at
 * that position. Row taps go to the inherited item click listener with the adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BedInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class DormBedAdapter extends BaseRecyclerAdapter<BedInfo, DormBedAdapter.DormBedViewHolder> {

    public DormBedAdapter(Context context, List<BedInfo> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(DormBedViewHolder holder, int position) {
        BedInfo item = data.get(position);
        holder.nameView.setText(item.getBedName());
        // Only a state exactly equal to "已入住" (checked in) gets the primary colour. Any other
        // text, including null, gets the color_e63232 resource. Both branches set a colour, so a
        // recycled row never keeps the previous bed's colour.
        if(TextUtils.equals(item.getState(),"已入住")){
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.color_primary));
        }else{
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.color_e63232));
        }
        HttpClient.getInstance().loadPlaceholderImage(item.getImg_url(),R.mipmap.def_head,holder.headView);
        holder.studentNameView.setText(item.getStudentName());
        holder.classView.setText(item.getOrganizeName());
        holder.interestView.setText(item.getHobby());

    }

    @Override
    public DormBedViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dorm_room_bed, parent, false);
        return new DormBedViewHolder(view);
    }

    public class DormBedViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView headView;
        TextView studentNameView;
        TextView classView;
        TextView interestView;

        /**
         * Looks up the five views once per inflated row; onBindItem only sets their content.
         */
        public DormBedViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_bed_name);
            this.headView = itemView.findViewById(R.id.iv_student_head);
            this.studentNameView = itemView.findViewById(R.id.tv_student_name);
            this.classView = itemView.findViewById(R.id.tv_student_class);
            this.interestView = itemView.findViewById(R.id.tv_student_interest);

            itemView.setOnClickListener(this::onItemClicked);
        }
        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
