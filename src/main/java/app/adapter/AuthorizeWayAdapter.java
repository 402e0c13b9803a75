/*
 * Lists CommonInfo entries by name in item_authorize_way rows, with a divider under every row
 * except the last. Row taps are forwarded by adapter position to the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class AuthorizeWayAdapter extends BaseRecyclerAdapter<CommonInfo, AuthorizeWayAdapter.AuthorizeWayViewHolder> {

    public AuthorizeWayAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(AuthorizeWayViewHolder holder, int position) {
        // The divider is set both ways on each bind because holders are recycled. With 4 items,
        // position 3 hides it and positions 0–2 show it; a one-item list hides it on its only row.
        if (position == data.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        CommonInfo item = data.get(position);

        holder.nameText.setText(item.getName());
    }

    @Override
    public AuthorizeWayViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_authorize_way, parent, false);
        return new AuthorizeWayViewHolder(itemView);
    }

    public class AuthorizeWayViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        /**
         * Separator view below the row text, shown or hidden by onBindItem according to position.
         */
        private View divider;

        public AuthorizeWayViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_authorize_name);
            divider = itemView.findViewById(R.id.v_line);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
