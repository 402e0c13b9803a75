/*
 * Renders service entries as icon tiles with a name and an optional count badge. The layout
 * variant is chosen from the layoutStyle field when a holder is created, so setLayoutStyle must be
 * called before the RecyclerView creates its views to take effect. During binding a non-empty icon
 * URL is handed to the shared HttpClient image loader. Otherwise the service name picks a bundled
 * mipmap, falling back to def_image for unknown names. Row taps go to the inherited
 * itemClickListener by adapter position.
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

//服务界面服务图标
public class ServiceAdapter extends BaseRecyclerAdapter<ServiceInfo, ServiceAdapter.ServiceHolder> {
    /**
     * The default of 0 inflates item_second_service_one; any other value inflates
     * item_second_service_two.
     */
    private int layoutStyle;//布局样式

    public ServiceAdapter(Context context, List<ServiceInfo> data) {
        super(context, data);
    }

    @Override
    public ServiceHolder onCreateItem(ViewGroup parent, int type) {
        View view;

        // The holder looks up iv_image, tv_message and tv_name in whichever layout is inflated
        // here, so both layouts are expected to carry those ids.
        if (layoutStyle == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_second_service_one, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_second_service_two, parent, false);
        }

        return new ServiceHolder(view);
    }


    public class ServiceHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImage;//图标
        private final TextView countText;//消息数量
        private final TextView nameText;//名字

        public ServiceHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.iv_image);
            countText = view.findViewById(R.id.tv_message);
            nameText = view.findViewById(R.id.tv_name);
            view.setOnClickListener(v -> onItemClicked(v));
        }

        /**
         * Forwards the holder's current position, which may be RecyclerView.NO_POSITION during
         * removal; taps are dropped when no listener is set.
         */
        private void onItemClicked(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindItem(ServiceAdapter.ServiceHolder holder, int position) {
        ServiceInfo info = data.get(position);

        String icon = info.getIcon();
        // A server-supplied icon takes precedence over the name lookup, and def_image is passed to
        // the loader alongside the URL and the target view.
        if (!TextUtils.isEmpty(icon)) {
            HttpClient.getInstance().loadImage(icon, R.mipmap.def_image, holder.iconImage);
        } else {
            // Reached only when the icon is null or empty. The name must not be null here, since
            // switching on a null String throws NullPointerException.
            String name = info.getName();

            // Names are matched exactly, so a label with extra spaces or different wording falls
            // to the default branch and shows def_image.
            switch (name) {
                case "现场采集":
                    holder.iconImage.setImageResource(R.mipmap.face_collect_round);
                    break;

                case "卫生审批":
                    holder.iconImage.setImageResource(R.mipmap.sanitation_approve);
                    break;

                case "出入记录查询":
                    holder.iconImage.setImageResource(R.mipmap.return_out_in);
                    break;

                case "院系处理一览":
                    holder.iconImage.setImageResource(R.mipmap.faculty_dispose_review);
                    break;

                case "入党审批":
                    holder.iconImage.setImageResource(R.mipmap.join_party);
                    break;

                case "楼寓归寝一览":
                    holder.iconImage.setImageResource(R.mipmap.build_return_review);
                    break;

                case "院系归寝一览":
                    holder.iconImage.setImageResource(R.mipmap.faculty_return_review);
                    break;

                case "示范寝室审批":
                    holder.iconImage.setImageResource(R.mipmap.exampl_dorm);
                    break;

                case "选室长审批":
                    holder.iconImage.setImageResource(R.mipmap.choose_leader_approve);
                    break;

                case "请假审批":
                    holder.iconImage.setImageResource(R.mipmap.leave_approve);
                    break;

                // The three holiday entries, allocation, approval and application, share one icon
                // and look the same in the grid.
                case "假期分配":
                case "假期审批":
                case "假期申请":
                    holder.iconImage.setImageResource(R.mipmap.holiday_apply);
                    break;

                case "开锁记录":
                    holder.iconImage.setImageResource(R.mipmap.open_lock_record);
                    break;

                case "调宿审批":
                    holder.iconImage.setImageResource(R.mipmap.change_dorm_approve);
                    break;

                case "调宿分配":
                    holder.iconImage.setImageResource(R.mipmap.change_dorm_allocation);
                    break;

                case "动态密码":
                    holder.iconImage.setImageResource(R.mipmap.dynamic_password);
                    break;

                case "修改密码":
                    holder.iconImage.setImageResource(R.mipmap.change_lock_password);
                    break;

                case "积分审批":
                    holder.iconImage.setImageResource(R.mipmap.credits_apply);
                    break;

                case "门卡管理":
                    holder.iconImage.setImageResource(R.mipmap.door_card_manage);
                    break;

                case "报修派工":
                    holder.iconImage.setImageResource(R.mipmap.approve_paig);
                    break;

                case "报失审核":
                    holder.iconImage.setImageResource(R.mipmap.approve_baos);
                    break;

                case "报修审核":
                    holder.iconImage.setImageResource(R.mipmap.approve_baox);
                    break;

                case "报修完工":
                    holder.iconImage.setImageResource(R.mipmap.approve_wang);
                    break;

                case "报修回访":
                    holder.iconImage.setImageResource(R.mipmap.approve_huif);
                    break;

                case "留校审核":
                    holder.iconImage.setImageResource(R.mipmap.approve_liuxiao);
                    break;

                case "外宿审批":
                    holder.iconImage.setImageResource(R.mipmap.out_dorm_apply);
                    break;

                case "回宿审批":
                    holder.iconImage.setImageResource(R.mipmap.back_dorm_apply);
                    break;

                case "活动室审批":
                    holder.iconImage.setImageResource(R.mipmap.events_room_apply);
                    break;

                case "活动审批":
                    holder.iconImage.setImageResource(R.mipmap.events_apply);
                    break;

                case "楼寓查询":
                    holder.iconImage.setImageResource(R.mipmap.build_search);
                    break;

                case "个人查询":
                    holder.iconImage.setImageResource(R.mipmap.person_search);
                    break;

                case "院系查询":
                    holder.iconImage.setImageResource(R.mipmap.faculty_search);
                    break;

                case "选房审核":
                    holder.iconImage.setImageResource(R.mipmap.choose_room_approve);
                    break;

                case "退宿审批":
                    holder.iconImage.setImageResource(R.mipmap.retire_dorm_approve);
                    break;

                case "延缓退宿审批":
                    holder.iconImage.setImageResource(R.mipmap.defer_retire_approve);
                    break;

                case "楼寓归寝":
                    holder.iconImage.setImageResource(R.mipmap.build_return_dorm);
                    break;

                case "院系归寝":
                    holder.iconImage.setImageResource(R.mipmap.faculty_return_dorm);
                    break;

                case "违规处理":
                    holder.iconImage.setImageResource(R.mipmap.illegal_process);
                    break;

                case "远程开锁":
                    holder.iconImage.setImageResource(R.mipmap.remote_open_lock);
                    break;

                case "邀约审批":
                    holder.iconImage.setImageResource(R.mipmap.invitation_apply);
                    break;

                case "违纪审批":
                    holder.iconImage.setImageResource(R.mipmap.illegal_approve);
                    break;
                // Unknown names still set an image, so a recycled row never keeps the previous
                // row's bundled icon.
                default:
                    holder.iconImage.setImageResource(R.mipmap.def_image);
                    break;
            }
        }

        // The name is shown whichever way the icon was chosen, so the label always follows the
        // record.
        holder.nameText.setText(info.getName());
        int count = info.getCount();
        // Zero hides the badge, and every other value, negative ones included, is shown as its
        // decimal text; for example 12 shows 12. VISIBLE is set explicitly because a recycled
        // holder may have been hidden by an earlier zero-count row.
        if (count == 0) {
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(String.valueOf(count));
        }
    }

    /**
     * Takes effect only for holders created after the call, as onCreateItem reads the field; rows
     * already on screen keep their layout until the RecyclerView creates new holders.
     */
    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }
}
