/*
 * Lets the user enter a student number and pick a start and end date, then opens one of two result
 * screens with those three values as extras. The "title" extra read at startup both labels the
 * screen and chooses the target: the personal return statistics screen when it equals "个人查询", the
 * access record screen otherwise. Both date rows share one lazily built dialog and picker. The
 * dateType field, set just before the dialog is shown, decides whether the confirmed date goes to
 * startDate or endDate.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import cn.qqtheme.framework.picker.DatePicker;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.frame.base.BaseActivity;

import app.common.util.DateUtils;
import app.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_search)
@SuppressLint("NonConstantResourceId")
public class PersonSearchActivity extends BaseActivity {
    /**
     * Read once in onPreInit; compared again in onSearchClick to pick the result screen.
     */
    public String title;

    @ViewInject(R.id.et_search_input)
    public EditText searchInput;
    @ViewInject(R.id.ll_start_date)
    public LinearLayout startDateLayout;
    @ViewInject(R.id.tv_start_date)
    public TextView startDateText;
    @ViewInject(R.id.ll_end_date)
    public LinearLayout endDateLayout;
    @ViewInject(R.id.tv_end_date)
    public TextView endDateText;
    @ViewInject(R.id.btn_search)
    public Button searchButton;

    /* ========== 日期选择 ========== */
    public AlertDialog dateDialog;

    /**
     * 0 routes the next confirmed date to startDate; any other value routes it to endDate.
     */
    public int dateType;
    /**
     * Null until a date is confirmed, which blocks searching. The value is built as year, "-",
     * month, "-", day from the picker's strings.
     */
    public String startDate;
    public String endDate;

    @Override
    public void onPreInit() {
        // 获取标题属性
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        setTitleText(title);
        setBackVisible(true);
    }

    @Override
    public void initData() {
        // 日期选择：开始日期
        startDateLayout.setOnClickListener(this::onStartDateClick);

        // 日期选择：结束日期
        endDateLayout.setOnClickListener(this::onEndDateClick);

        // 搜索按钮
        searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * 点击开始日期：弹出日期选择框
     */
    private void onStartDateClick(View v) {
        dateType = 0;
        showDatePicker();
    }

    /**
     * 点击结束日期
     */
    private void onEndDateClick(View v) {
        dateType = 1;
        showDatePicker();
    }

    /**
     * 点击搜索按钮
     */
    private void onSearchClick(View v) {
        // 检查数据是否有效
        String numberText = searchInput.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, so only one toast shows per
        // tap.
        if (TextUtils.isEmpty(numberText)) {
            ToastUtil.showToastMessage("请输入学号");
            return;
        }
        if (TextUtils.isEmpty(startDate)) {
            ToastUtil.showToastMessage("请选择开始日期");
            return;
        }
        if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showToastMessage("请选择结束日期");
            return;
        }
        // Compares the two strings character by character, not as parsed dates. It matches
        // calendar order only when year, month and day have the same width in both strings.
        if (startDate.compareTo(endDate) > 0) {
            ToastUtil.showToastMessage("开始日期不能大于结束日期");
            return;
        }

        // 开始搜索
        Intent intent;
        if (TextUtils.equals(title, "个人查询")) {
            // 个人查询：个人归寝统计
            intent = new Intent(self, PersonReturnDormActivity.class);
        } else {
            // 其他：门禁出入记录
            intent = new Intent(self, AccessRecordActivity.class);
        }
        // The receiving screens read these extras under the keys "person", "startDate" and
        // "endDate".
        intent.putExtra("person", numberText);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startActivity(intent);
    }

    /**
     * 显示日期选择面板
     */
    public final void showDatePicker() {
        // A dialog that was built earlier and is now hidden is shown again as is. The picker is
        // reused, so it keeps its last selection instead of resetting to today.
        if (dateDialog != null && !dateDialog.isShowing()) {
            dateDialog.show();
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.alert_choose_date, null);
        LinearLayout dateLayout = contentView.findViewById(R.id.ll_date_pick);
        TextView confirmText = contentView.findViewById(R.id.tv_confirm);
        dateDialog = new AlertDialog.Builder(this)
                .setView(contentView).create();
        Window window = dateDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
        }

        // 日期选择控件
        int selectedColor = ContextCompat.getColor(self, R.color.color_00);
        int unselectedColor = ContextCompat.getColor(self, R.color.color_ff);
        // The year, month and day are cut from fixed positions 0–3, 5–6 and 8–9. The current-date
        // string must have a four-digit year and two-digit month and day, each separated by one
        // character, or parseInt fails.
        String nowStr = DateUtils.getCurrentDate();
        int nowYear = Integer.parseInt(nowStr.substring(0, 4));
        int nowMonth = Integer.parseInt(nowStr.substring(5, 7));
        int nowDay = Integer.parseInt(nowStr.substring(8, 10));
        DatePicker datePicker = new DatePicker(this, 0);
        datePicker.setOffset(2);
        datePicker.setTextSize(15);
        datePicker.setTextColor(selectedColor);
        datePicker.setDividerColor(unselectedColor);
        datePicker.setLabelTextColor(unselectedColor);
        // Choices run from the first day of 2000 up to today, so no future date can be picked. The
        // initial selection is today.
        datePicker.setRangeStart(2000, 1, 1);
        datePicker.setRangeEnd(nowYear, nowMonth, nowDay);
        datePicker.setSelectedItem(nowYear, nowMonth, nowDay);
        // Index 0 places the picker before any other children already in the dialog layout.
        dateLayout.addView(datePicker.getContentView(), 0);
        dateDialog.show();

        // 设置监听器
        confirmText.setOnClickListener(v -> onDatePicked(datePicker, v));
    }

    /**
     * 确认选择了日期
     */
    private void onDatePicked(DatePicker datePicker, View v) {
        // The dialog closes before the selection is read. Reading still works because the picker
        // object stays alive.
        if (dateDialog.isShowing()) {
            dateDialog.dismiss();
        }

        // 获取选择的日期
        String pickedYear = datePicker.getSelectedYear();
        String pickedMonth = datePicker.getSelectedMonth();
        String pickedDay = datePicker.getSelectedDay();

        // 更新日期文本
        if (dateType == 0) {
            // 选择了开始日期
            startDate = pickedYear + "-" + pickedMonth + "-" + pickedDay;
            startDateText.setText(startDate);
        } else {
            // 选择了结束日期
            endDate = pickedYear + "-" + pickedMonth + "-" + pickedDay;
            endDateText.setText(endDate);
        }
    }
}
