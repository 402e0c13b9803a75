/*
 * Wraps a focusable, content-sized popup that lists CommonInfo entries through a ScreenAdapter on
 * a white list background. The adapter's selection events reach a SelectListener only after the
 * popup is dismissed, so the listener runs with the window already closed. Items are supplied with
 * setItems and read back by position with getItem.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.adapter.ScreenAdapter;

import java.util.List;

public class CommonPopupWindow extends PopupWindow {

    public final RecyclerView recyclerView;
    public final ScreenAdapter adapter;
    public SelectListener listener;

    public CommonPopupWindow(Context context) {
        View view = View.inflate(context, R.layout.popup_window_list, null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff));
        recyclerView = view.findViewById(R.id.rv_list);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        setFocusable(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ScreenAdapter(context, null);
        recyclerView.setAdapter(adapter);
        // Both callbacks close the popup first and then notify the outer listener; with a null
        // listener, a tap only closes the window.
        adapter.setListener(new ScreenAdapter.ScreenSelectListener() {
            @Override
            public void onItemSelected(int position) {
                CommonPopupWindow.this.dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }

            @Override
            public void onItemReselected(int position) {
                CommonPopupWindow.this.dismiss();
                if (listener != null) {
                    listener.onItemAction(position);
                }
            }
        });
    }

    /**
     * Delegates to the adapter, so the position must index the list last passed to setItems.
     */
    public CommonInfo getItem(int position) {
        return adapter.getItem(position);
    }

    public void setItems(List<CommonInfo> items) {
        adapter.setData(items);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onItemSelected(int position);

        void onItemAction(int position);
    }
}
