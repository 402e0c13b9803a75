/*
 * Holds ten String fields, all in snake_case, with accessors whose names copy the field name after
 * get or set, for example getRoom_name.
 */
package com.gardavan.smartlogistics.entity;

/**
 * No field is derived from another; area_name, build_name, campus_name, floor and room_name are
 * each set separately and can disagree.
 */
public class DormInspectionRecordInfo {
    private String approval_state;
    private String area_name;
    private String build_name;
    private String campus_name;
    private String create_time;
    /**
     * floor is a String, so "10" sorts before "9" in text order; parse it before ordering rooms by
     * floor.
     */
    private String floor;
    private String record_id;
    private String remark;
    private String room_name;
    /**
     * score is text as well, so numeric use needs parsing, and a non-numeric value stored here
     * fails only at that point.
     */
    private String score;

    public String getApproval_state() {
        return approval_state;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getBuild_name() {
        return build_name;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFloor() {
        return floor;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getScore() {
        return score;
    }

    public void setApproval_state(String approval_state) {
        this.approval_state = approval_state;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setBuild_name(String build_name) {
        this.build_name = build_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
