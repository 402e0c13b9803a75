/*
 * Holds one record as String fields plus an int csTime and a boolean selected, with only plain
 * getters and setters. Values are stored and returned as given, with no parsing or checks, so
 * workerCount and the date and time fields stay text for the caller to convert. selected can be
 * changed on its own through setSelected and reads false until then.
 */
package com.gardavan.smartlogistics.entity;

public class RepairInfo {
    private String name;
    private String applyPerson;
    private String managementName;
    private String schoolAreaName;
    private String buildingName;
    private String areaName;
    private String title;
    /**
     * cId's accessors are getcId and setcId, with a lowercase c after get and set, so a search for
     * getCId finds nothing.
     */
    private String cId;
    private String description;
    private String content;
    private String typeName;
    private String id;
    private String items_no;
    /**
     * workerCount is a String, so a count such as "3" must be parsed before use, and a non-numeric
     * value is stored without error.
     */
    private String workerCount;
    private String address;
    private String telephone;
    private String completion_input_time;
    private String repairContent;
    /**
     * lserviceTypeId and lservice_type_id are two separate fields with their own accessors.
     * Writing one does not update the other, so code that reads one must be paired with code that
     * writes that same one.
     */
    private String lserviceTypeId;
    private String lserviceItemId;
    private String lservice_type_id;
    /**
     * imgUrl, url and description_img are returned exactly as stored, with no base address
     * prepended the way RegisterInfo.getImg_url does.
     */
    private String imgUrl;
    private String user_id;
    /**
     * itemtype, typeName and itemName are distinct fields, and none is filled in from another.
     */
    private String itemtype;
    private String document_number;
    private String description_img;
    /**
     * createDate, giveDate, modifyDate, completion_input_time and pjTime are all kept as text, so
     * ordering or comparing them needs parsing by the caller. Comparing the raw strings gives the
     * right order only if they share one fixed format.
     */
    private String createDate;
    private String giveDate;
    private String modifyDate;
    private String remarks;
    private String itemName;
    private String isOut;
    /**
     * state and subState are separate strings, and nothing here checks that a subState fits its
     * state.
     */
    private String state;
    private String subState;
    /**
     * workerName and workerNames are independent strings; neither is built from the other, so both
     * must be set wherever both are read.
     */
    private String workerName;
    private String workerNames;
    private String pjTime;
    private String url;
    /**
     * csTime is an int and defaults to 0, so an unset value and a real 0 look the same to callers.
     */
    private int csTime;
    /**
     * selected starts false for each new instance and changes only through setSelected.
     */
    private boolean selected;

    public String getAddress() {
        return address;
    }

    public String getApplyPerson() {
        return applyPerson;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getCompletion_input_time() {
        return completion_input_time;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getCsTime() {
        return csTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_img() {
        return description_img;
    }

    public String getDocument_number() {
        return document_number;
    }

    public String getGiveDate() {
        return giveDate;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsOut() {
        return isOut;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItems_no() {
        return items_no;
    }

    public String getItemtype() {
        return itemtype;
    }

    public String getLserviceItemId() {
        return lserviceItemId;
    }

    public String getLserviceTypeId() {
        return lserviceTypeId;
    }

    public String getLservice_type_id() {
        return lservice_type_id;
    }

    public String getManagementName() {
        return managementName;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public String getName() {
        return name;
    }

    public String getPjTime() {
        return pjTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public String getSchoolAreaName() {
        return schoolAreaName;
    }

    public String getState() {
        return state;
    }

    public String getSubState() {
        return subState;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWorkerCount() {
        return workerCount;
    }

    public String getWorkerName() {
        return workerName;
    }

    public String getWorkerNames() {
        return workerNames;
    }

    public String getcId() {
        return cId;
    }

    /**
     * Uses the is prefix because selected is a primitive boolean, so it never returns null.
     */
    public boolean isSelected() {
        return selected;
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

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setCompletion_input_time(String completion_input_time) {
        this.completion_input_time = completion_input_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCsTime(int csTime) {
        this.csTime = csTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_img(String description_img) {
        this.description_img = description_img;
    }

    public void setDocument_number(String document_number) {
        this.document_number = document_number;
    }

    public void setGiveDate(String giveDate) {
        this.giveDate = giveDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsOut(String isOut) {
        this.isOut = isOut;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItems_no(String items_no) {
        this.items_no = items_no;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public void setLserviceItemId(String lserviceItemId) {
        this.lserviceItemId = lserviceItemId;
    }

    public void setLserviceTypeId(String lserviceTypeId) {
        this.lserviceTypeId = lserviceTypeId;
    }

    public void setLservice_type_id(String lservice_type_id) {
        this.lservice_type_id = lservice_type_id;
    }

    public void setManagementName(String managementName) {
        this.managementName = managementName;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPjTime(String pjTime) {
        this.pjTime = pjTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    public void setSchoolAreaName(String schoolAreaName) {
        this.schoolAreaName = schoolAreaName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubState(String subState) {
        this.subState = subState;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWorkerCount(String workerCount) {
        this.workerCount = workerCount;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setWorkerNames(String workerNames) {
        this.workerNames = workerNames;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
