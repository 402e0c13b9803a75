/*
 * Holds one record as fifteen String fields with plain accessors, except that the two image
 * getters derive their result instead of returning the stored text. getImageUrl and getImg each
 * put AppConfig.baseUrl in front of a non-empty value that does not contain "http". A setter
 * followed by a getter can therefore return a longer string than was stored. The stored fields are
 * never rewritten, so the prefix is rebuilt on every call.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

/**
 * 首页流程
 */

public class FlowInfo {

    private String applyId;
    private String auditType;
    private String bedInfo;
    private String content;
    private String imageUrl;
    private String img;
    private String inputTime;
    private String name;
    private String personName;
    private String reason;
    private String roName;
    private String s_name;
    private String state;
    private String time;
    private String userName;

    public String getApplyId() {
        return applyId;
    }

    public String getAuditType() {
        return auditType;
    }

    public String getBedInfo() {
        return bedInfo;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        // 相对路径补全为完整地址
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains("http")) {
            // For example, a stored "upload/a.png" yields AppConfig.baseUrl followed directly by
            // "upload/a.png". No separator is added, so a slash must already be on one side of the
            // join.
            return AppConfig.baseUrl + imageUrl;
        } else {
            return imageUrl;
        }
    }

    public String getImg() {
        // Same rule as getImageUrl, applied to the separate img field. The two fields are not
        // linked, so each must be set on its own.
        if (!TextUtils.isEmpty(img) && !img.contains("http")) {
            return AppConfig.baseUrl + img;
        } else {
            return img;
        }
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getName() {
        return name;
    }

    public String getPersonName() {
        return personName;
    }

    public String getReason() {
        return reason;
    }

    public String getRoName() {
        return roName;
    }

    public String getS_name() {
        return s_name;
    }

    /**
     * Kept as raw text. Nothing here maps it to a fixed set of states, so callers compare String
     * values and must allow for null.
     */
    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoName(String roName) {
        this.roName = roName;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
