/*
 * Holds a pair of String values, yxId and yxName, through plain getters and setters; the class is
 * Serializable and both fields start as null.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

/**
 * 学院
 */

public class FacultyInfo implements Serializable{

    private String yxId;
    private String yxName;

    public String getYxId() {
        return yxId;
    }

    public String getYxName() {
        return yxName;
    }

    public void setYxId(String yxId) {
        this.yxId = yxId;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }
}
