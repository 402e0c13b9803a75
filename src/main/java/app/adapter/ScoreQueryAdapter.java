/*
 * Inflates the score query row layout for each ScoreInfo position and forwards row taps to the
 * base adapter's itemClickListener as an adapter position. The view holder looks up no child
 * views, and onBindItem sets none, so every row shows the layout as inflated.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 分数查询适配器
 */
public class ScoreQueryAdapter extends BaseRecyclerAdapter<ScoreInfo, ScoreQueryAdapter.ScoreQueryViewHolder> {

    public ScoreQueryAdapter(Context context, List<ScoreInfo> data) {
        super(context, data);
    }

    @Override
    public ScoreQueryViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_score_query, parent, false);
        return new ScoreQueryViewHolder(view);
    }

    @Override
    public void onBindItem(ScoreQueryViewHolder holder, int position) {

    }

    public class ScoreQueryViewHolder extends RecyclerView.ViewHolder {

        public ScoreQueryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * The listener gets only the position and must read the ScoreInfo from its own copy of the
         * data; the value can be -1 for a row being removed.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
