/*
 * Shows selectable users as a list of names and collects the chosen ones. onBindItem reflects each
 * UserInfo's selected flag on its row, and taps are forwarded by position to the adapter's item
 * click listener. getSelectedUsers scans the data for entries whose flag is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserSelectAdapter extends BaseRecyclerAdapter<UserInfo, UserSelectAdapter.UserViewHolder> {

    public UserSelectAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateItem(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_text_one, parent, false));
    }

    @Override
    public void onBindItem(@NonNull UserViewHolder holder, int position) {
        UserInfo info = data.get(position);
        holder.nameView.setText(info.getStuName());
        // setSelected puts the view into its selected state, which state-based drawables or text
        // colors in the row can show. Nothing in this class changes the flag, so it must be set on
        // the UserInfo and the row rebound before the change appears.
        holder.nameView.setSelected(info.isSelected());
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

    /**
     * Returns a new list in data order on each call, so callers can change it without touching the
     * adapter's data. A null data list, or no selected users, gives an empty list.
     */
    public List<UserInfo> getSelectedUsers() {
        List<UserInfo> users = new ArrayList<>();
        if (data != null) {
            for (UserInfo user : data) {
                if (user.isSelected()) {
                    users.add(user);
                }
            }
        }
        return users;
    }

}
