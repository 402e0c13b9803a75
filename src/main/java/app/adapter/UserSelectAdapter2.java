/*
 * Lists users for multi-selection, with each row showing a dash-joined label and a check icon. The
 * selected flag is stored on each UserInfo in the inherited data list. A row tap toggles that flag
 * and reports the change to an optional listener. selectAll and deselectAll set every flag and
 * redraw without calling the listener, and getSelectedUsers collects the flagged users.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 用户列表选择项适配器
 * <p>
 */
public class UserSelectAdapter2 extends BaseRecyclerAdapter<UserInfo, UserSelectAdapter2.UserViewHolder> {

    public OnUserCheckedListener checkListener;

    public UserSelectAdapter2(Context context,List<UserInfo> nameList) {
        super(context,nameList);
    }

    /**
     * @return 获取已选择的用户项
     */
    public List<UserInfo> getSelectedUsers() {
        // Always returns a new list, which is empty when there is no data or no user is selected.
        List<UserInfo> list = new ArrayList<>();
        if (data != null) {
            for (UserInfo item : data) {
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public void onBindItem(UserViewHolder holder, int position) {
        UserInfo user = data.get(position);
        // Only the parts that are present are joined, and each of the first two gets a trailing
        // dash. For example, "x", "12" and "3-201" give "x-12-3-201", while "x" and "12" with no
        // bed info give "x-12-".
        StringBuilder stringBuilder = new StringBuilder();
        String s_name = user.getS_name();
        if (!TextUtils.isEmpty(s_name)) {
            stringBuilder.append(s_name);
            stringBuilder.append("-");
        }
        String s_id = user.getS_id();
        if (!TextUtils.isEmpty(s_id)) {
            stringBuilder.append(s_id);
            stringBuilder.append("-");
        }
        String bedinfo = user.getBedinfo();
        if (!TextUtils.isEmpty(bedinfo)) {
            stringBuilder.append(bedinfo);
        }
        String name = stringBuilder.toString();
        holder.nameText.setText(name);
        // The icon state is refreshed on every bind so that reused rows match their user.
        holder.checkIcon.setSelected(user.isSelected());
    }

    @Override
    public UserViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_cb_two, parent, false);
        return new UserViewHolder(itemView);
    }

    /**
     * 全部取消选择
     */
    public void deselectAll() {
        if (data != null) {
            // Only flags that differ are changed, followed by one full refresh; checkListener is
            // not called.
            for (int i = 0; i < data.size(); i++) {
                UserInfo user = data.get(i);
                if (user.isSelected()) {
                    user.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 全部选择
     */
    public void selectAll() {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                UserInfo user = data.get(i);
                if (!user.isSelected()) {
                    user.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setCheckListener(OnUserCheckedListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * describe: 用户列表选择项视图类
     * <p>
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public ImageView checkIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_selected);
            checkIcon = itemView.findViewById(R.id.iv_selected);
            // A tap anywhere on the row toggles that user.
            itemView.setOnClickListener(this::onItemClicked);
        }
        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            UserInfo user = data.get(position);
            // Flips the flag and updates this row's icon directly, without a notify call, then
            // passes the position and new state to the listener.
            boolean morePic = !user.isSelected();
            user.setSelected(morePic);
            checkIcon.setSelected(morePic);
            if (checkListener != null) {
                checkListener.onUserChecked(position, morePic);
            }
        }
    }

    /**
     * describe: 选取状态监听器
     * <p>
     */
    public interface OnUserCheckedListener {

        /**
         * @param position 选择索引
         * @param checked  是否已选择
         */
        void onUserChecked(int position, boolean checked);
    }
}
