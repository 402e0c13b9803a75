/*
 * Describes one floor by id, name and floorNum, with the String counts bedCount, bedEmptyCount and
 * bedHaveCount. The accessors pass values through with no conversion.
 */
package com.gardavan.smartlogistics.entity;

public class ApartmentWindowFloorInfo {
    /**
     * The three bed counts are independent fields and none is derived from the others, so changing
     * bedHaveCount leaves bedEmptyCount as it was.
     */
    private String bedCount;
    private String bedEmptyCount;
    private String bedHaveCount;
    /**
     * floorNum is text, so comparing values as strings puts "10" before "9" unless a caller parses
     * them first.
     */
    private String floorNum;
    private String id;
    private String name;

    public String getBedCount() {
        return bedCount;
    }

    public String getBedEmptyCount() {
        return bedEmptyCount;
    }

    public String getBedHaveCount() {
        return bedHaveCount;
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

    public void setBedCount(String bedCount) {
        this.bedCount = bedCount;
    }

    public void setBedEmptyCount(String bedEmptyCount) {
        this.bedEmptyCount = bedEmptyCount;
    }

    public void setBedHaveCount(String bedHaveCount) {
        this.bedHaveCount = bedHaveCount;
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
}
