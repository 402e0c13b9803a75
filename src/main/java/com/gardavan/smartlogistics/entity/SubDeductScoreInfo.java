/*
 * Holds one entry with four text fields and a selected flag, each read and written through a plain
 * getter and setter with no checks. cfCount and totalPoint stay as text, so any arithmetic on them
 * needs parsing first. selected starts false and stays false until setSelected(true) is called.
 */
package com.gardavan.smartlogistics.entity;

public class SubDeductScoreInfo {
    private String cfCount;
    private String littleId;
    private String littleName;
    private boolean selected;
    private String totalPoint;

    public String getCfCount() {
        return this.cfCount;
    }

    public String getLittleId() {
        return this.littleId;
    }

    public String getLittleName() {
        return this.littleName;
    }

    public String getTotalPoint() {
        return this.totalPoint;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCfCount(String cfCount) {
        this.cfCount = cfCount;
    }

    public void setLittleId(String littleId) {
        this.littleId = littleId;
    }

    public void setLittleName(String littleName) {
        this.littleName = littleName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }
}
