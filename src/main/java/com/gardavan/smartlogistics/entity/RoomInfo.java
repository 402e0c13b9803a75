/*
 * Describes one dorm room: its place by campus, building, area and floor, its beds, its lock and
 * the lock's link settings, a UserInfo, and related lists. Every field has a plain getter and
 * setter, except that getRoomImage turns a relative image path into a full URL by prefixing
 * AppConfig.baseUrl and writing the result back into the field. Counts and amounts such as margin
 * and reEmptyBedTotal are kept as Strings, while total is an int, so only total defaults to 0 when
 * unset.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

import java.util.List;

/**
 * 宿舍信息
 */

public class RoomInfo {

    private String rtName;
    // 宿舍类型名称
    private String tyName;
    private String isUse;
    private String lockSn;
    private String id;
    // 宿舍id
    private String roomId;
    // 宿舍等级
    private String roomStand;
    // 宿舍号长名字
    private String roomName;
    // 宿舍号最后一级名字
    private String name;
    private String areaId;
    private String areaName;
    private String buildName;
    private String campusName;
    /**
     * roomStandard is a separate field from roomStand, with its own accessors; setting one leaves
     * the other unchanged.
     */
    private String roomStandard;
    // 宿舍费用
    private String margin;
    private String lockId;
    private String buildId;
    private String campusId;
    // 宿舍性别
    private String roomSex;
    private String lockName;
    private String lockMac;
    // 宿舍图片
    private String roomImage;
    /**
     * The five UUID fields are kept as plain Strings. Nothing in this class parses them into UUID
     * objects or checks their format, so a malformed value only surfaces where it is converted.
     */
    private String readServiceUuid;
    private String readCharacteristicUuid;
    private String writeCharacteristicUuid;
    private String writeServiceUuid;
    private String readDescriptorUuid;
    // 楼层
    private String floorNum;
    private String lockState;
    private String password;
    /**
     * bedInfo2 is a single String with no link in code to the bedInfo list below; each is set and
     * read on its own.
     */
    private String bedInfo2;
    private String lockPin;
    private String lockNum;
    private String payMark;
    /**
     * Both bed totals are Strings, unlike total, so they read back as null rather than 0 when
     * unset and must be parsed before any arithmetic.
     */
    private String reEmptyBedTotal;
    private String reHaveBedTotal;
    /**
     * This is the only numeric field, and it is not computed from bedInfo or from the bed total
     * Strings.
     */
    private int total;
    private UserInfo stu;
    private List<BedInfo> bedInfo;
    /**
     * hsr and sbList hold the same element type but are separate list references; each setter
     * stores the caller's list as is.
     */
    private List<SuiteInfo> hsr;
    private List<SuiteInfo> sbList;
    /**
     * Raw bytes are kept by reference: setCommand stores the caller's array and getCommand returns
     * that same array, so writing into either side changes what this object holds.
     */
    private byte[] command;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Returns the list reference itself, so changes through it alter this room's bedInfo; it is
     * null when no list was set.
     */
    public List<BedInfo> getBedInfo() {
        return bedInfo;
    }

    public String getBedInfo2() {
        return bedInfo2;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getBuildName() {
        return buildName;
    }

    public String getCampusId() {
        return campusId;
    }

    public String getCampusName() {
        return campusName;
    }

    public byte[] getCommand() {
        return command;
    }

    /**
     * Held as a String, so sorting by this value as is compares text, where "10" orders before
     * "9".
     */
    public String getFloorNum() {
        return floorNum;
    }

    public List<SuiteInfo> getHsr() {
        return hsr;
    }

    public String getId() {
        return id;
    }

    public String getIsUse() {
        return isUse;
    }

    public String getLockId() {
        return lockId;
    }

    public String getLockMac() {
        return lockMac;
    }

    public String getLockName() {
        return lockName;
    }

    public String getLockNum() {
        return lockNum;
    }

    public String getLockPin() {
        return lockPin;
    }

    public String getLockSn() {
        return lockSn;
    }

    public String getLockState() {
        return lockState;
    }

    public String getMargin() {
        return margin;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPayMark() {
        return payMark;
    }

    public String getReEmptyBedTotal() {
        return reEmptyBedTotal;
    }

    public String getReHaveBedTotal() {
        return reHaveBedTotal;
    }

    public String getReadCharacteristicUuid() {
        return readCharacteristicUuid;
    }

    public String getReadDescriptorUuid() {
        return readDescriptorUuid;
    }

    public String getReadServiceUuid() {
        return readServiceUuid;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Reading this getter can rewrite the field. A non-empty roomImage that does not contain
     * "http" anywhere gets AppConfig.baseUrl prefixed and stored back. For example, "a/b.jpg"
     * becomes imageBaseUrl + "a/b.jpg".
     */
    public String getRoomImage() {
        // TextUtils.isEmpty treats both null and "" as empty, so those are returned untouched. The
        // test is a substring search, so a relative path such as "pics/httpdocs/1.jpg" also
        // contains "http" and is returned without the prefix.
        if (!TextUtils.isEmpty(this.roomImage) && !this.roomImage.contains("http")) {
            // Because the result is assigned back to the field, later calls test the already
            // prefixed string instead of the value originally set.
            this.roomImage = AppConfig.baseUrl + this.roomImage;
        }
        return roomImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomSex() {
        return roomSex;
    }

    public String getRoomStand() {
        return roomStand;
    }

    public String getRoomStandard() {
        return roomStandard;
    }

    public String getRtName() {
        return rtName;
    }

    public List<SuiteInfo> getSbList() {
        return sbList;
    }

    public UserInfo getStu() {
        return stu;
    }

    public int getTotal() {
        return total;
    }

    public String getTyName() {
        return tyName;
    }

    public String getWriteCharacteristicUuid() {
        return writeCharacteristicUuid;
    }

    public String getWriteServiceUuid() {
        return writeServiceUuid;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBedInfo(List<BedInfo> bedInfo) {
        this.bedInfo = bedInfo;
    }

    public void setBedInfo2(String bedInfo2) {
        this.bedInfo2 = bedInfo2;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setHsr(List<SuiteInfo> hsr) {
        this.hsr = hsr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public void setLockNum(String lockNum) {
        this.lockNum = lockNum;
    }

    public void setLockPin(String lockPin) {
        this.lockPin = lockPin;
    }

    public void setLockSn(String lockSn) {
        this.lockSn = lockSn;
    }

    public void setLockState(String lockState) {
        this.lockState = lockState;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayMark(String payMark) {
        this.payMark = payMark;
    }

    public void setReEmptyBedTotal(String reEmptyBedTotal) {
        this.reEmptyBedTotal = reEmptyBedTotal;
    }

    public void setReHaveBedTotal(String reHaveBedTotal) {
        this.reHaveBedTotal = reHaveBedTotal;
    }

    public void setReadCharacteristicUuid(String readCharacteristicUuid) {
        this.readCharacteristicUuid = readCharacteristicUuid;
    }

    public void setReadDescriptorUuid(String readDescriptorUuid) {
        this.readDescriptorUuid = readDescriptorUuid;
    }

    public void setReadServiceUuid(String readServiceUuid) {
        this.readServiceUuid = readServiceUuid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Replaces the stored path outright, including one that getRoomImage already prefixed. A new
     * relative value set here is prefixed on the next getRoomImage call unless it contains "http".
     */
    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomSex(String roomSex) {
        this.roomSex = roomSex;
    }

    public void setRoomStand(String roomStand) {
        this.roomStand = roomStand;
    }

    public void setRoomStandard(String roomStandard) {
        this.roomStandard = roomStandard;
    }

    public void setRtName(String rtName) {
        this.rtName = rtName;
    }

    public void setSbList(List<SuiteInfo> sbList) {
        this.sbList = sbList;
    }

    public void setStu(UserInfo stu) {
        this.stu = stu;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTyName(String tyName) {
        this.tyName = tyName;
    }

    public void setWriteCharacteristicUuid(String writeCharacteristicUuid) {
        this.writeCharacteristicUuid = writeCharacteristicUuid;
    }

    public void setWriteServiceUuid(String writeServiceUuid) {
        this.writeServiceUuid = writeServiceUuid;
    }

}
