/*
 * Carries fourteen String fields through plain getters and setters and implements Serializable, so
 * an instance can go through Java object serialization; because every field is a String, default
 * serialization covers the whole object.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

/**
 * Serializable is only a marker here, with no writeObject or readObject, so the field set itself
 * is the serialized form, and adding, removing or retyping a field changes that form.
 */
public class ConsultInfo implements Serializable{
    /**
     * contype and tag are free text; no value is checked against a fixed set.
     */
    private String contype;
    private String replyContent;
    /**
     * imgUrl, listImgUrl and zxUrl are three separate strings; setting one leaves the others as
     * they were.
     */
    private String imgUrl;
    private String s_name;
    private String dxUserId;
    private String title;
    private String listImgUrl;
    private String zcontent;
    private String inputTime;
    private String name;
    private String zxUrl;
    private String tag;
    private String userId;
    private String sId;

    public String getContype() {
        return contype;
    }

    public String getDxUserId() {
        return dxUserId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getListImgUrl() {
        return listImgUrl;
    }

    public String getName() {
        return name;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getS_name() {
        return s_name;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getZcontent() {
        return zcontent;
    }

    public String getZxUrl() {
        return zxUrl;
    }

    /**
     * The lowercase "s" after "get" keeps the name in step with the field and setsId; no Kotlin
     * property is derived from it, so Kotlin calls getsId(). s_name is a separate field with its
     * own accessors.
     */
    public String getsId() {
        return sId;
    }

    public void setContype(String contype) {
        this.contype = contype;
    }

    public void setDxUserId(String dxUserId) {
        this.dxUserId = dxUserId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setListImgUrl(String listImgUrl) {
        this.listImgUrl = listImgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZcontent(String zcontent) {
        this.zcontent = zcontent;
    }

    public void setZxUrl(String zxUrl) {
        this.zxUrl = zxUrl;
    }

    /**
     * Stores the value read back by getsId; null is accepted and returned as null.
     */
    public void setsId(String sId) {
        this.sId = sId;
    }
}
