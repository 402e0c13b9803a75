/*
 * Flat holder for one record with nine string fields, each through a plain getter and setter with
 * no checks. The fields cover area, building, floor and room names, a room info text, an operator
 * with a date, statue and lockSn.
 */
package com.gardavan.smartlogistics.entity;

public class OpenRecordInfo {

    private String areaName;
    private String roomName;
    /**
     * floor is a String, not a number, so sorting by it compares text: "10" orders before "9".
     */
    private String floor;
    /**
     * statue is stored as given, with no fixed set of values enforced.
     */
    private String statue;
    private String buildingName;
    private String roomInfo;
    /**
     * operatorDate is unparsed text, and nothing here checks its format. Unset fields stay null.
     */
    private String operatorDate;
    private String operator;
    private String lockSn;

    public String getAreaName() {
        return areaName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloor() {
        return floor;
    }

    public String getLockSn() {
        return lockSn;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorDate() {
        return operatorDate;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStatue() {
        return statue;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setLockSn(String lockSn) {
        this.lockSn = lockSn;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorDate(String operatorDate) {
        this.operatorDate = operatorDate;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }
}
