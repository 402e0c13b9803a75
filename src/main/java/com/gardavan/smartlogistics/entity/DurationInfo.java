/*
 * Holds a duration as whole years, whole months and a list of DaysInfo entries, with pass-through
 * accessors. The two ints start at 0, and the list starts as null.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 逗留时长
 */
public class DurationInfo {
    private int years;
    private int months;
    private List<DaysInfo> daysInfoList;

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public List<DaysInfo> getDaysInfoList() {
        return daysInfoList;
    }

    /**
     * Keeps the caller's List reference itself, so later changes to that list are seen here.
     */
    public void setDaysInfoList(List<DaysInfo> daysInfoList) {
        this.daysInfoList = daysInfoList;
    }
}
