/*
 * Holds one order record as text fields with plain getters and setters. The exception is
 * getAgreementUrl, which rewrites a relative agreement path into a full address and stores the
 * result back in agreementUrl. The rewrite adds buildsx when it is absent and then
 * AppConfig.baseUrl. Amounts and counts such as feeAll, deposit, days and leftSelectNum stay as
 * text and are never parsed here.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

public class SuiteOrderDetailInfo {
    private String agreementUrl;
    private String applyTime;
    private String bedId;
    private String days;
    private String deposit;
    private String endTime;
    private String feeAll;
    private String feeUnit;
    private String id;
    private String inputUser;
    private String isapply;
    private String leftSelectNum;
    private String passTime;
    private String payType;
    private String proceId;
    private String resource;
    private String rpNumber;
    /**
     * startTime, endTime and days are stored separately; nothing here checks that days matches the
     * span between the two times.
     */
    private String startTime;
    private String stuName;
    private String stuSid;
    private String studentId;

    /**
     * A null or empty value, or any value containing "http", comes back unchanged. Otherwise
     * buildsx is put in front unless it already appears somewhere in the value, then
     * AppConfig.baseUrl is put in front, and the combined text replaces the field. For example, a
     * stored /doc/x.pdf ends up as AppConfig.baseUrl followed by buildsx/doc/x.pdf. Because the
     * field is overwritten, the raw path cannot be read back after the first call.
     */
    public String getAgreementUrl() {
        if (!TextUtils.isEmpty(this.agreementUrl) && !this.agreementUrl.contains("http")) {
            if (!this.agreementUrl.contains("buildsx")) {
                this.agreementUrl = "buildsx" + this.agreementUrl;
            }
            // On a repeat call buildsx is already present, so it is not added twice. baseUrl is
            // added again only if the stored value still lacks "http".
            this.agreementUrl = AppConfig.baseUrl + this.agreementUrl;
        }
        return this.agreementUrl;
    }

    public String getApplyTime() {
        return this.applyTime;
    }

    public String getBedId() {
        return this.bedId;
    }

    public String getDays() {
        return this.days;
    }

    public String getDeposit() {
        return this.deposit;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getFeeAll() {
        return this.feeAll;
    }

    public String getFeeUnit() {
        return this.feeUnit;
    }

    public String getId() {
        return this.id;
    }

    public String getInputUser() {
        return this.inputUser;
    }

    public String getIsapply() {
        return this.isapply;
    }

    public String getLeftSelectNum() {
        return this.leftSelectNum;
    }

    public String getPassTime() {
        return this.passTime;
    }

    public String getPayType() {
        return this.payType;
    }

    public String getProceId() {
        return this.proceId;
    }

    public String getResource() {
        return this.resource;
    }

    public String getRpNumber() {
        return this.rpNumber;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getStuName() {
        return this.stuName;
    }

    public String getStuSid() {
        return this.stuSid;
    }

    public String getStudentId() {
        return this.studentId;
    }

    /**
     * Replaces the field with the raw value, discarding any address an earlier getAgreementUrl
     * call wrote. The rewrite runs again on the next read.
     */
    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setBedId(String bedId) {
        this.bedId = bedId;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFeeAll(String feeAll) {
        this.feeAll = feeAll;
    }

    public void setFeeUnit(String feeUnit) {
        this.feeUnit = feeUnit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public void setLeftSelectNum(String leftSelectNum) {
        this.leftSelectNum = leftSelectNum;
    }

    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProceId(String proceId) {
        this.proceId = proceId;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setRpNumber(String rpNumber) {
        this.rpNumber = rpNumber;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setStuSid(String stuSid) {
        this.stuSid = stuSid;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
