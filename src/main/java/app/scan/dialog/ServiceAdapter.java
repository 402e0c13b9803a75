/*
 * Shows ServiceInfo entries as icon-and-name cells of item_second_service_one and reports which
 * cell was tapped. onBindItem sets the icon from the entry's drawable resource id, then the name.
 * The holder hides the layout's message view and attaches a click handler once, when it is
 * created. Taps go to this adapter's own OnItemSelectListener, not to the base class's item click
 * listener.
 */
package app.scan.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;

import app.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * 扫描结果处理Dialog的服务图标：图标取自 ServiceInfo 的 imageResId，点击回报所在位置。
 */
public class ServiceAdapter extends BaseRecyclerAdapter<ServiceInfo, ServiceAdapter.ServiceHolder> {

    public OnItemSelectListener listener;

    public ServiceAdapter(Context context, List<ServiceInfo> data) {
        super(context, data);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ServiceHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_second_service_one, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindItem(ServiceHolder holder, int position) {
        ServiceInfo info = data.get(position);
        holder.iconImage.setImageResource(info.getImageResId());
        holder.nameText.setText(info.getName());
    }

    public class ServiceHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImage;
        private final TextView nameText;

        public ServiceHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.iv_image);
            nameText = view.findViewById(R.id.tv_name);
            // The message view is hidden only here and never shown again, so every created or
            // recycled cell keeps it hidden.
            view.findViewById(R.id.tv_message).setVisibility(View.GONE);
            view.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            if (listener != null) {
                // The position is -1 if the cell is tapped while it is being removed.
                listener.onItemSelected(getAdapterPosition());
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
