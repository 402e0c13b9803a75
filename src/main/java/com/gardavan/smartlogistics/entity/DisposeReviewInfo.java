/*
 * Holds an id string, six int counters in Is/No pairs and a list of ReturnDormListInfo, each
 * behind a plain getter and setter.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class DisposeReviewInfo {
    private String yxId;
    /**
     * The three Is/No pairs are plain ints starting at 0; nothing keeps a pair consistent or sums
     * it, so a total such as yxShiLIs + yxShiLNo must be computed by the caller.
     */
    private int yxShiLIs;
    private int yxShiLNo;
    private int yxWanGIs;
    private int yxWanGNo;
    private int yxWeiGIs;
    private int yxWeiGNo;
    /**
     * zyList is null until set, and the setter keeps the caller's list object itself.
     */
    private List<ReturnDormListInfo> zyList;

    public String getYxId() {
        return yxId;
    }

    public int getYxShiLIs() {
        return yxShiLIs;
    }

    public int getYxShiLNo() {
        return yxShiLNo;
    }

    public int getYxWanGIs() {
        return yxWanGIs;
    }

    public int getYxWanGNo() {
        return yxWanGNo;
    }

    public int getYxWeiGIs() {
        return yxWeiGIs;
    }

    public int getYxWeiGNo() {
        return yxWeiGNo;
    }

    public List<ReturnDormListInfo> getZyList() {
        return zyList;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public void setYxShiLIs(int yxShiLIs) {
        this.yxShiLIs = yxShiLIs;
    }

    public void setYxShiLNo(int yxShiLNo) {
        this.yxShiLNo = yxShiLNo;
    }

    public void setYxWanGIs(int yxWanGIs) {
        this.yxWanGIs = yxWanGIs;
    }

    public void setYxWanGNo(int yxWanGNo) {
        this.yxWanGNo = yxWanGNo;
    }

    public void setYxWeiGIs(int yxWeiGIs) {
        this.yxWeiGIs = yxWeiGIs;
    }

    public void setYxWeiGNo(int yxWeiGNo) {
        this.yxWeiGNo = yxWeiGNo;
    }

    public void setZyList(List<ReturnDormListInfo> zyList) {
        this.zyList = zyList;
    }
}
