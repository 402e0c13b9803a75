/*
 * Filter screen where the user picks a start time, an end time, a credits type and a credits name,
 * then returns them to the calling activity. Taps on the four rows open either a shared date-time
 * dialog, whose target is set in pickMode just before it opens, or a new two-item list dialog
 * chosen by a type flag. Accepted picks are stored in the private fields and echoed into the
 * matching TextViews. The confirm button copies those fields into the launching intent as a
 * RESULT_OK result, while cancel finishes without setting one.
 */
package com.gardavan.smartlogistics.activity.apartment.credits.apply

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.adapter.CommonTextAdapter
import app.common.util.DateUtils
import app.util.ToastUtil
import app.pay.dialog.ListDialog
import cn.qqtheme.framework.picker.DateTimePicker
import com.gardavan.smartlogistics.R
import com.gardavan.smartlogistics.entity.CommonInfo
import com.gardavan.smartlogistics.frame.base.BaseActivity
import org.xutils.view.annotation.ContentView
import org.xutils.view.annotation.ViewInject

@SuppressLint("NonConstantResourceId")
@ContentView(R.layout.activity_credits_apply_screen)
class CreditsApplyScreenActivity : BaseActivity() {
    @ViewInject(R.id.ll_start_time)
    lateinit var llStartTime: LinearLayout
    @ViewInject(R.id.tv_start_time)
    lateinit var tvStartTime: TextView
    @ViewInject(R.id.ll_end_time)
    lateinit var llEndTime: LinearLayout
    @ViewInject(R.id.tv_end_time)
    lateinit var tvEndTime: TextView
    @ViewInject(R.id.ll_credits_type)
    lateinit var llCreditsType: LinearLayout
    @ViewInject(R.id.tv_credits_type)
    lateinit var tvCreditsType: TextView
    @ViewInject(R.id.ll_credits_name)
    lateinit var llCreditsName: LinearLayout
    @ViewInject(R.id.tv_credits_name)
    lateinit var tvCreditsName: TextView

    @ViewInject(R.id.btn_confirm)
    lateinit var btnConfirm: Button
    @ViewInject(R.id.btn_cancel)
    lateinit var btnCancel: Button

    /**
     * Built on the first picker request and shown again on later ones, so the same picker keeps
     * its last position between start and end selections.
     */
    private var dateDialog: AlertDialog? = null
    /**
     * Set by the row click handlers just before the dialog is shown, then read in
     * onDateTimeConfirmed to decide which field receives the value.
     */
    private var pickMode = 0 //0开始时间，1结束时间
    /**
     * Empty means not chosen yet: the start and end cross-checks only run once the other side is
     * non-empty, and an empty string is what gets returned if the user never picks.
     */
    private var startTime = ""
    private var endTime = ""
    /**
     * Null until the list dialog returns a pick; onConfirmClick then sends an empty name for it.
     */
    private var selectedCreditsType: CommonInfo? = null
    private var selectedCreditsName: CommonInfo? = null

    private fun onStartTimeClick(view: View) {
        pickMode = 0
        showDateTimePicker()
    }

    private fun onEndTimeClick(view: View) {
        pickMode = 1
        showDateTimePicker()
    }

    private fun onCreditsTypeClick(view: View) {
        showCommonInfoDialog(0)
    }

    private fun onCreditsNameClick(view: View) {
        showCommonInfoDialog(1)
    }

    /**
     * Reuses the intent that launched this screen as the result, so any extras the caller put in
     * come back alongside these four.
     */
    private fun onConfirmClick(view: View) {
        val intent = intent
        intent.putExtra("startTime", startTime)
        intent.putExtra("startEnd", endTime)
        intent.putExtra("creditsType", selectedCreditsType?.name ?: "")
        intent.putExtra("creditsName", selectedCreditsName?.name ?: "")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Finishing without setResult leaves the Android result at RESULT_CANCELED.
     */
    private fun onCancelClick(view: View) {
        finish()
    }

    /**
     * The dialog is closed before validation, so a rejected pick shows a toast and the user has to
     * reopen the picker. dateDialog is non-null here because this listener is only attached after
     * the dialog is built.
     */
    private fun onDateTimeConfirmed(dateTimePicker: DateTimePicker, view: View) {
        if (dateDialog!!.isShowing) {
            dateDialog!!.dismiss()
        }
        val year = dateTimePicker.getSelectedYear()
        val month = dateTimePicker.getSelectedMonth()
        val day = dateTimePicker.getSelectedDay()
        val hour = dateTimePicker.getSelectedHour()
        val minute = dateTimePicker.getSelectedMinute()
        // The checks below compare this string with the stored ones and with the current time
        // using String ordering.
        val dateTime = "$year-$month-$day $hour:$minute"
        if (pickMode == 0) {
            // A start time is only checked against an end time that has already been chosen; with
            // no end time, any value in the picker range is accepted.
            if (!TextUtils.isEmpty(endTime)) {
                if (dateTime > endTime) {
                    ToastUtil.showToastMessage("\u5f00\u59cb\u65f6\u95f4\u5fc5\u987b\u5c0f\u4e8e\u6216\u7b49\u4e8e\u7ed3\u675f\u65f6\u95f4")
                    return
                }
            }
            startTime = dateTime
            tvStartTime.text = startTime
        } else {
            // Only the end time is bounded by the present moment.
            val limit = DateUtils.getCurrentDateTime()
            //限制分钟精确度
            val limitStr = limit.substring(0, 16)
            if (dateTime > limitStr) {
                ToastUtil.showToastMessage("\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u5c0f\u4e8e\u6216\u7b49\u4e8e\u5f53\u524d\u65f6\u95f4")
                return
            }
            // This runs after the current-time bound, so a value that fails both checks shows only
            // the current-time toast.
            if (!TextUtils.isEmpty(startTime)) {
                if (dateTime < startTime) {
                    ToastUtil.showToastMessage("\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u6216\u7b49\u4e8e\u5f00\u59cb\u65f6\u95f4")
                    return
                }
            }
            endTime = dateTime
            tvEndTime.text = endTime
        }
    }

    /**
     * A dialog that already exists and is hidden is simply shown again; otherwise a new dialog and
     * picker are built.
     */
    private fun showDateTimePicker() {
        if (dateDialog != null && !dateDialog!!.isShowing) {
            dateDialog!!.show()
        } else {
            val view =
                layoutInflater.inflate(R.layout.alert_choose_date_time, null)
            val llPick = view.findViewById<LinearLayout>(R.id.ll_date_time_pick)
            val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

            dateDialog = AlertDialog.Builder(self)
                .setView(view).create()
            dateDialog!!.window
                ?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(self, R.color.color_00_00)))
            // The substring offsets read year, month, day, hour and minute from fixed positions,
            // so getCurrentDateTime must return at least 16 characters laid out as year-month-day
            // hour:minute.
            val currentDateTime = DateUtils.getCurrentDateTime()
            val currentYear = currentDateTime.substring(0, 4).toInt()
            val currentMonth = currentDateTime.substring(5, 7).toInt()
            val currentDay = currentDateTime.substring(8, 10).toInt()
            val currentHour = currentDateTime.substring(11, 13).toInt()
            val currentMinute = currentDateTime.substring(14, 16).toInt()
            val bgColor = ContextCompat.getColor(self, R.color.color_00)
            val textColor = ContextCompat.getColor(self, R.color.color_ff)
            val dateTimePicker = DateTimePicker(self, 3)
            dateTimePicker.setOffset(2)
            dateTimePicker.setTextSize(15)
            dateTimePicker.setTextColor(bgColor)
            dateTimePicker.setDividerColor(textColor)
            dateTimePicker.setLabelTextColor(textColor)
            // Selectable dates run from 1 January four years before the current year up to today.
            // For a current date of year Y, month M and day D, the range is Y-4/1/1 to Y/M/D, and
            // the picker opens at the present minute.
            dateTimePicker.setDateRangeStart(currentYear - 4, 1, 1)
            dateTimePicker.setDateRangeEnd(currentYear, currentMonth, currentDay)
            dateTimePicker.setSelectedItem(
                currentYear,
                currentMonth,
                currentDay,
                currentHour,
                currentMinute
            )
            // Inserted at index 0, ahead of any children the layout already has in that container.
            llPick.addView(dateTimePicker.getContentView(), 0)
            dateDialog!!.show()
            // The listener captures this picker instance, so a later reopening of the same dialog
            // reads its values from the same picker.
            tvConfirm.setOnClickListener { view1: View ->
                onDateTimeConfirmed(
                    dateTimePicker,
                    view1
                )
            }
        }
    }

    /**
     * Type 0 lists the two credits types and any other value lists the two credits names. A new
     * ListDialog and adapter are built on every call, so nothing is kept between openings.
     */
    private fun showCommonInfoDialog(type: Int) {
        val recyclerViewDialog = ListDialog(self)
        val dataList: MutableList<CommonInfo> = ArrayList()
        if (type == 0) {
            val commonInfo = CommonInfo()
            commonInfo.name = "\u4e2a\u4eba\u79ef\u5206"
            dataList.add(commonInfo)
            val commonInfo2 = CommonInfo()
            commonInfo2.name = "\u5bdd\u5ba4\u79ef\u5206"
            dataList.add(commonInfo2)
        } else {
            val commonInfo = CommonInfo()
            commonInfo.name = "\u52a0\u5206\u9879"
            dataList.add(commonInfo)
            val commonInfo2 = CommonInfo()
            commonInfo2.name = "\u51cf\u5206\u9879"
            dataList.add(commonInfo2)
        }
        val commonTextAdapter = CommonTextAdapter(self, dataList)
        recyclerViewDialog.setAdapter(commonTextAdapter)
        // The type flag is captured so the selection handler knows which field to fill.
        commonTextAdapter.setOnItemClickListener { position: Int ->
            onCommonInfoSelected(
                recyclerViewDialog,
                type,
                commonTextAdapter,
                position
            )
        }
        recyclerViewDialog.show()
    }

    /**
     * Dismisses the list first, then writes the chosen entry to the field and label that match the
     * type passed through from showCommonInfoDialog.
     */
    private fun onCommonInfoSelected(
        recyclerViewDialog: ListDialog,
        type: Int,
        commonInfoAdapter: CommonTextAdapter,
        position: Int
    ) {
        recyclerViewDialog.dismiss()
        // The cast relies on the adapter holding the CommonInfo list built in
        // showCommonInfoDialog.
        val item: CommonInfo = commonInfoAdapter.getItem(position) as CommonInfo
        if (type == 0) {
            selectedCreditsType = item
            tvCreditsType.text = item.name
        } else {
            selectedCreditsName = item
            tvCreditsName.text = item.name
        }
    }

    override fun initView() {
        setTitleText("\u7b5b\u9009")
        setBackVisible(true)
    }

    /**
     * Only wires click handlers; no field is filled until the user makes a pick.
     */
    override fun initData() {
        llStartTime.setOnClickListener { v: View ->
            onStartTimeClick(
                v
            )
        }
        llEndTime.setOnClickListener { v: View ->
            onEndTimeClick(
                v
            )
        }
        llCreditsType.setOnClickListener { v: View ->
            onCreditsTypeClick(
                v
            )
        }
        llCreditsName.setOnClickListener { v: View ->
            onCreditsNameClick(
                v
            )
        }
        btnConfirm.setOnClickListener { v: View ->
            onConfirmClick(
                v
            )
        }
        btnCancel.setOnClickListener { v: View ->
            onCancelClick(
                v
            )
        }
    }
}
