/*
 * Modal confirm dialog that lists CommonInfo rows through CommonSelectAdapter and reports which
 * button was pressed to a CommonCheckedListener. Callers fill it with setData and may read the
 * selection through getAdapter. They receive onCancel or onAffirm only after the dialog has
 * closed.
 */
package app.pay.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;

import app.adapter.CommonSelectAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class CommonCheckedDialog extends AlertDialog {

    public final CommonSelectAdapter adapter;
    public CommonCheckedListener listener;

    public CommonCheckedDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.alert_common_checked, null);

        RecyclerView recyclerView = root.findViewById(R.id.rv_list);
        TextView cancelText = root.findViewById(R.id.tv_cancel);
        TextView affirmText = root.findViewById(R.id.tv_affirm);

        setView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(context, R.color.color_00_00)));
        }
        // The back key and outside touches do not close it, so the two buttons are the normal way
        // out and one callback fires.
        setCancelable(false);
        RecyclerViewUtil.setLinearLayoutManager(context, recyclerView);

        // Starts with no data; rows appear only after setData.
        adapter = new CommonSelectAdapter(context, null);
        recyclerView.setAdapter(adapter);

        cancelText.setOnClickListener(this::onCancelClick);
        affirmText.setOnClickListener(this::onAffirmClick);
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already closed. With no
     * listener set, the click only closes it.
     */
    private void onCancelClick(View view) {
        dismiss();
        if (listener != null) listener.onCancel();
    }

    private void onAffirmClick(View view) {
        dismiss();
        if (listener != null) listener.onAffirm();
    }

    public CommonSelectAdapter getAdapter() {
        return adapter;
    }

    public void setData(List<CommonInfo> data) {
        adapter.setData(data);
    }

    public void setListener(CommonCheckedListener listener) {
        this.listener = listener;
    }

    public interface CommonCheckedListener {
        void onCancel();

        void onAffirm();
    }
}
