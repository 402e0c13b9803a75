/*
 * Holds one record made of text fields plus four lists: two of CommentImageInfo, one of
 * SuperviseCommentInfo and one of MediaInfo. Every field has a plain getter and setter, with two
 * exceptions. getPortrait_url and getReply_portrait_url turn a stored path into a full address by
 * putting AppConfig.baseUrl in front of it when the value does not already contain "http". Those
 * two getters work the result out on each call and never write it back, so the stored field keeps
 * whatever the setter was given. No call order is required, and a field that was never set reads
 * as null.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import app.core.AppConfig;

import java.util.List;

/**
 * Values that look numeric, such as click_rate, praise_rate, thread_rate and satisfyScore, are
 * held as String. A caller that compares or sums them must parse them first and handle text that
 * is not a number.
 */
public class ServiceSuperviseInfo {
    /**
     * Stored as text rather than a boolean, so the value keeps whatever form the source used.
     */
    private String anonymity;
    private String auditOpinion;
    private String checkDate;
    private String checkPerson;
    private String checkType;
    private String click_rate;
    /**
     * conmentImg and imglist have the same element type but are separate fields, so setting one
     * leaves the other as it was.
     */
    private List<CommentImageInfo> conmentImg;
    private String content;
    private String createDate;
    private String createtime;
    private String exReason;
    private String exchangeServiceId;
    private String ftUserName;
    private String id;
    private List<CommentImageInfo> imglist;
    private String issuer_id;
    /**
     * listGt and listMsg hold the exact list references passed to their setters, not copies.
     * Changes made to such a list after it was set show up through the getters too.
     */
    private List<SuperviseCommentInfo> listGt;
    private List<MediaInfo> listMsg;
    private String modifyDate;
    private String officialpraise;
    private String personName;
    /**
     * Raw portrait path as set. No getter returns this raw value, because getPortrait_url always
     * returns the resolved form.
     */
    private String portrait_url;
    private String posterName;
    private String praise_rate;
    private String release_source;
    private String replayCheck;
    private String replyAging;
    private String replyContent;
    private String replyDate;
    private String replyName;
    private String replyPerson;
    private String replyState;
    /**
     * Raw value behind getReply_portrait_url. It is resolved by the same rule as portrait_url but
     * kept separate from it.
     */
    private String reply_portrait_url;
    private String satisfy;
    private String satisfyScore;
    private String serviceId;
    private String servicePerson;
    private String servicePhone;
    private String serviceType;
    private String serviceTypeId;
    private String service_name;
    private String state;
    private String studentName;
    private String teacherName;
    private String thread_rate;
    private String title;
    private String type;
    private String uerPhone;
    private String value;

    public String getAnonymity() {
        return this.anonymity;
    }

    public String getAuditOpinion() {
        return this.auditOpinion;
    }

    public String getCheckDate() {
        return this.checkDate;
    }

    public String getCheckPerson() {
        return this.checkPerson;
    }

    public String getCheckType() {
        return this.checkType;
    }

    public String getClick_rate() {
        return this.click_rate;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's list. It is null until setConmentImg runs.
     */
    public List<CommentImageInfo> getConmentImg() {
        return this.conmentImg;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getCreatetime() {
        return this.createtime;
    }

    public String getExReason() {
        return this.exReason;
    }

    public String getExchangeServiceId() {
        return this.exchangeServiceId;
    }

    public String getFtUserName() {
        return this.ftUserName;
    }

    public String getId() {
        return this.id;
    }

    public List<CommentImageInfo> getImglist() {
        return this.imglist;
    }

    public String getIssuer_id() {
        return this.issuer_id;
    }

    public List<SuperviseCommentInfo> getListGt() {
        return this.listGt;
    }

    public List<MediaInfo> getListMsg() {
        return this.listMsg;
    }

    public String getModifyDate() {
        return this.modifyDate;
    }

    public String getOfficialpraise() {
        return this.officialpraise;
    }

    public String getPersonName() {
        return this.personName;
    }

    /**
     * Returns the field unchanged only when it is non-empty and contains "http" somewhere. This is
     * a contains test, not a prefix test. Every other value, including an empty one, gets
     * AppConfig.baseUrl put in front of it. For example, a stored /upload/p.png comes back as
     * AppConfig.baseUrl followed by /upload/p.png, while a value that already begins with http is
     * returned as is. The field itself is not modified, so repeated calls give the same result for
     * as long as AppConfig.baseUrl stays the same.
     */
    public String getPortrait_url() {
        if (!TextUtils.isEmpty(this.portrait_url) && this.portrait_url.contains("http")) {
            return this.portrait_url;
        }
        return AppConfig.baseUrl + this.portrait_url;
    }

    public String getPosterName() {
        return this.posterName;
    }

    public String getPraise_rate() {
        return this.praise_rate;
    }

    public String getRelease_source() {
        return this.release_source;
    }

    public String getReplayCheck() {
        return this.replayCheck;
    }

    /**
     * replyAging is stored on its own; nothing here computes it from replyDate or createDate.
     */
    public String getReplyAging() {
        return this.replyAging;
    }

    public String getReplyContent() {
        return this.replyContent;
    }

    public String getReplyDate() {
        return this.replyDate;
    }

    public String getReplyName() {
        return this.replyName;
    }

    public String getReplyPerson() {
        return this.replyPerson;
    }

    public String getReplyState() {
        return this.replyState;
    }

    /**
     * Applies the getPortrait_url rule to reply_portrait_url. A non-empty value containing "http"
     * is returned as stored, anything else gets AppConfig.baseUrl in front, and the field is left
     * untouched.
     */
    public String getReply_portrait_url() {
        if (!TextUtils.isEmpty(this.reply_portrait_url) && this.reply_portrait_url.contains("http")) {
            return this.reply_portrait_url;
        }
        return AppConfig.baseUrl + this.reply_portrait_url;
    }

    /**
     * satisfy and satisfyScore are separate fields with no link kept between them, so setting one
     * does not update the other.
     */
    public String getSatisfy() {
        return this.satisfy;
    }

    public String getSatisfyScore() {
        return this.satisfyScore;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServicePerson() {
        return this.servicePerson;
    }

    public String getServicePhone() {
        return this.servicePhone;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public String getServiceTypeId() {
        return this.serviceTypeId;
    }

    public String getService_name() {
        return this.service_name;
    }

    public String getState() {
        return this.state;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public String getThread_rate() {
        return this.thread_rate;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUerPhone() {
        return this.uerPhone;
    }

    public String getValue() {
        return this.value;
    }

    public void setAnonymity(String anonymity) {
        this.anonymity = anonymity;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public void setClick_rate(String click_rate) {
        this.click_rate = click_rate;
    }

    public void setConmentImg(List<CommentImageInfo> conmentImg) {
        this.conmentImg = conmentImg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setExReason(String exReason) {
        this.exReason = exReason;
    }

    public void setExchangeServiceId(String exchangeServiceId) {
        this.exchangeServiceId = exchangeServiceId;
    }

    public void setFtUserName(String ftUserName) {
        this.ftUserName = ftUserName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImglist(List<CommentImageInfo> imglist) {
        this.imglist = imglist;
    }

    public void setIssuer_id(String issuer_id) {
        this.issuer_id = issuer_id;
    }

    /**
     * Keeps the caller's list reference. Passing null clears the list and makes getListGt return
     * null.
     */
    public void setListGt(List<SuperviseCommentInfo> listGt) {
        this.listGt = listGt;
    }

    /**
     * Stores the given MediaInfo list without copying or filtering it, so a later change to that
     * list is seen through getListMsg.
     */
    public void setListMsg(List<MediaInfo> listMsg) {
        this.listMsg = listMsg;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setOfficialpraise(String officialpraise) {
        this.officialpraise = officialpraise;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Stores the path exactly as given. The baseUrl prefix is added only when the value is read
     * back through getPortrait_url.
     */
    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public void setPraise_rate(String praise_rate) {
        this.praise_rate = praise_rate;
    }

    public void setRelease_source(String release_source) {
        this.release_source = release_source;
    }

    public void setReplayCheck(String replayCheck) {
        this.replayCheck = replayCheck;
    }

    public void setReplyAging(String replyAging) {
        this.replyAging = replyAging;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyPerson(String replyPerson) {
        this.replyPerson = replyPerson;
    }

    public void setReplyState(String replyState) {
        this.replyState = replyState;
    }

    /**
     * Stores the raw reply portrait value. Resolution against AppConfig.baseUrl happens on read in
     * getReply_portrait_url, not here.
     */
    public void setReply_portrait_url(String reply_portrait_url) {
        this.reply_portrait_url = reply_portrait_url;
    }

    public void setSatisfy(String satisfy) {
        this.satisfy = satisfy;
    }

    public void setSatisfyScore(String satisfyScore) {
        this.satisfyScore = satisfyScore;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServicePerson(String servicePerson) {
        this.servicePerson = servicePerson;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setThread_rate(String thread_rate) {
        this.thread_rate = thread_rate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUerPhone(String uerPhone) {
        this.uerPhone = uerPhone;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
