/*
 * Holds one record of text fields and two flags, enable and selected, read and written through
 * plain getters and setters. getImgUrl is the exception. It turns a stored relative image path
 * into a full address by adding "buildsx" when that text is absent and then AppConfig.baseUrl, and
 * it writes the result back into imgUrl, so reading the value changes the object. enable starts
 * true and selected starts false, so a new object counts as enabled but not selected until a
 * setter says otherwise.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

public class SuiteInfo {
    /**
     * Returned as stored, without the address rewriting that getImgUrl applies to imgUrl.
     */
    private String allViewImgUrl;
    private String assetsName;
    private String assetsNameRoom;
    private String bedInfo;
    private String bedTypeId;
    private String bedTypeName;
    private String doorOnLine;
    private String doorState;
    /**
     * Set to true at construction, unlike selected. An object whose setEnable is never called
     * keeps true.
     */
    private boolean enable = true;
    private String faceName;
    /**
     * fee and feeUnit are separate text fields; the amount is not parsed or combined with its unit
     * here.
     */
    private String fee;
    private String feeUnit;
    private String hbdName;
    private String home_address;
    private String hrTypeId;
    private String hsrName;
    private String id;
    /**
     * Holds either the raw image path or the rewritten address. After the first getImgUrl call on
     * a relative value, it holds the full rewritten form.
     */
    private String imgUrl;
    private String inputTime;
    private String inputUser;
    /**
     * isLowPower, isRepair and isReserve are text, not booleans, so callers have to compare their
     * contents rather than test them directly.
     */
    private String isLowPower;
    private String isRepair;
    private String isReserve;
    private String lastDay;
    private String margin;
    private String mobile;
    private String name;
    private String orgName;
    private String powerId;
    private String powerName;
    private String remark;
    private String roomArea;
    private String roomFace;
    private String roomInfo;
    private String roomTypeName;
    private String s_name;
    /**
     * Starts false and changes only through setSelected. It is held apart from enable, so an entry
     * can be selected while not enabled.
     */
    private boolean selected;
    private String smallRoomSex;
    /**
     * state and doorState are independent text fields; neither is derived from the other.
     */
    private String state;
    private String typeId;
    private String typeName;
    private String updateTime;
    private String updateUser;
    private String rId;

    public String getAllViewImgUrl() {
        return this.allViewImgUrl;
    }

    public String getAssetsName() {
        return this.assetsName;
    }

    public String getAssetsNameRoom() {
        return this.assetsNameRoom;
    }

    public String getBedInfo() {
        return this.bedInfo;
    }

    public String getBedTypeId() {
        return this.bedTypeId;
    }

    public String getBedTypeName() {
        return this.bedTypeName;
    }

    public String getDoorOnLine() {
        return this.doorOnLine;
    }

    public String getDoorState() {
        return this.doorState;
    }

    public String getFaceName() {
        return this.faceName;
    }

    public String getFee() {
        return this.fee;
    }

    public String getFeeUnit() {
        return this.feeUnit;
    }

    public String getHbdName() {
        return this.hbdName;
    }

    public String getHome_address() {
        return this.home_address;
    }

    public String getHrTypeId() {
        return this.hrTypeId;
    }

    public String getHsrName() {
        return this.hsrName;
    }

    public String getId() {
        return this.id;
    }

    /**
     * A null or empty value, or one that already contains "http" anywhere, is returned without
     * change. Otherwise "buildsx" is put in front of the path unless that text already occurs
     * somewhere in it, and then AppConfig.baseUrl is put in front of that. The final order is
     * baseUrl, then buildsx, then the path. For example, /a.jpg becomes buildsx/a.jpg and then
     * AppConfig.baseUrl followed by buildsx/a.jpg. The result is stored back in imgUrl before it
     * is returned, so the raw path is gone after the first call.
     */
    public String getImgUrl() {
        if (!TextUtils.isEmpty(this.imgUrl) && !this.imgUrl.contains("http")) {
            if (!this.imgUrl.contains("buildsx")) {
                // Runs before the baseUrl step, so after both additions buildsx sits between the
                // base address and the path. A value that already includes buildsx anywhere skips
                // this step.
                this.imgUrl = "buildsx" + this.imgUrl;
            }
            // Writing back to the field means a second call sees the rewritten value. buildsx is
            // not added again because it is now present, and baseUrl is added again only if the
            // stored value still lacks "http".
            this.imgUrl = AppConfig.baseUrl + this.imgUrl;
        }
        return this.imgUrl;
    }

    public String getInputTime() {
        return this.inputTime;
    }

    public String getInputUser() {
        return this.inputUser;
    }

    public String getIsLowPower() {
        return this.isLowPower;
    }

    public String getIsRepair() {
        return this.isRepair;
    }

    public String getIsReserve() {
        return this.isReserve;
    }

    public String getLastDay() {
        return this.lastDay;
    }

    public String getMargin() {
        return this.margin;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public String getPowerId() {
        return this.powerId;
    }

    public String getPowerName() {
        return this.powerName;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getRoomArea() {
        return this.roomArea;
    }

    public String getRoomFace() {
        return this.roomFace;
    }

    public String getRoomInfo() {
        return this.roomInfo;
    }

    public String getRoomTypeName() {
        return this.roomTypeName;
    }

    public String getS_name() {
        return this.s_name;
    }

    public String getSmallRoomSex() {
        return this.smallRoomSex;
    }

    public String getState() {
        return this.state;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdateUser() {
        return this.updateUser;
    }

    public String getrId() {
        return this.rId;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAllViewImgUrl(String allViewImgUrl) {
        this.allViewImgUrl = allViewImgUrl;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

    public void setAssetsNameRoom(String assetsNameRoom) {
        this.assetsNameRoom = assetsNameRoom;
    }

    public void setBedInfo(String bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setBedTypeId(String bedTypeId) {
        this.bedTypeId = bedTypeId;
    }

    public void setBedTypeName(String bedTypeName) {
        this.bedTypeName = bedTypeName;
    }

    public void setDoorOnLine(String doorOnLine) {
        this.doorOnLine = doorOnLine;
    }

    public void setDoorState(String doorState) {
        this.doorState = doorState;
    }

    /**
     * Overrides the true default; calling it with false is the only way to make isEnable report
     * false.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeUnit(String feeUnit) {
        this.feeUnit = feeUnit;
    }

    public void setHbdName(String hbdName) {
        this.hbdName = hbdName;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public void setHrTypeId(String hrTypeId) {
        this.hrTypeId = hrTypeId;
    }

    public void setHsrName(String hsrName) {
        this.hsrName = hsrName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the value as given, replacing any address an earlier getImgUrl call wrote. The next
     * getImgUrl call applies the rewrite to this new value.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }

    public void setInputUser(String inputUser) {
        this.inputUser = inputUser;
    }

    public void setIsLowPower(String isLowPower) {
        this.isLowPower = isLowPower;
    }

    public void setIsRepair(String isRepair) {
        this.isRepair = isRepair;
    }

    public void setIsReserve(String isReserve) {
        this.isReserve = isReserve;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPowerId(String powerId) {
        this.powerId = powerId;
    }

    public void setPowerName(String powerName) {
        this.powerName = powerName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoomArea(String roomArea) {
        this.roomArea = roomArea;
    }

    public void setRoomFace(String roomFace) {
        this.roomFace = roomFace;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSmallRoomSex(String smallRoomSex) {
        this.smallRoomSex = smallRoomSex;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }
}
