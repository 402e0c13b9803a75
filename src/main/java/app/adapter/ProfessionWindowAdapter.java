/*
 * Lists major rows from an apartment window query. onCreateItem inflates
 * item_apartment_window_profession into a ProfessionViewHolder. onBindItem writes the major name
 * with a "专业：" prefix and four counts from the AcademyWindowProfessionInfo at that position. The
 * holder only caches its five text views and forwards row taps to itemClickListener with the
 * adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.AcademyWindowProfessionInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * @description: 公寓窗口查询专业适配器
 */
public class ProfessionWindowAdapter
        extends BaseRecyclerAdapter<AcademyWindowProfessionInfo, ProfessionWindowAdapter.ProfessionViewHolder> {

    public ProfessionWindowAdapter(Context context, List<AcademyWindowProfessionInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ProfessionViewHolder holder, int position) {
        AcademyWindowProfessionInfo item = data.get(position);
        holder.professionText.setText("专业：" + item.getZyName());
        // The counts go to setText exactly as the getters return them, with no label or formatting
        // added.
        holder.classCountText.setText(item.getClassCount());
        holder.studentCountText.setText(item.getStuCount());
        holder.stayCountText.setText(item.getBedHaveCount());
        holder.unStayCountText.setText(item.getBedNoHaveCount());
    }

    @Override
    public ProfessionViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_apartment_window_profession, parent, false);
        return new ProfessionViewHolder(view);
    }

    public class ProfessionViewHolder extends RecyclerView.ViewHolder {

        public TextView professionText;
        public TextView classCountText;
        public TextView studentCountText;
        public TextView stayCountText;
        public TextView unStayCountText;

        public ProfessionViewHolder(View view) {
            super(view);

            professionText = view.findViewById(R.id.tv_profession_name);
            classCountText = view.findViewById(R.id.tv_class_count);
            studentCountText = view.findViewById(R.id.tv_student_count);
            stayCountText = view.findViewById(R.id.tv_stay_count);
            unStayCountText = view.findViewById(R.id.tv_un_stay_count);

            // itemClickListener is checked when the tap happens, so it may be set after holders
            // exist.
            view.setOnClickListener(this::onViewClick);
        }

        private void onViewClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
