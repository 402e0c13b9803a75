/*
 * Holds one entry made of text fields, three separate lists of UserInfo and two flags, allSelected
 * and selected, each exposed through a plain getter and setter. No method keeps the lists or flags
 * in step with each other. Setting selectedUserInfoList does not touch allSelected, and setting
 * userInfoList does not filter selectedUserInfoList. Both flags start false, and each list is null
 * until its setter runs.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class SubSanitationScoreInfo {
    private boolean allSelected;
    private String create_time;
    private String id;
    private String item_id;
    private String key_id;
    /**
     * list, userInfoList and selectedUserInfoList are distinct fields of the same type. Each
     * setter stores the reference it is given, so one List object is shared between fields if the
     * same list is passed to more than one setter.
     */
    private List<UserInfo> list;
    private String name;
    /**
     * point and score are separate text fields; nothing here turns them into numbers or relates
     * one to the other.
     */
    private String point;
    private String rule_id;
    private String rule_name;
    private String score;
    private String score_id;
    private boolean selected;
    private List<UserInfo> selectedUserInfoList;
    /**
     * A single string kept apart from the UserInfo lists, and not rebuilt when those lists change.
     */
    private String student_names;
    private List<UserInfo> userInfoList;

    public String getCreate_time() {
        return this.create_time;
    }

    public String getId() {
        return this.id;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public String getKey_id() {
        return this.key_id;
    }

    public List<UserInfo> getList() {
        return this.list;
    }

    public String getName() {
        return this.name;
    }

    public String getPoint() {
        return this.point;
    }

    public String getRule_id() {
        return this.rule_id;
    }

    public String getRule_name() {
        return this.rule_name;
    }

    public String getScore() {
        return this.score;
    }

    public String getScore_id() {
        return this.score_id;
    }

    public List<UserInfo> getSelectedUserInfoList() {
        return this.selectedUserInfoList;
    }

    public String getStudent_names() {
        return this.student_names;
    }

    public List<UserInfo> getUserInfoList() {
        return this.userInfoList;
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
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

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_id(String score_id) {
        this.score_id = score_id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedUserInfoList(List<UserInfo> selectedUserInfoList) {
        this.selectedUserInfoList = selectedUserInfoList;
    }

    public void setStudent_names(String student_names) {
        this.student_names = student_names;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
