/*
 * Binds one row per RepairDetailInfo in a repair order's history list. Each row turns the record's
 * type string into a name label, a sentence of text and a status, and shows address, source and
 * photos only for the report entry. onCreateItem inflates a row and builds a RepairDetailHolder,
 * which sets up a three-column photo grid and click forwarding. onBindItem then fills that holder
 * for a position. The viewer's role and user_id are read once in the constructor and decide
 * whether the reporter's name is masked. Holders are reused, so every bind sets each optional
 * view's visibility again instead of relying on the layout's defaults.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.RepairDetailInfo;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.core.AppConfig;
import app.base.BaseRecyclerAdapter;
import app.media.MediaPreviewAdapter;
import app.image.HttpClient;
import app.core.init.UserInfoStore;
import app.util.RecyclerViewUtil;
import app.common.util.TextLinkHelper;

import java.util.List;

/**
 * Rows come from the inherited data list and context. The holder reads this adapter's context and
 * itemClickListener, which is why it is an inner class.
 */
public class RepairDetailAdapter
        extends BaseRecyclerAdapter<RepairDetailInfo, RepairDetailAdapter.RepairDetailHolder> {
    /**
     * Viewer role taken from UserInfoStore; the value 2 turns on reporter-name masking in
     * onBindItem.
     */
    public int userRole;
    /**
     * Holds UserInfoStore.getToken(), which is compared with each record's getUser_id() to tell
     * whether a report belongs to the viewer.
     */
    public String user_id;

    public RepairDetailAdapter(Context context, List<RepairDetailInfo> data) {
        super(context, data);
        // Both values are read once here, so a change in UserInfoStore after construction is not
        // seen until a new adapter is created.
        userRole = UserInfoStore.getUserType();
        user_id = UserInfoStore.getToken();
    }

    /**
     * Picks one branch by info.getType(). The two report states fill every field. Every other
     * state hides type, address, source and photos, and builds only a name label and a sentence. A
     * type that matches nothing falls to the final confirmation branch. Each branch assigns
     * userName and content, and the shared tail writes them.
     */
    @Override
    public void onBindItem(RepairDetailHolder holder, int position) {
        // 第一项隐藏上边线，最后一项隐藏下边线
        if (position == 0) {
            // Both cases are set on every bind because a recycled holder may still carry the
            // previous row's visibility. With a single item, position 0 is also the last, so both
            // lines end up hidden.
            holder.getTopLine().setVisibility(View.INVISIBLE);
        } else {
            holder.getTopLine().setVisibility(View.VISIBLE);
        }
        if (position == data.size() - 1) {
            holder.getBottomLine().setVisibility(View.INVISIBLE);
        } else {
            holder.getBottomLine().setVisibility(View.VISIBLE);
        }
        // 展示信息
        RepairDetailInfo info = data.get(position);
        // 头像
        HttpClient.getInstance().loadPlaceholderImage(info.getTpUrl(), R.mipmap.def_head, holder.getHeadImage());
        // 上报展示
        boolean isUpDetail;
        // 姓名
        String userName;
        // 描述
        String content;
        // 带电话链接的描述，为空时直接显示描述
        SpannableStringBuilder linkText = null;
        // 状态
        String state = info.getType();
        // Only "未审核" and "申报" count as the report entry. TextUtils.equals accepts null, so a null
        // type goes to the else branch and ends in the confirmation case.
        if (TextUtils.equals("未审核", state) || TextUtils.equals("申报", state)) {
            // isUpDetail makes the tail always set content as plain text for this entry.
            isUpDetail = true;
            holder.getTypeText().setVisibility(View.VISIBLE);
            holder.getAddressText().setVisibility(View.VISIBLE);
            holder.getOriginalText().setVisibility(View.VISIBLE);
            holder.getImageList().setVisibility(View.VISIBLE);
            // 获取报修人信息
            String applyPerson = info.getApplyPerson();
            // 角色为2时，非本人的报修人姓名只显示首字
            if (userRole == 2) {
                String user1id = info.getUser_id();
                // Masking needs all three conditions: a non-empty name, a non-empty owner id, and
                // an owner that differs from the viewer. An empty owner id leaves the full name
                // shown.
                if (!TextUtils.isEmpty(applyPerson)
                        && !TextUtils.isEmpty(user1id)
                        && !TextUtils.equals(user1id, user_id)) {
                    // Keeps the first character and appends two asterisks, so a three-character
                    // name becomes its first character plus "**". The isEmpty check above
                    // guarantees substring(0, 1) has a character to take.
                    applyPerson = applyPerson.substring(0, 1) + "**";
                }
            }
            userName = "报修人：" + applyPerson;
            // 类型
            String tempType = "类型：" + info.getItemName();
            holder.getTypeText().setText(tempType);
            // 描述
            String desp = info.getDescription_img();
            content = "报修内容：" + desp;
            // 地址
            StringBuilder addressBuilder = new StringBuilder();
            // Each present part is followed by "-". School "A", area "B", no building and address
            // "C" gives "A-B-C", while an empty address leaves a trailing dash, as in "A-B-".
            String schoolArea = info.getSchoolAreaName();
            if (!TextUtils.isEmpty(schoolArea)) {
                addressBuilder.append(schoolArea);
                addressBuilder.append("-");
            }
            String area = info.getAreaName();
            if (!TextUtils.isEmpty(area)) {
                addressBuilder.append(area);
                addressBuilder.append("-");
            }
            String building = info.getBuildingName();
            if (!TextUtils.isEmpty(building)) {
                addressBuilder.append(building);
                addressBuilder.append("-");
            }
            String hall = info.getAddress();
            if (!TextUtils.isEmpty(hall)) {
                addressBuilder.append(hall);
            }
            String address = "报修地址：" + addressBuilder.toString();
            holder.getAddressText().setText(address);
            // 来源
            String source = info.getBxResource();
            // Prefers getBxResource and falls back to getBxSource only when the first is null or
            // empty.
            if (TextUtils.isEmpty(source)) {
                source = info.getBxSource();
            }
            String original = "来源：" + source;
            holder.getOriginalText().setText(original);
            // 图片
            List<MediaInfo> list = info.getRepairQ();
            // The MediaInfo objects held by info are changed in place: type set to 1 and url
            // copied from imgUrl. A later rebind repeats the same writes with the same result.
            if (list != null) {
                for (MediaInfo mediaInfo : list) {
                    mediaInfo.setType(1);
                    mediaInfo.setUrl(mediaInfo.getImgUrl());
                }
            }
            // list may be null here and is passed on as is.
            holder.getImageAdapter().setData(list);
        } else {
            isUpDetail = false;
            // GONE rather than INVISIBLE, so these views take no space in non-report entries.
            holder.getTypeText().setVisibility(View.GONE);
            holder.getAddressText().setVisibility(View.GONE);
            holder.getOriginalText().setVisibility(View.GONE);
            holder.getImageList().setVisibility(View.GONE);
            // name is the acting person. Some branches below overwrite this local copy with a
            // phone suffix before building content.
            String name = info.getPerson();
            String workName;
            String telephone = info.getTelephone();
            if (TextUtils.equals("已审核", state)) {
                // 姓名
                userName = "审核人：" + name;
                // 描述
                String reason = info.getReson();
                content = "审核人【" + name + "】进行审核操作。";
                // Here and in every branch below, the conclusion in 结语【】 is appended only when
                // getReson is non-empty, so an empty reason adds nothing.
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已派工", state)) {
                // 姓名
                userName = "受理人：" + name;
                workName = info.getWorkerName();
                // Merges the phone into the worker label. An empty workName becomes the phone
                // alone, and "Li" with phone "123" becomes "Li：123". A label that already holds a
                // comma (several workers) or already contains the number is left unchanged. The
                // dispatch, grab and completion branches repeat the same rule.
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(workName)) {
                        workName = telephone;
                    } else if (!workName.contains(",")
                            && !workName.contains(telephone)) {
                        workName = workName + "：" + telephone;
                    }
                }
                // 描述
                String reason = info.getReson();
                content = "受理人【" + name + "】指派维修工【" + workName + "】承修。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                // The content view, content and telephone are handed to linkifyText. When it
                // returns non-null, the tail skips setText for this row.
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
            } else if (TextUtils.equals("已总派工", state)) {
                // 姓名
                userName = "总受理人：" + name;
                // Dispatch to a contracting unit uses getCxdwName, appends no phone and builds no
                // link text.
                workName = info.getCxdwName();
                // 描述
                String reason = info.getReson();
                content = "总受理人【" + name + "】指派承修单位【" + workName + "】承修。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已分级派工", state)) {
                // 姓名
                userName = "受理人：" + name;
                workName = info.getWorkerName();
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(workName)) {
                        workName = telephone;
                    } else if (!workName.contains(",")
                            && !workName.contains(telephone)) {
                        workName = workName + "：" + telephone;
                    }
                }
                // 描述
                String reason = info.getReson();
                content = "受理人【" + name + "】指派维修工【" + workName + "】承修。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
            } else if (TextUtils.equals("协助-总派工", state)) {
                // 姓名
                userName = "分级受理人：" + name;
                workName = info.getWorkerName();
                // companyName gets no phone merge and goes into content unchanged.
                String companyName = info.getXzcxdwmc(); // 协助单位名称
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(workName)) {
                        workName = telephone;
                    } else if (!workName.contains(",")
                            && !workName.contains(telephone)) {
                        workName = workName + "：" + telephone;
                    }
                }
                // 描述
                String reason = info.getReson();
                // The worker sentence and the assisting-unit sentence are both always present;
                // only the conclusion is optional.
                content = "分级受理人【" + name + "】指派维修工【" + workName + "】承修。"
                        + "指派协助单位【" + companyName + "】协助承修。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
            } else if (TextUtils.equals("待抢单", state)) {
                // 姓名
                userName = "受理人：" + name;
                workName = info.getWorkerName();
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(workName)) {
                        workName = telephone;
                    } else if (!workName.contains(",")
                            && !workName.contains(telephone)) {
                        workName = workName + "：" + telephone;
                    }
                }
                // 描述
                String reason = info.getReson();
                // Same worker-phone merge as the dispatch branches, but the sentence ends with 抢单
                // instead of 承修.
                content = "受理人【" + name + "】指派维修工【" + workName + "】抢单。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
            } else if (TextUtils.equals("已抢单", state)) {
                // 姓名
                userName = "维修工：" + name;
                // userName was already fixed above, so the label shows the bare name while content
                // gets the name with its phone.
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(name)) {
                        name = telephone;
                    } else if (!name.contains(",")
                            && !name.contains(telephone)) {
                        name = name + "：" + telephone;
                    }
                }
                // 描述
                String reason = info.getReson();
                content = "维修工【" + name + "】进行抢单操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
            } else if (TextUtils.equals("已上报", state)) {
                // 姓名
                userName = "分级受理人：" + name;
                // 描述
                String reason = info.getReson();
                content = "分级受理人【" + name + "】进行上报。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已完工", state)) {
                // 姓名
                userName = "维修工：" + name;
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(name)) {
                        name = telephone;
                    } else if (!name.contains(",")
                            && !name.contains(telephone)) {
                        name = name + "：" + telephone;
                    }
                }
                // 描述
                String goods = info.getMyGoods();
                // Materials and work hours each add a sentence only when non-empty. A completion
                // with neither reads as just the action sentence plus any conclusion.
                String goodsStr = "";
                if (!TextUtils.isEmpty(goods)) {
                    goodsStr = "物料【" + goods + "】。";
                }
                String workTime = info.getMyWorkTime();
                String workTimeStr = "";
                if (!TextUtils.isEmpty(workTime)) {
                    workTimeStr = "工时【" + workTime + "】。";
                }
                String reason = info.getReson();
                content = "维修工【" + name + "】进行完工操作。" + goodsStr + workTimeStr;
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
                // Completion entries bring back the photo grid hidden above, this time filled from
                // getRepairH.
                holder.getImageList().setVisibility(View.VISIBLE);
                List<MediaInfo> imgList = info.getRepairH();
                if (imgList != null) {
                    for (MediaInfo mediaInfo : imgList) {
                        String url = mediaInfo.getImgUrl();
                        // Relative paths are prefixed, so "/a.jpg" becomes AppConfig.baseUrl +
                        // "service" + "/a.jpg". Any URL containing "http" anywhere is kept as it
                        // is.
                        if (TextUtils.isEmpty(url) || !url.contains("http")) {
                            url = AppConfig.baseUrl + "service" + url;
                        }
                        mediaInfo.setType(1);
                        mediaInfo.setUrl(url);
                    }
                }
                // imgList may be null and is passed on unchanged.
                holder.getImageAdapter().setData(imgList);
            } else if (TextUtils.equals("校外已完工", state)) {
                // 姓名
                userName = "分级受理人：" + name;
                if (!TextUtils.isEmpty(telephone)) {
                    if (TextUtils.isEmpty(name)) {
                        name = telephone;
                    } else if (!name.contains(",")
                            && !name.contains(telephone)) {
                        name = name + "：" + telephone;
                    }
                }
                // 描述
                String reason = info.getReson();
                // Unlike 已完工, this branch adds no materials or hours to the sentence.
                content = "分级受理人【" + name + "】进行完工操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
                linkText = TextLinkHelper.linkifyText(context, holder.getContentText(), content, telephone);
                holder.getImageList().setVisibility(View.VISIBLE);
                List<MediaInfo> imgList = info.getRepairH();
                if (imgList != null) {
                    for (MediaInfo mediaInfo : imgList) {
                        String url = mediaInfo.getImgUrl();
                        if (TextUtils.isEmpty(url) || !url.contains("http")) {
                            url = AppConfig.baseUrl + "service" + url;
                        }
                        mediaInfo.setType(1);
                        mediaInfo.setUrl(url);
                    }
                }
                holder.getImageAdapter().setData(imgList);
            } else if (TextUtils.equals("已返修", state)) {
                // 姓名
                String applyPerson = info.getApplyPerson();
                // Rework is attributed through getApplyPerson instead of getPerson.
                userName = "返修人：" + applyPerson;
                // 描述
                String reason = info.getReson();
                content = "返修人【" + applyPerson + "】进行返修操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已回访", state)) {
                // 姓名
                userName = "回访人：" + name;
                // 描述
                String reason = info.getReson();
                content = "回访人【" + name + "】进行回访操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("驳回", state)) {
                // 姓名
                userName = "驳回人：" + name;
                // Only the shown status changes, to "已驳回". The record's type is not modified, so
                // the next bind maps it the same way.
                state = "已驳回";
                // 描述
                String reason = info.getReson();
                content = "驳回人【" + name + "】进行驳回操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已转单", state)) {
                // 姓名
                userName = "转单人：" + name;
                // 描述
                String reason = info.getReson();
                content = "转单人【" + name + "】进行转单操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已同级转单", state)) {
                // 姓名
                userName = "分级受理人：" + name;
                // 描述
                String reason = info.getReson();
                content = "分级受理人【" + name + "】进行同级转单操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("已转校外", state)) {
                // 姓名
                userName = "分级受理人：" + name;
                // 描述
                String reason = info.getReson();
                content = "分级受理人【" + name + "】进行转校外操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else if (TextUtils.equals("挂起", state)) {
                // 姓名
                userName = "挂起人：" + name;
                // Same as the rejection case: "挂起" is shown as "已挂起" without touching the record.
                state = "已挂起";
                // 描述
                String reason = info.getReson();
                content = "挂起人【" + name + "】进行挂起操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            } else {
                // 姓名
                String applyPerson = info.getApplyPerson();
                // Any type not matched above, including null, lands here and is labelled as a
                // confirmation by the applicant.
                userName = "确认人：" + applyPerson;
                // 描述
                String reason = info.getReson();
                content = "确认人【" + applyPerson + "】进行确认操作。";
                if (!TextUtils.isEmpty(reason)) {
                    content += ("结语【" + reason + "】");
                }
            }
        }
        // Every branch assigns userName, which Java requires before this use.
        holder.getUserName().setText(userName);
        // When a branch built linkText, contentText is not set here; that view and the content
        // were handed to linkifyText earlier.
        if (isUpDetail || linkText == null) {
            holder.getContentText().setText(content);
        }
        // 状态
        holder.getStateText().setText(state);
        // 时间
        holder.getTimeText().setText(info.getDate());
    }

    /**
     * attachToRoot false lets RecyclerView add the view itself, while parent still supplies the
     * layout params.
     */
    @Override
    public RepairDetailHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repair_detail, parent, false);
        return new RepairDetailHolder(view);
    }

    /**
     * Looks up each row view once, when the row is inflated, so binding calls no findViewById.
     */
    public class RepairDetailHolder extends RecyclerView.ViewHolder {
        private View topLine;
        private View bottomLine;
        private ImageView headImage;
        private TextView userName;
        private TextView typeText;
        private TextView contentText;
        private TextView addressText;
        private TextView timeText;
        private TextView stateText;
        private TextView originalText;
        private RecyclerView imageList;
        private MediaPreviewAdapter imageAdapter;

        public RepairDetailHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_repair_head);
            userName = itemView.findViewById(R.id.tv_repair_user);
            typeText = itemView.findViewById(R.id.tv_repair_type);
            contentText = itemView.findViewById(R.id.tv_repair_content);
            addressText = itemView.findViewById(R.id.tv_repair_address);
            timeText = itemView.findViewById(R.id.tv_repair_time);
            stateText = itemView.findViewById(R.id.tv_repair_state);
            originalText = itemView.findViewById(R.id.tv_repair_original);
            imageList = itemView.findViewById(R.id.rv_repair_image);
            topLine = itemView.findViewById(R.id.v_line_top);
            bottomLine = itemView.findViewById(R.id.v_line_bottom);

            // Keeps the inner photo grid from taking part in nested scrolling with the outer list.
            imageList.setNestedScrollingEnabled(false);
            // Photos are laid out three per row.
            RecyclerViewUtil.setGridLayoutManager(context, imageList, 3);
            // Casts the adapter's context to Activity, so the adapter must be built with an
            // Activity context or holder creation throws ClassCastException. The grid starts with
            // null data until a bind sets it.
            imageAdapter = new MediaPreviewAdapter((Activity) context, null);
            imageList.setAdapter(imageAdapter);

            // One listener is set per holder at creation, not on each bind.
            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Package-private accessors used by onBindItem to reach the cached views.
         */
        View getTopLine() {
            return topLine;
        }

        View getBottomLine() {
            return bottomLine;
        }

        ImageView getHeadImage() {
            return headImage;
        }

        TextView getUserName() {
            return userName;
        }

        TextView getTypeText() {
            return typeText;
        }

        TextView getContentText() {
            return contentText;
        }

        TextView getAddressText() {
            return addressText;
        }

        TextView getTimeText() {
            return timeText;
        }

        TextView getStateText() {
            return stateText;
        }

        TextView getOriginalText() {
            return originalText;
        }

        RecyclerView getImageList() {
            return imageList;
        }

        MediaPreviewAdapter getImageAdapter() {
            return imageAdapter;
        }

        /**
         * Reads the position at click time instead of capturing it at bind, so a moved row reports
         * its current adapter position. getAdapterPosition can return RecyclerView.NO_POSITION
         * during layout changes, and that value is passed on unchanged.
         */
        private void onItemClick(View view) {
            // With no listener registered, clicks are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
