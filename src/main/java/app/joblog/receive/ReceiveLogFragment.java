/*
 * Shows a list of work logs fetched from the server and lets the user switch between an unread
 * panel and a filter panel that queries logs by title and date range. onLazyLoad and code-600
 * EventBus events both go through loadSentLogs, which fills the adapter. The filter path runs from
 * the date pickers, which store startTime and endTime, to searchSentLogs, which checks the inputs,
 * queries, fills the adapter and switches back to the unread panel. The EventBus registration in
 * initArguments is paired with the unregistration in onDestroy, and tapping a row opens the detail
 * screen.
 */
package app.joblog.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import cn.qqtheme.framework.picker.DateTimePicker;
import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.other.jobLog.JobLogDetailActivity;
import com.gardavan.smartlogistics.activity.other.jobLog.WriteLogActivity;
import com.gardavan.smartlogistics.entity.JobLogInfo;

import app.base.BaseRecyclerAdapter;
import app.base.BaseStatusFragment;
import app.common.util.DateUtils;
import app.core.init.UserInfoStore;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.CodeHolder;
import app.util.NavigationUtil;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 工作日志-已接收
 */
public class ReceiveLogFragment extends BaseStatusFragment {
  // 未读view
  public LinearLayout llUnread;
  // 筛选view
  public LinearLayout llScreen;
  // 列表
  public RecyclerView recyclerView;
  // adapter
  public JobLogAdapter adapter;

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_log_receive, container, false);
    // 未读标签
    tabUnread = view.findViewById(R.id.tab_unread);
    // The unread tab, the work-number row, the log-person row and the yes/no row are hidden right
    // after lookup, so this screen never shows them.
    tabUnread.setVisibility(View.GONE);
    // 写工作日志
    llWriteLog = view.findViewById(R.id.ll_work_write);
    // 筛选
    tvScreen = view.findViewById(R.id.screen);
    // 未读
    llUnread = view.findViewById(R.id.ll_unread);
    // 筛选
    llScreen = view.findViewById(R.id.ll_screen);
    relWorkNum = view.findViewById(R.id.rel_workNum);
    relWorkNum.setVisibility(View.GONE);
    // 日志人员
    relLogName = view.findViewById(R.id.rel_log_name);
    relLogName.setVisibility(View.GONE);
    // 是否
    relYesOrNo = view.findViewById(R.id.el_yes_or_no);
    relYesOrNo.setVisibility(View.GONE);
    // 开始时间
    relStartTime = view.findViewById(R.id.el_start_time);
    // 结束时间
    relEndTime = view.findViewById(R.id.el_end_time);
    // 结束时间
    tvEndTime = view.findViewById(R.id.tv_endtime);
    // 开始时间
    tvStartTime = view.findViewById(R.id.tv_start_time);
    // 标题
    etTitle = view.findViewById(R.id.et_title);
    // 查询按钮
    btnCommon = view.findViewById(R.id.common_btn);
    // 列表
    recyclerView = view.findViewById(R.id.recyclerView);
    return view;
  }

  @Override
  public void initView() {
    RecyclerViewUtil.setLinearLayoutManager(activity, recyclerView);
    // The adapter starts with no data; rows only appear once a request succeeds and calls setData.
    adapter = new JobLogAdapter(activity, null);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void initListener() {
    // 写工作日志
    llWriteLog.setOnClickListener(this::onWriteLogClick);
    // 筛选切换
    tvScreen.setOnClickListener(this::onScreenToggleClick);
    // 查询
    btnCommon.setOnClickListener(this::onSubmitClick);
    // 开始时间
    relStartTime.setOnClickListener(this::onStartTimeClick);
    // 结束时间
    relEndTime.setOnClickListener(this::onEndTimeClick);
    // adapter的点击事件
    adapter.setOnItemClickListener(this::onItemClick);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration made in initArguments, so events are no longer delivered after the
    // fragment is destroyed.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Tracks which panel is showing: false for the unread panel, true for the filter panel.
   * onScreenToggleClick reads it to decide which way to switch.
   */
  public boolean isScreen = false;

  /**
   * 切换未读页面
   */
  public final void groupStickyList(){
    // Also reached through resetUnreadList after every successful search, so a finished query
    // always returns the user to the unread panel.
    isScreen = false;
    tvScreen.setTextColor(ContextCompat.getColor(activity, R.color.color_6f));
    llUnread.setVisibility(View.VISIBLE);
    llScreen.setVisibility(View.GONE);
  }

  /**
   * 切换筛选页面
   */
  public final void showNewsList(){
    tvScreen.setTextColor(ContextCompat.getColor(activity, R.color.color_primary));
    llUnread.setVisibility(View.GONE);
    llScreen.setVisibility(View.VISIBLE);
    isScreen = true;
  }

  /**
   * 发送日志数据变更，重新请求
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(CodeHolder<String> event) {
    // Only code 600 triggers a reload; events with any other code are ignored.
    if (event.getCode() == 600) {
      loadSentLogs();
    }
  }

  /**
   * 获取日志数据
   */
  public final void loadSentLogs() {
    loadingDialog.show();
    // Built with buildUserUrl and an empty parameter map, unlike searchSentLogs, which uses
    // buildFullUrl and sends user and filter parameters.
    String url = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "findSendWorklog"));
    Map<String, String> map = new HashMap<>(16);
    HttpClient.getInstance().httpGet(url, map, new HttpClient.ResultCallback() {
      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        // On failure the dialog is closed and a message is shown, but the current list is left as
        // it was.
        getLoadDialogForError(ReceiveLogFragment.this).dismiss();
        NetworkUtils.showNetworkMessage("获取数据失败");
      }

      @Override
      public void onSuccess(String response) {
        getLoadDialog(ReceiveLogFragment.this).dismiss();
        JobLogInfo info = JSON.parseObject(response, JobLogInfo.class);
        // A nonzero error code leaves the list unchanged and shows nothing to the user.
        if (info.getErrorCode() == 0) {
          getAdapter(ReceiveLogFragment.this).setData(info.getData());
        }
      }
    });
  }

  /**
   * 写工作日志
   */
  private void onWriteLogClick(View v) {
    NavigationUtil.startActivity(activity, WriteLogActivity.class);
  }

  /**
   * 筛选切换
   */
  private void onScreenToggleClick(View v) {
    if (!isScreen) {
      // 切换到筛选
      showNewsList();
    } else {
      // 切换到未读
      groupStickyList();
    }
  }

  /**
   * 查询
   */
  private void onSubmitClick(View v) {
    searchSentLogs();
  }

  /**
   * 开始时间
   */
  private void onStartTimeClick(View v) {
    showDatePicker(true);
  }

  /**
   * 结束时间
   */
  private void onEndTimeClick(View v) {
    showDatePicker(false);
  }

  /**
   * item的点击事件
   */
  private void onItemClick(int position) {
    Intent intent = new Intent(activity, JobLogDetailActivity.class);
    // The detail screen receives only the id of the tapped row, under the key logId.
    intent.putExtra("logId", adapter.getItem(position).getId());
    startActivity(intent);
  }

  /**
   * 发送日志查询
   */
  public final void searchSentLogs() {
    // The inputs are checked in order: title, then start date, then end date. The first missing
    // one shows a toast and returns before the dialog opens or any request is sent.
    String title = etTitle.getText().toString().trim();
    if (TextUtils.isEmpty(title)) {
      ToastUtil.showToastMessage("请输入标题");
      return;
    }

    if (TextUtils.isEmpty(startTime)) {
      ToastUtil.showToastMessage("请选择开始时间");
      return;
    }

    if (TextUtils.isEmpty(endTime)) {
      ToastUtil.showToastMessage("请选择结束时间");
      return;
    }

    loadingDialog.show();
    String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findSendWorklog"));
    Map<String, String> map = new HashMap<>(16);
    // The userId parameter is filled from UserInfoStore.getToken().
    map.put("userId", UserInfoStore.getToken());
    map.put("send_startTime", startTime);
    map.put("send_endTime", endTime);
    map.put("send_title", title);
    HttpClient.getInstance().httpGet(url, map, new HttpClient.ResultCallback() {
      @Override
      public void onError(Throwable throwable, boolean isOnCallback) {
        // A failed search keeps the filter panel open, because resetUnreadList is only reached on
        // success.
        getSubmitDialogForError(ReceiveLogFragment.this).dismiss();
        NetworkUtils.showNetworkMessage("获取数据失败");
      }

      @Override
      public void onSuccess(String response) {
        getSubmitDialog(ReceiveLogFragment.this).dismiss();
        JobLogInfo info = JSON.parseObject(response, JobLogInfo.class);
        if (info.getErrorCode() == 0) {
          // The search results replace the whole list rather than being appended to it.
          getAdapter(ReceiveLogFragment.this).setData(info.getData());
        }
        // 恢复未读列表显示
        resetUnreadList(ReceiveLogFragment.this);
      }
    });
  }

  /**
   * 日期的滑动选择
   */
  public final void showDatePicker(final boolean isStart) {
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    int normalColor = ContextCompat.getColor(activity, R.color.color_00);
    int selectedColor = ContextCompat.getColor(activity, R.color.color_ff);

    // Picks a date for either the start or the end field, depending on isStart. The result is
    // written both to the TextView and to the matching string field that searchSentLogs checks.
    DateTimePicker picker = new DateTimePicker(activity, 0, -1);
    picker.setTextColor(normalColor);
    picker.setDividerColor(selectedColor);
    picker.setLabelTextColor(normalColor);
    picker.setWidth(700);
    picker.setContentPadding(10,0);

    // 可选范围：前后四年，默认今天
    picker.setDateRangeStart(year - 4, 1, 1);
    // The selectable range covers four years before and after the current year, from January 1 to
    // December 31.
    picker.setDateRangeEnd(year + 4, 12, 31);
    // Calendar.MONTH is zero-based, so one is added; a Calendar month of 2 becomes picker month 3.
    // Hour and minute start at zero.
    picker.setSelectedItem(year, month + 1, day, 0, 0);
    picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
      @Override
      public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        // The picker returns each part as a string, and these are joined with hyphens.
        // DateUtils.parseDate later parses this text to compare the two dates.
        String selectDate = year + "-" + month + "-" + day;
        if (isStart) {
          tvStartTime.setText(selectDate.trim());
          startTime = (selectDate);
          // Choosing a new start clears an existing end date unless the end is strictly later. An
          // end date on the same day as the new start is therefore cleared too.
          if (!TextUtils.isEmpty(endTime)
                  && DateUtils.parseDate(endTime).getTime() <= DateUtils.parseDate(selectDate).getTime()) {
            tvEndTime.setText("");
            endTime = null;
          }
        } else {
          Date startDate = DateUtils.parseDate(startTime);
          // 单位是毫秒
          if(startDate == null || DateUtils.parseDate(selectDate).getTime() - startDate.getTime() > 0){
            // The end date must be strictly later than the start. Picking the same day gives a
            // difference of 0 and is rejected. Without a start yet, any end date is taken.
            tvEndTime.setText(selectDate.trim());
            endTime = (selectDate);
          }else {
            // Rejecting an end date also clears any earlier end value, so searchSentLogs will ask
            // for an end date again.
            ToastUtil.showToastMessage("开始时间必须小于结束时间");
            tvEndTime.setText("");
            endTime = null;
          }
        }
      }
    });
    picker.show();
  }

  /**
   * The dialog is shown here and loadSentLogs shows it again before the request; one dismiss in
   * the callback closes it.
   */
  @Override
  public void onLazyLoad() {
    loadingDialog.show();
    loadSentLogs();
  }

  @Override
  public void initArguments() {
    // onMessageEvent only receives events after this registration.
    EventBus.getDefault().register(this);
  }

  public LinearLayout llWriteLog;
  public TextView tvScreen;
  public LinearLayout tabUnread;

  public RelativeLayout relStartTime;
  public RelativeLayout relEndTime;
  public TextView tvStartTime;
  public TextView tvEndTime;
  public RelativeLayout relWorkNum;
  public RelativeLayout relLogName;
  public RelativeLayout relYesOrNo;
  public EditText etTitle;
  public Button btnCommon;

  public String startTime;
  public String endTime;

  /**
   * 数据适配器
   */
  public class JobLogAdapter extends BaseRecyclerAdapter<JobLogInfo.DataBean, JobLogAdapter.JobLogViewHolder> {

    /**
     * data may be null at construction; the fragment supplies rows later through setData.
     */
    public JobLogAdapter(Context context, List<JobLogInfo.DataBean> data) {
      super(context, data);
    }

    @Override
    public JobLogViewHolder onCreateItem(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.item_joblog, parent, false);
      return new JobLogViewHolder(itemView);
    }

    @Override
    public void onBindItem(JobLogViewHolder holder, int position) {
      // data is the list held by BaseRecyclerAdapter and filled by setData.
      JobLogInfo.DataBean item = data.get(position);
      holder.nameView.setText(item.getUserName());
      holder.titleView.setText(item.getTitle());
      holder.timeView.setText(item.getSendTime());
      holder.contentView.setText(item.getSendText());
      // The state text combines the read count and the total count; a log read by 3 of 10
      // recipients shows 已读3/10.
      holder.stateView.setText("已读" + item.getReadNum() + "/" + item.getCountNum());
      // Loads the portrait from its URL, using the no_image mipmap as the placeholder.
      HttpClient.getInstance().loadPlaceholderImage(item.getPortrait_url(), R.mipmap.no_image, holder.portraitView);
      // The click handler captures the position at bind time and passes it on to the fragment's
      // onItemClick through itemClickListener.
      holder.itemView.setOnClickListener(v -> onRowClick(position, v));
    }

    private void onRowClick(int position, View v) {
      // itemClickListener is the listener the fragment registers in initListener through
      // setOnItemClickListener.
      itemClickListener.onItemClick(position);
    }

    public class JobLogViewHolder extends RecyclerView.ViewHolder {
      public ImageView portraitView;
      public TextView nameView;
      public TextView timeView;
      public TextView titleView;
      public TextView contentView;
      public TextView stateView;

      /**
       * Each row view is looked up once here and reused on every bind.
       */
      public JobLogViewHolder(View item) {
        super(item);
        portraitView = item.findViewById(R.id.iv_tou);
        nameView = item.findViewById(R.id.work_name);
        timeView = item.findViewById(R.id.work_time);
        titleView = item.findViewById(R.id.work_title);
        contentView = item.findViewById(R.id.work_content);
        stateView = item.findViewById(R.id.work_state);
      }
    }
  }

  /**
   * These static accessors let the anonymous HTTP callbacks reach fragment state through a
   * fragment reference.
   */
  public static JobLogAdapter getAdapter(ReceiveLogFragment fragment) {
    return fragment.adapter;
  }

  public static TextView getStartTimeView(ReceiveLogFragment fragment) {
    return fragment.tvStartTime;
  }

  public static String getStartTime(ReceiveLogFragment fragment) {
    return fragment.startTime;
  }

  public static String setStartTime(ReceiveLogFragment fragment, String startTime) {
    fragment.startTime = startTime;
    return startTime;
  }

  public static TextView getEndTimeView(ReceiveLogFragment fragment) {
    return fragment.tvEndTime;
  }

  public static String setEndTime(ReceiveLogFragment fragment, String endTime) {
    fragment.endTime = endTime;
    return endTime;
  }

  /**
   * All four dialog getters return the same loadingDialog, so loading and search share one dialog.
   */
  public static AlertDialog getLoadDialog(ReceiveLogFragment fragment) {
    return fragment.loadingDialog;
  }

  public static AlertDialog getLoadDialogForError(ReceiveLogFragment fragment) {
    return fragment.loadingDialog;
  }

  public static AlertDialog getSubmitDialog(ReceiveLogFragment fragment) {
    return fragment.loadingDialog;
  }

  public static AlertDialog getSubmitDialogForError(ReceiveLogFragment fragment) {
    return fragment.loadingDialog;
  }

  /**
   * Switches back to the unread panel and sets isScreen to false.
   */
  public static void resetUnreadList(ReceiveLogFragment fragment) {
    fragment.groupStickyList();
  }
}
