/*
 * Lists students' return-to-dorm records. onCreateItem inflates item_stdent_return_dorm into a
 * ReturnDormViewHolder, and onBindItem fills it from the ReturnDormDetailInfo at the given
 * position. The avatar URL goes to HttpClient.loadRoundedImage together with def_head, the value 5
 * and the image view. The name, pass id and pass type are then written to the three text views.
 * Row taps are forwarded to itemClickListener with the holder's adapter position.
 */
package app.adapter;

import android.content.Context;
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
 * @description: 学生返寝列表适配器
 */
public class ReturnDormAdapter
        extends BaseRecyclerAdapter<ReturnDormDetailInfo, ReturnDormAdapter.ReturnDormViewHolder> {

    public ReturnDormAdapter(Context context, List<ReturnDormDetailInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ReturnDormViewHolder holder, int position) {
        ReturnDormDetailInfo item = data.get(position);

        HttpClient.getInstance()
                .loadRoundedImage(item.getImgUrl(), R.mipmap.def_head, 5, holder.headImage);
        holder.nameText.setText(item.getS_name());
        // The pass id fills the number field and the pass type fills the state field.
        holder.numberText.setText(item.getPassId());
        holder.stateText.setText(item.getPassType());
    }

    @Override
    public ReturnDormViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_stdent_return_dorm, parent, false);
        return new ReturnDormViewHolder(view);
    }

    public class ReturnDormViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView nameText;
        public TextView numberText;
        public TextView stateText;

        public ReturnDormViewHolder(View view) {
            super(view);

            headImage = view.findViewById(R.id.iv_header_image);
            nameText = view.findViewById(R.id.tv_student_name);
            numberText = view.findViewById(R.id.tv_student_number);
            stateText = view.findViewById(R.id.tv_return_dorm_state);

            view.setOnClickListener(this::onViewClick);
        }

        /**
         * getAdapterPosition is read at tap time, so the index reflects the row's current place in
         * the adapter.
         */
        private void onViewClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
