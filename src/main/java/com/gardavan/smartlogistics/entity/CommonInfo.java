/*
 * Describes one selectable item with an id and name, a selection flag, a count, a resource id and
 * the campus and area it belongs to, each stored as an id paired with a name. Because the class is
 * Serializable, a whole object can be put into an Intent or a Bundle.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class CommonInfo implements Serializable {
    private String id;
    private String name;
    /**
     * Defaults to false, so items start unselected until setSelected is called.
     */
    private boolean selected;
    /**
     * Stays 0 until it is set.
     */
    private int total;
    /**
     * An int resource id that stays 0 until it is set.
     */
    private int resId;
    /**
     * The campus and the area each keep their id and their name side by side, and nothing here
     * keeps the two in step.
     */
    private String campusId;
    private String campusName;
    private String areaId;
    private String areaName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
