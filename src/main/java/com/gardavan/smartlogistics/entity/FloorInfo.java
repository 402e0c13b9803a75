/*
 * Pairs a floorNum String with a list of RoomInfo objects. The setter stores the list reference as
 * given and the getter returns that same list, so changes made through either are shared.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 楼栋房间信息
 */

public class FloorInfo {

    private String floorNum;
    private List<RoomInfo> roomList;

    public String getFloorNum() {
        return floorNum;
    }

    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public void setRoomList(List<RoomInfo> roomList) {
        this.roomList = roomList;
    }
}
