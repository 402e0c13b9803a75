/*
 * Binds a list of SuiteInfo records to rows of the item_check_in_suite layout, one row per record.
 * onCreateItem inflates a row, and its holder looks up the three text views once. onBindItem then
 * fills those views from the record at the row's position in the inherited data list. The adapter
 * keeps no state beyond what the base class holds, and rows have no click handling here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.SuiteInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 套间入住人员适配器: one row per person living in the suite (name, bed, organisation).
 */
public class CheckInSuiteAdapter extends BaseRecyclerAdapter<SuiteInfo, CheckInSuiteAdapter.CheckInSuiteHolder> {

    public CheckInSuiteAdapter(Context context, List<SuiteInfo> data) {
        super(context, data);
    }

    @Override
    public CheckInSuiteHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row layout's own layout params take effect.
        View view = LayoutInflater.from(context).inflate(R.layout.item_check_in_suite, parent, false);
        return new CheckInSuiteHolder(view);
    }

    @Override
    public void onBindItem(CheckInSuiteHolder holder, int position) {
        SuiteInfo info = data.get(position);
        holder.nameView.setText(info.getS_name());
        holder.bedView.setText(info.getBedInfo());
        holder.orgView.setText(info.getOrgName());
    }

    public class CheckInSuiteHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView bedView;
        public TextView orgView;

        public CheckInSuiteHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            bedView = itemView.findViewById(R.id.tv_bed);
            orgView = itemView.findViewById(R.id.tv_org);
        }
    }
}
