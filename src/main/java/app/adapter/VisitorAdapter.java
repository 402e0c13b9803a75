/*
 * Shows invited visitors read-only, using a layout that also has add and remove buttons, a
 * required-field marker and a number input. The holder constructor turns those controls off once.
 * onBindItem then fills the rounded photo, puts s_id into the disabled input, and sets name,
 * mobile, faculty and bed information from each UserInfo.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.UserInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * 邀请单访客列表适配器
 */
public class VisitorAdapter extends BaseRecyclerAdapter<UserInfo, VisitorAdapter.VisitorViewHolder> {

    public VisitorAdapter(Context context, List<UserInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(VisitorViewHolder holder, int position) {
        UserInfo info = data.get(position);

        String imgUrl = info.getImg_url();
        HttpClient.getInstance().loadRoundedImage(imgUrl, R.mipmap.def_image, 5, holder.headView);
        // The disabled input shows s_id.
        holder.countInputView.setText(info.getS_id());
        holder.nameView.setText(info.getStudentName());
        holder.mobileView.setText(info.getStudentMobile());
        holder.academyView.setText(info.getYxName());
        holder.buildView.setText(info.getBedinfo());
    }

    @Override
    public VisitorViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_invitation_visitor, parent, false);
        return new VisitorViewHolder(contentView);
    }

    public class VisitorViewHolder extends RecyclerView.ViewHolder {

        public ImageView headView;
        public EditText countInputView;
        public TextView nameView;
        public TextView mobileView;
        public TextView academyView;
        public TextView buildView;

        public VisitorViewHolder(View itemView) {
            super(itemView);
            // 去掉添加、删除按钮，设置不可编辑
            TextView addVisitorView = itemView.findViewById(R.id.tv_add_visitor);
            TextView reduceVisitorView = itemView.findViewById(R.id.tv_reduce_visitor);
            headView = itemView.findViewById(R.id.iv_visitor_image);
            TextView mustFillView = itemView.findViewById(R.id.tv_must_fill);
            countInputView = itemView.findViewById(R.id.et_visitor_num);
            nameView = itemView.findViewById(R.id.tv_visitor_name);
            mobileView = itemView.findViewById(R.id.tv_visitor_mobile);
            academyView = itemView.findViewById(R.id.tv_academy_name);
            buildView = itemView.findViewById(R.id.tv_build_name);

            // These settings are made in the constructor, not in onBindItem, because they are the
            // same for every visitor and stay with the reused holder.
            addVisitorView.setVisibility(View.GONE);
            reduceVisitorView.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the marker's space, so nearby views stay where the
            // layout places them.
            mustFillView.setVisibility(View.INVISIBLE);
            // Disabling the input blocks editing. Clearing the hint leaves the box blank when s_id
            // is empty.
            countInputView.setEnabled(false);
            countInputView.setHint("");

            itemView.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View view) {
            if (itemClickListener != null) {
                // RecyclerView.NO_POSITION is passed on unchanged when the row has no adapter
                // position.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
