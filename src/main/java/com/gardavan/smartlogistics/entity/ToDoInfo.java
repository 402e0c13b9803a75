/*
 * Pairs a to-do name with its data string.
 */
package com.gardavan.smartlogistics.entity;

public class ToDoInfo {
    private String name;
    /**
     * Stored as a raw String and not interpreted here.
     */
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
