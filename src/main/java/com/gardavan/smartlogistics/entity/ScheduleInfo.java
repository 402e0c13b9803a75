/*
 * Holds one schedule entry: an id, a title, content, a date and a time. The class is Serializable,
 * so it can be passed whole in an Intent or a Bundle.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class ScheduleInfo implements Serializable {
    private String id;
    private String title;
    private String content;
    /**
     * The date and the time are separate Strings; nothing here joins, parses or checks them.
     */
    private String date;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
