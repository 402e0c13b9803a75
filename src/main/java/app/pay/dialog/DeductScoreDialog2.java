/*
 * Shows a non-cancelable alert that lists deduct-score entries through a SubDeductScoreAdapter,
 * with a cancel button and an affirm button. Callers fill it with showDeductScores, which records
 * a row position along with the list. Either button dismisses the dialog and then reports that
 * same position to the registered DeductListener, so the listener can tell which outer item the
 * choice belongs to.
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
import com.gardavan.smartlogistics.entity.SubDeductScoreInfo;

import app.adapter.SubDeductScoreAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class DeductScoreDialog2 extends AlertDialog {

    public DeductListener listener;
    public final SubDeductScoreAdapter adapter;
    /**
     * Set only by showDeductScores; it stays 0 until then, and that 0 is what the buttons report.
     */
    public int position;

    public DeductScoreDialog2(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.alert_deduct_score, null);
        RecyclerView rvList = root.findViewById(R.id.rv_list);
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        TextView tvAffirm = root.findViewById(R.id.tv_affirm);

        // hand the inflated layout to the dialog
        setView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.color_00_00)));
        }
        // Back presses and outside taps do not close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);

        RecyclerViewUtil.setLinearLayoutManager(context, rvList);
        // The adapter starts with a null list; its rows arrive later through showDeductScores.
        adapter = new SubDeductScoreAdapter(context, null);
        rvList.setAdapter(adapter);

        tvCancel.setOnClickListener(this::onCancelClicked);
        tvAffirm.setOnClickListener(this::onAffirmClicked);
    }


    private void onCancelClicked(View view) {
        dismiss();
        if (listener != null) {
            listener.onCancel(position);
        }
    }

    private void onAffirmClicked(View view) {
        dismiss();
        if (listener != null) {
            listener.onAffirm(position);
        }
    }

    public SubDeductScoreAdapter getAdapter() {
        return adapter;
    }


    public void showDeductScores(int pos, List<SubDeductScoreInfo> list) {
        this.position = pos;
        adapter.setData(list);
    }

    public interface DeductListener {
        void onCancel(int position);
        void onAffirm(int position);
    }

    public void setListener(DeductListener listener) {
        this.listener = listener;
    }
}
