/*
 * Holds one holiday rule: an id, a name and the text of its notice.
 */
package com.gardavan.smartlogistics.entity;

public class HolidayRuleInfo {
    private String id;
    private String name;
    /**
     * The notice text is stored as given, with no formatting done here.
     */
    private String notice;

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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
