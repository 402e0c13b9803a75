/*
 * Describes one evaluation item with its name, text, date range and score, plus three flags.
 * enable starts true while selected and checked start false, so a new item counts as usable but
 * not chosen. point is an int and score is a String, and the two are kept separately.
 */
package com.gardavan.smartlogistics.entity;

/**
 * 考评项信息
 */
public class ScoreInfo {

    // 编号
    private String id;
    // 考评项名称
    private String name;
    /**
     * Both dates are plain Strings; nothing here checks that startdate comes before enddate.
     */
    private String enddate;
    private String startdate;
    private String score;
    // 考评项内容
    private String iexplain;
    /**
     * Defaults to 0 when unset, unlike score, which reads back as null.
     */
    private int point;
    // 是否可用
    private boolean enable = true;
    /**
     * selected and checked are two independent flags; setting one leaves the other unchanged.
     */
    private boolean selected;
    // 是否已选择
    private boolean checked;

    public String getEnddate() {
        return enddate;
    }

    public String getId() {
        return id;
    }

    public String getIexplain() {
        return iexplain;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public String getScore() {
        return score;
    }

    public String getStartdate() {
        return startdate;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIexplain(String iexplain) {
        this.iexplain = iexplain;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }
}
