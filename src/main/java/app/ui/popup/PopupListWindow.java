/*
 * Provides a focusable, content-sized popup holding a vertical list whose adapter is supplied
 * later through setAdapter. Until then the list has no adapter and shows nothing. showDropDown
 * places the popup below an anchor view.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

public class PopupListWindow extends PopupWindow {

    public RecyclerView recyclerView;
    public BaseRecyclerAdapter adapter;

    public PopupListWindow(Context context) {
        View view = View.inflate(context, R.layout.popup_window_list, null);
        recyclerView = view.findViewById(R.id.rv_list);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        setFocusable(true);

        RecyclerViewUtil.setLinearLayoutManager(context, recyclerView);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void showDropDown(View anchor, int xoff, int yoff) {
        // The gravity overload of showAsDropDown exists only from KitKat on; older devices fall
        // back to the default placement without end alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            showAsDropDown(anchor, xoff, yoff, Gravity.END);
        } else {
            showAsDropDown(anchor, xoff, yoff);
        }
    }
}
