/*
 * Holds one record as String fields, an int id and four lists of MediaInfo, with only plain
 * getters and setters. Nothing is parsed, validated or derived: each getter returns exactly what
 * its setter stored, so a list never set is null rather than empty and callers must check it
 * before iterating. Unlike RegisterInfo.getImg_url, the URL-like fields here come back raw, with
 * no base address added.
 */
package com.gardavan.smartlogistics.entity;

import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import java.util.List;

public class RepairDetailInfo {
    /**
     * id is an int, so a record whose id was never set reads as 0 and can't be told apart from one
     * set to 0.
     */
    private int id;
    private String slrName;
    private String type;
    private String person;
    private String telephone;
    private String address;
    /**
     * bxResource and bxSource are two distinct fields; a value written to one is not visible
     * through the other's getter.
     */
    private String bxResource;
    private String wuliao;
    private String bxSource;
    /**
     * imgUrl, tpUrl and description_img are stored and returned untouched, so if a stored value is
     * relative the caller must add any base address itself before loading it.
     */
    private String imgUrl;
    private String gongshi;
    private String myGoods;
    private String tpUrl;
    private String description_img;
    private String myWorkTime;
    private String reson;
    private String lrepair;
    private String date;
    private String cxdwName;
    /**
     * workerId and workerName are set independently, and nothing here keeps a name matched to its
     * id.
     */
    private String workerId;
    private String user_id;
    private String response;
    private String schoolAreaName;
    /**
     * buildingName, areaName and schoolAreaName are stored apart from address, and nothing here
     * joins them into one string.
     */
    private String buildingName;
    private String areaName;
    private String itemName;
    private String applyPerson;
    /**
     * cxdwName and xzcxdwmc are distinct fields with separate accessors.
     */
    private String xzcxdwmc;
    private String workerName;
    private String audit_opinion;
    /**
     * stutelphone and telephone are separate fields, and reading one never falls back to the other
     * when it is null.
     */
    private String stutelphone;
    /**
     * repairF, repairH, repairQ and repairW each hold their own list. Their getters return the
     * stored list object itself, so adding to it changes this record's contents, and passing null
     * to a setter clears that field.
     */
    private List<MediaInfo> repairF;
    private List<MediaInfo> repairH;
    private List<MediaInfo> repairQ;
    private List<MediaInfo> repairW;

    public String getAddress() {
        return address;
    }

    public String getApplyPerson() {
        return applyPerson;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAudit_opinion() {
        return audit_opinion;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getBxResource() {
        return bxResource;
    }

    public String getBxSource() {
        return bxSource;
    }

    public String getCxdwName() {
        return cxdwName;
    }

    public String getDate() {
        return date;
    }

    public String getDescription_img() {
        return description_img;
    }

    public String getGongshi() {
        return gongshi;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemName() {
        return itemName;
    }

    public String getLrepair() {
        return lrepair;
    }

    public String getMyGoods() {
        return myGoods;
    }

    public String getMyWorkTime() {
        return myWorkTime;
    }

    public String getPerson() {
        return person;
    }

    public List<MediaInfo> getRepairF() {
        return repairF;
    }

    public List<MediaInfo> getRepairH() {
        return repairH;
    }

    public List<MediaInfo> getRepairQ() {
        return repairQ;
    }

    public List<MediaInfo> getRepairW() {
        return repairW;
    }

    public String getReson() {
        return reson;
    }

    public String getResponse() {
        return response;
    }

    public String getSchoolAreaName() {
        return schoolAreaName;
    }

    public String getSlrName() {
        return slrName;
    }

    public String getStutelphone() {
        return stutelphone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTpUrl() {
        return tpUrl;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWorkerId() {
        return workerId;
    }

    public String getWorkerName() {
        return workerName;
    }


    public String getWuliao() {
        return wuliao;
    }

    public String getXzcxdwmc() {
        return xzcxdwmc;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplyPerson(String applyPerson) {
        this.applyPerson = applyPerson;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAudit_opinion(String audit_opinion) {
        this.audit_opinion = audit_opinion;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setBxResource(String bxResource) {
        this.bxResource = bxResource;
    }

    public void setBxSource(String bxSource) {
        this.bxSource = bxSource;
    }

    public void setCxdwName(String cxdwName) {
        this.cxdwName = cxdwName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription_img(String description_img) {
        this.description_img = description_img;
    }

    public void setGongshi(String gongshi) {
        this.gongshi = gongshi;
    }

    /**
     * setId takes an int, so a caller holding a String id must convert it first; nothing here
     * parses text.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLrepair(String lrepair) {
        this.lrepair = lrepair;
    }

    public void setMyGoods(String myGoods) {
        this.myGoods = myGoods;
    }

    public void setMyWorkTime(String myWorkTime) {
        this.myWorkTime = myWorkTime;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setRepairF(List<MediaInfo> repairF) {
        this.repairF = repairF;
    }

    public void setRepairH(List<MediaInfo> repairH) {
        this.repairH = repairH;
    }

    public void setRepairQ(List<MediaInfo> repairQ) {
        this.repairQ = repairQ;
    }

    public void setRepairW(List<MediaInfo> repairW) {
        this.repairW = repairW;
    }

    public void setReson(String reson) {
        this.reson = reson;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setSchoolAreaName(String schoolAreaName) {
        this.schoolAreaName = schoolAreaName;
    }

    public void setSlrName(String slrName) {
        this.slrName = slrName;
    }

    public void setStutelphone(String stutelphone) {
        this.stutelphone = stutelphone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTpUrl(String tpUrl) {
        this.tpUrl = tpUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setWuliao(String wuliao) {
        this.wuliao = wuliao;
    }

    public void setXzcxdwmc(String xzcxdwmc) {
        this.xzcxdwmc = xzcxdwmc;
    }
}
