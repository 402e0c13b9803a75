// Stand-in for AndroidPicker (cn.qqtheme.framework) in stubs/: the common part of its pickers.
// The wheels are built in code (android.widget.NumberPicker); show() puts them under a
// cancel/title/confirm bar in a plain Dialog at the bottom of the screen, and getContentView()
// hands the wheels alone to callers that embed them in their own dialog.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    protected int textSize = 16;
    protected int textColor = Color.BLACK;
    protected int labelTextColor = Color.BLACK;
    protected int topLineColor = Color.LTGRAY;
    protected int cancelTextColor = Color.BLACK;
    protected int submitTextColor = Color.BLACK;
    protected int titleTextColor = Color.BLACK;
    protected int pressedTextColor = Color.GRAY;
    protected int width = ViewGroup.LayoutParams.MATCH_PARENT;
    protected int paddingLeftRight;
    protected int paddingTopBottom;
    private View contentView;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Builds the wheels; called once, after the setters. */
    protected abstract View makeCenterView();

    /** Reports the chosen values to the listener (confirm in the dialog of show()). */
    protected abstract void onSubmit();

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    /** A NumberPicker draws its dividers in the theme's colour. */
    public void setDividerColor(int dividerColor) {
    }

    /** A NumberPicker always shows one item above and below the chosen one. */
    public void setOffset(int offset) {
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setContentPadding(int leftRight, int topBottom) {
        this.paddingLeftRight = leftRight;
        this.paddingTopBottom = topBottom;
    }

    /** The wheels alone, built on first use. */
    public View getContentView() {
        if (contentView == null) {
            contentView = makeCenterView();
            contentView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        }
        return contentView;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", cancelTextColor);
        // The title always stays empty, because this stub has no setter for it.
        TextView title = barText("", titleTextColor);
        TextView submit = barText("确定", submitTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        View center = getContentView();
        if (center.getParent() != null) {
            ((ViewGroup) center.getParent()).removeView(center);
        }
        root.addView(center);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = dp(12);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedTextColor, color}));
        return view;
    }

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29, the text size and colour set on the picker are not applied, because
        // NumberPicker has no setters for them there; AndroidPicker draws its own wheels and
        // applies them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    protected TextView newLabel(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(labelTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        label.setPadding(dp(2), 0, dp(6), 0);
        return label;
    }

    /** A horizontal row that holds the wheels. */
    protected LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
