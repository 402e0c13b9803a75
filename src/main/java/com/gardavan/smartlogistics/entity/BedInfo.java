/*
 * Holds one bed record that combines bed fields (bedInfo, bedName, roomInfor, state), person
 * fields (s_id, s_name, studentName, name, mobile, grade, hobby, inputTime), organisation name
 * fields and assistant contact fields. Every field except img_url is stored and returned
 * unchanged. getImg_url resolves a relative path against AppConfig.baseUrl and saves the result
 * back into the field. The list field holds further BedInfo objects, so one instance can contain
 * others of the same type.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

import java.util.List;

public class BedInfo {
    private String assistant;
    private String assistantPhone;
    private String bedInfo;
    private String bedName;
    private String educationName;
    private String grade;
    private String hobby;
    private String id;
    /**
     * May hold either a relative path or a full address; getImg_url rewrites the field in place
     * when the value lacks "http".
     */
    private String img_url;
    private String inputTime;
    /**
     * Text as received; nothing here treats it as a boolean.
     */
    private String isapply;
    /**
     * Holds child records of the same type, so the data can form a tree. The field is null until
     * setList is called, and getList returns the same list object.
     */
    private List<BedInfo> list;
    private String mobile;
    private String name;
    private String organizeName;
    private String orgbjName;
    private String orgyxName;
    private String orgzyName;
    private String roomInfor;
    private String s_id;
    private String s_name;
    private String state;
    private String studentName;

    public String getAssistant() {
        return assistant;
    }

    public String getAssistantPhone() {
        return assistantPhone;
    }

    public String getBedInfo() {
        return bedInfo;
    }

    public String getBedName() {
        return bedName;
    }

    public String getEducationName() {
        return educationName;
    }

    public String getGrade() {
        return grade;
    }

    public String getHobby() {
        return hobby;
    }

    public String getId() {
        return id;
    }

    /**
     * When img_url is non-empty and contains no "http", AppConfig.baseUrl is prefixed and the
     * result is stored back, so calling this getter changes the object. For example, "/u/1.jpg" is
     * returned and kept as AppConfig.baseUrl + "/u/1.jpg", and later calls test that stored
     * string. An empty or null value is returned as is, unlike in AdInfo, which prefixes it.
     */
    public String getImg_url() {
        if (!TextUtils.isEmpty(img_url) && !img_url.contains("http"))
            img_url = AppConfig.baseUrl + img_url;
        return img_url;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getIsapply() {
        return isapply;
    }

    public List<BedInfo> getList() {
        return list;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public String getOrgbjName() {
        return orgbjName;
    }

    public String getOrgyxName() {
        return orgyxName;
    }

    public String getOrgzyName() {
        return orgzyName;
    }

    public String getRoomInfor() {
        return roomInfor;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public String getState() {
        return state;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public void setAssistantPhone(String assistantPhone) {
        this.assistantPhone = assistantPhone;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Replaces any value that getImg_url already prefixed, so the next getter call checks the new
     * raw value again.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public void setList(List<BedInfo> list) {
        this.list = list;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public void setOrgbjName(String orgbjName) {
        this.orgbjName = orgbjName;
    }

    public void setOrgyxName(String orgyxName) {
        this.orgyxName = orgyxName;
    }

    public void setOrgzyName(String orgzyName) {
        this.orgzyName = orgzyName;
    }

    public void setRoomInfor(String roomInfor) {
        this.roomInfor = roomInfor;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
