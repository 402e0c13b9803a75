/*
 * Shows a roster of students in a RecyclerView. onCreateItem inflates one row layout per holder,
 * and onBindItem copies each ElectronicRosterInfo's id, name, class and bed text into that row and
 * asks HttpClient to load its picture. Each holder registers its row click once, and the click
 * forwards the row's current adapter position to the inherited itemClickListener when one is set.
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
import com.gardavan.smartlogistics.entity.ElectronicRosterInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class ElectionRosterAdapter extends BaseRecyclerAdapter<ElectronicRosterInfo, ElectionRosterAdapter.RosterViewHolder> {

    public ElectionRosterAdapter(Context context, List<ElectronicRosterInfo> items) {
        super(context, items);
    }

    @Override
    public RosterViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_election_folwer_list, parent, false);
        return new RosterViewHolder(itemView);
    }

    @Override
    public void onBindItem(RosterViewHolder holder, int position) {
        ElectronicRosterInfo item = data.get(position);
        holder.numberView.setText(item.getS_id());
        // def_image is handed to the loader as the default picture for this ImageView.
        HttpClient.getInstance().loadImage(item.getImg_url(),R.mipmap.def_image,holder.headView);
        holder.nameView.setText(item.getS_name());
        holder.classView.setText(item.getClassinfo());
        // Bed information is shown in the view whose id is named for an address.
        holder.addressView.setText(item.getBedinfo());
    }

    public class RosterViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public ImageView headView;
        public TextView nameView;
        public TextView classView;
        public TextView addressView;

        public RosterViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tv_student_number);
            headView = itemView.findViewById(R.id.iv_student_head);
            nameView = itemView.findViewById(R.id.tv_student_name);
            classView = itemView.findViewById(R.id.tv_student_class);
            addressView = itemView.findViewById(R.id.tv_student_address);
            // The listener is attached once per holder, not on every bind, so the position is read
            // at click time and stays correct after recycling.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        // item click

        private void onItemClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while a row is being removed, and that
            // value is passed on unchanged.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
