/*
 * Carries one campus-level summary: id, name and the String counts bedCount, bedHaveCount,
 * buildCount and facultyCount. Values are stored and returned as given and never parsed. It is
 * Serializable through its all-String fields.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class ApartmentWindowCampusInfo implements Serializable {
    /**
     * Has the same field set as ApartmentWindowAreaInfo, but the two types are unrelated, so data
     * moves between them only by copying each field.
     */
    private String bedCount;
    private String bedHaveCount;
    private String buildCount;
    private String facultyCount;
    private String id;
    private String name;

    public String getBedCount() {
        return bedCount;
    }

    public String getBedHaveCount() {
        return bedHaveCount;
    }

    public String getBuildCount() {
        return buildCount;
    }

    public String getFacultyCount() {
        return facultyCount;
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

    public void setBedHaveCount(String bedHaveCount) {
        this.bedHaveCount = bedHaveCount;
    }

    public void setBuildCount(String buildCount) {
        this.buildCount = buildCount;
    }

    public void setFacultyCount(String facultyCount) {
        this.facultyCount = facultyCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
