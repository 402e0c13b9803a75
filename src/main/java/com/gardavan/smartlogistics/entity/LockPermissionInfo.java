/*
 * Holds one room's lock entry: the room id and name, a link, a model name and a code.
 */
package com.gardavan.smartlogistics.entity;

public class LockPermissionInfo {
    private String roomId;
    private String roomName;
    /**
     * The link, model name and code are all plain Strings stored as given; nothing here checks or
     * parses them.
     */
    private String link;
    private String modelName;
    private String code;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
