/*
 * Holds a set of int counters and one list of CommonInfo entries, filled through setters and read
 * back unchanged. Each counter reads 0 until set, so a missing count and a true zero look the
 * same, and overList is null until set rather than empty. Nothing here checks that the counters
 * add up or that overCount matches the size of overList.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class RepairStatisticsInfo {
    /**
     * badCounnt keeps this spelling in its getter and setter, getBadCounnt and setBadCounnt.
     */
    private int badCounnt;
    private int bigCount;
    private int centerCount;
    private int goodCount;
    private int littleCount;
    private int overCount;
    private int pjCount;
    private int wwcCount;
    private List<CommonInfo> overList;

    public int getBadCounnt() {
        return badCounnt;
    }

    public int getBigCount() {
        return bigCount;
    }

    public int getCenterCount() {
        return centerCount;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getLittleCount() {
        return littleCount;
    }

    public int getOverCount() {
        return overCount;
    }

    public List<CommonInfo> getOverList() {
        return overList;
    }

    public int getPjCount() {
        return pjCount;
    }

    public int getWwcCount() {
        return wwcCount;
    }

    public void setBadCounnt(int badCounnt) {
        this.badCounnt = badCounnt;
    }

    public void setBigCount(int bigCount) {
        this.bigCount = bigCount;
    }

    public void setCenterCount(int centerCount) {
        this.centerCount = centerCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public void setLittleCount(int littleCount) {
        this.littleCount = littleCount;
    }

    public void setOverCount(int overCount) {
        this.overCount = overCount;
    }

    public void setOverList(List<CommonInfo> overList) {
        this.overList = overList;
    }

    public void setPjCount(int pjCount) {
        this.pjCount = pjCount;
    }

    public void setWwcCount(int wwcCount) {
        this.wwcCount = wwcCount;
    }
}
