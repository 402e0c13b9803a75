/*
 * Modal dialog for one SanitationScoreInfo entry whose rules are shown through
 * SubSanitationScoreAdapter, a list of parent rules with child items. A header row toggles
 * everything. Adapter callbacks and header clicks write allSelected and selected flags into the
 * bound SanitationScoreInfo, which showScore supplies together with the caller's row position. The
 * buttons close the dialog and return that position through SanitationScoreListener.
 */
package app.pay.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SanitationScoreInfo;
import com.gardavan.smartlogistics.entity.SubSanitationScoreInfo;

import app.adapter.SubSanitationScoreAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class SanitationScoreDialog extends AlertDialog {

    public final SubSanitationScoreAdapter adapter;
    public SanitationScoreListener listener;
    public final ImageView allSelectedIcon;
    public final TextView allSelectedText;

    public int position;
    /**
     * Held by reference and changed in place. showScore must set it before user input, since every
     * handler dereferences it.
     */
    public SanitationScoreInfo scoreInfo;

    public SanitationScoreDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.alert_sanitation_score, null);

        LinearLayout allSelectedLayout = root.findViewById(R.id.ll_all_selected);
        allSelectedIcon = root.findViewById(R.id.iv_all_selected);
        allSelectedText = root.findViewById(R.id.tv_all_selected);
        RecyclerView recyclerView = root.findViewById(R.id.rv_list);
        TextView cancelText = root.findViewById(R.id.tv_cancel);
        TextView affirmText = root.findViewById(R.id.tv_affirm);

        setView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(
                    ContextCompat.getColor(context, R.color.color_00_00)));
        }
        setCancelable(false);
        RecyclerViewUtil.setLinearLayoutManager(context, recyclerView);

        adapter = new SubSanitationScoreAdapter(context, null);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SubSanitationScoreAdapter.ScoreListener() {
            @Override
            public void onAllSelectedChanged(int position, boolean isAllSelected) {
                List<SubSanitationScoreInfo> allList = adapter.getAllSelectedItems();
                List<SubSanitationScoreInfo> all = adapter.getData();
                allSelectedIcon.setSelected(allList.size() == all.size());
                scoreInfo.setAllSelected(allList.size() == all.size());
                List<SubSanitationScoreInfo> selectedList = adapter.getSelectedItems();
                scoreInfo.setSelected(selectedList.size() > 0);
            }

            @Override
            public void onChildSelected(int parentPosition, int childPosition, boolean isSelected) {
                List<SubSanitationScoreInfo> selectedList = adapter.getSelectedItems();
                scoreInfo.setSelected(selectedList.size() > 0);
            }
        });

        allSelectedLayout.setOnClickListener(this::onAllSelectedClick);
        cancelText.setOnClickListener(this::onCancelClick);
        affirmText.setOnClickListener(this::onAffirmClick);
    }

    /**
     * The direction comes from the icon. A set icon means clear everything and set both flags
     * false; otherwise select everything and set both true.
     */
    private void onAllSelectedClick(View view) {
        boolean isAllSelected = allSelectedIcon.isSelected();
        allSelectedIcon.setSelected(!isAllSelected);
        scoreInfo.setAllSelected(!isAllSelected);
        scoreInfo.setSelected(!isAllSelected);
        if (isAllSelected) adapter.deselectAll(); else adapter.selectAll();
    }

    private void onCancelClick(View view) {
        dismiss();
        if (listener != null) listener.onCancel(position);
    }

    private void onAffirmClick(View view) {
        dismiss();
        if (listener != null) listener.onAffirm(position);
    }

    public SubSanitationScoreAdapter getAdapter() {
        return adapter;
    }

    public void showScore(int position, SanitationScoreInfo scoreInfo) {
        this.position = position;
        this.scoreInfo = scoreInfo;
        allSelectedIcon.setSelected(scoreInfo.isAllSelected());
        // The icon starts from the stored allSelected flag, the label shows name and points with
        // the 分 suffix, and the list rows come from getRules.
        allSelectedText.setText(scoreInfo.getName() + "(" + scoreInfo.getPoint() + "分)");
        adapter.setData(scoreInfo.getRules());
    }

    public void setListener(SanitationScoreListener listener) {
        this.listener = listener;
    }

    public interface SanitationScoreListener {
        void onCancel(int position);
        void onAffirm(int position);
    }
}
