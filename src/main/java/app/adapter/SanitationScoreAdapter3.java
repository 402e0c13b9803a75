/*
 * Shows sanitation deduction rules as selectable text rows, adding the deduction to each label,
 * and collects the chosen rules for submission. Taps go to the base adapter's itemClickListener as
 * positions, but only while clickable is true. The selected flags are changed outside this
 * adapter. getSelectedItems returns the selected rules and, as a side effect, stores each rule's
 * selected sub-rules in its submit list.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SanitationScoreInfo;
import com.gardavan.smartlogistics.entity.SubSanitationScoreInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 描 述：卫生扣分规则适配器3
 */
public class SanitationScoreAdapter3 extends BaseRecyclerAdapter<SanitationScoreInfo, SanitationScoreAdapter3.SanitationViewHolder> {

    /**
     * Checked at tap time, so setClickable takes effect on existing rows without a rebind.
     */
    public boolean clickable = true;

    public SanitationScoreAdapter3(Context context, List<SanitationScoreInfo> data) {
        super(context, data);
    }

    /**
     * 更新是否可以点击
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void onBindItem(SanitationViewHolder holder, int position) {
        SanitationScoreInfo info = data.get(position);
        String score = info.getDeductScore();
        String name = info.getName();
        // A non-empty score other than the exact string "0" is appended: name "Floor" with score
        // "2" shows "Floor(-2)", while a score of "0" or an empty score shows just "Floor".
        if (!TextUtils.isEmpty(score) && !TextUtils.equals(score, "0")) {
            name += "(-" + score + ")";
        }
        // 更新名称
        holder.textView.setText(name);
        // 设置选中状态
        holder.textView.setSelected(info.isSelected());
    }

    @Override
    public SanitationViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false);
        return new SanitationViewHolder(view);
    }

    public List<SanitationScoreInfo> getSelectedItems() {
        // The same rule objects are returned, not copies. Each selected rule's getRules() must be
        // non-null. Its selected entries go into a new list that replaces the rule's submit list
        // on every call, so repeated calls do not accumulate entries.
        List<SanitationScoreInfo> selectedList = new ArrayList<>();
        if (data != null) {
            for (SanitationScoreInfo child : data) {
                if (child.isSelected()) {
                    selectedList.add(child);
                    List<SubSanitationScoreInfo> subList = new ArrayList<>();
                    for (SubSanitationScoreInfo subChild : child.getRules()) {
                        if (subChild.isSelected()) {
                            subList.add(subChild);
                        }
                    }
                    child.setSubmitRules(subList);
                }
            }
        }
        return selectedList;
    }

    public class SanitationViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public SanitationViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (itemClickListener != null && clickable) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

}
