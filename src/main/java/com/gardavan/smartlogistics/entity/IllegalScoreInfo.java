/*
 * Holds one record as String fields, three lists of UserInfo and two selection flags, each read
 * and written through plain accessors. The flags and lists are not derived from one another.
 * setAllSelected does not fill selectedUserInfoList, and changing a list does not update
 * allSelected, so callers must keep them consistent.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 违纪登记-扣分项的扣分对象
 */

public class IllegalScoreInfo {

    /**
     * deductScore, point and score are separate Strings. Any arithmetic on them needs parsing by
     * the caller, and that parse fails on null or non-numeric text.
     */
    private String deductScore;
    private String id;
    private String item_id;
    private String item_name;
    /**
     * list and userInfoList are two distinct fields of the same type, and setting one leaves the
     * other unchanged.
     */
    private List<UserInfo> list;
    private String name;
    private String point;
    private String score;
    // 是否全选用户
    private boolean allSelected;
    // 是否选中
    private boolean selected;
    // 选中的用户
    private List<UserInfo> selectedUserInfoList;
    // 所有用户
    private List<UserInfo> userInfoList;

    public String getDeductScore() {
        return deductScore;
    }

    public String getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public List<UserInfo> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getScore() {
        return score;
    }

    /**
     * Returns the stored reference, so adding to it changes this record. It is a separate list
     * from userInfoList and list, and its members are not checked against either.
     */
    public List<UserInfo> getSelectedUserInfoList() {
        return selectedUserInfoList;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setDeductScore(String deductScore) {
        this.deductScore = deductScore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * selected is independent of allSelected, and each setter changes only its own flag.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedUserInfoList(List<UserInfo> selectedUserInfoList) {
        this.selectedUserInfoList = selectedUserInfoList;
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
