/*
 * Pairs a GoodInfo list and a UserInfo list in one bean. Both are null until set, and the getters
 * return the stored lists themselves, not copies.
 */
package com.gardavan.smartlogistics.entity;

import java.util.List;

public class ThingMemberInfo {

    private List<GoodInfo> listAssets;
    private List<UserInfo> listStu;

    public List<GoodInfo> getListAssets() {
        return this.listAssets;
    }

    public List<UserInfo> getListStu() {
        return this.listStu;
    }

    public void setListAssets(List<GoodInfo> listAssets) {
        this.listAssets = listAssets;
    }

    public void setListStu(List<UserInfo> listStu) {
        this.listStu = listStu;
    }
}
