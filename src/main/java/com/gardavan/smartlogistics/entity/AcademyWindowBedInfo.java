/*
 * Holds one bed's details as plain text: a bed id and name, a leader value, an image URL, a state
 * and two student identifiers. Each field is a String that its setter stores and its getter
 * returns unchanged, with no validation, parsing or defaults, so an unset field reads null.
 * AcademyWindowRoomInfo groups instances of this type in its bed list.
 */
package com.gardavan.smartlogistics.entity;

public class AcademyWindowBedInfo {
    private String bedId;
    private String bedName;
    private String dormitorLeader;
    private String imgUrl;
    /**
     * Kept as raw text; nothing here gives the state values a meaning or checks them.
     */
    private String state;
    private String stuNum;
    private String studentId;

    public String getBedId() {
        return bedId;
    }

    public String getBedName() {
        return bedName;
    }

    public String getDormitorLeader() {
        return dormitorLeader;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getState() {
        return state;
    }

    public String getStuNum() {
        return stuNum;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setBedId(String bedId) {
        this.bedId = bedId;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public void setDormitorLeader(String dormitorLeader) {
        this.dormitorLeader = dormitorLeader;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
