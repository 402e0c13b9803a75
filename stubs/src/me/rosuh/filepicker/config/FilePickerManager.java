// Stand-in for AndroidFilePicker's FilePickerManager (me.rosuh.filepicker.config) in stubs/: the
// entry point — from(activity or fragment) gives the picker's settings, whose forResult opens
// the system document picker (Intent.ACTION_OPEN_DOCUMENT), so the picked documents reach the
// caller's onActivityResult as content URIs in the result Intent (Intent.getData/getClipData).
// obtainData() gives the paths the library's own picker screen records; the system picker
// records none, so it gives an empty list.
package me.rosuh.filepicker.config;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private FilePickerManager() {
    }

    public FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity, null);
    }

    public FilePickerConfig from(Fragment fragment) {
        return new FilePickerConfig(null, fragment);
    }

    public List<String> obtainData() {
        return new ArrayList<>();
    }
}
