/*
 * Describes one room by its area, building and room names plus its id, and nests that room's beds
 * as a list of AcademyWindowBedInfo. Unlike the count classes, it does not implement Serializable.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class AcademyWindowRoomInfo {
    private String areaName;
    /**
     * The getter returns the same list object the setter received, so changes made through either
     * reference are seen by both; the field is null until setBedList is called.
     */
    private List<AcademyWindowBedInfo> bedList;
    private String buildName;
    private String roomId;
    private String roomName;

    public String getAreaName() {
        return areaName;
    }

    public List<AcademyWindowBedInfo> getBedList() {
        return bedList;
    }

    public String getBuildName() {
        return buildName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBedList(List<AcademyWindowBedInfo> bedList) {
        this.bedList = bedList;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
