/*
 * Holds one record of mostly String fields plus a boolean checked flag and two lists, exposed
 * through plain getters and setters. The lists are stored by reference: setAttachList and
 * setStuList keep the caller's list object and the getters hand that same object back, so changes
 * made on either side are seen by both. Nothing relates attachList to attachUrl or stuList to
 * single-student fields such as studentName, so each must be set on its own.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * No constructor is declared, so the default one leaves every String and list null and checked
 * false.
 */
public class CreditsRelatedInfo {

    private String applyTime;
    /**
     * attachList is null until set, not empty, so check it for null before iterating.
     */
    private List<String> attachList;
    private String attachUrl;
    private String bedinfo;
    private String behaviorNames;
    private String bjName;
    /**
     * checked is a primitive boolean read through isChecked, so it can never be null.
     */
    private boolean checked;
    private String classInfo;
    private String firstProceId;
    private String grade;
    private String id;
    private String img_url;
    /**
     * integral and score are text; turning them into numbers, and handling text that is not a
     * number, is left to the caller.
     */
    private String integral;
    private String isPerson;
    private String isapply;
    /**
     * iName and iType use getiName/setiName and getiType/setiType, keeping the lowercase i after
     * get and set.
     */
    private String iName;
    private String nationName;
    private String politicalStatus;
    private String proceId;
    private String remark;
    private String resource;
    private String roomInfo;
    /**
     * s_id, s_sex and img_url keep their underscores in the accessor names, for example getS_id,
     * and capitalize only the first letter.
     */
    private String s_id;
    private String s_sex;
    private String score;
    /**
     * stuList holds UserInfo objects and, like attachList, is null until set.
     */
    private List<UserInfo> stuList;
    private String studentMobile;
    private String studentName;
    private String yxName;
    private String zyName;
    private String iType;

    public String getApplyTime() {
        return applyTime;
    }

    public List<String> getAttachList() {
        return attachList;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public String getBehaviorNames() {
        return behaviorNames;
    }

    public String getBjName() {
        return bjName;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public String getFirstProceId() {
        return firstProceId;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIsPerson() {
        return isPerson;
    }

    public String getIsapply() {
        return isapply;
    }

    public String getNationName() {
        return nationName;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public String getProceId() {
        return proceId;
    }

    public String getRemark() {
        return remark;
    }

    public String getResource() {
        return resource;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_sex() {
        return s_sex;
    }

    public String getScore() {
        return score;
    }

    public List<UserInfo> getStuList() {
        return stuList;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getYxName() {
        return yxName;
    }

    public String getZyName() {
        return zyName;
    }

    public String getiName() {
        return iName;
    }

    public String getiType() {
        return iType;
    }

    /**
     * The only is-prefixed getter in the class because checked is the only boolean; getIsPerson
     * and getIsapply stay get-prefixed since those fields are Strings.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public void setBehaviorNames(String behaviorNames) {
        this.behaviorNames = behaviorNames;
    }

    public void setBjName(String bjName) {
        this.bjName = bjName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public void setFirstProceId(String firstProceId) {
        this.firstProceId = firstProceId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIsPerson(String isPerson) {
        this.isPerson = isPerson;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public void setProceId(String proceId) {
        this.proceId = proceId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_sex(String s_sex) {
        this.s_sex = s_sex;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Keeps the given list itself, so a later add to that list shows up in getStuList without
     * another set call.
     */
    public void setStuList(List<UserInfo> stuList) {
        this.stuList = stuList;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }

    public void setZyName(String zyName) {
        this.zyName = zyName;
    }

    public void setiName(String iName) {
        this.iName = iName;
    }

    public void setiType(String iType) {
        this.iType = iType;
    }
}
