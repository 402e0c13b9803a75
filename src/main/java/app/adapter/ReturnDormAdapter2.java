/*
 * Lists students flagged in a dorm check, one row per ReturnDormDetailInfo. Each row shows the
 * pass type, a handling label, a photo, the id, the name, college info and bed info. The handling
 * label comes from the passState given to the constructor, not from the item, so every row shows
 * the same label. onBindItem loads the photo through the shared HttpClient instance, onCreateItem
 * inflates the illegal-record row, and taps go to itemClickListener with the adapter position.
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
import com.gardavan.smartlogistics.entity.ReturnDormDetailInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * @description 查寝-不合格
 */
public class ReturnDormAdapter2 extends BaseRecyclerAdapter<ReturnDormDetailInfo, ReturnDormAdapter2.ReturnDormHolder> {

    /**
     * This field is public and mutable. A new value reaches rows only when they are next bound, so
     * changing it needs a refresh of the list to show everywhere.
     */
    public String passState;

    public ReturnDormAdapter2(Context context, List<ReturnDormDetailInfo> data, String passState) {
        super(context, data);
        this.passState = passState;
    }

    @Override
    public void onBindItem(ReturnDormHolder holder, int position) {
        ReturnDormDetailInfo detailInfo = data.get(position);
        holder.stateView.setText(detailInfo.getPassType());
        // Only the exact string "未处理" gives "待处理". Any other value, including null, shows "已处理".
        if (TextUtils.equals(passState, "未处理")) {
            holder.disposeView.setText("待处理");
        } else {
            holder.disposeView.setText("已处理");
        }
        // The photo is requested on every bind, and R.mipmap.def_head and the value 5 are passed
        // along with the URL and the target view.
        HttpClient.getInstance().loadRoundedImage(detailInfo.getImgUrl(), R.mipmap.def_head, 5, holder.photoView);
        holder.numberView.setText(detailInfo.getPassId());
        holder.nameView.setText(detailInfo.getS_name());
        holder.academyView.setText(detailInfo.getYxInfo());
        holder.roomView.setText(detailInfo.getBedinfo());
    }

    @Override
    public ReturnDormHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_stdent_return_dorm_illegal, parent, false);
        return new ReturnDormHolder(itemView);
    }

    public class ReturnDormHolder extends RecyclerView.ViewHolder {

        public TextView stateView;
        public TextView disposeView;
        public ImageView photoView;
        public TextView numberView;
        public TextView nameView;
        public TextView academyView;
        public TextView roomView;

        public ReturnDormHolder(View itemView) {
            super(itemView);
            stateView = itemView.findViewById(R.id.tv_return_dorm_state);
            disposeView = itemView.findViewById(R.id.tv_return_dorm_dispose);
            photoView = itemView.findViewById(R.id.iv_student_image);
            numberView = itemView.findViewById(R.id.tv_student_number);
            nameView = itemView.findViewById(R.id.tv_student_name);
            academyView = itemView.findViewById(R.id.tv_student_academy);
            roomView = itemView.findViewById(R.id.tv_student_room);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
