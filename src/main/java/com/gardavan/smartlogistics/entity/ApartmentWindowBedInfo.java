/*
 * Holds one bed's id, name, leader value, image URL, state and student id as Strings that are
 * stored and returned unchanged. ApartmentWindowRoomInfo groups these in its bed list. It matches
 * AcademyWindowBedInfo except that it has no stuNum field.
 */
package com.gardavan.smartlogistics.entity;

public class ApartmentWindowBedInfo {
    private String bedId;
    private String bedName;
    private String dormitorLeader;
    /**
     * Returned exactly as set. Unlike AdInfo and BedInfo, no base URL is added, so a relative path
     * stays relative.
     */
    private String imgUrl;
    private String state;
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

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
