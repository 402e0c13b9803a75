/*
 * Holds one record as String fields plus two lists of image strings, with getters and setters that
 * store and return values unchanged. Several pieces of data appear twice in different shapes, such
 * as a single image string beside a list, or bedinfo beside bedinformation. No setter keeps such a
 * pair in step. Image fields are returned raw, with no base URL added as FlowInfo's getters do.
 * All fields start as null.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 违纪登记，扣分项列表
 */

public class IllegalInfo {

    private String addPerson;
    /**
     * bedinfo and bedinformation are separate fields. Reading one after setting only the other
     * returns null.
     */
    private String bedinfo;
    private String bedinformation;
    private String brand;
    private String checkDate;
    private String checkPerson;
    private String className;
    private String createDate;
    /**
     * forenimgUrl and handerimgUrl are single Strings kept alongside forenimgUrlArray and
     * handerimgUrlArray. The setters do not split or join between the two forms. A caller that
     * fills only the list therefore sees null from the String getter, and the reverse.
     */
    private String forenimgUrl;
    private String handerimgUrl;
    /**
     * The list setters keep the reference passed in and the getters return that same object, so
     * changes made through a returned list show up in this record. A null list is returned as
     * null.
     */
    private List<String> forenimgUrlArray;
    private List<String> handerimgUrlArray;
    private String studentimgUrl;
    /**
     * forensicsSrc and handerSrc are further Strings held apart from the url fields above, and
     * none of their setters updates another field.
     */
    private String forensicsSrc;
    private String handerSrc;
    private String handleroption;
    private String handler;
    private String handlertype;
    private String id;
    /**
     * img_url, portrait_url and studentimgUrl are three independent image-related Strings, each
     * returned exactly as stored.
     */
    private String img_url;
    /**
     * isImport is a String rather than a boolean, so callers test it by comparing text and must
     * allow for null.
     */
    private String isImport;
    private String model;
    private String modifyDate;
    private String peccancyId;
    private String peccancyName;
    private String portrait_url;
    private String power;
    private String purpose;
    private String remarks;
    private String studentCode;
    /**
     * studentId, studentCode and sId are three separate fields, and nothing here copies one into
     * another.
     */
    private String studentId;
    private String studentMobile;
    private String studentName;
    private String tag;
    /**
     * type and handlertype are independent Strings with no allowed values defined here, so any
     * meaning comes from comparisons made by callers.
     */
    private String type;

    /**
     * Its accessors are getsId and setsId, with a lowercase s after get and set. There is no
     * getSId or setSId method.
     */
    private String sId;
    private String updatePerson;

    public String getAddPerson() {
        return addPerson;
    }

    public String getBedinfo() {
        return bedinfo;
    }

    public String getBedinformation() {
        return bedinformation;
    }

    public String getBrand() {
        return brand;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCheckPerson() {
        return checkPerson;
    }

    public String getClassName() {
        return className;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getForenimgUrl() {
        return forenimgUrl;
    }

    public List<String> getForenimgUrlArray() {
        return forenimgUrlArray;
    }

    public String getForensicsSrc() {
        return forensicsSrc;
    }

    public String getHanderSrc() {
        return handerSrc;
    }

    public String getHanderimgUrl() {
        return handerimgUrl;
    }

    public List<String> getHanderimgUrlArray() {
        return handerimgUrlArray;
    }

    public String getHandler() {
        return handler;
    }

    public String getHandleroption() {
        return handleroption;
    }

    public String getHandlertype() {
        return handlertype;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIsImport() {
        return isImport;
    }

    public String getModel() {
        return model;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getPeccancyId() {
        return peccancyId;
    }

    public String getPeccancyName() {
        return peccancyName;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public String getPower() {
        return power;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentMobile() {
        return studentMobile;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentimgUrl() {
        return studentimgUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getUpdatePerson() {
        return updatePerson;
    }

    public String getsId() {
        return sId;
    }

    public void setAddPerson(String addPerson) {
        this.addPerson = addPerson;
    }

    public void setBedinfo(String bedinfo) {
        this.bedinfo = bedinfo;
    }

    public void setBedinformation(String bedinformation) {
        this.bedinformation = bedinformation;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckPerson(String checkPerson) {
        this.checkPerson = checkPerson;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setForenimgUrl(String forenimgUrl) {
        this.forenimgUrl = forenimgUrl;
    }

    public void setForenimgUrlArray(List<String> forenimgUrlArray) {
        this.forenimgUrlArray = forenimgUrlArray;
    }

    public void setForensicsSrc(String forensicsSrc) {
        this.forensicsSrc = forensicsSrc;
    }

    public void setHanderSrc(String handerSrc) {
        this.handerSrc = handerSrc;
    }

    public void setHanderimgUrl(String handerimgUrl) {
        this.handerimgUrl = handerimgUrl;
    }

    public void setHanderimgUrlArray(List<String> handerimgUrlArray) {
        this.handerimgUrlArray = handerimgUrlArray;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setHandleroption(String handleroption) {
        this.handleroption = handleroption;
    }

    public void setHandlertype(String handlertype) {
        this.handlertype = handlertype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIsImport(String isImport) {
        this.isImport = isImport;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setPeccancyId(String peccancyId) {
        this.peccancyId = peccancyId;
    }

    public void setPeccancyName(String peccancyName) {
        this.peccancyName = peccancyName;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStudentCode(String studentCode) {
        this.studentCode = studentCode;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentMobile(String studentMobile) {
        this.studentMobile = studentMobile;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentimgUrl(String studentimgUrl) {
        this.studentimgUrl = studentimgUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatePerson(String updatePerson) {
        this.updatePerson = updatePerson;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }
}
