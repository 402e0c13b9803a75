/*
 * Renders CommonInfo items as single-line text rows, using the same single-text row layout as the
 * class list. onCreateItem inflates a row and builds its holder, and onBindItem sets the item's
 * name. The holder turns a tap on the row into an itemClickListener call that carries the current
 * adapter position.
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
 * @description 文本适配器
 */
public class CommonTextAdapter extends BaseRecyclerAdapter<CommonInfo, CommonTextAdapter.CommonTextHolder> {

    public CommonTextAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(CommonTextHolder holder, int position) {
        CommonInfo commonInfo = data.get(position);
        holder.nameView.setText(commonInfo.getName());
    }

    @Override
    public CommonTextHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new CommonTextHolder(itemView);
    }

    public class CommonTextHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        public CommonTextHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Reads the position when the tap happens rather than at binding, because a recycled
         * holder may now show a different item. Nothing happens if no click listener was set.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
