/*
 * Holds one request record as plain String fields with a getter and a setter each, and no other
 * logic. Every value, including times, day counts and states, stays text and is never parsed or
 * checked. Bed-exchange, leave, outing and application fields all sit in the same shape. Nothing
 * here ties a field to a kind of request, so any field that is not set stays null.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole record go through Java serialization, which works because
 * every field is a String.
 */
public class InitiateRelatedDetailInfo implements Serializable {
    /**
     * The key is text like everything else, so keys compare as strings and not by numeric value.
     */
    private String id;
    private String tag;
    /**
     * No set of allowed values is enforced, so each caller decides what a given state string
     * means.
     */
    private String state;
    /**
     * The times and dates in this class are stored raw, in whatever format they were given; string
     * order matches time order only if that format sorts that way.
     */
    private String time;
    private String content;
    private String type;
    private String leaveDate;
    private String classInfo;
    /**
     * This is a separate field from s_id further down, and setting one leaves the other unchanged.
     */
    private String sId;//管理员Id
    private String stuId;//学生Id
    private String frontBed;//前床位编号
    private String behindBed;//后床位编号
    private String roomInfo;//宿舍楼和房间号
    private String exchangeBed;//需要更换的床位
    /**
     * imgUrl, imageUrl and stuimgUrl are three independent fields, and each is returned as stored,
     * with no base address added in front.
     */
    private String imgUrl;
    private String bedInfo;//床位详细信息
    private String studentId;//学号
    private String name;//姓名
    private String exchName;//被调换人姓名
    private String exchCode;//被调换人学号
    private String exReason;//调换原因
    /**
     * The day count is text, so code that needs a number must parse it and deal with null or
     * non-numeric values itself.
     */
    private String fordays;//外出天数
    private String outTime;//外出时间
    private String outResource;//外出原因
    private String reason;//请假原因
    private String askType;//请假类型
    private String startTime;//开始时间-请假
    private String endTime;//结束时间-请假
    /**
     * The getS_id/setS_id accessors reach this field, while getsId/setsId reach sId.
     */
    private String s_id;
    private String s_name;
    private String imageUrl;
    private String studentname;
    /**
     * Kept as a String rather than a boolean, so it holds whatever text is stored.
     */
    private String haveMontitor;
    private String applyName;
    private String applyCode;
    private String applyResource;
    private String applyTime;
    private String applyState;
    private String applySid;
    private String stuimgUrl;
    private String endDate;
    private String   enterCard;
    private String     applyBed;






    public String getBehindBed() {
        return behindBed;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getApplyBed() {
        return applyBed;
    }

    public String getApplyResource() {
        return applyResource;
    }

    public String getApplySid() {
        return applySid;
    }

    public String getApplyState() {
        return applyState;
    }

    public String getApplyCode() {
        return applyCode;
    }

    /**
     * The lowercase "s" follows the field name sId; this setter writes only sId and never s_id.
     */
    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getsId() {
        return sId;
    }

    public String getS_name() {
        return s_name;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getTag() {
        return tag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStuId() {
        return stuId;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Returns the key as stored, which may be null if setId was never called.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrontBed() {
        return frontBed;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public String getExchangeBed() {
        return exchangeBed;
    }

    public String getBedInfo() {
        return bedInfo;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getExchName() {
        return exchName;
    }

    public String getExchCode() {
        return exchCode;
    }


    public String getEndDate() {
        return endDate;
    }

    public String getExReason() {
        return exReason;
    }

    public String getEnterCard() {
        return enterCard;
    }

    public void setApplyBed(String applyBed) {
        this.applyBed = applyBed;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public void setApplyResource(String applyResource) {
        this.applyResource = applyResource;
    }

    public void setApplySid(String applySid) {
        this.applySid = applySid;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public void setEnterCard(String enterCard) {
        this.enterCard = enterCard;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getAskType() {
        return askType;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the stored text unconverted; for example "3" comes back as "3", not as the number 3.
     */
    public String getFordays() {
        return fordays;
    }

    public String getHaveMontitor() {
        return haveMontitor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOutResource() {
        return outResource;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getReason() {
        return reason;
    }

    public String getS_id() {
        return s_id;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Gives the raw stored value; unlike InvitationInfo.getImg_url, no base address is prepended
     * here.
     */
    public String getStuimgUrl() {
        return stuimgUrl;
    }

    public void setAskType(String askType) {
        this.askType = askType;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setBehindBed(String behindBed) {
        this.behindBed = behindBed;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExReason(String exReason) {
        this.exReason = exReason;
    }

    public void setExchCode(String exchCode) {
        this.exchCode = exchCode;
    }

    public void setExchName(String exchName) {
        this.exchName = exchName;
    }

    public void setExchangeBed(String exchangeBed) {
        this.exchangeBed = exchangeBed;
    }

    public void setFordays(String fordays) {
        this.fordays = fordays;
    }

    public void setFrontBed(String frontBed) {
        this.frontBed = frontBed;
    }

    public void setHaveMontitor(String haveMontitor) {
        this.haveMontitor = haveMontitor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutResource(String outResource) {
        this.outResource = outResource;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Writes s_id only; the sId field keeps its own value.
     */
    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets studentId only; stuId is a separate field and must be set by itself when both are
     * needed.
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * studentname and name are separate fields, so filling one does not fill the other.
     */
    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public void setStuimgUrl(String stuimgUrl) {
        this.stuimgUrl = stuimgUrl;
    }


}
