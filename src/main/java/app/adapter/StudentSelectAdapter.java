/*
 * Presents students as a checkable list in which each UserInfo carries its own selected flag. A
 * tap toggles that flag, updates the row's check image and notifies selectListener. selectAll,
 * deselectAll and getSelectedItems all work over the same flags across the whole list. Each row's
 * label joins the student's name, id and bed info with dashes, skipping any empty part.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentSelectAdapter extends BaseRecyclerAdapter<UserInfo,StudentSelectAdapter.StudentSelectHolder> {

    /**
     * This can be set directly or through setSelectListener; both write this field.
     */
    public OnStudentSelectListener selectListener;

    public StudentSelectAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    /**
     * 获取选中的项
     */
    public List<UserInfo> getSelectedItems() {
        // Returns a new list in data order. When nothing is selected or data is null, it returns
        // an empty list, not null.
        List<UserInfo> paths = new ArrayList<>();
        if (data != null) {
            for (UserInfo path : data) {
                if (path.isSelected()) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    @Override
    public void onBindItem(StudentSelectHolder holder, int position) {
        UserInfo info = data.get(position);
        // Example: name "S1", id "1001" and bed "B-2" give "S1-1001-B-2". With an empty bed the
        // label is "S1-1001-", because a dash follows each of the first two parts instead of
        // preceding the next one.
        StringBuilder str = new StringBuilder();
        String sName = info.getS_name();
        if(!TextUtils.isEmpty(sName)){
            str.append(sName).append("-");
        }
        String sId = info.getS_id();
        if(!TextUtils.isEmpty(sId)){
            str.append(sId).append("-");
        }
        String bedInfo = info.getBedinfo();
        if(!TextUtils.isEmpty(bedInfo)){
            str.append(bedInfo);
        }
        holder.nameView.setText(str.toString());
        holder.checkImage.setSelected(info.isSelected());
    }

    @Override
    public StudentSelectHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_cb_two, parent, false);
        return new StudentSelectHolder(view);
    }

    /**
     * 选择全部
     */
    public void selectAll() {
        // The flags change on the data items themselves, and then one notifyDataSetChanged redraws
        // every row. selectListener is not called for this bulk change.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                UserInfo info = data.get(i);
                if (!info.isSelected()) {
                    info.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 取消全部选择
     */
    public void deselectAll() {
        // Like selectAll, this resets the flags in place and refreshes once, without calling
        // selectListener.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                UserInfo info = data.get(i);
                if (info.isSelected()) {
                    info.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public class StudentSelectHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView checkImage;

        public StudentSelectHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_selected);
            checkImage = itemView.findViewById(R.id.iv_selected);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) occurs when the row is being removed or a layout is pending, and
            // indexing data with it would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            UserInfo info = data.get(position);
            boolean selected = info.isSelected();
            info.setSelected(!selected);
            // The check image is updated directly, so only this row changes and no full refresh is
            // needed.
            checkImage.setSelected(!selected);
            if (selectListener != null) {
                selectListener.onItemSelected(position, !selected);
            }
        }
    }

    public void setSelectListener(OnStudentSelectListener mSelectListener) {
        this.selectListener = mSelectListener;
    }

    public interface OnStudentSelectListener {
        public void onItemSelected(int position, boolean isSelected);
    }

}
