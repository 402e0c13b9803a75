/*
 * Generic list dialog: the caller supplies any BaseRecyclerAdapter through setAdapter, which
 * attaches it to the inflated RecyclerView with a linear layout manager.
 */
package app.pay.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

public class ListDialog extends AlertDialog {

    public final RecyclerView recyclerView;
    /**
     * Null until setAdapter is called, so getAdapter returns null before that.
     */
    private BaseRecyclerAdapter adapter;

    public ListDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.alert_list, null);

        recyclerView = root.findViewById(R.id.rv_list);

        setView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(context, R.color.color_00_00)));
        }
        // Cancelable is left at its default, so the back key and outside taps can close this
        // dialog.
        RecyclerViewUtil.setLinearLayoutManager(context, recyclerView);
    }

    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }
}
