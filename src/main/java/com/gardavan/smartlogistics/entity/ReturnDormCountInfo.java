/*
 * Holds one named group's counters as plain ints, filled and read through paired getters and
 * setters. Each counter starts at 0, and each setter writes only its own field. Nothing here keeps
 * the Is/Not pairs, their parent counts or totalNum consistent with one another, so whoever fills
 * the object decides whether they add up.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 销假数量
 */
public class ReturnDormCountInfo {

    /**
     * This is the only reference field, so it stays null until setName is called, whereas an unset
     * counter reads back as 0.
     */
    private String name;

    // 已归宿
    private int wanGNum;
    // 是
    private int wanGNumIs;
    // 否
    private int wanGNumNot;

    // 请假中
    private int qingJNum;

    // 未归宿
    private int weiGNum;
    // 是
    private int weiGNumIs;
    // 否
    private int weiGNumNot;

    // 实离
    private int shiLNum;
    // 是
    private int shiLNumIs;
    // 否
    private int shiLNumNot;

    // 转出
    private int zcNum;

    // 总数
    private int totalNum;


    public String getName() {
        return name;
    }

    public int getQingJNum() {
        return qingJNum;
    }

    public int getShiLNum() {
        return shiLNum;
    }

    public int getShiLNumIs() {
        return shiLNumIs;
    }

    public int getShiLNumNot() {
        return shiLNumNot;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getWanGNum() {
        return wanGNum;
    }

    public int getWanGNumIs() {
        return wanGNumIs;
    }

    public int getWanGNumNot() {
        return wanGNumNot;
    }

    public int getWeiGNum() {
        return weiGNum;
    }

    public int getWeiGNumIs() {
        return weiGNumIs;
    }

    public int getWeiGNumNot() {
        return weiGNumNot;
    }

    public int getZcNum() {
        return zcNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQingJNum(int qingJNum) {
        this.qingJNum = qingJNum;
    }

    public void setShiLNum(int shiLNum) {
        this.shiLNum = shiLNum;
    }

    public void setShiLNumIs(int shiLNumIs) {
        this.shiLNumIs = shiLNumIs;
    }

    public void setShiLNumNot(int shiLNumNot) {
        this.shiLNumNot = shiLNumNot;
    }

    /**
     * Stores the value as given. totalNum is never recomputed from wanGNum, qingJNum, weiGNum,
     * shiLNum or zcNum, so changing one of those leaves the total untouched.
     */
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setWanGNum(int wanGNum) {
        this.wanGNum = wanGNum;
    }

    public void setWanGNumIs(int wanGNumIs) {
        this.wanGNumIs = wanGNumIs;
    }

    public void setWanGNumNot(int wanGNumNot) {
        this.wanGNumNot = wanGNumNot;
    }

    public void setWeiGNum(int weiGNum) {
        this.weiGNum = weiGNum;
    }

    public void setWeiGNumIs(int weiGNumIs) {
        this.weiGNumIs = weiGNumIs;
    }

    public void setWeiGNumNot(int weiGNumNot) {
        this.weiGNumNot = weiGNumNot;
    }

    public void setZcNum(int zcNum) {
        this.zcNum = zcNum;
    }
}
