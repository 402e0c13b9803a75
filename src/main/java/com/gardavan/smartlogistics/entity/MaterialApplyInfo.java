/*
 * Holds one material application: its document number, item code, name and unit, the time of
 * entry, a status tag and a remark. The class is Serializable, so the whole entry can travel in an
 * Intent or a Bundle.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class MaterialApplyInfo implements Serializable {
    private String documentNumber;
    private String code;
    private String name;
    private String unitName;
    /**
     * The input time is kept as a raw String and is not parsed here.
     */
    private String inputTime;
    /**
     * The status codes are stored as a String, so tests must compare text, as in "2".equals(tag);
     * the tag stays null until it is set.
     */
    private String tag;// 0 未提交, 1 已申请, 2 已通过, 3 已驳回, 4 已出库
    private String remark;

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
