/*
 * Carries one invitation record: student, department, visitor, approval and time fields, all as
 * Strings, plus an in-memory selected flag. Only getImg_url does any work: it turns a relative
 * image path into a full address by putting AppConfig.baseUrl in front when the value is read.
 * setImg_url stores whatever it receives. The selected flag starts false and is changed through
 * isSelected/setSelected, which lets callers mark entries without keeping a separate set of
 * indexes.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

public class InvitationInfo {
    private String id;
    private String studentName;
    private String studentMobile;
    private String zyName;
    private String yxName;
    private String audit_reason;
    private String apply_time;
    private String approval_time;
    private String approval_man;
    private String visitor;
    private String visitor_type;
    /**
     * vids, visitorNames and visitorNums are each a single String, not a list; nothing here splits
     * them or counts entries in them.
     */
    private String vids;
    private String visitorNames;
    private String visitorNums;
    private String type;
    /**
     * begin_time and end_time are plain text, with no check that the start comes before the end.
     */
    private String begin_time;
    private String end_time;
    /**
     * state, approval_state and turnState are three independent status strings; none is derived
     * from another, and updating one leaves the others as they are.
     */
    private String state;
    private String carrying_articles;
    private String remarks;
    private String interviewed;
    private String img_url;
    private String approval_state;
    private String  bedinfo;
    private String   bjName;


    private String s_sex;
    private String s_id;
    private String turnState;

    private String  lftype;
    private String  comeReason;
    private String   nationName;








    /**
     * As a primitive boolean it starts false and can never be null. It has no link to state or
     * approval_state.
     */
    private boolean selected;

    public String getBjName() {
        return bjName;
    }

    public void setBjName(String bjName) {
        this.bjName = bjName;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public String getTurnState() {
        return turnState;
    }

    public void setTurnState(String turnState) {
        this.turnState = turnState;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getApproval_man() {
        return approval_man;
    }

    /**
     * Returns the stored text unchanged; this getter has none of the rewriting that getImg_url
     * does.
     */
    public String getApproval_state() {
        return approval_state;
    }

    public String getApproval_time() {
        return approval_time;
    }

    public String getAudit_reason() {
        return audit_reason;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getCarrying_articles() {
        return carrying_articles;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    /**
     * A null or empty value is returned as is. A value containing "http" anywhere, not only at the
     * start, counts as absolute and is returned unchanged. Any other value gets AppConfig.baseUrl
     * in front, e.g. "img/a.jpg" becomes BASE_URL + "img/a.jpg". The stored field itself is never
     * rewritten, so each call rebuilds the string.
     */
    public String getImg_url() {

        // relative paths are prefixed with the server address
        if(!TextUtils.isEmpty(img_url) && !img_url.contains("http")){
            return AppConfig.baseUrl + img_url;
        }
        return img_url;
    }

    public String getInterviewed() {
        return interviewed;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getS_id() {
        return s_id;
    }

    public String getS_sex() {
        return s_sex;
    }

    public String getState() {
        return state;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getType() {
        return type;
    }

    public String getVids() {
        return vids;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getVisitorNames() {
        return visitorNames;
    }

    public String getVisitorNums() {
        return visitorNums;
    }

    public String getVisitor_type() {
        return visitor_type;
    }

    public String getYxName() {
        return yxName;
    }

    public String getZyName() {
        return zyName;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public void setApproval_man(String approval_man) {
        this.approval_man = approval_man;
    }

    public void setApproval_state(String approval_state) {
        this.approval_state = approval_state;
    }

    public void setApproval_time(String approval_time) {
        this.approval_time = approval_time;
    }

    public void setAudit_reason(String audit_reason) {
        this.audit_reason = audit_reason;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setCarrying_articles(String carrying_articles) {
        this.carrying_articles = carrying_articles;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the value unchanged. Storing a value read back from getImg_url keeps the prefixed
     * form, and whether a later read prefixes it again depends on whether AppConfig.baseUrl
     * contains "http".
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInterviewed(String interviewed) {
        this.interviewed = interviewed;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setS_sex(String s_sex) {
        this.s_sex = s_sex;
    }

    /**
     * Changing state does not touch approval_state or turnState.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVids(String vids) {
        this.vids = vids;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public void setVisitorNames(String visitorNames) {
        this.visitorNames = visitorNames;
    }

    public void setVisitorNums(String visitorNums) {
        this.visitorNums = visitorNums;
    }

    public void setVisitor_type(String visitor_type) {
        this.visitor_type = visitor_type;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }

    public void setZyName(String zyName) {
        this.zyName = zyName;
    }


    public String getLftype() {
        return lftype;
    }

    public void setLftype(String lftype) {
        this.lftype = lftype;
    }

    public String getComeReason() {
        return comeReason;
    }

    public void setComeReason(String comeReason) {
        this.comeReason = comeReason;
    }

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }



    /**
     * Named isSelected rather than getSelected, following the JavaBeans convention for boolean
     * properties, so bean-style tools see a property called selected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
