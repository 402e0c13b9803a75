/*
 * Lists faculties as single-line text rows showing each item's yxName, and passes row taps, by
 * current adapter position, to the base adapter's click listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.FacultyInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 用途：学院列表适配器
 */
public class FacultyAdapter extends BaseRecyclerAdapter<FacultyInfo, FacultyAdapter.FacultyHolder> {

    public FacultyAdapter(Context context, List<FacultyInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(FacultyHolder holder, int position) {
        FacultyInfo data = this.data.get(position);
        holder.nameView.setText(data.getYxName());
    }

    @Override
    public FacultyHolder onCreateItem(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView while leaving the attaching to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new FacultyHolder(view);
    }

    public class FacultyHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FacultyHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text_name);

            itemView.setOnClickListener(this::onRowClick);
        }

        /**
         * Taps are dropped when no item listener has been set on the base adapter.
         */
        private void onRowClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
