/*
 * Holds only the id of one suite record.
 */
package com.gardavan.smartlogistics.entity;

public class SuiteRetireInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
