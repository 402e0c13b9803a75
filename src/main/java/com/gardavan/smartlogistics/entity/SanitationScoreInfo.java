/*
 * Represents one deduction category in a sanitation check: its identifiers and names, score values
 * as Strings, and three lists of SubSanitationScoreInfo for the available rules, the chosen ones
 * and the ones to submit. The three lists are independent references; setting one never fills or
 * clears another, so keeping selectedRules and submitRules within rules is up to the caller. The
 * allSelected and selected flags are likewise stored as given and are not derived from the lists.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 卫生扣分项
 */
public class SanitationScoreInfo {

    private String id;
    // 扣分项类型ID
    private String item_id;
    private String item_name;
    private String name;
    private String score;
    // 扣分总分
    private String deductScore;
    /**
     * point, score and deductScore are three separate Strings; none is computed from another or
     * from the rule lists.
     */
    private String point;

    // 最小项
    private List<SubSanitationScoreInfo> rules;
    // 选择的值
    private List<SubSanitationScoreInfo> selectedRules;
    // 提交的值
    private List<SubSanitationScoreInfo> submitRules;

    // 全选
    private boolean allSelected;

    // 选中
    private boolean selected;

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

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public List<SubSanitationScoreInfo> getRules() {
        return rules;
    }

    public String getScore() {
        return score;
    }

    public List<SubSanitationScoreInfo> getSelectedRules() {
        return selectedRules;
    }

    public List<SubSanitationScoreInfo> getSubmitRules() {
        return submitRules;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only records the flag; it does not copy rules into selectedRules or mark any item.
     */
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setRules(List<SubSanitationScoreInfo> rules) {
        this.rules = rules;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedRules(List<SubSanitationScoreInfo> selectedRules) {
        this.selectedRules = selectedRules;
    }

    public void setSubmitRules(List<SubSanitationScoreInfo> submitRules) {
        this.submitRules = submitRules;
    }
}
