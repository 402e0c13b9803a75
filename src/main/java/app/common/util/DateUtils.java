/*
 * Formats and parses yyyy-MM-dd style date strings and computes rental durations and fees from
 * them. calcRentCost picks a pay type and price. calculateFee turns the DurationInfo from
 * buildDuration into money. buildDuration hands off to the daily, monthly or yearly builder, which
 * rely on daysBetween, daysInMonth and daysInYear. The monthly and yearly builders read fixed
 * character positions, so their dates must be zero-padded yyyy-MM-dd. Every formatter is created
 * per call, so no formatter state is shared between threads.
 */
package app.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.gardavan.smartlogistics.entity.DaysInfo;
import com.gardavan.smartlogistics.entity.DurationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentDate() {
        return formatDateOnly(new Date());
    }

    public static String yesterdayDate() {
        Date date = new Date();
        // The calendar handles month and year rollover, so on 2024-03-01 the result is 2024-02-29.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);//把日期往前移动一天
        date = calendar.getTime();
        return formatDateOnly(date);
    }

    public static String formatDateOnly(Date date) {
        return formatDate(date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
    }

    public static String formatDate(Date date, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(date);
    }

    public static String getCurrentDateTime() {
        return formatDateTime(new Date());
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static Date parseDate(String dateString) {
        // Returns null for empty or unparseable input and logs the parse error. The pattern is
        // chosen by the string's shape. With no colon the string is read as a date only. With a
        // colon, up to 13 characters is read with hours, up to 16 adds minutes, and longer adds
        // seconds. So 2024-05-07 08:30, which has 16 characters, uses yyyy-MM-dd HH:mm.
        // DateFormat.parse(String) needs only a leading match, so trailing text is ignored.
        Date date = null;
        try {
            if (!TextUtils.isEmpty(dateString)) {
                if (!dateString.contains(":")) {
                    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    date = dayFormat.parse(dateString);
                } else if (dateString.length() <= 13) {
                    SimpleDateFormat infoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
                    date = infoDateFormat.parse(dateString);
                } else if (dateString.length() <= 16) {
                    SimpleDateFormat infoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    date = infoDateFormat.parse(dateString);
                } else {
                    SimpleDateFormat infoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    date = infoDateFormat.parse(dateString);
                }
            }
        } catch (ParseException e) {
            Log.e("TimeUtils_error", "Could not parse date" + e.getMessage());
        }
        return date;
    }

    public static int daysBetween(String firstDate, String lastDate) {
        // Gives whole days from firstDate to lastDate, truncated toward zero and negative when
        // lastDate is earlier: 2024-01-01 to 2024-01-03 gives 2. Both strings must parse, because
        // the Date is dereferenced without a null check.
        long nTime1 = parseDate(firstDate).getTime();
        long nTime2 = parseDate(lastDate).getTime();

        //一天的毫秒数
        long nDay = 1000 * 60 * 60 * 24;

        // The day length of 86,400,000 ms fits in int arithmetic, and the division runs on longs.
        return (int) ((nTime2 - nTime1) / nDay);
    }

    /**
     * 根据起租日期和结束日期创建时长信息
     *
     * @param minPricePayType
     * @param startDate
     * @param endDate
     * @return
     */
    public static DurationInfo buildDuration(String minPricePayType, String startDate, String endDate) {
        DurationInfo durationInfo = null;
        // Returns null unless both dates are non-empty, endDate sorts after startDate and the type
        // is one of the three known ones. String order matches calendar order only for
        // equal-length, zero-padded dates, and equal dates also give null.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && endDate.compareTo(startDate) > 0) {
            if (TextUtils.equals(minPricePayType, "日租")) {
                durationInfo = buildDailyDuration(startDate, endDate);
            } else if (TextUtils.equals(minPricePayType, "月租")) {
                durationInfo = buildMonthlyDuration(startDate, endDate);
            } else if (TextUtils.equals(minPricePayType, "长租")) {
                durationInfo = buildYearlyDuration(startDate, endDate);
            }
        }
        return durationInfo;
    }

    /**
     * 以天为时间单位创建时长信息
     *
     * @param startDate 起租日期
     * @param endDate   结束日期
     * @return 创建的时长信息
     */
    public static DurationInfo buildDailyDuration(String startDate, String endDate) {
        int daysBetween = daysBetween(startDate, endDate);
        DurationInfo durationInfo = new DurationInfo();
        List<DaysInfo> daysInfoList = new ArrayList<>();

        //————————————————————————日租部分——————————————

        DaysInfo daysInfo = new DaysInfo();
        // Only days is set here; yearsDays and monthDays are not set.
        daysInfo.setDays(daysBetween);

        daysInfoList.add(daysInfo);

        durationInfo.setDaysInfoList(daysInfoList);

        return durationInfo;

    }

    /**
     * 以月为时间单位创建时长信息，不足一个月的零头天数按所在月份拆分
     *
     * @param startDate 起租日期
     * @param endDate   结束日期
     * @return 创建的时长信息
     */
    public static DurationInfo buildMonthlyDuration(String startDate, String endDate) {

        // A form like 2024-1-5 makes parseInt throw NumberFormatException on these fixed
        // positions.
        int startYear = Integer.parseInt(startDate.substring(0, 4));
        int startMonth = Integer.parseInt(startDate.substring(5, 7));
        int startDay = Integer.parseInt(startDate.substring(8, 10));

        int endYear = Integer.parseInt(endDate.substring(0, 4));
        int endMonth = Integer.parseInt(endDate.substring(5, 7));
        int endDay = Integer.parseInt(endDate.substring(8, 10));

        DurationInfo durationInfo = new DurationInfo();
        List<DaysInfo> daysInfoList = new ArrayList<>();

        // When the end day-of-month reaches the start day, the month difference counts only whole
        // months. The leftover endDay - startDay days belong to the end month. For 2024-01-10 to
        // 2024-03-15 that gives 2 months plus 5 days priced against March's 31 days.
        if (endDay >= startDay) {
            durationInfo.setMonths((endYear - startYear) * 12 + endMonth - startMonth);

            DaysInfo daysInfo = new DaysInfo();
            int year = endYear;
            int month = endMonth;
            int day = endDay - startDay;
            int yearDay = daysInYear(year);
            int monthDay = daysInMonth(year, month);

            daysInfo.setYearsDays(yearDay);
            daysInfo.setMonthDays(monthDay);
            daysInfo.setDays(day);
            // A zero-day remainder is left out, so the list can be empty.
            if (day > 0) {
                daysInfoList.add(daysInfo);
            }
            durationInfo.setDaysInfoList(daysInfoList);
        } else {
            // Otherwise the last month is incomplete, so one month fewer is counted and the
            // remainder is split between the start and end months. For 2024-01-20 to 2024-03-05
            // that gives 1 month, 12 days of January (31 - 20 + 1) and 4 days of March (5 - 1).
            durationInfo.setMonths((endYear - startYear) * 12 + endMonth - startMonth - 1);

            DaysInfo startDaysInfo = new DaysInfo();
            int startYear1 = startYear;
            int startMonth1 = startMonth;
            // Counts from the start day through the end of its month inclusive, so it is at least
            // 1 for any valid start day.
            int startDay1 = daysInMonth(startYear1, startMonth1) - startDay + 1;
            int startYearDay = daysInYear(startYear1);
            int startMonthDay = daysInMonth(startYear1, startMonth1);
            startDaysInfo.setYearsDays(startYearDay);
            startDaysInfo.setMonthDays(startMonthDay);
            startDaysInfo.setDays(startDay1);
            if (startDay1 > 0) {
                daysInfoList.add(startDaysInfo);
            }

            DaysInfo endDaysInfo = new DaysInfo();
            int endYear1 = endYear;
            int endMonth1 = endMonth;
            // The end day itself is excluded, so an end on the 1st adds no end-month entry.
            int endDay1 = endDay - 1;
            int endYearDay = daysInYear(endYear1);
            int endMonthDay = daysInMonth(endYear1, endMonth1);
            endDaysInfo.setYearsDays(endYearDay);
            endDaysInfo.setMonthDays(endMonthDay);
            endDaysInfo.setDays(endDay1);
            if (endDay1 > 0) {
                daysInfoList.add(endDaysInfo);
            }

            durationInfo.setDaysInfoList(daysInfoList);
        }
        return durationInfo;
    }

    /**
     * 以年为时间单位创建时长信息，由按月拆分的结果换算出年数和剩余月数
     *
     * @param startDate 起租日期
     * @param endDate   结束日期
     * @return 创建的时长信息
     */
    public static DurationInfo buildYearlyDuration(String startDate, String endDate) {
        // Reuses the monthly split and regroups its months, so 27 months become 2 years and 3
        // months. The leftover day entries are kept unchanged.
        DurationInfo durationInfo = buildMonthlyDuration(startDate, endDate);
        int m = durationInfo.getMonths();
        int year = m / 12;
        durationInfo.setYears(year);
        durationInfo.setMonths(m - year * 12);

        return durationInfo;
    }

    /**
     * 根据起租日期和结束日期计算租金
     *
     * @param rentType  起租类型
     * @param startDate 起租日期
     * @param endDate   结束日期
     * @param price     对应起租类型的单价/元
     * @return 用户需要支付的租金
     */
    public static double calculateFee(String rentType, double price, String startDate, String endDate) {
        // A null duration, from empty, unordered or unknown input, leaves the fee at 0.
        DurationInfo durationInfo = buildDuration(rentType, startDate, endDate);
        double fee = 0;
        if (null != durationInfo) {
            if (TextUtils.equals(rentType, "日租")) {
                List<DaysInfo> daysInfoList = durationInfo.getDaysInfoList();
                // The daily builder always adds exactly one entry, so index 0 exists.
                long days = daysInfoList.get(0).getDays();
                fee = price * days;
            } else if (TextUtils.equals(rentType, "月租")) {
                int months = durationInfo.getMonths();
                fee += months * price;
                List<DaysInfo> daysInfoList = durationInfo.getDaysInfoList();
                for (DaysInfo daysInfo : daysInfoList) {
                    long monthDays = daysInfo.getMonthDays();
                    long days = daysInfo.getDays();
                    // Leftover days are priced in proportion to their own month's length: price
                    // 3100 with 5 days of a 31-day month adds 500.
                    fee += price / monthDays * days;
                }
            } else if (TextUtils.equals(rentType, "长租")) {
                int years = durationInfo.getYears();
                fee += years * price;
                int months = durationInfo.getMonths();
                // Each remaining month costs a twelfth of the yearly price. Leftover days cost a
                // share of their year's length: price 3660 with 10 days in a 366-day year adds
                // 100.
                fee += price / 12 * months;
                List<DaysInfo> daysInfoList = durationInfo.getDaysInfoList();
                for (DaysInfo daysInfo : daysInfoList) {
                    int yearsDays = daysInfo.getYearsDays();
                    long days = daysInfo.getDays();
                    fee += price / yearsDays * days;
                }
            }
        }

        return fee;
    }

    public static double calcRentCost(String minPricePayType, String startDate, String endDate,
                                           double dailyPrice, int dailyMinDays,
                                           double monthlyPrice, int monthlyMinDays,
                                           double yearlyPrice, int yearlyMinDays) {
        // A monthly type uses the monthly price from monthlyMinDays days upward and the daily
        // price below that. A yearly type steps down from the yearly to the monthly to the daily
        // price at yearlyMinDays and monthlyMinDays. Any other type returns 0.
        double fee = 0;
        if (TextUtils.equals(minPricePayType, "日租")) {
            fee = calculateFee(minPricePayType, dailyPrice, startDate, endDate);
        } else if (TextUtils.equals(minPricePayType, "月租")) {
            int days = daysBetween(startDate, endDate);
            if (days >= monthlyMinDays) {
                fee = calculateFee(minPricePayType, monthlyPrice, startDate, endDate);
            } else if (days >= dailyMinDays) {
                fee = calculateFee("日租", dailyPrice, startDate, endDate);
            } else {
                fee = calculateFee("日租", dailyPrice, startDate, endDate);
            }
        } else if (TextUtils.equals(minPricePayType, "长租")) {
            int days = daysBetween(startDate, endDate);
            if (days >= yearlyMinDays) {
                fee = calculateFee(minPricePayType, yearlyPrice, startDate, endDate);
            } else if (days >= monthlyMinDays) {
                fee = calculateFee("月租", monthlyPrice, startDate, endDate);
            } else if (days >= dailyMinDays) {
                fee = calculateFee("日租", dailyPrice, startDate, endDate);
            } else {
                fee = calculateFee("日租", dailyPrice, startDate, endDate);
            }
        }
        return fee;
    }

    /**
     * 计算一个年份的天数
     *
     * @param year 年份
     * @return 天数
     */
    public static int daysInYear(int year) {
        int daysInYear;
        if (isLeapYear(year) == 1) {
            daysInYear = 366;
        } else {
            daysInYear = 365;
        }
        return daysInYear;
    }

    /**
     * 计算一个月份的天数
     *
     * @param year  年份
     * @param month 月份
     * @return 天数
     */
    public static int daysInMonth(int year, int month) {
        int daysInMonth;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            // Handles February, and also any month outside 1 to 12, which gets the February
            // length.
            default:
                if (isLeapYear(year) == 1) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
        }
        return daysInMonth;
    }

    /**
     * 判断一个年份是否为闰年
     *
     * @param year 年份
     * @return 是：1 否：2
     */
    public static int isLeapYear(int year) {
        int isLeapYear = 1;

        // Returns an int code rather than a boolean: 1 when year % 4 == 0, else 2. So 2024 gives 1
        // and 2023 gives 2.
        if (year % 4 == 0) {
            isLeapYear = 1;
        } else {
            isLeapYear = 2;
        }

        return isLeapYear;
    }

    public static String formatMilliseconds(long milliSeconds) {
        // Integer division drops sub-second milliseconds, so 1999 ms shows as 00:00:01.
        return formatHms(milliSeconds / 1000);
    }

    public static String formatHms(long mSeconds) {
        String strHms = "";
        // Each part below 10 is padded with a zero, and hours are not capped. So 3725 gives
        // 01:02:05 and 360000 gives 100:00:00.
        long hour = mSeconds / 3600;
        long minute = (mSeconds - hour * 3600) / 60;
        long second = mSeconds - 3600 * hour - 60 * minute;
        strHms += hour < 10 ? "0" + hour : String.valueOf(hour);
        strHms += ":";
        strHms += minute < 10 ? "0" + minute : String.valueOf(minute);
        strHms += ":";
        strHms += second < 10 ? "0" + second : String.valueOf(second);

        return strHms;
    }

    /**
     * 把分钟数转为天时分
     *
     * @param minutes
     * @return
     */
    public static String formatMinutesSpan(final long minutes) {
        String formattedTime = "";
        long lastMinutes = minutes;
        // For 1505 minutes, 1 day uses 1440, 1 hour uses 60 of the 65 left and 5 minutes remain,
        // giving 1天1小时5分钟.
        final long days = lastMinutes / (60 * 24);
        lastMinutes = lastMinutes - (days * 24 * 60);
        final long hours = lastMinutes / (60);
        lastMinutes = lastMinutes - ((hours) * 60);

        if (days != 0) {
            formattedTime = days + "天";
        }

        if (hours != 0) {
            formattedTime += hours + "小时";
        }

        // Minutes appear when non-zero or when nothing else was written, so 0 gives 0分钟 while 60
        // gives only 1小时.
        if ((days == 0 && hours == 0) || lastMinutes != 0) {
            formattedTime += lastMinutes + "分钟";
        }

        return formattedTime;
    }
}
