// Stand-in for AndroidPicker's SinglePicker (cn.qqtheme.framework.picker) in stubs/: one wheel of
// items; on confirm the listener gets the chosen index and item.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.listener.OnItemPickListener;

public class SinglePicker<T> extends WheelPicker {
    protected final T[] items;
    private int selectedIndex;
    private NumberPicker wheel;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, T[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = newRow();
        wheel = newWheel();
        if (items.length > 0) {
            String[] labels = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                labels[i] = String.valueOf(items[i]);
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(items.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, Math.min(items.length - 1, selectedIndex)));
        }
        row.addView(wheel);
        return row;
    }

    @Override
    protected void onSubmit() {
        if (items.length == 0) {
            return;
        }
        int index = wheel.getValue();
        onItemPicked(index, items[index]);
    }

    protected void onItemPicked(int index, T item) {
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(index, item);
        }
    }
}
