/*
 * Shows lost-property entries as a list of rows, each with an icon and a name. The holder finds
 * its image and text views once per inflated row. onBindItem sets the icon from the entry's
 * drawable resource id and sets the name text for the item at that position. Row taps go to the
 * inherited item click listener with the adapter position, and are dropped when no listener is
 * set.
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
import com.gardavan.smartlogistics.entity.LostPropertyInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class LostPropertyAdapter2 extends BaseRecyclerAdapter<LostPropertyInfo, LostPropertyAdapter2.LostPropertyViewHolder> {

    public LostPropertyAdapter2(Context context, List<LostPropertyInfo> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(LostPropertyViewHolder holder, int position) {
        LostPropertyInfo item = data.get(position);
        // The value is used as an Android resource id, not a URL, so each entry must carry a
        // bundled drawable id.
        holder.iconView.setImageResource(item.getImageResId());
        holder.nameView.setText(item.getName());
    }

    @Override
    public LostPropertyViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_second_service_one, parent, false);
        return new LostPropertyViewHolder(view);
    }

    public class LostPropertyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public LostPropertyViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iv_image);
            this.nameView = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
