/*
 * Modal dialog listing GoodInfo rows with cancel and confirm buttons. showGoods records which
 * caller row the dialog is for and loads the goods. Whichever button is pressed closes the dialog
 * and passes that same position back through DeductScoreListener, so one instance can serve many
 * rows.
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
import com.gardavan.smartlogistics.entity.GoodInfo;

import app.adapter.GoodSelectAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class DeductScoreDialog extends AlertDialog {

    public final GoodSelectAdapter adapter;
    public DeductScoreListener listener;

    /**
     * Row index from the last showGoods call, echoed to the listener; it stays 0 if showGoods was
     * never called.
     */
    public int position;

    public DeductScoreDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.alert_deduct_score, null);

        RecyclerView recyclerView = root.findViewById(R.id.rv_list);
        TextView cancelText = root.findViewById(R.id.tv_cancel);
        TextView affirmText = root.findViewById(R.id.tv_affirm);

        setView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(context, R.color.color_00_00)));
        }
        // Not cancelable, so the back key and outside taps leave it open.
        setCancelable(false);
        RecyclerViewUtil.setLinearLayoutManager(context, recyclerView);

        adapter = new GoodSelectAdapter(context, null);
        recyclerView.setAdapter(adapter);

        cancelText.setOnClickListener(this::onCancelClick);
        affirmText.setOnClickListener(this::onAffirmClick);
    }

    private void onCancelClick(View view) {
        dismiss();
        if (listener != null) listener.onCancel(position);
    }

    /**
     * Dismisses, then reports the stored position; nothing is sent when no listener is set.
     */
    private void onAffirmClick(View view) {
        dismiss();
        if (listener != null) listener.onAffirm(position);
    }

    public GoodSelectAdapter getAdapter() {
        return adapter;
    }

    public void showGoods(int position, List<GoodInfo> goods) {
        this.position = position;
        adapter.setData(goods);
    }

    public void setListener(DeductScoreListener listener) {
        this.listener = listener;
    }

    public interface DeductScoreListener {
        void onCancel(int position);
        void onAffirm(int position);
    }
}
