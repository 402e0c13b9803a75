/*
 * Holds one record as twenty-one String fields, each exposed through a getter and setter that
 * store and return the value unchanged. Every String starts as null and stays independent until
 * its own setter runs; no setter changes another field. Unlike the image getters in FlowInfo,
 * getImgUrl returns its text as stored, without adding a base URL.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 请假记录
 */

public class HolidayInfo {

    private String applyResource;
    /**
     * Kept as raw text with no set of allowed values defined here. Callers compare it with String
     * equality and must allow for null when no value was set.
     */
    private String applyState;
    private String applyTime;
    private String classInfo;
    /**
     * Dates and times are held in separate Strings for both the start and the end. Combining a
     * date with its time, or checking that the end follows the start, is left to callers.
     */
    private String endDate;
    private String endTime;
    private String enterCard;
    /**
     * id, s_id and stuId are three distinct fields with no link between them in code, so setting
     * one does not fill the others.
     */
    private String id;
    private String imgUrl;
    /**
     * inputTime with inputUser and updateTime with updateUser form two separate pairs. No setter
     * touches the other pair, so each is written only by an explicit call.
     */
    private String inputTime;
    private String inputUser;
    private String name;
    private String remark;
    private String roomInfo;
    private String s_id;
    private String s_name;
    private String startDate;
    private String startTime;
    private String stuId;
    private String updateTime;
    private String updateUser;

    public String getApplyResource() {
        return applyResource;
    }

    public String getApplyState() {
        return applyState;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEnterCard() {
        return enterCard;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getInputUser() {
        return inputUser;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStuId() {
        return stuId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setApplyResource(String applyResource) {
        this.applyResource = applyResource;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEnterCard(String enterCard) {
        this.enterCard = enterCard;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
