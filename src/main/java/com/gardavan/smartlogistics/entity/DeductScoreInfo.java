/*
 * Holds one entry with an id, a name, a bigId/bigName pair, a selected flag and three separate
 * lists of SubDeductScoreInfo, all through plain accessors.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class DeductScoreInfo {
    private String bigId;
    private String bigName;
    private String id;
    private List<SubDeductScoreInfo> listLittleItem;
    private String name;
    /**
     * selected is a plain flag: setting it does not fill or clear selectedScoreItemList, and
     * changing that list does not touch the flag.
     */
    private boolean selected;
    /**
     * scoreItemList, selectedScoreItemList and listLittleItem are distinct fields, each null until
     * set and stored by reference, so one list object can be shared between them or with callers.
     */
    private List<SubDeductScoreInfo> scoreItemList;
    private List<SubDeductScoreInfo> selectedScoreItemList;

    public String getBigId() {
        return bigId;
    }

    public String getBigName() {
        return bigName;
    }

    public String getId() {
        return id;
    }

    public List<SubDeductScoreInfo> getListLittleItem() {
        return listLittleItem;
    }

    public String getName() {
        return name;
    }

    public List<SubDeductScoreInfo> getScoreItemList() {
        return scoreItemList;
    }

    public List<SubDeductScoreInfo> getSelectedScoreItemList() {
        return selectedScoreItemList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBigId(String bigId) {
        this.bigId = bigId;
    }

    public void setBigName(String bigName) {
        this.bigName = bigName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListLittleItem(List<SubDeductScoreInfo> listLittleItem) {
        this.listLittleItem = listLittleItem;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScoreItemList(List<SubDeductScoreInfo> scoreItemList) {
        this.scoreItemList = scoreItemList;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedScoreItemList(List<SubDeductScoreInfo> selectedScoreItemList) {
        this.selectedScoreItemList = selectedScoreItemList;
    }
}
