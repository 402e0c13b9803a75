/*
 * Shows CommonInfo entries as a tappable checklist whose checked state is stored in each
 * CommonInfo. Binding copies the name and stored selection onto the row. A tap flips the stored
 * flag, updates the check image at once and then calls checkListener, and getSelectedData reads
 * the same flags back. The icon and divider settings are applied when a view holder is built,
 * while selectable is checked on every tap.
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

public class CommonSelectAdapter2 extends BaseRecyclerAdapter<CommonInfo, CommonSelectAdapter2.SelectViewHolder> {

    @Override
    public SelectViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_cb_two, parent, false));
    }

    @Override
    public void onBindItem(SelectViewHolder holder, int position) {
        CommonInfo info = data.get(position);
        holder.nameView.setText(info.getName());
        // The selected state comes from info on every bind, so a recycled row never shows the
        // previous item's check.
        holder.checkImage.setSelected(info.isSelected());
    }

    public interface OnCheckListener {
        void onCheck(int position, boolean ischeck);
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {
        public final ImageView checkImage;
        public final TextView nameView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            View line = itemView.findViewById(R.id.v_line);
            checkImage = itemView.findViewById(R.id.iv_selected);
            nameView = itemView.findViewById(R.id.tv_selected);
            checkImage.setImageResource(checkIcon);
            line.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(this::onItemViewClick);
        }

        private void onItemViewClick(View view) {
            if (!selectable)
                return;
            int position = getAdapterPosition();
            // NO_POSITION means the row no longer maps to an adapter position, so the tap is
            // dropped rather than indexing data with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CommonInfo info = data.get(position);
            boolean ischeck = !info.isSelected();
            info.setSelected(ischeck);
            // The image is updated directly instead of through a notify call, so the row changes
            // without being rebound.
            checkImage.setSelected(ischeck);
            if (checkListener != null) {
                // Fires after the state is stored, so the listener sees the new value in
                // getSelectedData().
                checkListener.onCheck(position, ischeck);
            }
        }
    }

    public int checkIcon = R.drawable.selector_mipmap_check_box_square;

    public OnCheckListener checkListener;
    public boolean selectable = true;
    /**
     * Like checkIcon, this is read only in the view holder constructor. setShowDivider therefore
     * affects rows created afterwards, not rows already on screen.
     */
    public boolean showDivider = true;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public CommonSelectAdapter2(Context context, List<CommonInfo> data) {
        super(context, data);
    }

    /**
     * Returns a new list of the checked items in data order. With null data or nothing checked,
     * the list is empty, never null.
     */
    public List<CommonInfo> getSelectedData() {
        List<CommonInfo> selected = new ArrayList<>();
        if (data != null) {
            for (CommonInfo info : data) {
                if (info.isSelected()) {
                    selected.add(info);
                }
            }
        }
        return selected;
    }

}
