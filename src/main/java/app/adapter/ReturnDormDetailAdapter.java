/*
 * Lists per-person return records, showing each record's name, pass time and pass type from
 * ReturnDormDetailInfo. Row taps are reported by adapter position to the base adapter's
 * itemClickListener. Nothing is formatted or checked here; each string goes into its TextView as
 * it is.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 归寝详情适配器
 */
public class ReturnDormDetailAdapter extends BaseRecyclerAdapter<ReturnDormDetailInfo, ReturnDormDetailAdapter.ReturnDormDetailViewHolder> {

    public ReturnDormDetailAdapter(Context context, List<ReturnDormDetailInfo> data) {
        super(context, data);
    }

    @Override
    public ReturnDormDetailViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_person_return_dorm, parent, false);
        return new ReturnDormDetailViewHolder(view);
    }

    @Override
    public void onBindItem(ReturnDormDetailViewHolder holder, int position) {
        ReturnDormDetailInfo itemInfo = data.get(position);
        holder.nameText.setText(itemInfo.getS_name());
        // The pass time string is shown as the record holds it; any date formatting has to happen
        // before the data reaches this adapter.
        holder.timeText.setText(itemInfo.getPassTime());
        // The pass type text goes into the state view without mapping, so the record's own string
        // is what the user sees.
        holder.stateText.setText(itemInfo.getPassType());
    }

    public class ReturnDormDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView stateText;

        public ReturnDormDetailViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_return_name);
            timeText = itemView.findViewById(R.id.tv_return_time);
            stateText = itemView.findViewById(R.id.tv_return_state);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Passes on the position current at tap time, which is NO_POSITION (-1) for a row in the
         * middle of being removed.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
