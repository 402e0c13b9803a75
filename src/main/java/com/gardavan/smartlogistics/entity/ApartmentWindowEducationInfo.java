/*
 * Carries one summary row with an id and name plus String counts of students, faculties, majors
 * and classes, and bed counts split into bedHaveCount and bedNoHaveCount. Each accessor stores or
 * returns its field unchanged, so an unset count reads null rather than zero. Unlike the campus,
 * area and building summaries, it does not implement Serializable.
 */
package com.gardavan.smartlogistics.entity;

public class ApartmentWindowEducationInfo {
    /**
     * Kept as text; nothing here checks that bedHaveCount plus bedNoHaveCount equals stuCount, or
     * that any value is numeric.
     */
    private String bedHaveCount;
    private String bedNoHaveCount;
    private String classCount;
    private String facultyCount;
    private String id;
    private String majorCount;
    private String name;
    private String stuCount;

    public String getBedHaveCount() {
        return bedHaveCount;
    }

    public String getBedNoHaveCount() {
        return bedNoHaveCount;
    }

    public String getClassCount() {
        return classCount;
    }

    public String getFacultyCount() {
        return facultyCount;
    }

    public String getId() {
        return id;
    }

    public String getMajorCount() {
        return majorCount;
    }

    public String getName() {
        return name;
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

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    public void setFacultyCount(String facultyCount) {
        this.facultyCount = facultyCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMajorCount(String majorCount) {
        this.majorCount = majorCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }
}
