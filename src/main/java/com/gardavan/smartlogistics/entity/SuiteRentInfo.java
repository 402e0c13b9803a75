/*
 * Holds rental pricing and term data for one suite as a mutable bean with no logic. Day, month and
 * year prices each pair with a minimum day count, alongside deposit, cost, dates and a state code.
 * Numeric fields default to 0 until set, and dates and names are plain Strings.
 */
package com.gardavan.smartlogistics.entity;

public class SuiteRentInfo {

    private int dayMinDays;
    /**
     * Amounts are double. Nothing here rounds or validates them, so negative or fractional values
     * are stored and returned exactly as given.
     */
    private double dayPrice;
    private double deposit;
    /**
     * startDate and endDate are text, and no order between them is checked.
     */
    private String endDate;
    private int monthMinDays;
    private double monthPrice;
    private String startDate;
    /**
     * An int code whose meanings this class does not define. 0 is also what an unset instance
     * reports.
     */
    private int state;
    private String suite;
    private double suiteCost;
    private String typeName;
    private int yearMinDays;
    private double yearPrice;

    public int getDayMinDays() {
        return this.dayMinDays;
    }

    public double getDayPrice() {
        return this.dayPrice;
    }

    public double getDeposit() {
        return this.deposit;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public int getMonthMinDays() {
        return this.monthMinDays;
    }

    public double getMonthPrice() {
        return this.monthPrice;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public int getState() {
        return this.state;
    }

    public String getSuite() {
        return this.suite;
    }

    public double getSuiteCost() {
        return this.suiteCost;
    }

    public String getTypeName() {
        return this.typeName;
    }

    /**
     * Returns 0 when never set, the same as an explicitly stored zero, so callers cannot tell the
     * two apart.
     */
    public int getYearMinDays() {
        return this.yearMinDays;
    }

    public double getYearPrice() {
        return this.yearPrice;
    }

    public void setDayMinDays(int dayMinDays) {
        this.dayMinDays = dayMinDays;
    }

    public void setDayPrice(double dayPrice) {
        this.dayPrice = dayPrice;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMonthMinDays(int monthMinDays) {
        this.monthMinDays = monthMinDays;
    }

    public void setMonthPrice(double monthPrice) {
        this.monthPrice = monthPrice;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public void setSuiteCost(double suiteCost) {
        this.suiteCost = suiteCost;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setYearMinDays(int yearMinDays) {
        this.yearMinDays = yearMinDays;
    }

    public void setYearPrice(double yearPrice) {
        this.yearPrice = yearPrice;
    }
}
