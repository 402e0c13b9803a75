/*
 * Groups three lists, of GoodInfo, ServiceInfo and RepairDetailInfo, that travel together. Each
 * getter returns the very list its setter stored, so a change made through it is seen by every
 * holder of that list, and a list never set reads as null.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class RepairConfirmInfo {
    private List<GoodInfo> goodsList;
    private List<ServiceInfo> hourList;
    private List<RepairDetailInfo> repairList;

    public List<GoodInfo> getGoodsList() {
        return goodsList;
    }

    public List<ServiceInfo> getHourList() {
        return hourList;
    }

    public List<RepairDetailInfo> getRepairList() {
        return repairList;
    }

    public void setGoodsList(List<GoodInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public void setHourList(List<ServiceInfo> hourList) {
        this.hourList = hourList;
    }

    public void setRepairList(List<RepairDetailInfo> repairList) {
        this.repairList = repairList;
    }
}
