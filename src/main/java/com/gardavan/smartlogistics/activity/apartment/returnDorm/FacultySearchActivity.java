/*
 * Lets the user choose a faculty from a list fetched from the server and a date, then opens one of
 * three detail screens depending on the "title" extra it was started with. The faculty list is
 * requested once at start behind a loading dialog; ResultCallbackHandler stores the list and sets
 * the inherited loadState (1 loading, 2 has items, 3 failed, 4 empty). The faculty selector reads
 * that state to decide whether to wait, retry the request, warn that nothing is available or show
 * the picker. The date comes from a wheel picker limited to dates up to today, and the search
 * button forwards both choices.
 */
package com.gardavan.smartlogistics.activity.apartment.returnDorm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.entity.FacultyInfo;
import com.gardavan.smartlogistics.frame.base.BaseActivity;
import com.gardavan.smartlogistics.frame.entity.ResultListInfo;

import app.adapter.FacultyAdapter;
import app.image.HttpClient;
import app.image.NetworkUtils;
import app.util.LoadingDialogHelper;
import app.util.RecyclerViewUtil;
import app.util.ToastUtil;
import app.common.util.DateUtils;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 院系查询
 */
@ContentView(R.layout.activity_faculty_search)
@SuppressLint("NonConstantResourceId")
public class FacultySearchActivity extends BaseActivity {

    /**
     * Both selects the page heading and decides which detail screen the search button opens.
     */
    public String pageTitle;
    /**
     * Null until the user confirms a date in the picker.
     */
    public String selectedDate;
    /**
     * Null until a row is chosen in the faculty dialog; the search is blocked while it is null.
     */
    public FacultyInfo selectedFaculty;

    @ViewInject(R.id.ll_faculty_screen)
    public LinearLayout screenLayout;
    @ViewInject(R.id.ll_faculty_date)
    public LinearLayout dateLayout;
    @ViewInject(R.id.btn_search)
    public Button searchButton;
    @ViewInject(R.id.tv_faculty_screen)
    public TextView screenTextView;
    @ViewInject(R.id.tv_faculty_data)
    public TextView dateTextView;

    public AlertDialog loadingDialog;
    public AlertDialog dateDialog;
    /**
     * Null before the first reply and after a failed one, which is how onScreenClick knows to
     * request again.
     */
    public List<FacultyInfo> facultyList;

    @Override
    public void onPreInit() {
        // Created up front because onPostInit and onScreenClick both show it before any reply, and
        // both callback paths dismiss it.
        loadingDialog = LoadingDialogHelper.createLoadingDialog(self);
        pageTitle = getIntent().getStringExtra("title");
    }

    @Override
    public void initView() {
        setTitleText(pageTitle);
        setBackVisible(true);
    }

    @Override
    public void onPostInit() {
        loadState = 1;
        loadingDialog.show();
        requestFacultyList();
    }

    @Override
    public void initData() {
        screenLayout.setOnClickListener(this::onScreenClick);
        dateLayout.setOnClickListener(this::onDateClick);
        searchButton.setOnClickListener(this::onSearchClick);
    }

    /**
     * A tap during a running request only re-shows the loading dialog, and a tap after a failure
     * (list still null) starts a new request, so at most one request runs from here.
     */
    private void onScreenClick(View view) {
        // 1 means the faculty list is still being requested
        if (loadState == 1) {
            loadingDialog.show();
        }
        else if (facultyList == null) {
            loadingDialog.show();
            loadState = 1;
            requestFacultyList();
        }
        else if (facultyList.size() <= 0) {
            ToastUtil.showToastMessage("暂无可选院系");
        }
        else {
            showFacultyPicker();
        }
    }

    private void onDateClick(View view) {
        showDatePicker();
    }

    /**
     * Faculty is checked before date, so with neither chosen only the faculty prompt appears.
     */
    private void onSearchClick(View view) {
        if (selectedFaculty == null) {
            ToastUtil.showToastMessage("请选择院系");
        }
        else if (TextUtils.isEmpty(selectedDate)) {
            ToastUtil.showToastMessage("请选择日期");
        }
        else {
            Intent intent;
            // "院系查询" passes the whole FacultyInfo under "info", while the other two titles pass
            // only the faculty name and id; any other title falls to the last branch.
            if (TextUtils.equals(pageTitle, "院系查询")) {
                intent = new Intent(self, FacultyReturnDormActivity.class);
                intent.putExtra("title", pageTitle + "详情");
                intent.putExtra("info", selectedFaculty);
            }
            else if (TextUtils.equals(pageTitle, "院系归寝一览")) {
                intent = new Intent(self, FacultyReturnReviewActivity.class);
                intent.putExtra("name", selectedFaculty.getYxName());
                intent.putExtra("id", selectedFaculty.getYxId());
            }
            else {
                intent = new Intent(self, FacultyDisposeReviewActivity.class);
                intent.putExtra("name", selectedFaculty.getYxName());
                intent.putExtra("id", selectedFaculty.getYxId());
            }
            // Every target receives the chosen date under the same "date" key.
            intent.putExtra("date", selectedDate);
            startActivity(intent);
        }
    }

    public final void showDatePicker() {
        // When the dialog was already built, it is shown again as is, so the picker keeps the
        // user's last selection.
        if (dateDialog != null && !dateDialog.isShowing()) {
            dateDialog.show();
            return;
        }

        View dateView = getLayoutInflater().inflate(R.layout.alert_choose_date, null);
        LinearLayout pickerLayout = dateView.findViewById(R.id.ll_date_pick);
        TextView confirmView = dateView.findViewById(R.id.tv_confirm);

        dateDialog = new AlertDialog.Builder(this).setView(dateView).create();

        Window window = dateDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_00_00)));
        }

        // today's date as yyyy-MM-dd
        String dateStr = DateUtils.getCurrentDate();
        int year = Integer.parseInt(dateStr.substring(0, 4));
        int month = Integer.parseInt(dateStr.substring(5, 7));
        int day = Integer.parseInt(dateStr.substring(8, 10));

        int separatorColor = ContextCompat.getColor(self, R.color.color_00);
        int textColor = ContextCompat.getColor(self, R.color.color_ff);

        final DatePicker picker = new DatePicker(this, 0);
        picker.setOffset(2);
        picker.setTextSize(15);
        picker.setTextColor(separatorColor);
        picker.setDividerColor(textColor);
        picker.setLabelTextColor(textColor);
        // Earliest selectable date is 1 January 2000 and the latest is today, which is also
        // preselected.
        picker.setRangeStart(2000, 1, 1);
        picker.setRangeEnd(year, month, day);
        picker.setSelectedItem(year, month, day);
        // Inserted at index 0 so the picker sits above the confirm view inside the same layout.
        pickerLayout.addView(picker.getContentView(), 0);

        dateDialog.show();
        // The listener is set once per built dialog and reads this picker, so reuse keeps working.
        confirmView.setOnClickListener(view -> onDateSelected(picker, view));
    }

    private void onDateSelected(final DatePicker picker, final View view) {
        if (dateDialog.isShowing()) {
            dateDialog.dismiss();
        }

        // The parts are joined with "-" without zero padding, so a single-digit month or day stays
        // one digit here.
        selectedDate = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
        dateTextView.setText(selectedDate);
    }

    public final void showFacultyPicker() {
        // A new dialog and adapter are built on each call, so the rows always reflect the current
        // facultyList.
        View view = self.getLayoutInflater().inflate(R.layout.alert_list, null);

        RecyclerView listView = view.findViewById(R.id.rv_list);

        AlertDialog dialog = new AlertDialog.Builder(self).setView(view).create();

        Window window = dialog.getWindow();
        if (window != null) {
            int color = ContextCompat.getColor(self, R.color.color_00_00);
            window.setBackgroundDrawable(new ColorDrawable(color));
        }

        dialog.show();

        // The adapter is attached after show(); it displays the list from the last successful
        // reply, which onScreenClick has checked is not empty.
        RecyclerViewUtil.setLinearLayoutManager(self, listView);
        FacultyAdapter adapter = new FacultyAdapter(self, facultyList);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> onFacultySelected(adapter, dialog, position));
    }

    private void onFacultySelected(FacultyAdapter adapter, AlertDialog dialog, int position) {
        // The label shows the faculty's name, while the search passes on the whole object or its
        // id depending on the target screen.
        selectedFaculty = adapter.getItem(position);
        screenTextView.setText(selectedFaculty.getYxName());
        dialog.dismiss();
    }

    public final void requestFacultyList() {
        String url = NetworkUtils.buildFullUrl(String.format("buildsx/api/%s", "findFacultyList"));
        // No query parameters: the full faculty list is fetched.
        HttpClient.getInstance().httpGet(url, null, new ResultCallbackHandler());
    }

    public class ResultCallbackHandler implements HttpClient.ResultCallback {

        @Override
        public void onSuccess(String response) {
            // Dismissed first so the dialog closes whichever branch below is taken.
            loadingDialog.dismiss();

            // The reply is a wrapper object whose list holds the faculties, read through a
            // TypeReference so the generic item type survives parsing.
            ResultListInfo<FacultyInfo> info = JSON.parseObject(response, new TypeReference<ResultListInfo<FacultyInfo>>() {});
            if (info != null) {
                facultyList = info.getList();
                if (facultyList != null) {
                    // An empty list is a valid result (state 4) without an error message;
                    // onScreenClick then shows its "no faculties" toast.
                    if (facultyList.size() > 0) {
                        loadState = 2;
                    }
                    else {
                        loadState = 4;
                    }
                }
                else {
                    // A null list leaves facultyList null, so the next selector tap requests
                    // again.
                    loadState = 3;
                    NetworkUtils.showNetworkMessage("获取数据失败");
                }
            }
            else {
                // An unreadable reply leaves facultyList unchanged, which is null unless an
                // earlier request succeeded.
                loadState = 3;
                NetworkUtils.showNetworkMessage("获取数据失败");
            }
        }

        @Override
        public void onError(Throwable error, boolean isRequestError) {
            loadingDialog.dismiss();
            // facultyList is not touched, so after a failed first load it stays null and the
            // selector will retry.
            loadState = 3;
            NetworkUtils.showNetworkMessage("获取数据失败");
        }
    }
}
