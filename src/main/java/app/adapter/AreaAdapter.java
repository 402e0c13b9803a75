/*
 * Shows each AreaInfo as a single line of text, its name, in the shared item_sigle_text row
 * layout. A tapped row's adapter position is reported to the inherited itemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AreaInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class AreaAdapter extends BaseRecyclerAdapter<AreaInfo, AreaAdapter.AreaViewHolder> {

    public AreaAdapter(Context context, List<AreaInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(AreaViewHolder holder, int position) {
        AreaInfo item = data.get(position);

        holder.nameText.setText(item.getName());
    }

    @Override
    public AreaViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new AreaViewHolder(itemView);
    }

    /**
     * Non-static holder that caches the one TextView and wires the row tap at creation, so binding
     * only has to set the text.
     */
    public class AreaViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public AreaViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_text_name);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * The listener is optional; with none registered a tap does nothing.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
