/*
 * Lists numbered scoring criteria, each with a checkbox, and lets a tap toggle an item's checked
 * flag while the adapter is selectable. The display options (checkbox drawable, checkbox
 * visibility, divider visibility) are read when a row holder is created, while selectable is read
 * again on every tap. A toggle updates the model, then the checkbox, then the
 * OnItemCheckedListener. getCheckedItems later gathers the flagged items in list order.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 描 述：分数Adapter
 */
public class ScoreAdapter extends BaseRecyclerAdapter<ScoreInfo, ScoreAdapter.ScoreViewHolder> {

    /**
     * selectable, showDivider and checkDrawable are applied in the holder constructor, so they
     * should be set before rows are created. Holders made earlier keep the old look, though taps
     * already follow a new selectable value.
     */
    public boolean selectable = true;
    public boolean showDivider = true;
    public int checkDrawable = R.drawable.selector_check_material_anim;
    public OnItemCheckedListener listener;

    public ScoreAdapter(Context context, List<ScoreInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ScoreViewHolder holder, int position) {
        ScoreInfo info = data.get(position);
        // Numbering is 1-based, and the score in full-width brackets is added only when it is
        // non-empty: position 0 with explain "Late" and score "5" gives "1、Late（5）".
        String text = (position + 1) + "、" + info.getIexplain();
        if (!TextUtils.isEmpty(info.getScore())) {
            text += "（" + info.getScore() + "）";
        }
        holder.checkedText.setText(text);
        // Setting the checkbox here calls no listener, because the adapter's listener is only
        // called from onItemClick.
        holder.checkBox.setChecked(info.isChecked());
    }

    @Override
    public ScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_behavior_king, parent, false);
        return new ScoreViewHolder(view);
    }

    // =============================================================== 自定义设置的方法 ===============================================================

    /**
     * 获取选中的文本信息
     */
    public List<ScoreInfo> getCheckedItems() {
        // Returns a new list of the same ScoreInfo objects whose flag is set, in data order; it is
        // empty when data is null or nothing is checked.
        List<ScoreInfo> checkedList = new ArrayList<>();
        if (data != null) {
            for (ScoreInfo info : data) {
                if (info.isChecked()) {
                    checkedList.add(info);
                }
            }
        }
        return checkedList;
    }

    /**
     * 设置是否可以选中
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * 设置是否显示分割线
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * 设置选中监听器
     */
    public void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    // =============================================================== 内部类 ===============================================================

    public interface OnItemCheckedListener {

        /**
         * Item选中监听
         * @param checked 是否选中
         */
        void onItemChecked(int position, boolean checked);

    }

    public class ScoreViewHolder extends RecyclerView.ViewHolder {

        public final CheckBox checkBox;
        public final TextView checkedText;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            View divider = itemView.findViewById(R.id.v_line);
            checkBox = itemView.findViewById(R.id.cb_checked);
            checkedText = itemView.findViewById(R.id.tv_checked);
            checkBox.setButtonDrawable(checkDrawable);
            checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            // 是否需要显示分割线
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * The model is flipped first, so a later rebind shows the same state as the checkbox. The
         * position indexes data directly, so an unknown position is ignored.
         */
        private void onItemClick(View v) {
            // When the adapter is not selectable a tap does nothing, not even a listener call.
            if (selectable) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ScoreInfo item = data.get(position);
                boolean checked = item.isChecked();
                item.setChecked(!checked);
                checkBox.setChecked(!checked);
                if (listener != null) {
                    // The listener receives the new state, which is the inverse of the value read
                    // before the flip.
                    listener.onItemChecked(position, !checked);
                }
            }
        }

    }

}
