/*
 * Lists SubDeductScoreInfo entries, showing each one's little name in a single text row. Row taps
 * go to the base adapter's itemClickListener with the tapped adapter position, and nothing is sent
 * while no listener is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SubDeductScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class DeductScoreAdapter2 extends BaseRecyclerAdapter<SubDeductScoreInfo, DeductScoreAdapter2
        .DeductScoreViewHolder> {

    @Override
    public DeductScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new DeductScoreViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_mark_sub_detail, parent, false));
    }

    @Override
    public void onBindItem(DeductScoreViewHolder holder, int position) {
        SubDeductScoreInfo info = data.get(position);
        holder.nameText.setText(info.getLittleName());
    }

    public class DeductScoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public DeductScoreViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text_name);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public DeductScoreAdapter2(Context context, List<SubDeductScoreInfo> data) {
        super(context, data);
    }

}
