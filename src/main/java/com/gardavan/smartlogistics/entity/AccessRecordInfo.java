/*
 * Holds one pass record: alleyName, passTime, the direction, status and type of the pass, and the
 * person's name, sex, bed text and identifiers. All eleven fields are Strings kept exactly as set.
 * Nothing is parsed, so passTime is never turned into a date here.
 */
package com.gardavan.smartlogistics.entity;

public class AccessRecordInfo {
    private String alleyName;
    private String bedinfo;
    /**
     * Three separate identifier fields exist (id, stuId and studentId). Each has its own accessors
     * and none is derived from another, so a caller must read the one it needs.
     */
    private String id;
    private String passDirection;
    private String passStatus;
    /**
     * Stored as text in whatever form it was set. Sorting these strings orders them by character,
     * not by time, unless the format makes the two agree.
     */
    private String passTime;
    private String passType;
    /**
     * s_name and s_sex keep their underscores in the accessor names getS_name, setS_name, getS_sex
     * and setS_sex.
     */
    private String s_name;
    private String s_sex;
    private String stuId;
    private String studentId;

    public String getAlleyName() {
        return alleyName;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public String getId() {
        return id;
    }

    public String getPassDirection() {
        return passDirection;
    }

    public String getPassStatus() {
        return passStatus;
    }

    public String getPassTime() {
        return passTime;
    }

    public String getPassType() {
        return passType;
    }

    public String getS_name() {
        return s_name;
    }

    public String getS_sex() {
        return s_sex;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setAlleyName(String alleyName) {
        this.alleyName = alleyName;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassDirection(String passDirection) {
        this.passDirection = passDirection;
    }

    public void setPassStatus(String passStatus) {
        this.passStatus = passStatus;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setS_sex(String s_sex) {
        this.s_sex = s_sex;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
