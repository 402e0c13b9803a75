/*
 * Holds one record as mutable String fields, a list of strings and a checked flag. Each field is
 * read and written through a plain getter and setter with no validation or conversion. Every
 * String and the list start as null, and checked starts as false, until a setter runs. Nothing in
 * the class links one field to another. Values such as start_time and end_time are therefore
 * stored independently, and any ordering, parsing or cross-checking is left to the code that reads
 * them.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 房间信息
 */

public class BradeNexInfo {

    private String apply_time;
    /**
     * The setter keeps the list reference it is given and the getter hands back that same object.
     * Adding to or removing from the returned list therefore changes this record's contents. A
     * null list stays null, so readers must check for it before iterating.
     */
    private List<String> attachList;
    /**
     * attach_url is a separate String from attachList, and neither setter touches the other. A
     * caller that needs the single value and the list to agree must set both.
     */
    private String attach_url;
    private String bedinfo;
    private String bjName;
    private String classInfo;
    /**
     * end_time and start_time are plain Strings with no format enforced here. Comparing them as
     * times needs parsing by the caller, and parsing fails on null or unexpected text.
     */
    private String end_time;
    private String grade;
    private String id;
    private String img_url;
    /**
     * isapply is a String, not a boolean, so callers test it by comparing text. A null here means
     * the setter was never called or was given null.
     */
    private String isapply;
    private String nationName;
    /**
     * Kept as a String, so any count arithmetic needs a parse by the caller, and that parse fails
     * on null or non-numeric text.
     */
    private String people_num;
    private String politicalStatus;
    private String proce_id;
    private String remark;
    private String resource;
    private String roomInfo;
    private String s_id;
    private String s_sex;
    private String start_time;
    private String studentMobile;
    private String studentName;
    private String typeName;
    private String yxName;
    private String zyName;

    // 是否选中
    private boolean checked;

    public String getApply_time() {
        return apply_time;
    }

    public List<String> getAttachList() {
        return attachList;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public String getBjName() {
        return bjName;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public String getEnd_time() {
        return end_time;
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

    public String getIsapply() {
        return isapply;
    }

    public String getNationName() {
        return nationName;
    }

    public String getPeople_num() {
        return people_num;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public String getProce_id() {
        return proce_id;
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

    public String getStart_time() {
        return start_time;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getYxName() {
        return yxName;
    }

    public String getZyName() {
        return zyName;
    }

    /**
     * checked is a primitive, so it can never be null; it reads false until setChecked(true) is
     * called. It is independent of every other field, and no setter here changes it as a side
     * effect.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public void setAttachList(List<String> attachList) {
        this.attachList = attachList;
    }

    public void setAttach_url(String attach_url) {
        this.attach_url = attach_url;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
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

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public void setPeople_num(String people_num) {
        this.people_num = people_num;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public void setProce_id(String proce_id) {
        this.proce_id = proce_id;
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

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }

    public void setZyName(String zyName) {
        this.zyName = zyName;
    }
}
