/*
 * Modal dialog for one IllegalScoreInfo entry: a header row toggles all users, and UserInfo rows
 * are selected through StudentSelectAdapter. showScore binds the entry and its row position. Every
 * selection change is written back into that same IllegalScoreInfo object as its allSelected and
 * selected flags and mirrored on the header icon. The buttons close the dialog and return the
 * position through IllegalScoreListener.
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
import com.gardavan.smartlogistics.entity.IllegalScoreInfo;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.adapter.StudentSelectAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

public class IllegalScoreDialog extends AlertDialog {

    public final StudentSelectAdapter adapter;
    public IllegalScoreListener listener;
    public final ImageView allSelectedIcon;
    public final TextView allSelectedText;

    public int position;
    /**
     * Held by reference and changed in place. showScore must set it before any row or the header
     * is tapped, because both handlers dereference it.
     */
    public IllegalScoreInfo scoreInfo;

    public IllegalScoreDialog(Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.alert_illegal_score, null);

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

        adapter = new StudentSelectAdapter(context, null);
        recyclerView.setAdapter(adapter);
        // Recomputes the flags from counts after every row toggle. With 3 users, 3 selected makes
        // the icon and allSelected true; 1 selected makes allSelected false but selected true; 0
        // makes both false. An empty list counts as all selected because 0 equals 0.
        adapter.setSelectListener((position1, isSelected) -> {
            List<UserInfo> selectedList = adapter.getSelectedItems();
            List<UserInfo> all = adapter.getData();
            allSelectedIcon.setSelected(selectedList.size() == all.size());
            scoreInfo.setAllSelected(selectedList.size() == all.size());
            scoreInfo.setSelected(selectedList.size() > 0);
        });

        allSelectedLayout.setOnClickListener(this::onAllSelectedClick);
        cancelText.setOnClickListener(this::onCancelClick);
        affirmText.setOnClickListener(this::onAffirmClick);
    }

    private void onAllSelectedClick(View view) {
        // The icon's current state decides the direction. If it showed all selected, everything is
        // cleared and both flags become false; otherwise everything is selected and both become
        // true.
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

    public StudentSelectAdapter getAdapter() {
        return adapter;
    }

    public void showScore(int position, IllegalScoreInfo scoreInfo) {
        this.position = position;
        this.scoreInfo = scoreInfo;
        // The icon starts from the stored flag rather than the adapter's selection. The label is
        // the name followed by the point value and the 分 suffix in parentheses.
        allSelectedIcon.setSelected(scoreInfo.isAllSelected());
        allSelectedText.setText(scoreInfo.getName() + "(" + scoreInfo.getPoint() + "分)");
        adapter.setData(scoreInfo.getUserInfoList());
    }

    public void setListener(IllegalScoreListener listener) {
        this.listener = listener;
    }

    public interface IllegalScoreListener {
        void onCancel(int position);
        void onAffirm(int position);
    }
}
