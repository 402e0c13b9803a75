/*
 * Shows a list of ClassInfo entries, one text row each, by filling in the base adapter's create
 * and bind hooks. onCreateItem inflates the single-text row layout and wraps it in a holder, and
 * onBindItem writes the class name of the item at that position into the row. Each holder passes a
 * tap on its whole row to the shared itemClickListener with the row's current adapter position, so
 * the listener looks the item up by index.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ClassInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * @description 班级适配器
 */
public class ClassInfoAdapter extends BaseRecyclerAdapter<ClassInfo, ClassInfoAdapter.ClassInfoHolder> {

    public ClassInfoAdapter(Context context, List<ClassInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ClassInfoHolder holder, int position) {
        ClassInfo classInfo = data.get(position);
        holder.nameView.setText(classInfo.getClassName());
    }

    @Override
    public ClassInfoHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sigle_text, parent, false);
        return new ClassInfoHolder(itemView);
    }

    /**
     * Holds the row's name TextView, looked up once when the row is created so that binding does
     * no view search.
     */
    public class ClassInfoHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public ClassInfoHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text_name);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
