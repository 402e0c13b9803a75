/*
 * Holds 22 independent int counters, each with a getter and setter, and nothing else. Every
 * counter starts at 0, so an unset counter cannot be told apart from a real zero. No total or
 * relation between counters is kept, so a caller needing a sum must add the getters itself.
 */
package com.gardavan.smartlogistics.entity;

/**
 * The fields are primitive int rather than Integer, so a missing value cannot be stored; the
 * nearest a caller can get is leaving the setter uncalled.
 */
public class CountInfo {
    /**
     * The first seven counters begin with d and the other fifteen with y; the class treats both
     * groups the same way and enforces nothing between them.
     */
    private int dclCount;
    private int dpgCount;
    private int dpjCount;
    private int dshCount;
    private int dspCount;
    private int dwgCount;
    private int dwxCount;
    private int ybhCount;
    private int yfjpgCount;
    private int ygqCount;
    private int ypgCount;
    /**
     * ypgggCount and ypggyCount differ only in their last letter and are separate fields, so a
     * mix-up between them still compiles and reads the other counter.
     */
    private int ypgggCount;
    private int ypggyCount;
    private int ypjCount;
    private int ysbCount;
    private int yshCount;
    private int ytgCount;
    private int ytjzdCount;
    private int ywgCount;
    private int yzdCount;
    private int yzpgCount;
    private int yzxwCount;

    /**
     * Getters return the stored int as is; setters accept any int, negative values included, with
     * no range check.
     */
    public int getDclCount() {
        return dclCount;
    }

    public int getDpgCount() {
        return dpgCount;
    }

    public int getDpjCount() {
        return dpjCount;
    }

    public int getDshCount() {
        return dshCount;
    }

    public int getDspCount() {
        return dspCount;
    }

    public int getDwgCount() {
        return dwgCount;
    }

    public int getDwxCount() {
        return dwxCount;
    }

    public int getYbhCount() {
        return ybhCount;
    }

    public int getYfjpgCount() {
        return yfjpgCount;
    }

    public int getYgqCount() {
        return ygqCount;
    }

    public int getYpgCount() {
        return ypgCount;
    }

    public int getYpgggCount() {
        return ypgggCount;
    }

    public int getYpggyCount() {
        return ypggyCount;
    }

    public int getYpjCount() {
        return ypjCount;
    }

    public int getYsbCount() {
        return ysbCount;
    }

    public int getYshCount() {
        return yshCount;
    }

    public int getYtgCount() {
        return ytgCount;
    }

    public int getYtjzdCount() {
        return ytjzdCount;
    }

    public int getYwgCount() {
        return ywgCount;
    }

    public int getYzdCount() {
        return yzdCount;
    }

    public int getYzpgCount() {
        return yzpgCount;
    }

    public int getYzxwCount() {
        return yzxwCount;
    }

    /**
     * Each setter overwrites rather than adds, so incrementing a counter means reading it, adding
     * and setting the sum back, for example setYsbCount(getYsbCount() + 1).
     */
    public void setDclCount(int dclCount) {
        this.dclCount = dclCount;
    }

    public void setDpgCount(int dpgCount) {
        this.dpgCount = dpgCount;
    }

    public void setDpjCount(int dpjCount) {
        this.dpjCount = dpjCount;
    }

    public void setDshCount(int dshCount) {
        this.dshCount = dshCount;
    }

    public void setDspCount(int dspCount) {
        this.dspCount = dspCount;
    }

    public void setDwgCount(int dwgCount) {
        this.dwgCount = dwgCount;
    }

    public void setDwxCount(int dwxCount) {
        this.dwxCount = dwxCount;
    }

    public void setYbhCount(int ybhCount) {
        this.ybhCount = ybhCount;
    }

    public void setYfjpgCount(int yfjpgCount) {
        this.yfjpgCount = yfjpgCount;
    }

    public void setYgqCount(int ygqCount) {
        this.ygqCount = ygqCount;
    }

    public void setYpgCount(int ypgCount) {
        this.ypgCount = ypgCount;
    }

    public void setYpgggCount(int ypgggCount) {
        this.ypgggCount = ypgggCount;
    }

    public void setYpggyCount(int ypggyCount) {
        this.ypggyCount = ypggyCount;
    }

    public void setYpjCount(int ypjCount) {
        this.ypjCount = ypjCount;
    }

    public void setYsbCount(int ysbCount) {
        this.ysbCount = ysbCount;
    }

    public void setYshCount(int yshCount) {
        this.yshCount = yshCount;
    }

    public void setYtgCount(int ytgCount) {
        this.ytgCount = ytgCount;
    }

    public void setYtjzdCount(int ytjzdCount) {
        this.ytjzdCount = ytjzdCount;
    }

    public void setYwgCount(int ywgCount) {
        this.ywgCount = ywgCount;
    }

    public void setYzdCount(int yzdCount) {
        this.yzdCount = yzdCount;
    }

    public void setYzpgCount(int yzpgCount) {
        this.yzpgCount = yzpgCount;
    }

    public void setYzxwCount(int yzxwCount) {
        this.yzxwCount = yzxwCount;
    }
}
