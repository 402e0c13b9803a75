/*
 * Flat holder for one leave request with twenty-four string fields. These cover student and class
 * details, the leave and end dates, who checked the request and when, and several reason and
 * reject-reason texts. Every field is read and written through a plain getter and setter with no
 * parsing, defaults or checks, so null and empty strings pass through unchanged.
 */
package com.gardavan.smartlogistics.entity;

public class LeaveApproveInfo {

    /**
     * addreason, reason, rejectReason and rejectaddReason are four independent fields. Setting one
     * never fills or clears another, so a reader must pick the one it needs.
     */
    private String addreason;
    private String applyTime;
    private String askName;
    private String askType;
    private String campus;
    private String checkMen;
    private String checkTime;
    /**
     * class_name keeps its underscore in both getClass_name and setClass_name, so the accessor
     * names mirror the field exactly.
     */
    private String class_name;
    /**
     * endDate and leaveDate are plain strings. Comparing them directly orders by text, which
     * matches date order only when both use the same zero-padded format.
     */
    private String endDate;
    private String facultName;
    private String fordays;
    private String grade;
    private String id;
    private String leaveDate;
    private String majorName;
    private String reason;
    private String rejectReason;
    private String rejectaddReason;
    private String remark;
    private String sex;
    /**
     * state is free text rather than an enum or number, so any check against it compares strings
     * and must match the exact spelling and case.
     */
    private String state;
    /**
     * studentId and studentName are set independently, so nothing keeps them in step when one
     * changes.
     */
    private String studentId;
    private String studentName;
    /**
     * sId is declared last and, as in LeaderApproveInfo, uses getsId and setsId with a lowercase
     * s; it is separate from studentId.
     */
    private String sId;

    public String getAddreason() {
        return addreason;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAskName() {
        return askName;
    }

    public String getAskType() {
        return askType;
    }

    public String getCampus() {
        return campus;
    }

    public String getCheckMen() {
        return checkMen;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFacultName() {
        return facultName;
    }

    public String getFordays() {
        return fordays;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getMajorName() {
        return majorName;
    }

    public String getReason() {
        return reason;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRejectaddReason() {
        return rejectaddReason;
    }

    public String getRemark() {
        return remark;
    }

    public String getSex() {
        return sex;
    }

    public String getState() {
        return state;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getsId() {
        return sId;
    }

    public void setAddreason(String addreason) {
        this.addreason = addreason;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAskName(String askName) {
        this.askName = askName;
    }

    public void setAskType(String askType) {
        this.askType = askType;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setCheckMen(String checkMen) {
        this.checkMen = checkMen;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFacultName(String facultName) {
        this.facultName = facultName;
    }

    public void setFordays(String fordays) {
        this.fordays = fordays;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRejectaddReason(String rejectaddReason) {
        this.rejectaddReason = rejectaddReason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }
}
