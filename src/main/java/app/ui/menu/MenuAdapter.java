/*
 * Binds MenuItem rows into a recycler list, each with an optional icon, a title, a dot marker, a
 * message count badge and a divider. Taps on a row go up as adapter positions through the base
 * adapter's item click listener.
 */
package app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class MenuAdapter extends BaseRecyclerAdapter<MenuItem, MenuAdapter.MenuViewHolder> {

    public MenuAdapter(Context context, List<MenuItem> list) {
        super(context, list);
    }

    @Override
    public void onBindItem(MenuViewHolder holder, int position) {
        MenuItem item = data.get(position);
        int icon = item.getIcon();
        // An icon value of 0 means no icon, and the view is removed from the layout rather than
        // left blank.
        if (icon != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());
        holder.hasDot.setVisibility(item.isHasDot() ? View.VISIBLE : View.GONE);
        int messageCount = item.getMessageCount();
        holder.messageCount.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are shown as a fixed placeholder, so 150 shows it while 42 shows "42"; a
        // count of 0 or less hides the badge instead.
        holder.messageCount.setText(messageCount > 99 ? "···" : String.valueOf(messageCount));
        // Only the last row hides its divider; INVISIBLE keeps that row the same height as the
        // others.
        holder.divider.setVisibility(position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public MenuViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menue_popup_window, parent, false);
        return new MenuViewHolder(view);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView hasDot;
        public TextView messageCount;
        public TextView divider;

        public MenuViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_menu_icon);
            title = view.findViewById(R.id.tv_menu_name);
            hasDot = view.findViewById(R.id.tv_menu_message_has);
            messageCount = view.findViewById(R.id.tv_menu_message_count);
            divider = view.findViewById(R.id.tv_line);

            view.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            if (MenuAdapter.this.itemClickListener != null) {
                // The position is read at click time, so it follows any later list changes rather
                // than the position the row was bound at.
                MenuAdapter.this.itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
