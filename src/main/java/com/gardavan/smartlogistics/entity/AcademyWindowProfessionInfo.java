/*
 * Carries one row of counts under the zyId and zyName identifiers, alongside class, student and
 * bed counts. The accessors store and return each String unchanged, so nothing here converts or
 * validates a value.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

/**
 * Works with default Java serialization because every field is a String; any new field must also
 * be serializable for that to keep working.
 */
public class AcademyWindowProfessionInfo implements Serializable {
    /**
     * Text rather than a number; no check ties it to stuCount.
     */
    private String bedHaveCount;
    private String bedNoHaveCount;
    private String classCount;
    private String stuCount;
    private String zyId;
    private String zyName;

    public String getBedHaveCount() {
        return bedHaveCount;
    }

    public String getBedNoHaveCount() {
        return bedNoHaveCount;
    }

    public String getClassCount() {
        return classCount;
    }

    public String getStuCount() {
        return stuCount;
    }

    public String getZyId() {
        return zyId;
    }

    public String getZyName() {
        return zyName;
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

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }

    public void setZyId(String zyId) {
        this.zyId = zyId;
    }

    public void setZyName(String zyName) {
        this.zyName = zyName;
    }
}
