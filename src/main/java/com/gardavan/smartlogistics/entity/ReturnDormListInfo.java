/*
 * Groups one named entry with its counters and the list of leave-return records under it. zyNums
 * and students are set separately and nothing ties them together, so the counts are not derived
 * from students.size(). Either one may be null when unset.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

/**
 * 销假列表
 */
public class ReturnDormListInfo {

    // id
    private String id;

    // 楼层名称
    private String name;

    // 数量
    private ReturnDormCountInfo zyNums;

    // 销假列表
    private List<ReturnDormDetailInfo> students;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ReturnDormDetailInfo> getStudents() {
        return students;
    }

    public ReturnDormCountInfo getZyNums() {
        return zyNums;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStudents(List<ReturnDormDetailInfo> students) {
        this.students = students;
    }

    public void setZyNums(ReturnDormCountInfo zyNums) {
        this.zyNums = zyNums;
    }
}
