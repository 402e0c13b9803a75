/*
 * Shows groups of students, each row holding a header and its own inner list built by a
 * ReturnDormAdapter. Every holder creates its inner adapter once, and onBindItem only hands it the
 * group's students, so recycled rows reuse the inner list. Taps on the row go to the base item
 * listener. Taps on a student go to OnStudentClickListener with both the group's and the student's
 * positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ReturnDormListInfo;

import app.base.BaseRecyclerAdapter;
import app.util.RecyclerViewUtil;

import java.util.List;

/**
 * 用途：未归寝列表适配器
 */
public class ReturnDormListAdapter extends BaseRecyclerAdapter<ReturnDormListInfo, ReturnDormListAdapter.ReturnDormHolder> {
    public OnStudentClickListener listener;

    public ReturnDormListAdapter(Context context, List<ReturnDormListInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ReturnDormHolder holder, int position) {
        ReturnDormListInfo data = this.data.get(position);
        holder.headerName.setText(data.getName());
        // The inner data is replaced on every bind, because a recycled holder still holds the
        // previous group's students.
        holder.nestedAdapter.setData(data.getStudents());
    }

    @Override
    public ReturnDormHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_return_dorm_list, parent, false);
        return new ReturnDormHolder(view);
    }

    public void setListener(OnStudentClickListener listener) {
        this.listener = listener;
    }

    public class ReturnDormHolder extends RecyclerView.ViewHolder {
        public TextView headerName;
        public ReturnDormAdapter nestedAdapter;

        public ReturnDormHolder(View itemView) {
            super(itemView);
            headerName = itemView.findViewById(R.id.tv_header_name);
            RecyclerView recyclerView = itemView.findViewById(R.id.rv_return_dorm);
            // Turning off nested scrolling keeps the inner list from scrolling on its own, so
            // swipes move the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            RecyclerViewUtil.setLinearLayoutManager(context, recyclerView);
            nestedAdapter = new ReturnDormAdapter(context, null);
            recyclerView.setAdapter(nestedAdapter);

            itemView.setOnClickListener(this::onRowClick);
            nestedAdapter.setOnItemClickListener(this::onNestedItemClick);
        }

        private void onRowClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private void onNestedItemClick(int position) {
            if (listener != null) {
                // The group index is read from the outer holder at tap time and the inner index
                // comes from the nested adapter. For example, a tap on the third student of the
                // second group gives (1, 2).
                listener.onStudentClick(getAdapterPosition(), position);
            }
        }
    }

    public interface OnStudentClickListener {
        void onStudentClick(int groupPosition, int itemPosition);
    }
}
