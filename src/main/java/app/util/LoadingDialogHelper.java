/*
 * Builds a plain loading dialog in code, with a spinner and a text label side by side inside an
 * AlertDialog.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * 加载中对话框
 */
public class LoadingDialogHelper {

    /**
     * 创建加载中对话框，不显示；请求开始时由调用方 show，结束时 dismiss
     */
    public static AlertDialog createLoadingDialog(Context context) {
        // 20dp converted to pixels: at density 2.0 this is 40 px, used for the outer padding and
        // for the gap before the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        // Taps outside the dialog do not close it, but the back key still does, because cancelable
        // keeps its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
