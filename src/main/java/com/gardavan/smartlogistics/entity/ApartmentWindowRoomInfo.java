/*
 * Describes one room by id, name, building name and floorNum, and nests its beds as
 * ApartmentWindowBedInfo entries. The accessors pass values through unchanged.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class ApartmentWindowRoomInfo {
    /**
     * The accessors for this field are named getbId and setbId, with a lowercase b after get and
     * set, and callers must use those exact names.
     */
    private String bId;
    /**
     * getBedList returns the stored list itself rather than a copy, so edits made through the
     * returned list change this room.
     */
    private List<ApartmentWindowBedInfo> bedList;
    private String buildName;
    private String floorNum;
    private String id;
    private String name;

    public List<ApartmentWindowBedInfo> getBedList() {
        return bedList;
    }

    public String getBuildName() {
        return buildName;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getbId() {
        return bId;
    }

    public void setBedList(List<ApartmentWindowBedInfo> bedList) {
        this.bedList = bedList;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }
}
