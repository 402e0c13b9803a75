// Stand-in for AndroidPicker's DateTimePicker (cn.qqtheme.framework.picker) in stubs/: wheels
// for year/month/day and hour/minute within the given ranges; the chosen values come back as
// zero-padded Strings (getSelectedYear()..getSelectedMinute(), or the listener on confirm).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker extends WheelPicker {
    public static final int NONE = -1;
    public static final int YEAR_MONTH_DAY = 0;
    public static final int HOUR_24 = 3;

    protected final int dateMode;
    protected final int timeMode;
    private int startYear, startMonth = 1, startDay = 1;
    private int endYear, endMonth = 12, endDay = 31;
    private int startHour, startMinute, endHour = 23, endMinute = 59;
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int timeMode) {
        this(activity, YEAR_MONTH_DAY, timeMode);
    }

    public DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
        startYear = selectedYear - 10;
        endYear = selectedYear + 10;
    }

    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setTimeRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public String getSelectedYear() {
        return pad(yearWheel != null ? yearWheel.getValue() : selectedYear);
    }

    public String getSelectedMonth() {
        return pad(monthWheel != null ? monthWheel.getValue() : selectedMonth);
    }

    public String getSelectedDay() {
        return pad(dayWheel != null ? dayWheel.getValue() : selectedDay);
    }

    public String getSelectedHour() {
        return pad(hourWheel != null ? hourWheel.getValue() : selectedHour);
    }

    public String getSelectedMinute() {
        return pad(minuteWheel != null ? minuteWheel.getValue() : selectedMinute);
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = newRow();
        // Any date mode other than NONE builds all three wheels for year, month and day.
        if (dateMode != NONE) {
            yearWheel = newWheel();
            monthWheel = newWheel();
            dayWheel = newWheel();
            setRange(yearWheel, startYear, endYear, selectedYear);
            refreshMonths(selectedMonth);
            refreshDays(selectedDay);
            yearWheel.setOnValueChangedListener((w, o, n) -> {
                refreshMonths(monthWheel.getValue());
                refreshDays(dayWheel.getValue());
            });
            monthWheel.setOnValueChangedListener((w, o, n) -> refreshDays(dayWheel.getValue()));
            row.addView(yearWheel);
            row.addView(newLabel("年"));
            row.addView(monthWheel);
            row.addView(newLabel("月"));
            row.addView(dayWheel);
            row.addView(newLabel("日"));
        }
        // Any time mode other than NONE builds a 0–23 hour wheel and a minute wheel.
        if (timeMode != NONE) {
            hourWheel = newWheel();
            minuteWheel = newWheel();
            setRange(hourWheel, startHour, endHour, selectedHour);
            refreshMinutes(selectedMinute);
            hourWheel.setOnValueChangedListener((w, o, n) -> refreshMinutes(minuteWheel.getValue()));
            row.addView(hourWheel);
            row.addView(newLabel("时"));
            row.addView(minuteWheel);
            row.addView(newLabel("分"));
        }
        return row;
    }

    private void refreshMonths(int month) {
        int year = yearWheel.getValue();
        setRange(monthWheel, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month);
    }

    private void refreshDays(int day) {
        int year = yearWheel.getValue();
        int month = monthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int min = year == startYear && month == startMonth ? startDay : 1;
        int max = year == endYear && month == endMonth ? Math.min(endDay, last) : last;
        setRange(dayWheel, min, max, day);
    }

    private void refreshMinutes(int minute) {
        int hour = hourWheel.getValue();
        setRange(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59, minute);
    }

    /** Sets the wheel to min..max (labels zero-padded) and keeps the value inside. */
    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        if (max < min) {
            max = min;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = pad(min + i);
        }
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onDateTimePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                    getSelectedHour(), getSelectedMinute());
        }
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
