/*
 * Runs a visitor registration form for two kinds of visitor: students and outside visitors. The
 * form gathers visitor details, an expiry time from a wheel picker and up to five carried items
 * from a dialog, then sends everything in a single GET request to one of two endpoints. onPreInit
 * must create visitTypeItems and loadingDialog before the other callbacks use them, and the
 * visitor-type, category and goods dialogs all write into shared fields that submitVisit reads. A
 * one-second timer keeps the visit time current, and a 500 ms delayed message waits for the
 * student number to stop changing before the student lookup runs.
 */
package com.gardavan.smartlogistics.activity.apartment.invitation;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CommonTextAdapter;
import app.base.BaseRecyclerAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.alibaba.fastjson.JSON;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.CommonInfo;
import com.gardavan.smartlogistics.entity.UserInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_come_register)
public class ComeRegisterActivity extends BaseActivity {
    /**
     * Created in onPreInit; showLoading and dismissLoading check for null, so calls before then do
     * nothing.
     */
    public AlertDialog loadingDialog;

    /**
     * Kept after first use so showDateTimePicker can show the same dialog again, with its picker
     * state, instead of rebuilding it.
     */
    public AlertDialog dateTimeDialog;
    /**
     * Daemon timer that drives ClockTask; onDestroy cancels it.
     */
    public Timer clockTimer;
    /**
     * Set on each submit to the addVisit or outsidersSave path, depending on visitorType.
     */
    public String requestUrl;
    /**
     * Last confirmed expiry time, built by onValidTimeSelected; submitVisit reads the text view
     * rather than this field.
     */
    public String selectedDateTime;
    /**
     * Holds the name of the chosen visitor-type item; submitVisit compares it with "学生" to choose
     * the checks and the endpoint.
     */
    public String visitorType = "学生";
    /**
     * Category picked in the classify dialog; cleared whenever the visitor type changes, because
     * each type uses a different category list.
     */
    public CommonInfo selectedVisitType;
    @ViewInject(R.id.ll_come_type)
    public LinearLayout comeTypeLayout;
    @ViewInject(R.id.tv_come_type)
    public TextView comeTypeText;
    @ViewInject(R.id.ll_student_info)
    public LinearLayout studentInfoLayout;
    @ViewInject(R.id.et_student_num)
    public EditText studentNumInput;
    @ViewInject(R.id.iv_student_head)
    public ImageView studentHeadImage;
    @ViewInject(R.id.tv_student_name)
    public TextView studentNameText;
    @ViewInject(R.id.tv_student_class)
    public TextView studentClassText;
    @ViewInject(R.id.tv_student_address)
    public TextView studentAddressText;
    @ViewInject(R.id.tv_student_mobile)
    public TextView studentMobileText;
    @ViewInject(R.id.ll_come_classify)
    public LinearLayout comeClassifyLayout;
    @ViewInject(R.id.tv_come_classify)
    public TextView comeClassifyText;
    @ViewInject(R.id.et_come_man)
    public EditText comeManInput;
    @ViewInject(R.id.et_come_phone)
    public EditText comePhoneInput;
    @ViewInject(R.id.et_come_id)
    public EditText comeIdInput;
    /**
     * Overwritten every second by ClockTask with the current date-time, then submitted as
     * visitDate.
     */
    @ViewInject(R.id.tv_come_time)
    public TextView comeTimeText;
    @ViewInject(R.id.ll_valid_time)
    public LinearLayout validTimeLayout;
    @ViewInject(R.id.tv_valid_time)
    public TextView validTimeText;
    @ViewInject(R.id.et_come_number)
    public EditText comeNumberInput;
    @ViewInject(R.id.ll_visit_address)
    public LinearLayout visitAddressLayout;
    @ViewInject(R.id.et_register_address)
    public EditText registerAddressInput;
    @ViewInject(R.id.tv_add_goods)
    public TextView addGoodsText;
    @ViewInject(R.id.et_remark)
    public EditText remarkInput;
    @ViewInject(R.id.common_btn)
    public Button commonButton;
    /**
     * 携带的物品名称列表
     */
    public List<String> goodsNames = new ArrayList<String>();
    /**
     * 携带的物品数量列表
     */
    public List<String> goodsCounts = new ArrayList<String>();
    /**
     * 携带的物品名称
     */
    public String personNames;
    /**
     * 携带的物品数量
     */
    public String personCounts;
    /**
     * Delays student lookups; handleStudentNumMessage handles its messages, and initView creates
     * it.
     */
    public Handler messageHandler;
    /**
     * Cached server list of student categories; null until onPostInit succeeds, which lets
     * onComeTypeSelected tell whether it must fetch again.
     */
    public List<CommonInfo> visitTypes;
    /**
     * The list the classify dialog shows; it is refilled in place so the adapter built from it
     * shows the current entries.
     */
    public List<CommonInfo> visitTypeItems;

    /**
     * 手机号码格式校验
     */
    public Pattern phonePattern = Pattern
            .compile("^((1[3,4,7,5,6,8,9][0-9]))\\d{8}$");
    /**
     * 身份证号码格式校验
     */
    public Pattern idCardPattern = Pattern
            .compile("(\\d{14}[0-9Xx])|(\\d{17}[0-9Xx])");

    /**
     * 访来类型事件处理转给普通事件处理
     *
     * @param view 控件
     */
    private void onComeTypeClick(View view) {
        showVisitorTypeDialog();
    }

    /**
     * 有效时间事件处理转给普通事件处理
     *
     * @param view 控件
     */
    private void onValidTimeClick(View view) {
        showDateTimePicker();
    }

    /**
     * 选择类别事件处理转给普通事件处理
     *
     * @param view 控件
     */
    private void onComeClassifyClick(View view) {
        // The list is only created in onPreInit, so this guard stops the dialog opening before
        // then.
        if (visitTypeItems != null) {
            showClassifyDialog(visitTypeItems);
        }
    }

    /**
     * 添加物品事件处理转给普通事件处理
     *
     * @param view 控件
     */
    private void onAddGoodsClick(View view) {
        showGoodsDialog();
    }

    /**
     * 登记事件处理转给普通事件处理
     *
     * @param view 控件
     */
    private void onSubmitClick(View view) {
        submitVisit();
    }

    /**
     * 处理学号校验文本信息
     *
     * @param msg 消息内容
     * @return 继续执行标志
     */
    private boolean handleStudentNumMessage(Message msg) {
        // Each edit posts the text as it stood then, delayed by 500 ms; the lookup runs only if
        // the field still holds that text when the message arrives.
        String oldNum = (String) msg.obj;
        String newNum = studentNumInput.getText().toString();
        // Typing "12" then "123" within 500 ms: the "12" message finds "123" and is skipped, while
        // the later "123" message matches and triggers one lookup.
        if (TextUtils.equals(oldNum, newNum)) {
            queryStudentInfo(newNum);
        }
        // Returning false lets the Handler fall through to its own handleMessage, which this class
        // does not override.
        return false;
    }

    /**
     * 从对话框中，添加商品
     *
     * @param alert        父窗口
     * @param goods1       商品1
     * @param goods2       商品2
     * @param goods3       商品3
     * @param goods4       商品4
     * @param goods5       商品5
     * @param number1      商品1数量
     * @param number2      商品2数量
     * @param number3      商品3数量
     * @param number4      商品4数量
     * @param number5      商品5数量
     * @param confirmLayout 绑定事件的按钮
     */
    private void addGoodsFromDialog(AlertDialog alert, EditText goods1, EditText goods2,
                                    EditText goods3, EditText goods4, EditText goods5, EditText number1,
                                    EditText number2, EditText number3, EditText number4,
                                    EditText number5, View confirmLayout) {
        // The previous goods are discarded, so each confirm replaces the whole list rather than
        // appending to it.
        alert.dismiss();
        goodsNames.clear();
        goodsCounts.clear();
        String g1 = goods1.getText().toString().trim();
        String g2 = goods2.getText().toString().trim();
        String g3 = goods3.getText().toString().trim();
        String g4 = goods4.getText().toString().trim();
        String g5 = goods5.getText().toString().trim();
        String n1 = number1.getText().toString().trim();
        String n2 = number2.getText().toString().trim();
        String n3 = number3.getText().toString().trim();
        String n4 = number4.getText().toString().trim();
        String n5 = number5.getText().toString().trim();
        // A row is kept only when both its name and its number are filled in, so the two lists
        // always grow together. For example, "pen"/"2" is kept, while "book" with an empty number
        // is dropped.
        if (!TextUtils.isEmpty(g1) && !TextUtils.isEmpty(n1)) {
            goodsNames.add(g1);
            goodsCounts.add(n1);
        }
        if (!TextUtils.isEmpty(g2) && !TextUtils.isEmpty(n2)) {
            goodsNames.add(g2);
            goodsCounts.add(n2);
        }
        if (!TextUtils.isEmpty(g3) && !TextUtils.isEmpty(n3)) {
            goodsNames.add(g3);
            goodsCounts.add(n3);
        }
        if (!TextUtils.isEmpty(g4) && !TextUtils.isEmpty(n4)) {
            goodsNames.add(g4);
            goodsCounts.add(n4);
        }
        if (!TextUtils.isEmpty(g5) && !TextUtils.isEmpty(n5)) {
            goodsNames.add(g5);
            goodsCounts.add(n5);
        }
    }

    /**
     * 选择了类型
     *
     * @param visitTypeItems 选择项
     * @param alert          父窗口
     * @param position       选择位置
     */
    private void onClassifySelected(List<CommonInfo> visitTypeItems, AlertDialog alert, int position) {
        // Shows the name, but stores the whole item so submitVisit can send its id or its name.
        comeClassifyText.setText(visitTypeItems.get(position).getName());
        alert.dismiss();
        selectedVisitType = visitTypeItems.get(position);
    }

    /**
     * 选择了访来类型
     *
     * @param comeType 选择项
     * @param alert    父窗口
     * @param position 选择位置
     */
    private void onComeTypeSelected(List<CommonInfo> comeType, AlertDialog alert, int position) {
        // The displayed name also becomes visitorType, so the two-item list in
        // showVisitorTypeDialog decides the form mode.
        comeTypeText.setText(comeType.get(position).getName());
        alert.dismiss();

        visitorType = comeType.get(position).getName();
        // Category text and selection are reset because the old choice belongs to the other type's
        // list.
        comeClassifyText.setText("请选择");
        selectedVisitType = null;
        // Cleared in place so an open adapter over this list and later classify dialogs see only
        // the new type's entries.
        visitTypeItems.clear();
        if (TextUtils.equals(visitorType, "学生")) {
            studentInfoLayout.setVisibility(View.VISIBLE);
            visitAddressLayout.setVisibility(View.GONE);
            // If the server list was never fetched, or the fetch failed, onPostInit fetches it
            // again and refills visitTypeItems in its callback.
            if (visitTypes == null) {
                onPostInit();
            } else {
                visitTypeItems.addAll(visitTypes);
            }
        } else {
            // Outside visitors hide the student panel, show the visit-address field and get the
            // fixed local category list.
            studentInfoLayout.setVisibility(View.GONE);
            visitAddressLayout.setVisibility(View.VISIBLE);
            loadServiceTypes();
        }
    }

    /**
     * 日期时间选择完成
     *
     * @param picker  选择项
     * @param confirm 确认按钮
     */
    private void onValidTimeSelected(DateTimePicker picker, View confirm) {
        // Dismisses the dialog only if it is still open; the text is filled in either way.
        if (dateTimeDialog.isShowing())
            dateTimeDialog.dismiss();
        // Joins the picker's selected year, month, day, hour and minute as "Y-M-D H:M", using
        // whatever strings the picker returns.
        StringBuilder sb = new StringBuilder();
        sb.append(picker.getSelectedYear());
        sb.append("-");
        sb.append(picker.getSelectedMonth());
        sb.append("-");
        sb.append(picker.getSelectedDay());
        sb.append(" ");
        sb.append(picker.getSelectedHour());
        sb.append(":");
        sb.append(picker.getSelectedMinute());
        selectedDateTime = sb.toString();
        validTimeText.setText(selectedDateTime);
    }

    /**
     * Run after a successful submit. It leaves visitorType, the visitor-type label, the student
     * info panel and selectedVisitType as they are, but clears the category text, so the next
     * submit fails the empty check until a category is picked again.
     */
    public void resetForm() {
        studentNumInput.setText("");
        comeClassifyText.setText("");
        comeManInput.setText("");
        comePhoneInput.setText("");
        validTimeText.setText("");
        comeNumberInput.setText("");
        remarkInput.setText("");
        comeIdInput.setText("");
        registerAddressInput.setText("");
        // Cleared so a later submit without new goods sends nothing from this submission.
        personNames = null;
        personCounts = null;
        goodsNames.clear();
        goodsCounts.clear();
    }

    /**
     * 添加物品对话框
     */
    public final void showGoodsDialog() {
        // Inflates a fresh dialog each time, so the ten inputs start empty and earlier entries are
        // not shown again.
        View view_goods = self.getLayoutInflater().inflate(
                R.layout.alert_dialog_goods, null);
        LinearLayout ll_no = view_goods.findViewById(R.id.ll_no);
        LinearLayout ll_yes = view_goods.findViewById(R.id.ll_yes);
        EditText etGoods1 = view_goods.findViewById(R.id.goods1);
        EditText etGoods2 = view_goods.findViewById(R.id.goods2);
        EditText etGoods3 = view_goods.findViewById(R.id.goods3);
        EditText etGoods4 = view_goods.findViewById(R.id.goods4);
        EditText etGoods5 = view_goods.findViewById(R.id.goods5);
        EditText etNumber1 = view_goods.findViewById(R.id.number1);
        EditText etNumber2 = view_goods.findViewById(R.id.number2);
        EditText etNumber3 = view_goods.findViewById(R.id.number3);
        EditText etNumber4 = view_goods.findViewById(R.id.number4);
        EditText etNumber5 = view_goods.findViewById(R.id.number5);
        AlertDialog alert = new AlertDialog.Builder(self)
                .setView(view_goods).create();
        Window window = alert.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        alert.show();

        // Cancel only closes the dialog and leaves the current goods lists as they are.
        ll_no.setOnClickListener(v -> alert.dismiss());
        ll_yes.setOnClickListener(view -> addGoodsFromDialog(alert, etGoods1, etGoods2, etGoods3, etGoods4, etGoods5,
                etNumber1, etNumber2, etNumber3, etNumber4, etNumber5, view));
    }

    /**
     * 显示类别对话框
     *
     * @param visitTypeItems 类型列表
     */
    public final void showClassifyDialog(final List<CommonInfo> visitTypeItems) {
        // Builds a new list dialog each call; the adapter is given the caller's list itself, so it
        // shows that list's current contents.
        View view = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        AlertDialog alert = new AlertDialog.Builder(self)
                .setView(view).create();
        Window window = alert.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        alert.show();

        RecyclerViewUtil.setLinearLayoutManager(self, rvList);
        BaseRecyclerAdapter adapter = new CommonTextAdapter(self,
                visitTypeItems);
        rvList.setAdapter(adapter);
        // The click handler gets the same list and this dialog, so it can read the picked item and
        // close the dialog.
        adapter.setOnItemClickListener(position -> onClassifySelected(visitTypeItems, alert, position));
    }

    /**
     * 显示访来类型对话框
     */
    public void showVisitorTypeDialog() {
        // The two options are built locally; the first name equals the default visitorType and the
        // "学生" checks elsewhere.
        List<CommonInfo> comeType = new ArrayList<>(16);
        CommonInfo classInfo = new CommonInfo();
        classInfo.setName("学生");
        CommonInfo classInfo2 = new CommonInfo();
        classInfo2.setName("外来人员");
        comeType.add(classInfo);
        comeType.add(classInfo2);
        View view = self.getLayoutInflater().inflate(R.layout.alert_list, null);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        AlertDialog alert = new AlertDialog.Builder(self)
                .setView(view).create();
        Window window = alert.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        alert.show();

        RecyclerViewUtil.setLinearLayoutManager(self, rvList);
        BaseRecyclerAdapter adapter = new CommonTextAdapter(self, comeType);
        rvList.setAdapter(adapter);
        // Picking an item switches the form mode and resets the category, through
        // onComeTypeSelected.
        adapter.setOnItemClickListener(position -> onComeTypeSelected(comeType, alert, position));
    }

    /**
     * 显示日期时间选择对话框
     */
    public final void showDateTimePicker() {
        // A hidden, already-built dialog is shown again; if the field is null, or the dialog is
        // showing, a new one is built and replaces it.
        if (dateTimeDialog != null && !dateTimeDialog.isShowing()) {
            dateTimeDialog.show();
            return;
        }
        View view = getLayoutInflater().inflate(
                R.layout.alert_choose_date_time, null);
        LinearLayout llWheelPanel = view.findViewById(R.id.ll_date_time_pick);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        dateTimeDialog = new AlertDialog.Builder(self)
                .setView(view).create();
        Window window = dateTimeDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)));
        }
        String nowTime = DateUtils.getCurrentDateTime();
        int year;
        int month;
        int day;
        int hour;
        int minute;
        // These fixed offsets assume getCurrentDateTime starts with "YYYY-MM-DD hh:mm". Year comes
        // from characters 0-3, month from 5-6, day from 8-9, hour from 11-12 and minute from
        // 14-15. Any other layout breaks the parse or throws NumberFormatException.
        year = Integer.parseInt(nowTime.substring(0, 4));
        month = Integer.parseInt(nowTime.substring(5, 7));
        day = Integer.parseInt(nowTime.substring(8, 10));
        hour = Integer.parseInt(nowTime.substring(11, 13));
        minute = Integer.parseInt(nowTime.substring(14, 16));

        int textColor1 = ContextCompat.getColor(self, R.color.color_00);
        int textColor2 = ContextCompat.getColor(self, R.color.color_ff);
        DateTimePicker wdvPicker = new DateTimePicker(self, 3);
        wdvPicker.setOffset(2);
        wdvPicker.setTextSize(15);
        wdvPicker.setTextColor(textColor1);
        wdvPicker.setDividerColor(textColor2);
        wdvPicker.setLabelTextColor(textColor2);
        // Times can be picked from today up to 31 December four years after the current year; for
        // example, 2024 allows dates up to the end of 2028.
        wdvPicker.setDateRangeStart(year, month, day);
        wdvPicker.setDateRangeEnd(year + 4, 12, 31);
        // Starts the wheels at the current time parsed above.
        wdvPicker.setSelectedItem(year, month, day, hour, minute);
        llWheelPanel.addView(wdvPicker.getContentView(), 0);

        dateTimeDialog.show();
        // The listener holds this picker, so a reused dialog confirms with its last wheel
        // positions.
        tvConfirm.setOnClickListener(view1 -> onValidTimeSelected(wdvPicker, view1));
    }

    /**
     * Paired with dismissLoading in every request callback.
     */
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 提交访来信息
     */
    public final void submitVisit() {
        // List.toString gives "[pen, book]", and cutting off the first and last characters leaves
        // "pen, book"; counts are joined the same way. When the lists are empty the fields keep
        // their current values, which are null after resetForm.
        if (goodsNames.size() > 0 && goodsCounts.size() > 0) {
            personNames = goodsNames.toString().substring(1, goodsNames.toString().length() - 1);
            personCounts = goodsCounts.toString().substring(1, goodsCounts.toString().length() - 1);
        }
        // All inputs are read and trimmed first; the checks below then return at the first
        // failure, each with its own toast.
        String stuNum = studentNumInput.getText().toString().trim();
        String comeType = comeClassifyText.getText().toString().trim();
        String comeMan = comeManInput.getText().toString().trim();
        String comePhone = comePhoneInput.getText().toString().trim();
        String comeTime = comeTimeText.getText().toString().trim();
        String validTime = validTimeText.getText().toString().trim();
        String countNumber = comeNumberInput.getText().toString().trim();
        String remark = remarkInput.getText().toString().trim();
        String idCard = comeIdInput.getText().toString().trim();
        String vistPlace = registerAddressInput.getText().toString().trim();

        // Students must give a student number, and outside visitors a visit place; the other
        // mode's field is not checked.
        if (TextUtils.equals("学生", visitorType)) {
            if (TextUtils.isEmpty(stuNum)) {
                ToastUtil.showToastMessage("请完善相关信息");
                return;
            }
        } else {
            if (TextUtils.isEmpty(vistPlace)) {
                ToastUtil.showToastMessage("请完善相关信息");
                return;
            }
        }
        // The category is checked through its display text, so it also fails after resetForm has
        // cleared that text.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(comeType)
                || TextUtils.isEmpty(comeMan) || TextUtils.isEmpty(comePhone)
                || TextUtils.isEmpty(comeTime) || TextUtils.isEmpty(validTime)
                || TextUtils.isEmpty(countNumber)) {
            ToastUtil.showToastMessage("请完善相关信息");
            return;
        }

        // addGoodsFromDialog only adds names and counts in pairs, so the two lists normally have
        // the same size when this check runs.
        if (goodsNames.size() != goodsCounts.size()) {
            ToastUtil.showToastMessage("物品与数量列表要保持一致，没有请填 0");
            return;
        }
        // matches() requires the whole string to fit: 11 characters starting with 1, such as
        // 13812345678.
        if (!phonePattern.matcher(comePhone).matches()) {
            ToastUtil.showToastMessage("手机号输入有误");
            return;
        }

        // Accepts 15 or 18 characters whose last one may be a digit, X or x, such as 14 digits
        // followed by X; the rest must be digits.
        if (!idCardPattern.matcher(idCard).matches()) {
            ToastUtil.showToastMessage("身份证号输入有误");
            return;
        }
        // 同行人数
        Integer countNum;
        // Input that cannot be parsed as an int, such as text or a number beyond the int range,
        // gets the same message as a count of 100 or more.
        try {
            countNum = Integer.valueOf((countNumber));
        } catch (NumberFormatException e) {
            ToastUtil.showToastMessage("同行人数不能大于等于100");
            return;
        }
        // Counts of 0 to 99 pass this check; negative values are not rejected here.
        if (countNum >= 100) {
            ToastUtil.showToastMessage("同行人数不能大于等于100");
            return;
        }
        // The category text can be present while no item is stored, for example when it still
        // shows "请选择", so the stored selection is checked separately.
        if (selectedVisitType == null) {
            ToastUtil.showToastMessage("请选择访客分类");
            return;
        }
        Map<String, String> map = new HashMap<>(16);
        // Students go to addVisit with the student number and the category id; outside visitors go
        // to outsidersSave with the category name and the visit place.
        if (TextUtils.equals("学生", visitorType)) {
            requestUrl = String.format("buildsx/api/%s", "addVisit");
            map.put("s_id", stuNum);
            map.put("type", selectedVisitType.getId());
        } else {
            requestUrl = String.format("buildsx/api/%s", "outsidersSave");
            map.put("type", selectedVisitType.getName());
            map.put("vistPlace", vistPlace);
        }
        map.put("visitPerson", comeMan);
        map.put("visitMobile", comePhone);
        map.put("visitIdcard", idCard);
        map.put("visitDate", comeTime);
        map.put("visitendDate", validTime);
        map.put("visitCount", countNumber);
        // Holds the joined goods strings from above.
        map.put("name", personNames);
        map.put("count", personCounts);
        map.put("remarks", remark);

        showLoading();
        // The form is sent as query parameters of a GET request to the built URL.
        String rul = NetworkUtils.buildUserUrl(requestUrl);
        HttpClient.getInstance().httpGet(rul, map, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The form is reset only when errorCode is 1; the server message is shown in every
                // case.
                ResultInfo resultInfo = JSON.parseObject(result, ResultInfo.class);
                dismissLoading();
                if (resultInfo.getErrorCode() == 1) {
                    resetForm();
                }
                ToastUtil.showToastMessage(resultInfo.getErrorMessage());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The form is kept on failure, so the user can submit again without typing it
                // again.
                dismissLoading();
                NetworkUtils.showNetworkMessage("网络异常，稍后再试");
            }
        });
    }

    /**
     * Null-checked for the same reason as showLoading.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载服务类型
     */
    public final void loadServiceTypes() {
        // Appends three local items; onComeTypeSelected clears the list first, so they do not pile
        // up across switches.
        CommonInfo item1 = new CommonInfo();
        item1.setName("保洁");
        CommonInfo item2 = new CommonInfo();
        item2.setName("维修");
        CommonInfo item3 = new CommonInfo();
        item3.setName("其他");

        visitTypeItems.add(item1);
        visitTypeItems.add(item2);
        visitTypeItems.add(item3);
    }

    /**
     * 查询学生信息
     *
     * @param newNum 学生学号
     */
    public final void queryStudentInfo(String newNum) {
        // Called from the debounce handler with the number as it was when the message was posted.
        Map<String, String> map = new HashMap<>(16);
        map.put("s_id", newNum);
        String rul = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "getStudentInfomation"));
        HttpClient.getInstance().httpGet(rul, map, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
                String currentNum = studentNumInput.getText().toString();
                // Applies the reply only if the field still holds the returned number, so a late
                // reply for an older number is ignored.
                if (TextUtils.equals(currentNum, userInfo.getS_id())) {
                    studentNameText.setText(userInfo.getS_name());
                    studentClassText.setText(userInfo.getClassInfo());
                    studentAddressText.setText(userInfo.getBedinformation());
                    studentMobileText.setText(userInfo.getMobile());
                    HttpClient.getInstance().loadImage(userInfo.getImgUrl(), R.mipmap.no_image, studentHeadImage);
                }
            }

            // Lookup failures are ignored, and the panel keeps whatever it showed before.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void initView() {
        setTitleText("访客登记");
        setBackVisible(true);

        // The constructor flag true makes it a daemon timer, so it does not keep the process alive
        // on its own.
        clockTimer = new Timer(true);
        // Runs at once and then every 1000 ms, so the visit time is filled in as soon as the
        // screen opens.
        clockTimer.schedule(new ClockTask(), 0, 1000);

        // The callback handles every message posted from the text watcher in initData.
        messageHandler = new Handler(this::handleStudentNumMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks, so the task stops posting updates to views of a destroyed activity.
        if (clockTimer != null) {
            clockTimer.cancel();
        }
    }

    @Override
    public void onPostInit() {
        // Fetches the student categories; it is also called again from onComeTypeSelected when the
        // cache is still empty.
        showLoading();
        HashMap<String, String> map = new HashMap<>(16);
        String ruler = NetworkUtils.buildUserUrl(String.format("buildsx/api/%s", "visittype"));
        HttpClient.getInstance().httpGet(ruler, map, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Caches the parsed list and copies it into the shown list, so a later switch back
                // to students can reuse it without a request.
                visitTypes = JSON.parseArray(result, CommonInfo.class);
                visitTypeItems.addAll(visitTypes);
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure leaves visitTypes null, so choosing the student type again retries the
                // fetch.
                dismissLoading();
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        });
    }

    @Override
    public void initData() {
        comeTypeLayout.setOnClickListener(this::onComeTypeClick);
        validTimeLayout.setOnClickListener(this::onValidTimeClick);
        comeClassifyLayout.setOnClickListener(this::onComeClassifyClick);
        studentNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text posts nothing, so clearing the field never starts a lookup.
                String newNum = s.toString();
                if (!TextUtils.isEmpty(newNum)) {
                    Message messageDelay = new Message();
                    messageDelay.obj = newNum;
                    // Each edit posts its own message without removing earlier ones; the equality
                    // check in handleStudentNumMessage filters out the stale ones.
                    messageHandler.sendMessageDelayed(messageDelay, 500);
                }
            }
        });
        addGoodsText.setOnClickListener(this::onAddGoodsClick);
        commonButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void onPreInit() {
        // Must run before any callback that uses visitTypeItems or loadingDialog, since both are
        // created only here.
        visitTypeItems = new ArrayList<>();
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
    }

    /**
     * 时间显示
     */
    public class ClockTask extends TimerTask {
        private void refreshClock() {
            comeTimeText.setText(DateUtils.getCurrentDateTime());
        }

        @Override
        public void run() {
            runOnUiThread(this::refreshClock);
        }
    }
}
