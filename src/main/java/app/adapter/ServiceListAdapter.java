/*
 * Builds the list of service entries, one row per ServiceInfo, each showing an icon, the service
 * name and an optional count badge. onBindItem first picks the icon. A non-empty remote icon URL
 * is loaded through HttpClient; otherwise the service name selects a bundled mipmap from a fixed
 * table, and any unknown name gets def_image. It then sets the title and shows the count only when
 * it is nonzero. Row taps go through ServiceViewHolder to the adapter's item click listener with
 * the tapped position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.ServiceInfo;

import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;

import java.util.List;

/**
 * The ServiceInfo and ServiceViewHolder type arguments bind the item and holder types through
 * BaseRecyclerAdapter, so data.get returns a ServiceInfo directly.
 */
public class ServiceListAdapter extends BaseRecyclerAdapter<ServiceInfo, ServiceListAdapter.ServiceViewHolder> {

    /**
     * Hands the context and list to the base adapter; this class keeps no state of its own and
     * reads the inherited data and context fields.
     */
    public ServiceListAdapter(Context context, List<ServiceInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateItem(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params and leaves
        // attaching the view to RecyclerView.
        return new ServiceViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_service_list, parent, false));
    }

    @Override
    public void onBindItem(@NonNull ServiceViewHolder holder, int position) {
        ServiceInfo info = data.get(position);
        String icon = info.getIcon();
        // The remote icon takes priority; when the icon string is null or empty, TextUtils.isEmpty
        // sends the row to the name table instead.
        if (!TextUtils.isEmpty(icon)) {
            // def_image is the placeholder passed to loadImage, the same image the name table uses
            // for unknown names.
            HttpClient.getInstance().loadImage(icon, R.mipmap.def_image, holder.icon);
        } else {
            // No remote icon: pick a bundled one by the service name
            switch (info.getName()) {
                // The name must be non-null here, because a switch on a null String throws
                // NullPointerException. Matching uses String.equals, so a name must equal a case
                // label exactly, with no trimming or case folding.
                case "餐厅拥挤度":
                    holder.icon.setImageResource(R.mipmap.no_open_food);
                    break;
                case "早出晚归登记":
                    holder.icon.setImageResource(R.mipmap.pass_register);
                    break;
                case "电子花名册":
                    holder.icon.setImageResource(R.mipmap.electronic_roster);
                    break;
                // These four labels fall through to one shared statement, so each of them shows
                // check_in_approve.
                case "入住发钥匙":
                case "入住分配":
                case "入住审批":
                case "入住确认":
                    holder.icon.setImageResource(R.mipmap.check_in_approve);
                    break;
                // Both labels here set borrow_key_register. Adding another name to a group like
                // this only needs one more case label above the shared statement.
                case "借钥匙登记":
                case "借钥匙管理":
                    holder.icon.setImageResource(R.mipmap.borrow_key_register);
                    break;
                case "大件物品登记":
                case "大件物品管理":
                    holder.icon.setImageResource(R.mipmap.big_goods_register);
                    break;
                case "空教室查询":
                    holder.icon.setImageResource(R.mipmap.empty_classroom_query);
                    break;
                // Each single label from here on has its own break, so a matched entry never runs
                // into the next case.
                case "信息":
                    holder.icon.setImageResource(R.mipmap.information);
                    break;
                case "已办":
                    holder.icon.setImageResource(R.mipmap.finis_done);
                    break;
                case "待办":
                    holder.icon.setImageResource(R.mipmap.wait_done);
                    break;
                case "日程":
                    holder.icon.setImageResource(R.mipmap.schedule);
                    break;
                case "考勤":
                    holder.icon.setImageResource(R.mipmap.attendance);
                    break;
                case "总派工":
                    holder.icon.setImageResource(R.mipmap.total_dispatch);
                    break;
                case "课程表":
                    holder.icon.setImageResource(R.mipmap.class_schedule);
                    break;
                // This is the one label with Latin letters, and matching is case-sensitive, so a
                // name such as "cet查询" would not match and would fall to def_image.
                case "CET查询":
                    holder.icon.setImageResource(R.mipmap.cet_search);
                    break;
                case "文明寝室审批":
                    holder.icon.setImageResource(R.mipmap.civilized_dorm_approve);
                    break;
                case "文明寝室申请":
                    holder.icon.setImageResource(R.mipmap.civilized_dorm_apply);
                    break;
                // Three labels share out_dorm_apply here, and a separate case later in the switch
                // also sets out_dorm_apply, so four names in all show this icon.
                case "外宿收钥匙":
                case "外宿审批":
                case "外宿确认":
                    holder.icon.setImageResource(R.mipmap.out_dorm_apply);
                    break;
                // These three labels fall through to retire_dorm_approve, while the later single
                // application label gets retire_dorm_apply.
                case "退宿收钥匙":
                case "退宿审批":
                case "退宿确认":
                    holder.icon.setImageResource(R.mipmap.retire_dorm_approve);
                    break;
                case "选室长审批":
                    holder.icon.setImageResource(R.mipmap.choose_leader_approve);
                    break;
                case "选室长申请":
                    holder.icon.setImageResource(R.mipmap.choose_leader_apply);
                    break;
                case "与我相关":
                    holder.icon.setImageResource(R.mipmap.related_to_me);
                    break;
                case "信息上报":
                    holder.icon.setImageResource(R.mipmap.information_reported);
                    break;
                // Three labels share holiday_apply, but the similar label just below has its own
                // icon. Group membership depends on the exact text, not on a shared prefix.
                case "假期分配":
                case "假期审批":
                case "假期申请":
                    holder.icon.setImageResource(R.mipmap.holiday_apply);
                    break;
                case "假期留校":
                    holder.icon.setImageResource(R.mipmap.holiday_stay_school);
                    break;
                case "入住办理":
                    holder.icon.setImageResource(R.mipmap.check_in);
                    break;
                case "值班公寓":
                    holder.icon.setImageResource(R.mipmap.duty_accommodation);
                    break;
                case "入党审批":
                case "入党申请":
                    holder.icon.setImageResource(R.mipmap.join_party);
                    break;
                case "公共卫生":
                    holder.icon.setImageResource(R.mipmap.public_sanitation);
                    break;
                case "公寓检查":
                    holder.icon.setImageResource(R.mipmap.dorm_inspection);
                    break;
                case "公寓视窗":
                    holder.icon.setImageResource(R.mipmap.build_window);
                    break;
                // Gets sub_dispatch, an icon distinct from the total_dispatch entry earlier in the
                // switch.
                case "分级派工":
                    holder.icon.setImageResource(R.mipmap.sub_dispatch);
                    break;
                case "卫生公告":
                    holder.icon.setImageResource(R.mipmap.sanitation_notice);
                    break;
                case "卫生审批":
                    holder.icon.setImageResource(R.mipmap.sanitation_approve);
                    break;
                case "卫生成绩":
                    holder.icon.setImageResource(R.mipmap.sanitation_performance);
                    break;
                // Three labels share change_dorm_allocation, while the approval and application
                // labels further down get change_dorm_approve and change_dorm_apply.
                case "调宿收发钥匙":
                case "调宿分配":
                case "调宿确认":
                    holder.icon.setImageResource(R.mipmap.change_dorm_allocation);
                    break;
                case "商品管理":
                    holder.icon.setImageResource(R.mipmap.commodity_manage);
                    break;
                case "商品领取":
                    holder.icon.setImageResource(R.mipmap.commodity_get);
                    break;
                case "咨询后勤":
                    holder.icon.setImageResource(R.mipmap.consulting_logistics);
                    break;
                // The approval case and the application case that follows are separate, but both
                // set back_dorm_apply, so both names show the same icon.
                case "回宿审批":
                    holder.icon.setImageResource(R.mipmap.back_dorm_apply);
                    break;
                case "回宿申请":
                    holder.icon.setImageResource(R.mipmap.back_dorm_apply);
                    break;
                case "外宿申请":
                    holder.icon.setImageResource(R.mipmap.out_dorm_apply);
                    break;
                case "活动室审批":
                case "活动室申请":
                    holder.icon.setImageResource(R.mipmap.events_room_apply);
                    break;
                case "失物招领":
                    holder.icon.setImageResource(R.mipmap.lost_property_purple);
                    break;
                // Two labels share repair_submit; the two completion labels just below each get
                // their own icon.
                case "完工提交":
                case "报修完工":
                    holder.icon.setImageResource(R.mipmap.repair_submit);
                    break;
                case "完工确认":
                    holder.icon.setImageResource(R.mipmap.finish_confirm);
                    break;
                case "完工管理":
                    holder.icon.setImageResource(R.mipmap.repair_finish_manage);
                    break;
                case "审批中心":
                    holder.icon.setImageResource(R.mipmap.approve_center);
                    break;
                case "宿舍卫生":
                    holder.icon.setImageResource(R.mipmap.dorm_sanitation);
                    break;
                case "工作意见":
                    holder.icon.setImageResource(R.mipmap.work_suggest);
                    break;
                case "工作日志":
                    holder.icon.setImageResource(R.mipmap.work_log);
                    break;
                case "常住公寓":
                    holder.icon.setImageResource(R.mipmap.often_accommodation);
                    break;
                case "归寝管理":
                    holder.icon.setImageResource(R.mipmap.return_dorm_manage);
                    break;
                case "我发起的":
                    holder.icon.setImageResource(R.mipmap.my_initiate);
                    break;
                case "报修回访":
                    holder.icon.setImageResource(R.mipmap.repair_visit);
                    break;
                case "报修审核":
                    holder.icon.setImageResource(R.mipmap.repair_review);
                    break;
                case "报修派工":
                    holder.icon.setImageResource(R.mipmap.repair_dispatch);
                    break;
                case "报修统计":
                    holder.icon.setImageResource(R.mipmap.repair_statistics);
                    break;
                case "报修评价":
                    holder.icon.setImageResource(R.mipmap.repair_evaluate);
                    break;
                // Reuses lost_property_purple, the icon an earlier case already sets, so two names
                // show it.
                case "报失审核":
                    holder.icon.setImageResource(R.mipmap.lost_property_purple);
                    break;
                case "我的门锁":
                    holder.icon.setImageResource(R.mipmap.my_lock);
                    break;
                case "成绩查询":
                    holder.icon.setImageResource(R.mipmap.score_search);
                    break;
                case "房间清扫":
                    holder.icon.setImageResource(R.mipmap.room_sweep);
                    break;
                case "服务监督":
                    holder.icon.setImageResource(R.mipmap.service_supervise);
                    break;
                case "新闻中心":
                    holder.icon.setImageResource(R.mipmap.news_center);
                    break;
                case "智能门锁":
                    holder.icon.setImageResource(R.mipmap.smart_lock);
                    break;
                case "毕业退宿":
                    holder.icon.setImageResource(R.mipmap.graduate_retire_dorm);
                    break;
                case "活动审批":
                case "活动申请":
                    holder.icon.setImageResource(R.mipmap.events_apply);
                    break;
                case "物品审核":
                    holder.icon.setImageResource(R.mipmap.material_approve);
                    break;
                case "物品申请":
                    holder.icon.setImageResource(R.mipmap.material_apply);
                    break;
                case "现场采集":
                    holder.icon.setImageResource(R.mipmap.face_collect);
                    break;
                case "班车管理":
                    holder.icon.setImageResource(R.mipmap.shuttle_bus_manage);
                    break;
                case "电费查询":
                    holder.icon.setImageResource(R.mipmap.electric_charge_query);
                    break;
                case "积分审批":
                case "积分申请":
                    holder.icon.setImageResource(R.mipmap.credits_apply);
                    break;
                case "网上报修":
                    holder.icon.setImageResource(R.mipmap.repair_online);
                    break;
                case "网上调宿":
                    holder.icon.setImageResource(R.mipmap.exchange_dorm_online);
                    break;
                case "网上选房":
                    holder.icon.setImageResource(R.mipmap.choose_room_online);
                    break;
                case "网上餐厅":
                    holder.icon.setImageResource(R.mipmap.online_dining);
                    break;
                // Two labels fall through to exampl_dorm.
                case "示范寝室审批":
                case "示范寝室申请":
                    holder.icon.setImageResource(R.mipmap.exampl_dorm);
                    break;
                case "请假审批":
                    holder.icon.setImageResource(R.mipmap.leave_approve);
                    break;
                case "请假申请":
                    holder.icon.setImageResource(R.mipmap.vacate_apply);
                    break;
                case "访客登记":
                    holder.icon.setImageResource(R.mipmap.visitor_register);
                    break;
                case "调宿审批":
                    holder.icon.setImageResource(R.mipmap.change_dorm_approve);
                    break;
                case "调宿申请":
                    holder.icon.setImageResource(R.mipmap.change_dorm_apply);
                    break;
                case "退宿申请":
                    holder.icon.setImageResource(R.mipmap.retire_dorm_apply);
                    break;
                case "选房审核":
                    holder.icon.setImageResource(R.mipmap.choose_room_approve);
                    break;
                case "送洗管理":
                    holder.icon.setImageResource(R.mipmap.send_wash);
                    break;
                case "违章检查":
                    holder.icon.setImageResource(R.mipmap.illegal_inspection);
                    break;
                case "违章通报":
                    holder.icon.setImageResource(R.mipmap.illegal_notification);
                    break;
                case "违纪审批":
                    holder.icon.setImageResource(R.mipmap.illegal_approve);
                    break;
                case "邀约审批":
                case "邀约申请":
                    holder.icon.setImageResource(R.mipmap.invitation_apply);
                    break;
                case "阳光厨房":
                    holder.icon.setImageResource(R.mipmap.sun_kitchen);
                    break;
                case "院系视窗":
                    holder.icon.setImageResource(R.mipmap.faculty_window);
                    break;
                case "延缓退宿审批":
                    holder.icon.setImageResource(R.mipmap.defer_retire_approve);
                    break;
                case "延缓退宿申请":
                    holder.icon.setImageResource(R.mipmap.defer_retire_apply);
                    break;
                case "一卡通信息":
                    holder.icon.setImageResource(R.mipmap.metro_card_information);
                    break;
                // Any name not listed, including an empty string, lands here and gets def_image,
                // so an unknown service still shows an image instead of the recycled holder's old
                // icon.
                default:
                    holder.icon.setImageResource(R.mipmap.def_image);
                    break;
            }
        }
        // The title is set after either icon path and shows the name exactly as received.
        holder.title.setText(info.getName());
        // A zero count hides the badge with GONE, and any other value shows it as decimal text, so
        // a count of 7 reads "7". Both branches set visibility because a recycled holder may still
        // carry the previous row's state.
        if (info.getCount() == 0) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(info.getCount()));
        }
    }

    /**
     * Holds the three views looked up once per inflated row, so binding does no repeated
     * findViewById calls.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView count;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_logo);
            title = itemView.findViewById(R.id.tv_service);
            count = itemView.findViewById(R.id.tv_message);

            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * As a non-static inner class, the holder reads the enclosing adapter's itemClickListener,
         * and with no listener set a tap does nothing. getAdapterPosition is taken at tap time,
         * and RecyclerView returns NO_POSITION (-1) for a holder whose item is being removed.
         */
        private void onItemClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }

}
