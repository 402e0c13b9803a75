/*
 * Shows sanitation score items, each with an all-selected toggle and a nested list of users that
 * can be checked one by one. Every row holder owns its own UserSelectAdapter2, which onBindItem
 * fills with that item's user list. Two flags on each item sum up the nested choice: allSelected
 * when every user is checked, and selected when at least one is. The row toggle, the user check
 * callbacks, selectAll and deselectAll keep these flags in step, and user-driven changes are
 * reported to ScoreListener by row index.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SubSanitationScoreInfo;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SubSanitationScoreAdapter
        extends BaseRecyclerAdapter<SubSanitationScoreInfo, SubSanitationScoreAdapter.ScoreViewHolder> {

    public ScoreListener listener;

    public SubSanitationScoreAdapter(Context context, List<SubSanitationScoreInfo> items) {
        super(context, items);
    }

    /**
     * Returns the rows whose users are all checked; never null, and empty when data is null.
     */
    public List<SubSanitationScoreInfo> getAllSelectedItems() {
        List<SubSanitationScoreInfo> selection = new ArrayList<>();
        if (data != null) {
            for (SubSanitationScoreInfo item : data) {
                if (item.isAllSelected()) {
                    selection.add(item);
                }
            }
        }
        return selection;
    }

    /**
     * Returns the rows whose selected flag is set, meaning at least one user was checked; never
     * null.
     */
    public List<SubSanitationScoreInfo> getSelectedItems() {
        List<SubSanitationScoreInfo> selection = new ArrayList<>();
        if (data != null) {
            for (SubSanitationScoreInfo item : data) {
                if (item.isSelected()) {
                    selection.add(item);
                }
            }
        }
        return selection;
    }

    @Override
    public ScoreViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_sub_sanitation_score, parent, false);
        return new ScoreViewHolder(root);
    }

    @Override
    public void onBindItem(ScoreViewHolder holder, int position) {
        SubSanitationScoreInfo item = data.get(position);
        // The label is the item name followed by its point value and the 分 (points) unit in
        // parentheses.
        holder.allSelectedText.setText(item.getName() + "(" + item.getPoint() + "分)");
        holder.allSelectedIcon.setSelected(item.isAllSelected());
        // Each bind replaces the nested adapter's data, so a recycled holder shows this item's
        // users and not the previous row's.
        holder.userAdapter.setData(item.getUserInfoList());
    }

    public class ScoreViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout allSelectedLayout;
        public ImageView allSelectedIcon;
        public TextView allSelectedText;
        public RecyclerView userList;
        public UserSelectAdapter2 userAdapter;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            allSelectedLayout = itemView.findViewById(R.id.ll_all_selected);
            allSelectedIcon = itemView.findViewById(R.id.iv_all_selected);
            allSelectedText = itemView.findViewById(R.id.tv_all_selected);
            userList = itemView.findViewById(R.id.rv_list);
            // The nested list and its adapter are built once per holder; the adapter starts with
            // null data until the first bind.
            RecyclerViewUtil.setLinearLayoutManager(context, userList);
            userAdapter = new UserSelectAdapter2(context, null);
            userList.setAdapter(userAdapter);

            allSelectedLayout.setOnClickListener(v -> onAllSelectedClick(v));
            userAdapter.setCheckListener((index, isSelected) -> onUserChecked(index, isSelected));
        }

        // all selected

        private void onAllSelectedClick(View view) {
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            SubSanitationScoreInfo item = data.get(index);
            boolean isSelected = item.isAllSelected();
            // The icon and both flags flip together, so this toggle either fully selects or fully
            // clears the row; the nested adapter is then told to select or deselect all of its
            // users.
            allSelectedIcon.setSelected(!isSelected);
            item.setAllSelected(!isSelected);
            item.setSelected(!isSelected);
            if (!isSelected) {
                userAdapter.selectAll();
            } else {
                userAdapter.deselectAll();
            }
            if (listener != null) {
                listener.onAllSelectedChanged(index, !isSelected);
            }
        }

        // item checked

        private void onUserChecked(int index, boolean isSelected) {
            List<UserInfo> selectedUsers = userAdapter.getSelectedUsers();
            List<UserInfo> allUsers = userAdapter.getData();
            // Recomputed from the nested adapter's counts after each check rather than tracked
            // step by step.
            allSelectedIcon.setSelected(selectedUsers.size() == allUsers.size());
            int adapterPosition = getAdapterPosition();
            SubSanitationScoreInfo item = data.get(adapterPosition);
            item.setAllSelected(selectedUsers.size() == allUsers.size());
            item.setSelected(selectedUsers.size() > 0);
            if (listener != null) {
                listener.onChildSelected(adapterPosition, index, isSelected);
                // Only changes across the full-row boundary are reported: checking the last
                // unchecked user fires true, and unchecking one user of a full row fires false.
                // With 3 users, going from 2 to 3 checked fires true, 3 to 2 fires false, and 2 to
                // 1 fires nothing.
                if (isSelected) {
                    if (selectedUsers.size() == allUsers.size()) {
                        listener.onAllSelectedChanged(adapterPosition, true);
                    }
                } else {
                    if (selectedUsers.size() == allUsers.size() - 1) {
                        listener.onAllSelectedChanged(adapterPosition, false);
                    }
                }
            }
        }

    }

    /**
     * Clears only rows marked allSelected, resetting both flags and every user. A partly checked
     * row keeps its users and its selected flag. All rows are then rebound, and no listener is
     * called.
     */
    public void deselectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SubSanitationScoreInfo item = data.get(i);
                if (item.isAllSelected()) {
                    item.setAllSelected(false);
                    item.setSelected(false);
                    for (UserInfo user : item.getUserInfoList()) {
                        user.setSelected(false);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rows not already fully selected get both flags set and every user checked; then all rows are
     * rebound, and no listener is called.
     */
    public void selectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SubSanitationScoreInfo item = data.get(i);
                if (!item.isAllSelected()) {
                    item.setAllSelected(true);
                    item.setSelected(true);
                    for (UserInfo user : item.getUserInfoList()) {
                        user.setSelected(true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    /**
     * onChildSelected gives the row index, the user's index within that row and the new checked
     * state.
     */
    public interface ScoreListener {

        void onAllSelectedChanged(int index, boolean isSelected);

        void onChildSelected(int parents, int index, boolean isSelected);
    }

}
