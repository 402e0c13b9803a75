/*
 * Holds one school's name, its service address, and the spell and index strings. The class is
 * Serializable, so a whole entry can be passed in an Intent or a Bundle.
 */
package com.gardavan.smartlogistics.entity;

import java.io.Serializable;

public class SchoolInfo implements Serializable {
    private String name;
    private String address;// 学校服务地址
    /**
     * Both are stored exactly as given, and nothing here derives them from name.
     */
    private String spell;
    private String index;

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

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
