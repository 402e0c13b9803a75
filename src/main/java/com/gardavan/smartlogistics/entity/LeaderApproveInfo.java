/*
 * Flat holder for one record of twelve string fields: student fields, a room within a building and
 * campus, a reason, and apply and pass times. Each field has a plain getter and setter.
 */
package com.gardavan.smartlogistics.entity;

public class LeaderApproveInfo {

    /**
     * Both applyTime and passTime are strings, so no date format is enforced, and either may be
     * null if never set.
     */
    private String applyTime;
    private String buildingName;
    private String campusName;
    private String id;
    private String passTime;
    private String reason;
    private String roomId;
    private String roomName;
    /**
     * The accessors for sId and sName keep the field's lowercase first letter, giving getsId and
     * setsName rather than getSId or setSName. JavaBeans introspection still derives the property
     * names sId and sName from them.
     */
    private String sId;
    private String sName;
    private String sex;
    /**
     * studentId is a separate field from sId; the class does not relate them.
     */
    private String studentId;

    public String getApplyTime() {
        return applyTime;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getCampusName() {
        return campusName;
    }

    public String getId() {
        return id;
    }

    public String getPassTime() {
        return passTime;
    }

    public String getReason() {
        return reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSex() {
        return sex;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getsId() {
        return sId;
    }

    public String getsName() {
        return sName;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }
}
