/*
 * Holds the summary of one sanitation check: room identifiers, check time, an occupancy mark, the
 * check's id and its total deduction. Every field is a String with a plain getter and setter, so
 * totalPoint and checkDate stay as text and must be parsed before any sum or date comparison.
 * Unset fields read back as null.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 卫生检查登记
 */
public class SanitationRecordInfo {

    // 宿舍号
    private String roomNo;
    // 宿舍号信息
    private String roomInfor;
    // 打分时间
    private String checkDate;
    // 标记 (有人/无人)
    private String younouse;
    // 卫生ID
    private String checkId;
    // 扣分总分
    private String totalPoint;

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckId() {
        return checkId;
    }

    public String getRoomInfor() {
        return roomInfor;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public String getYounouse() {
        return younouse;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setRoomInfor(String roomInfor) {
        this.roomInfor = roomInfor;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setYounouse(String younouse) {
        this.younouse = younouse;
    }
}
