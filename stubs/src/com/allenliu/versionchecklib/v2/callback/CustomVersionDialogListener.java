// Stand-in for CheckVersionLib's CustomVersionDialogListener
// (com.allenliu.versionchecklib.v2.callback) in stubs/: makes the app's own dialog for an update.
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
