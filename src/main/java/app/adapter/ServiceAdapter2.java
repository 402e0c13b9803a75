/*
 * Shows ServiceInfo entries as item_service_list rows with an icon, a name and a count badge.
 * onBindItem picks the icon in two steps. A non-empty icon URL is loaded remotely through
 * HttpClient; otherwise a bundled mipmap is chosen by matching the service name, with def_image as
 * the default. The badge is hidden for a count of zero and shows the number otherwise, and row
 * taps go to the base adapter's itemClickListener as adapter positions.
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
import com.gardavan.smartlogistics.entity.ServiceInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

public class ServiceAdapter2 extends BaseRecyclerAdapter<ServiceInfo, ServiceAdapter2.ServiceHolder> {

    public ServiceAdapter2(Context context, List<ServiceInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public ServiceHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_list, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindItem(ServiceHolder holder, int position) {
        ServiceInfo serviceInfo = data.get(position);
        String icon = serviceInfo.getIcon();
        // TextUtils.isEmpty treats both null and "" as empty, so either one sends the row to the
        // name-based icons.
        if(!TextUtils.isEmpty(icon)) {
            HttpClient.getInstance().loadImage(icon, R.mipmap.def_image, holder.logo);
        } else {
            // Names must match exactly, so a name with extra spaces or different wording gets the
            // default image. "入住审批" and "入住审核" share the same icon.
            switch (serviceInfo.getName()) {
                case "入住申请":
                    holder.logo.setImageResource(R.mipmap.check_in_apply);
                    break;
                case "续住申请":
                    holder.logo.setImageResource(R.mipmap.extend_stay_apply);
                    break;
                case "退柜申请":
                    holder.logo.setImageResource(R.mipmap.retreat_cabinet_apply);
                    break;
                case "入住审批":
                    holder.logo.setImageResource(R.mipmap.accommodation_approve);
                    break;
                case "入住审核":
                    holder.logo.setImageResource(R.mipmap.accommodation_approve);
                    break;
                case "房间预订":
                    holder.logo.setImageResource(R.mipmap.room_reserve);
                    break;
                case "入住分配":
                    holder.logo.setImageResource(R.mipmap.check_in_allocation);
                    break;
                case "代入驻申请":
                    holder.logo.setImageResource(R.mipmap.replace_apply);
                    break;
                default:
                    // def_image is set explicitly because the holder may have been recycled from a
                    // row that showed another icon.
                    holder.logo.setImageResource(R.mipmap.def_image);
                    break;
            }
        }
        holder.serviceName.setText(serviceInfo.getName());
        int count = serviceInfo.getCount();
        // Visibility is set in both branches because holders are reused; a badge hidden for one
        // row must be shown again when the holder is rebound to a nonzero count. Only exactly zero
        // hides the badge, so any other value, including a negative one, is displayed.
        if(count == 0) {
            holder.messageCount.setVisibility(View.GONE);
        } else {
            holder.messageCount.setVisibility(View.VISIBLE);
            holder.messageCount.setText(String.valueOf(count));
        }
    }

    public class ServiceHolder extends RecyclerView.ViewHolder {

        public ImageView logo;
        public TextView serviceName;
        public TextView messageCount;

        public ServiceHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
            serviceName = itemView.findViewById(R.id.tv_service);
            messageCount = itemView.findViewById(R.id.tv_message);

            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
