/*
 * Carries one leave-return record together with the student, bed, leave and handling details shown
 * with it. Every field is a String except the images list. The class only stores and returns
 * values: dates, day counts and flags such as isDeal and state stay as raw text, so any comparison
 * or arithmetic has to parse them elsewhere. Getters return exactly what the setters stored,
 * including null for anything never set.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 销假详情
 */
public class ReturnDormDetailInfo {

    // 销假单号
    private String code;

    // 楼层id
    private String bjId;

    // 学生id
    private String s_id;

    // 请假单Id
    private String passId;

    // 宿舍id
    private String roomId;

    // 操作日期
    private String createDate;

    // 是否处理
    private String isDeal;

    // 处罚情况
    private String yxInfo;

    private String id;
    /**
     * img_url and imgUrl are two separate fields with their own accessors. Setting one never fills
     * the other, so a reader must use whichever one was populated.
     */
    private String img_url;
    private String sex;
    private String grade;
    private String bedinfo;
    private String passType;
    private String askType;
    private String leaveDate;
    private String passTime;
    /**
     * Stored as text like the date fields; nothing here checks that it is a number or that it
     * agrees with leaveDate and passTime.
     */
    private String fordays;
    private String reason;
    /**
     * No allowed values or default are defined for state here; it is null until set.
     */
    private String state;
    private String s_name;
    /**
     * handlePerson and handleName are separate fields that are not linked here; either can be set
     * without the other.
     */
    private String handlePerson;
    private String handleTime;
    private String handleOpinion;
    private String handleName;

    private String imgUrl;
    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show up
     * through getImages. It is null until setImages runs, and no element is checked.
     */
    private List<String> images;

    public String getAskType() {
        return askType;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public String getBjId() {
        return bjId;
    }

    public String getCode() {
        return code;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFordays() {
        return fordays;
    }

    public String getGrade() {
        return grade;
    }

    public String getHandleName() {
        return handleName;
    }

    public String getHandleOpinion() {
        return handleOpinion;
    }

    public String getHandlePerson() {
        return handlePerson;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object's images.
     */
    public List<String> getImages() {
        return images;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * isDeal is a String, not a boolean, so its meaning depends on the text stored; an unset value
     * reads back as null rather than false.
     */
    public String getIsDeal() {
        return isDeal;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getPassId() {
        return passId;
    }

    public String getPassTime() {
        return passTime;
    }

    public String getPassType() {
        return passType;
    }

    public String getReason() {
        return reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getYxInfo() {
        return yxInfo;
    }

    public void setAskType(String askType) {
        this.askType = askType;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public void setBjId(String bjId) {
        this.bjId = bjId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFordays(String fordays) {
        this.fordays = fordays;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public void setHandleOpinion(String handleOpinion) {
        this.handleOpinion = handleOpinion;
    }

    public void setHandlePerson(String handlePerson) {
        this.handlePerson = handlePerson;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIsDeal(String isDeal) {
        this.isDeal = isDeal;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setYxInfo(String yxInfo) {
        this.yxInfo = yxInfo;
    }
}
