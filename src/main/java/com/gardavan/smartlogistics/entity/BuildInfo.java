/*
 * Holds one record of 36 String fields behind plain getters and setters, with only the default
 * constructor, no validation and no derived values. Every field starts as null and changes only
 * through its own setter, so a partly filled object is normal and callers must check each value
 * they read. Fields that hold counts, costs or times are still Strings, so any arithmetic, date
 * handling or parse failure belongs to the caller.
 */
package com.gardavan.smartlogistics.entity;

/**
 * Has no equals, hashCode or toString of its own, so two instances with equal fields are still
 * different objects to collections and comparisons.
 */
public class BuildInfo {
    /**
     * aId, id and lservice_areas_id are three separate identifier fields; setting one never
     * touches another.
     */
    private String aId;
    private String address;
    private String ageLimit;
    private String approval;
    private String areaName;
    private String baseArea;
    private String buildName;
    private String campusName;
    private String completedTime;
    /**
     * cost and the total fields reBedTotal, reHaveBedTotal, roomHaveTotal and roomTotal are text:
     * a value such as "12" must be parsed before it is compared or summed, and nothing here
     * rejects non-numeric text.
     */
    private String cost;
    /**
     * delFlag is a String rather than a boolean, so its meaning depends on whatever text the
     * caller stores; this class gives no value special treatment.
     */
    private String delFlag;
    private String design;
    private String id;
    private String implement;
    /**
     * inputTime, updateTime, completedTime and workTime are kept as text in whatever format the
     * source supplies; nothing here parses them or checks their order.
     */
    private String inputTime;
    private String inputUser;
    private String investChannel;
    /**
     * isApartment, like delFlag, is text, which is why its getter is getIsApartment and not the
     * boolean isX form.
     */
    private String isApartment;
    /**
     * The only snake_case field in the class; its accessors keep the underscores exactly and
     * capitalize only the first letter.
     */
    private String lservice_areas_id;
    private String mainHigh;
    /**
     * name, buildName and usedName are independent, and none is filled from another.
     */
    private String name;
    private String no;
    /**
     * planeSrc and renderingSrc hold plain strings; nothing here loads or checks what they refer
     * to.
     */
    private String planeSrc;
    private String reBedTotal;
    private String reHaveBedTotal;
    private String remark;
    private String renderingSrc;
    private String roomHaveTotal;
    private String roomTotal;
    private String sex;
    private String structure;
    private String tyName;
    private String updateTime;
    private String updateUser;
    private String usedName;
    private String workTime;

    /**
     * Each getter returns the stored reference directly with no default, so an unset field comes
     * back as null.
     */
    public String getAddress() {
        return address;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public String getApproval() {
        return approval;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBaseArea() {
        return baseArea;
    }

    public String getBuildName() {
        return buildName;
    }

    public String getCampusName() {
        return campusName;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getCost() {
        return cost;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getDesign() {
        return design;
    }

    public String getId() {
        return id;
    }

    public String getImplement() {
        return implement;
    }

    public String getInputTime() {
        return inputTime;
    }

    public String getInputUser() {
        return inputUser;
    }

    public String getInvestChannel() {
        return investChannel;
    }

    public String getIsApartment() {
        return isApartment;
    }

    public String getLservice_areas_id() {
        return lservice_areas_id;
    }

    public String getMainHigh() {
        return mainHigh;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getPlaneSrc() {
        return planeSrc;
    }

    public String getReBedTotal() {
        return reBedTotal;
    }

    public String getReHaveBedTotal() {
        return reHaveBedTotal;
    }

    public String getRemark() {
        return remark;
    }

    public String getRenderingSrc() {
        return renderingSrc;
    }

    public String getRoomHaveTotal() {
        return roomHaveTotal;
    }

    public String getRoomTotal() {
        return roomTotal;
    }

    public String getSex() {
        return sex;
    }

    public String getStructure() {
        return structure;
    }

    public String getTyName() {
        return tyName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getUsedName() {
        return usedName;
    }

    public String getWorkTime() {
        return workTime;
    }

    /**
     * The a stays lowercase after get, matching the field aId, which is also why this getter sorts
     * after getWorkTime in the alphabetical run.
     */
    public String getaId() {
        return aId;
    }

    /**
     * Each setter stores its argument unchanged, null or empty included, and returns void, so
     * calls cannot be chained.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBaseArea(String baseArea) {
        this.baseArea = baseArea;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImplement(String implement) {
        this.implement = implement;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setInvestChannel(String investChannel) {
        this.investChannel = investChannel;
    }

    public void setIsApartment(String isApartment) {
        this.isApartment = isApartment;
    }

    public void setLservice_areas_id(String lservice_areas_id) {
        this.lservice_areas_id = lservice_areas_id;
    }

    public void setMainHigh(String mainHigh) {
        this.mainHigh = mainHigh;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPlaneSrc(String planeSrc) {
        this.planeSrc = planeSrc;
    }

    public void setReBedTotal(String reBedTotal) {
        this.reBedTotal = reBedTotal;
    }

    public void setReHaveBedTotal(String reHaveBedTotal) {
        this.reHaveBedTotal = reHaveBedTotal;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRenderingSrc(String renderingSrc) {
        this.renderingSrc = renderingSrc;
    }

    public void setRoomHaveTotal(String roomHaveTotal) {
        this.roomHaveTotal = roomHaveTotal;
    }

    public void setRoomTotal(String roomTotal) {
        this.roomTotal = roomTotal;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setTyName(String tyName) {
        this.tyName = tyName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    /**
     * Counterpart of getaId with the same lowercase a.
     */
    public void setaId(String aId) {
        this.aId = aId;
    }
}
