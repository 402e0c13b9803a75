/*
 * Lists UserInfo entries, each as one dash-joined label with a check icon, and lets the user
 * toggle them. The selected flag lives on the UserInfo objects themselves: a tap flips it, updates
 * the icon directly and notifies a SelectListener, and binding reads the same flag back so
 * recycled rows show the right state. The selectable flag is checked on every tap, so
 * setSelectable(false) turns taps into no-ops at once.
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

import java.util.List;

/**
 * @ClassName SelectUserAdapter
 * @Description 用户选择列表适配器
 */
public class SelectUserAdapter extends BaseRecyclerAdapter<UserInfo, SelectUserAdapter.UserViewHolder> {
    // 选择状态改变监听
    private SelectListener listener;
    // 可选择
    private boolean selectable = true;

    /**
     * 构造方法
     *
     * @param context 上下文环境
     * @param infoList 列表数据
     */
    public SelectUserAdapter(Context context, List<UserInfo> infoList) {
        super(context, infoList);
    }

    @Override
    public void onBindItem(UserViewHolder holder, int position) {
        UserInfo info = data.get(position);
        // Joins name, id and bed name with dashes, skipping empty parts; no trailing dash is
        // trimmed, so name Li and id 7 with no bed name give "Li-7-".
        StringBuilder builder = new StringBuilder();
        String name = info.getName();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name).append("-");
        }
        String number = info.getId();
        if (!TextUtils.isEmpty(number)) {
            builder.append(number).append("-");
        }
        String bedName = info.getBedName();
        if (!TextUtils.isEmpty(bedName)) {
            builder.append(bedName);
        }
        // Binding takes the icon state from info.isSelected(), so the flag set by a tap shows
        // again after the row scrolls away and back.
        String label = builder.toString();
        // 用户信息
        holder.label.setText(label);
        // 选项图标
        holder.checkIcon.setSelected(info.isSelected());
    }

    @Override
    public UserViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // 创建视图
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_cb_two, parent, false);
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself.
        return new UserViewHolder(view);
    }

    /**
     * 设置是否可选择
     *
     * @param selectable 是否可选
     */
    public void setSelectable(boolean selectable) {
        // Read at tap time, so it applies to existing rows at once without rebinding.
        this.selectable = selectable;
    }

    /**
     * @ClassName UserViewHolder
     * @Description 待选择用户列表视图服务类
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        // 标签
        private TextView label;
        // 选中图标
        private ImageView checkIcon;

        /**
         * 构造方法
         *
         * @param itemView 视图
         */
        public UserViewHolder(View itemView) {
            super(itemView);
            // 标签
            label = itemView.findViewById(R.id.tv_selected);
            // 选中图标
            checkIcon = itemView.findViewById(R.id.iv_selected);

            // 设置点击监听
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        /**
         * 条目点击事件处理
         *
         * @param view 视图
         */
        private void onItemClick(View view) {
            // When not selectable the tap changes neither the data nor the icon and no listener is
            // called.
            if (SelectUserAdapter.this.selectable) {
                int position = getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to an adapter row, for example
                // while its item is being removed; data.get(-1) would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The local name shadows the adapter's data field, which is why the list is
                // reached through SelectUserAdapter.this.
                UserInfo data = SelectUserAdapter.this.data.get(position);
                // 取反
                boolean selected = !data.isSelected();
                // 设置选择状态
                data.setSelected(selected);
                // 更改图标
                checkIcon.setSelected(selected);
                // 回调
                if (SelectUserAdapter.this.listener != null) {
                    // Called after both the flag and the icon have changed, so the listener sees
                    // the new state in the record and on screen.
                    SelectUserAdapter.this.listener.onSelectChanged(position, selected);
                }
            }
        }
    }

    /**
     * Receives each toggle with the row position and its new selected state.
     */
    public interface SelectListener {
        /**
         * 选择状态改变
         *
         * @param position 下标位置
         * @param isSelected 是否选中
         */
        void onSelectChanged(int position, boolean isSelected);
    }
}
