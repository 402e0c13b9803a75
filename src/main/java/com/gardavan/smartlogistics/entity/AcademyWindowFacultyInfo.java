/*
 * Carries one row of counts under the yxId and yxName identifiers: stuCount, classCount,
 * majorCount, bedHaveCount and bedNoHaveCount. Each field is a String that its accessor pair
 * stores and returns unchanged, with no parsing or checks.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

/**
 * Implements Serializable and has only String fields, so default Java serialization can write the
 * whole object. Adding a field of a non-serializable type would make writing it fail.
 */
public class AcademyWindowFacultyInfo implements Serializable {
    /**
     * Counts arrive and stay as text, so a caller doing arithmetic must parse them and handle null
     * or non-numeric values itself.
     */
    private String bedHaveCount;
    private String bedNoHaveCount;
    private String classCount;
    private String majorCount;
    private String stuCount;
    private String yxId;
    private String yxName;

    public String getBedHaveCount() {
        return bedHaveCount;
    }

    public String getBedNoHaveCount() {
        return bedNoHaveCount;
    }

    public String getClassCount() {
        return classCount;
    }

    public String getMajorCount() {
        return majorCount;
    }

    public String getStuCount() {
        return stuCount;
    }

    public String getYxId() {
        return yxId;
    }

    public String getYxName() {
        return yxName;
    }

    public void setBedHaveCount(String bedHaveCount) {
        this.bedHaveCount = bedHaveCount;
    }

    public void setBedNoHaveCount(String bedNoHaveCount) {
        this.bedNoHaveCount = bedNoHaveCount;
    }

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    public void setMajorCount(String majorCount) {
        this.majorCount = majorCount;
    }

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }
}
