/*
 * Carries one row of counts and names, keyed by bjId and bjName. All five fields are Strings that
 * the accessors pass through without conversion, so null means the field was never set.
 */
package com.gardavan.smartlogistics.entity;

public class AcademyWindowClassInfo {
    /**
     * Counts are held as text; nothing here parses them or checks that bedHaveCount and
     * bedNoHaveCount add up to stuCount.
     */
    private String bedHaveCount;
    private String bedNoHaveCount;
    private String bjId;
    private String bjName;
    private String stuCount;

    public String getBedHaveCount() {
        return bedHaveCount;
    }

    public String getBedNoHaveCount() {
        return bedNoHaveCount;
    }

    public String getBjId() {
        return bjId;
    }

    public String getBjName() {
        return bjName;
    }

    public String getStuCount() {
        return stuCount;
    }

    public void setBedHaveCount(String bedHaveCount) {
        this.bedHaveCount = bedHaveCount;
    }

    public void setBedNoHaveCount(String bedNoHaveCount) {
        this.bedNoHaveCount = bedNoHaveCount;
    }

    public void setBjId(String bjId) {
        this.bjId = bjId;
    }

    public void setBjName(String bjName) {
        this.bjName = bjName;
    }

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }
}
