/*
 * Pairs a major id with its display name.
 */
package com.gardavan.smartlogistics.entity;

public class ProfessionInfo {
    /**
     * Kept as a String, so ids are compared as text.
     */
    private String majorId;
    private String majorName;

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }
}
