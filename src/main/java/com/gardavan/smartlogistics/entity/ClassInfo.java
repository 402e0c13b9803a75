/*
 * Pairs a class id with its display name.
 */
package com.gardavan.smartlogistics.entity;

public class ClassInfo {
    /**
     * Kept as a String, so ids are compared as text.
     */
    private String classId;
    private String className;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
