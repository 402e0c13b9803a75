/*
 * Holds three int day counts; getDays and getMonthDays widen theirs to long while getYearsDays
 * returns int, and every setter takes int.
 */
package com.gardavan.smartlogistics.entity;

public class DaysInfo {
    private int days;
    private int yearsDays;
    private int monthDays;

    public long getDays() {
        return days;
    }

    public long getMonthDays() {
        return monthDays;
    }

    public int getYearsDays() {
        return yearsDays;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setMonthDays(int monthDays) {
        this.monthDays = monthDays;
    }

    public void setYearsDays(int yearsDays) {
        this.yearsDays = yearsDays;
    }
}
