/*
 * Shows a list of MenuItem rows in a focusable, content-sized popup placed below an anchor view
 * and aligned to its end edge. Row taps from the MenuAdapter are forwarded as positions to an
 * ItemClickListener. The window is not dismissed on a tap, so the listener decides whether to
 * close it.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {

    public final RecyclerView recyclerView;
    public final MenuAdapter adapter;
    public ItemClickListener listener;

    public MenuPopupWindow(Context context) {
        View view = View.inflate(context, R.layout.popup_window_list, null);
        recyclerView = view.findViewById(R.id.rv_list);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        setFocusable(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MenuAdapter(context, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::notifyItemClick);
    }

    private void notifyItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void setItems(List<MenuItem> items) {
        adapter.setData(items);
    }

    public void setTopMargin(int topMargin) {
        // The cast requires the list's parent in popup_window_list to be a FrameLayout; any other
        // parent type makes it throw ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.topMargin = topMargin;
        // Setting the params back makes the view request a new layout with the changed margin.
        recyclerView.setLayoutParams(lp);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff, Gravity.END);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
