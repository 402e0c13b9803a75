/*
 * Lists BuildInfo entries as plain single-text rows showing each entry's name, and reports a
 * tapped row to the base adapter's itemClickListener by its adapter position. Rows are inflated in
 * onCreateItem and filled in onBindItem from the shared data list held by the base class.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.BuildInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 楼栋适配器
 */
public class BuildAdapter2 extends BaseRecyclerAdapter<BuildInfo, BuildAdapter2.BuildViewHolder> {

    public BuildAdapter2(Context context, List<BuildInfo> data) {
        super(context, data);
    }

    @Override
    public BuildViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new BuildViewHolder(view);
    }

    @Override
    public void onBindItem(BuildViewHolder holder, int position) {
        // Reads the entry straight from data by position, so data must be the same list the
        // adapter currently reports to RecyclerView.
        BuildInfo itemInfo = data.get(position);
        holder.nameText.setText(itemInfo.getName());
    }

    public class BuildViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public BuildViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_text_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * A tap with no listener set is ignored; otherwise the position passed on may be -1 if the
         * row is no longer bound.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
