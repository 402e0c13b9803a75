/*
 * Shows CommonInfo names as text chips. A chip's selected look comes from a background drawable
 * and a color state list, both keyed on the TextView's selected state. When clickable is true, a
 * tap toggles only the tapped item's flag and view and reports the change to selectListener.
 * getSelectedItems collects the flagged items. This code never clears other items, so any
 * single-choice behaviour has to be arranged by the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：文字样式多选、单选适配器
 */
public class TextSelectAdapter extends BaseRecyclerAdapter<CommonInfo, TextSelectAdapter.TextSelectHolder> {

    public OnTextSelectListener selectListener;
    /**
     * When this is false, taps are ignored entirely: nothing is toggled and the listener is not
     * called.
     */
    public boolean clickable = true;
    /**
     * Both resources are read in the holder constructor, so they must be set before the
     * RecyclerView creates its rows. Changing them later does not affect existing holders.
     */
    public int selectedBackgroundRes = R.drawable.selector_shape_rect_st1pri_ff_pri;//选中背景资源
    /**
     * This must be a color state list resource, because it is loaded with getColorStateList.
     */
    public int selectedTextColor = R.color.selector_color_pri_ff;//文字颜色资源

    public TextSelectAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    /**
     * 获取选中的项
     */
    public List<CommonInfo> getSelectedItems() {
        List<CommonInfo> paths = new ArrayList<>();
        if (data != null) {
            for (CommonInfo path : data) {
                if (path.isSelected()) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    @Override
    public void onBindItem(TextSelectHolder holder, int position) {
        CommonInfo info = data.get(position);
        holder.nameView.setText(info.getName());
        // The selected state drives both the background drawable and the text color through their
        // selector states.
        holder.nameView.setSelected(info.isSelected());
    }

    @Override
    public TextSelectHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_text_four, parent, false);
        return new TextSelectHolder(view);
    }

    public class TextSelectHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        public TextSelectHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            nameView.setBackgroundResource(selectedBackgroundRes);
            nameView.setTextColor(ContextCompat.getColorStateList(context, selectedTextColor));
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (clickable) {
                int position = getAdapterPosition();
                // NO_POSITION (-1) occurs when the row is being removed or a layout is pending,
                // and indexing data with it would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                CommonInfo info = data.get(position);
                boolean selected = info.isSelected();
                info.setSelected(!selected);
                // The view is updated directly instead of notifying the adapter, so other chips
                // keep their current state.
                nameView.setSelected(!selected);
                if (selectListener != null) {
                    selectListener.onItemSelected(position, !selected);
                }
            }
        }
    }

    public interface OnTextSelectListener {
        public void onItemSelected(int position, boolean isSelected);
    }

}
