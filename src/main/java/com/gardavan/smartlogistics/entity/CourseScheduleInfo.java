/*
 * Holds one schedule entry as eight Strings with plain accessors; nothing checks or converts any
 * of them.
 */
package com.gardavan.smartlogistics.entity;

public class CourseScheduleInfo {
    private String classname;
    private String classnum;
    /**
     * endtime and starttime are text, so comparing "9:00" with "10:00" as strings puts "10:00"
     * first; parse them before ordering entries.
     */
    private String endtime;
    private String id;
    private String jiaoshi;
    private String starttime;
    /**
     * studentId is held independently of id, and nothing here ties one entry to another.
     */
    private String studentId;
    /**
     * week is a String too, so whether it holds a number or a name is up to whoever sets it.
     */
    private String week;

    public String getClassname() {
        return classname;
    }

    public String getClassnum() {
        return classnum;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getId() {
        return id;
    }

    public String getJiaoshi() {
        return jiaoshi;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getWeek() {
        return week;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setClassnum(String classnum) {
        this.classnum = classnum;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJiaoshi(String jiaoshi) {
        this.jiaoshi = jiaoshi;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
