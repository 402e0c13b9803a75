/*
 * Dialog that takes its theme and layout when built and, by default, ignores touches outside
 * itself.
 */
package app.core.update;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义Dialog
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
    }
}
