/*
 * Holds one comment record as a bean. Only the portrait getter computes its result: it turns a
 * relative path into a full URL by prefixing AppConfig.baseUrl.
 */
package com.gardavan.smartlogistics.entity;

import android.text.TextUtils;

import app.core.AppConfig;

public class SuperviseCommentInfo {

    private String personName;
    private String portrait_url;
    private String studentName;
    private String teacherName;
    private String theardcontent;
    private String theardtime;
    private String threadname;

    public String getPersonName() {
        return this.personName;
    }

    public String getPortrait_url() {
        // Values that are non-empty and contain "http" are returned unchanged. This is a substring
        // test, not a prefix check, so "http" anywhere in the value counts.
        if (!TextUtils.isEmpty(this.portrait_url) && this.portrait_url.contains("http")) {
            return this.portrait_url;
        }
        // Every other value, an empty one included, gets the prefix: "img/a.png" becomes
        // AppConfig.baseUrl + "img/a.png". UserInfo's portrait getter differs here, because it
        // returns empty values without the prefix.
        return AppConfig.baseUrl + this.portrait_url;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public String getTheardcontent() {
        return this.theardcontent;
    }

    public String getTheardtime() {
        return this.theardtime;
    }

    public String getThreadname() {
        return this.threadname;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Stores the raw value. The prefix is added only on read, so the field itself never holds
     * baseUrl.
     */
    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTheardcontent(String theardcontent) {
        this.theardcontent = theardcontent;
    }

    public void setTheardtime(String theardtime) {
        this.theardtime = theardtime;
    }

    public void setThreadname(String threadname) {
        this.threadname = threadname;
    }
}
