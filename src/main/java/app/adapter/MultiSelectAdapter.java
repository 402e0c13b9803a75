/*
 * Shows a checkable list of CommonInfo names. The selected flag lives on each item, so selection
 * survives view recycling. A tap toggles the tapped item's flag, updates its check image directly
 * and reports the new state to selectListener. getSelectedItems and deselectAll read and reset
 * those same flags. A selectMode of 0 disables every row, and any other value enables them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapter extends BaseRecyclerAdapter<CommonInfo,MultiSelectAdapter.MultiSelectHolder> {

    public OnMultiSelectListener selectListener;

    /**
     * The default of 0 means rows start disabled, and a disabled Android view does not run its
     * click listener. Call setSelectMode with a nonzero value before taps can toggle anything.
     */
    public int selectMode = 0;

    public MultiSelectAdapter(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    /**
     * 获取选中的项
     */
    public List<CommonInfo> getSelectedItems() {
        // Returns a new list in data order. When nothing is selected or data is null, it returns
        // an empty list, not null.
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
    public void onBindItem(MultiSelectHolder holder, int position) {
        CommonInfo info = data.get(position);
        holder.nameView.setText(info.getName());
        holder.checkImage.setSelected(info.isSelected());
        // The enabled state is reapplied on every bind because the holder constructor only sees
        // selectMode at creation time. Without this, a recycled row would keep an old mode.
        holder.itemView.setEnabled(selectMode != 0);
    }

    @Override
    public MultiSelectHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_multi_select_two, parent, false);
        return new MultiSelectHolder(view);
    }

    /**
     * 取消全部选择
     */
    public void deselectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CommonInfo info = data.get(i);
                if (info.isSelected()) {
                    info.setSelected(false);
                }
            }
            // A single full refresh after the loop redraws every check image.
            notifyDataSetChanged();
        }
    }

    public class MultiSelectHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView checkImage;

        public MultiSelectHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_selected);
            checkImage = itemView.findViewById(R.id.iv_selected);
            itemView.setEnabled(selectMode != 0);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) occurs when the row is being removed or a layout is pending, and
            // indexing data with it would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CommonInfo info = data.get(position);
            boolean selected = info.isSelected();
            info.setSelected(!selected);
            // The image is updated directly instead of notifying the adapter, so only this row
            // changes.
            checkImage.setSelected(!selected);
            if (selectListener != null) {
                selectListener.onItemSelected(position, !selected);
            }
        }
    }

    /**
     * @param selectMode 选择模式   0：禁用  其他：可选
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        // With null data nothing is bound, so no refresh is needed. The new mode applies to rows
        // as they are next created or bound.
        if(data != null){
            notifyDataSetChanged();
        }
    }

    public interface OnMultiSelectListener {
        public void onItemSelected(int position, boolean isSelected);
    }

}
