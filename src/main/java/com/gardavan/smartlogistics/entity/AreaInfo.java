/*
 * Holds one area's id and name, with the BuildInfo entries that belong to it kept in lbuilding.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class AreaInfo {
    private String id;
    /**
     * The getter returns this exact list reference; the field is null until setLbuilding is
     * called.
     */
    private List<BuildInfo> lbuilding;
    private String name;

    public String getId() {
        return id;
    }

    public List<BuildInfo> getLbuilding() {
        return lbuilding;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLbuilding(List<BuildInfo> lbuilding) {
        this.lbuilding = lbuilding;
    }

    public void setName(String name) {
        this.name = name;
    }
}
