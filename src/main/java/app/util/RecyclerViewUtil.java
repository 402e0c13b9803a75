/*
 * Sets a RecyclerView's layout manager to a vertical list or to a grid, replacing any layout
 * manager set before.
 */
package app.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表布局
 */
public class RecyclerViewUtil {

    /**
     * 纵向列表
     */
    public static void setLinearLayoutManager(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * 网格列表，spanCount 为列数
     */
    public static void setGridLayoutManager(Context context, RecyclerView recyclerView, int spanCount) {
        // A spanCount below 1 makes GridLayoutManager throw IllegalArgumentException; with 3,
        // items are placed three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }
}
