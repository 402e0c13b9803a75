/*
 * Holds one dormitory entry (number, name, address, date) and the approval state of that entry.
 */
package com.gardavan.smartlogistics.entity;

public class CivilizedDormInfo {
    private String number;
    private String name;
    private String address;
    /**
     * The date is kept as a raw String and nothing here parses or checks it.
     */
    private String data;// 日期
    /**
     * Until it is set, state keeps the int default of 0, which is the first value listed beside
     * it.
     */
    private int state;// 0 待审批, 1 已通过, 2 已驳回

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
