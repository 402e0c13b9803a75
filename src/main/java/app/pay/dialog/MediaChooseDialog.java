/*
 * Bottom-anchored chooser offering picture or file selection. Each choice records a code in
 * selectedOption, closes the dialog and hands off to MediaUtils with the given Activity, Fragment
 * and MediaSelectAdapter.
 */
package app.pay.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;

import app.media.MediaSelectAdapter;
import app.media.MediaUtils;

public class MediaChooseDialog extends AlertDialog {

    /**
     * -1 means cancelled or no choice yet, 0 means picture, 1 means file. A dismissal by the back
     * key or an outside tap leaves the previous value unchanged.
     */
    public int selectedOption = -1;

    public MediaChooseDialog(Activity activity, Fragment fragment, MediaSelectAdapter adapter) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.alert_media_choose, null);

        TextView imageText = root.findViewById(R.id.tv_image);
        TextView fileText = root.findViewById(R.id.tv_file);
        TextView cancelText = root.findViewById(R.id.tv_cancel);

        setView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(activity, R.color.color_00_00)));
            window.setGravity(Gravity.BOTTOM);
        }

        cancelText.setOnClickListener(this::onCancelClick);

        // A null adapter is replaced with an empty one. The copy into finalAdapter is required
        // because lambdas may only capture effectively final locals, and the parameter is
        // reassigned.
        if (adapter == null) adapter = new MediaSelectAdapter(activity, null);
        MediaSelectAdapter finalAdapter = adapter;
        imageText.setOnClickListener(view -> onImageClick(activity, fragment, finalAdapter, view));
        fileText.setOnClickListener(view -> onFileClick(activity, fragment, finalAdapter, view));
    }

    private void onCancelClick(View view) {
        selectedOption = -1;
        dismiss();
    }

    private void onImageClick(Activity activity, Fragment fragment,
                              MediaSelectAdapter adapter, View view) {
        selectedOption = 0;
        dismiss();
        MediaUtils.openPictureSelector(activity, fragment, adapter);
    }

    private void onFileClick(Activity activity, Fragment fragment,
                             MediaSelectAdapter adapter, View view) {
        selectedOption = 1;
        dismiss();
        // From Android Q on, openFilePicker is used and takes no adapter; older versions go
        // through openFileSelector with the adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaUtils.openFilePicker(activity, fragment);
        } else {
            MediaUtils.openFileSelector(activity, fragment, adapter);
        }
    }

    public int getSelectedOption() {
        return selectedOption;
    }
}
