// Stand-in for AndroidFilePicker's FilePickerConfig (me.rosuh.filepicker.config) in stubs/: the
// picker's settings; forResult starts the system document picker (Intent.ACTION_OPEN_DOCUMENT,
// several documents when more than one may be chosen) for the caller's onActivityResult.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FilePickerConfig {
    private final Activity activity;
    private final Fragment fragment;
    private int themeId;
    private int maxSelectable = Integer.MAX_VALUE;

    FilePickerConfig(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The system picker keeps its own look. */
    public FilePickerConfig setTheme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public FilePickerConfig maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
