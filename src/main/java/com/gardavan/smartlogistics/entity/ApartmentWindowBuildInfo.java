/*
 * Carries one building's id and name plus the String counts bedCount, bedHaveCount and
 * facultyCount, each passed through its accessors without conversion. It works with default
 * serialization because every field is a String.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class ApartmentWindowBuildInfo implements Serializable {
    /**
     * Nothing here parses this value or keeps bedHaveCount within it.
     */
    private String bedCount;
    private String bedHaveCount;
    private String facultyCount;
    private String id;
    private String name;

    public String getBedCount() {
        return bedCount;
    }

    public String getBedHaveCount() {
        return bedHaveCount;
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
