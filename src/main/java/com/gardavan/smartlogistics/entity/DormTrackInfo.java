/*
 * Plain mutable record of three Strings (bedInfo, inputTime, type), each null until its setter
 * runs and returned unchanged by its getter.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 宿舍跟踪
 */
public class DormTrackInfo {
    private String bedInfo;
    private String inputTime;
    private String type;

    public String getBedInfo() {
        return bedInfo;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
