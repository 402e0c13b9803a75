/*
 * Shows CommonInfo entries in the single-text row layout, one name per row, and passes row taps to
 * the base adapter's itemClickListener by adapter position. Any entity type that fits a single
 * name line can use this adapter without a layout of its own.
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

/**
 * 通用单行文本适配器
 */
public class CommonAdapter extends BaseRecyclerAdapter<CommonInfo, CommonAdapter.CommonViewHolder> {

    public CommonAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public CommonViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindItem(CommonViewHolder holder, int position) {
        // The name is the only field bound, and it is set again on every bind, so a recycled row
        // never shows the old item's text.
        CommonInfo itemInfo = data.get(position);
        holder.nameText.setText(itemInfo.getName());
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CommonViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Forwards the holder's current adapter position, which is RecyclerView.NO_POSITION (-1)
         * when the row has been removed but not yet detached.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
