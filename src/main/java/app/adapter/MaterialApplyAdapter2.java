/*
 * Lists material applications, with each row showing its code, name, input time and a colored
 * state label. onBindItem derives the label and color from the record's tag. onCreateItem inflates
 * the row layout, and the holder looks up its views once. A row tap is passed to the shared item
 * click listener by adapter position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.MaterialApplyInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * describe: 材料申请列表适配器
 * <p>
 */
public class MaterialApplyAdapter2 extends BaseRecyclerAdapter<MaterialApplyInfo, MaterialApplyAdapter2.MaterialViewHolder> {

    public MaterialApplyAdapter2(Context context, List<MaterialApplyInfo> recordList) {
        super(context, recordList);
    }


    @Override
    public void onBindItem(MaterialViewHolder holder, int position) {
        MaterialApplyInfo record = data.get(position);
        holder.codeText.setText(record.getCode());
        String tag = record.getTag();
        // These defaults apply when the tag is null, empty or an unlisted code. As a result, every
        // bind writes a label and a color, and a reused row never keeps the previous record's
        // state.
        String stateText = "待审核";
        int stateColor = ContextCompat.getColor(context, R.color.color_4d);
        // TextUtils.isEmpty guards the switch, because a switch on a null String throws.
        if (!TextUtils.isEmpty(tag)) {
            // Tag codes are: "0" not submitted and "1" applied, both in color_4d; "2" approved in
            // color_primary; "3" rejected in color_ffa000; and "4" issued from stock in
            // color_54f341. For example, tag "3" gives 已驳回 in color_ffa000, while tag "7" keeps
            // 待审核 in color_4d.
            switch (tag) {
                case "0":
                    stateText = "未提交";
                    stateColor = ContextCompat.getColor(context, R.color.color_4d);
                    break;
                case "1":
                    stateText = "已申请";
                    stateColor = ContextCompat.getColor(context, R.color.color_4d);
                    break;
                case "2":
                    stateText = "已通过";
                    stateColor = ContextCompat.getColor(context, R.color.color_primary);
                    break;
                case "3":
                    stateText = "已驳回";
                    stateColor = ContextCompat.getColor(context, R.color.color_ffa000);
                    break;
                case "4":
                    stateText = "已出库";
                    stateColor = ContextCompat.getColor(context, R.color.color_54f341);
                    break;
                default:
                    break;
            }
        }
        holder.stateText.setText(stateText);
        holder.stateText.setTextColor(stateColor);
        holder.nameText.setText(record.getName());
        holder.dateText.setText(record.getInputTime());
    }

    @Override
    public MaterialViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_material_apply_list, parent, false);
        return new MaterialViewHolder(itemView);
    }

    /**
     * describe: 材料申请列表视图类
     * <p>
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {

        public TextView codeText;
        public TextView stateText;
        public TextView nameText;
        public TextView dateText;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.tv_num);
            stateText = itemView.findViewById(R.id.tv_state);
            nameText = itemView.findViewById(R.id.tv_name);
            dateText = itemView.findViewById(R.id.tv_date);
            // The whole row is clickable, and the position is resolved at tap time.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
