/*
 * Binds CreditsRelatedInfo records into rows inflated from item_apply_record. Each row shows a
 * fixed icon, the record's type and apply time, and a status label whose text and color come from
 * the record's isapply code. The base adapter supplies context, data and itemClickListener.
 * onCreateItem inflates a row and builds the holder, which looks up its views once, then
 * onBindItem fills them for each position. A row tap is forwarded to itemClickListener with the
 * holder's current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CreditsRelatedInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

public class ApplyRecordAdapter extends BaseRecyclerAdapter<CreditsRelatedInfo, ApplyRecordAdapter.ApplyRecordViewHolder> {

    public ApplyRecordAdapter(Context context, List<CreditsRelatedInfo> data) {
        super(context, data);
    }

    @Override
    public void onBindItem(ApplyRecordViewHolder holder, int position) {
        CreditsRelatedInfo item = data.get(position);

        holder.iconImage.setImageResource(R.mipmap.credits_apply);
        holder.typeText.setText(item.getiType());
        holder.timeText.setText(item.getApplyTime());

        String isApply = item.getIsapply();
        // Maps the status code to a label and color: "0" rejected, "1" pending approval, "2"
        // approved, "3" awaiting submission, with "2" and "3" sharing color_primary. Any other
        // code leaves stateText untouched, so a recycled row keeps the text and color of the item
        // it showed before.
        switch (isApply) {
            case "0":
                holder.stateText.setText("已驳回");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_e63232));
                break;
            case "1":
                holder.stateText.setText("待审批");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_99));
                break;
            case "2":
                holder.stateText.setText("已通过");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
            case "3":
                holder.stateText.setText("待提交");
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                break;
            default:
                break;
        }
    }

    @Override
    public ApplyRecordViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_apply_record, parent, false);
        return new ApplyRecordViewHolder(itemView);
    }

    /**
     * Non-static so it can read the enclosing adapter's itemClickListener when the row is tapped.
     */
    public class ApplyRecordViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconImage;
        private final TextView typeText;
        private final TextView timeText;
        private final TextView stateText;

        public ApplyRecordViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.iv_image);
            typeText = itemView.findViewById(R.id.tv_type);
            timeText = itemView.findViewById(R.id.tv_time);
            stateText = itemView.findViewById(R.id.tv_state);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * getAdapterPosition may be RecyclerView.NO_POSITION while the row is being removed, and
         * that value is passed on as is.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(getAdapterPosition());
        }

    }

}
